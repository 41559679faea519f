/*
 * Checks that push stays off in this build even when everything else it could need is present: a
 * stored PUSH_ENABLED record, an account name in Prefs and a resolvable registration intent. After
 * these are set the app is created again. The test then asserts that the Pro check is false, that
 * push reports off, that no registration service was started, and that NotificationSettings hides
 * the push checkbox but keeps the poll interval.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.google.android.c2dm.C2DMessaging;
import com.pridato.fotmob.gui.NotificationSettings;
import com.pridato.fotmob.io.Prefs;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmob.util.CheckSubscription;
import com.pridato.fotmobx.FotMobApp;
import com.pridato.fotmobx.R;

import harness.Host;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void pushStaysOffForThisPackageWhateverIsStored() throws Exception {
		File data = tmp.newFolder("data");
		Host.startOnShippedData(data);
		FotMobApp app = (FotMobApp) RuntimeEnvironment.getApplication();
		ScoreDB.getDB().StoreStringRecord("PUSH_ENABLED", "true");
		Prefs.get(app).edit().putString("accountName", "fan@mail.example").commit();
		// the platform's push service is there, so only the Pro check decides
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(C2DMessaging.REQUEST_REGISTRATION_INTENT), new ResolveInfo());
		// Runs onCreate again after the records and the resolve info are in place, so that it sees
		// them.
		app.onCreate();
		assertFalse(CheckSubscription.IsProVersion(app));
		assertFalse(app.isPushEnabled());
		for (Intent started : shadowOf(app).getAllStartedServices())
			assertNotEquals(C2DMessaging.REQUEST_REGISTRATION_INTENT, started.getAction());
		Activity settings = Robolectric.buildActivity(NotificationSettings.class).setup().get();
		assertEquals(View.GONE, settings.findViewById(R.id.chkPush).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.pollInterval).getVisibility());
	}
}
