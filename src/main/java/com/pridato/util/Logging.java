/*
 * Gates all logging on the static Enabled flag: while it is false every method does nothing. When
 * it is true, messages go to the Android log under TAG, except for Trace, which appends a line to
 * the in-memory traceLog.
 */
package com.pridato.util;

import android.util.Log;

public class Logging
{
	static public String TAG = "FotMob";
	static public boolean Enabled = false;
	static public String traceLog = "";
	
	static public void Info (String msg)
	{
		if (Enabled) Log.i(TAG, msg);
	}
	static public void Trace(String msg)
	{
		if (Enabled) traceLog += msg + "\n";
	}
	
	static public void Warning (String msg)
	{
		if (Enabled) Log.w(TAG, msg);
	}
	
	static public void Error (String msg)
	{
		if (Enabled) Log.e(TAG, msg);
	}
		
	static public void Error (String msg, Exception ex)
	{
		if (Enabled) Log.e(TAG, msg, ex);
	}
}
