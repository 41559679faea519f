// Stand-in for the push client helper's broadcast receiver (outside code no registry serves): the
// manifest routes the push service's broadcasts here, and it hands them to the app's C2DMReceiver.
package com.google.android.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class C2DMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		intent.setClassName(context, context.getPackageName() + ".C2DMReceiver");
		context.startService(intent);
	}
}
