/*
 * Robolectric tests of the video screens. The playlist browser pages through a YouTube-style feed
 * ten clips at a time. The player asks a video service for a playback address and then plays it,
 * opens a login page on 401, or closes when no clip comes back. Tests start Host on the shipped
 * data in a temporary folder, overwrite served files there to change the replies, and read
 * requests.log to count or check requests. play() sets up the player by storing URL templates in
 * ScoreDB and calling UserController.playVideoAsync.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Button;
import android.widget.ListView;
import android.widget.VideoView;

import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.gui.ChoosePlaylist;
import com.pridato.fotmob.gui.HtmlWrapper;
import com.pridato.fotmob.gui.VideoclipBrowser;
import com.pridato.fotmob.gui.VideoclipPlayer;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmobx.R;
import com.sun.net.httpserver.HttpServer;

import controller.UserController;
import harness.Host;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File data;

	@Before
	public void serveShippedData() throws Exception {
		data = tmp.newFolder("data");
		Host.startOnShippedData(data);
		// Clears the feed CurrentData keeps, so each test starts with no clips loaded.
		CurrentData.currentVideoFeed.clear();
	}

	/**
	 * Counts the logged request lines for the playlist feed. A read failure is rethrown as
	 * AssertionError, so the lambda passed to idleUntil needs no checked exception.
	 */
	long playlistRequests() {
		try {
			return Files.readAllLines(new File(data, "requests.log").toPath()).stream().filter(l -> l.contains("gdata.youtube.com/feeds")).count();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void aPlaylistShowsTenClipsAPageAndNextShowsTheRest() throws Exception {
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ANDROID_ID, "a1");
		ChoosePlaylist choose = Robolectric.buildActivity(ChoosePlaylist.class).setup().get();
		((ListView) choose.findViewById(R.id.settings_root)).performItemClick(null, 0, 0);
		// The item click only records an intent; the browser is built from it by hand, and the
		// controller is kept for the lifecycle steps below.
		ActivityController<VideoclipBrowser> c = Robolectric.buildActivity(VideoclipBrowser.class, shadowOf(choose).getNextStartedActivity()).setup();
		VideoclipBrowser browser = c.get();
		Button next = browser.findViewById(R.id.next), prev = browser.findViewById(R.id.prev);
		// Ten rows: the first page holds ten of the playlist's clips.
		assertTrue(Host.idleUntil(() -> Host.rows(browser.getWindow().getDecorView()).size() == 10, 10000));
		// Each row is the date as dd.MM.yyyy, the title, a blank line, the duration and the view
		// count.
		assertEquals("19.03.2011: Northbridge 2-1 Eastport: highlights\n\nDuration: 1:17\nTotal views: 1,250", Host.rows(browser.getWindow().getDecorView()).get(0));
		assertTrue(next.isEnabled() && !prev.isEnabled());

		// shown again, the browser keeps the page it has
		c.pause().stop().restart().start().resume();
		// No second playlist request may appear within 1000 ms after the browser is paused,
		// stopped and brought back.
		assertFalse(Host.idleUntil(() -> playlistRequests() > 1, 1000));

		// totalResults 12 with two entries, so page two holds clips 11 and 12 and there is nothing
		// after it.
		String page2 = "<feed><openSearch:totalResults>12</openSearch:totalResults>";
		for (int i = 11; i <= 12; i++)
			page2 += "<entry><media:group><media:player url='http://gdata.youtube.com/watch/clip" + i + "'/><media:title>Clip " + i
					+ "</media:title><media:thumbnail url=''/><yt:duration seconds='5'/><yt:uploaded>2011-03-01</yt:uploaded></media:group><yt:statistics viewCount='1'/></entry>";
		// Overwrites the served playlist file; StandInServer ignores the query, so the start-index
		// request gets this page.
		Files.write(new File(data, "gdata.youtube.com/feeds/api/playlists/EA48C3B906C10608").toPath(), (page2 + "</feed>").getBytes());
		next.performClick();
		assertTrue(next.isEnabled());
		assertTrue(Host.idleUntil(() -> Host.rows(browser.getWindow().getDecorView()).size() == 2, 10000));
		// uploaded 2011-03-01 is shown as 01.03.2011.
		assertTrue(Host.rows(browser.getWindow().getDecorView()).get(1).startsWith("01.03.2011: Clip 12\n"));
		// Clips 11 to 12 of 12 are now shown, so next turns off and prev turns on.
		assertTrue(!next.isEnabled() && prev.isEnabled());
		List<String> log = Files.readAllLines(new File(data, "requests.log").toPath());
		// The second page is asked for from index 11 (10 per page, plus 1), with ten results at
		// most.
		assertTrue(log.get(log.size() - 1).endsWith("EA48C3B906C10608?v=2&start-index=11&max-results=10"));
	}

	/**
	 * Stores the video service template and the login template in ScoreDB, asks UserController to
	 * play video 4711 from a bare activity, and builds the VideoclipPlayer from the intent that
	 * call started.
	 */
	VideoclipPlayer play(String template) throws Exception {
		ScoreDB.getDB().StoreStringRecord("sumoApiUrl", template);
		ScoreDB.getDB().StoreStringRecord("loginUrl", "http://login.broadcaster.example/login?videoId={videoId}&ref={ref}");
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		UserController.playVideoAsync(from, "4711", "video/livekamp");
		Intent started = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(VideoclipPlayer.class, started).setup().get();
	}

	@Test
	public void thePlayerPlaysTheUrlTheVideoServiceReturns() throws Exception {
		// The served reply sits at the path the template gives for video 4711.
		new File(data, "login.broadcaster.example/play").mkdirs();
		Files.write(new File(data, "login.broadcaster.example/play/4711").toPath(), ("<playback><playbackStatus>STARTED</playbackStatus><items><item>"
				+ "<url>http://login.broadcaster.example/low.mp4</url><url>http://login.broadcaster.example/high.mp4</url></item></items></playback>").getBytes());
		VideoclipPlayer player = play("http://login.broadcaster.example/play/{videoId}");
		VideoView view = player.findViewById(R.id.videolist);
		assertTrue(Host.idleUntil(() -> shadowOf(view).getVideoPath() != null, 10000));
		// Of the item's two urls, the first one is played.
		assertEquals("http://login.broadcaster.example/low.mp4", shadowOf(view).getVideoPath());
	}

	@Test
	public void notAuthorizedOpensTheLoginAndAReplyWithoutAClipIsNotFound() throws Exception {
		// A local server on a free port (0) that answers every path with 401 and no body;
		// StandInServer itself only sends 200, 304, 404 or 500.
		HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 0), 5);
		refusing.createContext("/", ex -> { ex.sendResponseHeaders(401, -1); ex.close(); });
		refusing.start();
		try {
			VideoclipPlayer player = play("http://localhost:" + refusing.getAddress().getPort() + "/play/{videoId}");
			// Waits until the player has started another activity.
			assertTrue(Host.idleUntil(() -> shadowOf(player).peekNextStartedActivity() != null, 10000));
			assertEquals(HtmlWrapper.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
			// The login template gets 4711 for {videoId} and 1 for {ref}.
			assertEquals("http://login.broadcaster.example/login?videoId=4711&ref=1", HtmlWrapper.url);
		} finally {
			// Stopped in finally so the port is freed even when an assertion fails.
			refusing.stop(0);
		}

		new File(data, "login.broadcaster.example/play").mkdirs();
		// An empty items list with a url-error leaves no clip to play.
		Files.write(new File(data, "login.broadcaster.example/play/4711").toPath(), "<playback><items/><url-error>no clip</url-error></playback>".getBytes());
		VideoclipPlayer player = play("http://login.broadcaster.example/play/{videoId}");
		// The player finishes itself and shows a toast instead of playing.
		assertTrue(Host.idleUntil(player::isFinishing, 10000));
		assertEquals("Videoen er ikke tilgjengelig", ShadowToast.getTextOfLatestToast());
	}
}
