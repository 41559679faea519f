/*
 * Robolectric tests of the home-screen widget: creating it shows headlines from the served feed,
 * its buttons step through them, and the feed is fetched again only after ten minutes. Each test
 * starts Host on the shipped data, resets FotMobWidget's static fetch time and article index, and
 * reads the widget's current view through ShadowAppWidgetManager. Fetch counts come from
 * requests.log. A PendingIntent shadow copies each service Intent, and the test fires the alarm
 * the provider schedules by hand.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPendingIntent;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridato.fotmob.widget.FotMobWidget;
import com.pridato.fotmobx.R;

import harness.Host;

/** The home-screen widget: provider, UpdateService and its buttons, on the stand-in server's feed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.CopiedPendingIntent.class)
public class WidgetTest {

	/** Host side: the system keeps a copy of a PendingIntent's Intent; Robolectric keeps the caller's object. */
	@Implements(PendingIntent.class)
	public static class CopiedPendingIntent extends ShadowPendingIntent {
		/**
		 * Copying means later changes to the caller's Intent do not reach the pending one.
		 */
		@Implementation
		protected static PendingIntent getService(Context context, int requestCode, Intent intent, int flags) {
			return ShadowPendingIntent.getService(context, requestCode, new Intent(intent), flags);
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File data;
	ShadowAppWidgetManager widgets;
	/**
	 * Id of the widget a test creates; text() and click() read it.
	 */
	int id;

	@Before
	public void serve() throws Exception {
		data = tmp.newFolder("data");
		Host.startOnShippedData(data);
		// The epoch as last fetch makes the first update fetch; the index starts at the first
		// article. Both are static and would otherwise carry over.
		FotMobWidget.lastFetchedRSS = new Date(0);
		FotMobWidget.articleIndex = 0;
		widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		// a home screen redraws the widget from each full update it is given
		widgets.setAlwaysRecreateViewsDuringUpdate(true);
	}

	/**
	 * Looks the view up in the widget's current tree each time, since each update builds a new
	 * tree.
	 */
	String text(int view) {
		return ((TextView) widgets.getViewFor(id).findViewById(view)).getText().toString();
	}

	/**
	 * Clicks a widget button, then waits up to 5000 ms for the bottom line to end with the
	 * expected position, such as "(2/3)".
	 */
	void click(int button, String shown) throws Exception {
		widgets.getViewFor(id).findViewById(button).performClick();
		assertTrue(Host.idleUntil(() -> text(R.id.rssBottomText).endsWith(shown), 5000));
	}

	/**
	 * Counts the logged requests whose line contains the given path piece.
	 */
	long fetches(String file) throws Exception {
		return Files.readAllLines(new File(data, "requests.log").toPath()).stream().filter(l -> l.contains(file)).count();
	}

	@Test
	public void theWidgetShowsTheFirstHeadlineOpensItAndNextShowsTheSecond() throws Exception {
		id = widgets.createWidget(FotMobWidget.class, R.layout.widget);
		// The bottom line ends with position/total; the shipped feed has three articles.
		assertTrue(Host.idleUntil(() -> text(R.id.rssBottomText).endsWith(" - FotMob (1/3)"), 5000));
		assertEquals("Northbridge beat Eastport", text(R.id.rssTitle));
		assertEquals("Adam Striker scored twice in a 2-1 win.", text(R.id.rssDesc));
		// the article's picture is the served logo, decoded once for the three articles that share it
		ImageView picture = widgets.getViewFor(id).findViewById(R.id.rssImg);
		// 16 px wide: the served logo, decoded.
		assertEquals(16, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		assertEquals(1, fetches("logos/8.png"));
		widgets.getViewFor(id).findViewById(R.id.rssTitle).performClick();
		// Clicking the title starts an activity on the article's link.
		assertEquals("http://www.rssfeeds.example/northbridge.html", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		click(R.id.btnNext, "(2/3)");
		assertEquals("A long history", text(R.id.rssTitle));
	}

	@Test
	public void buttonsWrapAtTheEndsAndTheFeedIsFetchedAtMostEveryTenMinutes() throws Exception {
		// The # character separates three articles, each a list of | fields that starts with a
		// time and then the title (A, B, C).
		Files.write(new File(data, "www.feeds.example/docs/rss/widget.txt").toPath(), "01.02 10:00|A|a|u|i#01.02 11:00|B|b|u|i#01.02 12:00|C|c|u|i".getBytes());
		id = widgets.createWidget(FotMobWidget.class, R.layout.widget);
		assertTrue(Host.idleUntil(() -> text(R.id.rssBottomText).endsWith("(1/3)"), 5000));
		FotMobWidget.appWidgetId = null; // as after the process was restarted
		// Prev on the first article wraps to the last, (3/3); next from there wraps back to (1/3).
		click(R.id.btnPrev, "(3/3)");
		click(R.id.btnNext, "(1/3)");
		// Both clicks used the stored articles, so there is still one fetch.
		assertEquals(1, fetches("widget.txt"));
		// ten minutes on, the feed is asked for again; unchanged (same ETag), the stored articles stay
		FotMobWidget.lastFetchedRSS = new Date(System.currentTimeMillis() - 11 * 60 * 1000);
		click(R.id.btnNext, "(2/3)");
		assertEquals("B", text(R.id.rssTitle));
		// 11 minutes is past the ten-minute limit, so a second fetch happened.
		assertEquals(2, fetches("widget.txt"));
		// the provider's alarm, every ten minutes, asks AlarmReceiver for the next refresh
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
		// The repeat interval is 600000 ms, ten minutes.
		assertEquals(10 * 60 * 1000, alarm.getIntervalMs());
		// Reset to the epoch so the alarm's refresh is not skipped as too recent.
		FotMobWidget.lastFetchedRSS = new Date(0);
		// Fires the alarm's PendingIntent as the system would.
		alarm.operation.send();
		// The condition is always false, so this idles the full 1000 ms for the refresh to run.
		Host.idleUntil(() -> false, 1000);
		assertEquals(3, fetches("widget.txt"));
	}
}
