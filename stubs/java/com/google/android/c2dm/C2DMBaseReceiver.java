// Stand-in for the push client helper's service base (outside code no registry serves): it hands
// the registration and message intents it is given to the app's handlers.
package com.google.android.c2dm;

import java.io.IOException;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class C2DMBaseReceiver extends IntentService {

	public static final String REGISTRATION_CALLBACK_INTENT = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String C2DM_INTENT = "com.google.android.c2dm.intent.RECEIVE";

	protected final String senderId;

	public C2DMBaseReceiver(String senderId) {
		super(senderId);
		this.senderId = senderId;
	}

	public abstract void onRegistrered(Context context, String registrationId) throws IOException;

	public abstract void onUnregistered(Context context);

	public abstract void onError(Context context, String errorId);

	public abstract void onMessage(Context context, Intent intent);

	@Override
	protected final void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		if (C2DM_INTENT.equals(action)) {
			onMessage(this, intent);
		} else if (REGISTRATION_CALLBACK_INTENT.equals(action)) {
			String error = intent.getStringExtra("error");
			// The C2DM helper's own base receiver also clears or stores the registration id here
			// and retries on SERVICE_NOT_AVAILABLE; this stub does neither.
			if (intent.getStringExtra("unregistered") != null) {
				onUnregistered(this);
			} else if (error != null) {
				onError(this, error);
			} else {
				try {
					onRegistrered(this, intent.getStringExtra("registration_id"));
				} catch (IOException e) {
					onError(this, e.getMessage());
				}
			}
		}
	}
}
