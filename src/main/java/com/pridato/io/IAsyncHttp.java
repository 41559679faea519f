package com.pridato.io;

import android.os.AsyncTask;

/**
 * An HTTP task that the retrievers start: the callback is set first, then execute runs it once.
 */
public interface IAsyncHttp {
	public void SetCallback(IAsyncHttpCompleted callback);

	public AsyncTask<UrlParams, Integer, String> execute(UrlParams... params);
}
