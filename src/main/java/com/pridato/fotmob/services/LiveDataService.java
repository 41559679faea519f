/*
 * Background Android service that fetches live match data over and over and passes each update to
 * bound clients. A java.util.Timer runs RetrieveTimer, which posts Poll onto mHandler. Poll starts
 * a LiveRetriever whose result comes back through OnGotLiveMatches; that method stores the matches
 * in CurrentData, tells ILiveDataCallback listeners, runs MatchNotifier on the changes, and lets
 * CalculateAndApplyNextPoll choose the next interval from the match state. While the screen is
 * off, an AlarmManager wake-up alarm takes over scheduling, and onStart tells alarm, screen-off
 * and screen-on starts apart by intent action. A ScoreDB flag records whether polling was active,
 * so onCreate can resume it and onDestroy clears it.
 */
package com.pridato.fotmob.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;
import android.widget.RemoteViews;

import com.pridato.data.LeagueMatches;
import com.pridato.data.LiveMatchComparator;
import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.io.MatchNotifier;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.fotmob.util.MatchStartCalculator;
import com.pridato.fotmobx.FotMobApp;
import com.pridato.fotmobx.MainScreen;
import com.pridato.tv2api.LiveEventArgs;
import com.pridato.tv2api.LiveRetriever;
import com.pridato.tv2api.R;
import com.pridato.util.Logging;

import controller.NotificationController;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class LiveDataService extends Service implements LiveRetriever.ILiveCallback {

	private static final String ACTION_SCREEN_OFF = "android.intent.action.SCREEN_OFF";
	private static final String ACTION_SCREEN_ON = "android.intent.action.SCREEN_ON";
	/**
	 * Listeners registered through the binder stub; the two synchronized notify methods broadcast
	 * to them, and onDestroy or push mode kills the list.
	 */
	private final RemoteCallbackList<ILiveDataCallback> callbackList = new RemoteCallbackList<ILiveDataCallback>();
	private Timer updateTimer;
	private RetrieveTimer rt;
	/**
	 * Becomes true on the first non-push OnGotLiveMatches, even when that result carries an error;
	 * the binder reports it through hasFetchedData.
	 */
	private boolean fetchedData = false;
	private boolean hasBeenStarted = false;
	/**
	 * Initial delay in ms that StartLivePoll gives the next timer; 0 means the first poll fires at
	 * once.
	 */
	private long pollDelay = 0;
	private boolean firstTime = true;
	/**
	 * Timer period in ms; it stays -1 until onCreate reads the setting, and error back-off or
	 * match state later replaces it.
	 */
	private long pollInterval = -1;
    /**
     * Resolved by reflection in onCreate; both stay null when lookup fails, which sends the compat
     * wrappers to the older API.
     */
    private Method mStartForeground;
    private Method mStopForeground;
    private Object[] mStopForegroundArgs = new Object[1];
    private Object[] mStartForegroundArgs = new Object[2];
    private NotificationManager mNM;
    /**
     * Tag from the last changed response, handed to each new LiveRetriever; it is reset to empty
     * after an error.
     */
    public String lastETag = "";
    /**
     * Wall-clock ms of the last Poll; 0 means no poll has run yet, which lets onStart skip its
     * 10-second guard.
     */
    private long lastPollMs = 0;


    /**
     * Puts the service in the foreground with the given notification. It uses startForeground
     * through reflection when onCreate found it, and otherwise uses setForeground plus a plain
     * notify under the same id.
     */
    void startForegroundCompat(int id, Notification notification) {
        // If we have the new startForeground API, then use it.
        if (mStartForeground != null) {
        	mStartForegroundArgs[0] = Integer.valueOf(id);
        	mStartForegroundArgs[1] = notification;
            try {
                // A failed invoke is only logged and the method returns, so it never falls back to
                // the old API.
                mStartForeground.invoke(this, mStartForegroundArgs);
            } catch (InvocationTargetException e) {
                // Should not happen.
            	if (Logging.Enabled)
            		Log.w("MyApp", "Unable to invoke startForeground", e);
            } catch (IllegalAccessException e) {
                // Should not happen.
            	if (Logging.Enabled)
            		Log.w("MyApp", "Unable to invoke startForeground", e);
            }
            return;
        }
        
        // Fall back on the old API.
        if (mNM == null) {
        	mNM = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        }
        setForeground(true);
        mNM.notify(id, notification);
    }

    /**
     * This is a wrapper around the new stopForeground method, using the older
     * APIs if it is not available.
     */
    void stopForegroundCompat(int id) {
        // If we have the new stopForeground API, then use it.
        if (mStopForeground != null) {
        	// Passing true asks stopForeground to also remove the notification, which matches the
        	// cancel done on the old path.
        	mStopForegroundArgs[0] = Boolean.TRUE;
            try {
                mStopForeground.invoke(this, mStopForegroundArgs);
            } catch (InvocationTargetException e) {
                // Should not happen.
            	if (Logging.Enabled)
            		Log.w("MyApp", "Unable to invoke stopForeground", e);
            } catch (IllegalAccessException e) {
                // Should not happen.
            	if (Logging.Enabled)
            		Log.w("MyApp", "Unable to invoke stopForeground", e);
            }
            return;
        }
        
        // Fall back on the old API, cancelling before changing the foreground state.
        if (mNM == null) {
        	mNM = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        }
        mNM.cancel(id);
        setForeground(false);
    }
    
	@Override
	public IBinder onBind(Intent intent) {
        if (Logging.Enabled)
            Log.d(LiveDataService.class.getSimpleName(), "onBind");

		// Every bind gets the same stub instance, so all clients share this service's state.
		return liveDataService;
	}

    /**
     * Records the poll time before starting the retriever, which the 10-second guard in onStart
     * reads; the result comes back through OnGotLiveMatches because this class is the callback.
     */
    protected void Poll() {
        lastPollMs = new Date().getTime();
        new LiveRetriever(((FotMobApp)getApplication()).getServiceLocator(), this, lastETag);
    }

	@Override
    public void onCreate() {
    	super.onCreate();
    	// Set before the broadcast so listeners asking for status see the service as running.
    	CurrentData.isServiceRunning = true;
        notifyClientsAboutServiceStatusChanged();

        if (Logging.Enabled)
            Log.d(LiveDataService.class.getSimpleName(), "onCreate");

        // The setting is in seconds; for example 60 becomes a 60,000 ms timer period.
        pollInterval = ScoreDB.getDB().readPollingInterval()*1000;

        HandlerThread thread = new HandlerThread("LiveDataService");
        thread.start();

        try {
            // getMethod only finds public methods, including those inherited from Service, so a
            // platform without these methods sends both fields to null.
            mStartForeground = getClass().getMethod("startForeground", new Class[] {int.class, Notification.class});
            mStopForeground = getClass().getMethod("stopForeground", new Class[] {boolean.class});
        } catch (NoSuchMethodException e) {
            mStartForeground = mStopForeground = null;
        }
        
        // alarm_sender must exist before cancelAlarm or createAlarm runs; both use it, and
        // createAlarm re-creates it from alarm_intent.
        alarm_intent = new Intent(getApplicationContext(), AlarmReceiver.class);
        alarm_sender = PendingIntent.getBroadcast(getApplicationContext(), 0, alarm_intent, 0);
        
        ScoreDB sdb = ScoreDB.getDB();
        // Resume polling if the previous run was still polling
        if (sdb.ShouldRestoreServicePollState()) {
            if (Logging.Enabled)
                Log.d(LiveDataService.class.getSimpleName(), "ShouldRestoreServicePollState=true, ignore!");

            // Resumes polling through onStart with a null intent, which takes the pollDelay = 0
            // branch and starts the timer at once because lastPollMs is still 0.
            onStart(null, 0);
        }
    }

	
    @Override
    public void onDestroy() {
    	CurrentData.isServiceRunning = false;
        if (Logging.Enabled)
            Log.d(LiveDataService.class.getSimpleName(), "OnDestroy");

        // Cleared so that a later onStart on the same instance registers receivers and sets
        // notification visibility again.
        hasBeenStarted = false;

        // send notification
        notifyClientsAboutServiceStatusChanged();

        StopLivePoll();

        // kill unregisters every listener, so the status broadcast above has to come first or no
        // client would hear of the shutdown.
        callbackList.kill();
        
        stopForegroundCompat(NotificationController.FOTMOB_ONGOING_NOTIFICATION);
        UnregisterScreenReceivers();
        ScoreDB sdb = ScoreDB.getDB();
        // Clearing the flag stops the next onCreate from resuming polling through onStart.
        sdb.setShouldRestoreServicePollState(false);
        super.onDestroy();
    }

	private void UnregisterScreenReceivers() {
        if (Logging.Enabled)
            Log.d(LiveDataService.class.getSimpleName(), "UnregisterScreenOffReceiver");
		// The receivers are only created by RegisterScreenReceivers, so they stay null if onStart
		// never ran its first-start branch.
		if (m_screenOffReceiver != null) {
			this.unregisterReceiver(m_screenOffReceiver);
		}
		if (m_screenOnReceiver != null) {
			this.unregisterReceiver(m_screenOnReceiver);
		}
	}

	private class RetrieveTimer extends TimerTask {

	// Runs on the timer thread, so the poll is posted to the handler

        @Override
		public final void run() {
			mHandler.post(new Runnable() {
				public void run() {
					Poll();
				}
			});
		}
	}

    /**
     * Restarts the timer with no delay, so one poll runs at once and later ones follow every
     * pollInterval.
     */
    public void pollNow() {
        pollDelay = 0;

        StartLivePoll();
    }
	
	@Override
	public void onStart(Intent intent, int startId) {
	    if (Logging.Enabled)
	        Log.d(LiveDataService.class.getSimpleName(), "onStart");

	    CurrentData.isServiceRunning = true;
        ScoreDB sdb = ScoreDB.getDB();
        // Persisted so that a re-created service knows polling was active and resumes it in
        // onCreate.
        sdb.setShouldRestoreServicePollState(true);
		
		// Runs once per start cycle; screen-on starts also set hasBeenStarted, so receivers are
		// not registered twice.
		if (!hasBeenStarted) {
			if (ScoreDB.getDB().getShowNotificationIcon())
				SetOngoingNotificationVisibility(true);
			else
				SetOngoingNotificationVisibility(false);
			
			// Register for screen off so the alarm can take over the fetching
			RegisterScreenReceivers();
		}
		if (intent != null && intent.getAction() != null) {
			// Own alarm scheduler?
			if (intent.getAction().equals("pridato.intent.action.wakeup")) {
				// Marks this poll as alarm-driven; CalculateAndApplyNextPoll later re-arms the
				// alarm if needed and releases the shared wake lock through ResetAlarmAndLocks.
				m_scheduledByAlarm = true;
				pollDelay = 0;
			} else if (intent.getAction().equals(ACTION_SCREEN_OFF)) {
				// Screen off: create the wakeup alarm
				CreateWakeUpAlarmIfNeeded();
				// A screen-off start only arms the alarm; it returns before polling, and the
				// running timer is left untouched.
				return;
			} else if (intent.getAction().equals(ACTION_SCREEN_ON)) {
				// Screen on: cancel the wakeup alarm
				cancelAlarm();
				// Returns without polling; the timer already running carries on.
				hasBeenStarted = true;
				return;
			} else {
				if (Logging.Enabled)
					Log.d(LiveDataService.class.getSimpleName(), "Action unknown="+intent.getAction());
				pollDelay = 0;
			}
		} else {
			pollDelay = 0;
		}


        // Skips restarting the timer when a poll ran very recently. For example, a poll at
        // 12:00:00 and a start at 12:00:08 give 8,000 ms, which is not more than 10,000, so
        // nothing is polled; a start at 12:00:11 restarts the timer.
        if (lastPollMs != 0 && new Date().getTime() - lastPollMs <= 10*1000) {
            if (Logging.Enabled)
                Log.d(Logging.TAG, "onStart - last poll < 10 sec - not polling");
        } else {
        	StartLivePoll();
        }


		
		hasBeenStarted = true;
	}

	/**
	 * Created when the service is constructed, so it is bound to the Looper of the constructing
	 * thread; RetrieveTimer posts Poll here to move it off the Timer thread.
	 */
	final Handler mHandler = new Handler();
	
	private void SetOngoingNotificationVisibility(boolean value) {
		if (Logging.Enabled) Log.d(Logging.TAG, "SetOngoingNotificationVisibility="+value);
		// With push enabled the ongoing icon is always hidden, whatever the caller asked for.
		if (((FotMobApp)getApplication()).isPushEnabled())
			value = false;
		
        // Acts only on a change of visibility, so repeated calls with the same value do not post
        // or clear the notification again.
        if (FNotificationIconVisible != value) {
        	FNotificationIconVisible = value;
        	if (value) {
        		Calendar cal = Calendar.getInstance();
        		// Whole minutes only: a 90,000 ms interval adds 1 minute, and intervals under
        		// 60,000 ms add nothing.
        		cal.add(Calendar.MINUTE, (int) (pollInterval / 1000 / 60));
        		
        		String text = getString(R.string.next_poll) + " " + DateFormat.getTimeInstance().format(cal.getTime());
        		
        		NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            
        		final Notification n = new Notification();
        		n.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        		n.flags |= Notification.FLAG_ONGOING_EVENT;
        		n.icon = R.drawable.statusbaricon;
        		n.flags |= Notification.FLAG_ONGOING_EVENT;
        		final RemoteViews rv;
        		
        		
				rv=new RemoteViews(getPackageName(),
											R.layout.live_match_line);
        		
        		
        		n.contentView=rv;

        		Intent ourIntent = new Intent(this, MainScreen.class);
        		ourIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, ourIntent, 0);
        		n.setLatestEventInfo(this, getString(R.string.app_name), text, contentIntent);
        		// Posted directly and then handed to startForegroundCompat under the same id, so
        		// both paths show one notification.
        		nm.notify(NotificationController.FOTMOB_ONGOING_NOTIFICATION, n);

        		// Make this service run in the foreground, supplying the ongoing
        		// notification to be shown to the user while in this state.
        		startForegroundCompat(NotificationController.FOTMOB_ONGOING_NOTIFICATION, n);
        	} else {
        		// Not visible so clear it
    			NotificationController.clearStartNotification(this, "");        			

        	}
        }
	}

	/**
	 * Cancels both the PendingIntent itself and any AlarmManager alarm that uses it. A failure to
	 * cancel the PendingIntent is only logged, and the AlarmManager cancel still runs.
	 */
	public void cancelAlarm() {
        if (Logging.Enabled)
            Log.d(LiveDataService.class.getSimpleName(), "cancelAlarm");

		AlarmManager am=(AlarmManager)getSystemService(ALARM_SERVICE);

    	try{
    		alarm_sender.cancel();
    	} catch(Exception e)
    	{
    		Logging.Warning("Could not cancel alarm");
    	}
    	
		am.cancel(alarm_sender);
	}

	
	/**
	 * Arms a wake-up alarm for the screen-off period based on the current live matches. No alarm
	 * is set when the state holds NO_MATCHES or ALL_FINISHED, or when nothing is playing and no
	 * next start is known.
	 */
	private void CreateWakeUpAlarmIfNeeded() {
        if (Logging.Enabled)
            Log.d(LiveDataService.class.getSimpleName(), "CreateWakeUpAlarmIfNeeded, poll interval=" + pollInterval);
		
        // Read fresh from ScoreDB rather than from pollInterval, which may hold a back-off or idle
        // value.
        long settingIntervalMs = ScoreDB.getDB().readPollingInterval()*1000;

		if (CurrentData.getLiveMatches()==null) {
            if (Logging.Enabled)
                Log.d(Logging.TAG, "CreateWakeUpAlarmIfNeeded - no live matches!!!?");

			// With no match data at all, the alarm still fires after the setting interval so data
			// can be fetched.
			createAlarm(settingIntervalMs);
		} else {
			// Any playing? if so just renew alarm

            MatchStartCalculator.MatchState state = MatchStartCalculator.getStateForMatches(CurrentData.getLiveMatches());

            if (state.state.contains(MatchStartCalculator.MatchStates.NO_MATCHES) || state.state.contains(MatchStartCalculator.MatchStates.ALL_FINISHED)) {
                if (Logging.Enabled)
                    Log.d(Logging.TAG, "No alarm needed - NO_MATCHES || ALL_FINISHED");

            } else if (state.state.contains(MatchStartCalculator.MatchStates.SOME_PLAYING)) {
                if (Logging.Enabled)
                    Log.d(Logging.TAG, "Create alarm! There are some SOME_PLAYING");
                createAlarm(settingIntervalMs);

            } else if (state.nextToStart != null) {
                Calendar c = Calendar.getInstance();
                long now = c.getTimeInMillis();

                // CAUTION: Must calculate time between next kickoff and timestamp here or we run in some timezone problems
                boolean useZone = ((FotMobApp) getApplication()).getUseTimezone();
                String userTimezone = "";
                if (useZone)
                    userTimezone = ((FotMobApp) getApplication()).getUserSpecificTimezone();

                c.setTime(GuiUtils.getDateToLocalTime(useZone, userTimezone, state.nextToStart));

                long startMS = c.getTimeInMillis();

                long diff = startMS - now;

                if (Logging.Enabled)
                    Log.d(Logging.TAG, " We have a match with notifications: ms to start =" + String.valueOf(diff));

                // if less than the poll interval use that
                // if more than 2 hours use that instead
                long maxInterval = 60 * 1000 * 60 * 2;

                // Clamps the wait between the setting interval and 2 hours: with a 60 s setting, a
                // kickoff in 30 s waits 60,000 ms, a kickoff in 45 min waits 2,700,000 ms, and one
                // in 5 h waits 7,200,000 ms.
                if (diff < settingIntervalMs)
                    diff = settingIntervalMs;
                else if (diff > maxInterval)
                    diff = maxInterval;

                // Create alarm that when it fires, starts fetching

                createAlarm(diff);
                if (Logging.Enabled)
                    Log.d(Logging.TAG, "createAlarm - interval = " + diff);
            }
		}
	}

    private ScreenOffReceiver m_screenOffReceiver = null;
    private ScreenOnReceiver m_screenOnReceiver = null;

	/**
	 * Registered dynamically at runtime; the screen on and off broadcasts reach the service only
	 * while these registrations exist.
	 */
	private void RegisterScreenReceivers() {

        if (Logging.Enabled)
            Log.d(LiveDataService.class.getSimpleName(), "registerScreenOffNotification");

		// Register for screen off broadcast intent so we can reschedule at least when the phone goes to sleep
		IntentFilter filter = new IntentFilter(ACTION_SCREEN_OFF);
		m_screenOffReceiver = new ScreenOffReceiver();
		registerReceiver(m_screenOffReceiver, filter);
		m_screenOnReceiver = new ScreenOnReceiver();
		registerReceiver(m_screenOnReceiver, new IntentFilter(ACTION_SCREEN_ON));
	}

	/**
	 * Always stops the old timer first; a cancelled Timer or TimerTask cannot be scheduled again,
	 * so fresh ones are built each time.
	 */
	public void StartLivePoll() {
		StopLivePoll();
		updateTimer = new Timer();
		rt = new RetrieveTimer();
        if (Logging.Enabled) Log.d(LiveDataService.class.getSimpleName(), "PollInterval="+pollInterval/1000 + " sec");
		// pollInterval must be positive here, since Timer rejects a period of zero or less; it is
		// set in onCreate before any start path reaches this line.
		updateTimer.scheduleAtFixedRate(rt, pollDelay, pollInterval);
	}

	/**
	 * Also re-evaluates the ongoing icon, so every stop and restart of polling refreshes its
	 * visibility from the current matches.
	 */
	public void StopLivePoll() {
        if (Logging.Enabled) Log.d(LiveDataService.class.getSimpleName(), "StopLivePoll");
		if (rt != null) {

			rt.cancel();

		}
		if (updateTimer != null)
			updateTimer.cancel();

		UpdateNotificationVisibility();
	}

	/**
	 * Synchronized with the status broadcast because a RemoteCallbackList does not allow a second
	 * beginBroadcast before finishBroadcast.
	 */
	private synchronized void notifyClientsAboutUpdate() {

		final int N = callbackList.beginBroadcast();
		for (int i = 0; i < N; i++) {
			try {
				ILiveDataCallback c = callbackList.getBroadcastItem(i);
				c.onDataUpdated();
			} catch (RemoteException e) {
				// The RemoteCallbackList will take care of removing
				// the dead object for us.
			}
		}
		callbackList.finishBroadcast();
	}
	
	/**
	 * Does nothing until some match data has been stored in CurrentData.
	 */
	protected void recalculatePollInterval() {
		if (CurrentData.getLiveMatches() != null) {
			CalculateAndApplyNextPoll(CurrentData.getLiveMatches());
		}
	}

	private synchronized void notifyClientsAboutServiceStatusChanged() {
		final int N = callbackList.beginBroadcast();
		for (int i = 0; i < N; i++) {
			try {
				ILiveDataCallback c = callbackList.getBroadcastItem(i);
				c.serviceStatusChanged();
			} catch (RemoteException e) {
				// The RemoteCallbackList will take care of removing
				// the dead object for us.
			}

		}
		callbackList.finishBroadcast();
	}

    private boolean m_scheduledByAlarm;

    /**
     * Only acts after an alarm-driven start. It re-arms the alarm with the pollInterval just
     * chosen by CalculateAndApplyNextPoll and releases the shared wake lock, so that lock is held
     * until this point.
     */
    public void ResetAlarmAndLocks(boolean createNewAlarm) {
        if (m_scheduledByAlarm) {
            m_scheduledByAlarm = false;
            if (createNewAlarm) {
                createAlarm(pollInterval);
            }

            SharedWakeLocker.releaseWakeLock();
        }

    }

	/**
	 * Schedules one RTC_WAKEUP alarm at the current wall-clock time plus delay ms; for example,
	 * 60,000 fires one minute from now even if the device sleeps.
	 */
	public void createAlarm(long delay) {
        if (Logging.Enabled)
            Log.d(LiveDataService.class.getSimpleName(), "createAlarm dealy = " + String.valueOf(delay));

        
        AlarmManager am=(AlarmManager)getSystemService(ALARM_SERVICE);
		// Obtained again because cancelAlarm may have cancelled the previous PendingIntent, and a
		// cancelled one cannot be used for a new alarm.
		alarm_sender = PendingIntent.getBroadcast(getApplicationContext(), 0, alarm_intent, 0);
		// Removes any pending alarm for this intent, so only the newest delay stays scheduled.
		am.cancel(alarm_sender);
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, alarm_sender);

        
	}

	/**
	 * Always stores the delay but restarts the timer only when the period changes; if the period
	 * is unchanged, the running timer keeps its schedule and the new delay waits for the next
	 * StartLivePoll.
	 */
	public void UpdatePollInterval(long pollInterval, long pollDelay) {
		this.pollDelay = pollDelay;

		if (this.pollInterval != pollInterval) {
			// Set new interval
			StopLivePoll();

			this.pollInterval = pollInterval;
			StartLivePoll();			
		} 
	}
	
	private boolean changingLeague = false;
	private int changingLeagueId = -1;
	private Intent alarm_intent = null;
	private PendingIntent alarm_sender = null;

	/**
	 * Binder interface that clients get from onBind; its calls run in this service.
	 */
	private final ILiveServiceInterface.Stub liveDataService = new ILiveServiceInterface.Stub() {
		
		@Override
		public void setLeagueList(List<String> leagueList) throws RemoteException {
		}
		
		@Override
		public void setParameters(String UID, String email, String version) throws RemoteException {
		}
		
		@Override
		public void addListener(ILiveDataCallback listener) throws RemoteException {
			callbackList.register(listener);
			// Broadcasts to every listener, so the new listener gets the current service status
			// right away.
			notifyClientsAboutServiceStatusChanged();
		}
		
		@Override
		public void removeListener(ILiveDataCallback listener) throws RemoteException {
			callbackList.unregister(listener);
		}
		
		@Override
		public boolean hasFetchedData() throws RemoteException {
			return fetchedData;
		}
		
		@Override
		public void pollNow() throws RemoteException {
            if (Logging.Enabled)
                Log.d("FotMob", "pollNow called from client. Time="+new Date().getTime());

			// immediate poll
			LiveDataService.this.pollNow();
		}

		@Override
		public void plingForAllMatches(boolean set) throws RemoteException {
			if (Logging.Enabled) Log.d(LiveDataService.class.getSimpleName(), "plingAllMatche="+String.valueOf(set));
			
		}

		@Override
		public void changingLeague(int leagueIdChangingTo) throws RemoteException {
			changingLeague = true;
			changingLeagueId = leagueIdChangingTo;
			
		}

		@Override
		public void notifyListeners() throws RemoteException {
			notifyClientsAboutServiceStatusChanged();
		}

		@Override
		public void UpdateNotificationVisibility() throws RemoteException {
			LiveDataService.this.UpdateNotificationVisibility();
		}

		@Override
		public void recalculatePollInterval() throws RemoteException {
			LiveDataService.this.recalculatePollInterval();
			// Refreshes the ongoing text after rescheduling, so it shows the new next-poll time,
			// or the failure text while errorCount is above zero.
			LiveDataService.this.UpdateOngoingNotification(errorCount > 0);
		}

		@Override
		public void cancelAlarm() throws RemoteException {
			LiveDataService.this.cancelAlarm();
			
		}

	};
	/**
	 * Whether the ongoing icon is currently shown; SetOngoingNotificationVisibility compares
	 * against it so it only acts on changes.
	 */
	private boolean FNotificationIconVisible = false;
	/**
	 * Number of failed polls in a row; a successful result resets it to 0, and it sets the
	 * back-off length.
	 */
	private int errorCount = 0;

	
	/**
	 * Callback used by LiveRetriever to pass in the parsed live matches.
	 */
	@Override
	public void OnGotLiveMatches(LiveEventArgs args) {
        if (Logging.Enabled) Log.d(Logging.TAG, "OnGotLiveMatches");

		// With push enabled, live polling is not used: the service cancels its alarm, drops
		// listeners, stops the timer and stops itself.
		if (((FotMobApp)getApplication()).isPushEnabled()) {
			this.cancelAlarm();
			this.callbackList.kill();
			this.StopLivePoll();
			 stopSelf();
		} else {
			// If we get the data, save it 
			this.fetchedData = true;
	
			try{
			if (args.error != null) {
				if (Logging.Enabled) Log.d(Logging.TAG, "OnGotLiveMatches error! " + args.error.getMessage());
	
				// Back off quadratically with the number of errors, up to 2 hours
				errorCount++;
				// Cleared so the next Poll passes an empty tag instead of the one from before the
				// failure.
				lastETag = "";
				int maxWait = 2 * 60 * 60 * 1000;
				// Example: the first error waits 30,000 ms, the third waits 270,000 ms, the
				// fifteenth 6,750,000 ms, and from the sixteenth on the 2-hour cap of 7,200,000 ms
				// applies.
				int nextErrorCheckIn = 30 * 1000 * errorCount * errorCount;
				
				if (nextErrorCheckIn > maxWait)
					nextErrorCheckIn = maxWait;
				
				// The back-off is both the first delay and the period, so the next poll comes
				// after one full back-off.
				UpdatePollInterval(nextErrorCheckIn, nextErrorCheckIn);
				
				return;
			}
	
			errorCount = 0;
			
			// Don't update if the service has been stopped meanwhile
			if (!CurrentData.isServiceRunning) {
				Log.d(LiveDataService.class.getSimpleName(), "Service is no longer running, don't update!");
				this.stopSelf();
				return;
			}
	
			// An unchanged response keeps the stored matches and ETag and only reschedules.
			if (args.NotModified) {
	
				// Not modified only apply next poll
				if (CurrentData.getLiveMatches()!=null) {
					CalculateAndApplyNextPoll(CurrentData.getLiveMatches());
				}
				return;
			} else 
				lastETag = args.Etag; 
			
			// The first data set has nothing to compare against, so MatchNotifier is skipped for
			// it.
			if (CurrentData.getLiveMatches() == null) {
				// No previous matches, so just store the new ones
				CurrentData.setLiveMatches(args.matches.leagueMatches);
					
				notifyClientsAboutUpdate();
				
				CalculateAndApplyNextPoll(args.matches.leagueMatches);
				
				firstTime = false;
				return;
			}
			
			LiveMatchComparator comp = new LiveMatchComparator();
			// Must run before setLiveMatches replaces the old list, because it compares the
			// previous matches with the new ones.
			comp.Compare(CurrentData.getLiveMatches(), args.matches.leagueMatches);
			
			CurrentData.setLiveMatches(args.matches.leagueMatches);
			
			notifyClientsAboutUpdate();
	
			MatchNotifier mn = new MatchNotifier(getBaseContext());
			mn.Process(comp);
	
			
			CalculateAndApplyNextPoll(args.matches.leagueMatches);
			firstTime = false;
			} finally {
				// Runs on every return inside the try, so the ongoing text shows the failure
				// message right after an error.
				UpdateOngoingNotification(errorCount>0);
			}
	
		}
		 
	}
	
	/**
	 * Rewrites the ongoing notification text with now plus pollInterval in whole minutes; for
	 * example, a 270,000 ms back-off shows a time 4 minutes ahead. It does nothing while the icon
	 * is hidden.
	 */
	public void UpdateOngoingNotification(boolean notificationDueToError) {
		
		
		if (FNotificationIconVisible) {
    		Calendar cal = Calendar.getInstance();
    		cal.add(Calendar.MINUTE, (int) (pollInterval / 1000 / 60));
    		
    		String str;
    		if (notificationDueToError) {
    			str = getString(R.string.last_poll_failed) + " " + DateFormat.getTimeInstance().format(cal.getTime());
    		} else {
    			str = getString(R.string.next_poll) + " " + DateFormat.getTimeInstance().format(cal.getTime());
    		}
            
    		if (CurrentData.isServiceRunning && FNotificationIconVisible) 
    			NotificationController.updateOngoingNotification(this, str);
    	}
	}

	/**
	 * Shows the icon only when match data exists and its state holds none of NO_MATCHES,
	 * ALL_FINISHED or NONE_STARTED.
	 */
	private void UpdateNotificationVisibility() {
		if (CurrentData.getLiveMatches()==null) {
			SetOngoingNotificationVisibility(false);
            if (Logging.Enabled)
                Log.d(Logging.TAG, "CurrentData.getLiveMatches() == null - removing notification icon");

		}
		else
		{
			MatchStartCalculator.MatchState state = MatchStartCalculator.getStateForMatches(CurrentData.getLiveMatches());

			if (state.state.contains(MatchStartCalculator.MatchStates.NO_MATCHES) 
					|| state.state.contains(MatchStartCalculator.MatchStates.ALL_FINISHED) || state.state.contains(MatchStartCalculator.MatchStates.NONE_STARTED)) {

                if (Logging.Enabled)
                    Log.d(Logging.TAG, "UpdateNotificationVisibility: NO_MATCHES || ALL_FINISHED || NONE_STARTED - removing notification icon");
				SetOngoingNotificationVisibility(false);

			} else {
					// display icon
                if (Logging.Enabled)
                    Log.d(Logging.TAG, "UpdateNotificationVisibility: displaying icon");
				SetOngoingNotificationVisibility(true);
			}				
		}
	}

	/**
	 * Picks the timer period and delay from the match state and re-arms or drops the wake-up alarm
	 * after an alarm-driven poll. delayTime is the user setting in ms, idleInterval is 12 hours
	 * and maxInterval 2 hours.
	 */
	private void CalculateAndApplyNextPoll(
			Vector<LeagueMatches> LiveMatches) {
        int delayTime = ScoreDB.getDB().readPollingInterval()*1000;
        long idleInterval = 12 * 60 * 60 * 1000;
        long maxInterval = 60 * 60 * 1000 * 2;

        if (Logging.Enabled)
            Log.d("FotMob", "CalculateAndApplyNextPoll");

         // While the live window is open, polling uses the setting interval with no delay whatever
         // the match state, and the alarm and wake-lock reset below is skipped.
         if (CurrentData.LiveWindowOpen) {
             if (Logging.Enabled)
                 Log.d("FotMob", "LiveWindowOpen");
            UpdatePollInterval(ScoreDB.getDB().readPollingInterval()*1000, 0);
            UpdateNotificationVisibility();

        } else {
            MatchStartCalculator.MatchState state = MatchStartCalculator.getStateForMatches(LiveMatches);

            if (state.state.contains(MatchStartCalculator.MatchStates.NO_MATCHES) || state.state.contains(MatchStartCalculator.MatchStates.ALL_FINISHED)) {
                if (Logging.Enabled)
                    Log.d("FotMob", "NO_MATCHES || ALL_FIN");

                // With nothing left to follow, the next poll is 12 hours away (43,200,000 ms).
                UpdatePollInterval(idleInterval, idleInterval);

                SetOngoingNotificationVisibility(false);
            } else {
                if (Logging.Enabled)
                    Log.d("FotMob", "State="+state.state.toString());
                if (state.state.contains(MatchStartCalculator.MatchStates.SOME_PLAYING)) {
                    SetOngoingNotificationVisibility(true);
                    UpdatePollInterval(delayTime, delayTime);
                } else if (state.nextToStart == null) {
                    SetOngoingNotificationVisibility(false);
                    if (Logging.Enabled)
                        Log.d("FotMob", "NextToStart NOT set!!! Should not get here!");
                    UpdatePollInterval(maxInterval, 0);
                } else {
                    if (Logging.Enabled)
                        Log.d("FotMob", "NextToStart != null");

                    Calendar c = Calendar.getInstance();
                    long now = c.getTimeInMillis();

                    // CAUTION: Must calculate time between next kickoff and timestamp here or we run in some timezone problems
                    boolean useZone = ((FotMobApp)getApplication()).getUseTimezone();
                    String userTimezone = "";
                    if (useZone)
                        userTimezone = ((FotMobApp)getApplication()).getUserSpecificTimezone();

                    c.setTime(GuiUtils.getDateToLocalTime(useZone, userTimezone, state.nextToStart));

                    long startMS = c.getTimeInMillis();

                    long diff = startMS - now;

                    if (Logging.Enabled)
                        Log.d("FotMob", "diff =" + String.valueOf(diff));

                    // Example with a 60 s setting: a kickoff in 30 s polls every 60,000 ms with
                    // the icon shown; one in 3 h waits 7,200,000 ms; one in 45 min waits 2,700,000
                    // ms.
                    if (diff < delayTime) {
                        SetOngoingNotificationVisibility(true);

                        UpdatePollInterval(delayTime, delayTime);
                    } else if (diff > maxInterval) {
                        SetOngoingNotificationVisibility(false);

                        UpdatePollInterval(maxInterval, maxInterval);
                    } else {
                        SetOngoingNotificationVisibility(false);

                        UpdatePollInterval(diff, diff);
                    }
                }

            }
            // Runs only when this poll was started by the wake-up alarm.
            if (m_scheduledByAlarm) {
                boolean createNewAlarm = false;

                if (state.state.contains(MatchStartCalculator.MatchStates.NO_MATCHES) || state.state.contains(MatchStartCalculator.MatchStates.ALL_FINISHED))
                    createNewAlarm = false;
                else
                    createNewAlarm = true;

                // The result is true unless the state holds NO_MATCHES or ALL_FINISHED without
                // SOME_PLAYING.
                if (createNewAlarm)
                    createNewAlarm = true;
                else if (state.state.contains(MatchStartCalculator.MatchStates.SOME_PLAYING))
                    createNewAlarm = true;
                else
                    createNewAlarm = false;

                // Uses the pollInterval set just above as the new alarm delay.
                ResetAlarmAndLocks(createNewAlarm);

            }
        }
	}

}
