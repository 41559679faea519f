/*
 * Drives a match-detail tab screen. The constructor stores the adapters and views, makes taps on
 * event rows play their clips, then starts a fetch. MatchfactsRetriever calls back into
 * OnMatchFactsRetrieved, which fills the facts, stats and lineup adapters and sets up the ad,
 * live-video button and favourite stars. It also adds tabs, but only when firstTime is true.
 * GetMatchFacts(false) reloads only the comments web view before fetching again, so the callback
 * treats that result as a refresh. The static useUrlsDirectly is written by each result and read
 * by the web view's link handler.
 */
package controller;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.pridato.data.IServiceLocator;
import com.pridato.data.Match;
import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.gui.MatchSummary;
import com.pridato.fotmob.gui.Table;
import com.pridato.fotmob.gui.adapters.LineupAdapter;
import com.pridato.fotmob.gui.adapters.MatchFactsAdapter;
import com.pridato.fotmob.gui.adapters.MatchStatsAdapter;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.fotmobx.FotMobApp;
import com.pridato.tv2api.MatchFactEventArgs;
import com.pridato.tv2api.MatchfactsRetriever;
import com.pridato.tv2api.R;
import com.pridato.util.Logging;

import java.util.Date;

/**
 * Receives results through OnMatchFactsRetrieved, which casts the activity to TabActivity to get
 * its TabHost, so the activity passed in must be one.
 */
public class MatchFactsController implements
		MatchfactsRetriever.IMatchfactsCallback {
	private String m_matchID;

	private Activity m_activity;

	private MatchFactsAdapter m_mfAdapter;

	private MatchStatsAdapter m_stAdapter;

	private LineupAdapter m_luAdapter;

	private ProgressBar progress;

	/**
	 * True when the caller asks for it, or when a result's league id is 0 or below. Once a result
	 * sets it, it stays true for later refreshes. It suppresses the table and comments tabs and
	 * the star initialisation.
	 */
	private boolean simpleMatch;

	/**
	 * Static, so it is shared by every instance and by the static web view loader. Each result
	 * sets it to whether the league id is 1, and it decides how PROGID links in the web view are
	 * played.
	 */
	private static boolean useUrlsDirectly;

	private TabHost.TabSpec tabComments;

	MatchFactsController controller;

	/**
	 * Copied from each GetMatchFacts argument. When false, the callback leaves tabs and panel
	 * visibility as they are, so a refresh does not add duplicate tabs.
	 */
	private boolean firstTime = true;

	public MatchFactsController(MatchStatsAdapter stAd,
			LineupAdapter lAd, MatchFactsAdapter mfAdapter, Activity context,
			String matchID, boolean simple, GoogleAnalyticsTracker t) {
		tracker = t;
		controller = this;
		simpleMatch = simple;
		m_activity = context;
		m_stAdapter = stAd;

		m_matchID = matchID;
		m_mfAdapter = mfAdapter;
		m_luAdapter = lAd;

		progress = (ProgressBar) context
				.findViewById(R.id.progressMatchfacts);

		// Tapping a facts row plays the clip attached to that row's event. Rows whose event is
		// missing or has an empty video URL do nothing.
		final ListView lv = (ListView) context.findViewById(R.id.details_root);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MatchFactsAdapter ad = (MatchFactsAdapter) parent.getAdapter();
				MatchFactsAdapter.MatchFactEvent fevent = (MatchFactsAdapter.MatchFactEvent) ad
						.getItem(position);

				if (fevent.event != null && fevent.event.videoUrl != null
							&& fevent.event.videoUrl.length() > 0) {
						// League 230 with a non-empty program id plays by the PROGID value parsed
						// from the event's video URL, not by fevent.progId itself. Every other
						// event passes the whole URL with a fixed id and the current date.
						if (fevent.leagueId == 230 && fevent.progId != null
								&& fevent.progId.length() > 0) {
							Match.MatchEvent ev = fevent.event;

							String progId = getProgIdFromUrl(ev.videoUrl);

							UserController.playVideoAsync(m_activity, progId,
									new Date(), "video/kampklikk_premierleague");
						}
						else {
							Match.MatchEvent ev = fevent.event;
							String videourl = ev.videoUrl;
							Logging.Info("Video URL: " + videourl);
							UserController.playVideoAsync(m_activity,
									"379966", videourl, new Date(),
									"video/kampklikk_tippeligaen");
						}

				}

			}

		});

		// The first load sets up the comments web view, and once the callback arrives it also adds
		// the tabs.
		GetMatchFacts(true);
	}

	/**
	 * Returns the text between "PROGID=" and the next "&", so "a?PROGID=42&b=1" gives "42". If no
	 * "&" follows the value, the rest of the URL is returned.
	 */
	private static String getProgIdFromUrl(String videoUrl) {
		String partUrl = videoUrl.substring(videoUrl.indexOf("PROGID=")
				+ "PROGID=".length());
		int end = partUrl.indexOf("&");
		return end == -1 ? partUrl : partUrl.substring(0, end);
	}

	/**
	 * With first false, the existing comments web view is reloaded rather than given its URL
	 * again. With first true, the summary URL is loaded only if the service locator allows
	 * comments. Either way the progress bar is shown and match facts are requested again, with
	 * this object as the callback.
	 */
	public void GetMatchFacts(boolean first) {
		firstTime = first;

		if (!first) {
			// Reloading, just reload commentsview
			WebView vw = (WebView)m_activity.findViewById(R.id.webview);
			if (vw != null) {
				vw.reload();
			}
			
			if (Logging.Enabled)
				Log.d("FotMob", "Refreshing webview");
		} else {
			IServiceLocator serviceLocator = ((FotMobApp) m_activity
					.getApplication()).getServiceLocator();
			
			if (serviceLocator.shouldShowComments()) {
				LoadUrlInWebViewWithProgressbar(
						m_activity, 
						serviceLocator.getLocationService().getMatchSummaryUrl(m_matchID + ""),
						R.id.webview);	
			}			
		}

		// Show progress indicator
		progress.setVisibility(View.VISIBLE);

		MatchfactsRetriever retriever = new MatchfactsRetriever();

		try {
			// m_matchID must parse as an int. A NumberFormatException, or any exception thrown
			// while starting the request, shows the no-facts toast and closes the activity.
			retriever.getMatchfacts(Integer.parseInt(m_matchID),
					((FotMobApp) m_activity.getApplication()).getServiceLocator(), this);
		} catch (Exception e) {
			if (Logging.Enabled)
				Log.d(Logging.TAG, "Exception getting match facts", e);
			Toast.makeText(m_activity, 
					m_activity.getString(R.string.no_match_facts_available), 
					Toast.LENGTH_LONG).show();
		
			m_activity.finish();
		}

	}

	/**
	 * doUpdateView repeats a full first-time load, GetMatchFacts(true), whenever it is posted to
	 * this handler.
	 */
	final Handler handler = new Handler();

	final Runnable doUpdateView = new Runnable() {
		public void run() {
			GetMatchFacts(true);
		}
	};
	private String lastErr;
	GoogleAnalyticsTracker tracker;

	
	/**
	 * Chooses each team's star on its own: star_my for the user's own team, otherwise star_on for
	 * a favourite, otherwise star_off. The own-team check wins if a team is both.
	 */
	private void updateStars(Match match, ImageView starHome, ImageView starAway) {
		int hometeamid = match.HomeTeam.getID();
		int awayteamid = match.AwayTeam.getID();

		if (CurrentData.isMyTeam(hometeamid)) {
			starHome.setImageDrawable(m_activity.getResources().getDrawable(
					R.drawable.star_my));
		} else if (CurrentData.isFavTeam(hometeamid)) {
			starHome.setImageDrawable(m_activity.getResources().getDrawable(
					R.drawable.star_on));
		} else {
			starHome.setImageDrawable(m_activity.getResources().getDrawable(
					R.drawable.star_off));
		}

		if (CurrentData.isMyTeam(awayteamid)) {
			starAway.setImageDrawable(m_activity.getResources().getDrawable(
					R.drawable.star_my));
		} else if (CurrentData.isFavTeam(awayteamid)) {
			starAway.setImageDrawable(m_activity.getResources().getDrawable(
					R.drawable.star_on));
		} else {
			starAway.setImageDrawable(m_activity.getResources().getDrawable(
					R.drawable.star_off));
		}
	}
	/**
	 * Checks the result in order: missing adapter, not modified, error, then data. The first two
	 * only hide the progress bar. The error case and a null match show a toast and close the
	 * activity.
	 */
	public void OnMatchFactsRetrieved(final MatchFactEventArgs args) {
		
        final TabHost mTabHost = ((TabActivity)m_activity).getTabHost();

        // Hide progress indicator
		progress.setVisibility(View.GONE);

		Logging.Trace("got matchfacts");
		if (m_mfAdapter == null) {
			Logging.Trace("adapter is null");
		} else if (args.NotModified) {
			Logging.Trace("not modified");
		} else if (args.error != null) {
			
			Logging.Trace("Error occured: " + args.error.getMessage());
			Toast.makeText(m_activity, 
					m_activity.getString(R.string.no_match_facts_available), 
					Toast.LENGTH_LONG).show();
		
			m_activity.finish();
		} else {
			final Match match = args.match;

			m_mfAdapter.setMatch(match);

			if (match == null) {
				Toast.makeText(m_activity, 
						m_activity.getString(R.string.no_match_facts_available), 
						Toast.LENGTH_LONG).show();
			
				m_activity.finish();
			} else {
				Logging.Trace("Status of match: " + match.StatusOfMatch);

				// If leagueId is not above 0, we have no extra data for this
				if (match.getLeague().Id <= 0) {
					simpleMatch = true;
				}

				// Show ads for match

				String hometeam = match.HomeTeam.getName();
				// Spaces become '+' in the team and league names, and a null league name becomes
				// empty. The home and away names are joined by a comma, but the league is appended
				// with no separator, so "A B", "C" and "D E" give "A+B,CD+E".
				hometeam = hometeam.replace(" ", "+");
				String awayteam = match.AwayTeam.getName();
				awayteam = awayteam.replace(" ", "+");
				String leagueName = match.getLeague().Name;

				try {
					tracker.trackPageView("/splash/statistikk/kamp/referat");
				} catch (Exception e) {
					Logging.Error("error tracking page", e);
				}

				if (leagueName != null){
					leagueName = leagueName.replace(" ", "+");
				} else {
					leagueName = "";
				}

				String special = "YOUR_AD_SPOT_ID";
				
				LinearLayout container = (LinearLayout) m_activity
						.findViewById(R.id.adsContainerSpecial);

				if (GuiUtils.shouldShowAds(m_activity))
					GuiUtils.EnableAds(m_activity, hometeam + "," + awayteam
							+ leagueName, special, container);

				// Recomputed on every result, so the web view link handler follows the most
				// recently loaded match.
				useUrlsDirectly = match.getLeague().Id == 1;
				
				// Show media button for live video while the match is not finished
				if (match.liveVideoProgId != null && match.liveVideoProgId.length() > 0) {
					ImageButton btn = (ImageButton)m_activity.findViewById(R.id.doaction2);
					// The button is shown only for unfinished matches, but its click listener is
					// attached whenever a live program id exists.
					if (!match.isFinished()) {
						btn.setVisibility(View.VISIBLE);
					}
					
					btn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							UserController.playVideoAsync(m_activity, match.liveVideoProgId, match.GetMatchDateEx(), "video/livekamp");
						}
					});
				}

				
				((TextView) m_activity.findViewById(R.id.statusText))
						.setText(match.statusToGUI(m_activity.getResources()));

				// SimpleMatch is copied onto the match before the stats adapter receives it.
				match.SimpleMatch = simpleMatch;
				m_stAdapter.setMatch(match);

				if (Logging.Enabled)
					Log.i("FotMob", "parser.events!: "
							+ match.Matchevents.size());

				// An empty event list only shows a toast. Unlike the error and null cases, it does
				// not close the activity, and the adapters are still filled.
				if (match.Matchevents.size() == 0) {
					Toast.makeText(
							m_activity,
							m_activity
									.getString(R.string.no_match_facts_available),
							Toast.LENGTH_LONG).show();
				}

				if (Logging.Enabled)
					Log.d("FotMob", "Match events count: "
							+ match.Matchevents.size());

				m_mfAdapter.match = args.match;
				m_mfAdapter.setMatchEvents(args.match.Substitutions,
						match.Matchevents, match.isFinished());

				// The stats panel and tab appear only when home values exist and are non-empty,
				// and only on the first load. A refresh changes nothing here; the stats adapter
				// was already updated above.
				if (match.HomeValues != null) {
					if (match.HomeValues != null
							&& match.HomeValues.size() > 0) {
						if (firstTime){
							m_activity.findViewById(R.id.pnlStats).setVisibility(
								View.VISIBLE);
						}
						
						if (firstTime)
							mTabHost.addTab(
								mTabHost.newTabSpec("stats").setIndicator(m_activity.getString(R.string.stats), m_activity.getResources().getDrawable(R.drawable.ico_stats_32)).setContent(R.id.pnlStats)
							);
					} else {
						if (firstTime)
							m_activity.findViewById(R.id.pnlStats).setVisibility(View.GONE);	
					}
				} else {
					if (firstTime)
						m_activity.findViewById(R.id.pnlStats).setVisibility(View.GONE);
				}

				// Lineup depends only on the home team having players; away players are passed
				// along without their own check. The adapter is refreshed on every load, while the
				// tab is added only the first time.
				if (match.HomeTeam.players.size() > 0) {
					if (firstTime){
						m_activity.findViewById(R.id.pnlLineup)
								.setVisibility(View.VISIBLE);
						mTabHost.addTab(
								mTabHost.newTabSpec("Lagoppstilling").setIndicator(m_activity.getString(R.string.lineup), m_activity.getResources().getDrawable(R.drawable.ico_players_32)).setContent(R.id.pnlLineup)
							);
					}
					
					m_luAdapter.setPlayers(match.HomeTeam.players,
							match.AwayTeam.players);
				} else {
					if (firstTime)
						m_activity.findViewById(R.id.pnlLineup).setVisibility(
							View.GONE);
				}

				// Non-simple matches write the summary URL into MatchSummary's static url on every
				// load. On the first load, the table tab also needs league type 1, and the
				// comments tab needs the locator's comments switch.
				if (!simpleMatch) {
					Intent tableIntent = new Intent(m_activity, Table.class);
					tableIntent.putExtra("leagueId", match.getLeague().Id);
					tableIntent.putExtra("ads", -1);
					
					Bundle b2 = new Bundle();
					b2.putString("matchid", match.getId());
					
					Intent ms = new Intent(m_activity, MatchSummary.class);
					ms.putExtra("match", b2);
					
					MatchSummary.url = ((FotMobApp)m_activity.getApplication()).getServiceLocator().getLocationService().getMatchSummaryUrl(match.getId());

					if (firstTime){
						if (match.getLeague().LeagueType == 1)
							mTabHost.addTab(
									mTabHost.newTabSpec("table").setIndicator(m_activity.getString(R.string.table), m_activity.getResources().getDrawable(R.drawable.ico_fixtures_32)).setContent(tableIntent)
								);
					
						if (((FotMobApp) m_activity.getApplication()).getServiceLocator().shouldShowComments()) {
							mTabHost.addTab(
									mTabHost.newTabSpec("1").setIndicator("Kampfakta", m_activity.getResources().getDrawable(R.drawable.ico_football_32)).setContent(R.id.pnlMatchfacts)
								);					
						}
					}
				}

				// Tab 0 is selected only on the first load, so a refresh keeps the tab the user is
				// on.
				if (firstTime)
					mTabHost.setCurrentTab(0);

				final ImageView starHome = (ImageView) m_activity
						.findViewById(R.id.star_home);
				final ImageView starAway = (ImageView) m_activity
						.findViewById(R.id.star_away);

				// Tapping a star toggles the team as a favourite, unless it is the user's own
				// team, and mirrors the change through PushController. It then always saves the
				// whole cached favourite list to ScoreDB and redraws both stars.
				starHome.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						int teamid = match.HomeTeam.getID();

						if (!CurrentData.isMyTeam(teamid)) {
							// If not my team, toggle it as favorite
							if (CurrentData.isFavTeam(teamid)) {
								CurrentData.removeFavouriteTeamID(teamid);
								
								new PushController().removeTeam(teamid + "", m_activity, null);
							} else {
								CurrentData.addFavouriteTeamID(teamid);
								
								new PushController().addTeam(teamid + "", m_activity, null);
							}
						}


						ScoreDB.getDB().setFavTeamList(
								CurrentData.getFavTeamListInCache());

						if (Logging.Enabled)
							Log.d("FotMob", "added to favorite teams");

						updateStars(match, starHome, starAway);
					}
				});

				// Same toggle as the home star, applied to the away team.
				starAway.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						int teamid = match.AwayTeam.getID();

						if (!CurrentData.isMyTeam(teamid)) {
							// If not my team, toggle it as favorite
							if (CurrentData.isFavTeam(teamid)) {
								CurrentData.removeFavouriteTeamID(teamid);
								new PushController().removeTeam(teamid + "", m_activity, null);
							} else {
								CurrentData.addFavouriteTeamID(teamid);
								new PushController().addTeam(teamid + "", m_activity, null);
							}
						}

						ScoreDB.getDB().setFavTeamList(
								CurrentData.getFavTeamListInCache());

						if (Logging.Enabled)
							Log.d("FotMob", "added to favorite teams");

						updateStars(match, starHome, starAway);
					}
				});

				// Stars become visible only when the locator allows favourites, and get their
				// images only for non-simple matches. Their click listeners are attached in every
				// case.
				if (!simpleMatch) {
					if (((FotMobApp) m_activity.getApplication()).getServiceLocator().showFavorites()) {
						starHome.setVisibility(View.VISIBLE);
						starAway.setVisibility(View.VISIBLE);
					}

					updateStars(match, starHome, starAway);
				}

			}
		}
	}

	/**
	 * The activity must contain both the web view with webviewId and a ProgressBar with id
	 * progress. The web view is revealed once loading reports 100.
	 */
	public static void LoadUrlInWebViewWithProgressbar(final Activity parent, String url, final int webviewId) {
		final WebView wv = (WebView) parent.findViewById(webviewId);

		final Activity activity = parent;
		wv.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {

				// At 100 percent or more, the bar hides and the web view shows; below that, the
				// bar is shown with the current percentage.
				if (newProgress >= 100) {
					activity.findViewById(R.id.progress)
							.setVisibility(View.GONE);
					wv.setVisibility(View.VISIBLE);
				} else {
					activity.findViewById(R.id.progress)
							.setVisibility(View.VISIBLE);
					((ProgressBar) activity.findViewById(R.id.progress))
							.setProgress(newProgress);
				}

			}
		});

		// Set user agent
		wv.getSettings().setUserAgentString("Android - TV2 Sporten");

		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (Logging.Enabled)
					Log.i("FotMob", "shouldOverrideUrlLoading... webview URL:"
							+ url);

				// Intercept all links and if it is a link to a clip that can be
				// shown locally, do it here
				if (url.startsWith("http")) {

					// Only http links containing PROGID= start a video; other http links do
					// nothing.
					if (url.indexOf("PROGID=") != -1) {
						playVideo(activity, url, useUrlsDirectly);
					}
				}
				// Every http URL is reported as handled, so the web view never navigates to one
				// itself. Non-http URLs return false and load in the view.
				return url.startsWith("http");
			}

			// With directUrls false, the program id is parsed from the link. With it true, the
			// whole link is passed with the fixed id and the current date.
			private void playVideo(Activity activity, String videourl, boolean directUrls) {

				if (!directUrls) {
					UserController.playVideoAsync(activity, getProgIdFromUrl(videourl),
							"video/kampklikk_premierleague");
				}
				else {
					UserController.playVideoAsync(activity, "379966", videourl,
							new Date(), "video/kampklikk_tippeligaen");
				}
			}
		});

		wv.loadUrl(url);
	}
}
