/*
 * Fetches a league's list of RSS feeds on a worker thread, shows them as radio buttons and stores
 * the picked feed's URL as that league's RSS setting. onCreate calls GetRssFeeds, which shows the
 * progress view and starts a thread running run(). run() downloads the list through DataRetriever,
 * and DataRetrieved parses it into m_parser and posts runInUIThread to the handler. runInUIThread
 * builds one button per feed and checks the one matching the stored URL. Button ids are feed
 * indexes, so onCheckedChanged can read m_parser.feeds by the checked id.
 */
package com.pridato.fotmob.gui;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pridato.common.Feed;
import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.data.DataLocation;
import com.pridato.fotmob.io.DataRetriever;
import com.pridato.fotmob.io.IDataDownload;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.fotmob.util.WebMessageParser;
import com.pridato.tv2api.R;

public class RssSelection extends BaseMenuActivity implements RadioGroup.OnCheckedChangeListener, IDataDownload, Runnable 
{
	private RssSelection m_context;
	private WebMessageParser m_parser;
	
	/**
	 * Created when the activity is constructed, so posted runnables run on the UI thread, where
	 * views may be changed.
	 */
	private Handler handler = new Handler();

	@Override
	public void run() {
		String url = DataLocation.getRssListUrl(CurrentData.current_league.LeagueID);
		DataRetriever dataRetriever = new DataRetriever(this, url);
		// The retriever runs directly, so the download happens on the worker thread started in
		// GetRssFeeds.
		dataRetriever.run();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
	        m_context = this;
	        setContentView(R.layout.rss_selection);
	        setTitle("RSS settings");
	        GetRssFeeds();
	        RadioGroup radlist = (RadioGroup) findViewById(R.id.group1);
	        radlist.setOnCheckedChangeListener(this);
	        GuiUtils.setBackgroundImage(this, R.id.root);        
	}
	
	private void GetRssFeeds()
	{
	  // Stays null until DataRetrieved sets a fully parsed result.
	  m_parser = null;
	  //Display wait
	  findViewById(R.id.progress).setVisibility(View.VISIBLE);
	  Thread thread = new Thread(this);
	  thread.start();		  		
	}
	
	final Runnable runInUIThread = new Runnable() 
	{
      public void run() 
      {
        //Remove progress
        findViewById(R.id.progress).setVisibility(View.GONE);
      	
          int counter =0;
          RadioGroup radlist = (RadioGroup) findViewById(R.id.group1);
    	  String currURL = ScoreDB.getDB().ReadRssUrl(CurrentData.current_league.LeagueID);
          for (Feed f:m_parser.feeds )
          {
          	RadioButton newRadioButton = new RadioButton(m_context);
          	newRadioButton.setText(f.title);
          	Log.i("FotMob", f.strurl +"=="+ currURL+"="+f.strurl.trim().equals(currURL.trim()));
          	// The id is the feed's position: the third feed gets id 2, and onCheckedChanged uses
          	// that id as the index into m_parser.feeds.
          	newRadioButton.setId(counter);
          	LinearLayout.LayoutParams layoutParams = new RadioGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
          	radlist.addView(newRadioButton, counter, layoutParams);
          	// Both URLs are trimmed, so stray whitespace in the stored or listed URL does not
          	// prevent the saved feed from being checked.
          	if (f.strurl.trim().equals(currURL.trim()))
          	  radlist.check(counter);
          	++counter;
          } 
          radlist.setOnCheckedChangeListener(m_context);	    
      }
  };

	final Runnable fetchDataOnStartup = new Runnable() 
	{
      public void run() 
      {
      }
  };
	
	
	public void onNothingSelected(AdapterView<?> arg0) 
	{
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) 
	{
		// checkedId is the button id set in runInUIThread, which is the feed's index in
		// m_parser.feeds.
		Log.i("FotMob","Selected: "+m_parser.feeds.elementAt( checkedId ).title);
		ScoreDB.getDB().StoreRssUrl(CurrentData.current_league.LeagueID, m_parser.feeds.elementAt( checkedId ).strurl); 
	}


	public void DataRetrieved(DataRetriever dr) {
		  Log.i("INFO", dr.getData());        
		  WebMessageParser parser = new WebMessageParser();
		  parser.ParseData(dr.getData());
		  // Published only after parsing finishes, then handed to the UI thread, because this
		  // callback runs off it.
		  m_parser = parser;
		  handler.post(runInUIThread);
	}


	public void OnConnecting() {
		
	}


	public void OnConnected() {
		
	}


	public void OnError(String ErrorMsg) {
		
	}
}
