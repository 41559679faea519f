/*
 * Posts, replaces and cancels status-bar notifications for match events and for a persistent
 * status line. sendNotification builds a score line from a match event, picks the sound, vibration
 * and LED settings from stored preferences, and posts it under an id equal to the base id plus
 * countSentNotifications, then increments that counter. cancelSentNotifications walks the same id
 * range back down and resets the counter, so the two must stay in step. updateOngoingNotification
 * and clearStartNotification share a separate fixed id, and sendTestNotification feeds a made-up
 * goal through sendNotification.
 */
package controller;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.RemoteViews;

import com.pridato.data.Match;
import com.pridato.data.Team;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmobx.MainScreen;
import com.pridato.tv2api.R;
import com.pridato.util.Logging;

public class NotificationController
{
	/**
	 * Number of counted notifications posted since the last cancelSentNotifications; the next one
	 * gets id base + this value.
	 */
	public static int countSentNotifications = 0;
	
	/**
	 * Values stored under the "VibrateType" record; an empty record is read as 0, this mode.
	 */
	private static int VIBRATE_WHEN_PHONE_IS_SET_TO_VIBRATE = 0;
	private static int VIBRATE_ALWAYS = 1;
	private static int VIBRATE_NEVER = 2;
	
	public static String bundleName = "FotMobNotification";
	public static int FOTMOB_NOTIFICATION = 19731979;
	/**
	 * One below the base id, so the ongoing notification never shares an id with counted ones,
	 * which start at the base and go up.
	 */
	public static int FOTMOB_ONGOING_NOTIFICATION = FOTMOB_NOTIFICATION - 1;
	
	/**
	 * Cancels all notifications sent to the user
	 * 
	 * @param ctx
	 */
	public static void cancelSentNotifications(Context ctx)
	{
		// Snapshot then reset before cancelling, so the loop covers exactly the ids handed out.
		// For example, after three sends it cancels base, base+1 and base+2. Ids posted by
		// sendSimpleNotification also fall at the base and are cancelled with the first one.
		int count = countSentNotifications;
		countSentNotifications = 0;
		NotificationManager mNM = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < count; i++)
		{
			mNM.cancel(FOTMOB_NOTIFICATION + i);
		}
	}
	
	/**
	 * Used with the "nid" extra that sendNotification puts in the launch intent, so the opened
	 * screen can remove the notification that started it.
	 */
	public static void cancelSentNotification(Context ctx, int id)
	{
		NotificationManager mNM = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		mNM.cancel(id);
	}
	
	/**
	 * Sends a notification to the status bar
	 * 
	 * @param ctx
	 * @param LastEvent
	 * @param LastUpdatedMatch
	 * @param outstandingEvents
	 */
	@SuppressWarnings("deprecation")
	public static void sendNotification(Context ctx, Match.MatchEvent LastEvent, Match LastUpdatedMatch,
			int outstandingEvents)
	{
		
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		
		if (Logging.Enabled)
			Logging.Info("Sending notification...");
		
		Notification notification;
		
		notification = new Notification();
		
		notification.defaults = Notification.DEFAULT_ALL;
		
		notification.icon = R.drawable.status_ball;
		
		notification.contentView = new RemoteViews(ctx.getPackageName(), R.layout.live_match_line);
		
		SpannableStringBuilder str = new SpannableStringBuilder();
		ForegroundColorSpan fc = new ForegroundColorSpan(0xffff0000);
		BackgroundColorSpan bc = new BackgroundColorSpan(0xff888888);
		
		// If there was a problem setting ringtone, we need to send in the
		// default.
		boolean couldNotLoadSound = false;
		
		try
		{
			// An empty record leaves the parsed URI in place but marks the sound for fallback
			// below. The "SILENTRING" value clears the sound. Any exception while reading or
			// parsing also falls back to the platform default sound.
			String currentRingTone = ScoreDB.getDB().ReadStringRecord("RINGTONE_CHOSEN");
			notification.sound = Uri.parse(currentRingTone);
			Logging.Info("Sound chosen: " + notification.sound);
			
			if (currentRingTone.equals(""))
			{
				couldNotLoadSound = true;
			}
			else if (currentRingTone.equals("SILENTRING"))
			{
				notification.sound = null;
			}
			
		}
		catch (Exception ex)
		{
			Logging.Error("Error loading sound", ex);
			couldNotLoadSound = true;
		}
		
		// Builds the ticker and panel text. The home or away update colours only that side's score
		// red. Example: an away update at 2-1 writes "2-", records len 2, appends "1" and spans
		// 2..3.
		switch (LastUpdatedMatch.LiveUpdate)
		{
			case Match.LU_HOME_TEAM:
				str.append(String.valueOf(LastEvent.score_h));
				str.setSpan(fc, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				str.append("-" + String.valueOf(LastEvent.score_a) + " " + LastUpdatedMatch.HomeTeam.getName() + " - "
						+ LastUpdatedMatch.AwayTeam.getName());
				break;
			case Match.LU_AWAY_TEAM:
				str.append(String.valueOf(LastEvent.score_h) + "-");
				int len = str.length();
				str.append(String.valueOf(LastEvent.score_a));
				str.setSpan(fc, len, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				str.append(" " + LastUpdatedMatch.HomeTeam.getName() + " - " + LastUpdatedMatch.AwayTeam.getName());
				break;
			case Match.LU_SCORE_CHANGED:
				str.append(String.valueOf(LastEvent.score_h));
				str.append("-" + String.valueOf(LastEvent.score_a) + " " + LastUpdatedMatch.HomeTeam.getName() + " - "
						+ LastUpdatedMatch.AwayTeam.getName());
				break;
			// Start and end events switch to the start/end ringtone and the whistle icon. This
			// does not clear couldNotLoadSound set above, so the default sound can still be added
			// later.
			case Match.LU_FINISHED:
				String currentRingTone = ScoreDB.getDB().ReadStringRecord("RINGTONE_START_END_CHOSEN");
				notification.sound = Uri.parse(currentRingTone);
				
				notification.icon = R.drawable.status_whistle;
				
				str.append(String.valueOf(LastEvent.score_h) + "-" + String.valueOf(LastEvent.score_a));
				// Grey background over the whole "h-a" score marks the final result.
				str.setSpan(bc, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				str.append(" " + LastUpdatedMatch.HomeTeam.getName() + " - " + LastUpdatedMatch.AwayTeam.getName()
						+ " (" + ctx.getString(R.string.finished) + ")");
				break;
			case Match.LU_STARTED:
				currentRingTone = ScoreDB.getDB().ReadStringRecord("RINGTONE_START_END_CHOSEN");
				notification.sound = Uri.parse(currentRingTone);
				
				notification.icon = R.drawable.status_whistle;
				
				str.append(String.valueOf(LastEvent.score_h) + "-" + String.valueOf(LastEvent.score_a));
				str.append(" " + LastUpdatedMatch.HomeTeam.getName() + " - " + LastUpdatedMatch.AwayTeam.getName()
						+ " (" + ctx.getString(R.string.started) + ")");
				break;
			
			default:
				str.append(String.valueOf(LastEvent.score_h) + "-" + String.valueOf(LastEvent.score_a));
				str.append(" " + LastUpdatedMatch.HomeTeam.getName() + " - " + LastUpdatedMatch.AwayTeam.getName());
				break;
		}
		
		notification.tickerText = str;
		
		Bundle bnds = new Bundle();
		// A match id that is not numeric throws NumberFormatException out of this method before
		// anything is posted.
		bnds.putInt("matchID", Integer.parseInt(LastUpdatedMatch.getId()));
		// The external id is only passed when the home team has no positive id; otherwise an empty
		// string is sent.
		if (LastUpdatedMatch.HomeTeam.getID() <= 0)
			bnds.putString("extID", LastUpdatedMatch.extID);
		else
			bnds.putString("extID", "");
		
		bnds.putString("homeTeam", LastUpdatedMatch.HomeTeam.getName());
		bnds.putString("awayTeam", LastUpdatedMatch.AwayTeam.getName());
		// Read before the increment at the end, so it equals the id passed to notify.
		bnds.putInt("nid", FOTMOB_NOTIFICATION + countSentNotifications);
		Log.d("LDS", "Home=" + LastUpdatedMatch.HomeTeam.getName());
		
		// The PendingIntent to launch our activity if the user selects this
		// notification
		final Intent theIntent = new Intent(ctx, MainScreen.class);
		theIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		theIntent.putExtra(bundleName, bnds);
		theIntent.putExtra("counter", String.valueOf(countSentNotifications));
		// Match id plus elapsed time makes the intent data unique per notification. With request
		// code 0 and FLAG_UPDATE_CURRENT, identical intents would otherwise share one
		// PendingIntent and overwrite each other's extras.
		theIntent.setData(Uri.parse("foobar://" + LastUpdatedMatch.getId() + SystemClock.elapsedRealtime()));
		final PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, theIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		// Vibration preference chosen by the user
		String vibrateSetting = ScoreDB.getDB().ReadStringRecord("VibrateType");
		
		int ringMode = 0;
		if (vibrateSetting.length() > 0)
		{
			// A non-numeric record throws here. A value outside 0–2 matches no branch below and
			// keeps DEFAULT_ALL.
			ringMode = Integer.parseInt(vibrateSetting);
		}
		
		if (Logging.Enabled)
			Log.d(Logging.TAG, "Vib=" + ((AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE))
				.shouldVibrate(AudioManager.VIBRATE_SETTING_ON));
		
		boolean phoneIsSetToVibrate = ((AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE))
				.shouldVibrate(AudioManager.VIBRATE_SETTING_ON);
		
		if (ringMode == VIBRATE_ALWAYS)
		{
			Vibrator vibrator = null;
			
			try
			{
				vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			Log.d(Logging.TAG, "vibrator=" + vibrator);
			
			if (vibrator != null)
			{
				try
				{
					Log.d(Logging.TAG, "vibrating=" + vibrator);
					vibrator.vibrate(500L);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
			// Vibration is done manually above, so only the lights are left as default
			notification.defaults = Notification.DEFAULT_LIGHTS;
		}
		else if (ringMode == VIBRATE_WHEN_PHONE_IS_SET_TO_VIBRATE)
		{
			if (phoneIsSetToVibrate)
			{
				// Platform pattern alternates off/on durations: wait 100 ms, vibrate 250, pause
				// 100, vibrate 500.
				long[] vibratePattern = new long[4];
				vibratePattern[0] = 100;
				vibratePattern[1] = 250;
				vibratePattern[2] = 100;
				vibratePattern[3] = 500;
				notification.vibrate = vibratePattern;
				
				// Setting defaults drops DEFAULT_VIBRATE so the explicit pattern is used; sound is
				// only defaulted when the chosen ringtone failed.
				if (couldNotLoadSound)
					notification.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND;
				else
					notification.defaults = Notification.DEFAULT_LIGHTS;
				
			}
			else
			{
				if (couldNotLoadSound)
					notification.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND;
				else
					notification.defaults = Notification.DEFAULT_LIGHTS;
				// A one-element pattern holds only the initial delay, so nothing vibrates, and
				// DEFAULT_VIBRATE is already cleared.
				notification.vibrate = new long[1];
			}
		}
		else if (ringMode == VIBRATE_NEVER)
		{
			if (couldNotLoadSound)
				notification.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND;
			else
				notification.defaults = Notification.DEFAULT_LIGHTS;
			notification.vibrate = new long[1];
		}
		
		// Needed mainly for the always-vibrate branch, whose defaults were reduced to lights only.
		if (couldNotLoadSound)
			notification.defaults |= Notification.DEFAULT_SOUND;
		
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		// Shown as a count on the notification, such as the number of events not yet viewed.
		notification.number = outstandingEvents;
		
		// Blue LED blinking 300 ms on and 300 ms off; FLAG_SHOW_LIGHTS above makes these fields
		// take effect.
		notification.ledARGB = Color.BLUE;
		notification.ledOnMS = 300;
		notification.ledOffMS = 300;
		
		// Set the info for the views that show in the notification panel.
		notification.setLatestEventInfo(ctx, ctx.getString(R.string.app_name), str, contentIntent);
		
		Logging.Info("Sending notification");
		nm.notify(FOTMOB_NOTIFICATION + countSentNotifications, notification);
		Logging.Info("Sent notification");
		// Incremented only after notify, so the id and the "nid"/"counter" extras all use the
		// pre-increment value.
		countSentNotifications++;
	}
	
	/**
	 * Cancels all active notifications.
	 * 
	 * @param ctx
	 */
	public static void cancelNotifications(Context ctx)
	{
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Also removes the ongoing notification, but leaves countSentNotifications as it is, so
		// later sends keep using higher ids.
		nm.cancelAll();
	}
	
	@SuppressWarnings("deprecation")
	public static void sendSimpleNotification(Context context, String text)
	{
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Notification notification;
		
		notification = new Notification();
		
		notification.defaults = Notification.DEFAULT_ALL;
		
		notification.icon = R.drawable.statusbaricon;
		
		notification.contentView = new RemoteViews(context.getPackageName(), R.layout.live_match_line);
		
		// The PendingIntent to launch our activity if the user selects this
		// notification
		final Intent theIntent = new Intent(context, MainScreen.class);
		final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, theIntent, 0);
		
		// Set the info for the views that show in the notification panel.
		notification.setLatestEventInfo(context, context.getString(R.string.app_name), text, contentIntent);
		
		// Posted at the base id without touching the counter, so it replaces, or is replaced by,
		// the first counted notification.
		nm.notify(FOTMOB_NOTIFICATION, notification);
	}
	
	@SuppressWarnings("deprecation")
	public static void updateOngoingNotification(Context context, String text)
	{
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Notification notification;
		
		notification = new Notification();
		
		// Re-posting under the same id updates the text without sounding again; the ongoing flag
		// keeps it from being cleared by the user.
		notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
		notification.icon = R.drawable.statusbaricon;
		
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		
		notification.contentView = new RemoteViews(context.getPackageName(), R.layout.live_match_line);
		
		// The PendingIntent to launch our activity if the user selects this
		// notification
		final Intent theIntent = new Intent(context, MainScreen.class);
		theIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, theIntent, 0);
		
		// Set the info for the views that show in the notification panel.
		notification.setLatestEventInfo(context, context.getString(R.string.app_name), text, contentIntent);
		
		nm.notify(FOTMOB_ONGOING_NOTIFICATION, notification);
	}
	
	public static void clearStartNotification(Context context, String text)
	{
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Removes the notification posted by updateOngoingNotification; the text argument is not
		// read.
		nm.cancel(FOTMOB_ONGOING_NOTIFICATION);
	}
	
	public static void sendTestNotification(Context ctx)
	{
		// A goal for the home side with home score 1, sent as a home-team update so the red
		// highlight path is exercised.
		Match.MatchEvent me = new Match.MatchEvent();
		me.eventID = 1;
		me.typeOfEvent = Match.EventType.Goal;
		me.hometeam = true;
		me.homeName = "Test";
		me.awayName = "Test2";
		me.score_h = 1;
		
		Match m = new Match();
		// Numeric id so the parseInt in sendNotification succeeds. The home team id is 1, which is
		// positive, so the extID extra is sent empty.
		m.setId("1");
		m.HomeTeam = new Team("Test", "Test", 1);
		m.AwayTeam = new Team("Test2", "Test2", 1);
		m.LiveUpdate = Match.LU_HOME_TEAM;
		
		NotificationController.sendNotification(ctx, me, m, 0);
	}
	
}
