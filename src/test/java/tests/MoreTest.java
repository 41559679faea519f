/*
 * Tests the More tab: its list of rows and the screens they open, notification settings and the
 * theme taking effect, the time-zone list's order and hiding, and the device id passed to help.
 * Before each test the app starts on a new data folder and main switches to tab 4. open taps a row
 * of the More list, reads the intent it started and builds that activity from its class name, so
 * each screen runs as if the system had started it.
 */
package tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings.Secure;
import android.provider.Settings.System;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.pridato.fotmob.gui.HtmlWrapper;
import com.pridato.fotmob.gui.NotificationSettings;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmobx.FotMobApp;
import com.pridato.fotmobx.MainScreen;
import com.pridato.fotmobx.R;

import harness.Host;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	MainScreen main;

	@Before
	public void openMore() throws Exception {
		File data = tmp.newFolder("data");
		Host.startOnShippedData(data);
		main = (MainScreen) Host.launch();
		main.getTabHost().setCurrentTab(4);
	}

	/**
	 * Read each time, since changing tabs changes the current activity.
	 */
	Activity more() {
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** Taps a row of the More list and opens the screen it starts, as the system would. */
	Activity open(int row) throws Exception {
		((ListView) more().findViewById(R.id.settings_root)).performItemClick(null, row, 0);
		Intent next = shadowOf(more()).getNextStartedActivity();
		// The class is loaded from the intent's component name; a class that is not an activity
		// makes asSubclass throw.
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
	}

	@Test
	public void moreOpensItsScreensAndTheirChoicesTakeEffect() throws Exception {
		assertEquals("[Favourites | Pick the teams you follow, Notifications | Sounds and alerts for goals, Themes, Help | How to use the app, "
				+ "Season ticket | Remove the ads with a season ticket]", Host.rows(more().getWindow().getDecorView()).toString());

		Activity settings = open(1);
		((Spinner) settings.findViewById(R.id.chkVibrate)).setSelection(2);
		Spinner zones = settings.findViewById(R.id.ddlTimezone);
		// The last zone in the list, which the later check expects to be Pacific/Auckland.
		zones.setSelection(zones.getCount() - 1);
		((RadioButton) settings.findViewById(R.id.chk5)).setChecked(true);
		// The test button posts one notification; waiting for TIMEZONE_SET_BY_USER lets the
		// settings be written first.
		settings.findViewById(R.id.btnTestNotification).performClick();
		Host.idleUntil(() -> !ScoreDB.getDB().ReadStringRecord("TIMEZONE_SET_BY_USER").isEmpty(), 2000);
		assertEquals("2", ScoreDB.getDB().ReadStringRecord("VibrateType"));
		assertEquals("Pacific/Auckland", ((FotMobApp) main.getApplication()).getUserSpecificTimezone());
		// Choosing chk5 stores a polling interval of 300.
		assertEquals(300, ScoreDB.getDB().readPollingInterval());
		assertEquals(1, shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).size());

		AdapterView<?> themes = open(2).findViewById(R.id.settings_root);
		themes.performItemClick(null, 2, 0);
		assertEquals("Green", themes.getAdapter().getItem(2));
		// Tab 0's header shows the chosen theme: Green's two gradient colours.
		main.getTabHost().setCurrentTab(0);
		GradientDrawable header = (GradientDrawable) more().findViewById(R.id.titleHeaderPanel).getBackground();
		assertArrayEquals(new int[] { Color.argb(255, 6, 160, 17), Color.argb(255, 4, 106, 11) }, header.getColors());

		main.getTabHost().setCurrentTab(4);
		// Row 3 opens help; row 4 starts a store page for the season ticket.
		assertTrue(open(3) instanceof HtmlWrapper);
		((ListView) more().findViewById(R.id.settings_root)).performItemClick(null, 4, 0);
		assertEquals("market://details?id=com.pridato.fotmob.ticket.no1", shadowOf(more()).getNextStartedActivity().getDataString());
	}

	@Test
	public void timeZonesAreSortedByOffsetAndHiddenWhenTheAppUsesNone() throws Exception {
		Spinner zones = open(1).findViewById(R.id.ddlTimezone);
		assertEquals("Auto", zones.getItemAtPosition(0));
		int last = Integer.MIN_VALUE;
		for (int i = 1; i < zones.getCount(); i++) {
			Matcher gmt = Pattern.compile("GMT([+-]\\d+):(\\d+)").matcher(zones.getItemAtPosition(i).toString());
			assertTrue(gmt.find());
			// Minutes take the sign of the hours: GMT+05:45 gives 345, GMT-03:30 gives -210, and
			// GMT-00:30 gives -30, since the -00 hours parse as 0 but still start with a minus.
			int offset = Integer.parseInt(gmt.group(1)) * 60 + (gmt.group(1).startsWith("-") ? -1 : 1) * Integer.parseInt(gmt.group(2));
			// Offsets must never decrease down the list after Auto.
			assertTrue(zones.getItemAtPosition(i).toString(), offset >= last);
			last = offset;
		}
		((FotMobApp) main.getApplication()).setUseTimezone(false);
		// With time zones turned off, the screen hides the spinner.
		assertEquals(View.GONE, open(1).findViewById(R.id.ddlTimezone).getVisibility());
	}

	@Test
	public void helpCarriesTheDeviceId() throws Exception {
		// Robolectric keeps the two tables apart; a device answers android_id from either
		Secure.putString(main.getContentResolver(), Secure.ANDROID_ID, "dev42");
		System.putString(main.getContentResolver(), System.ANDROID_ID, "dev42");
		// Opening help sets the static HtmlWrapper.url.
		open(3);
		assertEquals("http://www.vendor.example/android/help_v6.jsp?id=dev42", HtmlWrapper.url);
		// A grid click at position 4 on main opens help at another host with the same id.
		main.onItemClick(new GridView(main), null, 4, 0);
		assertEquals("http://www.help.example/android/help_v6.jsp?id=dev42", HtmlWrapper.url);
	}
}
