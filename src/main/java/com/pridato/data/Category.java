package com.pridato.data;

import android.graphics.Bitmap;

/**
 * News category. Its feed starts empty, and the parsers add articles to it.
 */
public class Category {
	public String title;
	public String url;
	public String iconUrl;
	public Bitmap icon;
	public boolean imagedownloadInProgress;
	public Feed feed = new Feed();
}
