/*
 * Hosts the app's bottom tab bar and a flippable main menu, and builds the tabs in onCreate in one
 * of two orders chosen by the service locator (news first or live scores first). onCreate also
 * sizes the menu icons from the screen density, runs the subscription or ad checks, parses the
 * favourite team list, opens match facts when a notification launched the activity, and may open
 * league selection on a first run. onNewIntent repeats the notification handling for later
 * launches. onResume keeps the title, theme and ad state in step with the static data in
 * CurrentData and ScoreDB. The flip methods move two ViewFlippers, root and details, between menu
 * pages.
 */
package com.pridato.fotmobx;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.pridato.com.fotmobparser.FotMobDataLocation;
import com.pridato.fotmob.api.ReportIdNotFound;
import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.data.DataLocation;
import com.pridato.fotmob.gui.AvailableLeagues;
import com.pridato.fotmob.gui.BaseMenuActivity;
import com.pridato.fotmob.gui.BaseMenuActivityGroup;
import com.pridato.fotmob.gui.CategoryNewsViewer;
import com.pridato.fotmob.gui.FixturesByDate;
import com.pridato.fotmob.gui.HtmlWrapper;
import com.pridato.fotmob.gui.Live;
import com.pridato.fotmob.gui.MatchFacts;
import com.pridato.fotmob.gui.NavigationTouchListener;
import com.pridato.fotmob.gui.RssScreen;
import com.pridato.fotmob.gui.Settings;
import com.pridato.fotmob.gui.Table;
import com.pridato.fotmob.gui.ThemeSelector;
import com.pridato.fotmob.gui.TopScorers;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmob.util.CheckSubscription;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.fotmob.util.IAdInterface;
import com.pridato.fotmob.util.LiveServiceMgr;
import com.pridato.fotmob.util.SubscriptionStatus;
import com.pridato.fotmob.util.ThemeResolver;
import com.pridato.fotmob.util.WebMessageParser;
import com.pridato.fotmob.widget.TabHost;
import com.pridato.util.Logging;

import controller.FavoriteTeamsController;
import controller.NotificationController;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements OnItemClickListener so one onItemClick serves both menu grids; it tells them apart by
 * comparing the clicked AdapterView with the myGrid view.
 */
public class MainScreen extends BaseMenuActivityGroup implements AdapterView.OnItemClickListener, IAdInterface{

	public static final String UPDATE_UI_ACTION = "com.google.ctp.UPDATE_UI";
	public static final String AUTH_PERMISSION_ACTION = "com.google.ctp.AUTH_PERMISSION";
	
	/**
	 * Read only by runInUIThread; while it is null, that runnable just dismisses the progress
	 * dialog.
	 */
	private WebMessageParser m_parser;

	/**
	 * Logged by showErrorInGuiThread; it starts empty so the log line never shows null.
	 */
	private String lastErrorMessage = "";
	/**
	 * Dismissed by both UI runnables and by onRetainNonConfigurationInstance, each of which checks
	 * it for null first.
	 */
	private ProgressDialog pd;
	private boolean mPendingAuth = false;
	private int mScreenId = -1;
	/**
	 * Process-wide count of instances: onCreate increments it and onDestroy decrements it.
	 */
	private static int instanceCounter = 0;

	/**
	 * Theme last applied by ApplyTheme. Starting empty means the first onResume finds it differs
	 * from the resolver's theme and applies one.
	 */
	private String currentTheme = "";
    /**
     * Specs kept from onCreate. ts2 holds the video tab in news-first order and the table tab
     * otherwise; ts4 is the news tab in both orders.
     */
    TabHost.TabSpec ts1;
    TabHost.TabSpec ts2;
    TabHost.TabSpec ts3; 
    TabHost.TabSpec ts4; // news tab
    TabHost.TabSpec ts5;
    TabHost.TabSpec ts6; // more tab
    
    @Override
	public boolean onPrepareOptionsMenu(Menu menu) {
    	
		return super.onPrepareOptionsMenu(menu);
	}

    @Override
    public boolean onContextItemSelected(MenuItem item) {
            // Shared menu handling runs first, and the platform default runs only when that
            // handling declines the item.
            return applyMenuChoice(item) || super.onContextItemSelected(item);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		GuiUtils.populateStandardMenu(menu,this, this);		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return applyMenuChoice(item) || super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean applyMenuChoice(MenuItem item) {
		// Base-class handling wins. Only items it rejects reach the switch, where id 9 is consumed
		// with no action and any other id returns false so the framework default runs.
		if (super.applyMenuChoice(item))
			return true;
		switch (item.getItemId()) {        
        	case 9:
            return true;
		}
		return false;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	/**
	 * Sets the static GuiUtils menu icon size from the screen density: a densityDpi of 120 gives
	 * 24x24, 240 gives 64x64, and any other value leaves the sizes unchanged.
	 */
	public void setDensity()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if(Logging.Enabled)
			Log.d("FotMob", "Density=" +String.valueOf(metrics.density));
		try{
			// densityDpi is looked up by reflection since older platforms lack it
			Field field = metrics.getClass().getDeclaredField("densityDpi");
			int densityValue = field.getInt(metrics);
			if(densityValue==120){
				GuiUtils.menu_icon_x=24;
				GuiUtils.menu_icon_y=24;
			}
			else if(densityValue==240)	{
				GuiUtils.menu_icon_x=64;
				GuiUtils.menu_icon_y=64;
			}
		}
		catch(Exception e){
			// A failed reflection lookup is logged and swallowed, so the icon sizes keep their
			// defaults and onCreate carries on.
			if(Logging.Enabled)
				Log.d("FotMob", "Density not supported. Android 1.5!");
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPostCreate(Bundle icicle) {
	    // Colours the tab titles once the tabs exist. Every title gets the dark-theme primary text
	    // colour first, then the selected title is overwritten with the light-theme colour, so the
	    // order of these two steps matters.
	    super.onPostCreate(icicle);
	    final TabHost tabHost = getTabHost();
	    for (int i = 0; i < tabHost.getTabCount(); i++) {
	    	TextView tv = (TextView)tabHost.getTabView(i).findViewById(R.id.title);
	    	int color = getResources().getColor(android.R.color.primary_text_dark);
        	tv.setTextColor(color);
	    }
	    TextView tv = (TextView)tabHost.getCurrentTabView().findViewById(R.id.title); //for Selected Tab
    	int color = getResources().getColor(android.R.color.primary_text_light);
    	tv.setTextColor(color);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		final TabHost tabHost = getTabHost();
		
		// The same recolouring runs on every tab change, so after each change exactly one title,
		// the current one, has the highlight colour.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {	
			@Override
			public void onTabChanged(String tabId) {
				for (int i = 0; i < tabHost.getTabCount(); i++) {
			    	TextView tv = (TextView)tabHost.getTabView(i).findViewById(R.id.title);
			    	int color = getResources().getColor(android.R.color.primary_text_dark);
		        	tv.setTextColor(color);
			    }
			    TextView tv = (TextView)tabHost.getCurrentTabView().findViewById(R.id.title); //for Selected Tab
		    	int color = getResources().getColor(android.R.color.primary_text_light);
		    	tv.setTextColor(color);
			}
	    	});

		// News-first order is News, Video, Round, Livescore, More; the default order is Livescore,
		// Table, Round, News, More. Tab ids keep their content across both orders except tab2
		// (video or table) and tab4 (CategoryNewsViewer or RssScreen).
		if (((FotMobApp)getApplication()).getServiceLocator().shouldShowNewsFirst()) {
            ts4 = tabHost
            .newTabSpec("tab4")
            .setIndicator(getString(R.string.news), getResources().getDrawable(R.drawable.ico_news_32))
            .setContent(new Intent(this, CategoryNewsViewer.class));
            tabHost.addTab(ts4);

            // The video tab reuses the news viewer, telling it apart with a "video" extra set to
            // true.
            Intent videoIntent = new Intent(this, CategoryNewsViewer.class);
            videoIntent.putExtra("video", true);

            ts2 = tabHost
            .newTabSpec("tab2")
            .setIndicator(getString(R.string.video), getResources().getDrawable(R.drawable.ico_default_videoclip_32))
            .setContent(videoIntent);
            tabHost.addTab(ts2);

            ts3 = tabHost
            .newTabSpec("tab3")
            .setIndicator(getString(R.string.round), getResources().getDrawable(R.drawable.ico_calendar_32))
            .setContent(new Intent(this, FixturesByDate.class));
            tabHost.addTab(ts3);

            ts1 = tabHost
            .newTabSpec("tab1")
            .setIndicator(getString(R.string.livescore), getResources().getDrawable(R.drawable.ico_whistle_32))
            .setContent(new Intent(this, Live.class));
            tabHost.addTab(ts1);

            ts6 = tabHost
            .newTabSpec("tab6")
            .setIndicator(getString(R.string.more), getResources().getDrawable(R.drawable.more_dots64))
            .setContent(new Intent(this, Settings.class));
            tabHost.addTab(ts6);
        }
        else
        {//Display Live Scores first by default
            ts1 = tabHost
                    .newTabSpec("tab1")
                    .setIndicator(getString(R.string.livescore), getResources().getDrawable(R.drawable.ico_whistle_32))
                    .setContent(new Intent(this, Live.class));
            tabHost.addTab(ts1);

            ts2 = tabHost
            .newTabSpec("tab2")
            .setIndicator(getString(R.string.table), getResources().getDrawable(R.drawable.ico_fixtures_32))
            .setContent(new Intent(this, Table.class));
            tabHost.addTab(ts2);

            ts3 = tabHost
            .newTabSpec("tab3")
            .setIndicator(getString(R.string.round), getResources().getDrawable(R.drawable.ico_calendar_32))
            .setContent(new Intent(this, FixturesByDate.class));
            tabHost.addTab(ts3);

            ts4 = tabHost
            .newTabSpec("tab4")
            .setIndicator(getString(R.string.news), getResources().getDrawable(R.drawable.ico_news_32))
            .setContent(new Intent(this, RssScreen.class));
            tabHost.addTab(ts4);

            ts6 = tabHost
            .newTabSpec("tab6")
            .setIndicator(getString(R.string.more), getResources().getDrawable(R.drawable.more_dots64))
            .setContent(new Intent(this, Settings.class));
            tabHost.addTab(ts6);
        }

        // Runs only after all five tabs have been added.
        getTabHost().moveTabsToBottom();

		if(Logging.Enabled)
			Log.d("FotMob",String.valueOf(System.currentTimeMillis()));

		// When logging is on, this dereferences CurrentData.current_league, so that league must
		// already be set by the time the activity is created.
		if(Logging.Enabled)
			Log.d("FotMob","FotMob.onCreate - LeagueID="+String.valueOf(CurrentData.current_league.LeagueID));

		if(Logging.Enabled)
			Log.i("FotMob", "OnCreate");

		setDensity();
			// Runs only when the locator asks for a subscription check. A null or empty device id
			// uploads a report unless ScoreDB records one as already uploaded, and turns ads on
			// for non-pro installs. A present id hands the check to CheckSubscription, with this
			// activity as both context and ad callback.
			if (((FotMobApp)getApplication()).getServiceLocator().shouldCheckSubscription()) {
				String id = DataLocation.getDeviceId();
				Logging.Info("Device ID=" + id);
				if (id == null || id.equals("")) {
					ScoreDB db = ScoreDB.getDB();
					if (!db.getHasUploadedReport()) {
						// Any failure while reporting is ignored, so a reporting problem cannot
						// stop startup.
						try {
							ReportIdNotFound rinf = new ReportIdNotFound();
							rinf.UploadReport("Android id null or empty!");
						} catch (Exception e) {
						}
					}
					if (!CheckSubscription.IsProVersion(this)) {
						db.setShowAds(true);
						enableAds();
					}
				} else {
					CheckSubscription cs = new CheckSubscription();
					cs.Check(this, this, ((FotMobApp)getApplication()).getServiceLocator());
				}
			}

		// The saved favourite team list is parsed at startup by a fresh parser, separate from
		// m_parser.
		WebMessageParser parser = new WebMessageParser();
		String favList = ScoreDB.getDB().getFavTeamList();
		parser.ParseFavouriteTeamList(favList);

		// A launch from a notification carries a bundle under NotificationController.bundleName.
		// Its nid cancels the shown notification, and its matchID goes into the static
		// MatchFacts.matchID, which MatchFacts reads once it opens.
		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle b = getIntent().getExtras().getBundle(NotificationController.bundleName);
			if (b != null) {
				if (Logging.Enabled)
					Log.d("FotMob Main", "Cancelling event: " + b.getInt("nid"));
				NotificationController.cancelSentNotification(MainScreen.this, b.getInt("nid"));

				int matchID = b.getInt("matchID");
				// launch match facts
				MatchFacts.matchID = ""+matchID; 

				String extId = b.getString("extID");
				// An extID equal to "ls_", ignoring case, means no match facts exist: a toast
				// replaces the launch and the live tip is turned off. Otherwise MatchFacts opens
				// only for a positive id; for example, a missing matchID reads as 0 through getInt
				// and opens nothing.
				if (extId != null && extId.equalsIgnoreCase("ls_")) {
					Toast.makeText(MainScreen.this,getString(R.string.no_match_facts_available),Toast.LENGTH_SHORT).show();
					Live.showLiveTip = false;
				} else {
					if (matchID > 0) {
						Intent i = new Intent(this, MatchFacts.class);
						startActivity(i);	
					}
				}	
			}
		}

		// firstTime starts from the app-wide flag, but when extras exist they override it, and an
		// absent key reads as false.
		boolean firstTime = ((FotMobApp)getApplication()).firstTime;
		// The finally block clears the app-wide firstTime flag even when the league lookup throws.
		try {
			instanceCounter++;

			if (getIntent() != null && getIntent().getExtras() != null)
				firstTime = getIntent().getExtras().getBoolean("firstTime");


			ScoreDB db = ScoreDB.getDB();

			// On a normal start the window title becomes the default league's name; if the lookup
			// fails, the error is only logged.
			if (!firstTime) {
				try {
					setTitle(db.selected_leagues.get_league_info(db.getDefaultLeague()).league_name);
				} catch (Exception err) {
					Log.e("FotMob", "Error getting current league");
				}
			} else {
				// On a first run a fixed user name is stored in ScoreDB, and league selection
				// opens only if no league is set, which LeagueID -1 marks.
				db.UserName = "beta@app.example";
					
				if (CurrentData.current_league.LeagueID == -1) {
					Log.d("FotMob", "LeagueID == -1");
					ShowLeagueSelection();
				}
			}
		} finally {
			((FotMobApp)getApplication()).firstTime = false;
		}
	}
	
	@Override
	public void onNewIntent (Intent intent) {
		
		if (intent != null && intent.getExtras() != null) {
			Bundle b = intent.getExtras().getBundle(NotificationController.bundleName);
			if (b != null) {
				NotificationController.cancelSentNotification(MainScreen.this, b.getInt("nid"));

				int matchID = b.getInt("matchID");
				// launch match facts
				MatchFacts.matchID = ""+matchID; 

				String extId = b.getString("extID");
				if (extId != null && extId.equalsIgnoreCase("ls_")) {
					Toast.makeText(MainScreen.this,getString(R.string.no_match_facts_available),Toast.LENGTH_SHORT).show();
					Live.showLiveTip = false;
				} else {
					if (matchID > 0) {
						Intent i = new Intent(this, MatchFacts.class);
						startActivity(i);	
					}
				}	
			}
		}
	}
	
	/**
	 * Last notice, shown when the user cancels the trial-expired dialog; its OK button only closes
	 * it.
	 */
	private void showNoTrialActiveDlg()
	{
		AlertDialog dlg = new AlertDialog.Builder(this)
        .setIcon(R.drawable.footballer48)
        .setTitle(R.string.app_name)
        .setMessage(getString(R.string.no_subscription))
        .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        })
       .create();
		dlg.show();
	}

	/**
	 * Touches pd and shows a toast, so it must run on the UI thread. It closes any progress
	 * dialog, then shows a long toast centred horizontally.
	 */
	final Runnable showErrorInGuiThread = new Runnable() {
		public void run() {
			Log.i("INFO", "* GUI thread is showing error: " + lastErrorMessage);
			if (pd != null)
				pd.dismiss();
			
			Toast t = Toast.makeText(MainScreen.this, "Error parsing data, please try again or contact support@app.example if the problem persists.", Toast.LENGTH_LONG);
	    	t.setGravity(Gravity.CENTER_HORIZONTAL, 10, 0);
	    	t.show();
		}
	};
	
	 /**
	  * Maps m_parser.subStatus to the shared CurrentData subscription flag and to mMessage, then
	  * shows the trial-expired dialog when mMessage is non-empty. The dialog's text is the
	  * trial_expired string, not mMessage. Every recognised status, Valid included, sets a
	  * non-empty message; an unrecognised one keeps whatever mMessage already held.
	  */
	 final Runnable runInUIThread = new Runnable() {
		    public void run() {
		    	Logging.Info("* GUI thread is parsing data *");
		    	
		    	if (pd != null)
		    		pd.dismiss();
		    	
		    	if (m_parser != null) {
		    		if (Logging.Enabled)
		    			Log.i("INFO","SUB: " + m_parser.subStatus);

		    		// Only Valid sets the shared subscription flag to true; the four other handled
		    		// statuses set it to false.
		    		if (m_parser.subStatus == SubscriptionStatus.Valid) { // check subscription status
		    			CurrentData.setValidSubscription(true);
		    			Log.i("SUBSCRIPTION", String.valueOf(m_parser.subStatus));
		    			m_parser.mMessage = "Activation successful";
		    		} else if (m_parser.subStatus == SubscriptionStatus.Invalid) { // check subscription status
		    			CurrentData.setValidSubscription(false);
		    			Log.i("SUBSCRIPTION", String.valueOf(m_parser.subStatus));
		    			m_parser.mMessage = "This version has expired. Please download a new one from the Android Marketplace";
		    		} else if (m_parser.subStatus == SubscriptionStatus.InvalidEmailProvided) { // check subscription status
		    			CurrentData.setValidSubscription(false);
		    			Log.i("SUBSCRIPTION", String.valueOf(m_parser.subStatus));
		    			m_parser.mMessage = "Invalid email provided in the settings menu";
		    		} else if (m_parser.subStatus == SubscriptionStatus.ValidButWrongDeviceId) { // check subscription status
		    			CurrentData.setValidSubscription(false);
		    			Log.i("SUBSCRIPTION", String.valueOf(m_parser.subStatus));
		    			m_parser.mMessage = "This email has already been activated. An email has been sent to " + ScoreDB.getDB().ReadUserName() + " with instructions on how to reset your subscription so you can activate the application on this phone";
		    		} else if (m_parser.subStatus == SubscriptionStatus.ActivatedTrialMailSent) { // check subscription status
		    			CurrentData.setValidSubscription(false);
		    			Log.i("SUBSCRIPTION", String.valueOf(m_parser.subStatus));
		    			m_parser.mMessage = "This email address is unknown. Please enter the email you used when purchasing the application.";
		    		}
		    		else {
		    			Log.i("SUBSCRIPTION", String.valueOf(m_parser.subStatus));
		    			Log.e("SUBSCRIPTION", String.valueOf(m_parser.subStatus) + " Unknown response!");
		    		}
					
		    		// mMessage must be non-null here, because equals is called on it.
		    		if (!m_parser.mMessage.equals("")) {
					      AlertDialog dlg = new AlertDialog.Builder(MainScreen.this)
					      .setIcon(R.drawable.footballer48)
					      .setTitle(R.string.app_name)
					      .setMessage(getString(R.string.trial_expired))
					      .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					          // OK opens a market search for the pro package name; Cancel leads to
					          // showNoTrialActiveDlg.
					          public void onClick(DialogInterface dialog, int whichButton) {
					        	  Intent intent = new Intent(Intent.ACTION_VIEW);
					        	  intent.setData(Uri.parse("market://search?q=pname:com.pridato.fotmobpro"));
					        	  
					        	  startActivity(intent);
					          }
					      })
					      .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					          public void onClick(DialogInterface dialog, int whichButton) {
								showNoTrialActiveDlg(); 
					          }
					      })
					     .create();
			   		dlg.show();  
		    		}
		    	} 
		    }
	    };
	
	
	/**
	 * Calls notifyDataSetInvalidated so the grid rebuilds its cells in the new theme. A missing
	 * grid or adapter is skipped, and the adapter must be a BaseAdapter or the cast throws.
	 */
	private void RefreshGridPainting(GridView grid)
	{
		if (grid != null && grid.getAdapter()!= null)
    	{
    		BaseAdapter adapter = (BaseAdapter)grid.getAdapter();
    		adapter.notifyDataSetInvalidated();
    	}
	}
	
	/**
	 * Reapplies the themed background and panel transparency and repaints the three menu grids. It
	 * then records the theme, so onResume does not apply it again until the theme changes.
	 */
	private void ApplyTheme()
	{
		GuiUtils.setBackgroundImage(this, R.id.root);
		GuiUtils.setBackgroundColor(this, R.id.details, "background_transparency", R.color.main_menu_transparency);
    	
    	// repaint
    	RefreshGridPainting((GridView)findViewById(R.id.favGrid));
    	RefreshGridPainting((GridView)findViewById(R.id.myGrid));
    	RefreshGridPainting((GridView)findViewById(R.id.myGrid2));
    	
    	currentTheme = ThemeResolver.getCurrentTheme();
	}
	
	/**
	 * Logs the action code and returns false, leaving the event to other handlers.
	 */
	public boolean onTouch(View v, MotionEvent event) 
	{
		
		Log.d("onTouch","Event=" + String.valueOf(event.getAction()));
		return false;
	}


	/**
	 * Dismisses a progress dialog before a configuration change and returns true if one existed,
	 * false otherwise.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
	    Boolean b = false;
		if (pd != null) {
	        pd.dismiss();
	        b = true;
	    }
		return b;
	}

	/**
	 * arg0 is the clicked grid and arg2 the position. In myGrid: 0 opens the my-teams page, 1
	 * league selection, 2 Live cleared to top, 3 fixtures, 4 table, 5 top scorers, 7 the second
	 * menu page. In any other grid: 0 returns to the first page, 1 season ticket, 2 settings, 3
	 * theme selector, 4 help. Positions not listed do nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("MenuId", ""+arg2);

        GridView grid = (GridView)findViewById(R.id.myGrid);
		if (arg0 == grid) {
			switch (arg2) {
				case 0:
					flipMenuMyTeams(false);
					Toast t = Toast.makeText(this, getString(R.string.slide_right_to_go_back), Toast.LENGTH_SHORT);
			    	t.setGravity(Gravity.CENTER_HORIZONTAL, 10, 0);
			    	t.show();
					break;
				case 1:
					ShowLeagueSelection();
					break;
				case 2:
					Intent i = new Intent(this, Live.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i); 
					break;
				case 3:
					GuiUtils.viewFixtures(this);
					break;
				case 4:
					Intent t_intent = new Intent(this, Table.class);
					startActivity(t_intent);
					break;
				case 5:
					Intent ts = new Intent(this, TopScorers.class);
					startActivity(ts);
					break;
				case 7:
					flipMenu2(true);
					break;
				
			}
		} else {
			switch (arg2) {
				case 0:
					flipMenu(false);
					break;
				case 1:
					GetSeasonTicket();
					break;
				case 2:
					Intent i2 = new Intent(this, Settings.class);
					startActivity(i2);
					break;
				case 3:
					Intent i3 = new Intent(this, ThemeSelector.class);
					startActivity(i3);
					break;
				
				case 4: {
					// HtmlWrapper reads its page from a static url, so the url must be set before
					// the activity starts; the help URL is built from the device id.
					HtmlWrapper.url = DataLocation.getHelpURL(FotMobDataLocation.getDeviceId(this));
					Intent i4 = new Intent(this,HtmlWrapper.class);
					startActivity(i4);
					break;
				}
			}
		}
		
	}

	/**
	 * Opens a market search; if no activity can handle the market URI, an alert tells the user to
	 * search by hand.
	 */
	private void GetSeasonTicket() {
		  try{
			   	Intent in = new Intent(Intent.ACTION_VIEW);
			   	in.setData(Uri.parse("market://search?q=FotMob Ticket"));
			   	startActivity(in);
			  } catch (ActivityNotFoundException anf) {
			   
			   // the market app could not be launched
			   AlertDialog dialog = new AlertDialog.Builder(this).create();
			   dialog.setTitle("Season ticket download");
			   dialog.setMessage("Unable to launch market browser. Please go to the Android market manually and search for 'Season ticket FotMob'");

			   dialog.setButton("Ok", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			      dialog.dismiss();
			    } });

			      dialog.show();
			  }	
		
	}

	/**
	 * Swipes cycle through three pages: my teams (root child 1) and details children 0 and 1. LEFT
	 * goes my teams, then details 1, then details 0, then back to my teams; RIGHT goes my teams,
	 * then details 0, then details 1, then back to my teams. Any other direction does nothing.
	 */
	public void flipMenu(NavigationTouchListener.NavigationDirection direction) {
		ViewFlipper flipper = (ViewFlipper) findViewById(R.id.details);
		Log.i("FotMob", "Navigate index: " + flipper.getDisplayedChild());
		ViewFlipper flip = (ViewFlipper) findViewById(R.id.root);
		if (direction == NavigationTouchListener.NavigationDirection.LEFT) {
			Log.i("FotMob", "Direction LEFT: main flip:" + flip.getDisplayedChild());
			if (flip.getDisplayedChild() == 1) {
				flipMenu2(false);
			} else {
				if (flipper.getDisplayedChild() == 0) {
					flipMenuMyTeams(false);
				} else if (flipper.getDisplayedChild() == 1) {
					flipMenu(false);
				} else {
					flipMenu2(false);
				}
			}
		} else if (direction == NavigationTouchListener.NavigationDirection.RIGHT) {
			Log.i("FotMob", "Direction RIGHT: main flip:" + flip.getDisplayedChild());
			if (flip.getDisplayedChild() == 1) {
				flipMenu(true);
			} else {
				if (flipper.getDisplayedChild() == 0) {
					flipMenu2(true);
				} else if (flipper.getDisplayedChild() == 1) {
					flipMenuMyTeams(true);
				} else {
					flipMenu(true);
				}
			}
		}
	}
	
	/**
	 * Sets the animation direction before switching, shows details child 1, and brings root back
	 * to its first child.
	 */
	private void flipMenu2(boolean rightDirection) {
        ViewFlipper flip = (ViewFlipper) findViewById(R.id.root);
		ViewFlipper flipper = (ViewFlipper) findViewById(R.id.details);
		setAnimation(flipper, rightDirection);
		flipper.setDisplayedChild(1);
		flip.setDisplayedChild(0);
    }
	
	/**
	 * Must run before setDisplayedChild, because the flipper animates with the in and out
	 * animations set when the switch happens.
	 */
	public void setAnimation(ViewFlipper flipper, boolean rightDirection) {
		if (!rightDirection) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left2));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right2));
		} else {
			flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left));
		}
	}
	
	public void flipMenu(boolean rightDirection) {
        ViewFlipper flip = (ViewFlipper) findViewById(R.id.root);
		ViewFlipper flipper = (ViewFlipper) findViewById(R.id.details);
		setAnimation(flipper, rightDirection);
		flipper.setDisplayedChild(0);
		flip.setDisplayedChild(0);
    }
	
	/**
	 * Builds a new FavoriteTeamsController for this activity on every visit, then shows root child
	 * 1.
	 */
	private void flipMenuMyTeams(boolean rightDirection) {
		new FavoriteTeamsController(this);
		ViewFlipper flip = (ViewFlipper) findViewById(R.id.root);
		flip.setDisplayedChild(1);
    }
	
	/**
	 * Sets the flag before launching, so onResume does not open a second selection while
	 * AvailableLeagues is in front. The result comes back under LEAGUE_SELECTION_REQ.
	 */
	private void ShowLeagueSelection()
	{
		inLeagueSelection = true;
		Intent i = new Intent(this, AvailableLeagues.class);
		i.putExtra("firstTime", true);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(i, BaseMenuActivity.LEAGUE_SELECTION_REQ);
	}
	
	/**
	 * Only a RESULT_OK in onActivityResult clears it. Any other result leaves it true, so onResume
	 * stops reopening the selection.
	 */
	private boolean inLeagueSelection = false;
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		Log.i("OnActivityResult",String.valueOf(resultCode));
		// Only RESULT_OK is handled. For the league request it asks the latest LiveServiceMgr to
		// poll now and logs any failure without rethrowing. Every OK result also clears
		// inLeagueSelection and reapplies the background.
		switch(resultCode)
		{
			case RESULT_OK:
				if (requestCode == BaseMenuActivity.LEAGUE_SELECTION_REQ) // new league selected -> update GUI
				{
					try{
						LiveServiceMgr mgr = LiveServiceMgr.getLastMgr();
						if(mgr != null)
							mgr.pollNow();
					}
					catch (Exception err) { Log.e("FotMob","Error updating data",err); }
				}
				inLeagueSelection = false;
				GuiUtils.setBackgroundImage(this, R.id.root);
				break;
		}
	}

	
	/**
	 * Prints the throwable's full stack trace into a StringWriter and returns the text.
	 */
	public static String getStackTrace(final Throwable throwable) {
	     final Writer sw = new StringWriter();
	     final PrintWriter pw = new PrintWriter(sw);
	     throwable.printStackTrace(pw);
	     return sw.toString();
	}
	
	public void bindToLiveDataService() {
		return;
	}
	
	@Override
	protected void onRestart() {
		Log.i("FotMob", "OnRestart");
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume(); 
		if(Logging.Enabled)
			Log.i("FotMob", "OnResume");
		// A set league (LeagueID above 0) titles the window; otherwise league selection opens
		// unless it is already in progress. For example, LeagueID -1 with inLeagueSelection false
		// opens AvailableLeagues.
		if(CurrentData.current_league != null && CurrentData.current_league.LeagueID>0)
			setTitle(CurrentData.current_league.Description);
		else if (!inLeagueSelection)
		{
			ShowLeagueSelection();
		}
		
		if(this.currentTheme != ThemeResolver.getCurrentTheme())
			ApplyTheme();

		ScoreDB sdb = ScoreDB.getDB();
		
		// enable or remove ads if necessary
		boolean showAds = sdb.getShowAds(((FotMobApp)this.getApplication()).getServiceLocator());
		if (showAds && !AdsVisible)
			enableAds();
		else if (!showAds && AdsVisible)
			disableAds();
	}
	
	@Override
	protected void onDestroy() {
		// Matches the increment in onCreate.
		instanceCounter--;
		super.onDestroy();
	}

}
