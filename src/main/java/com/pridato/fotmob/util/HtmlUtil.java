package com.pridato.fotmob.util;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Loads pages into an activity's WebView and shows the loading progress.
 */
public class HtmlUtil {

	/**
	 * The progress goes to the activity's own (window) progress bar.
	 */
	public static void LoadUrlInWebViewWithProgressbar(Activity activity, String url, int webViewId, boolean javaScript, boolean zoom) {
		LoadUrlInWebViewWithProgressbar(activity, url, webViewId, javaScript, zoom, 0, false);
	}

	/**
	 * The ProgressBar progressId shows while the page loads and goes once it is complete. With
	 * hideUntilLoaded the WebView itself only shows then, as in HtmlWrapper.
	 */
	public static void LoadUrlInWebViewWithProgressbar(final Activity activity, String url, int webViewId, boolean javaScript, boolean zoom,
			final int progressId, boolean hideUntilLoaded) {
		WebView wv = (WebView) activity.findViewById(webViewId);
		wv.getSettings().setJavaScriptEnabled(javaScript);
		wv.getSettings().setBuiltInZoomControls(zoom);
		if (hideUntilLoaded)
			wv.setVisibility(View.INVISIBLE);
		wv.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				ProgressBar bar = progressId == 0 ? null : (ProgressBar) activity.findViewById(progressId);
				if (bar == null) {
					// The window's progress runs from 0 to 10000
					activity.setProgress(progress * 100);
				} else {
					bar.setProgress(progress);
					bar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
				}
				if (progress >= 100)
					view.setVisibility(View.VISIBLE);
			}
		});
		wv.loadUrl(url);
	}
}
