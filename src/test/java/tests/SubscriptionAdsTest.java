/*
 * Robolectric tests of how the subscription check decides whether ads appear. Each test starts
 * Host on the shipped data in a new temporary folder, then drives MainScreen and checks ScoreDB's
 * show-ads flag, the ad strip and the requests logged in that folder. StandInServer answers the
 * subscription host with 404. An unreachable server is made by setting a system property that
 * StandInServer reads, and SubscriptionRetriever is also given hand-built replies directly.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.provider.Settings.Secure;
import android.provider.Settings.System;
import android.view.View;
import android.view.ViewGroup;

import com.admob.android.ads.AdView;
import com.pridato.data.IServiceLocator;
import com.pridato.fotmob.api.SubscriptionRetriever;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmob.util.CheckSubscription;
import com.pridato.fotmobx.FotMobApp;
import com.pridato.fotmobx.MainScreen;
import com.pridato.fotmobx.R;
import com.pridato.io.AsyncHttpCompletedArgs;

import harness.Host;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionAdsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Folder handed to Host before each test; requests() reads requests.log from it.
	 */
	File data;

	@Before
	public void serveShippedData() throws Exception {
		data = tmp.newFolder("data");
		Host.startOnShippedData(data);
	}

	/**
	 * Returns the whole request log, or an empty string when nothing has been logged yet, so a
	 * contains() check fails rather than throwing.
	 */
	String requests() throws IOException {
		File log = new File(data, "requests.log");
		return log.exists() ? new String(Files.readAllBytes(log.toPath())) : "";
	}

	/**
	 * True only when the adsContainer group is visible and its first child is an AdView that is
	 * itself visible. A missing first child gives null, which fails instanceof.
	 */
	static boolean adShown(Activity screen) {
		ViewGroup ads = screen.findViewById(R.id.adsContainer);
		return ads.getVisibility() == View.VISIBLE && ads.getChildAt(0) instanceof AdView && ads.getChildAt(0).getVisibility() == View.VISIBLE;
	}

	@Test
	public void theRefusingServerLeavesNoSubscriptionAndAdsShow() throws Exception {
		// Robolectric keeps the two tables apart; a device answers android_id from either
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Secure.putString(resolver, Secure.ANDROID_ID, "dev42");
		System.putString(resolver, System.ANDROID_ID, "dev42");
		MainScreen main = (MainScreen) Host.launch();
		assertFalse(CheckSubscription.IsProVersion(main));
		// Polls for up to 5000 ms until the stored choice says show ads and the strip is on
		// screen. A 404 from the refusing host ends as no subscription.
		assertTrue(Host.idleUntil(() -> ScoreDB.getDB().getShowAds(((FotMobApp) main.getApplication()).getServiceLocator()) && adShown(main), 5000));
		// The lookup uses the device id set above as its path.
		assertTrue(requests().contains("GET subscribers.example/dev42"));
		// Switching to tab 1 and back to tab 0; the strip is then checked on the tab's current
		// activity, not on MainScreen itself.
		main.getTabHost().setCurrentTab(1);
		main.getTabHost().setCurrentTab(0);
		assertTrue(Host.idleUntil(() -> adShown(main.getLocalActivityManager().getCurrentActivity()), 2000));
	}

	@Test
	public void anUnreachableServerKeepsTheStoredChoiceAndABadFileCountsAsNone() throws Exception {
		MainScreen main = (MainScreen) Host.launch();
		// The stored choice starts as no ads, so only a reply that turns ads on can change
		// AdsVisible.
		ScoreDB.getDB().setShowAds(false);
		CheckSubscription check = new CheckSubscription();
		check.Check(main, main, ((FotMobApp) main.getApplication()).getServiceLocator());
		// the answers are handed in before the looper delivers the stand-in's refusal
		AsyncHttpCompletedArgs offline = new AsyncHttpCompletedArgs();
		// An IOException reply means the server could not be reached; the stored no-ads choice
		// must survive it.
		offline.error = new IOException("unreachable");
		new SubscriptionRetriever(check, "dev42", main).OnAsyncHttpCompleted(offline);
		assertFalse(main.AdsVisible);

		AsyncHttpCompletedArgs badDate = new AsyncHttpCompletedArgs();
		badDate.HttpCode = 200;
		// The year "next" is not a number, so the expiry can't be read; such a reply counts as no
		// subscription, and ads turn on.
		badDate.data = "<subscription><expiry year=\"next\" month=\"1\" day=\"1\"/></subscription>";
		new SubscriptionRetriever(check, "dev42", main).OnAsyncHttpCompleted(badDate);
		assertTrue(main.AdsVisible);
	}

	@Test
	public void aPackageChangeWhileTheServerIsUnreachableKeepsAdsShown() throws Exception {
		MainScreen main = (MainScreen) Host.launch();
		IServiceLocator locator = ((FotMobApp) main.getApplication()).getServiceLocator();
		// Waits until ads are on, so any later switch to off could only come from the broadcast.
		assertTrue(Host.idleUntil(() -> ScoreDB.getDB().getShowAds(locator) && adShown(main), 5000));
		// While this is set, StandInServer closes each request unanswered.
		java.lang.System.setProperty("standin.unreachable", "true");
		try {
			// Robolectric matches a manifest receiver by action alone, so the intent carries no package
			main.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED));
			// assertFalse of idleUntil means the stored choice must not turn to no ads at any
			// point in 3000 ms.
			assertFalse(Host.idleUntil(() -> !ScoreDB.getDB().getShowAds(locator), 3000));
		} finally {
			// Cleared in finally so later tests in the same JVM reach the server again, even after
			// a failed assertion.
			java.lang.System.clearProperty("standin.unreachable");
		}
	}

	@Test
	public void withNoDeviceIdTheReportIsSentOnce() throws Exception {
		Host.launch();
		// The first launch, with no device id set, sends an error report and marks it uploaded.
		assertTrue(Host.idleUntil(() -> ScoreDB.getDB().getHasUploadedReport(), 5000));
		Host.launch();
		// The condition is always false, so this just runs the looper for the full 1000 ms and
		// lets any late request land.
		Host.idleUntil(() -> false, 1000);
		// split with limit -1 keeps trailing empty strings, so the piece count minus one is
		// exactly how often error.aspx appears; one hit gives two pieces.
		assertEquals(1, requests().split("error.aspx", -1).length - 1);
	}
}
