package com.pridato.common;

import com.pridato.fotmob.data.Videoclip;

import java.util.Vector;

/**
 * A feed of articles that an adapter can show, also used as an RSS feed choice (title and
 * strurl) and as a video playlist (total and videoclips).
 */
public class Feed extends com.pridato.data.Feed {
	public String title;
	public String strurl;
	public int total;
	public Vector<Videoclip> videoclips = new Vector<Videoclip>();
}
