/*
 * Runs one feed download on its own thread and reports to the caller's Handler, with FetchType
 * choosing the work. RSS_LIST hands the URL to a DataRetriever, giving it this object as its
 * listener, and runs it on the current thread; the other types parse feeds with RSSReader and
 * store the result in CurrentData before posting a message. Success messages from the feed types
 * carry "rssList" set to "CurrentData", while failure messages from this class carry an empty
 * "rssList" plus "error". The internal feed is downloaded once and then reused from
 * CurrentData.InternalFeed while it has articles.
 */
package com.pridato.fotmob.io;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pridato.common.Feed;
import com.pridato.common.RSSReader;
import com.pridato.fotmob.data.CurrentData;

import java.net.URI;
import java.net.URISyntaxException;

public class RssFetcher extends Thread implements IDataDownload {
	public static enum FetchType {
		RSS_LIST, FEED_CONTENT, FEED_CONTENT_AND_INTERNAL, ONLY_INTERNAL
	}
	
	private Handler m_handler = null;
	private String m_rssUrl="";
	/**
	 * A value of -1 sends the parsed feed to CurrentData.currentRssFeed; any other value sends it
	 * to currentTeamRssFeed.
	 */
	private int m_teamId;
	private FetchType fetchingType;

    public RssFetcher(int ID, Handler h, FetchType ft, String rssUrl) {

    	m_teamId=ID;
    	m_handler = h;
    	fetchingType = ft;
    	m_rssUrl = rssUrl;

    }
 	
    public void run() {
    	Log.i("FotMob", "Thread running");
		switch(fetchingType){
			case RSS_LIST:
				String rssurl = m_rssUrl;
		    	Log.i("FotMob", "RSS feed again: " + rssurl);
		    	DataRetriever dataRetriever = new DataRetriever(this,rssurl);
		    	
		    	// Fetch data
				dataRetriever.run();
				break;
			case FEED_CONTENT:
			case FEED_CONTENT_AND_INTERNAL:
				try {

					// Download feed
					RSSReader reader = new RSSReader();
					Feed feed;
					
					if (fetchingType==FetchType.FEED_CONTENT_AND_INTERNAL) {
						Log.i("FotMob", "Trying to download FEED_CONTENT_AND_INTERNAL: " + m_rssUrl);

						feed = reader.createFeed(new URI(m_rssUrl), false);

						Feed internalFeed = getInternalFeed(reader);

						Log.i("FotMob", "Trying to download FEED_CONTENT_AND_INTERNAL, count=: " + internalFeed.articles.size());

						// Internal articles are inserted at index 0, so they come before the
						// external feed's articles.
						feed.articles.addAll(0, internalFeed.articles);
					} else {
    					Log.i("FotMob", "Trying to download FEED_CONTENT: " + m_rssUrl);

    					feed = reader.createFeed(new URI(m_rssUrl), false);
					}
					// Put result in CurrentData
					if(m_teamId!=-1) {
						CurrentData.currentTeamRssFeed=feed;
					} else {
						CurrentData.currentRssFeed=feed;	
					}
					
					// return result
					Message msg = new Message();

					// Create and pass on data bundle
					Bundle b = new Bundle();
					b.putString("rssList", "CurrentData");
					msg.setData(b);
					
					m_handler.sendMessage(msg);

				} catch (Exception e) {
					// Error downloading feed
					Log.i("FotMob", "Error downloading" + m_rssUrl, e);

					// Clears the team feed on failure whatever m_teamId is; currentRssFeed keeps
					// its earlier value.
					CurrentData.currentTeamRssFeed = null;

					// Send error response
					Message msg = new Message();

					// Create and pass on data bundle
					Bundle b = new Bundle();
					b.putString("rssList", "");
					b.putString("error", e.getMessage());
					msg.setData(b);

					// Return
					m_handler.sendMessage(msg);
				}
				break;
			case ONLY_INTERNAL:
				try {

					// Download feed
					RSSReader reader = new RSSReader();
						Log.i("FotMob", "Trying to download FEED_CONTENT_AND_INTERNAL: " + m_rssUrl);

						// ONLY_INTERNAL always writes the general feed slot, ignoring m_teamId.
						Feed internalFeed = getInternalFeed(reader);
					// Put result in CurrentData
					CurrentData.currentRssFeed=internalFeed;
					
					// return result
					Message msg = new Message();

					// Create and pass on data bundle
					Bundle b = new Bundle();
					b.putString("rssList", "CurrentData");
					msg.setData(b);
					
					m_handler.sendMessage(msg);

				} catch (Exception e) {
					// Error downloading feed
					Log.i("FotMob", "Error downloading" + m_rssUrl, e);

					// Send error response
					Message msg = new Message();

					// Create and pass on data bundle
					Bundle b = new Bundle();
					b.putString("rssList", "");
					b.putString("error", e.getMessage());
					msg.setData(b);

					// Return
					m_handler.sendMessage(msg);
				}
				break;
		}

    }

	/**
	 * Returns the cached internal feed when it holds at least one article; otherwise it downloads
	 * the feed and stores it in CurrentData.InternalFeed, so a cached feed with no articles is
	 * fetched again on each call.
	 */
	private Feed getInternalFeed(RSSReader reader) throws URISyntaxException {
		Feed internalFeed;	

		if (CurrentData.InternalFeed != null && CurrentData.InternalFeed.articles.size() > 0) {
			internalFeed = CurrentData.InternalFeed;
		} else {
			internalFeed = reader.createFeed(new URI("http://www.feeds.example/docs/rss/feed100.txt"), true);
			CurrentData.InternalFeed = internalFeed;
		}
		return internalFeed;
	}
	
	public void DataRetrieved(DataRetriever dr) {
		Log.i("INFO", "Got data in dataretreiver: " + dr.getData());
		try {
			Message msg = new Message();

			// Create and pass on data bundle
			Bundle b = new Bundle();
			b.putString("rssList", dr.getData());
			msg.setData(b);
			
			m_handler.sendMessage(msg);
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "Error posting message", e);
		}
			
	}
	
	public void OnConnected() {
		
	}
	
	public void OnConnecting() {
		
	}

	public void OnError(String ErrorMsg) {
		try {
			Message msg = new Message();

			// Create and pass on data bundle
			Bundle b = new Bundle();
			b.putString("rssList", "");
			b.putString("error", ErrorMsg);
			msg.setData(b);
			
			m_handler.sendMessage(msg);
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "Error posting message", e);
		}
	}
	
}
