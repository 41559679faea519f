/*
 * Shows today's live matches in an expandable list grouped by league, with an optional list of
 * recent match events below it. Data arrives by one of two paths. When push is off, a service
 * reached through LiveServiceMgr calls liveCallback, which hops to the UI thread. When push is on,
 * a one-minute timer starts a LiveRetriever that answers through OnGotLiveMatches. Both paths end
 * in processNewLiveMatchesUpdate, which reloads LiveAdapter from CurrentData, refreshes the events
 * adapter and re-applies the collapsed leagues kept in ScoreDB. onPause saves that collapsed
 * state, cancels the timer and detaches the callback, and onResume reverses these steps; menu
 * choices go through applyMenuChoice, which updates CurrentData, ScoreDB and PushController
 * together.
 */
package com.pridato.fotmob.gui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridato.data.League;
import com.pridato.data.LeagueMatches;
import com.pridato.data.Match;
import com.pridato.data.Team;
import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.gui.adapters.LiveAdapter;
import com.pridato.fotmob.gui.adapters.LiveFooterAdapter;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmob.services.ILiveDataCallback;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.fotmob.util.LiveServiceMgr;
import com.pridato.fotmobx.FotMobApp;
import com.pridato.tv2api.LiveEventArgs;
import com.pridato.tv2api.LiveRetriever;
import com.pridato.tv2api.R;
import com.pridato.util.Logging;

import controller.NotificationController;
import controller.PushController;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class Live extends BaseMenuActivity implements AdapterView.OnItemClickListener, LiveRetriever.ILiveCallback {
    public static boolean showLiveTip = true;
    ExpandableListView list;
    /**
     * Created anew by StartMatchTimeUpdater on every resume and cancelled in onPause, so at most
     * one ticking timer exists while the screen is visible.
     */
    private Timer UpdateTimer = null;
    private LiveFooterAdapter lfAdapter;
    /**
     * Set by menu cases 9 and 10; cases 12 to 14 read whatever match was stored by the last of
     * those choices.
     */
    private Match matchClicked;
    /**
     * When true, the next child click only clears this flag instead of opening match facts.
     */
    private boolean cancelContextMenu;
    private LiveAdapter adapter;
    /**
     * ETag of the last accepted LiveRetriever result, handed to the next retriever so an unchanged
     * feed can come back as NotModified and be skipped.
     */
    private String lastETag=null;
    

    /**
     * Both handlers are built when the activity is constructed on the main thread, so anything
     * posted to them runs on the UI thread.
     */
    final Handler mHandler = new Handler();
    final Handler uiThreadCallback = new Handler();

    /**
     * When true, the next UpdateLiveAdapterData posts a full invalidation of the list and then
     * resets this flag.
     */
    private boolean doFullRefresh = false;

    /**
     * refreshData runs first so the adapter holds the new groups. Passing true to
     * updateProgressStatus lets an empty result show the no-matches text, and the collapsed state
     * is restored last because it is applied to each group by position in the freshly loaded
     * adapter.
     */
    private void processNewLiveMatchesUpdate()
    {
		adapter.has_fetched_data = true;
		refreshData(false);
		updateProgressStatus(true);
        RestoreCollapsedState();
	}
    
    /**
     * Binder callback from the live service; its methods run off the UI thread, so each one only
     * posts work to uiThreadCallback and never touches views directly.
     */
    private ILiveDataCallback liveCallback = new ILiveDataCallback.Stub() {

		@Override
		public void serviceStatusChanged() throws RemoteException {
			if (Logging.Enabled)
				Log.d("Live", "serviceStarted");
			uiThreadCallback.post(new Runnable(){
				@Override
				public void run() {
						updateServiceStatus();	
					
				}
			});
			
		}

        @Override
        public void onDataUpdated() throws RemoteException {
        	if (Logging.Enabled)
        		Log.d("Live", "onDataUpdated");
			uiThreadCallback.post(new Runnable() {
           		public void run() {
           			processNewLiveMatchesUpdate();
           		}
           	});                    

        }};

    @Override
    protected String getChannelID() {
    	return "CHANNEL_ID_PLACEHOLDER";
    }
    
	@Override
	public void initializeActivity()
    {
    	super.initializeActivity();
    	ImageButton img = (ImageButton)findViewById(R.id.flag);
    	if (img != null)
		{
    		img.setImageResource(R.drawable.ico_more_48);
    		// The league-selector button is shown only when the service locator allows toggling
    		// live leagues; the click listener is attached either way.
    		if (((FotMobApp)getApplication()).getServiceLocator().canToggleLiveLeagues()) img.setVisibility(View.VISIBLE);
			img.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				showAddRemoveLeagues();
			}
		
			});
		}
    	TextView title = (TextView)findViewById(R.id.leagueTitle);
    	title.setText(getString(R.string.live_matches));
    	// Builds with logging enabled overwrite the title so they can be told apart on screen.
    	if (Logging.Enabled)
    		title.setText("Debug version");
    	
    	ImageButton moreButton = (ImageButton)findViewById(R.id.more);
    	if (moreButton != null)
    	{
    		moreButton.setVisibility(View.GONE);
    	}
    	
    	ImageButton btnAction = (ImageButton)findViewById(R.id.doaction);
    	// The action button stays invisible, but its listener still toggles the live service
    	// poller.
    	btnAction.setVisibility(View.INVISIBLE);
    	btnAction.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				toggleLiveServicePoller();
				
			}
    	});
    	
    }
    
    public void updateServiceStatus()
    {
    	ImageButton button = (ImageButton)findViewById(R.id.doaction);
    	if (Logging.Enabled)
    		Log.d("Live", "Is service running=" + CurrentData.isServiceRunning);
    	
    	if (!CurrentData.isServiceRunning)
    	{
    		isPushEnabled();
    	}
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	updateGUIWithOrientation(newConfig);
    }

	private void updateGUIWithOrientation(Configuration newConfig) {
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Log.e("Live", "onCreate");
        setContentView(R.layout.test);
        
        // Shared flag that other code can read to see whether this window is in front; set here
        // and in onResume, cleared in onPause.
        CurrentData.LiveWindowOpen = true;
        
        // When launched from a notification, the intent carries the NotificationController bundle,
        // and the notifications already sent are cleared.
        if (getIntent() != null && getIntent().getExtras() != null &&
        		getIntent().getExtras().getBundle(NotificationController.bundleName) != null)
        	NotificationController.cancelSentNotifications(this);
        
        // Applies the stored show or hide setting of the events list before the lists are set up.
        updateLastEvents();
        
        
        list = (ExpandableListView)findViewById(R.id.live_list_root);
        list.setGroupIndicator(null);
        // When the locator forbids collapsing, every collapse is undone at once by re-expanding
        // the same group, so all leagues stay open.
        if (!((FotMobApp) getApplication()).getServiceLocator().canExpandLiveLeagues())
        	list.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener(){

				@Override
				public void onGroupCollapse(int groupPosition) {
					list.expandGroup(groupPosition);
					
				}
        		
        	});
        
        ListView listEvents = (ListView)findViewById(R.id.live_list_events);
        if (((FotMobApp) getApplication()).getServiceLocator().showContextMenuInLiveWindow())
        	list.setOnCreateContextMenuListener(this);
       
        // The events list fills from the bottom of its view.
        listEvents.setStackFromBottom(true);
        listEvents.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LiveFooterAdapter adapter = (LiveFooterAdapter)parent.getAdapter();
				Match.MatchEvent me = (Match.MatchEvent) adapter.getItem(position);
	        	
	        	if (me != null)
	        	{ 
	        		// Event match IDs are numeric strings; zero or negative means there are no
	        		// match facts to open, so a toast is shown instead.
	        		if (Integer.parseInt(me.matchID) <= 0)
	        		{
	                    Toast.makeText(Live.this, getString(R.string.no_match_facts_available), Toast.LENGTH_LONG).show();
	        		}
	        		else
	        		{
	        			// MatchFacts takes its input from static fields rather than intent extras,
	        			// so they must be set before the activity starts.
	        			MatchFacts.matchID = me.matchID + "";
		               Intent i = new Intent(Live.this, MatchFacts.class);
		               startActivity(i);
	        		}
	                
	        	}
			}
        	
        });
        
        adapter = new LiveAdapter(this);
        adapter.setFilterLeagues(((FotMobApp) getApplication()).getServiceLocator().canToggleLiveLeagues());
        adapter.showFlagAndTableIcon = ((FotMobApp) getApplication()).getServiceLocator().showFlagsAndIconsInLiveGroups();
        
        // Loads the matches and posts an expand of every group; the post runs after setAdapter on
        // the next line, so expandGroup acts on the attached adapter.
        UpdateLiveAdapterData(true);
        list.setAdapter((ExpandableListAdapter) adapter);
        
        // Checked right after the first load: with no groups yet, the no-matches panel is shown
        // with its layout text until data is fetched.
        if (adapter.getGroupCount() == 0)
        {
        	findViewById(R.id.pnlNoMatches).setVisibility(View.VISIBLE);
        	
        }

        lfAdapter = new LiveFooterAdapter(this);
        listEvents.setAdapter(lfAdapter);
        listEvents.setSelection(0);
        
        adapter.timeZoneDiff = ScoreDB.getDB().getTimezone();
        // The polling service is used only when push is off; the inner test also honours a user
        // who stopped the application.
        if (!isPushEnabled())
        {
	        
    		LiveServiceMgr mgr = LiveServiceMgr.getLastMgr();
    		if (mgr != null)
    		{
    	        if (!CurrentData.hasUserStoppedApplication && !isPushEnabled())
				{
			        // Binds, listens, then starts, so the callback is registered before the
			        // service can report any data.
			        mgr.bindToService();
			        mgr.addListener(liveCallback);
			        mgr.startService();
			        
			        // If the manager already holds data, the events list is filled now instead of
			        // waiting for the first onDataUpdated.
			        adapter.has_fetched_data = mgr.hasFetchedData(); 
			        if (mgr.hasFetchedData())
			        {
			        	if (Logging.Enabled)
			        		Log.d("Live", "HasFetched = true");
			        	lfAdapter.refresh();
			        	listEvents.setSelection(0);
			        }
				}
    		}
    		else
    		{
    			// Without a manager there is no data source, so the user gets a one-button alert
    			// asking for a restart.
    			Log.e("Live", "LiveServiceMgr is null! Can't get data!");
    			AlertDialog.Builder alert = new AlertDialog.Builder(this);
    			alert.setTitle("LiveService Error");
    			alert.setMessage("Unable to connect to the LiveServiceMgr. Please restart the application and try again");
    			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
    				
    			});
    			alert.show();
    		}
        }
        
        list.setOnChildClickListener(new ExpandableListView.OnChildClickListener () {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				
				// A click that arrives while cancelContextMenu is set is consumed without opening
				// match facts.
				if (cancelContextMenu)
				{
					cancelContextMenu = false;
				}
				else
				{
					if (Logging.Enabled)
						Log.d("FotMob", "Clicked match facts child");
	            	Match m = (Match)adapter.getChild(groupPosition, childPosition);
	            	
	            	// An empty match-facts ID means the match has no facts page, so only a toast
	            	// is shown.
	            	MatchFacts.matchID = m.getMatchFactsId();
	            	if (MatchFacts.matchID.equals(""))
	            	{
	                    Toast.makeText(Live.this, getString(R.string.no_match_facts_available), Toast.LENGTH_LONG).show();
	                }
	            	else
	            	{
	                   MatchFacts.simpleMatch = m.SimpleMatch;
	                   MatchFacts.caption = m.HomeTeam.getName()+ " - " + m.AwayTeam.getName();
	                   Intent i = new Intent(Live.this, MatchFacts.class);
	                   startActivity(i);
	            	}
				}
				// Always consumes the click.
				return true;
			}
        	
        });
        
        GuiUtils.setFotMobSelector(list);
        GuiUtils.setFotMobSelector(listEvents);
        
        list.requestFocus();

        updateGUIWithOrientation(getResources().getConfiguration());
        
        
    }

    private boolean isPushEnabled() {
		return ((FotMobApp) getApplication()).isPushEnabled();
	}

	/**
	 * Copies the subscription status and the live matches from CurrentData into the adapter. With
	 * expandGroups set, the expand loop is posted, so it runs later on the UI thread and uses the
	 * group count at that time.
	 */
	private void UpdateLiveAdapterData(boolean expandGroups) {
		adapter.subscribing = CurrentData.HasValidSubscription();
		adapter.setLiveMatchesData(CurrentData.getLiveMatches());
		
    	if (expandGroups)
    	{
			CurrentData.firstTimeLiveIsOpened = false;
			uiThreadCallback.post(new Runnable(){

				@Override
				public void run() {
					
					for (int i = 0; i < adapter.getGroupCount(); i++)
					{
						LeagueMatches item = (LeagueMatches)adapter.getItem(i);
						Logging.Info("Expand: " + i + " since all should be expanded");
							list.expandGroup(i);
					}
					
				}
				
			});

    	}
    	// Invalidation is posted as well, so it runs after the new data has been set.
    	if (doFullRefresh)
    		uiThreadCallback.post(new Runnable(){
				@Override
				public void run() {
					adapter.notifyDataSetInvalidated();
					doFullRefresh = false;
				}
    		
    		});
    		
	}

	public void updateCaption() {
		String caption = MessageFormat.format(getString(R.string.live_caption), new Date().toLocaleString());
	}
    
    /**
     * Reattaches the callback to the current manager and, if data is already there, fills the
     * events list at once; onResume calls this after pollNow.
     */
    public void addServiceListener()
    {
    	LiveServiceMgr mgr = LiveServiceMgr.getLastMgr();
    	if (mgr != null)
    	{
    		mgr.addListener(liveCallback);
    		if (mgr.hasFetchedData())
    		{
    	        ListView listEvents = (ListView)findViewById(R.id.live_list_events);
    	        lfAdapter.refresh();
    	        listEvents.setSelection(0);
    		}
    	}
    }
    
    /**
     * Detaches the callback from the current manager if one exists; called from both onPause and
     * onDestroy.
     */
    public void removeServiceListener()
    {
    	LiveServiceMgr mgr = LiveServiceMgr.getLastMgr();
    	if (mgr != null)
    		mgr.removeListener(liveCallback);
    }
    
    @Override
    public void onDestroy()
    {
    	if (Logging.Enabled) Log.d("Live", "onDestroy");
    	removeServiceListener();
    	super.onDestroy();
    }
    
    @Override
    public void onPause()
    {
    	   
    	// The open flag is cleared and the minute timer stopped before the manager recalculates
    	// its poll interval.
    	CurrentData.LiveWindowOpen = false;
    	if (UpdateTimer != null)
    		UpdateTimer.cancel();
    	
    	// Must run while the list still shows the user's collapsed groups, before anything reloads
    	// the adapter.
    	StoreCollapsedLeagueIDs();
    	
    	if (Logging.Enabled) Log.d("Live", "onPause");
    	
    	LiveServiceMgr mgr = LiveServiceMgr.getLastMgr();
    	if (mgr != null)
    		mgr.recalculatePollInterval();
    	
    	removeServiceListener();
    	
    	super.onPause();
    }
    
    /**
     * Saves league IDs, not positions, so the state still fits after leagues are added or
     * reordered. Example: groups league 5 expanded and league 8 collapsed store the list
     * containing only 8.
     */
    public void StoreCollapsedLeagueIDs()
    {
        List<Integer> collapsedLeagues = new LinkedList<Integer>();
        
        for (int i = 0; i < adapter.getGroupCount(); i++)
    	{
    		if (!list.isGroupExpanded(i))
    		{
	    		LeagueMatches lm = (LeagueMatches)adapter.getGroup(i);
	    		collapsedLeagues.add(lm.league.Id);
	    		Log.d("FotMob","Collapsed=" + String.valueOf(lm.league.Id));
    		}
    	}
    	ScoreDB sdb = ScoreDB.getDB();
    	sdb.storeLiveCollapsedLeagues(collapsedLeagues);
        
    }
    
    @Override
    public void onResume()
    {
    	  
    	// The notice dialog appears whenever the record is empty; only the two download buttons
    	// store "true", so dismissing it any other way brings it back on the next resume.
    	String ignoreUpdate = ScoreDB.getDB().ReadStringRecord("ignore_update2");
        if (ignoreUpdate.equals(""))
        {
        	AlertDialog dialog = new AlertDialog.Builder(this).create();
        	dialog.setTitle(getString(R.string.app_name));
        	dialog.setMessage("This version will no longer be updated. Please download Soccer Scores - FotMob which is 100% equal to this app, or the Pro version with push notifications");
        	dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Download Soccer Scores", new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					ScoreDB.getDB().StoreStringRecord("ignore_update2", "true");
					Intent in = new Intent(Intent.ACTION_VIEW);
					// Opens the store listing of the other app.
					in.setData(Uri.parse("market://details?id=com.pridato.wc2010"));
					startActivity(in);
				}
        		
        	});
        	
        	dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Download Pro version", new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
					ScoreDB.getDB().StoreStringRecord("ignore_update2", "true");
					Intent in = new Intent(Intent.ACTION_VIEW);
					in.setData(Uri.parse("market://details?id=com.pridato.fotmobpro"));
					startActivity(in);
				}
        		
        	});
        	
        	dialog.show();
        }
        
    	CurrentData.LiveWindowOpen = true;
    	// A fresh timer every resume, since onPause cancels the previous one and a cancelled Timer
    	// cannot be reused.
    	StartMatchTimeUpdater();
    	
    	LiveServiceMgr mgr = LiveServiceMgr.getLastMgr();
    	CurrentData.firstTimeLiveIsOpened = false;
	    // With push on, the service is left alone; live data comes from the timer's LiveRetriever
	    // instead.
	    if (((FotMobApp)getApplication()).isPushEnabled())
	    {
	    	Logging.Info("Push enabled, do nothing");
	    }
	    else
	    {
	        if (mgr != null)
	        {
            	// Asks for an immediate poll, reattaches the callback and redraws from cached data
            	// so the screen is current before the poll answers.
            	mgr.pollNow();
            	addServiceListener();
            	refreshData(false);
	        }
	        else
	        {
	        	// No manager exists here, so one is created and started unless the user stopped
	        	// the application.
	        	if (!CurrentData.hasUserStoppedApplication && !isPushEnabled())
		        {
	        		Logging.Info("******* creating new liveservice, user has enabled poll after push");
	        		LiveServiceMgr newMgr = new LiveServiceMgr(getApplication());
	        		newMgr.bindToService();
	        		newMgr.addListener(liveCallback);
	        		newMgr.startService();
	        		
	        		adapter.has_fetched_data = newMgr.hasFetchedData(); 
	        		if (newMgr.hasFetchedData())
	        		{
	        			if (Logging.Enabled)
	        				Log.d("Live", "HasFetched = true");
	        			lfAdapter.refresh();
	        		}
		        }
	        }
	    }
	    // Collapsed state is re-applied after any refresh above. Passing false to
	    // updateProgressStatus can only hide the no-matches panel, never show the no-matches text.
	    RestoreCollapsedState();
	    updateServiceStatus();
	    updateProgressStatus(false);
	    super.onResume();
    }
    
    /**
     * Fixed-rate schedule with no initial delay and a period of 1*60*1000 = 60000 ms, so the first
     * tick runs at once. Ticks run on the Timer thread and post to mHandler for UI work. Each tick
     * redraws the list so elapsed match minutes advance, and with push on it also starts a
     * LiveRetriever that reports back through OnGotLiveMatches.
     */
    private void StartMatchTimeUpdater()
    {
    	UpdateTimer = new Timer();
		UpdateTimer.scheduleAtFixedRate(new TimerTask() {
		
			@Override
			public void run() {
				mHandler.post(new Runnable() {
		        	   public void run() { 
		        		   if (Logging.Enabled)
		        			   Log.d("FotMob", "Updating time in matches and also livescores if push enabled");
		        		   
		        		   adapter.notifyDataSetChanged();
		        		   if (isPushEnabled())
		        		   {
		        			   new LiveRetriever(((FotMobApp)(getApplication())).getServiceLocator(), Live.this, lastETag);
		        		   }
		        		   
		        		   
		           }});
			}}, 0, 1*60*1000);
    }
    
    /**
     * Any groups hide the panel. An empty list after a fetch shows the panel with the no-matches
     * text. An empty list before any fetch leaves the panel as it is.
     */
    private void updateProgressStatus(boolean hasFetchedData)
    {
		if (adapter.getGroupCount() > 0)
			findViewById(R.id.pnlNoMatches).setVisibility(View.GONE);
		else if (hasFetchedData)
		{
			findViewById(R.id.pnlNoMatches).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.InfoText)).setText(R.string.no_matches_today);
		}
    }
    
    /**
     * Sets every group explicitly: collapsed when its league ID is in the stored set, otherwise
     * expanded. The int ID is boxed for contains, so it compares by value against the stored
     * Integers.
     */
    public void RestoreCollapsedState()
    {
        ScoreDB sdb = ScoreDB.getDB();
        Collection<Integer> collapsedLeagues = sdb.getLiveCollapsedLeagues();
        for (int i = 0; i < adapter.getGroupCount(); i++)
    	{
    		LeagueMatches lm = (LeagueMatches)adapter.getGroup(i);
    		if (collapsedLeagues.contains(lm.league.Id))
    		{
    			Log.d("FotMob","Collapsing=" + i);
    			list.collapseGroup(i);
    		}
    		else
    		{
    			Log.d("FotMob","Expanding=" + i);
    			list.expandGroup(i);
    		}
    	}
    }

    /**
     * Reloads the adapter, refreshes the events list and scrolls it to the first position.
     */
    public void refreshData(boolean expandGroups) {
    	UpdateLiveAdapterData(expandGroups);
        lfAdapter.refresh();
        ListView listEvents = (ListView)findViewById(R.id.live_list_events);
        listEvents.setSelection(0);
        updateCaption();
    }
    

	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Standard items first; the extra items below are added only when live leagues can be
    	// toggled.
    	GuiUtils.populateStandardMenu(menu, this, this);
        
        if (((FotMobApp) getApplication()).getServiceLocator().canToggleLiveLeagues()) {
            // These ids must match the cases in applyMenuChoice. The log item is added only when logging
            // is enabled.
            GuiUtils.addExtraMenuItem(menu, this, GuiUtils.mnuiRemoveNotifications, this.getString(R.string.remove_notifications), 'r', R.drawable.ico_default_whistle_32);
            
            GuiUtils.addExtraMenuItem(menu, this, GuiUtils.mnuiFilterLeagues, this.getString(R.string.show_hide_matches_mnu), 'f', R.drawable.ico_selected_more_48);
            GuiUtils.addExtraMenuItem(menu, this, GuiUtils.mnuiExit, this.getString(R.string.exit), 'e', R.drawable.exit);
            GuiUtils.addExtraMenuItem(menu, this, GuiUtils.mnuiMinimize, this.getString(R.string.minimize_all), 'm', R.drawable.minimize);
        
            if (Logging.Enabled)
            	GuiUtils.addExtraMenuItem(menu, this, GuiUtils.mnuiLog, "Show log", 'm', R.drawable.alert32);
        }

        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The choice is handled here first; the base class sees it only when applyMenuChoice
		// returns false.
		return applyMenuChoice(item) || super.onOptionsItemSelected(item); 
	}
    
    @Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		super.onPrepareOptionsMenu(menu);
		// Always returns true, so the menu is always shown.
		return true;
	}
    
    
    @Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
    		
    	// Registered only when the locator enables context menus. The packed position tells
    	// whether a league header or a match row was long-pressed.
    	ExpandableListView lv = (ExpandableListView)v;
    	long pos = ((ExpandableListView.ExpandableListContextMenuInfo)menuInfo).packedPosition;
    	int groupPosition = ExpandableListView.getPackedPositionGroup(pos);
    	int childPos = ExpandableListView.getPackedPositionChild(pos);
    	
    	if (ExpandableListView.getPackedPositionType(pos) == ExpandableListView.PACKED_POSITION_TYPE_GROUP)
    	{
    		LeagueMatches lm = (LeagueMatches)adapter.getGroup(groupPosition);
    		Drawable dr = GuiUtils.getFlagFromLeagueID(this, lm.league.Id, R.drawable.ball48);
	    	if (Logging.Enabled)
	    		Log.d("FotMob", "Pressed GROUP");
	    	menu.setHeaderTitle(lm.league.Name);
	    	menu.setHeaderIcon(dr);
    		
    		// The table item (id 19) is offered only for full leagues and never for the favorite
    		// grouping.
    		if (!lm.league.SimpleLeague && lm.league.Id != League.FAVORITE_LEAGUE_ID)
    			menu.add(0, 19, 0, getString(R.string.show_table));	
    		
    		// Offers the opposite of the league's current notification state.
    		if (CurrentData.isLeagueToPling(lm.league.Id))
    		{
        		menu.add(0, GuiUtils.mnuiRemoveLeagueToPling, 0, getString(R.string.notifications_off));	
    		}
    		else
    		{
        		menu.add(0, GuiUtils.mnuiAddLeagueToPling, 0, getString(R.string.notifications_on));	
        		
    		}
    		
    		
	    	// Item 11 removes the league; it is kept so it can be disabled below.
	    	MenuItem item = menu.add(0, 11, 0, getString(R.string.remove_league));
	    	HashSet<Integer> favLeagues = CurrentData.getFavoriteLeagues();
			if (!favLeagues.contains(lm.league.Id))
	    		menu.add(0, GuiUtils.mnuiToggleFav, 0, getString(R.string.star_league));	
			else
	    		menu.add(0, GuiUtils.mnuiToggleFav, 0, getString(R.string.unstar_league));
	    		
			// the current league and the special grouping with Id -99 can't be removed
	    	if (CurrentData.current_league.LeagueID == lm.league.Id || lm.league.Id == League.FAVORITE_LEAGUE_ID)
				item.setEnabled(false);
    	}
    	else
    	{
    		
	    	LiveAdapter adap = (LiveAdapter)lv.getExpandableListAdapter();
    		 
	    	Match m = (Match)adap.getChild(groupPosition, childPos);
	    	if (m != null)
	    	{
				// Star items need real team IDs; a zero ID on either side skips both.
				if (m.HomeTeam.getID() != 0 && m.AwayTeam.getID() != 0)
		    	{
			    	menu.setHeaderTitle(R.string.star_desc);
			    	menu.setHeaderIcon(R.drawable.star48);
	    	
			    	menu.add(0, GuiUtils.ToggleHomeStar, 0, GetStarText(m.HomeTeam));	
			    	menu.add(0, GuiUtils.ToggleAwayStar, 0, GetStarText(m.AwayTeam));
		    	}
				
				// The match ID string is parsed to look up its notification state; items 9 and 10
				// are greyed out once the match is finished.
				if (CurrentData.isMatchToPling(Integer.parseInt(m.getId())))				
					menu.add(0, 9, 0, R.string.notifications_off).setEnabled(!m.isFinished());
				else
					menu.add(0, 10, 0, R.string.notifications_on).setEnabled(!m.isFinished());					
					
	    	}
    	    	
    	}
    	
	}

	/**
	 * Picks the unstar text for a team that is already a favorite, otherwise the star text, and
	 * uses the resource as a format with the team name as its argument.
	 */
	private String GetStarText(Team team) {
		String star = getText(R.string.star).toString();
    	String unstar = getText(R.string.unstar).toString();
    	String text;
    	if (CurrentData.isFavTeam(team.getID()))
    		text = String.format(unstar, team.getName());
    	else
    		text = String.format(star, team.getName());
		return text;
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return applyMenuChoice(item) || super.onContextItemSelected(item);
	}
	
	@Override
	public boolean applyMenuChoice(MenuItem item)
	{
    	// Options-menu items carry no menu info, so groupPosition and childPos stay -1; the cases
    	// that use them only come from the context menu.
    	ExpandableListView.ExpandableListContextMenuInfo menuInfo = null;

    	if (item.getMenuInfo() != null)
    		menuInfo = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
    	
    	// for the context menu, it could apply to a group OR
    	// to a child in a group. If it's a group, childPos
    	// returns -1
    	int groupPosition = -1;
    	int childPos = -1;
    	Match child=null;
    	if (menuInfo != null)
    	{
        	long pos = menuInfo.packedPosition;
        	if (ExpandableListView.getPackedPositionType(pos) == ExpandableListView.PACKED_POSITION_TYPE_GROUP)
        	{
        		groupPosition = ExpandableListView.getPackedPositionGroup(pos);
        	} 
        	else
        	{
        		groupPosition = ExpandableListView.getPackedPositionGroup(pos);
            	childPos = ExpandableListView.getPackedPositionChild(pos);
            	
            	// get the object using groupPosition and childPos
            	child = (Match)adapter.getChild(groupPosition, childPos);
        	}
    	}
    	Log.d("FotMob", "itemID = " + String.valueOf(item.getItemId()));
    	switch (item.getItemId()) {
        // Opens the league table with the league ID and a back button; any failure, such as a bad
        // position, is logged and the choice still counts as handled.
        case 19:
			try
			{
				LeagueMatches lm = (LeagueMatches)adapter.getGroup(groupPosition);
				int leagueId = lm.league.Id;
		    	Intent i = new Intent(this, Table.class);
		    	i.putExtra("leagueId", leagueId);
		    	i.putExtra("showBackButton", true);
		    	startActivity(i);
		    	Logging.Info("Showing leaguetable with ID=" + leagueId);
			}
			catch (Exception ex)
			{
				Logging.Error(ex.getMessage());
			}
			return true;
			
    	// Both ids open the league selector for a result.
    	case 7:
    	case GuiUtils.mnuiFilterLeagues:
    		showAddRemoveLeagues();
    		return true;
    		
    	case 8:
    		toggleLiveServicePoller();
    		return true;
           	
    	// When the favorite grouping has notifications on and either team is a favorite, removal
    	// is refused with a toast and nothing changes. Otherwise the match is dropped on the
    	// server and locally, then the list redraws.
    	case 9:
        	matchClicked = (Match)adapter.getChild(groupPosition, childPos);
        	PushController pc = new PushController();
        	if (CurrentData.isLeagueToPling(League.FAVORITE_LEAGUE_ID) && (CurrentData.isFavTeam(matchClicked.HomeTeam.getID()) || CurrentData.isFavTeam(matchClicked.AwayTeam.getID())))
        	{
        		Toast.makeText(this, getString(R.string.turn_off_favorite_league_pling), Toast.LENGTH_LONG).show();
				return true;
        	}
        	pc.RemoveMatch(matchClicked.getId(), this, null);
        	CurrentData.RemoveMatchToPling(Integer.parseInt(matchClicked.getId()));
        	adapter.notifyDataSetChanged();
        	return true;
    	// Subscribes on the server, records the match locally and redraws so the row's
    	// notification state updates.
    	case 10:
    		matchClicked = (Match)adapter.getChild(groupPosition, childPos);
    		pc = new PushController();
        	pc.AddMatch(matchClicked.getId(), this, null);
        	CurrentData.AddMatchToPling(Integer.parseInt(matchClicked.getId()));
        	adapter.notifyDataSetChanged();
        	return true;
    	// Cases 12 to 14 act on matchClicked as last stored by case 9 or 10, not on the
    	// long-pressed row.
    	case 12:
    		if (Logging.Enabled)
    			Log.i("FotMob", "Clicked: " + matchClicked.AwayTeam.getName());
    		RemoveFavouriteTeam(matchClicked.AwayTeam.getID());
    		PushController pushController = new PushController();
    		pushController.removeTeam(matchClicked.AwayTeam.getID() + "", this, null);
    		return true;
    	case 13:
    		if (Logging.Enabled)
    			Log.i("FotMob", "Clicked: " + matchClicked.HomeTeam.getName());
    		AddFavouriteTeam(matchClicked.HomeTeam.getID());
    		pushController = new PushController();
    		pushController.addTeam(matchClicked.HomeTeam.getID() + "", this, null);
    		return true;
    	case 14:
    		if (Logging.Enabled)
    			Log.i("FotMob", "Clicked: " + matchClicked.AwayTeam.getName());
    		pushController = new PushController();
    		pushController.addTeam(matchClicked.AwayTeam.getID() + "", this, null);
    		AddFavouriteTeam(matchClicked.AwayTeam.getID());
    		return true;
    	// Drops the league's notifications locally and on the server, redraws, and updates the
    	// service's notification visibility. For the favorite grouping it also runs a full
    	// subscription sync.
    	case GuiUtils.mnuiRemoveLeagueToPling:
    		LeagueMatches lm = (LeagueMatches)adapter.getGroup(groupPosition);
    		CurrentData.RemoveLeagueToPling(lm.league.Id);
    		
    		pushController = new PushController();
    		pushController.removeLeague(lm.league.Id, this, null);
    		
    		adapter.notifyDataSetChanged();
    		
    		RefreshNotificationVisibility();
    		
    		if (lm.league.Id == League.FAVORITE_LEAGUE_ID)
    			new PushController().syncSubscriptions((FotMobApp)getApplication());
    		
    		return true;
    	// Mirror of the removal case: records locally, subscribes on the server, redraws and, for
    	// the favorite grouping, runs a full sync.
    	case GuiUtils.mnuiAddLeagueToPling:
    		lm = (LeagueMatches)adapter.getGroup(groupPosition);
    		CurrentData.AddLeagueToPling(lm.league.Id);
    		
    		pushController = new PushController();
    		pushController.addLeague(lm.league.Id, this, null);
    		
    		adapter.notifyDataSetChanged();
    		
    		RefreshNotificationVisibility();

        	if (lm.league.Id == League.FAVORITE_LEAGUE_ID)
        		new PushController().syncSubscriptions((FotMobApp)getApplication());
    		return true;
    		
    	// Flips the stored hide flag, then re-applies it to the events list.
    	case 20:
    		toggleShowLastEvents();
    		updateLastEvents();
    		return true;
    		
    	// Stops the polling service and closes this screen.
    	case GuiUtils.mnuiExit:
    		//Stop service and quit
    		stopLiveService();
    		Toast.makeText(this, R.string.stop_score_poll, Toast.LENGTH_SHORT).show();
    		finish();
    		return true;
    		
    	// Collapses every league; the new state is saved on the next pause.
    	case GuiUtils.mnuiMinimize:
    		for (int i = 0; i < adapter.getGroupCount(); i++)
    			list.collapseGroup(i);
    		return true;
    	// The team's current favorite state decides whether it is starred or unstarred.
    	case GuiUtils.ToggleHomeStar:
    		Match m = (Match)adapter.getChild(groupPosition, childPos);
    		if (CurrentData.isFavTeam(m.HomeTeam.getID()))
    		{
    			new PushController().removeTeam(m.HomeTeam.getID() + "", this, null);
    			RemoveFavouriteTeam(m.HomeTeam.getID());
    		}
    		else
    		{
    			new PushController().addTeam(m.HomeTeam.getID() + "", this, null);
    			AddFavouriteTeam(m.HomeTeam.getID());
    		}
    		return true;

    	case GuiUtils.ToggleAwayStar:
    		m = (Match)adapter.getChild(groupPosition, childPos);
    		if (CurrentData.isFavTeam(m.AwayTeam.getID()))
    		{
    			new PushController().removeTeam(m.AwayTeam.getID() + "", this, null);
    			RemoveFavouriteTeam(m.AwayTeam.getID());
    		}
    		else
    		{
    			new PushController().addTeam(m.AwayTeam.getID() + "", this, null);
    			AddFavouriteTeam(m.AwayTeam.getID());
    		}
    		return true;
    	// Turns off the league's notifications, adds it to the persisted exclude list, then
    	// rebuilds the adapter so the league disappears.
    	case 11:
    		lm = (LeagueMatches)adapter.getGroup(groupPosition);
    		CurrentData.RemoveLeagueToPling(lm.league.Id);
    		
    		new PushController().removeLeague(lm.league.Id, this, null);
    		
    		CurrentData.LeaguesToExclude.add(lm.league.Id);
    		CurrentData.SetLeaguesToExclude(CurrentData.LeaguesToExclude, true);
    		Toast.makeText(this, "Removed league: " + lm.league.Name, Toast.LENGTH_LONG).show();
    		createNewAdapterAndResetLiveList();
    		return true;
    	case GuiUtils.mnuiToggleFav:
    		LeagueMatches l = (LeagueMatches)adapter.getGroup(groupPosition);
    		toggleLeagueStar(l.league.Id);
    		return true;
    	// Clears match and league notifications in memory and in storage, redraws, updates
    	// notification visibility and resyncs the server subscriptions so both sides agree.
    	case GuiUtils.mnuiRemoveNotifications:
    		CurrentData.MatchesToPling.clear();
    		CurrentData.StoresMatchToPling();
    		if (CurrentData.LeaguesToPling != null)
    			CurrentData.LeaguesToPling.clear();
    		ScoreDB.getDB().StoreLeaguesToPling(null);
    		adapter.notifyDataSetChanged();
    	    LiveServiceMgr mgr = LiveServiceMgr.getLastMgr();
    	    if (mgr != null)
    	    	mgr.UpdateNotificationVisibility();
    	    
    	    new PushController().syncSubscriptions((FotMobApp)getApplication());
    	
    		return true;
    		
    	case GuiUtils.mnuiLog:
    		//Show test push activity
    		Intent pi = new Intent(this, PushAuthorization.class);
    		this.startActivity(pi);
    		return true;
    	}
    	
    	// Ids not handled above go to the base menu handling.
    	return super.applyMenuChoice(item);
	}
	
	/**
	 * Binds before stopping so the manager has a connection to stop; any failure is only logged.
	 */
	private void stopLiveService()
	{
		LiveServiceMgr mgr = LiveServiceMgr.getLastMgr();
        if (mgr != null)
        {
        	mgr.bindToService();
                    
            try {
            	Logging.Info("***** Removing callback from live, stopAndUnbindService");
            	mgr.stopAndUnbindService();
            } catch (Exception e) {
            	Log.e("FotMob", "Could not stop service", e);
            }
        }
	}
	
	/**
	 * Starring also adds the league to the live include list, skipping duplicates, and subscribes
	 * it. Unstarring unsubscribes but leaves the include list as it is. Both paths save the
	 * favorites and re-filter the adapter.
	 */
	private void toggleLeagueStar(int leagueID) {
    	
		HashSet<Integer> favLeagues = CurrentData.getFavoriteLeagues();
		if (!favLeagues.contains(leagueID))
		{
			//Also make sure the league is in the live include list as we star it!
			Vector<Integer> liveLeagueList = ScoreDB.getDB().getLiveLeagueIncludeList();
    		
    		favLeagues.add(leagueID);
    		
    		//make sure league is included 
    		if (!liveLeagueList.contains(leagueID)) 
    			liveLeagueList.add(leagueID);
    		
    		new PushController().addLeague(leagueID, this, null);
    		ScoreDB.getDB().setLiveLeagueIncludeList(liveLeagueList);
		}
		else
		{
			new PushController().removeLeague(leagueID, this, null);
			favLeagues.remove(leagueID);
		}
		CurrentData.storeFavoriteLeagues(favLeagues);
		adapter.DoFilterLeagues();
	}

	private void RefreshNotificationVisibility()
	{
		LiveServiceMgr mgr = LiveServiceMgr.getLastMgr();
    	if (mgr != null)
    		mgr.UpdateNotificationVisibility();
	}

	/**
	 * Subscribes the team, adds it to the cached favorites, persists the whole cached list and
	 * redraws the adapter.
	 */
	private void AddFavouriteTeam(int id) {
		new PushController().addTeam(id + "", this, null);
		CurrentData.addFavouriteTeamID(id);
		ScoreDB.getDB().setFavTeamList(CurrentData.getFavTeamListInCache());
		adapter.refresh();
	}

	/**
	 * Reverse of AddFavouriteTeam: unsubscribes, removes from the cache, persists the list and
	 * redraws.
	 */
	private void RemoveFavouriteTeam(int id) {
		new PushController().removeTeam(id + "", this, null);
		CurrentData.removeFavouriteTeamID(id);
		ScoreDB.getDB().setFavTeamList(CurrentData.getFavTeamListInCache());
		adapter.refresh();
	}

	/**
	 * A missing record reads as empty and counts as hidden, so the events list is hidden by
	 * default. parseBoolean gives true only for "true" in any case; any other stored text shows
	 * the list.
	 */
	private void updateLastEvents() {
		
		String b = ScoreDB.getDB().ReadStringRecord("hide_last_events");
        boolean hide;
        if (b.equals(""))
        	hide = true;
        else
        	hide= Boolean.parseBoolean(b);
        
        if (Logging.Enabled)
        	Log.d("FotMob", "Hide last events=" + hide);
        if (hide)
        	findViewById(R.id.live_list_events).setVisibility(View.GONE);
        else
        	findViewById(R.id.live_list_events).setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Uses the same default as updateLastEvents: an empty record means hidden, so the first toggle
	 * stores "false" and the list becomes visible.
	 */
	private void toggleShowLastEvents() {
		String b = ScoreDB.getDB().ReadStringRecord("hide_last_events");
        boolean hide;
        if (b.equals(""))
        	hide = true;
        else
        	hide= Boolean.parseBoolean(b);
        
        ScoreDB.getDB().StoreStringRecord("hide_last_events", ((Boolean)!hide).toString());
		
	}
	
	/**
	 * Uses the shared running flag to decide whether to stop or start the service. Starting
	 * repeats the bind, listen and start order from onCreate. Without a manager, only the status
	 * is refreshed.
	 */
	private void toggleLiveServicePoller()
    {
		LiveServiceMgr mgr = LiveServiceMgr.getLastMgr();
        if (mgr != null)
        {
            if (CurrentData.isServiceRunning)
            {
                try {
                	mgr.stopAndUnbindService();
                } catch (Exception e) {
                	if (Logging.Enabled)
                		Log.e("FotMob", "Could not stop service", e);
                }
                Toast.makeText(this, R.string.stop_score_poll, Toast.LENGTH_SHORT).show();
            }
            else
            {
            	mgr.bindToService();
                mgr.addListener(liveCallback);
                mgr.startService();
                adapter.has_fetched_data = mgr.hasFetchedData();
                if (mgr.hasFetchedData())
                	lfAdapter.refresh();
                Toast.makeText(this, R.string.start_score_poll, Toast.LENGTH_SHORT).show();
            }
        }
        updateServiceStatus();
    }
	
	/**
	 * Hides the no-matches panel first; request 1001 comes back from the league selector and
	 * rebuilds the list for the new league choice.
	 */
	@Override
	protected void onActivityResult(int requestCode, int result, Intent data)
	{
		super.onActivityResult(requestCode, result, data);
		findViewById(R.id.pnlNoMatches).setVisibility(View.GONE);
		
		Log.d("Live", "onActivityResult, result=" + result + ", requestcode =" + requestCode);
		
		switch (requestCode) {
		case 1001:
			createNewAdapterAndResetLiveList();
			break;
			
		default:
			super.onActivityResult(requestCode, result, data);
		}
	}

	/**
	 * Collapsed state is saved from the old adapter before it is replaced, so
	 * RestoreCollapsedState can apply it to the new one. The new adapter gets the same locator
	 * settings as in onCreate.
	 */
	private void createNewAdapterAndResetLiveList() {
		StoreCollapsedLeagueIDs();
		adapter = new LiveAdapter(this);
		adapter.setFilterLeagues(((FotMobApp) getApplication()).getServiceLocator().canToggleLiveLeagues());
		adapter.showFlagAndTableIcon = ((FotMobApp) getApplication()).getServiceLocator().showFlagsAndIconsInLiveGroups();
        
		UpdateLiveAdapterData(false);
	    list.setAdapter((ExpandableListAdapter) adapter);
	    refreshData(false);
	    RestoreCollapsedState();
	}

	/**
	 * Acts only when the click comes from the live adapter. Non-subscribers are sent to a store
	 * search, with an alert if no app can open it. Subscribers who click the last position open
	 * the league selector.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		if (parent.getAdapter() == adapter)
		{
			if (!adapter.subscribing)
			{
				Intent i;
				try
				{
					i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse("market://search?q=pname:com.pridato.fotmobpro"));
					startActivity(i);
				}
				catch (ActivityNotFoundException ex)
				{
					ex.printStackTrace();
					
					AlertDialog dialog = new AlertDialog.Builder(this).create();
					dialog.setTitle("FotMob download");
					dialog.setMessage("Unable to launch market browser. Please go to the Android market manually and search for the FotMob application");
					dialog.setButton("Ok", new DialogInterface.OnClickListener(){
		
						@Override
						public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
						}
						
					});
					dialog.show();
				}
			}
			else if (position == adapter.getCount()-1)
			{
				showAddRemoveLeagues();
			}
		}
	}

	private void showAddRemoveLeagues() {
		Intent i = new Intent(this, LiveLeagueSelector.class);
		startActivityForResult(i, 1001);
	}

	@Override
	protected String getNameOfScreen() {
		return "/live/hendelser";
	}

	/**
	 * An unchanged feed or a download error keeps the current data. Otherwise the new ETag is
	 * stored for the next timer tick, the matches go into CurrentData, and the screen reloads
	 * through the same path as service updates.
	 */
	@Override
	public void OnGotLiveMatches(final LiveEventArgs args) {
		Logging.Info("Got live matches in Live window, PUSH STUFF");
		if (args.NotModified)
		{
			Logging.Info("Not modified");
			return;
		}
		
        if (args.error != null) { 
        	Logging.Error("Error downloading live matches", args.error);
        	return;
        }
        
        lastETag = args.Etag;
        Logging.Info("Just set the matches, no need for anything else as we have push enabled");
    	CurrentData.setLiveMatches(args.matches.leagueMatches);
        
    	
    	processNewLiveMatchesUpdate();
        
	}  
}
