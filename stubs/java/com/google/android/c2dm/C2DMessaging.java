// Stand-in for the push client helper (outside code no registry serves). It asks the platform's
// push service for a registration as the client does; that service itself is not rebuilt, so
// where none is installed nothing answers.
package com.google.android.c2dm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class C2DMessaging {

	public static final String REQUEST_REGISTRATION_INTENT = "com.google.android.c2dm.intent.REGISTER";
	public static final String REQUEST_UNREGISTRATION_INTENT = "com.google.android.c2dm.intent.UNREGISTER";

	public static void register(Context context, String senderId) {
		Intent request = new Intent(REQUEST_REGISTRATION_INTENT);
		request.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		request.putExtra("sender", senderId);
		context.startService(request.setPackage("com.google.android.gsf"));
	}

	public static void unregister(Context context) {
		Intent request = new Intent(REQUEST_UNREGISTRATION_INTENT);
		request.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		context.startService(request.setPackage("com.google.android.gsf"));
	}
}
