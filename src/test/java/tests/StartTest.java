/*
 * Checks app start on the shipped data. It covers MainScreen's tab labels with the Live tab
 * showing a served score, the title taken from the default league and then from a league stored
 * later, and the league choice when no league is set. It also checks that the My team menu item
 * starts MyTeam only once. Before each test Host serves the shipped data from a fresh temporary
 * folder.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import org.robolectric.fakes.RoboMenuItem;

import android.app.Activity;
import android.widget.TextView;

import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.gui.AvailableLeagues;
import com.pridato.fotmob.gui.Live;
import com.pridato.fotmob.gui.MyTeam;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.fotmob.widget.TabHost;
import com.pridato.fotmobx.FotMobApp;
import com.pridato.fotmobx.MainScreen;
import com.pridato.fotmobx.R;

import harness.Host;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void serveShippedData() throws Exception {
		File data = tmp.newFolder("data");
		Host.startOnShippedData(data);
	}

	@Test
	public void launcherOpensMainScreenWithItsTabsAndLiveShown() throws Exception {
		MainScreen main = (MainScreen) Host.launch();
		TabHost tabs = main.getTabHost();
		StringBuilder labels = new StringBuilder();
		for (int i = 0; i < tabs.getTabCount(); i++)
			labels.append(((TextView) tabs.getTabView(i).findViewById(R.id.title)).getText()).append(' ');
		// Live comes first and is the current tab after launch.
		assertEquals("Live Table Round News More ", labels.toString());
		Activity live = main.getLocalActivityManager().getCurrentActivity();
		assertTrue(live instanceof Live);
		// Waits until a live row joins home team, score cells and away team from the shipped data.
		assertTrue(Host.idleUntil(() -> Host.rows(live.getWindow().getDecorView()).toString().contains("Northbridge | 2 | - | 1 | Eastport"), 10000));
	}

	@Test
	public void theDefaultLeagueNamesTheTitleAndAStoredOneReplacesIt() throws Exception {
		assertEquals("Premier League", Host.launch().getTitle().toString());
		ScoreDB.getDB().setDefaultLeague(87);
		ScoreDB.getDB().setDefaultLeagueName("La Liga");
		((FotMobApp) RuntimeEnvironment.getApplication()).onCreate();
		assertEquals("La Liga", Host.launch().getTitle().toString());
	}

	@Test
	public void withNoLeagueYetMainScreenOpensTheLeagueChoice() {
		// A league id of -1 stands for no league chosen yet, which makes MainScreen start
		// AvailableLeagues.
		CurrentData.current_league.LeagueID = -1;
		MainScreen main = Robolectric.buildActivity(MainScreen.class).setup().get();
		assertEquals(AvailableLeagues.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myTeamFromTheMenuOpensOnce() throws Exception {
		MainScreen main = (MainScreen) Host.launch();
		// Drains the starts queued by launch, so the check below sees only the menu's start.
		while (shadowOf(main).getNextStartedActivity() != null)
			;
		main.onOptionsItemSelected(new RoboMenuItem(GuiUtils.MyTeam));
		assertEquals(MyTeam.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// A second queued start would mean MyTeam was opened twice.
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
