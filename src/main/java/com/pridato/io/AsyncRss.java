package com.pridato.io;

import android.os.AsyncTask;

import com.pridato.data.Feed;

import java.net.URL;

/**
 * Reads every feed of UrlParams.urls with RSSReader, in order, into one Feed, and hands it to the
 * callback on the UI thread. The Feed is incomplete when any of the feeds could not be read.
 */
public class AsyncRss extends AsyncTask<UrlParams, Integer, AsyncRss.AsyncRssCompletedArgs> {

	public interface IAsyncRssCompleted {
		public void OnAsyncRssCompleted(AsyncRssCompletedArgs args);
	}

	public static class AsyncRssCompletedArgs {
		public Exception error;
		public String Etag;
		public Feed feed;
	}

	IAsyncRssCompleted callback;

	public AsyncRss(IAsyncRssCompleted callback) {
		this.callback = callback;
	}

	@Override
	protected AsyncRssCompletedArgs doInBackground(UrlParams... p) {
		AsyncRssCompletedArgs args = new AsyncRssCompletedArgs();
		args.Etag = p[0].etag;
		args.feed = new Feed();
		try {
			RSSReader reader = new RSSReader();
			for (URL url : p[0].urls) {
				Feed f = reader.createFeed(url.toURI(), false);
				args.feed.articles.addAll(f.articles);
				if (!f.complete)
					args.feed.complete = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			args.error = e;
		}
		return args;
	}

	@Override
	protected void onPostExecute(AsyncRssCompletedArgs args) {
		callback.OnAsyncRssCompleted(args);
	}
}
