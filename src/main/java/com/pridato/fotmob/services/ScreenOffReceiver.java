package com.pridato.fotmob.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pridato.fotmob.data.CurrentData;

/**
 * Counterpart of ScreenOnReceiver: with the screen off LiveDataService hands polling over to its
 * wake-up alarm.
 */
public class ScreenOffReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("MGR", "ScreenOffReceived!");
		CurrentData.screenIsOff = true;
		Intent i = new Intent(context, LiveDataService.class);
		i.setAction(intent.getAction());
		context.startService(i);
	}
}
