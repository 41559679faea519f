package com.pridato.data;

/**
 * Result of a video URL lookup.
 */
public class SumoReturn {
	public enum AuthValue {
		OK, NotAuthorized, StreamNotStarted, NotFound, Timeout, ErrorOccured
	}

	public AuthValue Status;
	public String Url;
	public String statusCode;
}
