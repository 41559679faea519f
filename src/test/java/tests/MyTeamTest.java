/*
 * Drives the My team, team fixtures and favourite teams screens under Robolectric against league
 * data written into a temporary folder. serve() runs before each test and does several things in
 * turn: it copies the shipped data, replaces the league 2 file with one whose matches the
 * assertions depend on, starts Host on the folder and launches MainScreen. It then resets the
 * stored my-team and favourite state and drains queued activity starts. open() builds MyTeam from
 * an intent and waits for its next-match rows before anything reads them. Favourite changes are
 * checked both on screen and through lastRequest(), which reads the request log kept in the same
 * folder.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.pridato.data.TableLine;
import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.gui.FavoriteTeams;
import com.pridato.fotmob.gui.MyTeam;
import com.pridato.fotmob.gui.Settings;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.fotmobx.MainScreen;
import com.pridato.fotmobx.R;

import harness.Host;

/** My team, team fixtures and favourite teams on the stand-in server's data. */
@RunWith(RobolectricTestRunner.class)
public class MyTeamTest {

	/**
	 * A fresh folder for every test, inside which serve() creates the data folder.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Root of the files the app's requests are answered from; tests rewrite files here before
	 * opening a screen to change what that screen reads.
	 */
	File data;
	/**
	 * The launched main screen, from which the menu and tab activities are started.
	 */
	MainScreen main;

	@Before
	public void serve() throws Exception {
		data = tmp.newFolder("data");
		// The league file written next comes after this copy, so the test's own league 2 data is
		// what ends up in the folder.
		Host.copy(new File("stubs/data"), data);
		// Northbridge (8): a 2-0 win, a 1-1 draw, a 0-1 loss, then away at Eastport; Kingsmoor (12) plays once.
		Files.write(new File(data, "data-api.example/league_data.2.fot").toPath(), ("<LU>104:2:{{DAY:-60:yy}}:{{DAY:-60:M}}:Premier League</LU>"
				+ "<TL>8:Northbridge:NOR|9:Eastport:EAS|10:Westfield:WES|11:Southvale:SOU|12:Kingsmoor:KIN</TL><RS>#1:1:8:9:{{DAY:-14:MMdd}}1500"
				+ "#2:2:10:8:{{DAY:-7:MMdd}}1500#3:3:8:11:{{DAY:-3:MMdd}}1500#4:4:9:8:{{DAY:7:MMdd}}1500,5:12:10:{{DAY:7:MMdd}}1700</RS>"
				+ "<MS>1:2:0:1#2:1:1:1#3:0:1:1</MS>").getBytes());
		// Files changed after this call are still read by screens opened later, as the
		// undated-match test relies on.
		Host.start(data);
		main = (MainScreen) Host.launch();
		// Makes team 8 the my team of league 2 and empties both the in-memory and the stored
		// favourites, so every test begins with no favourites.
		CurrentData.removeFromMyTeamByLeague(2);
		CurrentData.addToMyTeam(8, 2);
		CurrentData.clearFavouriteTeams();
		ScoreDB.getDB().setFavTeamList("");
		// Drains the starts queued by launch, so a later getNextStartedActivity returns only what
		// the test itself triggers.
		while (shadowOf(main).getNextStartedActivity() != null)
			;
	}

	/**
	 * Builds MyTeam from the intent and asserts that Host.idleUntil sees rows in the next-match
	 * layout in time; callers then read both match layouts without waiting again.
	 */
	MyTeam open(Intent intent) throws Exception {
		MyTeam team = Robolectric.buildActivity(MyTeam.class, intent).setup().get();
		assertTrue(Host.idleUntil(() -> !Host.rows(team.findViewById(R.id.nextMatchLayout)).isEmpty() , 10000));
		return team;
	}

	@Test
	public void myTeamFromTheMenuShowsItsMatchesStarsTableRowFixturesAndNews() throws Exception {
		// Selecting the menu item only queues an intent; open() builds MyTeam from that intent.
		main.onOptionsItemSelected(new RoboMenuItem(GuiUtils.MyTeam));
		MyTeam team = open(shadowOf(main).getNextStartedActivity());
		// The previous match is the latest played one, the 0-1 home loss to Southvale three days
		// ago, not the earlier win or draw.
		assertEquals("[Northbridge - Southvale | 0 | - | 1]", Host.rows(team.findViewById(R.id.prevMatchLayout)).toString());
		// The next match is away at Eastport in seven days; its score cells are empty, and only
		// the row's start is compared.
		assertTrue(Host.rows(team.findViewById(R.id.nextMatchLayout)).get(0).startsWith("Eastport - Northbridge |  |  | "));
		GridView stars = team.findViewById(R.id.gallery);
		List<Integer> shown = Arrays.asList(R.drawable.rstar, R.drawable.gstar, R.drawable.ystar);
		// The three star images are checked by the drawable each was created from, in the order
		// rstar, gstar, ystar.
		for (int i = 0; i < 3; i++)
			assertEquals(shown.get(i).intValue(), shadowOf(((ImageView) stars.getAdapter().getView(i, null, stars)).getDrawable()).getCreatedFromResId());
		// The table row loads after the match rows, so it has its own wait.
		assertTrue(Host.idleUntil(() -> !Host.rows(team.findViewById(R.id.table_list_root)).isEmpty(), 5000));
		assertEquals("[1 | Northbridge]", Host.rows(team.findViewById(R.id.table_list_root)).toString());
		ListView table = team.findViewById(R.id.table_list_root);
		// Clicking the row and clicking its first column are separate paths, and each must start a
		// screen for league id 2.
		table.performItemClick(null, 0, 8);
		assertEquals(2, shadowOf((Activity) team).getNextStartedActivity().getIntExtra("leagueId", -1));
		table.getAdapter().getView(0, null, table).findViewById(R.id.col1).performClick();
		assertEquals(2, shadowOf((Activity) team).getNextStartedActivity().getIntExtra("leagueId", -1));
		// The RSS page is checked only once the tab count reaches four.
		assertTrue(Host.idleUntil(() -> team.getTabHost().getTabWidget().getTabCount() == 4, 5000));
		assertEquals("http://www.rssfeeds.example/northbridge.html", shadowOf((WebView) team.findViewById(R.id.newrss)).getLastLoadedUrl());

		// Tab 1 holds the fixtures activity, which is reached through the local activity manager.
		team.getTabHost().setCurrentTab(1);
		Activity fixtures = team.getLocalActivityManager().getCurrentActivity();
		// Four rows are expected: the three played matches and the coming one.
		assertTrue(Host.idleUntil(() -> Host.rows(fixtures.getWindow().getDecorView()).size() == 4, 5000));
		List<String> rows = Host.rows(fixtures.getWindow().getDecorView());
		// (H) and (A) show whether Northbridge is at home or away, followed by the opponent and,
		// for played matches, the score.
		assertEquals("[(H) Eastport | 2 - 0, (A) Westfield | 1 - 1, (H) Southvale | 0 - 1]", rows.subList(0, 3).toString());
		assertTrue(rows.get(3).startsWith("(A) Eastport |  |  | "));
		// the team's fixtures are cached in the app's own folder, beside the league's
		assertTrue(new File(Environment.getExternalStorageDirectory(), team.getString(R.string.packagename) + "/8_fixtures_2").exists());
	}

	@Test
	public void aTeamWithOneMatchShowsItAsPreviousAndNext() throws Exception {
		// Kingsmoor (12) has only the fixture seven days ahead, so that one match must fill both
		// the previous and the next layout.
		MyTeam team = open(new Intent(main, MyTeam.class).putExtra("teamid", 12).putExtra("leagueid", 2));
		assertEquals(Host.rows(team.findViewById(R.id.prevMatchLayout)), Host.rows(team.findViewById(R.id.nextMatchLayout)));
		assertTrue(Host.rows(team.findViewById(R.id.prevMatchLayout)).get(0).startsWith("Kingsmoor - Westfield"));
	}

	@Test
	public void aFavouriteAddedInTableAppearsInFavoriteTeamsAndItsRemovalTakesItOut() throws Exception {
		// Tab 1 of the main screen is the league table.
		main.getTabHost().setCurrentTab(1);
		Activity table = main.getLocalActivityManager().getCurrentActivity();
		ListView lines = table.findViewById(R.id.table_list_root);
		assertTrue(Host.idleUntil(() -> lines.getAdapter().getCount() == 6, 10000));
		// Finds Eastport's (team id 9) position by scanning the entries, because the table order
		// follows the standings.
		int eastport = 0;
		while (((TableLine) lines.getAdapter().getItem(eastport)).teamId != 9)
			eastport++;
		// Builds the row's context menu; item 7 on it adds the team to favourites, as the grid
		// checked later shows.
		ContextMenuBuilder menu = new ContextMenuBuilder(table);
		table.onCreateContextMenu(menu, lines, new AdapterView.AdapterContextMenuInfo(null, eastport, 9));
		table.onContextItemSelected(menu.findItem(7));

		// Tab 4 is Settings; clicking its first item queues the favourite teams screen, which is
		// built from that intent.
		main.getTabHost().setCurrentTab(4);
		((Settings) main.getLocalActivityManager().getCurrentActivity()).onItemClick(null, null, 0, 0);
		FavoriteTeams favorites = Robolectric.buildActivity(FavoriteTeams.class, shadowOf(main).getNextStartedActivity()).setup().get();
		GridView grid = favorites.findViewById(R.id.favGrid);
		// Northbridge appears beside the newly added Eastport even though serve() cleared the
		// favourites, and the team request asks for both ids.
		assertTrue(Host.idleUntil(() -> Host.rows(grid).toString().equals("[Eastport, Northbridge]"), 5000));
		assertTrue(lastRequest().endsWith("teamids=8,9"));

		// Item 7 on the favourites grid removes the team at position 0, Eastport.
		menu = new ContextMenuBuilder(favorites);
		favorites.onCreateContextMenu(menu, grid, new AdapterView.AdapterContextMenuInfo(null, 0, 9));
		favorites.onContextItemSelected(menu.findItem(7));
		assertEquals("[Northbridge]", Host.rows(grid).toString());
		assertFalse(CurrentData.isFavTeam(9));
		// A fresh FavoriteTeams sends a new request, which must now ask only for team 8.
		Robolectric.buildActivity(FavoriteTeams.class).setup();
		assertTrue(lastRequest().endsWith("teamids=8"));
	}

	@Test
	public void aMatchWithoutADateBeforeTheNextOneLeavesMyTeamShowingIt() throws Exception {
		// League data in which Northbridge's second fixture has no date, placed between a past
		// match and a future one.
		Files.write(new File(data, "data-api.example/league_data.2.fot").toPath(), ("<LU>104:2:{{DAY:-60:yy}}:{{DAY:-60:M}}:Premier League</LU>"
				+ "<TL>8:Northbridge:NOR|9:Eastport:EAS|10:Westfield:WES</TL><RS>#1:1:8:9:{{DAY:-14:MMdd}}1500#2:2:10:8#3:4:9:8:{{DAY:7:MMdd}}1500</RS>"
				+ "<MS>1:2:0:1</MS>").getBytes());
		MyTeam team = open(new Intent(main, MyTeam.class).putExtra("teamid", 8).putExtra("leagueid", 2));
		// The undated fixture must not take the next-match slot; the dated away match at Eastport
		// does.
		assertTrue(Host.rows(team.findViewById(R.id.nextMatchLayout)).get(0).startsWith("Eastport - Northbridge"));
	}

	@Test
	public void aFavouriteWhoseRecordHasNoLogoFieldStillShows() throws Exception {
		// Team records in which Northbridge's last field is the text null and Eastport's record
		// lacks that field; both teams must still show.
		Files.write(new File(data, "www.scoreservice.example/DataServlet").toPath(), "8|2|0|Northbridge|NOR|null#9|2|0|Eastport|EAS".getBytes());
		CurrentData.addFavouriteTeamID(9);
		GridView grid = Robolectric.buildActivity(FavoriteTeams.class).setup().get().findViewById(R.id.favGrid);
		assertTrue(Host.idleUntil(() -> Host.rows(grid).toString().equals("[Eastport, Northbridge]"), 5000));
	}

	/**
	 * Returns the last logged line containing DataServlet, scanning from the end; because the loop
	 * has no stop condition, a log without such a line ends in an index exception, not a null.
	 */
	String lastRequest() throws Exception {
		List<String> log = Files.readAllLines(new File(data, "requests.log").toPath());
		for (int i = log.size() - 1;; i--)
			if (log.get(i).contains("DataServlet"))
				return log.get(i);
	}
}
