/*
 * Base tab-host screen that starts analytics tracking on creation, fills the header title and
 * league flag from CurrentData on every resume, and after creation styles the headers, shows or
 * hides ads and wires the back button to finish. Subclasses customise it through overridable
 * hooks: getNameOfScreen for the tracked page name, getAdKeywords and getChannelID for ads, and
 * applyMenuChoice, which options and context selections pass through before the framework
 * handlers. Every view is looked up by id and skipped when absent, so layouts without a header,
 * flag, ad container or back button still work.
 */
package com.pridato.fotmob.gui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.fotmobx.FotMobApp;
import com.pridato.tv2api.R;
import com.pridato.util.Logging;

public class BaseMenuTabActivity extends TabActivity {

	private float m_recordY = 0f;
	private float m_recordX = 0f;
	protected boolean canDisableGestures = true;

	GoogleAnalyticsTracker tracker;
	
	@Override
	public void setTitle(CharSequence title)
	{
		// Writes the title into whichever header the layout has; a layout may contain one, both or
		// neither, and each lookup is null-checked.
		if (findViewById(R.id.leagueTitle)!=null)
			((TextView)findViewById(R.id.leagueTitle)).setText(title);
		if (findViewById(R.id.backTitle)!=null)
			((TextView)findViewById(R.id.backTitle)).setText(title);		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	  // The tracker is started before super.onCreate with a 60-second dispatch period, and the
	  // page view uses getNameOfScreen so overriding subclasses report their own screen name.
	  tracker = GoogleAnalyticsTracker.getInstance();
	  String UA = ((FotMobApp) getApplication()).getServiceLocator().getGoogleAnalyticsCode();
	  tracker.start(UA, 60, this);
	  tracker.trackPageView(getNameOfScreen());
	  if(Logging.Enabled) Log.d("FotMob", "Tracking: " + getNameOfScreen());
	  super.onCreate(savedInstanceState);

	}	
	
	protected String getNameOfScreen()
	{
		return getLocalClassName();		
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Header contents are refreshed on each resume, so a league changed elsewhere in
		// CurrentData shows up when returning to this screen.
		initializeActivity();

	}	

		public void initializeActivity()
		{
			TextView txt = (TextView) findViewById(R.id.leagueTitle);
			// Requires CurrentData.current_league to be non-null whenever the layout has a title
			// or flag view.
			if (txt!=null)
				txt.setText(CurrentData.current_league.Description);
			
			ImageButton img = (ImageButton) findViewById(R.id.flag);
			if (img!=null)			
				img.setImageDrawable(GuiUtils.getFlagFromLeagueID(this, CurrentData.current_league.LeagueID));

		}	
	
		protected String getChannelID()
		{
			return GuiUtils.CHANNEL_ID;			
		}
		
	@Override
	protected void onPostCreate(Bundle icicle) {
		super.onPostCreate(icicle);
		// Runs after onCreate, so the content view set by a subclass is in place and the header,
		// ad and back views can be found.
		GuiUtils.setBlackGradientHeader(this, findViewById(R.id.titleHeaderPanel));
		GuiUtils.setBlackGradientHeader(this, findViewById(R.id.titleBackHeaderPanel));
		
		LinearLayout container = (LinearLayout)findViewById(R.id.adsContainer);
		if (container!=null)
		{
			// Ads get the subclass's keywords (null by default) and channel id; otherwise the
			// container is handed to DisableAds.
			if (GuiUtils.shouldShowAds(this))
				GuiUtils.EnableAds(this, getAdKeywords(), getChannelID(), container);
			else
				GuiUtils.DisableAds(container);
		}
		ImageButton btnBack = (ImageButton)findViewById(R.id.back);
		if(Logging.Enabled) Log.d("FotMob", "btnBack=" + btnBack);
		if (btnBack!=null)
		{
			
			btnBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(Logging.Enabled) Log.d("FotMob", "btnBack, finish!");
					finish();
				}
			});
		}
	}
	
	
	
	protected String getAdKeywords()
	{
		return null;
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
	}

	protected boolean OnNavigateOutsideView(NavigateEvent ev)
	{
		return false;
	}
	
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Both menu kinds try applyMenuChoice first; the framework handler runs only when it
        // returns false.
        return applyMenuChoice(item) ||	super.onContextItemSelected(item);
		        
		        }
    		
		    
			@Override
			public boolean onCreateOptionsMenu(Menu menu) {
				return super.onCreateOptionsMenu(menu);		
			}    
			
		    @Override
			    public boolean onOptionsItemSelected(MenuItem item) {
		    	return  applyMenuChoice(item) || super.onOptionsItemSelected(item);
			    }
		    
		    /**
		     * One handler serves both options and context menus. It returns true only for item id
		     * GuiUtils.MyTeam, which opens MyTeam with the current league and the user's team.
		     */
		    public boolean applyMenuChoice(MenuItem item)
		    {
		        switch (item.getItemId()) {
		        case GuiUtils.MyTeam:
			        Log.d("FotMob", "Launch MyTeam");
			        Intent i = new Intent(this, MyTeam.class);
			        i.putExtra("leagueid", CurrentData.current_league.LeagueID);
			        i.putExtra("teamid", CurrentData.getMyTeamId());
			        startActivity(i);
		            return true;
		        default:
		            return false;
		        }
		    }
		    
}
