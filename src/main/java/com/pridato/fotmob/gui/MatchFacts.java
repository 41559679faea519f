/*
 * Shows one match in tabs, with lists for match facts, statistics and lineup. onCreate starts its
 * own analytics tracker, themes the panels and picks the tabs. It reads the match id and team
 * names from a notification bundle if one came with the intent, binds an adapter to each list, and
 * gives the adapters, id and tracker to a MatchFactsController. The refresh button set up in
 * initializeActivity asks that controller for the facts again, and onDestroy flushes and stops the
 * tracker.
 */
package com.pridato.fotmob.gui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.pridato.fotmob.gui.adapters.LineupAdapter;
import com.pridato.fotmob.gui.adapters.MatchFactsAdapter;
import com.pridato.fotmob.gui.adapters.MatchStatsAdapter;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.fotmobx.FotMobApp;
import com.pridato.tv2api.R;
import com.pridato.util.Logging;

import controller.MatchFactsController;
import controller.NotificationController;

public class MatchFacts extends BaseMenuTabActivity
{

	MatchFactsController ctrl;

	/**
	 * These fields are static, so their values are shared across instances; when the intent
	 * carries no notification bundle, whatever matchID and caption already hold are used.
	 */
	public static String matchID;
	public static String caption;
	public static boolean simpleMatch = false;
	
	GoogleAnalyticsTracker tracker;
	
	@Override
	public void initializeActivity()
	{
		super.initializeActivity();
		ImageButton btnAction = (ImageButton) this.findViewById(R.id.doaction);
		btnAction.setImageResource(R.drawable.ico_refresh_48);
		btnAction.setOnClickListener(new OnClickListener()
		{

			public void onClick(View v)
			{
				 ctrl.GetMatchFacts(false);

			}
		});
		setTitle(getResources().getString(R.string.matchfacts));
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{		
		// The tracker is started with the service locator's analytics code first, so it is running
		// when it is handed to the controller at the end of onCreate.
		tracker = GoogleAnalyticsTracker.getInstance();		
		String googleAnalyticsCode = ((FotMobApp)getApplication()).getServiceLocator().getGoogleAnalyticsCode();
		
		tracker.start(googleAnalyticsCode, this);
		
		// Orientation is freed only when the service locator does not lock this screen to
		// portrait; otherwise the orientation already requested stays.
		if (!((FotMobApp)getApplication()).getServiceLocator().lockMatchFactsToPortrait())
        {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);  
        }
		
		GuiUtils.setNoTitle(this);
		super.onCreate(savedInstanceState);
		canDisableGestures = false;
		setContentView(R.layout.match_facts);
		
		findViewById(R.id.pnltop).setBackgroundColor(
        		((FotMobApp)getApplication()).getServiceLocator().getStandardBackgroundColor(
        				((FotMobApp)getApplication()).getUserTheme()));		
		findViewById(R.id.pnl_matchbackground).setBackgroundColor(
        		((FotMobApp)getApplication()).getServiceLocator().getStandardBackgroundColor(
        				((FotMobApp)getApplication()).getUserTheme()));
		findViewById(R.id.root).setBackgroundColor(
        		((FotMobApp)getApplication()).getServiceLocator().getStandardBackgroundColor(
        				((FotMobApp)getApplication()).getUserTheme()));


		TabHost mTabHost = getTabHost();
		// Only one tab is added either way: the summary tab when comments are shown, otherwise the
		// facts tab.
		if (((FotMobApp)getApplication()).getServiceLocator().shouldShowComments())
		{
			TabSpec tabComments = mTabHost
					.newTabSpec("ms")
					.setIndicator(
							"Referat",
							getResources()
									.getDrawable(R.drawable.ico_comment_32))
					.setContent(R.id.matchsummary);
			mTabHost.addTab(tabComments);
		}
		else
		{
			TabSpec tabComments = mTabHost
			.newTabSpec("ms")
			.setIndicator(
					"Referat",
					getResources()
							.getDrawable(R.drawable.ico_comment_32))
			.setContent(R.id.matchsummary);
			TabSpec tabFacts = mTabHost.newTabSpec("1").setIndicator(
					getString(R.string.matchfacts),
					getResources().getDrawable(R.drawable.ico_football_32))
					.setContent(R.id.pnlMatchfacts);
			mTabHost.addTab(tabFacts);

		}

		
		
		GuiUtils.setBlackGradientHeader(this,findViewById(R.id.matchsummary_header));		
		GuiUtils.setBlackGradientHeader(this,findViewById(R.id.stats_header));
		GuiUtils.setBlackGradientHeader(this,findViewById(R.id.lineup_header));
		
		
		ImageButton btnBack = (ImageButton) findViewById(R.id.back);

		if (Logging.Enabled)
			Log.d("FotMob", "btnBack=" + btnBack);
		// The back button is optional in the layout; when it is present, a click simply finishes
		// the activity.
		if (btnBack != null)
			btnBack.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					if (Logging.Enabled)
						Log.d("FotMob", "btnBack, finish!");

					finish();
				}
			});

		// Both the intent and its extras are checked, because either can be null.
		if (getIntent() != null && getIntent().getExtras() != null)
		{
			Bundle bundle = getIntent().getExtras().getBundle(
					NotificationController.bundleName);
			if (bundle != null)
			{
				matchID = bundle.getString("matchID");
				String homeTeam = bundle.getString("homeTeam");
				String awayTeam = bundle.getString("awayTeam");
				// A missing team name comes back as null and is shown as the text null, for
				// example "Home - null".
				caption = homeTeam + " - " + awayTeam;
			}
		}

		ListView list = (ListView) this.findViewById(R.id.details_root);
		GuiUtils.setFotMobSelector(list);
		MatchFactsAdapter adapter = new MatchFactsAdapter(MatchFacts.this);
	
		list.setAdapter(adapter);

	
	
		ListView listPlayers = (ListView) this.findViewById(R.id.lineup);
		ListView listStats = (ListView) this.findViewById(R.id.matchstats);

		
		
		MatchStatsAdapter statsAdapter = new MatchStatsAdapter(this);
		listStats.setAdapter(statsAdapter);

		LineupAdapter lineupAdapter = new LineupAdapter(this);
		listPlayers.setAdapter(lineupAdapter);
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.pnl_matchbackground);
		
		setTitle(caption);

		
		if (Logging.Enabled)
			Log.d("FotMob", "matchId=" + matchID);
		
		// The controller gets all three adapters together with the match id, the simpleMatch flag
		// and this screen's tracker.
		ctrl = new MatchFactsController(statsAdapter, lineupAdapter, adapter, this, matchID, simpleMatch, tracker);

		list.requestFocus();

	}

    @Override
    protected void onDestroy() {
    	// Dispatch comes before stop so queued hits are sent. Any exception is printed and
    	// swallowed, so super.onDestroy still runs.
    	try 
        {
        	
			Logging.Info("Stopping tracker");
        	
		            
        	tracker.dispatch();
        	tracker.stop();
        	
			
        	
        } catch (Exception e)
        {
        	e.printStackTrace();
        }
          
		super.onDestroy();
	}

	
	
	

}
