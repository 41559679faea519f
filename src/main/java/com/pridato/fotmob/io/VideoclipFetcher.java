/*
 * Downloads one page of a video feed on its own thread and reports to the caller's Handler through
 * Bundle messages. For Clips, run adds paging parameters to the stored URL and parses the reply
 * with VideoclipReader. It then stores the Feed in the shared CurrentData.currentVideoFeed map,
 * keyed by the unpaged URL, and sends a message that points the handler at that map. The
 * IDataDownload callbacks post their results under an "rssList" key instead.
 */
package com.pridato.fotmob.io;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pridato.common.Feed;
import com.pridato.common.VideoclipReader;
import com.pridato.fotmob.data.CurrentData;

import java.net.URI;

public class VideoclipFetcher extends Thread implements IDataDownload {
	
	public enum FetchType {
		Clips,
		Channels
	}

	/**
	 * Paging values appended to m_url as start-index and max-results.
	 */
	private int m_start;
	private String m_url="";
	private Handler m_handler;
	private int m_maxCount;
	private FetchType fetchingType;
	private int m_teamId;

	public VideoclipFetcher(Handler handler, FetchType ft, String theUrl, int startIndex, int maxCount) {
		m_start = startIndex;
		m_maxCount = maxCount;
		m_handler = handler;
		fetchingType = ft;
		m_url = theUrl;
	}
	
	@Override
	public void run() {
	    VideoclipReader r = new VideoclipReader();
	    Feed feed = null;
	    Log.i("FotMob", "Thread running");
	    switch(fetchingType) {
	    	case Clips:            	
	    		try {
	    			Log.i("FotMob", "URL again: " + m_url);
	    			
	    			Log.i("FotMob", "Trying to download YouTube: " + 
	    					m_url + "&start-index=" + m_start + "&max-results=" + m_maxCount);
	    			// m_url must already carry a query string, since the parameters begin with
	    			// "&"; with start 11 and max 10 the request ends
	    			// "&start-index=11&max-results=10".
	    			feed = r.createFeed(new URI(m_url + "&start-index=" + m_start + "&max-results=" + m_maxCount), false);
	    			// Keyed by the URL without paging, so a later page of the same feed replaces
	    			// the earlier one.
	    			CurrentData.currentVideoFeed.put(m_url, feed);
	    			Message msg = new Message();
                    Bundle b = new Bundle();
                    // The "list" value tells the handler to read the feed from CurrentData rather
                    // than carrying the data itself.
                    b.putString("list", "CurrentData");
                    msg.setData(b);
                    m_handler.sendMessage(msg);
	    		}
	    		catch(Exception ex) {
	    			Log.i("FotMob", "Error downloading" + m_url, ex);
	    			CurrentData.currentTeamRssFeed = null;
	    			Message msg = new Message();
                    Bundle b = new Bundle();
                    // Failure message: an empty "list" plus the exception text under "error"; URI
                    // syntax and download or parse exceptions all end here.
                    b.putString("list", "");
                    b.putString("error", ex.getMessage());
                    msg.setData(b);
                    m_handler.sendMessage(msg);
	    		}
	    		break;
	    }
	}
	
	@Override
	public void DataRetrieved(DataRetriever dr) {
		// We are done!
	    Log.i("INFO", "Got data in dataretreiver: " + dr.getData());
		try {
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("rssList", dr.getData());
			msg.setData(b);
			this.m_handler.sendMessage(msg);
		}
		catch(Exception ex) {
    		Log.e(this.getClass().getName(), "Error posting message", ex);
    	}
	}

	@Override
	public void OnConnected() {
		
	}

	@Override
	public void OnConnecting() {
		
	}

	@Override
	public void OnError(String ErrorMsg) {
		try {
			Message msg = new Message();
            Bundle b = new Bundle();
			b.putString("rssList", "");
			b.putString("error", ErrorMsg);
			msg.setData(b);
			this.m_handler.sendMessage(msg);
		}
		catch(Exception ex) {
    		Log.e(this.getClass().getName(), "Error posting message", ex);
    	}
	}

}
