package com.pridato.io;

/**
 * Implemented by AsyncHttp callers. It is invoked on the UI thread once per request.
 */
public interface IAsyncHttpCompleted {
	public void OnAsyncHttpCompleted(AsyncHttpCompletedArgs e);
}
