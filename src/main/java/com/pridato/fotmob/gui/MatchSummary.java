/*
 * Shows a match summary page in a WebView. When the intent carries a "match" bundle, the location
 * service builds the page URL from its matchid and the page is loaded with a progress bar;
 * otherwise the static url is loaded. The page is reloaded on every resume and whenever the window
 * regains focus.
 */
package com.pridato.fotmob.gui;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.pridato.fotmob.util.HtmlUtil;
import com.pridato.fotmobx.FotMobApp;
import com.pridato.tv2api.R;
import com.pridato.util.Logging;

public class MatchSummary extends LoggerActivity
{
	public static String url;
	
	

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus)
		{
			WebView webView = (WebView) findViewById(R.id.webview);
			webView.reload();
		}
	}
	@Override
	protected void onResume() {		
		// Since onResume follows onCreate, a freshly loaded page is also reloaded straight away.
		super.onResume();
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.reload();
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.matchsummary);

		if (Logging.Enabled)
			Log.d("TV2", "Loading match facts into webview");

		WebView webView = (WebView) findViewById(R.id.webview);
		


		if (getIntent() != null && getIntent().getExtras() != null)
		{
			Bundle bundle = getIntent().getExtras().getBundle("match");

			if (bundle != null)
			{
				String matchId = bundle.getString("matchid");

				HtmlUtil.LoadUrlInWebViewWithProgressbar(this, 
						((FotMobApp)getApplication()).getServiceLocator().getLocationService().getMatchSummaryUrl(matchId), R.id.webview, false, false);
				// Returning here skips the fallback load of the static url.
				return;

			}
		}

		// This runs only when no bundle-based load happened above.
		webView.loadUrl(url);
		
	}

	
}
