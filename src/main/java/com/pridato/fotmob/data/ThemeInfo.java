package com.pridato.fotmob.data;

import android.graphics.drawable.Drawable;

/**
 * An installed theme package as the theme list shows it.
 */
public class ThemeInfo {
	public String packageName;
	public String title;
	public String description;
	public Drawable thumbnail;
}
