/*
 * Shows one team's fixtures. onCreate sets the layout, hides the back header when started with
 * extras and starts a FixtureRetriever whose callback is OnGotFixture, which hides the progress
 * bar and builds a TeamFixtureController from the returned rounds. The team and league ids come
 * from static fields that a caller sets before starting the activity, as Table.ShowMyTeamView
 * does.
 */
package com.pridato.fotmob.gui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.pridato.fotmobx.FotMobApp;
import com.pridato.tv2api.FixtureEventArgs;
import com.pridato.tv2api.FixtureRetriever;
import com.pridato.tv2api.R;
import com.pridato.util.Logging;

import controller.TeamFixtureController;

public class TeamFixtures extends BaseMenuActivity implements FixtureRetriever.IFixtureCallback {

    /**
     * Null until a reply arrives that is neither an error nor NotModified.
     */
    private TeamFixtureController fc = null;
    /**
     * Static and shared by every instance; it must hold the team id before onCreate starts the
     * download.
     */
    public static int teamID;
    private String lastEtag;
    public static int leagueId;

    @Override
    public void initializeActivity() {
	    super.initializeActivity();
	    setTitle(getResources().getString(R.string.fixtures));

    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        	
        setContentView(R.layout.team_fixture);

        // Hide the header when started with extras
        if(getIntent() != null && getIntent().getExtras() != null) 
		{
        	hideHeader();
		}

        StartDownloadOfFixtures();
    }

    protected void hideHeader()
    {
    	// The panel is looked up defensively because a layout may lack it.
    	LinearLayout ll = (LinearLayout)findViewById(R.id.titleBackHeaderPanel);
    	if (ll != null)
    	{
    		ll.setVisibility(View.GONE);
    	}
    }

    private void StartDownloadOfFixtures() {
        if (Logging.Enabled) Log.d("FotMob", "Download fixtures for team " + teamID);
    	findViewById(R.id.progress).setVisibility(View.VISIBLE);

        // The retriever reports back to this activity through OnGotFixture.
        new FixtureRetriever(leagueId, teamID, ((FotMobApp) getApplication()).getServiceLocator(), this, true, getString(R.string.packagename));
    }
    
    public void OnGotFixture(FixtureEventArgs args) {
        // Hide that progress bar, we're done with it :)
    	findViewById(R.id.progress).setVisibility(View.GONE);
		
    	// An error drops the stored etag; a NotModified reply keeps the controller built earlier.
    	if (args.error != null){
			lastEtag = null;
		   if (Logging.Enabled) Log.d(Logging.TAG, "OnGotFixture: " + args.error.getMessage());
		}else{
    		// Remember the etag in case another update is coming
    		lastEtag = args.Etag;
    		if (args.NotModified) {
    			if (Logging.Enabled) Log.d(Logging.TAG, "OnGotFixture: Not Modified");
    		}else{
    	        fc = new TeamFixtureController(this, leagueId, teamID, args.rounds);
    		 }
    	}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	if (fc == null)
    	{
    		
    	}
    }

}
