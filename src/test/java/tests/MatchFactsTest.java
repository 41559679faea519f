/*
 * Tests the MatchFacts screen: a finished match opened from the Live tab with its header, events
 * and each tab's first row, a written match-facts file with penalty, own goal and substitutions,
 * and a fixture parse keeping its league. Setup starts the app on a new temporary data folder.
 * events reads every row from the adapter and marks a row H when its home icon has a drawable,
 * else A.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.pridato.com.fotmobparser.FotMobDataParser;
import com.pridato.fotmob.gui.MatchFacts;
import com.pridato.fotmobx.MainScreen;
import com.pridato.fotmobx.R;

import harness.Host;

/** Match facts (MatchFacts) from Live: header, events, statistics, line-ups and the embedded table. */
@RunWith(RobolectricTestRunner.class)
public class MatchFactsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File data;

	@Before
	public void serveShippedData() throws Exception {
		data = tmp.newFolder("data");
		Host.startOnShippedData(data);
	}

	/** Each event row: the side its icon stands on (H/A), minute and text. */
	static List<String> events(Activity facts) {
		// Rows come from the adapter's getView, so rows not laid out on screen are read too.
		ListView list = facts.findViewById(R.id.details_root);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// A row without a home icon counts as A, even with no icon on either side, as in the
			// closing Finished row with its empty minute.
			rows.add((((ImageView) row.findViewById(R.id.imgH)).getDrawable() != null ? "H " : "A ")
					+ ((TextView) row.findViewById(R.id.time)).getText() + " " + ((TextView) row.findViewById(R.id.team_vs_team)).getText());
		}
		return rows;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void finishedMatchFromLiveShowsHeaderEventsStatsLineupAndTable() throws Exception {
		MainScreen main = (MainScreen) Host.launch();
		Activity live = main.getLocalActivityManager().getCurrentActivity();
		// After this wait, flat position 1 below is the first match under the Premier League
		// header at 0.
		assertTrue(Host.idleUntil(() -> Host.rows(live.getWindow().getDecorView()).toString().contains("Northbridge"), 30000));
		((ExpandableListView) live.findViewById(R.id.live_list_root)).performItemClick(null, 1, 0);
		// The click starts MatchFacts through main; it is built from that intent as the system
		// would start it.
		MatchFacts facts = Robolectric.buildActivity(MatchFacts.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertTrue(Host.idleUntil(() -> !events(facts).isEmpty(), 30000));

		assertEquals("Northbridge 2 - 1 Eastport Finished", text(facts, R.id.hometeam) + " " + text(facts, R.id.score) + " "
				+ text(facts, R.id.awayteam) + " " + text(facts, R.id.statusText));
		assertEquals(Arrays.asList("H 23 1-0 Adam Striker", "H 40 Ben Stopper", "A 55 1-1 Carl Winger", "H 70 Eli Tired",
				"H 70 Dan Fresh", "H 88 2-1 Adam Striker (penalty)", "A  Finished"), events(facts));
		TabHost tabs = facts.getTabHost();
		List<String> shown = new ArrayList<String>();
		// Each tab is made current in turn and waited on until it has rows; the record is the
		// tab's title and its first row.
		for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
			tabs.setCurrentTab(i);
			View tab = tabs.getCurrentView();
			Host.idleUntil(() -> !Host.rows(tab).isEmpty(), 30000);
			shown.add(((TextView) tabs.getTabWidget().getChildTabViewAt(i).findViewById(android.R.id.title)).getText() + ": "
					+ Host.rows(tab).get(0));
		}
		assertEquals(Arrays.asList("Match facts: 23 | 1-0 Adam Striker", "Stats: 55 | Possession | 45",
				"Lineup: (GKP) Fred Keeper | Gus Gloves (GKP)", "Table: 1 | Northbridge | 14 | 10 | 1 | 3 | 28-12 | 31"), shown);
	}

	@Test
	public void penaltyOwnGoalAndSubstitutionsOnTheirSideAndNoFullTimeBeforeTheEnd() throws Exception {
		// The file for match 1002 is written before the screen opens; matchID is static, so
		// setting it takes the place of an intent.
		Files.write(new File(data, "data-api.example/matchfacts.1002.fot").toPath(), ("<MATCH>{{TODAY:dd.MM.yyyy}} 16:00|Westfield|10|"
				+ "Southvale|11|1|2|false|true|false|2</MATCH><GD>2:10:OG#2:30:Tom Spot: :1#1:50:Ned Net#4:60:Sam Red</GD>"
				+ "<SUBST>0:65:30:Al In:31:Bo Out#1:75:32:Cy In:33:Di Out</SUBST>").getBytes());
		MatchFacts.matchID = "1002";
		MatchFacts facts = Robolectric.buildActivity(MatchFacts.class).setup().get();
		assertTrue(Host.idleUntil(() -> !events(facts).isEmpty(), 30000));
		// Own goal, penalty, card and both substitutions land on their own side, off before on at
		// each minute, with no Finished row since the match is not over.
		assertEquals(Arrays.asList("H 10 0-1 OG (own goal)", "A 30 0-2 Tom Spot (penalty)", "H 50 1-2 Ned Net", "A 60 Sam Red",
				"A 65 Bo Out", "A 65 Al In", "H 75 Di Out", "H 75 Cy In"), events(facts));
	}

	@Test
	public void playedFixturesKeepTheirLeague() throws Exception {
		// The fixture text is parsed without any screen; the first item of round 1 must carry
		// league 2.
		assertEquals(2, new FotMobDataParser().ParseFixture("<LU>1:2:11:8</LU><TL>|8:A|9:B</TL><RS>#1:5:8:9</RS><MS>5:1:0:1</MS>")
				.getRound(1).items(0).getLeague().Id);
	}
}
