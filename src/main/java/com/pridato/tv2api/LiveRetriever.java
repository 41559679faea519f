/*
 * Fetches the live-match feed once per instance, starting the request from the constructor, and
 * reports through a single ILiveCallback. A 304 answer or a transport error is reported at once on
 * the thread that completes the HTTP request. Any other response is parsed on a fresh background
 * thread, and the result is posted back through a Handler bound to the thread that built the
 * retriever. The ETag and raw data of a fresh response travel in the event args, so a caller can
 * pass the ETag back on the next request.
 */
package com.pridato.tv2api;

import android.os.Handler;
import android.util.Log;

import com.pridato.data.IServiceLocator;
import com.pridato.data.LiveMatches;
import com.pridato.io.AsyncHttp;
import com.pridato.io.AsyncHttpCompletedArgs;
import com.pridato.io.IAsyncHttp;
import com.pridato.io.IAsyncHttpCompleted;
import com.pridato.io.UrlParams;

import java.net.MalformedURLException;
import java.net.URL;

public class LiveRetriever implements IAsyncHttpCompleted 
{	
	public interface ILiveCallback
	{	
		public void OnGotLiveMatches(LiveEventArgs args);
	}
	
	private IServiceLocator locator;
	private ILiveCallback liveCallback;
	
	public LiveRetriever(IServiceLocator locator, ILiveCallback callback, String previousETag)
	{	
		Execute(locator, new AsyncHttp(), callback, previousETag);
	}
	
	public LiveRetriever(IServiceLocator locator, IAsyncHttp asyncHttp, ILiveCallback callback, String previousETag)
	{	
		Execute(locator, asyncHttp, callback, previousETag);
	}
	
	private void Execute(IServiceLocator locator, IAsyncHttp asyncHttp, ILiveCallback callback, String previousETag)
	{
		Log.i("FotMob", "EXECUTE");
		// Handler() binds to the Looper of the constructing thread, so that thread must have one;
		// the parsed result is delivered there.
		handler = new Handler();
		this.locator = locator;
		this.liveCallback = callback;
		try {
			// previousETag lets the server answer 304. A malformed URL is only logged, and
			// the callback then never fires.
			UrlParams params = new UrlParams(new URL(locator.getLocationService().getLiveMatchUrl()), previousETag);
			asyncHttp.SetCallback(this);
			asyncHttp.execute(params);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}	
	}
	
	private Handler handler;
	
	@Override
	public void OnAsyncHttpCompleted(AsyncHttpCompletedArgs args) {
	
			
		final LiveEventArgs eventArgs = new LiveEventArgs();
		try
		{
			eventArgs.NotModified = args.HttpCode == 304;
			if (eventArgs.NotModified) // no reason to parse something that's not modified
			{
				liveCallback.OnGotLiveMatches(eventArgs);
			}
			else // re-load and parse!
			{
				if (args.error != null) 
				{ 
					Log.d("FotMob", "Live.OnAsynHttpCompleted - calling callback due to error!");
					eventArgs.error = args.error; 
					liveCallback.OnGotLiveMatches(eventArgs); 
					return;
				}
				
				eventArgs.error = args.error;
				eventArgs.Etag = args.Etag;
				eventArgs.Data = args.data;
				
				// Created before the thread starts, so the worker only has to fill in
				// leagueMatches.
				eventArgs.matches = new LiveMatches();
				
				Thread t = new Thread(new Runnable() 
				{		
					public void run() 
					{
						try 
						{
							eventArgs.matches.leagueMatches = locator.getParserService().ParseLiveMatches(eventArgs.Data);
						} catch (Exception e) {
							e.printStackTrace();
							// A parse failure still reaches the callback, with matches present but
							// leagueMatches unset and error holding the exception.
							eventArgs.error = e;
						}				
						
						handler.post(new Runnable() 
						{
							public void run() 
							{
								liveCallback.OnGotLiveMatches(eventArgs);
							}
						});
					}				
				});
				
				t.start();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			eventArgs.error = e;
			liveCallback.OnGotLiveMatches(eventArgs);
		} 
	}	
}
