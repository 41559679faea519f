/*
 * Keeps one process-wide theme, chosen by package name, as static state. SetThemePackage must run
 * first; it loads that package's Resources, or clears the state when the name is empty or cannot
 * be resolved. After that, getBackroundDrawable and getColor look resources up by name inside the
 * theme package. Each of them falls back to null or the caller's default when there is no theme or
 * no matching resource.
 */
package com.pridato.fotmob.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

public class ThemeResolver {
	private static String UsedPackageName = "";
	private static Resources resources = null;
	private static Drawable background = null;
	
	private static final String THEME_PROVIDER = "content://com.pridato.fotmob.themes";
	private static final String THEME_BACKGROUND = THEME_PROVIDER + "/" + "background";
	private static final String THEME_PACKAGE_NAME = THEME_PROVIDER + "/" + "package_name";
	
	private static final String THEME_TYPE_COLOR = "color";
	
	public static final String COLOR_MAIN_ICON = "main_icon_transparency";
	public static final String COLOR_RSS = "rss_transparency";
	public static final String COLOR_BACKGROUND = "background_transparency";
	
	public static void SetThemePackage(String packageName, Context ctx)
	{			
		//lets se if the theme package is actually valid
		if (packageName.equals("") || !ThemePackageExists(packageName, ctx) )
		{
			// no there is not theme
			UsedPackageName = "";			
			resources = null;
			background = null;								
		}			
		else
		{
			// yes there is a theme package
			UsedPackageName = packageName;
			
			try
			{
				// If this lookup throws, UsedPackageName is already set while resources keeps
				// whatever value it held before.
				resources = ctx.getPackageManager().getResourcesForApplication(packageName);
			}
			catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
			
			
		}		
	}
	
	
	public static boolean ThemePackageExists(String packageName, Context ctx) 
	{

	   boolean exists = false;
		
		try {
				

		
			// A package counts as present when the package manager can load its resources.
			// NameNotFoundException leaves the result false.
			exists = ctx.getPackageManager().getResourcesForApplication(packageName) != null;
		
				
	
			} catch (PackageManager.NameNotFoundException e) {

			}

	
		
		return exists;
		
	}
	
	
	public static Drawable getBackroundDrawable(Context ctx)
	{
		Drawable background = null;
		
		if (UsedPackageName.equals(""))
		{
			background = null;
		}
		else
		{	
			// A theme name without loaded Resources yields no drawable.
			if (resources == null)
			{
				return null;
			}
			
			int drawableResourceId = 0;
			
			ctx.getResources().getConfiguration();
			
			// In landscape, a drawable named background_landscape is tried first. getIdentifier
			// returns 0 when nothing is found, so the plain background drawable is the fallback in
			// both orientations.
			if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				drawableResourceId = resources.getIdentifier("background_landscape", "drawable", UsedPackageName);
			}
			
			if (drawableResourceId == 0)
			{
				drawableResourceId = resources.getIdentifier("background", "drawable", UsedPackageName);				 
			}
			
			if (drawableResourceId == 0)
			{
				Log.e("Theme","drawable not found!");
				background = null;
			}
			else
				background = resources.getDrawable(drawableResourceId);

		}
		
		return background;
		
	}
	
	

	/**
	 * Returns defaultColor when no theme Resources are loaded or the theme has no color of that
	 * name. For example, getColor(COLOR_RSS, x) reads the color resource rss_transparency and
	 * returns x when it is absent.
	 */
	public static int  getColor(String themeColor, int defaultColor)
	{
		int color = defaultColor;
		
		if (resources != null)
		{
			int colorResourceId = 0;
			colorResourceId = resources.getIdentifier(themeColor , THEME_TYPE_COLOR, UsedPackageName);

			if (colorResourceId != 0)
			{
				color = resources.getColor(colorResourceId);			
			}
		}
		
		return color;
	}

	public static  String getCurrentTheme()
	{
		return UsedPackageName;		
	}
	
	
	
}
