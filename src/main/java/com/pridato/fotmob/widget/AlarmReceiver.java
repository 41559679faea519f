package com.pridato.fotmob.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Handles the wakeup broadcast by starting UpdateService, so the fetch runs in the service rather
 * than in this short-lived receiver.
 */
public class AlarmReceiver extends BroadcastReceiver	
{
	public static final String ALARM_ACTION = "pridato.intent.action.wakeup";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// this method is called when we receive an intent

		// specified by our app - wake up!
		Log.i("FotMob", "Broadcast received = " + intent.getAction());
		
		
		// tell the context to start the widget service
		context.startService(new Intent(context, FotMobWidget.UpdateService.class));
	}
}
