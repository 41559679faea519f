/*
 * Robolectric tests of the league table screens: the Table tab on the shipped data, a composite
 * table opened from the live list and stepped through its sub-tables, the top scorers each table
 * opens, and a cached table shown before the fresh one. Each test starts Host on the shipped data
 * in a new temporary folder. It may add files under the data-api.example folder for the server to
 * return. It compares the rows Host.rows reads from the screen as one joined string.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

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
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.gui.Table;
import com.pridato.fotmob.gui.TopScorers;
import com.pridato.io.ExternalFileSystemStorage;
import com.pridato.fotmobx.MainScreen;
import com.pridato.fotmobx.R;

import harness.Host;

/** The league table (Table tab, another league's table) and its top scorers. */
@RunWith(RobolectricTestRunner.class)
public class TableTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Folder whose files answer requests to data-api.example; a test writes extra league files
	 * here before launching.
	 */
	File api;

	@Before
	public void serveShippedData() throws Exception {
		File data = tmp.newFolder("data");
		Host.startOnShippedData(data);
		api = new File(data, "data-api.example");
	}

	/**
	 * Polls for up to 10000 ms until the row list's toString, such as "[a, b]", equals the
	 * expected text exactly.
	 */
	static boolean shows(Activity a, String rows) throws Exception {
		return Host.idleUntil(() -> Host.rows(a.getWindow().getDecorView()).toString().equals(rows), 10000);
	}

	/** The next activity started, of the class given. */
	static Activity opened(Class<? extends Activity> type) {
		// Takes started intents in order until one names the given class, skipping others started
		// meanwhile. If none is left, getNextStartedActivity gives null and the loop fails with a
		// NullPointerException.
		Intent i;
		do
			i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (!i.getComponent().getClassName().equals(type.getName()));
		// Robolectric does not start the activity itself, so it is built from that intent and run
		// through setup.
		return Robolectric.buildActivity(type, i).setup().get();
	}

	@Test
	public void tableTabShowsTheTableInOrderAndItsActionTheScorers() throws Exception {
		MainScreen main = (MainScreen) Host.launch();
		main.getTabHost().setCurrentTab(1);
		// The table tab's content is the tab host's current activity, not MainScreen.
		Activity table = main.getLocalActivityManager().getCurrentActivity();
		// Columns are position, team, played, won, drawn, lost, goals for-against and points.
		// Northbridge: 10 wins and 1 draw gives 10*3+1 = 31.
		assertTrue(shows(table, "[1 | Northbridge | 14 | 10 | 1 | 3 | 28-12 | 31, 2 | Westfield | 14 | 8 | 3 | 3 | 22-14 | 27, "
				+ "3 | Kingsmoor | 14 | 6 | 4 | 4 | 19-17 | 22, 4 | Eastport | 14 | 5 | 3 | 6 | 15-18 | 18, "
				+ "5 | Southvale | 14 | 3 | 5 | 6 | 12-20 | 14, 6 | Harbour Town | 14 | 2 | 3 | 9 | 10-25 | 9]"));
		// The table's action button opens the top scorers.
		table.findViewById(R.id.doaction).performClick();
		assertTrue(shows(opened(TopScorers.class), "[Adam Striker | Northbridge | 12, Carl Winger | Eastport | 9, Hal Header | Westfield | 7]"));
	}

	@Test
	public void anotherLeaguesTableFromLiveStepsThroughItsSubTablesAndRemembersThePlace() throws Exception {
		// The expected rows show played as w+d+l rather than p: Costa Azul has p=3 in the file but
		// 1 on screen.
		Files.writeString(new File(api, "tables.ext.87.fot").toPath(), "<table name=\"La Liga\" composite=\"true\">"
				+ "<t id=\"30\" name=\"Costa Azul\" p=\"3\" w=\"1\" d=\"0\" l=\"0\" g=\"2\" c=\"0\"/>"
				+ "<subt name=\"Group A\"><t id=\"31\" name=\"Sierra Alta\" p=\"1\" w=\"0\" d=\"1\" l=\"0\" g=\"1\" c=\"1\"/></subt>"
				+ "<subt name=\"Group B\"><t id=\"32\" name=\"Rio Verde\" p=\"0\" w=\"0\" d=\"0\" l=\"1\" g=\"0\" c=\"2\"/></subt></table>");
		// A scorer entry name:goals:team is shown as name | team | goals.
		Files.writeString(new File(api, "scorers.87.fot").toPath(), "<TS>Tito Gol:5:Rio Verde</TS>");
		// Both leagues start at sub-table 0, so the later checks prove that stepping changes only
		// league 87's stored place.
		CurrentData.updateLastSubLeague(2, 0);
		CurrentData.updateLastSubLeague(87, 0);
		Activity live = ((MainScreen) Host.launch()).getLocalActivityManager().getCurrentActivity();
		ExpandableListView list = live.findViewById(R.id.live_list_root);
		// Waits for two groups in the live list; group 1's table button opens league 87.
		assertTrue(Host.idleUntil(() -> list.getExpandableListAdapter().getGroupCount() == 2, 10000));
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		groups.getGroupView(1, true, null, list).findViewById(R.id.viewTable).performClick();
		Activity table = opened(Table.class);
		assertTrue(shows(table, "[1 | Costa Azul | 1 | 1 | 0 | 0 | 2-0 | 3]"));
		// Two steps from sub-table 0 reach Group B, stored below as index 2.
		table.findViewById(R.id.btnTableNext).performClick();
		table.findViewById(R.id.btnTableNext).performClick();
		assertTrue(shows(table, "[1 | Rio Verde | 1 | 0 | 0 | 1 | 0-2 | 0]"));
		assertEquals(2, CurrentData.getLastSubLeagueForLeague(87));
		assertEquals(0, CurrentData.getLastSubLeagueForLeague(2));

		// Opening the same league again starts at the remembered sub-table 2, not at 0.
		groups.getGroupView(1, true, null, list).findViewById(R.id.viewTable).performClick();
		Activity again = opened(Table.class);
		assertTrue(shows(again, "[1 | Rio Verde | 1 | 0 | 0 | 1 | 0-2 | 0]"));
		// Here the action button is looked up inside the header panel.
		again.findViewById(R.id.titleBackHeaderPanel).findViewById(R.id.doaction).performClick();
		assertTrue(shows(opened(TopScorers.class), "[Tito Gol | Rio Verde | 5]"));
	}

	@Test
	public void theCachedTableShowsFirstThenTheFreshOne() throws Exception {
		MainScreen main = (MainScreen) Host.launch();
		// Stores a one-team table under the key 2_table before the tab opens, so its first draw
		// can come from this cache.
		new ExternalFileSystemStorage(main.getString(R.string.packagename)).SetValue("2_table",
				"<table name=\"Premier League\"><t id=\"8\" name=\"Northbridge\" p=\"0\" w=\"0\" d=\"0\" l=\"0\" g=\"0\" c=\"0\"/></table>");
		main.getTabHost().setCurrentTab(1);
		Activity table = main.getLocalActivityManager().getCurrentActivity();
		// Checked at once, without idling, so the rows shown are the cached ones, before the
		// fetched reply is handled.
		assertEquals("[1 | Northbridge | 0 | 0 | 0 | 0 | 0-0 | 0]", Host.rows(table.getWindow().getDecorView()).toString());
		// The fetched table then replaces it with the six shipped teams.
		assertTrue(Host.idleUntil(() -> Host.rows(table.getWindow().getDecorView()).size() == 6, 10000));
	}
}
