package com.pridato.fotmob.widget;

import android.graphics.Bitmap;

import java.util.Date;

/**
 * One article of the widget's news feed; index is its 1-based position in the feed.
 */
public class RssArticle {
	public String url;
	public String title;
	public String content;
	public Date published;
	public Bitmap image;
	public int index;
}
