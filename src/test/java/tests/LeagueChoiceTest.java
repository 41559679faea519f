/*
 * Tests choosing a league: the header flag of a tab opening AvailableLeagues, tapping or starring
 * its rows, its cached list giving way to the server's, and LeagueSelection making a league
 * current. Before each test a new temporary data folder goes to Host.startOnShippedData and the
 * static favourite set is emptied. The helpers find rows by their shown text: rows lists every row
 * of a window, row and tap address one row of the league list, and shown waits until Championship
 * is listed before a test reads the rows.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;

import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.gui.AvailableLeagues;
import com.pridato.fotmob.gui.LeagueSelection;
import com.pridato.fotmob.io.DataCache;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmob.io.SimpleFileSystemStorage;
import com.pridato.fotmobx.MainScreen;
import com.pridato.fotmobx.R;

import harness.Host;

/** Choosing the league: AvailableLeagues from a screen's header, its cache and stars, and LeagueSelection. */
@RunWith(RobolectricTestRunner.class)
public class LeagueChoiceTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The current test's data folder; the LeagueSelection test copies one of its directories onto
	 * another before the screen opens.
	 */
	File data;

	@Before
	public void serveShippedData() throws Exception {
		data = tmp.newFolder("data");
		Host.startOnShippedData(data);
		// Favourites live in static CurrentData, so stars from one test would otherwise carry into
		// the next; the starred-leagues test relies on starting with only the league it adds.
		CurrentData.getFavoriteLeagues().clear();
	}

	static String rows(Activity a) {
		return Host.rows(a.getWindow().getDecorView()).toString();
	}

	/** The row of the activity's list that shows the text, its view and its position. */
	static View row(Activity a, String text, int[] pos) {
		// pos is an out-parameter that receives the row's index from indexOf, which is -1 if the
		// text is not listed. The returned view is a new one built by the adapter, not the row on
		// screen.
		AbsListView list = a.findViewById(R.id.league_selection_root);
		pos[0] = Host.rows(list).indexOf(text);
		return list.getAdapter().getView(pos[0], null, list);
	}

	static void tap(Activity a, String text) {
		int[] pos = new int[1];
		View v = row(a, text, pos);
		((AbsListView) a.findViewById(R.id.league_selection_root)).performItemClick(v, pos[0], 0);
	}

	/**
	 * Returns its argument so it can wrap buildActivity; the test fails unless Championship is
	 * listed within 5000 ms.
	 */
	static AvailableLeagues shown(AvailableLeagues a) throws Exception {
		assertTrue(Host.idleUntil(() -> rows(a).contains("Championship"), 5000));
		return a;
	}

	@Test
	public void theHeaderOpensTheLeaguesByCountryAndATapMakesOneCurrent() throws Exception {
		MainScreen main = (MainScreen) Host.launch();
		// The flag in tab 1 starts AvailableLeagues for a result through main, so the request is
		// read from main's shadow.
		main.getTabHost().setCurrentTab(1);
		Activity tab = main.getLocalActivityManager().getCurrentActivity();
		tab.findViewById(R.id.flag).performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		AvailableLeagues leagues = shown(Robolectric.buildActivity(AvailableLeagues.class, started.intent).setup().get());
		assertEquals("[Popular leagues, Premier League, England, Premier League, Championship, Spain, La Liga]", rows(leagues));

		tap(leagues, "La Liga");
		assertEquals(Activity.RESULT_OK, shadowOf(leagues).getResultCode());
		assertTrue(leagues.isFinishing());
		// 87 is La Liga's id, the same one the cached XML and the starred test use.
		assertEquals(87, CurrentData.current_league.LeagueID);
		assertEquals("La Liga", ScoreDB.getDB().getDefaultLeagueName());
		// the result goes to the tab that asked for it, as ActivityGroup routes it on a device
		shadowOf(tab).callOnActivityResult(started.requestCode, shadowOf(leagues).getResultCode(), null);
		// onResume is reached by reflection so main refreshes its title from the new current
		// league.
		ReflectionHelpers.callInstanceMethod(main, "onResume");
		assertEquals("La Liga", main.getTitle().toString());
		assertNotEquals(R.drawable.england, shadowOf(((ImageButton) tab.findViewById(R.id.flag)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void starredLeaguesFormTheFirstGroupAndAStarAddsOne() throws Exception {
		// Starring 87 before the screen opens makes the Starred group exist at once, ahead of
		// Popular leagues.
		CurrentData.getFavoriteLeagues().add(87);
		AvailableLeagues leagues = shown(Robolectric.buildActivity(AvailableLeagues.class).setup().get());
		assertTrue(rows(leagues).startsWith("[Starred, La Liga, Popular leagues"));

		row(leagues, "Championship", new int[1]).findViewById(R.id.star).performClick();
		assertTrue(rows(leagues).startsWith("[Starred, La Liga, Championship, Popular leagues"));
		// The star on Championship stores league 3 both in the favourite_leagues record, as 3|
		// within it, and in the live include list.
		assertTrue(ScoreDB.getDB().ReadStringRecord("favorite_leagues").contains("3|"));
		assertTrue(ScoreDB.getDB().getLiveLeagueIncludeList().contains(3));
	}

	@Test
	public void theCachedListShowsAtOnceAndTheServersReplacesIt() throws Exception {
		SimpleFileSystemStorage fs = new SimpleFileSystemStorage(RuntimeEnvironment.getApplication());
		// nothing cached: the spinner shows until the server answers
		AvailableLeagues first = Robolectric.buildActivity(AvailableLeagues.class).create().get();
		assertEquals(View.VISIBLE, first.findViewById(R.id.progress).getVisibility());

		// Seeds the cache with a single Spain group, so the next screen can show exactly Spain and
		// La Liga before any answer arrives.
		DataCache.setData(fs, DataCache.DataType.dtAvailableLeagueList, "",
				"<leagues><group ccode=\"ESP\" cname=\"Spain\"><league id=\"87\" name=\"La Liga\"/></group></leagues>", "\"old\"");
		AvailableLeagues next = Robolectric.buildActivity(AvailableLeagues.class).create().get();
		assertEquals("[Spain, La Liga]", rows(next));
		assertEquals(View.GONE, next.findViewById(R.id.progress).getVisibility());
		// Once the fetched list is shown, the cache entry has been replaced by it and now includes
		// Championship.
		shown(next);
		assertTrue(DataCache.getData(fs, DataCache.DataType.dtAvailableLeagueList, "").data.contains("Championship"));
	}

	@Test
	public void leagueSelectionActivatesALeagueFromTheServersData() throws Exception {
		// this flavour's league data comes from the data store host
		Host.copy(new File(data, "data-api.example"), new File(data, "datastore.example"));
		ScoreDB.getDB().selected_leagues.add_league(2, 104, 2025, 8, "Premier League", 1, 4, 3, 3);
		// Starting from league 87 and no round data lets the later checks show that the tap
		// changed both.
		CurrentData.current_league.LeagueID = 87;
		CurrentData.roundCol = null;
		LeagueSelection ls = Robolectric.buildActivity(LeagueSelection.class).setup().get();
		assertTrue(rows(ls).startsWith("[Premier League"));

		tap(ls, "Premier League");
		// The selection finishes only after its data has loaded, so the test waits up to 5000 ms.
		assertTrue(Host.idleUntil(ls::isFinishing, 5000));
		assertEquals(Activity.RESULT_OK, shadowOf(ls).getResultCode());
		assertEquals(2, CurrentData.current_league.LeagueID);
		assertTrue(CurrentData.roundCol.getMatchByMatchID(1001) != null);
	}
}
