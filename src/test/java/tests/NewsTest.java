/*
 * Checks the news screens under Robolectric on the shipped data: the News tab, the HtmlWrapper
 * article viewer, feed choice through RssSelection, a feed passed by intent, an article without a
 * description, a league with no feeds and the Settings hint. Before each test the shipped data is
 * served from a temporary folder, league 2 is made current and its stored feed URL is set to
 * empty. shown() waits for the progress view to be gone before collecting rows. titles() compares
 * only the end of each row, so whatever a row holds before its title is not checked.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.gui.HtmlWrapper;
import com.pridato.fotmob.gui.RssScreen;
import com.pridato.fotmob.gui.RssSelection;
import com.pridato.fotmob.gui.Settings;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmobx.MainScreen;
import com.pridato.fotmobx.R;

import harness.Host;

/** News: the News tab's articles, the article viewer, the feed choice and a failing feed. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File data;

	@Before
	public void serveShippedData() throws Exception {
		data = tmp.newFolder("data");
		Host.startOnShippedData(data);
		CurrentData.current_league.LeagueID = 2;
		// With the stored URL empty, league 2's listed feed is the one shown, as the first test
		// expects.
		ScoreDB.getDB().StoreRssUrl(2, "");
	}

	static List<String> shown(Activity a) throws Exception {
		assertTrue(Host.idleUntil(() -> a.findViewById(R.id.progress).getVisibility() == View.GONE, 5000));
		return Host.rows(a.getWindow().getDecorView());
	}

	/**
	 * Fails with the full row list as its message, first on the row count and then on each row's
	 * ending, so extra or missing articles show in the output.
	 */
	static void titles(List<String> rows, String... titles) {
		assertEquals(rows.toString(), titles.length, rows.size());
		for (int i = 0; i < titles.length; i++)
			assertTrue(rows.toString(), rows.get(i).endsWith(titles[i]));
	}

	@Test
	public void theNewsTabListsTheLeaguesArticlesAndATapOpensOne() throws Exception {
		MainScreen main = (MainScreen) Host.launch();
		// Tab 3 holds the news activity.
		main.getTabHost().setCurrentTab(3);
		Activity news = main.getLocalActivityManager().getCurrentActivity();
		// the internal feed's articles first, then the league's feed, each newest first
		titles(shown(news), "Ticket news", "Match day programme", "Westfield and Southvale level at the break", "Northbridge win the early game");

		ListView list = news.findViewById(R.id.listview);
		// Position 2 is the third row, the newer article of the league's feed.
		list.performItemClick(null, 2, 0);
		// This start is recorded on the application's shadow, so the intent is read from there.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		HtmlWrapper article = Robolectric.buildActivity(HtmlWrapper.class, started).setup().get();
		WebView view = article.findViewById(R.id.webview);
		assertEquals("http://www.rssfeeds.example/a2.html", shadowOf(view).getLastLoadedUrl());
		// a link to another site opens in the browser, away from the page's script bridge; one on the article's site stays
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://www.elsewhere.example/page.html");
		// The page stays on the article while the outside link goes out as a viewing intent.
		assertEquals("http://www.rssfeeds.example/a2.html", shadowOf(view).getLastLoadedUrl());
		assertEquals("http://www.elsewhere.example/page.html", shadowOf(article).getNextStartedActivity().getDataString());
		// A link on the article's own site loads in the same WebView.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://www.rssfeeds.example/a1.html");
		assertEquals("http://www.rssfeeds.example/a1.html", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void theFeedChosenInRssSelectionIsTheOneShown() throws Exception {
		// The per-league feed list for league 2, with two entries.
		File lists = new File(data, "datastore.example/webcl/rss/leagues/available_rss_pr_league");
		Files.write(new File(lists, "2.txt").toPath(), ("<RSS_LEAGUE_LIST>Premier League news|http://www.rssfeeds.example/premier-league.rss"
				+ "#Club news|http://www.rssfeeds.example/club.rss</RSS_LEAGUE_LIST>").getBytes());
		Files.write(new File(data, "www.rssfeeds.example/club.rss").toPath(), ("<rss><channel><item><title>Club item</title><link>http://www.rssfeeds.example/c.html</link>"
				+ "<pubDate>Mon, 01 Dec 2025 10:00:00 GMT</pubDate><description>c</description></item></channel></rss>").getBytes());
		RssScreen news = Robolectric.buildActivity(RssScreen.class).setup().get();
		shown(news);
		// Menu item 30 opens RssSelection, and 30 is also the request code passed back below.
		news.onOptionsItemSelected(new RoboMenuItem(30));
		RssSelection selection = Robolectric.buildActivity(RssSelection.class, shadowOf(news).getNextStartedActivity()).setup().get();
		RadioGroup group = selection.findViewById(R.id.group1);
		// One radio button per listed feed.
		assertTrue(Host.idleUntil(() -> group.getChildCount() == 2, 5000));
		// Clicking the second button stores its URL for league 2 at once, before any result is
		// returned.
		group.getChildAt(1).performClick();
		assertEquals("http://www.rssfeeds.example/club.rss", ScoreDB.getDB().ReadRssUrl(2));

		// Even a cancelled result makes RssScreen reload with the stored feed, and the internal
		// feed's articles stay on top.
		shadowOf(news).callOnActivityResult(30, Activity.RESULT_CANCELED, null);
		titles(shown(news), "Ticket news", "Match day programme", "Club item");
	}

	@Test
	public void aCategorysFeedShowsOnlyItsOwnArticles() throws Exception {
		// A feed url and title in the intent show only that feed, without the internal feed's
		// articles.
		Intent category = new Intent().putExtra("url", "http://www.rssfeeds.example/premier-league.rss").putExtra("title", "Premier League news");
		RssScreen news = Robolectric.buildActivity(RssScreen.class, category).setup().get();
		titles(shown(news), "Westfield and Southvale level at the break", "Northbridge win the early game");
		assertEquals("Premier League news", ((TextView) news.findViewById(R.id.leagueTitle)).getText().toString());
	}

	@Test
	public void anArticleWithoutDescriptionKeepsTheArticlesAfterIt() throws Exception {
		// The first item has no description element, and the item after it must still appear.
		Files.write(new File(data, "www.rssfeeds.example/club.rss").toPath(), ("<rss><channel><item><title>Headline only</title><link>http://www.rssfeeds.example/h.html</link>"
				+ "<pubDate>Mon, 01 Dec 2025 11:00:00 GMT</pubDate></item><item><title>Club item</title><link>http://www.rssfeeds.example/c.html</link>"
				+ "<pubDate>Mon, 01 Dec 2025 10:00:00 GMT</pubDate><description>c</description></item></channel></rss>").getBytes());
		RssScreen news = Robolectric.buildActivity(RssScreen.class, new Intent().putExtra("url", "http://www.rssfeeds.example/club.rss")).setup().get();
		titles(shown(news), "Headline only", "Club item");
	}

	@Test
	public void aLeagueWithoutFeedsShowsTheErrorNotACrash() throws Exception {
		// League 87 is the case with no feed list; the screen must stay empty and show the webview
		// error toast.
		CurrentData.current_league.LeagueID = 87;
		RssScreen news = Robolectric.buildActivity(RssScreen.class).setup().get();
		assertTrue(shown(news).isEmpty());
		assertEquals(news.getString(R.string.error_webview), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsHintsAtANewFeedOnlyWhenALeagueWasChosen() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		// 1001 is not RESULT_OK, so no toast appears; only RESULT_OK brings the short
		// rss_changed_hint toast.
		shadowOf(settings).callOnActivityResult(1001, 1001, null);
		assertEquals(0, ShadowToast.shownToastCount());
		shadowOf(settings).callOnActivityResult(1001, Activity.RESULT_OK, null);
		assertEquals(settings.getString(R.string.rss_changed_hint), ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
	}
}
