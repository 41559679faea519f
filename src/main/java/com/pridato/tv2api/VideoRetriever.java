/*
 * Starts an AsyncVideo task for the given play arguments when constructed and relays its
 * completion args unchanged to an IVideoCallback. The first constructor builds a task wired to
 * this retriever; with the second, the caller supplies the task. Exceptions from starting the task
 * are only logged.
 */
package com.pridato.tv2api;

import com.pridato.data.IServiceLocator;
import com.pridato.data.VideoPlayArguments;
import com.pridato.io.AsyncVideo;
import com.pridato.io.AsyncVideoCompletedArgs;

public class VideoRetriever implements AsyncVideo.IAsyncVideoCompleted 
{
	private IServiceLocator locator;
	private IVideoCallback callback;
	
	public VideoRetriever(VideoPlayArguments playerArgs, IServiceLocator locator, IVideoCallback callback)
	{	
		Execute(playerArgs, locator, new AsyncVideo(this), callback);
	}
	
	public VideoRetriever(VideoPlayArguments playerArgs, IServiceLocator locator, AsyncVideo asyncHttp, IVideoCallback callback)
	{	
		Execute(playerArgs, locator, asyncHttp, callback);
	}
	
	private void Execute(VideoPlayArguments playerArgs, IServiceLocator locator, AsyncVideo asyncHttp, IVideoCallback callback)
	{
		this.locator = locator;
		this.callback = callback;
		try {
    		asyncHttp.execute(playerArgs);
       	} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	@Override
	public void OnAsyncRssCompleted(AsyncVideoCompletedArgs args) 
	{		
		callback.OnGotVideo(args);		
	}	
}
