/*
 * Receives the finished result of an asynchronous video lookup, unchanged.
 */
package com.pridato.tv2api;

import com.pridato.io.AsyncVideoCompletedArgs;

public interface IVideoCallback {
	void OnGotVideo(AsyncVideoCompletedArgs args);
}
