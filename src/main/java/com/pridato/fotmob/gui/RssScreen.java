package com.pridato.fotmob.gui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.pridato.com.fotmobparser.FotMobDataLocation;
import com.pridato.common.Article;
import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.gui.adapters.RssAdapter;
import com.pridato.fotmob.io.RssFetcher;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.fotmob.util.Navigator;
import com.pridato.fotmob.util.WebMessageParser;
import com.pridato.fotmobx.FotMobApp;
import com.pridato.tv2api.R;

/**
 * News of the current league: the feed chosen in RssSelection, else the first feed of the league's
 * feed list. Started with the extras "url" and "title" it shows that feed instead. The locator's
 * showHtmlBasedRSS() picks the layout.
 */
public class RssScreen extends BaseMenuActivity implements AdapterView.OnItemClickListener {

	private static final int MENU_CHANGE_RSS = 30;
	private static final int CHANGE_RSS_REQ = 30;

	private String m_url;
	private String m_title;
	/** League whose news is shown; -2 until the first load. */
	private int m_leagueId = -2;

	/**
	 * RssFetcher reports here: "CurrentData" when the feed's articles are in
	 * CurrentData.currentRssFeed, otherwise the downloaded feed list ("" on an error).
	 */
	private final Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String data = msg.getData().getString("rssList");
			if ("CurrentData".equals(data)) {
				findViewById(R.id.progress).setVisibility(View.GONE);
				ListView lv = (ListView) findViewById(R.id.listview);
				lv.setAdapter(new RssAdapter(RssScreen.this, CurrentData.currentRssFeed, true));
			} else {
				WebMessageParser parser = new WebMessageParser(data);
				if (parser.feeds.size() > 0)
					load(parser.feeds.elementAt(0).strurl);
				else {
					findViewById(R.id.progress).setVisibility(View.GONE);
					Toast.makeText(RssScreen.this, getString(R.string.error_webview), Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean html = ((FotMobApp) getApplication()).getServiceLocator().showHtmlBasedRSS();
		setContentView(html ? R.layout.rss_screen_html : R.layout.rss_screen);
		m_url = getIntent().getStringExtra("url");
		m_title = getIntent().getStringExtra("title");
		((ListView) findViewById(R.id.listview)).setOnItemClickListener(this);
	}

	/**
	 * Loads on the first pass and again whenever the league has changed meanwhile.
	 */
	@Override
	public void initializeActivity() {
		super.initializeActivity();
		setTitle(m_title != null ? m_title : getString(R.string.rss_feeds));
		if (m_leagueId != CurrentData.current_league.LeagueID) {
			m_leagueId = CurrentData.current_league.LeagueID;
			fetch();
		}
	}

	private void fetch() {
		findViewById(R.id.progress).setVisibility(View.VISIBLE);
		String url = m_url != null ? m_url : ScoreDB.getDB().ReadRssUrl(m_leagueId);
		if (url.length() > 0)
			load(url);
		else
			new RssFetcher(-1, m_handler, RssFetcher.FetchType.RSS_LIST, FotMobDataLocation.getRssListUrl(m_leagueId)).start();
	}

	/**
	 * The league's news also carries the internal feed's articles, which sort first.
	 */
	private void load(String url) {
		new RssFetcher(-1, m_handler, m_url != null ? RssFetcher.FetchType.FEED_CONTENT : RssFetcher.FetchType.FEED_CONTENT_AND_INTERNAL, url).start();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Navigator.NavigateToRSSArticle(this, (Article) parent.getItemAtPosition(position));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		GuiUtils.populateStandardMenu(menu, this, this);
		if (m_url == null)
			GuiUtils.addExtraMenuItem(menu, this, MENU_CHANGE_RSS, getString(R.string.change_rss), 'c', R.drawable.rss48);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean applyMenuChoice(MenuItem item) {
		if (item.getItemId() == MENU_CHANGE_RSS) {
			startActivityForResult(new Intent(this, RssSelection.class), CHANGE_RSS_REQ);
			return true;
		}
		return super.applyMenuChoice(item);
	}

	/**
	 * RssSelection stores the chosen feed; it is shown on return.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CHANGE_RSS_REQ)
			fetch();
	}
}
