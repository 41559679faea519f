package com.pridato.fotmob.data;

import android.graphics.Bitmap;

import java.util.Date;

/**
 * A clip of a video playlist.
 */
public class Videoclip {
	public String Url;
	public String Description;
	public String Duration;
	public Date PubDate;
	public int TotalViews;
	public String ThumbnailUrl;
	public Bitmap Thumbnail;
}
