/*
 * Receives cloud-to-device messaging callbacks. Registration forwards the new id to the server and
 * turns push on in the application class. Unregistration turns push off and sends the id stored in
 * preferences to the server. Each message is checked against the last key seen for its match, and
 * only a new state becomes a Match that is passed to NotificationController.
 */
package com.pridato.fotmobx;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.c2dm.C2DMBaseReceiver;
import com.pridato.data.Match;
import com.pridato.data.Team;
import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.push.DeviceRegistrar;
import com.pridato.util.Logging;

import controller.NotificationController;

public class C2DMReceiver extends C2DMBaseReceiver {

	public C2DMReceiver() {
		// This sender must match the one passed to C2DMessaging.register in the application's
		// onCreate.
		super("sender@mail.example");
	}

	/**
	 * Called when a registration token has been received.
	 * 
	 * @param context
	 *            the Context
	 * @param registrationId
	 *            the registration id as a String
	 */
	@Override
	public void onRegistrered(Context context, String registrationId) {
		Logging.Info("registered with Google C2DM");		
		DeviceRegistrar.registerWithServer(context, registrationId);
		
		((FotMobApp) getApplication()).setPushEnabled(true);

	}

	public SharedPreferences getPrefs(Context c) {
		return c.getSharedPreferences("CTP_PREFS", Context.MODE_PRIVATE);
	}

	/**
	 * Called when the device has been unregistered.
	 * 
	 * @param context
	 *            the Context
	 */
	@Override
	public void onUnregistered(Context context) {
		Logging.Info("Unregistered!");
		((FotMobApp) getApplication()).setPushEnabled(false);

		SharedPreferences prefs = getPrefs(context);
		// The id is read from the "CTP_PREFS" file; if it was never stored, null is passed on to
		// the server call.
		String deviceRegistrationID = prefs.getString("deviceRegistrationID",
				null);

		DeviceRegistrar.unregisterWithServer(context, deviceRegistrationID);
	}

	/**
	 * Called when an error has been reported.
	 * 
	 * @param context
	 *            the Context
	 */
	@Override
	public void onError(Context context, String errorId) {
		Logging.Info("Got error!");
		context.sendBroadcast(new Intent("com.google.ctp.UPDATE_UI"));
	}

	/**
	 * Called when a cloud message has been received.
	 * 
	 * @param context
	 *            the Context
	 */
	@Override
	public void onMessage(Context context, Intent intent) {
		Logging.Info( "*********** Got PUSH message!");
		
		// Bounds the shared dedup map by clearing it entirely past 1000 entries, so an event
		// repeated right after a clear is not recognised as a duplicate.
		if (CurrentData.lastKnownPushEvents.size() > 1000) {
			CurrentData.lastKnownPushEvents.clear();
		}
		
	    Bundle extras = intent.getExtras();
	    if (extras != null){
	    	String matchId = (String) extras.get("m");
	    	// Values arrive as strings; a missing or non-numeric score or status makes parseInt
	    	// throw NumberFormatException.
	    	int statusChange = Integer.parseInt((String) extras.get("s"));
	    	int homescore = Integer.parseInt((String)extras.get("hs"));
	    	int awayscore = Integer.parseInt((String)extras.get("as"));
	    	String hometeam = (String)extras.get("ht");
	    	String awayteam = (String)extras.get("at");
	
	    	// Example: teams A and B, score 2-1, status 3 give "A2B1-3". A second message for the
	    	// same match with an unchanged key is treated as a resend.
	    	String key = hometeam + homescore + awayteam + awayscore+"-"+statusChange;
	    	
	    	if (CurrentData.lastKnownPushEvents.containsKey(matchId)) {
	    		String prevkey = CurrentData.lastKnownPushEvents.get(matchId);
	    		Logging.Info( "This match has a previous event with key=" + prevkey + " vs current key="+key);
	    		
	    		if (prevkey.equals(key)) {
	    			Logging.Info( "This was a duplicate!!");
					return;
				}
			}

	    	// Only the latest key per match is kept, so a new key replaces the previous one.
	    	CurrentData.lastKnownPushEvents.put(matchId, key);
	    	
	    	Logging.Info( "matchId="+matchId);
	    	Logging.Info( "statusChange="+statusChange);
	    	Logging.Info( "homescore="+homescore);
	    	Logging.Info( "awayscore="+awayscore);
	    	Logging.Info( "hometeam="+hometeam);
	    	Logging.Info( "awayteam="+awayteam);
	    	
	    	Team home = new Team(hometeam);
	        Team away = new Team(awayteam);
	        Match match = new Match(matchId, home ,away);
	        match.setHomeScore(homescore);
	        match.setAwayScore(awayscore);
	        match.LiveUpdate = statusChange;
	        
	        // The event carries only the two scores.
	        Match.MatchEvent event = new Match.MatchEvent();
	        event.score_h = homescore;
	        event.score_a = awayscore;
	        
	        NotificationController.sendNotification(context, event, match, 0);
	    }
	}
}
