/*
 * Runs the app's classes on the second data flavour, com.pridato.tv2parser, by configuring
 * Robolectric with App, whose getServiceLocator returns that flavour's ServiceLocator. One test
 * feeds XML straight to the flavour's parser and checks the Match, LeagueMatches and TableLine
 * values it builds; another checks a feed declared as Latin-1. The splash tests put the login
 * configuration and the category feed into the served folder with write(), launch the app and
 * check the stored URLs, the tab labels and the news screen. They also check that the splash
 * finishes without starting anything when no configuration exists.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pridato.data.IDataParser;
import com.pridato.data.IServiceLocator;
import com.pridato.data.LeagueMatches;
import com.pridato.data.Match;
import com.pridato.data.TableLine;
import com.pridato.fotmob.gui.CategoryNewsViewer;
import com.pridato.fotmob.gui.VideoclipPlayer;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmob.widget.TabHost;
import com.pridato.fotmobx.FotMob;
import com.pridato.fotmobx.FotMobApp;
import com.pridato.fotmobx.MainScreen;
import com.pridato.fotmobx.R;
import com.pridato.tv2parser.ServiceLocator;

import harness.Host;

/** The second data flavour, com.pridato.tv2parser, as the app's classes use it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SecondFlavourTest.App.class)
public class SecondFlavourTest {

	/** The app with its locator line pointing at the second flavour, as FotMobApp.getServiceLocator says to change it. */
	public static class App extends FotMobApp {
		@Override
		public IServiceLocator getServiceLocator() {
			return new ServiceLocator();
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File data;

	@Before
	public void serve() throws Exception {
		data = tmp.newFolder("data");
		// Starts serving the folder; the splash tests add their files with write() before
		// launching.
		Host.start(data);
	}

	/**
	 * Creates missing parent folders first, since the paths nest below host-named folders, and
	 * writes the text as UTF-8.
	 */
	void write(String path, String text) throws Exception {
		File f = new File(data, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
	}

	/**
	 * Builds one live-match element in which every match has final goals 2 and 1 and the same
	 * start time, so callers vary only the ids, names, league and status.
	 */
	static String match(int id, int league, String name, String home, int homeId, String away, int awayId, String status) {
		return "<match><id>" + id + "</id><tournamentId>" + league + "</tournamentId><tournamentName>" + name + "</tournamentName><teamAName>" + home
				+ "</teamAName><teamAId>" + homeId + "</teamAId><teamBName>" + away + "</teamBName><teamBId>" + awayId
				+ "</teamBId><goalsTeamAEndtime>2</goalsTeamAEndtime><goalsTeamBEndtime>1</goalsTeamBEndtime><statusId>" + status
				+ "</statusId><starttime>05.03.11 19:45</starttime></match>";
	}

	@Test
	public void itsParserReadsLiveMatchesMatchFactsAndATableIntoTheModel() throws Exception {
		IDataParser parser = new ServiceLocator().getParserService();
		// Three matches in two priority groups: 1001 after priority 1, then 1004 and 1005 after
		// priority 5.
		Vector<LeagueMatches> live = parser.ParseLiveMatches("<tournaments><liveresultsPriority>1</liveresultsPriority>"
				+ match(1001, 2, "Premier League", "Northbridge", 8, "Eastport", 9, "34") + "<liveresultsPriority>5</liveresultsPriority>"
				+ match(1004, 30, "Cup", "Westfield", 10, "Kingsmoor", 12, "1") + match(1005, 2, "Premier League", "Southvale", 11, "Harbour Town", 13, "0")
				+ "</tournaments>");
		// The Cup comes out first, and both Premier League matches share one LeagueMatches even
		// though the Cup match lies between them in the input.
		assertEquals("Cup Premier League", live.get(0).league.Name + " " + live.get(1).league.Name);
		Match first = live.get(1).Matches.get(0);
		// The parser reads status id 34 as SecondHalf; the trailing 2 is that league's match
		// count.
		assertEquals("Northbridge 2-1 Eastport SecondHalf 2", first.HomeTeam.getName() + " " + first.getHomeScore() + "-" + first.getAwayScore() + " "
				+ first.AwayTeam.getName() + " " + first.StatusOfMatch + " " + live.get(1).Matches.size());

		// Detail type 3 becomes Goal and type 7 becomes OwnGoal; the own goal by team 9's player
		// counts for the home side, as home-goals rises to 2.
		Match facts = parser.ParseMatchfacts("<match id='1001' progIdMobile='4711' start-time='05.03.11 19:45' status-id='1'>"
				+ "<tournament id='2' typeId='1'>Premier League</tournament>"
				+ "<home goals='2' team='8' shortname='NOR' goals-penalty-shootout='0'>Northbridge</home>"
				+ "<away goals='1' team='9' shortname='EAS' goals-penalty-shootout='0'>Eastport</away>"
				+ "<team type='home'><person id='81' role-id='1' shirt-no='1'>Ann Keeper</person></team>"
				+ "<detail type='3' id='1' minute='12' real-time='05.03.2011 19:57:00' home-goals='1' away-goals='0'><team id='8'/><player id='82'>Cy Scorer</player></detail>"
				+ "<detail type='7' id='2' minute='40' real-time='05.03.2011 20:25:00' home-goals='2' away-goals='0'><team id='9'/><player id='92'>Di Unlucky</player></detail>"
				+ "<detail type='3' id='3' minute='70' real-time='05.03.2011 21:10:00' home-goals='2' away-goals='1'><team id='9'/><player id='93'>Ed Late</player></detail>"
				+ "</match>");
		StringBuilder events = new StringBuilder();
		for (Match.MatchEvent e : facts.Matchevents)
			events.append(e.time).append(' ').append(e.typeOfEvent).append(' ').append(e.player.Name).append(e.hometeam ? " home" : " away").append(';');
		assertEquals("12 Goal Cy Scorer home;40 OwnGoal Di Unlucky home;70 Goal Ed Late away;", events.toString());
		// The league name comes from the tournament element, the first player from the home team
		// element and the live video id from progIdMobile.
		assertEquals("Premier League Ann Keeper 4711", facts.getLeague().Name + " " + facts.HomeTeam.players.get(0).Name + " " + facts.liveVideoProgId);

		TableLine line = parser.ParseTableData("<table><tournament>Premier League</tournament><team id='8'><name>Northbridge</name><wins>10</wins><draws>1</draws>"
				+ "<losses>3</losses><goals-for>28</goals-for><goals-against>12</goals-against><points>31</points></team></table>").tables.get(0).tableLines.get(0);
		assertEquals("8 Northbridge 10-1-3 28:12 31", line.teamId + " " + line.teamName + " " + line.Won + "-" + line.Drawn + "-" + line.Lost + " "
				+ line.GoalsScored + ":" + line.GoalsConceeded + " " + line.Points);

		// the locator maps live leagues to the league list, whose format they share
		assertEquals(new ServiceLocator().getLocationService().getLeagueListUrl(), new ServiceLocator().getLocationService().getLiveLeagueListUrl());
		// A tournament's countryName becomes CountryName; only the first entry is checked.
		assertEquals("England", parser.ParseLiveLeagues("<tournaments><tournament id='2' name='Premier League' countryId='ENG' countryName='England'/>"
				+ "<tournament id='7' name='Cups' isCollection='true'/></tournaments>").get(0).CountryName);
	}

	@Test
	public void aLiveFeedDeclaredInLatin1KeepsItsNamesAndAMatchWithoutStartTime() throws Exception {
		// The non-ASCII team names must survive the ISO-8859-1 declaration, and the second match
		// has its starttime removed but must still be kept.
		Vector<LeagueMatches> live = new ServiceLocator().getParserService().ParseLiveMatches("<?xml version='1.0' encoding='ISO-8859-1'?><tournaments>"
				+ match(1001, 2, "Premier League", "Tromsø", 8, "Eastport", 9, "1") + match(1002, 2, "Premier League", "Westfield", 10, "Bodø", 11, "0")
						.replace("<starttime>05.03.11 19:45</starttime>", "") + "</tournaments>");
		assertEquals(2, live.get(0).Matches.size());
		assertEquals("Tromsø Bodø", live.get(0).Matches.get(0).HomeTeam.getName() + " " + live.get(0).Matches.get(1).AwayTeam.getName());
	}

	/**
	 * Category feed shared by the splash test and the first-flavour check: one top story whose
	 * link carries progId=4711, and one category.
	 */
	static final String CATEGORIES = "<root><items><items_header>Top stories</items_header>"
			+ "<item><item_title>Late winner at the Riverside</item_title><item_link>http://pub.broadcaster.example/video?progId=4711&amp;ref=top</item_link>"
			+ "<pubDate>Sat, 05 Mar 2011 19:45:00 GMT</pubDate></item></items>"
			+ "<category><name>Premier League</name><url>http://pub.broadcaster.example/pl.rss</url></category></root>";

	@Test
	public void theSplashStoresTheConfigurationAndOpensTheNewsFirstScreen() throws Exception {
		// The play template must be stored as sumoApiUrl and the login template as loginUrl, with
		// &amp; unescaped.
		write("login.broadcaster.example/mobile-login/location", "<config><login>http://login.broadcaster.example/mobile-login/login?videoId={videoId}&amp;ref={ref}</login>"
				+ "<play>http://login.broadcaster.example/mobile-login/play/{videoId}</play></config>");
		write("pub.broadcaster.example/dyn-app/do/iphone", CATEGORIES);
		MainScreen main = (MainScreen) Host.launch();
		assertEquals("http://login.broadcaster.example/mobile-login/play/{videoId}", ScoreDB.getDB().ReadStringRecord("sumoApiUrl"));
		assertEquals("http://login.broadcaster.example/mobile-login/login?videoId={videoId}&ref={ref}", ScoreDB.getDB().ReadStringRecord("loginUrl"));
		TabHost tabs = main.getTabHost();
		String labels = "";
		for (int i = 0; i < tabs.getTabCount(); i++)
			labels += ((TextView) tabs.getTabView(i).findViewById(R.id.title)).getText() + " ";
		assertEquals("News Video Round Live More ", labels);

		Activity news = main.getLocalActivityManager().getCurrentActivity();
		assertTrue(news instanceof CategoryNewsViewer);
		// Four rows are expected: the group header, its article, a Kategorier header and the
		// category.
		assertTrue(Host.idleUntil(() -> Host.rows(news.getWindow().getDecorView()).size() == 4, 10000));
		List<String> rows = Host.rows(news.getWindow().getDecorView());
		assertEquals("[Top stories, Kategorier, Premier League]", Arrays.asList(rows.get(0), rows.get(2), rows.get(3)).toString());
		assertTrue(rows.get(1).endsWith("| Late winner at the Riverside"));
		ExpandableListView list = news.findViewById(R.id.listview);
		// Position 1 is the article row; tapping it starts VideoclipPlayer with the link's progId
		// as progid.
		list.performItemClick(null, 1, 0);
		Intent video = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VideoclipPlayer.class.getName(), video.getComponent().getClassName());
		assertEquals("4711", video.getBundleExtra("bundle").getString("progid"));
		// the first flavour reads the same article id
		assertEquals("4711", new com.pridato.com.fotmobparser.ServiceLocator().getParserService().ParseCategories(CATEGORIES).get(0).feed.articles.get(0).articleId);
	}

	@Test
	public void withoutAConfigurationAndNoneStoredTheSplashCloses() throws Exception {
		// Leaves an empty sumoApiUrl stored and no location file in the folder, so the splash has
		// no configuration to use.
		ScoreDB.getDB().StoreStringRecord("sumoApiUrl", "");
		Activity splash = Robolectric.buildActivity(FotMob.class).setup().get();
		// Polls until the splash is finishing, then requires that it started nothing.
		assertTrue(Host.idleUntil(splash::isFinishing, 10000));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
