package com.pridato.fotmob.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pridato.fotmob.util.CheckSubscription;
import com.pridato.fotmobx.FotMobApp;

public class SubscriptionChangedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("FotMob", "SubscriptionChange received");
		// With the app's locator, a server error in the free version keeps the stored setting.
		new CheckSubscription().Check(context, ((FotMobApp) context.getApplicationContext()).getServiceLocator());
	}

}
