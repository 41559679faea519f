/*
 * Starts one AsyncRss download over a list of feed URLs when constructed, then forwards the
 * resulting feed, error and ETag to an IRssCallback. Any failure while building the request, such
 * as a malformed URL, is reported to the callback from inside the constructor.
 */
package com.pridato.tv2api;

import com.pridato.data.Feed;
import com.pridato.io.AsyncRss;
import com.pridato.io.UrlParams;

import java.net.URL;
import java.util.Vector;

public class RssRetriever implements AsyncRss.IAsyncRssCompleted 
{
	public interface IRssCallback
	{
		void OnGotRss(final RssEventArgs args);
	}
	
	private IRssCallback callback;
	private AsyncRss asyncRss;
	
	public class RssEventArgs extends CallbackArgs
	{
		public Feed feed;
	}
	
	public void Cancel()
	{
		// Does nothing if setup failed before the task was created.
		if (asyncRss != null)
			asyncRss.cancel(true);
	}
	
	public RssRetriever(IRssCallback cb, String[] feedUrls)
	{
		this.callback = cb;
		try 
		{		
			Vector<URL> urls = new Vector<URL>();
			for (int i = 0; i < feedUrls.length; i++)
			{
				urls.add(new URL(feedUrls[i]));
			}
			
			UrlParams params = new UrlParams(urls, null);
			
			asyncRss = new AsyncRss(this);
			asyncRss.execute(params);			
		} catch (Exception e) {
			e.printStackTrace();
			RssEventArgs eventArgs = new RssEventArgs();
			eventArgs.error = e;
			callback.OnGotRss(eventArgs);
		}
	}

	@Override
	public void OnAsyncRssCompleted(AsyncRss.AsyncRssCompletedArgs args) 
	{
		RssEventArgs eventArgs = new RssEventArgs();
		eventArgs.error = args.error;
		eventArgs.Etag = args.Etag;
		// Only the parsed feed is passed on; the raw data is dropped.
		eventArgs.Data = null;
		
		eventArgs.feed = args.feed;
		
			callback.OnGotRss(eventArgs);
		
	}	
}
