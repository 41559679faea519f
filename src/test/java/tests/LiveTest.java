/*
 * Tests the Live tab: both leagues with their match rows, which statuses and days stay, ticking a
 * league off and on in LiveLeagueSelector, and a poll that leaves the shown data alone. Setup
 * copies stubs/data into a new temporary folder but does not start the app; open may first
 * overwrite live2.fot, then starts, launches and waits for the tab's rows. Match rows read status
 * | home | score | - | score | away.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.pridato.data.LeagueMatches;
import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.gui.LiveLeagueSelector;
import com.pridato.fotmob.util.LiveServiceMgr;
import com.pridato.fotmobx.MainScreen;
import com.pridato.fotmobx.R;

import harness.Host;

/** The Live tab: today's matches from the stand-in, grouped by league, and the league selector. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File data;
	/**
	 * The Live tab's activity, set by open and read by the other helpers.
	 */
	Activity live;

	@Before
	public void serveShippedData() throws Exception {
		data = tmp.newFolder("data");
		Host.copy(new File("stubs/data"), data);
		// Static live data from an earlier test would otherwise show before this test's fetch.
		CurrentData.setLiveMatches(null);
	}

	/**
	 * With no arguments the copied live2.fot is served unchanged; otherwise the lines, joined by
	 * newlines, replace it as UTF-8.
	 */
	List<String> open(String... live2) throws Exception {
		if (live2.length > 0)
			Files.write(new File(data, "data-api.example/live2.fot").toPath(), String.join("\n", live2).getBytes("UTF-8"));
		Host.start(data);
		// Live is the tab that is current right after launch.
		live = ((MainScreen) Host.launch()).getLocalActivityManager().getCurrentActivity();
		assertTrue(Host.idleUntil(() -> !Host.rows(live.getWindow().getDecorView()).isEmpty(), 10000));
		return Host.rows(live.getWindow().getDecorView());
	}

	@Test
	public void liveTabShowsBothLeaguesWithTheirMatches() throws Exception {
		String rows = open().toString();
		assertTrue(rows, rows.startsWith("[Premier League, FT | Northbridge | 2 | - | 1 | Eastport, "));
		assertTrue(rows, rows.contains("Westfield | 1 | - | 1 | Southvale, "));
		assertTrue(rows, rows.contains("| Kingsmoor | Harbour Town, La Liga, FT | Costa Azul | 0 | - | 2 | Sierra Alta, "));
		assertTrue(rows, rows.endsWith("| Rio Verde | Puerto Real]"));
	}

	@Test
	public void statusShowsAsSuchAndOnlyTodaysTimedMatchesStay() throws Exception {
		String rows = open("<live><league id=\"2\" name=\"Premier League\" ccode=\"ENG\">",
				match(1, "Alpha", "{{TODAY:dd.MM.yyyy}} 12:00", "F"), match(2, "Gamma", "{{TODAY:dd.MM.yyyy}} 15:00", "P"),
				match(3, "Epsilon", "{{DAY:-3:dd.MM.yyyy}} 15:00", "F"), match(4, "Zeta", "{{TODAY:dd.MM.yyyy}}", "N"),
				match(5, "Eta", "{{TODAY:dd.MM.yyyy}} 21:00", "N"), "</league></live>").toString();
		// F shows as FT with its score, P as PP with none; match 3 is dated three days back and
		// match 4 has no time, and both must be gone.
		assertTrue(rows, rows.startsWith("[Premier League, FT | Alpha | 1 | - | 0 | Alpha B, PP | Gamma | - | Gamma B, "));
		assertTrue(rows, rows.endsWith("| Eta | Eta B]"));
		assertFalse(rows, rows.contains("Epsilon") || rows.contains("Zeta"));
	}

	/**
	 * Team ids come from the match id, so id 2 gives hId 20 and aId 21; the away team is the home
	 * name plus " B" and the score is always 1-0.
	 */
	static String match(int id, String home, String time, String status) {
		return "<match id=\"" + id + "\" hId=\"" + id + "0\" aId=\"" + id + "1\" hTeam=\"" + home + "\" aTeam=\"" + home + " B\" hScore=\"1\" aScore=\"0\" time=\"" + time + "\" Status=\"" + status + "\"/>";
	}

	@Test
	public void aLeagueUntickedInTheSelectorIsHiddenAndComesBackWhenTicked() throws Exception {
		assertTrue(open().contains("La Liga"));
		// Each call toggles La Liga's box, so the first hides the league and the second brings it
		// back.
		tickLaLigaInTheSelector();
		assertFalse(Host.rows(live.getWindow().getDecorView()).contains("La Liga"));
		tickLaLigaInTheSelector();
		assertTrue(Host.rows(live.getWindow().getDecorView()).toString().contains("La Liga, FT | Costa Azul"));
	}

	void tickLaLigaInTheSelector() throws Exception {
		live.findViewById(R.id.flag).performClick();
		Intent choose = shadowOf(live).getNextStartedActivity();
		Activity selector = Robolectric.buildActivity(LiveLeagueSelector.class, choose).setup().get();
		assertTrue(Host.idleUntil(() -> Host.rows(selector.getWindow().getDecorView()).contains("La Liga"), 10000));
		ExpandableListView leagues = selector.findViewById(R.id.league_selection_root);
		// Child 0 of group 2 is the box the test expects to stand for La Liga.
		leagues.getExpandableListAdapter().getChildView(2, 0, true, null, leagues).findViewById(R.id.chkLeague).performClick();
		selector.finish();
		// The selector's result is delivered to the Live tab directly through its shadow after the
		// selector finishes.
		shadowOf(live).receiveResult(choose, Activity.RESULT_OK, null);
	}

	@Test
	public void notModifiedKeepsTheShownData() throws Exception {
		List<String> shown = open();
		// Lets the first fetch settle for 2 s before the reference is taken.
		Host.idleUntil(() -> false, 2000);
		Vector<LeagueMatches> matches = CurrentData.getLiveMatches();
		long before = polls();
		LiveServiceMgr.getLastMgr().pollNow();
		assertTrue(Host.idleUntil(() -> polls() > before, 10000));
		Host.idleUntil(() -> false, 1000);
		// Identity, not equality: after the extra request the vector must be the same object, so
		// the shown data was not replaced.
		assertTrue(matches == CurrentData.getLiveMatches());
		assertEquals(shown, Host.rows(live.getWindow().getDecorView()));
	}

	/**
	 * The checked IOException is rethrown unchecked so polls can be called inside the idleUntil
	 * condition.
	 */
	long polls() {
		try {
			return Files.readAllLines(new File(data, "requests.log").toPath()).stream().filter(l -> l.contains("/live2.fot")).count();
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}
}
