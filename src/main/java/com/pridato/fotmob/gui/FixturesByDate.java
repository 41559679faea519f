/*
 * Shows a league's fixtures in one of two views on the same layout: a round-by-round view driven
 * by FixtureController, or an expandable list that groups matches under their calendar day. The
 * visibility of the list decides which view is active, and the calendar button toggles between
 * them. Each onResume starts a FixtureRetriever, passing the last etag and a cache flag.
 * OnGotFixture then hands new rounds to the controller and redraws whichever view is showing.
 * Tapping a match in the date list opens MatchFacts, and the menu offers the user's team and
 * league selection.
 */
package com.pridato.fotmob.gui;

import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridato.data.Match;
import com.pridato.data.Rounds;
import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.gui.adapters.FixtureByDateAdapter;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.fotmobx.FotMobApp;
import com.pridato.tv2api.FixtureEventArgs;
import com.pridato.tv2api.FixtureRetriever;
import com.pridato.tv2api.R;
import com.pridato.util.Logging;

import controller.FixtureController;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class FixturesByDate extends ExpandableListActivity implements FixtureRetriever.IFixtureCallback {

	Context m_context;
	MenuItem mnuiShowByDate;
	MenuItem mnuiShowByRound;
	
	/**
	 * True until a download has been applied for the current league. While true, the next redraw
	 * rebuilds the round view or fully resets the date list. onResume also passes it to the
	 * retriever as the cache flag.
	 */
	private boolean shouldInitFixture = true;
	/**
	 * Matches grouped by day at midnight; the same map is cleared and refilled on each date-view
	 * refresh.
	 */
	private HashMap<Date,Vector<Match>> matchesPrDate = new HashMap<Date,Vector<Match>>();	
	private FixtureController fc = null;
	private int CurrentLeagueId = -1;
	private FixtureRetriever retriever;
	
	/**
	 * Redraws whichever view is active. The date view gets a partial refresh, so the adapter is
	 * reused and no day is selected or expanded.
	 */
	final Runnable runInUIThread = new Runnable() {
		public void run() {
			if (IsByRound())
				fc.updateFixtures();
			else
				updateFixturesByDate(false);
		}
	};
	
	public boolean IsByRound(){
		// A hidden date list is the only marker of round mode; showByRound and showByDate set it.
		return findViewById(android.R.id.list).getVisibility() == View.GONE;
	}
	
	public void initializeActivity() {		
		
		ImageButton btnAction = (ImageButton) findViewById(R.id.doaction);
		btnAction.setImageResource(R.drawable.ico_calendar_32);		
		// Each tap switches to the view that is not currently showing.
		btnAction.setOnClickListener(new View.OnClickListener(){		
			public void onClick(View v) {
				
				//if not date perspective then show else show round
				if (IsByRound())				
					showByDate();
				else
					showByRound();	
			}});		
					
		Rounds r;
		TextView txt = (TextView) findViewById(R.id.leagueTitle);
		if (txt != null) {	
			// With no rounds yet, only the generic fixtures title can be shown; once rounds exist,
			// the controller writes the caption.
			r = fc.getRounds();
			if (r == null)
				txt.setText(getResources().getText(R.string.fixtures));
			else
				fc.UpdateCaption();
		}	
		
		ImageButton img = (ImageButton) findViewById(R.id.flag);
		if (img != null) {
			img.setImageDrawable(GuiUtils.getFlagFromLeagueID(this,CurrentData.current_league.LeagueID));
		}
		
		// If news are shown first then the flag to the left of the title gets an icon that opens the table
		if(((FotMobApp)getApplication()).getServiceLocator().shouldShowNewsFirst()  && img != null) {
			img.setImageDrawable(getResources().getDrawable(R.drawable.ico_fixtures_32));
			img.setVisibility(View.VISIBLE);
			img.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {					
					Intent i = new Intent(FixturesByDate.this, Table.class);
					i.putExtra("leagueId", CurrentData.current_league.LeagueID);					
					i.putExtra("showBackButton", true);
					startActivity(i);
				}
			});
		}		
	}
	
	private void showByRound() {
        // Round mode hides the date list, shows the round navigation and fixture panel, creates
        // the controller if needed, and rebuilds it from its current rounds.
        findViewById(android.R.id.list).setVisibility(View.GONE);
        findViewById(R.id.buttons).setVisibility(View.VISIBLE);
        findViewById(R.id.fixture_list_root).setVisibility(View.VISIBLE);
        if (fc == null)
        	fc = new FixtureController(this);
        
        fc.intitializeFixtures();
        fc.updateFixtures();
	}
	private void showByDate(){
		// Date mode is always entered with a full refresh, so the list jumps to and expands the
		// current day.
		findViewById(android.R.id.list).setVisibility(View.VISIBLE);
        findViewById(R.id.buttons).setVisibility(View.GONE);
        findViewById(R.id.fixture_list_root).setVisibility(View.GONE);
        updateFixturesByDate(true);
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                      
        setContentView(R.layout.fixture_datebased);
        setTitle(CurrentData.current_league.Description);
        // The activity starts in round mode; the league checks below switch some leagues to date
        // mode.
        findViewById(android.R.id.list).setVisibility(View.GONE);
        
       m_context =this;
       CurrentLeagueId = CurrentData.current_league.LeagueID;
       // onResume treats a null result from this controller's getRounds as "not yet loaded".
       fc = new FixtureController(this);
       
        
		// These leagues are shown by date
		if (CurrentLeagueId == 385 ||   CurrentLeagueId == 793   || 
				 GuiUtils.chosenLeagueIsChampionsLeague() ){			
			showByDate();	
		}    		
    }
    
	private void updateFixturesByDate(boolean fullRefresh){	
		
		setTitle(getString(R.string.fixtures));
					
		TextView txt = (TextView) findViewById(R.id.leagueTitle);
		if (txt != null) {
			txt.setText(getString(R.string.fixtures));
		}		
		
		// Any exception while building the list ends the refresh and is logged only when Logging
		// is enabled.
		try
		{
			matchesPrDate.clear();
			Rounds r = fc.getRounds(); 
			if (Logging.Enabled) Log.d("FotMob","Got rounds: " + r.getCount());
			if (r != null)
			{
				long start_ms = new Date().getTime();
				if (Logging.Enabled) Log.d ("DateFix","\n\n\n\nStarting getting rounds...");
				Vector<Date> allDates = new Vector<Date>();
				int selectedDate = 0;
				// Today at midnight, the reference used to choose which day to open.
				Date currDate = getDatePart(new Date());
				for (int i=1;i<=r.getCount();i++)   // rounds are numbered from 1
				{
					for (int j=0;j<r.getRound(i).Count();j++)
					{
						
						Match match =  r.getRound(i).items(j);	
						Date matchDate = getDatePart(match.GetMatchDateEx());					

						// A new day is added to allDates only once, in the order it is first seen,
						// so the list is sorted afterwards.
						if (matchesPrDate.containsKey(matchDate))
						{
							matchesPrDate.get(matchDate).add(match);
						}
						else
						{
							Vector<Match> lst = new Vector<Match>();
							lst.add(match);
							matchesPrDate.put(matchDate, lst);
							allDates.add(matchDate);
						}
					}
				}

				long ms = new Date().getTime() - start_ms;
				if (Logging.Enabled) Log.d ("DateFix","\nHashed and Vectorized all dates " + String.valueOf(ms));				
				if (Logging.Enabled) Log.d ("DateFix","Date count = " + allDates.size());
				// Sorted ascending before being handed to the adapter as the group list.
				Collections.sort(allDates);
				ms = new Date().getTime() - start_ms;
				if (Logging.Enabled) Log.d ("DateFix","\nSorted all dates TTT " + String.valueOf(ms));

				int i = 0;
				for (Date matchDate  : allDates)
				{
					// Picks the index of the first day on or after today. For example, with days
					// 3, 10 and 17 and today being day 12, days 3 and 10 fail the test and 17
					// passes, giving index 2. If every day is already past, selectedDate stays 0,
					// the earliest day.
					if (selectedDate==0 && currDate.compareTo(matchDate) <= 0)
					{						
						selectedDate = i;
						break;
					}
					i++;
				}

				ExpandableListView list = (ExpandableListView) findViewById(android.R.id.list);		 
				GuiUtils.setFotMobSelector(list);

				// A partial refresh swaps the new data into the existing adapter. A full refresh,
				// or the first refresh, builds a new adapter and sets it on the list.
				if (mFixtureAdapter != null && fullRefresh == false) { 					
					mFixtureAdapter.m_childData = matchesPrDate;
					mFixtureAdapter.m_groupData = allDates;					
					mFixtureAdapter.notifyDataSetChanged();
				} else {
					mFixtureAdapter = new FixtureByDateAdapter(
							this,
							allDates, // Date List
							matchesPrDate);   // Date Event Hash
					setListAdapter(mFixtureAdapter);	

				}

				// Set again on every refresh; the listener reads the match through
				// mFixtureAdapter, so it always uses the current adapter.
				list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
							int childPosition, long id) {
						// GO TO Match
						Match m = (Match) mFixtureAdapter.getChild(groupPosition, childPosition);
						// The match is handed to MatchFacts through its static fields, which are
						// set before the activity is started.
						MatchFacts.matchID = m.getMatchFactsId();
						MatchFacts.simpleMatch = false;
						MatchFacts.caption = m.HomeTeam.getName() + " - " + m.AwayTeam.getName() ;
						Intent i = new Intent(FixturesByDate.this,com.pridato.fotmob.gui.MatchFacts.class);	
						FixturesByDate.this.m_context.startActivity(i);						

						return true;
					}
				});	
				
				
				// Only a full refresh moves the list; selectedDate indexes the sorted allDates,
				// which is also the group order.
				if (fullRefresh){					
					list.setSelection(selectedDate);	
					list.expandGroup(selectedDate);
				}
			}
		}
		catch (Exception ee)
		{
			if (Logging.Enabled)  Log.e("Fixtures","Error occured", ee) ;
		}		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Right and left page rounds through the controller even while the date list is showing.
		if (fc == null)
			return false;
		
		switch (keyCode) {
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
	/**
	 * Whether the next StartDownloadOfFixtures shows the progress indicator; OnGotFixture hides it
	 * again.
	 */
	private boolean showProgressBar;
	
	@Override
	protected void onResume() {
		super.onResume();			
		GuiUtils.setBlackGradientHeader(this,this.findViewById(R.id.titleHeaderPanel));
		GuiUtils.setBlackGradientHeader(this,this.findViewById(R.id.titleBackHeaderPanel));
		if (Logging.Enabled) Log.d("FotMob", "CurrentLeagueID=" + CurrentLeagueId);
		// Missing rounds or a different league both mean a fresh load with the indicator shown.
		// Otherwise the current data is kept and the download runs without it.
		if (fc.getRounds() == null) {
			shouldInitFixture = true;
			showProgressBar = true;
		}
		else if (CurrentLeagueId != CurrentData.current_league.LeagueID) {
			shouldInitFixture = true;
			showProgressBar = true;
		}
		else {
			showProgressBar = false;
			shouldInitFixture = false;			
		}
		
		// Runs on every resume, passing lastEtag so the retriever can report NotModified when the
		// data is unchanged.
		this.StartDownloadOfFixtures(shouldInitFixture);		
	}

	private void refreshFixturesGui() {
		// Redraws the header, then updates the league id before choosing which view to refresh.
		initializeActivity();		
		CurrentLeagueId = CurrentData.current_league.LeagueID;
        // These leagues are always shown by date
		if (CurrentLeagueId == 385 || GuiUtils.chosenLeagueIsChampionsLeague()) {			
			showByDate();	
		}
		else if (IsByRound()) {	
			if (shouldInitFixture)
				fc.intitializeFixtures();
			fc.updateFixtures();			
		}
		else {
			updateFixturesByDate(shouldInitFixture);
		}	    		

	}

	private FixtureByDateAdapter mFixtureAdapter;
	
    private Date getDatePart(Date date)
    {
    	// A null date yields the current moment itself, with its time of day kept.
    	if (date == null) return new Date();
    	// Calendar.getInstance uses the default time zone and locale, so the day boundary is local
    	// midnight.
    	Calendar cal = Calendar.getInstance();
    	cal.setTime(date);                          // load the date
    	cal.set(   Calendar.MILLISECOND, 0);        // zero out the ms
    	cal.set(       Calendar.SECOND,  0);        // zero out the second
    	cal.set(       Calendar.MINUTE,  0);        // zero out the min
    	cal.set(      Calendar.HOUR_OF_DAY, 0);     // zero out the hour of day
    	return cal.getTime();
    }
    
	@Override
	public boolean onContextItemSelected(MenuItem item) {		
		
		// Context-menu items share the options-menu handling and fall back to the base class.
		return applyMenuChoice(item) || super.onContextItemSelected(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		GuiUtils.populateStandardMenu(menu, this, this);
		// The league-selection item is added only when the service locator enables my-team.
		if (((FotMobApp)getApplication()).getServiceLocator().showMyTeam())
			GuiUtils.addExtraMenuItem(menu, this, MENU_SELECT_LEAGUES, getString(R.string.choose_league), 'r', R.drawable.ico_selected_more_48);
		return super.onCreateOptionsMenu(menu);
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean ret = false;
    	if (applyMenuChoice(item)) {
    		ret = true;
    	} else {
    		ret = super.onOptionsItemSelected(item);
    	}
        return ret;
    }
    
    public boolean applyMenuChoice(MenuItem item) {
    	// Returns true only for the two ids handled here, so onOptionsItemSelected can fall back
    	// to the base class.
    	boolean ret = true;
    	switch (item.getItemId()) {
		case MENU_MY_TEAM:
			Intent i = new Intent(this, MyTeam.class);					
			i.putExtra("leagueid", CurrentData.current_league.LeagueID);
			i.putExtra("teamid", CurrentData.getMyTeamId());
			startActivity(i);
			break;
    	case MENU_SELECT_LEAGUES:
    		showSelectLeagues();
    		break;
    	default:
    		ret = false;
    	}
    	return ret;
    }

	@Override
	protected void onPostCreate(Bundle icicle) {
		super.onPostCreate(icicle);
		GuiUtils.setBlackGradient(this.findViewById(R.id.titleHeaderPanel));		
		GuiUtils.setBlackGradient(this.findViewById(R.id.titleBackHeaderPanel));	
		
		// Ads are switched on or off only when the layout contains the ads container.
		LinearLayout container = (LinearLayout) findViewById(R.id.adsContainer);
		if(container != null) {
			ScoreDB sdb = ScoreDB.getDB();
			if(sdb.getShowAds(((FotMobApp)getApplication()).getServiceLocator())){ 
				GuiUtils.EnableAds(FixturesByDate.this, container);
			}else{
				GuiUtils.DisableAds(container);
			} 
		}
		ImageButton btnMore = (ImageButton) findViewById(R.id.more);
		if (btnMore != null)
			btnMore.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showSelectLeagues();
				}
			});
		
		// Runs after onCreate has set the layout and built the controller; refreshFixturesGui
		// calls it again once data arrives.
		initializeActivity();
	}
	
	/**
	 * Etag of the last successful download; it is cleared on error, so the next request is sent
	 * without one.
	 */
	private String lastEtag;

	private static final int MENU_MY_TEAM = 2;
	private static final int MENU_SELECT_LEAGUES = 26;
    private void showSelectLeagues() {        	        	
        Intent i = new Intent(this, AvailableLeagues.class);
    	// FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing AvailableLeagues
    	// instance in the task instead of stacking a new one on top.
    	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(i, BaseMenuActivity.LEAGUE_SELECTION_REQ);
		
    }

	private void StartDownloadOfFixtures(boolean shouldUseCache) {
		if (showProgressBar)
			findViewById(R.id.progress).setVisibility(View.VISIBLE);
		
		// When news is shown first, the cache is never used, whatever the caller passed.
		if(((FotMobApp)getApplication()).getServiceLocator().shouldShowNewsFirst()) {
			shouldUseCache = false;
		}
		Logging.Info("Last known etag: " + lastEtag);
		
		// Any earlier retriever is cancelled before a new one starts, so this field only ever
		// holds the latest one.
		if (retriever != null) retriever.cancel();
		
	    /* Launch retriever */    				
		retriever = new FixtureRetriever(CurrentData.current_league.LeagueID, ((FotMobApp)getApplication()).getServiceLocator(), this, lastEtag, shouldUseCache,  this.getString(R.string.packagename));

	}
	
	/*
	 * (non-Javadoc)
	 * @see com.pridato.tv2api.FixtureRetriever.IFixtureCallback#OnGotFixture(com.pridato.tv2api.FixtureEventArgs)
	 */
	public void OnGotFixture(FixtureEventArgs args) {
		// The indicator is hidden on every outcome, error or not.
		findViewById(R.id.progress).setVisibility(View.GONE);
		if (args.error != null) {
			// We could not get the data, so forget the Etag and request the data afresh next time
			lastEtag = null;			
			if (Logging.Enabled) Log.d(Logging.TAG,"OnGotFixture: " + args.error.getMessage());
		} else {		
			lastEtag = args.Etag;
			// NotModified leaves the current rounds and the view as they are.
			if (args.NotModified) {
				//If the data was not modified then we don't need to do anything as we should already have the same data
				if (Logging.Enabled) Log.d(Logging.TAG,"OnGotFixture: Not Modified");
			} else {
				fc.setRounds(args.rounds);
				this.refreshFixturesGui();
				// Cleared only after the redraw, so this load still gets the full rebuild and
				// later ones only update.
				shouldInitFixture = false;				
			}
		}
	}
	
	
}
