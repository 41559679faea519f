/*
 * Shows one team's page: previous and next match, a grid of matches from the stars adapter, the
 * team's league table row and up to two web panels from the team's feed list, as tabs beside an
 * embedded fixtures screen. onCreate builds the tabs, then fetchTeamInfo starts three independent
 * fetches whose results return through OnGotFixture, OnTableRetrieved and fetchedData. Fixtures
 * yield m_team and the match lists; the table row needs both m_team and m_table, so whichever of
 * those two callbacks arrives second fills it in. Match details reach MatchFacts through its
 * static fields, set before each startActivity.
 */
package com.pridato.fotmob.gui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.pridato.common.Article;
import com.pridato.data.LeagueTable;
import com.pridato.data.Match;
import com.pridato.data.Round;
import com.pridato.data.Rounds;
import com.pridato.data.Team;
import com.pridato.fotmob.gui.adapters.MyTeamAdapter;
import com.pridato.fotmob.gui.adapters.RssAdapter;
import com.pridato.fotmob.io.IAsynchData;
import com.pridato.fotmob.io.RssFetcher;
import com.pridato.fotmob.io.RssHandler;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.fotmob.util.HtmlUtil;
import com.pridato.fotmob.util.Navigator;
import com.pridato.fotmob.util.SimpleDate;
import com.pridato.fotmob.util.WebMessageParser;
import com.pridato.fotmobx.FotMobApp;
import com.pridato.tv2api.FixtureEventArgs;
import com.pridato.tv2api.FixtureRetriever;
import com.pridato.tv2api.R;
import com.pridato.tv2api.TableEventArgs;
import com.pridato.tv2api.TableRetriever;
import com.pridato.util.Logging;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

public class MyTeam extends BaseMenuTabActivity implements AdapterView.OnItemClickListener, IAsynchData, View.OnClickListener, FixtureRetriever.IFixtureCallback, TableRetriever.ITableCallback {
	private LinearLayout layoutGameInfo;
	private MyTeamAdapter starsAdapter;
	/**
	 * Stays -1 until onCreate accepts a team id; getTeam and setMatchData later search the
	 * fixtures for this id.
	 */
	private int m_teamid = -1;
	/**
	 * Assigned only after a feed list has parsed without throwing.
	 */
	private WebMessageParser m_parser;
	private RssAdapter rssAdapter;
	/**
	 * Holds this activity so it can be passed as the Context for loading web views.
	 */
	private Activity ctx;
	/**
	 * Null until OnGotFixture finds the team among the fixtures; setTeamInfo and the title depend
	 * on it.
	 */
	private Team m_team;
	/**
	 * Null until OnTableRetrieved delivers a table; a later null table never replaces one already
	 * held.
	 */
	private LeagueTable m_table;

	/**
	 * Runs from the base class setup and again from OnGotFixture, so the title switches from the
	 * generic string to the team name once fixtures arrive.
	 */
	@Override
	public void initializeActivity()
	{
		super.initializeActivity();
		
		if (m_team != null)
		{
			setTitle(m_team.getName());	
		}
		else
		{
			setTitle(getString(R.string.my_team));
		}				
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		setTitle("My Team");

		// A team id of -1 closes the screen at once, before any layout or fetch is set up.
		int teamId = getIntent().getExtras().getInt("teamid");
		if (teamId == -1) {
			Toast.makeText(this, getString(R.string.my_team_not_selected), Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		
		int leagueid = getIntent().getExtras().getInt("leagueid");
		
		m_teamid = teamId;
		setContentView(R.layout.myteam);

		GuiUtils.setBlackGradientHeader(this, findViewById(R.id.lbl1));
		GuiUtils.setBlackGradientHeader(this, findViewById(R.id.lbl2));
		GuiUtils.setBlackGradientHeader(this, findViewById(R.id.lbl3));

		TabHost mTabHost = getTabHost();

		mTabHost.addTab(mTabHost.newTabSpec("tab_test1")
				.setIndicator("", getResources().getDrawable(R.drawable.webdevinfo48))
				.setContent(R.id.root));

		// Tab for the team's fixtures
		TeamFixtures.teamID = teamId;
		TeamFixtures.leagueId = leagueid;
		// TeamFixtures takes team and league from the static fields set just above, not from this
		// intent; only the embedded flag travels as an extra.
		Intent teamFix = new Intent(this, TeamFixtures.class);
		teamFix.putExtra("embedded", true);

		TabHost.TabSpec ts4 = mTabHost
				.newTabSpec("tab4")
				.setIndicator("",
						getResources().getDrawable(R.drawable.ical48)).setContent(
						teamFix);

		mTabHost.addTab(ts4);

		mTabHost.setCurrentTab(0);

		GuiUtils.setBackgroundImage(this, R.id.root);
		layoutGameInfo = (LinearLayout) findViewById(R.id.gameInfolayout);
		// The match info bar stays hidden until a match in the stars grid is focused or selected.
		layoutGameInfo.setVisibility(View.GONE);

		fetchTeamInfo(teamId, leagueid);
	}

	/**
	 * Starts three fetches that finish independently and in any order: fixtures, league table and
	 * the feed list, each reporting back to this activity.
	 */
	private void fetchTeamInfo(int teamId, int leagueid) {
		progress = (ProgressBar) findViewById(R.id.progress);
		findViewById(R.id.progress2).setVisibility(View.VISIBLE);
		new FixtureRetriever(leagueid, teamId, ((FotMobApp)getApplication()).getServiceLocator(),this,true, getString(R.string.packagename)); 
		progress.setVisibility(View.VISIBLE);
		new TableRetriever(leagueid, ((FotMobApp)getApplication()).getServiceLocator(), this, getString(R.string.packagename));
		RssFetcher fetcher = new RssFetcher(teamId, new RssHandler(this), RssFetcher.FetchType.RSS_LIST, ((FotMobApp)getApplication()).getServiceLocator().getLocationService().getTeamListRSSListUrl(leagueid, teamId));
		fetcher.start();
	}

	/**
	 * 
	 * @param t
	 *            team that we are going to display data for
	 */
	private void setTeamInfo(Team t) {
		setTitle(t.getName());
		progress = (ProgressBar) findViewById(R.id.progress);
		progress.setVisibility(View.GONE);

		int pos = findTablePosition(t.getID());
		setTableData(t, pos);
	}
	
	/**
	 * Shows the team's previous and next match beside each other. Matches are sorted and
	 * getLastMatch gives the index of the first one dated after now; the one before it becomes the
	 * previous match.
	 */
	private void setMatchData(Rounds rounds, int teamid)
	{
		Vector<Match> allMatches = getMatchesForTeam(rounds, teamid);
		
		Logging.Info("All matches size: " + allMatches.size());
		
		if (allMatches.size() == 0) return;

		// Sort them
		Collections.sort(allMatches);
		
		// Example with 5 matches: if the first future match is at index 3, previous is 2 and next
		// is 3; with no future match getLastMatch returns 4, giving 3 and 4; if index 0 is in the
		// future, both point at 0 and 1, or both at 0 when only one match exists.
		int matchIndex = 0;
		int lastMatch = getLastMatch(allMatches);
		if (lastMatch > 0)
		{
			matchIndex = lastMatch - 1;
		}
		else if (allMatches.size() > 0)
		{
			matchIndex = 0;
			lastMatch = Math.min(1, allMatches.size() - 1);
		}
		if (Logging.Enabled) Log.d(Logging.TAG, "Last match played was in round: " + matchIndex);

		Match match = allMatches.elementAt(matchIndex);
		
		// Stars
		SetWinLostStars(allMatches, matchIndex, m_team);			

		// Handle Prev match
		MyTeamAdapter ad = new MyTeamAdapter(this, MyTeamAdapter.DisplayType.MATCH, match);
		ListView list = (ListView)findViewById(R.id.prevMatchLayout);
		list.setAdapter(ad);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				showMatchFromEvent(parent, position);
			}
		});
		
		// Next match
		match = allMatches.elementAt(lastMatch);
		ad = new MyTeamAdapter(this, MyTeamAdapter.DisplayType.MATCH, match);
		list = (ListView)findViewById(R.id.nextMatchLayout);
		list.setAdapter(ad);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				showMatchFromEvent(parent, position);
			}
		});					
	}
	
	/**
	 * Rounds are numbered from 1 and some may be null. At most one match per round is taken,
	 * because of the break. A match without a date is left out, as it can't be sorted.
	 */
	private Vector<Match> getMatchesForTeam(Rounds rounds, int teamid)
	{
		Vector<Match> matches = new Vector<Match>();
		for (int i = 1; i <= rounds.getCount(); i++) {
			Round thisRound = rounds.getRound(i);
			if (thisRound == null)
				continue;

			for (int j = 0; j < thisRound.Count(); j++) {
				if ((thisRound.items(j).HomeTeam.getID() == teamid) || thisRound.items(j).AwayTeam.getID() == teamid)
				{
					Match found = thisRound.items(j);
					if (found.GetMatchDateEx() != null)
						matches.add(found);
					break;
				}
			}			
		}		
		return matches;
	}

	/**
	 * Works for either match list, since both use MyTeamAdapter; nothing is carried in the intent,
	 * as MatchFacts reads its static fields.
	 */
	private void showMatchFromEvent(AdapterView<?> parent, int position)
	{
		ListView lv = (ListView)parent;
		MyTeamAdapter ad = (MyTeamAdapter)lv.getAdapter();
		if (ad != null)
		{
			Match match = (Match)ad.getItem(position);
			Intent i = new Intent(this, MatchFacts.class);
			MatchFacts.simpleMatch = false;
			MatchFacts.matchID = match.getMatchFactsId();
			MatchFacts.caption = match.HomeTeam.getName() + " - " + match.AwayTeam.getName();
			startActivity(i);			
		}		
	}	
	
	
	/**
	 * Shows one line such as "Home vs Away 2 - 1" in the info bar. The slide-in animation is set
	 * only when firstTime is true, and the flag is set again only when the grid loses focus.
	 */
	private void showStarMatchInfo(Match match)
	{
		if (match != null)
		{
			String msg = match.HomeTeam.getName() + " vs " + match.AwayTeam.getName() + " " + match.getHomeScore() + " - " + match.getAwayScore();
			if (layoutGameInfo != null)
			{
				layoutGameInfo.setVisibility(View.VISIBLE);
				TextView txt = (TextView) findViewById(R.id.gameInfoText);
				txt.setText(msg);
				if (firstTime) startInAnimation(layoutGameInfo);
				firstTime = false;
			}
		}		
	}
	
	/**
	 * Builds the stars grid from the sorted matches and the previous match index. Click opens
	 * MatchFacts; focus loss hides the info bar, while focus gain and selection show it, selection
	 * only while the grid holds focus. The adapter is set after all listeners are attached.
	 */
	private void SetWinLostStars(Vector<Match> allMatches, int matchIndex, Team t)
	{
		// Stars
		starsAdapter = new MyTeamAdapter(this, MyTeamAdapter.DisplayType.STARS, allMatches, matchIndex, t);
		

		final GridView gallery = (GridView) findViewById(R.id.gallery);
		
		Log.i("FotMob", "Gallery=" + gallery);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				GridView gv = (GridView)parent;
				MyTeamAdapter adapter = (MyTeamAdapter)gv.getAdapter();
				if (adapter !=  null)
				{
					Match m = (Match)adapter.getItem(position);
					MatchFacts.matchID = m.getMatchFactsId();
					MatchFacts.caption = m.HomeTeam.getName() + " - " + m.AwayTeam.getName();
					MatchFacts.simpleMatch = false;
					Intent i = new Intent(MyTeam.this, MatchFacts.class);
					startActivity(i);					
				}
			}});
		
		gallery.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
				Log.d("MyTeam", "onFocusChanged - hasFocus=" + String.valueOf(hasFocus));
				if (hasFocus == false) 
				{
					if (layoutGameInfo != null) layoutGameInfo.setVisibility(View.GONE);
					firstTime = true;
				} 
				else
				{
					Match match = (Match)gallery.getSelectedItem();
					showStarMatchInfo(match);	
				}
			}
			
		});
		
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d("MyTeam", "ItemSelectedListener");
				GridView gv = (GridView)parent;
				MyTeamAdapter adapter = (MyTeamAdapter)gv.getAdapter();
				if (adapter !=  null)
				{
					Match m = (Match)adapter.getItem(position);
					GridView gallery = (GridView) findViewById(R.id.gallery);
					if (gallery.hasFocus())
						showStarMatchInfo(m);
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				startOutAnimation(layoutGameInfo, false);
			}});
		
		gallery.setAdapter(starsAdapter);	
	}
	/**
	 * True until the info bar has slid in once since the stars grid last lost focus.
	 */
	private boolean firstTime = true;
	/**
	 * Sets a layout animation, fading in and sliding down from one own height above over 1000 ms;
	 * it plays on the next layout of the bar's children, each starting 250 ms (0.25 of the
	 * duration) after the previous one.
	 */
	private void startInAnimation(LinearLayout lv) {
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(1000);
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, +0.0f);
		animation.setDuration(1000);
		set.addAnimation(animation);

		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.25f);
		lv.setLayoutAnimation(controller);
	}

	/**
	 * Fades the info bar out over 1000 ms and sets it GONE when the fade ends, since the view
	 * would come back at full opacity once the animation is over. Any exception is only logged.
	 */
	private void startOutAnimation(LinearLayout lv, final boolean startIn) {
		try {
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(1000);
		set.addAnimation(animation);

		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation a) {
				layoutGameInfo.setVisibility(View.GONE);
			}

			public void onAnimationRepeat(Animation a) {
			}

			public void onAnimationStart(Animation a) {
			}
		});

		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.25f);
		lv.setLayoutAnimation(controller);

		lv.startAnimation(animation);
		} catch(Exception exc)
		{
			Log.e("FotMob", "Error starting out animation", exc);
		}
	}
	
	


	private ProgressBar progress;

	/**
	 * A match not yet started shows its date in the away field with the score and separator fields
	 * blank; otherwise the two scores are shown with " - " between them.
	 */
	private void setScoreInfo(Match match, SimpleDate matchDate, TextView tvHome, TextView tvSeparator, TextView tvAway) {
		if (match.isStarted() == false) {
			tvHome.setText(" ");
			tvSeparator.setText(" ");
			tvAway.setText(matchDate.ToString(false));
		} else {
			tvHome.setText(String.valueOf(match.getHomeScore()));
			tvSeparator.setText(" - ");
			tvAway.setText(String.valueOf(match.getAwayScore()));
		}
	}

	/**
	 * Returns the index of the first match dated after now, and otherwise the last index, or 0 for
	 * an empty list. Every match needs a date; getMatchesForTeam leaves out those without one.
	 */
	private int getLastMatch(Vector<Match> matches)
	{
		int i = 0;
		Logging.Info("Getting last match...");
		for (Match m : matches)
		{
			if (Logging.Enabled) Logging.Info(i + "=" + m.GetMatchDateEx() + " - " + m.HomeTeam + " vs " + m.AwayTeam);
			if (m.GetMatchDateEx().compareTo(new Date()) > 0)
			{
				Logging.Info("Was later than today!");
				return i;
			}
			i++;
		}
		
		if (matches.size() > 0)
			i = matches.size() - 1;		
		else
			i = 0;
		
		return i;
	}
	
	/**
	 * Every row of the table list opens the full league table, whichever row is clicked.
	 */
	private void setTableData(Team t, int pos) {
		MyTeamAdapter adapter = new MyTeamAdapter(this, MyTeamAdapter.DisplayType.TABLE, t, pos);

		ListView l = (ListView) findViewById(R.id.table_list_root);
		l.setAdapter(adapter);
		l.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showTable();
			}
		});
	}

	private void showTable() {
		Intent i = new Intent(this, Table.class);
		i.putExtra("leagueId", m_team.leagueId);
		i.putExtra("showBackButton", true);
		startActivity(i);
	}

	/**
	 * Returns -1 when the team is in no sub-table; needs m_table to be set, which each caller
	 * checks.
	 */
	private int findTablePosition(int id) {
		// Zero-based position in the (sub-)table that holds the team.
		for (com.pridato.data.Table t : m_table.tables)
			for (int i = 0; i < t.tableLines.size(); i++)
				if (t.tableLines.elementAt(i).teamId == id)
					return i;
		return -1;
	}

	/**
	 * Fills in the table row only if the fixtures have already supplied m_team; otherwise
	 * OnGotFixture does it later.
	 */
	public void OnTableRetrieved(TableEventArgs args) {
		if (args.leagueTable != null)
			m_table = args.leagueTable;
		if (m_team != null && m_table != null)
			setTeamInfo(m_team);
	}

	/**
	 * Returns null when the connection or read throws an IOException, and also when the stream
	 * cannot be decoded as an image.
	 */
	private Bitmap getImageBitmap(String url) {
		Bitmap bm = null;
		try {
			URL aURL = new URL(url);
			URLConnection conn = aURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			bm = BitmapFactory.decodeStream(bis);
			bis.close();
			is.close();
		} catch (IOException e) {
			Log.e("FotMob", "Error getting bitmap", e);
		}
		return bm;
	}

	/**
	 * Handles item clicks for any ListView it is attached to, expecting an RssAdapter of Article
	 * items, and opens the clicked article.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long id) {
		if ((arg0 instanceof ListView)) {
			ListView lv = (ListView) arg0;
			RssAdapter adapter = (RssAdapter) lv.getAdapter();
			if (adapter != null) {
				Article item = (Article) adapter.getItem(index);
				Navigator.NavigateToRSSArticle(this, item);
			}
		}

	}

	/**
	 * The feed list is wrapped in a single root element before parsing. The first feed gets a tab
	 * loaded into the newrss web view, and a second feed gets its own tab loaded into newrss2. Any
	 * exception, or an empty list, only hides the progress bar.
	 */
	public void fetchedData(String data) {
		Log.i("INFO", "Data retrieved: " + data);
		try
		{
		WebMessageParser parser = new WebMessageParser();
		parser.ParseRssFeeds("<RSS_LEAGUE_LIST>" + data + "</RSS_LEAGUE_LIST>");
		m_parser = parser;
		if (m_parser.feeds.size() > 0) {
			View v = findViewById(R.id.pnlRssContainer);
			v.setVisibility(View.VISIBLE);
			TabHost mTabHost = getTabHost();
			// The tab shown now is remembered; after the new tab is added the host briefly
			// switches to index 1 and then back, so the visible tab does not change.
			int current = mTabHost.getCurrentTab();
			TabHost.TabSpec tsinfo = mTabHost
					.newTabSpec("tab_test2")
					.setIndicator("",getResources().getDrawable(R.drawable.rss48))
					.setContent(R.id.pnlRssContainer);
			mTabHost.addTab(tsinfo);
			if (mTabHost.getTabWidget().getTabCount() > 1) {
				mTabHost.setCurrentTab(1);
			}
			mTabHost.setCurrentTab(current);
			HtmlUtil.LoadUrlInWebViewWithProgressbar(ctx,
					m_parser.feeds.elementAt(0).strurl, R.id.newrss, true, true,
					R.id.progress, false);

			if (m_parser.feeds.size() > 1) {
				v = findViewById(R.id.pnlRssContainer2);
				v.setVisibility(View.VISIBLE);
				tsinfo = mTabHost.newTabSpec("tab_test3")
						.setIndicator("",getResources().getDrawable(R.drawable.help))
						.setContent(R.id.pnlRssContainer2);
				mTabHost.addTab(tsinfo);
				if (mTabHost.getTabWidget().getTabCount() > 1) {
					mTabHost.setCurrentTab(1);
				}
				mTabHost.setCurrentTab(current);
				HtmlUtil.LoadUrlInWebViewWithProgressbar(ctx,
						m_parser.feeds.elementAt(1).strurl, R.id.newrss2, true, true,
						R.id.progresswiki, true);
			}
		} else {
			progress.setVisibility(View.GONE);
		}
		Log.i("FotMob", "RSS found: " + parser.feeds.size());
		}catch (Exception exc)
		{
			progress.setVisibility(View.GONE);
		}
	}

	/**
	 * An ImageView is expected to carry its Match as the view tag; a click on any other view
	 * closes the screen.
	 */
	public void onClick(View v) {
		if (v instanceof ImageView) {
			Match match = (Match)v.getTag();
			MatchFacts.matchID = match.getMatchFactsId();
			MatchFacts.caption = match.HomeTeam.getName() + " - " + match.AwayTeam.getName();
			Intent i = new Intent(this, MatchFacts.class);
			MatchFacts.simpleMatch = false;
			startActivity(i);
	
		} else {
			finish();
		}
	}

	/**
	 * Request code 100 inflates the layout again and skips the base handling; every other code
	 * goes to the base class.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100) {
			setContentView(R.layout.myteam);
			return;
		} 

		super.onActivityResult(requestCode, resultCode, data);		
	}
	
	/**
	 * Hides the fixtures progress bar even when the fetch failed. roundID, the first round whose
	 * first match is dated after now or else round 1, is only logged here.
	 */
	public void OnGotFixture(FixtureEventArgs args) {
		findViewById(R.id.progress2).setVisibility(View.GONE);
		if (args.error != null || args.rounds == null)
		{
			return;
		}
		
		Rounds rounds = args.rounds;
		int roundID = -1;
		if (rounds != null && rounds.getCount() > 0) {
				// Select the first round that has not been played yet
					for (int i = 1; i <= rounds.getCount(); i++) {
						if (rounds.getRound(i) != null && rounds.getRound(i).Count() > 0 && rounds.getRound(i).items(0).GetMatchDateEx() != null && rounds.getRound(i).items(0).GetMatchDateEx().after(new Date()))
						{
							roundID = i;
							break;
						}
					}
					if (roundID == -1) roundID = 1;
		}
		
		m_team = getTeam(m_teamid, args.rounds);
		initializeActivity();
		setMatchData(rounds, m_teamid);
		if (m_team != null && m_table != null)
			setTeamInfo(m_team);
		
		if (Logging.Enabled) Log.d(Logging.TAG, "Current round is = " + roundID);
	}
	
	/**
	 * Returns the Team object from the first match in round order where the id appears, checking
	 * home before away, or null if the team plays in no round.
	 */
	private Team getTeam(int teamId,Rounds rounds) {

		for (int i = 1; i <= rounds.getCount(); i++) {
			Round thisRound = rounds.getRound(i);
			if (thisRound == null)
				continue;

			for (int j = 0; j < thisRound.Count(); j++) {
				if ((thisRound.items(j).HomeTeam.getID() == teamId))
				{
					return thisRound.items(j).HomeTeam;
				}
				
				if ((thisRound.items(j).AwayTeam.getID() == teamId))
				{
					return thisRound.items(j).AwayTeam;
				}
			}			
		}		
		return null;
	}
}
