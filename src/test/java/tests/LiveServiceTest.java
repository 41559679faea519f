/*
 * Tests the live polling service: goal, kick-off and full-time notifications for chosen matches,
 * the poll interval, and the screen-off alarm. Setup empties Robolectric's record of started
 * services, keeps the LiveServiceMgr the app start created, and resets static live state and the
 * notification counter. Tests edit live2.fot in the data folder with feed, then call pollNow so
 * the next fetch sees the change; tickers, field, screen and polls read back notifications,
 * private service fields, broadcast effects and the request log.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.gui.MatchFacts;
import com.pridato.fotmob.services.LiveDataService;
import com.pridato.fotmob.util.LiveServiceMgr;
import com.pridato.fotmobx.MainScreen;

import controller.NotificationController;
import harness.Host;

@RunWith(RobolectricTestRunner.class)
public class LiveServiceTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File data;
	Application app;
	NotificationManager nm;
	LiveServiceMgr mgr;

	@Before
	public void serveShippedData() throws Exception {
		data = tmp.newFolder("data");
		app = Host.startOnShippedData(data);
		// Robolectric records the app's bind as a start; binds are not starts, so it is dropped.
		while (shadowOf(app).getNextStartedService() != null)
			;
		// Must follow the app start, since the manager wanted is the last one created.
		mgr = LiveServiceMgr.getLastMgr();
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		CurrentData.setLiveMatches(null);
		CurrentData.LiveWindowOpen = false;
		NotificationController.countSentNotifications = 0;
	}

	/**
	 * Replaces every occurrence of from with to; text not found leaves the file as it was, and the
	 * later ticker check fails.
	 */
	void feed(String from, String to) throws Exception {
		File f = new File(data, "data-api.example/live2.fot");
		Files.writeString(f.toPath(), Files.readString(f.toPath()).replace(from, to));
	}

	/**
	 * Live matches were set to null in setup, so a non-null value marks this service's first
	 * fetch.
	 */
	void firstFetch() throws Exception {
		mgr.startService();
		assertTrue(Host.idleUntil(() -> CurrentData.getLiveMatches() != null, 10000));
	}

	/** The texts of the match notifications, sorted, once there are n. */
	List<String> tickers(int n) throws Exception {
		// Cleared on each check so only the latest set of notifications counts; ones without
		// ticker text are skipped. If n never appear within 10 s, whatever is there is returned
		// and the caller's equality check fails. Sorting removes the order of posting.
		List<String> t = new ArrayList<String>();
		Host.idleUntil(() -> {
			t.clear();
			for (Notification x : shadowOf(nm).getAllNotifications())
				if (x.tickerText != null)
					t.add(x.tickerText.toString());
			return t.size() >= n;
		}, 10000);
		Collections.sort(t);
		return t;
	}

	static Field field(String name) throws Exception {
		Field f = LiveDataService.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	void screen(String action) throws Exception {
		app.sendBroadcast(new Intent(action));
		// The condition is never true, so this just lets the app run for 300 ms to handle the
		// broadcast.
		Host.idleUntil(() -> false, 300);
	}

	long polls() throws Exception {
		return Files.readAllLines(new File(data, "requests.log").toPath()).stream().filter(l -> l.contains("live2")).count();
	}

	@Test
	public void aGoalInAChosenMatchIsNotifiedAndItsTapOpensMatchFacts() throws Exception {
		Host.launch();
		assertTrue(Host.idleUntil(() -> CurrentData.getLiveMatches() != null, 10000));
		// Only with 1002 chosen does the score change from 1-1 to 2-1 produce a notification.
		CurrentData.AddMatchToPling(1002);
		feed("hScore=\"1\" aScore=\"1\"", "hScore=\"2\" aScore=\"1\"");
		mgr.pollNow();
		assertEquals("[2-1 Westfield - Southvale]", tickers(1).toString());
		shadowOf(nm).getNotification(NotificationController.FOTMOB_NOTIFICATION).contentIntent.send();
		MainScreen main = Robolectric.buildActivity(MainScreen.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals(MatchFacts.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1002", MatchFacts.matchID);
	}

	@Test
	public void kickOffAndFullTimeAreNotifiedOnlyForChosenMatches() throws Exception {
		firstFetch();
		CurrentData.AddMatchToPling(1002);
		CurrentData.AddMatchToPling(1003);
		// Three status changes are fed but only 1002 and 1003 are chosen, so two tickers are
		// expected, not three.
		feed("16:00\" Status=\"S", "16:00\" Status=\"F");
		feed("20:45\" Status=\"N", "20:45\" Status=\"S");
		feed("21:00\" Status=\"N", "21:00\" Status=\"S");
		mgr.pollNow();
		assertEquals("[0-0 Kingsmoor - Harbour Town (Started), 1-1 Westfield - Southvale (Finished)]", tickers(2).toString());
	}

	@Test
	public void pollingWaitsTwelveHoursWithNothingOnAndTheUsersIntervalWhileAMatchIsOn() throws Exception {
		firstFetch();
		LiveDataService service = Host.service(LiveDataService.class);
		// With no chosen match on: 12 × 3600 × 1000 = 43,200,000 ms; after choosing 1002 it drops
		// to 60,000 ms.
		assertEquals(12 * 3600 * 1000L, field("pollInterval").getLong(service));
		CurrentData.AddMatchToPling(1002);
		mgr.recalculatePollInterval();
		assertEquals(60 * 1000L, field("pollInterval").getLong(service));
	}

	@Test
	public void screenOffArmsTheAlarmWhichPollsAndScreenOnCancelsIt() throws Exception {
		firstFetch();
		CurrentData.AddMatchToPling(1002);
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		screen(Intent.ACTION_SCREEN_OFF);
		ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
		// The alarm is set one minute ahead, within 2000 ms either way.
		assertEquals(60 * 1000, alarm.getTriggerAtMs() - System.currentTimeMillis(), 2000);
		// The minute passes (a start within 10 s of the last poll does not poll)
		field("lastPollMs").setLong(Host.service(LiveDataService.class), System.currentTimeMillis() - 60 * 1000);
		long before = polls();
		alarm.operation.send();
		// A rearmed alarm replacing the one sent shows the poll ran; the log must then show
		// exactly one more live2 request.
		assertTrue(Host.idleUntil(() -> shadowOf(am).peekNextScheduledAlarm() != alarm, 10000));
		assertEquals(before + 1, polls());
		screen(Intent.ACTION_SCREEN_ON);
		assertNull(shadowOf(am).peekNextScheduledAlarm());
		screen(Intent.ACTION_SCREEN_OFF);
		shadowOf(am).peekNextScheduledAlarm().operation.send();
	}
}
