package com.pridato.fotmob.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pridato.fotmob.util.CheckSubscription;

public class SubscriptionChangedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("FotMob", "SubscriptionChange received");
		// With a null locator, a server error in the free version hides ads instead of reading the
		// stored setting.
		new CheckSubscription().Check(context, null);
	}

}
