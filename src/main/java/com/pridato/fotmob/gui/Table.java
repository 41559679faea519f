/*
 * Shows a league's standings in a list backed by TableAdapter, fetched asynchronously by
 * TableRetriever, which calls back into OnTableRetrieved. onCreate picks the league from intent
 * extras or CurrentData, wires the list and the sub-league buttons, and starts the first fetch.
 * onResume fetches again when the title header is visible, which marks the table as following the
 * app's current league. Leagues with several sub-tables are paged with prev/next buttons; the
 * chosen index is kept in the static subLeagueIndex and saved per league in CurrentData. Context
 * and option menus toggle favourite and "my team" entries, saving them through CurrentData,
 * ScoreDB and PushController, and tapping a row opens a team screen.
 */
package com.pridato.fotmob.gui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.pridato.data.LeagueTable;
import com.pridato.data.TableLine;
import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.gui.adapters.TableAdapter;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.fotmobx.FotMobApp;
import com.pridato.tv2api.R;
import com.pridato.tv2api.TableEventArgs;
import com.pridato.tv2api.TableRetriever;
import com.pridato.util.Logging;

import controller.PushController;

public class Table extends BaseMenuActivity  implements AdapterView.OnItemClickListener, View.OnClickListener, TableRetriever.ITableCallback{
	
	/**
	 * List position of the row selected by keyboard or trackball; -1 while nothing is selected.
	 */
	int currentlySelected = -1;
	static MenuItem toogleFavorites;
	static MenuItem mnuiSetAsMyTeam;
	private TableAdapter tAdapter;
	/**
	 * Index of the sub-table on display; -1 means none chosen yet. It is static, so every Table
	 * instance reads and writes the same value.
	 */
	static int subLeagueIndex = -1;
	/**
	 * Value of the "ads" extra; -1 marks an embedded table with ads and header turned off.
	 * onResume reads it again each time it runs.
	 */
	int ads = 0;
	/**
	 * Team id of the row last long-pressed, set in onCreateContextMenu and read by menu item 7 and
	 * by finished; -1 until a context menu has been opened.
	 */
	int currentlySelectedTeam = -1;
	/**
	 * League whose table is fetched; onResume compares it with CurrentData.current_league to
	 * decide whether a fetch with a visible progress bar is needed.
	 */
	private int leagueToShow;
	private boolean showingCurrentLeague = true;
	private ProgressBar progressBar;
	private Button next;
	private Button prev;
	
	/**
	 * Overridden to do nothing but log, so ads are not switched here; onPostCreate and onResume
	 * set them from the "ads" extra instead.
	 */
	@Override
	protected void toggleAds() {
		Logging.Info("Ignore toggle ads in tableview since it may be embedded in matchfacts");
	}
		
	@Override
	protected void onResume(){
		super.onResume();
		// Reapplied on every resume because the ads state comes from the launching intent, not
		// from the base class.
		if (ads == -1)
			DisableAds();
		else
			EnableAds();
		LinearLayout lay = (LinearLayout) findViewById(R.id.tableHeader);
		GuiUtils.setBlackGradientHeader(this, lay);

		// The title header's visibility is the test for "current league": onCreate hides that
		// panel when the showBackButton extra is set.
		showingCurrentLeague = findViewById(R.id.titleHeaderPanel).getVisibility() == View.VISIBLE;
		if (Logging.Enabled) Log.d("FotMob Table", "OnResume, currentTable=" + showingCurrentLeague);
		
		if (showingCurrentLeague) {
			// The current league changed since the last fetch, so adopt it and show the progress
			// bar; OnTableRetrieved hides the bar again.
			if (leagueToShow != CurrentData.current_league.LeagueID){
				if (Logging.Enabled) Log.d("FotMob Table", "Updating because leagueToShow changes from= " + leagueToShow + " to " + leagueToShow);
				leagueToShow = CurrentData.current_league.LeagueID;
				
				// Show progress bar, we're getting a table to display
				progressBar = (ProgressBar) findViewById(R.id.progress);
				if (progressBar != null) {
	                 progressBar.setVisibility(View.VISIBLE);
	       		}
				
				ShowTable(leagueToShow);
			
			}else {
				// Same league: refetch without a progress bar; a NotModified reply leaves the list
				// as it is.
				if (Logging.Enabled) Log.d("FotMob Table", "Updating table in the background, leagueid = " + CurrentData.current_league.LeagueID);
				ShowTable(CurrentData.current_league.LeagueID);
			}
		}
			
	}

	/**
	 * Building a TableRetriever starts the fetch; this activity is passed as the callback, so the
	 * result arrives in OnTableRetrieved and no reference is kept.
	 */
	private void ShowTable(int leagueId) {
	    new TableRetriever(leagueId, ((FotMobApp) getApplication()).getServiceLocator(), Table.this, getString(R.string.packagename));		
	}
	
	@Override
	public void initializeActivity() {
		super.initializeActivity();
		
		               	
        // The action button is looked up inside the back-header panel when that panel is visible,
        // otherwise anywhere in the layout.
        LinearLayout lay = (LinearLayout) findViewById(R.id.titleBackHeaderPanel);
        ImageButton btnAction;
        if (lay.getVisibility() == View.VISIBLE){
        	btnAction = (ImageButton) lay.findViewById(R.id.doaction);
        }else{
        	btnAction = (ImageButton) findViewById(R.id.doaction);
         }
        btnAction.setVisibility(View.VISIBLE);
        btnAction.setImageResource(R.drawable.ico_football_48);
    	// leagueToShow is read when the button is clicked, so a league adopted later in onResume
    	// is the one passed to TopScorers.
    	btnAction.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {	
        		Intent i = new Intent(Table.this, TopScorers.class);
        		i.putExtra("leagueId", leagueToShow);
        		startActivity(i);        				
			}
        	
        });
        	
        
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
	    // notice here that we are getting the intent from our current running activity, not creating a new one.
	    super.onPostCreate(savedInstanceState);
	    // onPostCreate runs after onCreate, so this overrides the showingCurrentLeague set there:
	    // -1 sets it false and hides header and ads, and any other value, including the 0 that
	    // getInt returns for a missing key, sets it true. A failure while reading extras is only
	    // logged.
	    if (getIntent() != null && getIntent().getExtras() != null) 
		{
			try{
				if (Logging.Enabled) Log.d("FotMob", "HasExtra");
				ads = getIntent().getExtras().getInt("ads");
				if (ads == -1)
				{
					// show only the table for another league
					showingCurrentLeague  = false;
					if (Logging.Enabled) Log.d("FotMob", "Disable ads and header");
					DisableAds();
					hideHeader();
				}else{
					// show only the table for the currently selected league
					showingCurrentLeague  = true;
					EnableAds();
				}
			}catch (Exception E)
			{
				if (Logging.Enabled) Log.d("FotMob", "Exception reading extras");
			}
		}

	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Logging.Enabled) Log.d("FotMob Table", "OnCreate");

        setContentView(R.layout.table);
        

        LinearLayout layout =(LinearLayout) findViewById(R.id.tableHeader);
        next = (Button)findViewById(R.id.btnTableNext);
        prev = (Button)findViewById(R.id.btnTablePrev);
        // Both buttons share this activity's onClick, which tells them apart by reference.
        next.setOnClickListener(this);
        prev.setOnClickListener(this);
        
        // Opens a bracket page in HtmlWrapper by setting its static url before starting it;
        // UpdateSubLeagueHints shows this button only for leagues that GuiUtils.isWorldCupLeague
        // accepts.
        Button ko = (Button)findViewById(R.id.btnKO);
        ko.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v) {
				HtmlWrapper.url = "http://www.scores-site.example/android/wc2010/bracket.jsp";
        		Intent i = new Intent(Table.this, HtmlWrapper.class);
        		startActivity(i);        				

			}
			
		});
		
		// Defaults to the current league; when extras exist, "leagueId" replaces it and the table
		// is treated as not following the current league.
		leagueToShow = CurrentData.current_league.LeagueID;
		if(getIntent() != null && getIntent().getExtras() != null) 
		{
			try{
				if (Logging.Enabled) Log.d("FotMob", "HasExtra");
				leagueToShow = getIntent().getExtras().getInt("leagueId");
				showingCurrentLeague = false;
				if (Logging.Enabled) Log.d("FotMob", "League ID passed in bundle = " + getIntent().getExtras().getInt("leagueId"));
				
				// Swapping the title panel for the back panel also makes onResume treat this table
				// as not the current league, so it does no further refetching there.
				boolean showBack = getIntent().getExtras().getBoolean("showBackButton");
				if (showBack) {
					findViewById(R.id.titleHeaderPanel).setVisibility(View.GONE);
					findViewById(R.id.titleBackHeaderPanel).setVisibility(View.VISIBLE);
				}
										
				if (Logging.Enabled) Log.d("FotMob", "LeagueId=" + leagueToShow);
			}catch (Exception E)
			{
				if (Logging.Enabled) Log.d("FotMob", "Exception reading extras");
			}
		}else{
			if (Logging.Enabled) Log.d("FotMob", "NO Extras :-(");
			
		}

        // Restores the sub-table last viewed for this league before any result arrives.
        subLeagueIndex = CurrentData.getLastSubLeagueForLeague(leagueToShow);
		final ListView lv = (ListView) findViewById(R.id.table_list_root);
		startInAnimation(lv);
                		
    	// Only allow favoring of teams if favorites are enabled
    	if(((FotMobApp) getApplication()).getServiceLocator().showFavorites())
    	{
    		// Context menus are offered only while favourites are enabled; onCreateContextMenu
    		// checks the same flag again.
    		lv.setOnCreateContextMenuListener(this);
    	}

    		
		lv.setOnItemClickListener(this);
		lv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{
				currentlySelected = position;
			}

			public void onNothingSelected(AdapterView<?> parent)
			{
				currentlySelected = -1;				
			}
		});
	        GuiUtils.setFotMobSelector(lv);		
	        // The adapter starts without data; OnTableRetrieved fills it through setTable.
	        tAdapter = new TableAdapter(this);
		lv.setAdapter(tAdapter);
		
		if (CurrentData.getFavTeamList() != null && !CurrentData.getFavTeamList().equals(""))
		{
		}
		
		if (Logging.Enabled) Log.d("FotMob Table", "Getting league table for league ID= " + leagueToShow + " current table =" + showingCurrentLeague);
		// Initial fetch; onResume, which runs next, may request the same league a second time.
		new TableRetriever(leagueToShow, ((FotMobApp) getApplication()).getServiceLocator(), Table.this, getString(R.string.packagename));
	}
	
	/**
	 * Hides the sub-league bar first and shows it again only for a LeagueTable with more than one
	 * sub-table. Example with 3 sub-tables: index 0 hides prev and labels next with table 1's
	 * name; index 2 hides next and labels prev with table 1's name. INVISIBLE keeps each button's
	 * space in the layout. The title becomes the current sub-table's name.
	 */
	private void UpdateSubLeagueHints(LeagueTable lt){
		LinearLayout subLeagues = (LinearLayout) findViewById(R.id.subLeagues);
		subLeagues.setVisibility(View.GONE);

		if (lt != null && lt.getCount() > 1) {	
			if (subLeagueIndex == -1){
				subLeagueIndex = 0;
			}
			
			if (subLeagueIndex <= 0){
				prev.setVisibility(View.INVISIBLE);
			}else{
				prev.setVisibility(View.VISIBLE);
				prev.setText(lt.tables.elementAt(subLeagueIndex - 1).Name);
			}
			
			if (subLeagueIndex >= lt.getCount() - 1){
				next.setVisibility(View.INVISIBLE);
			}else{
				next.setVisibility(View.VISIBLE);
				next.setText(lt.tables.elementAt(subLeagueIndex + 1).Name);
			}
			
			if (GuiUtils.isWorldCupLeague(leagueToShow)){
				findViewById(R.id.btnKO).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.btnKO).setVisibility(View.GONE);
			}
			
			subLeagues.setVisibility(View.VISIBLE);
			// The bar is given full width and wrapping height each time it is shown.
			ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			subLeagues.setLayoutParams(params);
			setTitle(lt.tables.elementAt(subLeagueIndex).Name);
		}
	}
	
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Adds items 7 (add or remove favourite) and either 9 (clear my team) or 8 (set as my team),
	 * all handled in applyMenuChoice, and remembers the row's team id in currentlySelectedTeam.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	// Only allow favoring of teams if favorites are enabled
    	if(((FotMobApp) getApplication()).getServiceLocator().showFavorites())
    	{
    		ListView lv = (ListView)v;
    		TableAdapter ma = (TableAdapter)lv.getAdapter();
    		TableLine t = ((TableLine)ma.getItem(((AdapterView.AdapterContextMenuInfo)menuInfo).position));
	        if(t != null)
	        {
	        	if(CurrentData.isFavTeam(t.teamId))
	        	{
	        		GuiUtils.addExtraMenuItem(menu, this, 7, this.getString(R.string.remove_from_favorites), 'r', R.drawable.fav64);
	        	}else
	        	{
	        		GuiUtils.addExtraMenuItem(menu, this, 7, this.getString(R.string.add_to_favorite_teams), 'a', R.drawable.fav64);
	        	}
	        	currentlySelectedTeam = t.teamId;        		
	        	if (CurrentData.isMyTeam(t.teamId))
	        	{
		    		mnuiSetAsMyTeam = GuiUtils.addExtraMenuItem(menu, this, 9, this.getString(R.string.clear_my_team), 'm', R.drawable.fav64);
	        	}else{
		    		mnuiSetAsMyTeam = GuiUtils.addExtraMenuItem(menu, this, 8, this.getString(R.string.set_as_myteam), 'm', R.drawable.fav64);
	        	}
	        }
    	}
	
	}
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
	
		// Context and option selections share applyMenuChoice; the base class runs only when it
		// returns false.
		return applyMenuChoice (item) || super.onContextItemSelected(item);
    }
        
    	

	/**
	 * Extra items 26 (choose league) and top scorers are added only while favourites are enabled.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
    	if(!((FotMobApp) getApplication()).getServiceLocator().showFavorites())
    	{
    		return super.onCreateOptionsMenu(menu);		
    	}
    	else
    	{
    		GuiUtils.populateStandardMenu(menu, this, this);
    	    GuiUtils.addExtraMenuItem(menu, this, 26, this.getString(R.string.choose_league), 'r', R.drawable.ico_selected_more_48);
    	    GuiUtils.addExtraMenuItem(menu, this, GuiUtils.mnuiTopscorer, this.getString(R.string.top_scorers), 'e', R.drawable.ico_selected_football_48);
    		return super.onCreateOptionsMenu(menu);
    	}  
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return applyMenuChoice (item) || super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean applyMenuChoice (MenuItem item){
		Logging.Info("Options menu clicked, item ID= " + item.getItemId());
		 switch (item.getItemId())
		 {
		 // When a context menu has set currentlySelectedTeam, that team is toggled; otherwise the
		 // row comes from the item's menu info. Each toggle updates CurrentData, the push
		 // subscription and the stored list in ScoreDB, then redraws the list.
		 case 7: // toogle favorite
			 AdapterView.AdapterContextMenuInfo menuInfo;
			 menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			 if (currentlySelectedTeam != -1)
			 {
				 ListView lv = (ListView) findViewById(R.id.table_list_root);
				    	if(CurrentData.isFavTeam(currentlySelectedTeam))
				     	{
				    		CurrentData.removeFavouriteTeamID(currentlySelectedTeam);
					           new PushController().removeTeam(currentlySelectedTeam + "", this, null);
				     	}
				    	else
				    	{
					    		CurrentData.addFavouriteTeamID(currentlySelectedTeam);
				            new PushController().addTeam(currentlySelectedTeam + "", this, null);
				    	}
						ScoreDB.getDB().setFavTeamList(CurrentData.getFavTeamListInCache());	

				    	((TableAdapter)lv.getAdapter()).refresh();		
						return true;
			 }

		 	 // With no menu info there is no row to toggle, so the selection is just consumed.
		 	 if(item.getMenuInfo() == null)
		 	 {
		 		 return true;
		 	 }
		 	 ListView lv = (ListView) findViewById(R.id.table_list_root);
			 TableAdapter ta = (TableAdapter) lv.getAdapter();
		 	 menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		 	TableLine t = (TableLine)ta.getItem(menuInfo.position);
		    	if(CurrentData.isFavTeam(t.teamId ))
		     	{
			    		CurrentData.removeFavouriteTeamID( t.teamId );
				           new PushController().removeTeam(t.teamId + "", this, null);
		     	}
		    	else
		    	{
			    		CurrentData.addFavouriteTeamID(t.teamId);
			            new PushController().addTeam(t.teamId + "", this, null);
			    	}
					ScoreDB.getDB().setFavTeamList(CurrentData.getFavTeamListInCache());

		    	((TableAdapter)lv.getAdapter()).refresh();		
				 return true;
			// Rows with team id -1 are skipped; otherwise the team is subscribed for push and
			// stored as my team for leagueToShow.
			case 8: // set a new team as default team
				 AdapterView.AdapterContextMenuInfo menuInfo2 = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
				 ListView lv2 = (ListView) findViewById(R.id.table_list_root);
				 TableAdapter ta2 = (TableAdapter) lv2.getAdapter();
				 TableLine t2 = (TableLine)ta2.getItem(menuInfo2.position);
				 if (Logging.Enabled) Log.d("FotMob", "Storing my team: " + t2.teamId);

				if (t2.teamId != -1)
				{
					if (Logging.Enabled) Log.i("FotMob", "Setting my team: " + t2.teamId + " in league " + leagueToShow);
					lv2 = (ListView) findViewById(R.id.table_list_root);
					new PushController().addTeam(t2.teamId + "", this, null);
					
					CurrentData.addToMyTeam(t2.teamId , leagueToShow);
					((TableAdapter)lv2.getAdapter()).refresh();
				}
				return true;
			// The league's my-team entry is cleared even for a row with id -1; only the push
			// removal needs a valid id.
			case 9: // clear selected team, so that no team is displayed as favorite team in this league
				 AdapterView.AdapterContextMenuInfo menuInfo3 = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
				 ListView lv3 = (ListView) findViewById(R.id.table_list_root);
				 TableAdapter ta3 = (TableAdapter) lv3.getAdapter();
				 TableLine t3 = (TableLine)ta3.getItem(menuInfo3.position);
				if (t3.teamId != -1)
				{
					new PushController().removeTeam(t3.teamId + "", this, null);	
				}
				
				CurrentData.removeFromMyTeamByLeague(leagueToShow);

				lv3 = (ListView) findViewById(R.id.table_list_root);
				((TableAdapter)lv3.getAdapter()).refresh();
				return true;
			case 26: // Choose league
				showSelectLeagues();
				return true;
			case GuiUtils.mnuiTopscorer: // Top Scorers
											
				Intent i = new Intent(this, TopScorers.class);
				i.putExtra("leagueId", leagueToShow);
        		startActivity(i);        				

				return true;
		 }
		 // Any id not handled here, including the standard menu items, goes to the base class.
		 return super.applyMenuChoice(item);
		
	}

	/**
	 * Removes the list's key listener, then opens the tapped team; a null row is only logged.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{			
		ListView lv = (ListView) findViewById(R.id.table_list_root);
		lv.setOnKeyListener(null);
		if (Logging.Enabled) Log.d("FotMob", "Clicked table " + tAdapter.getItem(position));
		TableLine tl = ((TableLine)tAdapter.getItem(position));
		
		if (tl == null)
		{
			if (Logging.Enabled) Log.d("FotMob", "Got no data from "+ position);
		}else{
			ShowMyTeamView(leagueToShow, tl.teamId);
		}
	}
	
	/**
	 * MyTeam receives both ids as extras; TeamFixtures instead gets them through static fields set
	 * before it starts, and its intent has no extras, so it keeps its header.
	 */
	public void ShowMyTeamView(int leagueId, int teamID)
	{
		if(((FotMobApp) getApplication()).getServiceLocator().showMyTeam())
		{
			Intent i = new Intent(this, com.pridato.fotmob.gui.MyTeam.class);
			i.putExtra("leagueid", leagueId);
			i.putExtra("teamid", teamID);
			startActivity(i);
		}
        else
        {
      		Intent i = new Intent(this, com.pridato.fotmob.gui.TeamFixtures.class);
      		TeamFixtures.teamID = teamID;
      		TeamFixtures.leagueId = leagueId;
    		startActivity(i);
        }
	}
	
	/**
	 * Each row fades in over 50 ms while sliding down from one row height above over 70 ms. The
	 * 0.25 delay staggers row starts by a quarter of the animation's duration.
	 */
	private void startInAnimation(ListView lv) {
	   AnimationSet set = new AnimationSet(true);
	    Animation animation = new AlphaAnimation(0.0f, 1.0f);
	    animation.setDuration(50);
	    set.addAnimation(animation);
	    
	    
	    Animation translate = new TranslateAnimation(
	    	    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
	    	    Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
	    	);
	    
		translate.setDuration(70);
		set.addAnimation(translate);
		LayoutAnimationController controller =
	        new LayoutAnimationController(set, 0.25f);
	    lv.setLayoutAnimation(controller);
	}

	/**
	 * Steps the sub-table index, shows that sub-table, refreshes the button labels and saves the
	 * index for this league. The buttons are hidden at either end, so a step normally stays inside
	 * the range.
	 */
	public void onClick(View v) {
		if (v == next){
			subLeagueIndex++;
			FilterOnSubLeague(subLeagueIndex);
			UpdateSubLeagueHints(tAdapter.getLeagueTable());
			CurrentData.updateLastSubLeague(leagueToShow, subLeagueIndex);
		} else if (v == prev){
			subLeagueIndex--;
			FilterOnSubLeague(subLeagueIndex);
			UpdateSubLeagueHints(tAdapter.getLeagueTable());
			CurrentData.updateLastSubLeague(leagueToShow, subLeagueIndex);
		}
		
	}

	/**
	 * Clamps into the available sub-tables, e.g. with 3 tables, 5 becomes 2 and -1 becomes 0. Does
	 * nothing until a table has been delivered to the adapter.
	 */
	private void FilterOnSubLeague(int index) {
		if (tAdapter.getLeagueTable() != null){
			if (index < 0){
				tAdapter.setTableIndex(0);
			} else if (index >= tAdapter.getLeagueTable().tables.size()){
				tAdapter.setTableIndex(tAdapter.getLeagueTable().tables.size() - 1);
			} else {
				tAdapter.setTableIndex(index);
			}
			tAdapter.notifyDataSetChanged();
		}		
	}
	
	/**
	 * Opens the team view for the team last long-pressed.
	 */
	public void finished ()
	{
		ShowMyTeamView(leagueToShow, currentlySelectedTeam);		
	}

	/**
	 * The progress bar is hidden whatever the result; on error the previous table stays in place.
	 */
	public void OnTableRetrieved(TableEventArgs args) {
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);
		if (progressBar != null) {
             progressBar.setVisibility(View.GONE);
   		}
		
		if (args.error != null){
			Log.d("FotMob", "Error retrieving table: " + args.error.getMessage());
			
		}else{
			// A NotModified reply skips every update below.
			if (!args.NotModified) {
				if (args.leagueTable != null){
					this.setTitle(args.leagueTable.LeagueName);
					tAdapter.setTable(args.leagueTable);
					tAdapter.notifyDataSetChanged();
					// If there was a table then we got leagueTable
					// Use the last selected sub league
					// If that is outside of the range (league temporarily has only one table)
					// revert to the first sub league
					subLeagueIndex = CurrentData.getLastSubLeagueForLeague(leagueToShow);
					// A saved index past the end falls back to 0, e.g. a saved 2 when the table
					// now has a single sub-table.
					if (subLeagueIndex < 0 || subLeagueIndex > args.leagueTable.getCount() - 1){
						subLeagueIndex = 0;
					}
				}
				// Runs even when no table came back: the hints then hide the bar, and filtering
				// applies to the adapter's previous table.
				UpdateSubLeagueHints(args.leagueTable);
				FilterOnSubLeague(subLeagueIndex);
			}
		}
	}

}
