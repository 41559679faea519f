package com.pridato.fotmob.util;

/**
 * Application-wide values, set when the application starts.
 */
public class G {
	public static String APP_PACKAGE;
	public static String APP_VERSION;
	public static String FILES_PATH;
}
