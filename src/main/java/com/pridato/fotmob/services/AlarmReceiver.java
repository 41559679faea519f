package com.pridato.fotmob.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives LiveDataService's wake-up alarm while the screen is off. The wake lock taken here is
 * released by LiveDataService once the poll has been handled (ResetAlarmAndLocks).
 */
public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("MGR", "Wake-up alarm received");
		SharedWakeLocker.aquireWakeLock();
		Intent i = new Intent(context, LiveDataService.class);
		// The action LiveDataService.onStart polls on
		i.setAction("pridato.intent.action.wakeup");
		context.startService(i);
	}
}
