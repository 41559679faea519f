/*
 * Callback through which AsyncHttp delivers a finished request's results on the UI thread.
 */
package com.pridato.fotmob.io;

import com.pridato.fotmob.data.AsyncHttpCompletedArgs;

public interface IAsyncHttpCompleted {
	public void OnAsyncHttpCompleted(AsyncHttpCompletedArgs e);
}
