/*
 * Holds at most one process-wide partial wake lock; appContext must be set before acquiring,
 * otherwise acquisition is logged and skipped.
 */
package com.pridato.fotmob.services;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

public class SharedWakeLocker {
	
	public static Context appContext = null;
	
	private static PowerManager.WakeLock wakeLock = null;

	public static void aquireWakeLock() {
		// Releasing first means a second acquire replaces the held lock instead of stacking
		// another.
		releaseWakeLock(); // Just to be sure...
		
		if (appContext == null) {
			Log.e("MGR", "SharedWakeLocker - appContext == null!");
			return;
		}
		
        PowerManager mgr = (PowerManager)appContext.getSystemService(Context.POWER_SERVICE);
        wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.pridato.fotmob");
        
        Log.d("MGR", "Ready to aquire wakeLock");
        wakeLock.acquire();
        Log.d("MGR", "aquired wakeLock");
	}
	
	public static void releaseWakeLock() {
		if (wakeLock != null) {
			Log.d("MGR", "RELEASE WAKELOCK");
			PowerManager.WakeLock wl = wakeLock;
			// The field is cleared before release, so a repeated call finds null and does nothing.
			wakeLock = null;
			wl.release();
		}
	}

}
