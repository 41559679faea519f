/*
 * Shows a league's fixtures through a FixtureController, filling it first from the on-disk cache
 * and then from a FixtureRetriever download. onCreate parses any cached data for the current
 * league into the controller and then starts the retriever. Its OnGotFixture callback replaces the
 * rounds, redraws them, and writes the raw data and etag back under the same cache key. The
 * options menu switches between round and date display by storing a flag in ScoreDB and reopening
 * the fixtures view through GuiUtils. The D-pad steps through rounds.
 */
package com.pridato.fotmob.gui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import com.pridato.data.IDataParser;
import com.pridato.data.IServiceLocator;
import com.pridato.fotmob.data.CachedData;
import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.io.DataCache;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmob.io.SimpleFileSystemStorage;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.fotmobx.FotMobApp;
import com.pridato.tv2api.FixtureEventArgs;
import com.pridato.tv2api.FixtureRetriever;
import com.pridato.tv2api.R;

import controller.FixtureController;

public class Fixtures extends BaseMenuActivity implements FixtureRetriever.IFixtureCallback {

	private FixtureController fc = null;
	/**
	 * League id of the fixtures on screen; onResume compares it with CurrentData to notice a
	 * league change made while the activity was paused.
	 */
	private int CurrentLeagueId = -1;
	
	
	@Override
	public void initializeActivity(){
		super.initializeActivity();
		
		ImageButton btnAction = (ImageButton) findViewById(R.id.doaction);
		btnAction.setImageResource(R.drawable.ical48);
		// The action button takes no space on this screen, so its empty click handler has nothing
		// to do.
		btnAction.setVisibility(View.GONE);
		btnAction.setOnClickListener(new View.OnClickListener(){		
			public void onClick(View v) {
			}});		
		
		setTitle(getResources().getString(R.string.fixtures));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);				
		this.canDisableGestures = false;
		this.setContentView(R.layout.fixture);
		  
		// Set a background image for the root layout
		GuiUtils.setBackgroundImage(this, R.id.root);	
				
		// Recorded before the controller is built so that a later onResume can tell whether the
		// league has changed.
		CurrentLeagueId = CurrentData.current_league.LeagueID;
			
		fc = new FixtureController(this);		

		IServiceLocator serviceLocator = ((FotMobApp)getApplication()).getServiceLocator();				
		// Read under the same type and league id that OnGotFixture writes, so the last download
		// shows at once while the new request runs.
		CachedData cd = DataCache.getData(new SimpleFileSystemStorage(this), DataCache.DataType.dtFixture, String.valueOf(CurrentLeagueId));
		if (cd != null) {					
			IDataParser dp = serviceLocator.getParserService();
			// A parse failure leaves the controller without cached rounds; the exception is only
			// printed, and the download below still runs.
			try {
				fc.setRounds(dp.ParseFixture(cd.data));
				fc.intitializeFixtures();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			    
		/* Launch retriever */    
		new FixtureRetriever(CurrentData.current_league.LeagueID, serviceLocator, this, this.getString(R.string.packagename));
	}

	MenuItem mnuiShowByDate;
	MenuItem mnuiShowByRound;
			
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		
		// These ids must match the cases in applyMenuChoice.
		mnuiShowByRound = GuiUtils.addExtraMenuItem(menu, this, GuiUtils.mnuiShowFixtureByRound, getString(R.string.show_fixtures_by_round), 'r', R.drawable.ical48);
        mnuiShowByDate = GuiUtils.addExtraMenuItem(menu, this, GuiUtils.mnuiShowFixtureByDate, getString(R.string.show_fixtures_by_date), 'r', R.drawable.ical48);        
        // The stored flag decides which item is offered: when "true" is stored, the by-date item
        // is hidden, and otherwise it is shown. The statement after the if always makes the
        // by-round item the opposite, so exactly one of the two is visible.
        if (ScoreDB.getDB().ReadStringRecord("DB_SHOW_FIXTURE_BY_DATE").equals("true")) {
        	mnuiShowByDate.setVisible(false);  
        } else {
        	mnuiShowByDate.setVisible(true);   
        }
        mnuiShowByRound.setVisible(!mnuiShowByDate.isVisible());
        
		return super.onCreateOptionsMenu(menu);
	}
	

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean ret = false;
    	// Items handled by applyMenuChoice are consumed here; all others fall through to the base
    	// activity.
    	if (applyMenuChoice(item)) {
    		ret = true;
    	} else {
    		ret = super.onOptionsItemSelected(item);
    	}
        return ret;
    }
	
	@Override
	protected void onResume() {
		super.onResume();		
		// Only a league change rebuilds and refreshes the controller; coming back to the same
		// league keeps what is already shown.
		if (CurrentLeagueId != CurrentData.current_league.LeagueID){
			CurrentLeagueId = CurrentData.current_league.LeagueID;
			fc.intitializeFixtures();
			fc.updateFixtures();
		}		
	}
	
	@Override
	public boolean applyMenuChoice(MenuItem item) {
		boolean ret = false;
		
		switch (item.getItemId()) {
        // Both cases store the choice under DB_SHOW_FIXTURE_BY_DATE before calling
        // GuiUtils.viewFixtures, so the value is already saved when that call runs.
        case GuiUtils.mnuiShowFixtureByDate:
        	
			mnuiShowByRound.setVisible(false);
			mnuiShowByDate.setVisible(true);  
			ScoreDB.getDB().StoreStringRecord("DB_SHOW_FIXTURE_BY_DATE", "true");         
			GuiUtils.viewFixtures(this);
			ret=true;
        	
            break;
        case GuiUtils.mnuiShowFixtureByRound:            	
        	ScoreDB.getDB().StoreStringRecord("DB_SHOW_FIXTURE_BY_DATE", "false");   
        	mnuiShowByRound.setVisible(true);	
        	mnuiShowByDate.setVisible(false);
        	GuiUtils.viewFixtures(this); 
        	ret=true;
            break;
           default:
                // Any other id goes to the base class, and its result is returned unchanged.
                ret = super.applyMenuChoice(item);
		}
			
		return ret;
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (fc == null)
			return;
	}	
	
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Until onCreate has built the controller, no key is handled here.
		if (fc == null)
			return false;
		
		switch (keyCode) {
		// Back closes this activity; right and left page through rounds via the controller, and
		// every other key is reported as unhandled.
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			return true;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			fc.moveNext();
			return true;			
		case KeyEvent.KEYCODE_DPAD_LEFT:
			fc.movePrev();
			return true;
		default:
			return false;
		}				
	}

	
	/*
	 * (non-Javadoc)
	 * @see com.pridato.tv2api.FixtureRetriever.IFixtureCallback#OnGotFixture(com.pridato.tv2api.FixtureEventArgs)
	 */
	public void OnGotFixture(FixtureEventArgs args) {
		Log.d("FotMob","OnGotFixture");
		// A callback without rounds changes nothing on screen and writes nothing to the cache.
		if (args.rounds != null){
			fc.setRounds(args.rounds);
			fc.intitializeFixtures();
			// Keyed by the league id carried in the callback rather than the current one, so the
			// data is stored under the league it was fetched for. onCreate reads this entry on the
			// next visit.
			DataCache.setData(new SimpleFileSystemStorage(this), DataCache.DataType.dtFixture, String.valueOf(args.leagueId), args.Data, args.Etag);
		}
	}
}
