/*
 * Checks the fixture screens against the shipped data: paging through rounds in the Round tab, its
 * switch to a list by date, the round it opens on, and whether Fixtures shows only the cached
 * league it was opened for. Each test gets a fresh copy of the data, and some tests overwrite a
 * league file in it before launching.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.gui.Fixtures;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.fotmobx.MainScreen;
import com.pridato.fotmobx.R;

import harness.Host;

/** The Round tab (fixtures by round and by date) and the by-round Fixtures screen. */
@RunWith(RobolectricTestRunner.class)
public class FixturesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File api;

	/**
	 * Runs before each test, so every test starts from an unchanged copy; api is the folder whose
	 * league_data files the tests replace.
	 */
	@Before
	public void serveShippedData() throws Exception {
		File data = tmp.newFolder("data");
		Host.startOnShippedData(data);
		api = new File(data, "data-api.example");
	}

	static List<String> rows(Activity a) {
		return Host.rows(a.getWindow().getDecorView());
	}

	/** A day from today as the fixture rows print it. */
	static String day(int n) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, n);
		// The trailing space separates the date from the time in a row. Calendar rolls over month
		// and year ends, so day(7) late in a month gives a day of the next month.
		return new SimpleDateFormat("dd.MM ").format(c.getTime());
	}

	@Test
	public void roundTabShowsTheRoundsAndSwitchesToTheListByDate() throws Exception {
		MainScreen main = (MainScreen) Host.launch();
		// Index 2 is the third tab added, the Round tab.
		main.getTabHost().setCurrentTab(2);
		Activity round = main.getLocalActivityManager().getCurrentActivity();
		assertTrue(Host.idleUntil(() -> !rows(round).isEmpty(), 10000));
		// Three presses of Prev bring the tab to Round 1, which holds three played matches.
		for (int i = 0; i < 3; i++)
			round.findViewById(R.id.btnFixturePrev).performClick();
		assertEquals("Round 1", ((TextView) round.findViewById(R.id.leagueTitle)).getText().toString());
		// Each row joins its visible texts with " | ": the teams, the home goals, a dash and the
		// away goals.
		assertEquals("[Eastport - Kingsmoor | 1 | - | 1, Southvale - Northbridge | 0 | - | 3, HAR - Westfield | 2 | - | 2]", rows(round).toString());
		round.findViewById(R.id.btnFixtureNext).performClick();
		round.findViewById(R.id.btnFixtureNext).performClick();
		// After two presses of Next, the first match is unplayed: its score cells are empty and it
		// shows day(7) followed by a time.
		assertTrue(rows(round).get(0), rows(round).get(0).matches("Eastport - Westfield \\|  \\|  \\| " + day(7) + "\\d\\d:\\d\\d"));

		round.findViewById(R.id.doaction).performClick();
		ExpandableListView byDate = round.findViewById(android.R.id.list);
		assertEquals(3, byDate.getExpandableListAdapter().getGroupCount());
		assertTrue(byDate.isGroupExpanded(1));
		assertTrue(rows(round).get(2).startsWith("Northbridge - Eastport | "));
	}

	@Test
	public void theRoundTabStartsAtTheFirstRoundStillToPlayFromTheSeasonsFirstMonth() throws Exception {
		// The season starts in the month of round 1; round 2 has no match.
		Files.writeString(new File(api, "league_data.2.fot").toPath(), "<LU>104:2:{{DAY:-14:yy}}:{{DAY:-14:MM}}:Premier League</LU>"
				+ "<TL>|8:Northbridge|9:Eastport</TL><RS>#1:1:8:9:{{DAY:-14:MMdd}}1500#2:#3:3:9:8:{{DAY:7:MMdd}}1500</RS><MS>1:1:0:1</MS>");
		// Launched after the file is written, so the app reads the replaced league.
		MainScreen main = (MainScreen) Host.launch();
		main.getTabHost().setCurrentTab(2);
		Activity round = main.getLocalActivityManager().getCurrentActivity();
		assertTrue(Host.idleUntil(() -> rows(round).toString().startsWith("[Eastport - Northbridge |  |  | " + day(7)), 10000));
	}

	@Test
	public void fixturesShowsTheCachedCopyOfItsOwnLeagueOnlyAtOnce() throws Exception {
		Files.writeString(new File(api, "league_data.87.fot").toPath(), "<LU>105:87:{{DAY:-7:yy}}:{{DAY:-7:MM}}:La Liga</LU>"
				+ "<TL>|30:Costa Azul|31:Sierra Alta</TL><RS>#1:2001:30:31:{{DAY:7:MMdd}}1500</RS><MS></MS>");
		ScoreDB.getDB().StoreStringRecord("DB_SHOW_FIXTURE_BY_DATE", "false");
		MainScreen main = (MainScreen) Host.launch();
		// Fixtures is opened for whichever league this static field names.
		CurrentData.current_league.LeagueID = 87;
		Activity laLiga = open(main);
		assertTrue(Host.idleUntil(() -> rows(laLiga).toString().contains("Costa Azul"), 10000));

		CurrentData.current_league.LeagueID = 2;
		Activity premier = open(main);
		// Checked at once, before any idling: rows of the league opened before must not carry
		// over.
		assertFalse(rows(premier).toString().contains("Costa Azul"));
		assertTrue(Host.idleUntil(() -> rows(premier).toString().contains("Eastport"), 10000));
		CurrentData.current_league.LeagueID = 87;
		// No idling here, so the cached copy of league 87 must show on creation.
		assertTrue(rows(open(main)).toString().contains("Costa Azul"));
	}

	/** GuiUtils.viewFixtures as the app calls it, and the Fixtures screen it opens, created. */
	static Activity open(Activity from) {
		GuiUtils.viewFixtures(from);
		Intent i;
		// Skips other queued activity starts. If no Fixtures start is queued,
		// getNextStartedActivity returns null and the loop fails with an exception.
		do
			i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (!i.getComponent().getClassName().equals(Fixtures.class.getName()));
		// Driven step by step through resume, stopping short of making it visible as setup would.
		return Robolectric.buildActivity(Fixtures.class, i).create().start().postCreate(null).resume().get();
	}
}
