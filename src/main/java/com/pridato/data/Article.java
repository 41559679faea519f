package com.pridato.data;

import android.graphics.Bitmap;

import java.util.Date;

/**
 * News item of a feed. Internal articles sort first, then the newest first.
 */
public class Article implements Comparable<Article> {
	public String title;
	public String url;
	public String description;
	public String articleId;
	public String imageUrl;
	public Date pubDate;
	public String timeSincePublished;
	public Bitmap image;
	/**
	 * Starts true, so adapters request an image until none is found.
	 */
	public boolean hasImage = true;
	public boolean imagedownloadInProgress;
	public boolean isVideo;
	public boolean internalFeed;
	public int width;
	public int height;

	public int compareTo(Article another) {
		if (internalFeed != another.internalFeed)
			return internalFeed ? -1 : 1;
		if (pubDate == null || another.pubDate == null)
			return (pubDate == null ? 1 : 0) - (another.pubDate == null ? 1 : 0);
		return another.pubDate.compareTo(pubDate);
	}
}
