package com.pridato.fotmob.io;

/**
 * Receives progress messages; callers accept a null listener.
 */
public interface IStatusListener {
	public void StatusMessage(String msg);
}
