package com.pridato.fotmob.io;

/**
 * Receives, on the UI thread, the text that a fetcher downloaded ("" after an error).
 */
public interface IAsynchData {
	public void fetchedData(String data);
}
