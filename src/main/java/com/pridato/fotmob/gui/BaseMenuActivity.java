/*
 * Base for menu screens that share a header with a league flag, a "more" button and a back button,
 * plus an ad container and a MyTeam menu item. onPostCreate wires the button listeners. onResume
 * repaints the headers, shows or hides ads from the ScoreDB setting and calls initializeActivity,
 * which subclasses override to refresh their content. onActivityResult calls initializeActivity
 * again when a child returns RESULT_OK. The flag and "more" buttons both open AvailableLeagues
 * with LEAGUE_SELECTION_REQ. Each view is looked up by ID and skipped when the layout lacks it.
 */
package com.pridato.fotmob.gui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.fotmobx.FotMobApp;
import com.pridato.tv2api.R;
import com.pridato.util.Logging;

import java.util.Vector;

/** 
 * Base activity with the shared header, ads and menu handling.
 *
 */
public class BaseMenuActivity extends LoggerActivity {
	
	/** Constant used for opening AvailableLeagues-activity */
	public static int LEAGUE_SELECTION_REQ=1001;
	

	private float m_recordY = 0;
	private float m_recordX = 0;
	
	/**
	 * Can we disable gestures. Per default we can.
	 */
	protected boolean canDisableGestures = true;

	private Vector<String> baseGestures = new Vector<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Logging.Enabled) Log.d("FotMob","BaseMenuActivity.onCreate");
	}
	
	/**
	 * Only EnableAds and DisableAds set this flag; toggleAds, which onResume calls, leaves it
	 * unchanged.
	 */
	public boolean AdsVisible = false;
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (Logging.Enabled) Log.i( "OnActivityResult", String.valueOf(resultCode));
		// Only resultCode is checked, so any child that finishes with RESULT_OK (-1) triggers a
		// refresh whatever the request code; the back button's result of 1001 matches no case and
		// is ignored.
		switch (resultCode)
		{
			case RESULT_OK:
				initializeActivity();
			break;
		}
	}
	
	
	
	@Override 
	protected void onResume() {
		super.onResume();
		GuiUtils.setBlackGradientHeader(this, findViewById(R.id.titleHeaderPanel));
		GuiUtils.setBlackGradientHeader(this, findViewById(R.id.titleBackHeaderPanel));
		
		toggleAds();
		
		// onPostCreate also calls initializeActivity, and onPostCreate runs before onResume, so on
		// first launch it runs twice.
		initializeActivity();
	}
	
	public void initializeActivity()
	{
		// Set the league flag on the activity
		final ImageButton img = (ImageButton)findViewById(R.id.flag);
		// CurrentData.current_league must be set before this runs, because its LeagueID is read
		// whenever the layout has a flag view.
		if (img!=null)
			img.setImageDrawable(GuiUtils.getFlagFromLeagueID(this, CurrentData.current_league.LeagueID));

		final ImageButton img1 = (ImageButton)findViewById(R.id.more);
		if (img1!=null)
			img1.setVisibility(View.VISIBLE);
	}

	@Override
	public void setTitle(CharSequence title) {
        if (findViewById(R.id.leagueTitle) != null)
            ((TextView)findViewById(R.id.leagueTitle)).setText(title);
        if (findViewById(R.id.backTitle) != null)
            ((TextView)findViewById(R.id.backTitle)).setText(title);
    }
	
	/**
	 * Hides only titleHeaderPanel; titleBackHeaderPanel stays as it is.
	 */
	protected void hideHeader() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.titleHeaderPanel);
        if (ll != null)
			ll.setVisibility(View.GONE);
	}
	
	/**
	 * Subclasses can override this to pass a different channel to the ad setup in toggleAds and
	 * EnableAds.
	 */
	protected String getChannelID()
	{
		return GuiUtils.CHANNEL_ID;
	}
	
	@Override
	protected void onPostCreate(Bundle icicle) {
		super.onPostCreate(icicle);
        
		GuiUtils.setBlackGradientHeader(this, findViewById(R.id.titleHeaderPanel));
		GuiUtils.setBlackGradientHeader(this, findViewById(R.id.titleBackHeaderPanel));

        final ImageButton btnMore = (ImageButton) findViewById(R.id.more);
        if (btnMore != null)
	        btnMore.setOnClickListener(
	          new View.OnClickListener() {
	          public void onClick(View v) {
	        	  showSelectLeagues();
	          }
	        });
        

        final ImageButton img = (ImageButton) findViewById(R.id.flag);
        if (img!=null)
	        img.setOnClickListener(
	          new View.OnClickListener() {
	          public void onClick(View v) {
				  Intent i = new Intent(BaseMenuActivity.this, AvailableLeagues.class);
				  // With CLEAR_TOP, if AvailableLeagues is already in the task, the activities
				  // above it are finished and that instance comes forward instead of a new one
				  // being stacked.
				  i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				  startActivityForResult(i, LEAGUE_SELECTION_REQ);
	          }
	        });
	    

        final ImageButton btnBack = (ImageButton) findViewById(R.id.back);
        if (btnBack != null)
	        btnBack.setOnClickListener(
	          new View.OnClickListener() {
	          public void onClick(View v) {
	        	  // 1001 is not RESULT_OK, so a parent BaseMenuActivity's onActivityResult does
	        	  // nothing on it.
	        	  BaseMenuActivity.this.setResult(1001);
	        	  finish();
	          }
	        });

        
        initializeActivity();
	}
	
	/**
	 * Uses the same setting check as EnableAds but leaves AdsVisible unchanged.
	 */
	protected void toggleAds()
	{
		// Toggle ads
		LinearLayout container = (LinearLayout) findViewById(R.id.adsContainer);
		if (Logging.Enabled) Log.d(Logging.TAG, "Ads containter: " + container);
		if (container != null) 
		{
			ScoreDB sdb = ScoreDB.getDB();
			if (sdb.getShowAds(((FotMobApp)getApplication()).getServiceLocator())) 
			{
				if (Logging.Enabled) Log.d(Logging.TAG, "showing ads");
				GuiUtils.EnableAds(this, null, getChannelID(), container);
			} 
			else
			{
				if (Logging.Enabled) Log.d(Logging.TAG, "disabling ads");
				GuiUtils.DisableAds(container);
			}
		}
	}
	
	protected void showSelectLeagues()
	{
		Intent i = new Intent(this, AvailableLeagues.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    startActivityForResult(i, LEAGUE_SELECTION_REQ);
	}
	
	public void EnableAds()
	{
		if (Logging.Enabled) Log.d ("FotMob","ENABLE ads");
		
		// Set to true before the setting is checked, so AdsVisible can read true while the else
		// branch disables the ads.
		AdsVisible=true;
		
		LinearLayout container = (LinearLayout) findViewById(R.id.adsContainer);
		if (Logging.Enabled) Log.d(Logging.TAG, "Ads containter: " + container);
		if (container != null) 
		{
			ScoreDB sdb = ScoreDB.getDB();
			if (sdb.getShowAds(((FotMobApp)getApplication()).getServiceLocator())) 
			{
				if (Logging.Enabled) Log.d(Logging.TAG, "showing ads");
				GuiUtils.EnableAds(this, null, getChannelID(), container);
			} 
			else
			{
				if (Logging.Enabled) Log.d(Logging.TAG, "disabling ads");
				GuiUtils.DisableAds(container);
			}
		}
	}
	
	
	public void DisableAds()
	{
		if (Logging.Enabled) Log.d ("FotMob","DISABLE ads");
		
		AdsVisible=false;
		
		LinearLayout container = (LinearLayout) findViewById(R.id.adsContainer);
		if (container != null) {
			GuiUtils.DisableAds(container);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (applyMenuChoice(item))
			return true;
		return super.onContextItemSelected(item);
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		return result;
	}
	@Override
	 public boolean onOptionsItemSelected(MenuItem item) {
		if (applyMenuChoice(item))
				return true;
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Menu item ID GuiUtils.MyTeam opens MyTeam with the extras "leagueid" and "teamid" taken from CurrentData.
	 * Every other ID returns false, so super handles it.
	 */
	public boolean applyMenuChoice(MenuItem item) {
	    // A switch needs GuiUtils.MyTeam to be a compile-time constant.
	    switch (item.getItemId()) {
	    case GuiUtils.MyTeam:
	    	Log.d("FotMob","Launch MyTeam because ID="+item.getItemId()+" and myteam id =" + GuiUtils.MyTeam);
	    	Intent i = new Intent(this, MyTeam.class);
	      	i.putExtra("leagueid", CurrentData.current_league.LeagueID);
	      	i.putExtra("teamid", CurrentData.getMyTeamId());
			startActivity(i);
	      return true;
	    }
	    return false;
	}
}
