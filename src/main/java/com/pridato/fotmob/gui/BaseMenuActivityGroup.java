/*
 * Tab-based counterpart of BaseMenuActivity. onCreate and onPostCreate each check the ScoreDB ad
 * setting when an ad container is found. onResume refreshes the league title, background and flag
 * from CurrentData.current_league, and back just finishes. The menu handling matches
 * BaseMenuActivity and launches MyTeam.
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
import com.pridato.fotmob.services.TabActivity;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.fotmobx.FotMobApp;
import com.pridato.tv2api.R;

/** 
 * Tab activity with the shared header, ads and menu handling.
 *
 */
public class BaseMenuActivityGroup extends TabActivity {

	/**
	 * Only enableAds and disableAds set this flag, so onPostCreate's ad setup leaves it unchanged.
	 */
	public boolean AdsVisible = false;

	@Override
	protected void onResume() {
		super.onResume();
		initializeActivity();
	}
	
	/**
	 * Private, so subclasses cannot override it, unlike the public version in BaseMenuActivity;
	 * only onResume calls it.
	 */
	private void initializeActivity()
	{
		//Set the text of the activity

        TextView txt = (TextView)findViewById(R.id.leagueTitle);
        // Reads CurrentData.current_league, so that must be set whenever the layout has a
        // leagueTitle view.
        if (txt!=null) txt.setText(CurrentData.current_league.Description);
        
        GuiUtils.setBackgroundImage(this, R.id.root);
		// Set the league flag on the activity
		final ImageButton img = (ImageButton)findViewById(R.id.flag);
		if (img!=null)
			img.setImageDrawable(GuiUtils.getFlagFromLeagueID(this, CurrentData.current_league.LeagueID));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("FotMob","BaseMenuActivity.onCreate");
		
		// The container is found only if a content view is already set at this point; when it is
		// null, ad setup is left to onPostCreate.
		LinearLayout container = (LinearLayout) findViewById(R.id.adsContainer);
		if (container != null) {
			ScoreDB sdb = ScoreDB.getDB();
			if (sdb.getShowAds(((FotMobApp)getApplication()).getServiceLocator())) {
				enableAds();
			} else {
				disableAds();
			}
		}
	}
	
	@Override
	protected void onPostCreate(Bundle icicle) {
		super.onPostCreate(icicle);
        
        LinearLayout container = (LinearLayout) findViewById(R.id.adsContainer);
        if (container != null) {
        	ScoreDB sdb = ScoreDB.getDB();
        	if (sdb.getShowAds(((FotMobApp)getApplication()).getServiceLocator())) 
			{
				// This path uses the two-argument EnableAds without a channel ID and does not set
				// AdsVisible.
				GuiUtils.EnableAds(this, container);
			} 
			else
			{
				GuiUtils.DisableAds(container);
			}
        }

        final ImageButton btnBack = (ImageButton) findViewById(R.id.back);
        Log.d("FotMob","btnBack="+btnBack);
        
        if (btnBack != null)
	        btnBack.setOnClickListener(
	          new View.OnClickListener() {
	          public void onClick(View v) {
	        	  Log.d("FotMob","btnBack, finish!");
	            // Unlike BaseMenuActivity, no result is set, so the caller gets RESULT_CANCELED.
	            finish();
	          }
	        });
 
	}
	
	protected String getChannelID()
	{
		return GuiUtils.CHANNEL_ID;
	}
	
	/**
	 * Turns ads on without checking the ScoreDB setting; the caller makes that choice, as onCreate
	 * does.
	 */
	public void enableAds()
	{
		AdsVisible=true;
		
		LinearLayout container = (LinearLayout) findViewById(R.id.adsContainer);
		if (container != null) {
			GuiUtils.EnableAds(this, null, getChannelID(), container);
		}
	}
	
	public void disableAds()
	{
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
	 * Menu item ID GuiUtils.MyTeam opens MyTeam with "leagueid" and "teamid". Any other ID returns false.
	 */
	public boolean applyMenuChoice(MenuItem item) {
	    switch (item.getItemId()) {
	    case GuiUtils.MyTeam:
	    	Log.d("FotMob","Launch MyTeam");
	    	Intent i = new Intent(this, MyTeam.class);
	      	i.putExtra("leagueid", CurrentData.current_league.LeagueID);
	      	i.putExtra("teamid", CurrentData.getMyTeamId());
			startActivity(i);
	      return true;
	    }
	    return false;
	}
	
}
