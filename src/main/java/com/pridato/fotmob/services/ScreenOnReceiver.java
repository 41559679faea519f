/*
 * On a screen-on broadcast, marks CurrentData.screenIsOff false and starts both LiveDataService
 * and the widget's UpdateService with the broadcast's action.
 */
package com.pridato.fotmob.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.widget.FotMobWidget;

public class ScreenOnReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
    	Log.d("MGR", "ScreenOnReceived!");
    	Intent i = new Intent(context, LiveDataService.class);
    	// Copying the action lets the service tell which broadcast started it.
    	i.setAction(intent.getAction());
    	context.startService(i);
    	CurrentData.screenIsOff = false;
    	
    	// Also tell the widget's update service that the screen is on again
    	Intent widgetServiceIntent = new Intent(context, FotMobWidget.UpdateService.class);
    	widgetServiceIntent.setAction(intent.getAction());
 		context.startService(widgetServiceIntent);
	}
}
