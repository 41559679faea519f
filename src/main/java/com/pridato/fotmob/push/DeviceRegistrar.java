package com.pridato.fotmob.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.pridato.fotmob.io.Prefs;
import com.pridato.tv2api.push.ScoreServiceNotificationServer;
import com.pridato.util.Logging;

/**
 * Keeps the C2DM registration id in Prefs and tells the push server about it, for the account
 * stored there. A failed request is only logged.
 */
public class DeviceRegistrar {

	public static void registerWithServer(Context context, String deviceRegistrationID) {
		SharedPreferences prefs = Prefs.get(context);
		prefs.edit().putString("deviceRegistrationID", deviceRegistrationID).commit();
		try {
			new ScoreServiceNotificationServer(null).RegisterUserAndNotificationUri("android", prefs.getString("accountName", null), deviceRegistrationID);
		} catch (Exception e) {
			Logging.Error("Error registering device", e);
		}
	}

	public static void unregisterWithServer(Context context, String deviceRegistrationID) {
		SharedPreferences prefs = Prefs.get(context);
		prefs.edit().remove("deviceRegistrationID").commit();
		try {
			new ScoreServiceNotificationServer(null).UnregisterAll("android", prefs.getString("accountName", null));
		} catch (Exception e) {
			Logging.Error("Error unregistering device", e);
		}
	}
}
