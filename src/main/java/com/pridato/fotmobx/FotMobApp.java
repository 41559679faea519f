/*
 * Sets up shared state when the process starts and chooses between push updates and a bound live
 * service. onCreate first points ScoreDB at file storage and loads cached settings (timezone,
 * theme, push flag). It then refreshes push registration or binds the live service, fills static
 * contexts, restores the current league, initialises CurrentData and copies two notification
 * sounds into the media store once. Push counts as on only with a pro subscription, the stored
 * flag and an account name.
 */
package com.pridato.fotmobx;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.c2dm.C2DMessaging;
import com.pridato.com.fotmobparser.ServiceLocator;
import com.pridato.data.IServiceLocator;
import com.pridato.data.League;
import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.data.DataLocation;
import com.pridato.fotmob.io.Prefs;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmob.io.SimpleFileSystemStorage;
import com.pridato.fotmob.services.ScreenOnReceiver;
import com.pridato.fotmob.services.SharedWakeLocker;
import com.pridato.fotmob.util.CheckSubscription;
import com.pridato.fotmob.util.G;
import com.pridato.fotmob.util.ILeagueActivation;
import com.pridato.fotmob.util.LiveServiceMgr;
import com.pridato.fotmob.util.ThemeResolver;
import com.pridato.util.Logging;

import controller.PushController;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class FotMobApp extends Application implements ILeagueActivation  {
	public boolean firstTime = true;
	/**
	 * Set by the league activation callbacks: initDone by OnFinished, initFailed by OnLAError.
	 */
	public boolean initDone;
	public boolean initFailed;
	
	boolean useTimezone = true;
	/**
	 * Mirrors the "PUSH_ENABLED" ScoreDB record; loaded by updatePushEnabled and written through
	 * setPushEnabled.
	 */
	private boolean mPushEnabled;
	
	/**
	 * Builds a new locator on every call, so callers never share an instance.
	 */
	public IServiceLocator getServiceLocator() {
		//Change the following line to use different service locators in libs!
		return new ServiceLocator();
	}
	
	/**
	 * Returns true only when all three hold: a pro subscription, the stored flag set, and an
	 * "accountName" preference present.
	 */
	public boolean isPushEnabled() {
		// If we aren't even "Pro" we can't do PUSH, return false
		if (CheckSubscription.IsProVersion(getBaseContext()) == false) {
			return false;
		}
		
		Logging.Info( "isPushEnabled="+mPushEnabled);
		if (mPushEnabled) {
			return (getPushAccount() != null);		
		}
		else {
			return false;
		}		
	}
	
	public void setPushEnabled(boolean val) {
		Logging.Info( "PUSH_ENABLED="+val);
		this.mPushEnabled = val;
		
		if (val) {
			// Stored as the strings "true" or "false" so that updatePushEnabled can compare
			// against "true" and pushIsUndefined can spot an empty record.
			ScoreDB.getDB().StoreStringRecord("PUSH_ENABLED", "true");
		}
		else {
			ScoreDB.getDB().StoreStringRecord("PUSH_ENABLED", "false");
		}
	}
	
	public String getPushAccount() {
		 SharedPreferences prefs = Prefs.get(this);
	    return prefs.getString("accountName", null);
	            
	}
	
	GoogleAnalyticsTracker tracker;
	
	
	/**
	 * Retrieves the GoogleAnalyticsTracker for this application
	 * 
	 * @return The GoogleAnalyticsTracker
	 */
	public GoogleAnalyticsTracker getTracker() {
		String UA = getServiceLocator().getGoogleAnalyticsCode();
		
		// The tracker is created and started once; later calls return the same instance.
		if (tracker == null) {
			tracker = GoogleAnalyticsTracker.getInstance();
			tracker.start(UA, 600, this);
		}

		return tracker;
	}
	

	@Override
	public void onCreate() {
		// Must come before the ScoreDB reads that follow in this method.
		ScoreDB.setStorageInterface(new SimpleFileSystemStorage(getApplicationContext()));	

		if (Logging.Enabled) {
			try {
				EnableStrictMode();
			}
			catch (Exception ex) {
				Logging.Error("Could not enable strictmode", ex);
			}
		}
		
		updateUserTimezone();
		updateTheme();
		// Loads mPushEnabled before isPushEnabled is consulted below.
		updatePushEnabled();
		
		
		if (isPushEnabled())
		{
		  Logging.Info( "Refresh push registration");
		  // Re-registers on every start while push is on, refreshing the id that onRegistrered
		  // forwards to the server.
		  C2DMessaging.register(this, "sender@mail.example");
		}
				
		// -1 marks no league until RestoreLastLeague assigns one further down.
		CurrentData.current_league.LeagueID = -1;

		if (Logging.Enabled) Log.i("FotMobApp", "Running startup app!");

		// The live service is bound only when push is off, so the two update paths do not run
		// together.
		if (!isPushEnabled()) {
			LiveServiceMgr mgr = new LiveServiceMgr(this);
			mgr.bindToService();
		}
		
		G.APP_PACKAGE = "com.pridato.fotmob";
		
		// App version
		G.APP_VERSION = "100";
		
		try { G.FILES_PATH = getApplicationContext().getFilesDir().getAbsolutePath(); } catch (Exception ex) {}
		
		// Static contexts read by other classes; set before RestoreLastLeague and CurrentData.Init
		// run.
		CurrentData.context = getApplicationContext();
		DataLocation.context = getApplicationContext();
		SharedWakeLocker.appContext = getApplicationContext();
		
		try {
			ThemeResolver.SetThemePackage(ScoreDB.getDB().getActiveTheme(), getApplicationContext());
		}
		catch (Exception e) {
			if (Logging.Enabled) Log.e("FotMob","Exception while setting theme: " + e.getMessage());
		}

		RestoreLastLeague();
		
		// A failure in CurrentData.Init also skips the subscription sync; both failures are only
		// logged.
		try {
			CurrentData.Init();
			
			PushController push = new PushController();
			push.syncSubscriptions(this);
		}
		catch (Exception ex) {
			if (Logging.Enabled) Log.e("FotMob","Exception while calling CurrentData.Init: " + ex.getMessage());
		}

		try {
			copyMediaToSDCard();
		}
		catch (Exception ex) {
			Logging.Error("Error copying media to SD card", ex);
		}
		
		super.onCreate();
	}
	
	
	
	@SuppressWarnings("unchecked")
	private void EnableStrictMode() throws Exception  {
            // Looked up by name through reflection, so no compile-time reference is needed. Where
            // StrictMode is absent the lookup throws, and onCreate logs it.
            Class[] params = new Class[0];
            Object[] paramsObj = new Object[0];
            Class.forName("android.os.StrictMode").getDeclaredMethod("enableDefaults", params).invoke(null, paramsObj);
    }


	private void copyMediaToSDCard() 
	{ 
		// Runs only while the start/end ringtone record is empty; once both URIs are stored, later
		// starts skip the copy. If saveas returns null, toString throws, the error is logged and
		// nothing is stored, so the next start tries again.
		if (ScoreDB.getDB().ReadStringRecord("RINGTONE_START_END_CHOSEN").length() == 0)
		{
			try 
			{ 
			  Uri plingURI = saveas(R.raw.ding, getString(R.string.app_name) + "-Ding"); 
			  Uri endURI = saveas(R.raw.slutt, getString(R.string.app_name) + "-StartAndEnd"); 
			  
			  Logging.Info("Stored ringtones as: " + plingURI.toString());
			  Logging.Info("Stored ringtones as: " + endURI.toString());
			  
			  ScoreDB.getDB().StoreStringRecord("RINGTONE_CHOSEN", plingURI.toString());
			  ScoreDB.getDB().StoreStringRecord("RINGTONE_START_END_CHOSEN", endURI.toString());
			} 
			catch (Exception e) 
			{ 
			  Logging.Error("Unable to write to SD card", e); 
			} 
		}
		
	} 
	
	/**
	 * Returns the media URI of a sound titled name. An existing internal media entry with that
	 * title is reused; otherwise the raw resource is written to a file and inserted as a
	 * notification sound. Returns null when reading or writing the file fails.
	 */
	public Uri saveas(int ressound, String name){ 
		String[] projection = { 
		  MediaStore.MediaColumns.TITLE, 
		  MediaStore.MediaColumns._ID, 
		  MediaStore.MediaColumns.DATA, 
		}; 
		// An empty selection matches every row, so the loop compares titles itself.
		String selection = ""; 
		Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, projection, selection, null, null); 
		Uri uri; 
		while(cursor.moveToNext()) 
		{ 
			Logging.Info("Moving through cursor");
			
		  String title = cursor.getString(0); 
		  if(title.equals(name)) 
		  { 
		    Logging.Info("******** Found sound already on card:"+title); 
		    Uri base = MediaStore.Audio.Media.getContentUriForPath(cursor.getString(2)); 
		    String id = cursor.getString(1); 
		    Logging.Info("URI = " + base + "/" + id); 
		    cursor.close();
		    
		    // Built as the content base for the file's path, then "/", then the row id.
		    return Uri.parse(base.toString() + "/" + id); 
		  } 
		} 
		
		cursor.close(); 
		InputStream fIn = getBaseContext().getResources().openRawResource(ressound);  
		byte[] buffer = null; 
		try { 
		  // available() is taken as the whole resource length and read in one call.
		  int size = fIn.available(); 
		  buffer = new byte[size]; 
		  fIn.read(buffer); 
		  fIn.close(); 
		}  catch (IOException e) { 
		  e.printStackTrace(); 
		  Log.e("FotMob", "Error", e);
		  return null; 
		} 

		String path = "/sdcard/media/audio/ringtones/"; 
		// Example: name "App-Ding" is written to /sdcard/media/audio/ringtones/App-Ding.mp3.
		String filename = name + ".mp3"; 

		boolean exists = (new File(path)).exists(); 
		if (!exists){new File(path).mkdirs();}  

		FileOutputStream save; 
		try 
		{ 
		  save = new FileOutputStream(path+filename); 
		  save.write(buffer); 
		  save.flush(); 
		  save.close(); 
		} 
		catch (FileNotFoundException e) 
		{ 
			Log.e("FotMob", "Error", e);
			return null; 
		} 
		catch (IOException e) 
		{ 
			Log.e("FotMob", "Error", e);
		    return null; 
		} 

		// Asks the media scanner to index the new file before the row is inserted.
		this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,  
		  Uri.parse("file://"+ path+filename)));  

		File ringtoneFile = new File(path, filename); 

		ContentValues values = new ContentValues(); 
		values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath()); 
		values.put(MediaStore.MediaColumns.TITLE, name); 
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3"); 
		values.put(MediaStore.Audio.Media.ARTIST, "cssounds"); 
		// Flagged only as a notification sound, not as a ringtone, alarm or music.
		values.put(MediaStore.Audio.Media.IS_RINGTONE, false); 
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true); 
		values.put(MediaStore.Audio.Media.IS_ALARM, false); 
		values.put(MediaStore.Audio.Media.IS_MUSIC, false); 

		uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath()); 

		return this.getContentResolver().insert(uri, values); 
	} 
	

	
	/**
	 * A stored default league above 0 wins. Otherwise the device locale's country code picks the
	 * league through the service locator, with an empty code if the locale lookup throws.
	 */
	private void RestoreLastLeague() {
		
		ScoreDB sdb = ScoreDB.getDB();
		
		int defaultLeague = sdb.getDefaultLeague();
		CurrentData.LeagueDescriptor ld = new CurrentData.LeagueDescriptor();

		if (defaultLeague>0) {
			if (Logging.Enabled) Log.d("FotMob","Default League Found ");
			ld.LeagueID=defaultLeague;
			ld.Description = sdb.getDefaultLeagueName();
		}
		else {
			if (Logging.Enabled) Log.d("FotMob","No Default League Stored - getting from service locator");
			
			String country = "";
			try
			{
				country = Locale.getDefault().getCountry();
				Logging.Info("Country code:" + country);
			}
			catch (Exception e) 
			{
			}
			
			League league = getServiceLocator().getDefaultLeague(country);
			
			ld.LeagueID = league.Id;
			ld.Description = league.Name;
		}
		
		CurrentData.current_league.LeagueID = ld.LeagueID;
		CurrentData.current_league.Description = ld.Description;
	}
	
	@Override
	public void onTerminate() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		// End live mgr
		LiveServiceMgr mgr = LiveServiceMgr.getLastMgr();
		if (mgr != null) {
			mgr.unbindService();
			mgr.stopService();
		}
		super.onTerminate();
	}
	
	
	private ScreenOnReceiver receiver;
	private String userTimezone = "";

	@Override
	public void OnFinished() {
		initDone = true;
		if (Logging.Enabled) Log.d("FotMob", String.valueOf(System.currentTimeMillis()));
		if (Logging.Enabled) Log.d("FotMob", "FotMobApp OnFinished");
	}

	@Override
	public void OnLAError(String msg) {
		initFailed = true;
		if (Logging.Enabled) Log.d("FotMob", String.valueOf(System.currentTimeMillis()));
		if (Logging.Enabled) Log.d("FotMob", "FotMobApp OnLAError");
	}


	
	@Override
	public void OnShouldUpdate(int SeasonID, int LeagueID)
	{
		if (Logging.Enabled) Log.d("FotMob", String.valueOf(System.currentTimeMillis()));
		if (Logging.Enabled) Log.d("FotMob", "FotMobApp OnShouldUpdate");
	}
	
	@Override
	public void OnProgress(String msg, int value) {
		//No progress
	}
	
	public void setUseTimezone(boolean b) {
		useTimezone=b;
	}
	
	public boolean getUseTimezone() {
		return useTimezone;
	}
	
	public String getUserSpecificTimezone()
	{
		return userTimezone;
	}
	
	private String theme;
	/**
	 * Reads the "StdTheme" record once and caches it; updateTheme forces a fresh read.
	 */
	public String getUserTheme() 
	{		
		if (theme == null) 
		{
			theme = ScoreDB.getDB().ReadStringRecord("StdTheme");
		}
		return theme;
	}	
	
	public void updateTheme() 
	{		
		theme = ScoreDB.getDB().ReadStringRecord("StdTheme");
	}	

	public boolean pushIsUndefined() 
	{
		// True while the record reads as empty; setPushEnabled only ever stores "true" or "false".
		return ScoreDB.getDB().ReadStringRecord("PUSH_ENABLED").equals("");
	}
	
	private void updatePushEnabled() {
		mPushEnabled = ScoreDB.getDB().ReadStringRecord("PUSH_ENABLED").equals("true");
	}
	

	public void updateUserTimezone()
	{
		// Reread on each call, so a timezone changed elsewhere takes effect;
		// getUserSpecificTimezone returns this cached value.
		userTimezone = ScoreDB.getDB().ReadStringRecord("TIMEZONE_SET_BY_USER");
		Logging.Info( "New timezone is: " + userTimezone);
	}
}
