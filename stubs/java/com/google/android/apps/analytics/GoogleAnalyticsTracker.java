// Stand-in for the analytics SDK's tracker (outside code no registry serves): it keeps the page
// views it is given and sends nothing.
package com.google.android.apps.analytics;

import java.util.Vector;

import android.content.Context;

public class GoogleAnalyticsTracker {

	private static GoogleAnalyticsTracker instance;

	/** The account the tracker was started with, or null before start. */
	public String account;

	/** Page views tracked and not yet dispatched. */
	public final Vector<String> pageViews = new Vector<String>();

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (instance == null)
			instance = new GoogleAnalyticsTracker();
		return instance;
	}

	public void start(String accountId, int dispatchPeriod, Context context) {
		account = accountId;
	}

	public void start(String accountId, Context context) {
		account = accountId;
	}

	public void trackPageView(String page) {
		pageViews.add(page);
	}

	/** Nothing is sent; the page views stay kept. */
	public boolean dispatch() {
		return account != null;
	}

	public void stop() {
		account = null;
	}
}
