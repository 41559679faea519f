/*
 * Shows a splash screen and then opens MainScreen, by one of two paths chosen by
 * showExtendedSettings. In extended mode it goes fullscreen, turns timezone use on and opens the
 * main screen after a fixed 1500 ms delay. Otherwise it turns timezone use off and starts
 * ConfigRetriever with this activity as callback. GotConfig then stores the returned URLs and
 * opens the main screen no sooner than SPLASH_DISPLAY_LENGHT ms after start. If no configuration
 * arrives, a previously stored URL lets the app continue, and without one it shows an error toast
 * and closes.
 */
package com.pridato.fotmob.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmobx.FotMobApp;
import com.pridato.fotmobx.MainScreen;
import com.pridato.tv2api.ConfigEventArgs;
import com.pridato.tv2api.ConfigRetriever;
import com.pridato.tv2api.IConfigCallback;
import com.pridato.tv2api.R;
import com.pridato.util.Logging;

import java.util.Date;

public class SplashScreen extends Activity implements IConfigCallback {
    /** Duration of wait **/
    private static int SPLASH_DISPLAY_LENGHT = 2000;
    /**
     * Set at the start of onCreate; GotConfig measures elapsed splash time from it.
     */
    private Date dateOfStart;

    /** Called when the activity is first created. */
    @Override  
    public void onCreate(Bundle icicle) {
        
        
         super.onCreate(icicle);
         dateOfStart = new Date();


         if (((FotMobApp)getApplication()).getServiceLocator().showExtendedSettings())
         {
             // Window features must be requested before setContentView, which is why this comes
             // first.
             requestWindowFeature(Window.FEATURE_NO_TITLE);
             getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
             getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);            
         }
         
        
         setContentView(R.layout.splashscreen);
         

        if (Logging.Enabled) Log.d("FotMob", "Starting splash");
        
        if (!((FotMobApp)getApplication()).getServiceLocator().showExtendedSettings())
        {
            ((FotMobApp)getApplication()).setUseTimezone(false);
            // GotConfig on this activity receives the result.
            new ConfigRetriever(((FotMobApp)getApplication()).getServiceLocator(), this, "");
        }
        else
        {
            ((FotMobApp)getApplication()).setUseTimezone(true);
            
            // The field is static, so this value also holds for any later SplashScreen created in
            // the same process.
            SPLASH_DISPLAY_LENGHT = 1500;
         
            /* New Handler to start the Menu-Activity 
             * and close this Splash-Screen after some seconds.*/
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    /* Create an Intent that will start the Main-Activity. */
                    Intent mainIntent = new Intent(SplashScreen.this,MainScreen.class);
                    SplashScreen.this.startActivity(mainIntent);
                    SplashScreen.this.finish();
                }
            }, SPLASH_DISPLAY_LENGHT);                
        }
     }


    public void GotConfig(ConfigEventArgs args) {
        
        Date dateOfCallback = new Date();
        // Milliseconds the splash has been visible when the configuration arrived.
        long diff = dateOfCallback.getTime() - dateOfStart.getTime();
          if (Logging.Enabled) 
        	  {
        	  	Log.d(Logging.TAG, "Storing URL:" + args.sumoApiUrl);
        	  	Log.d(Logging.TAG, "Storing URL:" + args.loginUrl);
        	  	Log.d(Logging.TAG, "Time since start of splash: " + diff);
        	  	Log.d(Logging.TAG, "Postponing msec: " + (3000 - diff));
        	  }
          
          //Configuration fetched
          if (args.sumoApiUrl != null)
          {
              // Example: config arriving after 600 ms with the 2000 ms default waits 1400 ms more;
              // at 2500 ms the else branch opens the main screen at once.
              if (diff < SPLASH_DISPLAY_LENGHT)
              {
                  ScoreDB.getDB().StoreStringRecord("sumoApiUrl", args.sumoApiUrl);
                  ScoreDB.getDB().StoreStringRecord("loginUrl", args.loginUrl);
                  
                  new Handler().postDelayed(new Runnable(){
                      public void run() {
                          /* Create an Intent that will start the Main-Activity. */
                          Intent mainIntent = new Intent(SplashScreen.this,MainScreen.class);
                          SplashScreen.this.startActivity(mainIntent);
                          SplashScreen.this.finish();
                      }
                  }, SPLASH_DISPLAY_LENGHT - diff);
              }
              else
              {
                  ScoreDB.getDB().StoreStringRecord("sumoApiUrl", args.sumoApiUrl);
                  ScoreDB.getDB().StoreStringRecord("loginUrl", args.loginUrl);
                  Intent mainIntent = new Intent(this, MainScreen.class);
                  this.startActivity(mainIntent);
                  finish();
              }
          }
          else
          {
              // With no new configuration, a non-empty stored sumoApiUrl lets the app continue; an
              // empty one ends the splash with the error toast.
              String url = ScoreDB.getDB().ReadStringRecord("sumoApiUrl");
              if (url.length() == 0)
              {
                  Toast.makeText(this, "Klarte ikke hente konfigurasjon. Pr\u00f8v \u00e5 starte programmet p\u00e5 nytt og sjekk nettverksforbindelsen", Toast.LENGTH_LONG).show();
                  finish();
              }
              else
              {
                  Intent mainIntent = new Intent(this, MainScreen.class);
                  this.startActivity(mainIntent);
                  finish();
                  
              }
          }
    }
}
