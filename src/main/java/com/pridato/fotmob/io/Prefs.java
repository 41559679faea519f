package com.pridato.fotmob.io;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push preferences ("CTP_PREFS", as C2DMReceiver.getPrefs): accountName and
 * deviceRegistrationID.
 */
public class Prefs {
	public static SharedPreferences get(Context context) {
		return context.getSharedPreferences("CTP_PREFS", Context.MODE_PRIVATE);
	}
}
