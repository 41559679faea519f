/*
 * Base activity that records one analytics page view each time a screen is created, using the
 * tracker held by the application. Subclasses rename the screen through getNameOfScreen, or take
 * over tracking by returning true from doCustomTracking, in which case only an info line is
 * logged.
 */
package com.pridato.fotmob.gui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.pridato.fotmobx.FotMobApp;
import com.pridato.util.Logging;

public class LoggerActivity extends Activity {

	GoogleAnalyticsTracker tracker;
	
	  @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		tracker = ((FotMobApp)getApplication()).getTracker();
		if (!doCustomTracking())
		{
			tracker.trackPageView(getNameOfScreen());
			if (Logging.Enabled) {
				Log.d("FotMob", "Tracking: " + getNameOfScreen());
			}
		}
		else
		{	Logging.Info("Custom tracking is on in this screen " + getNameOfScreen());
		}
		
	}
	  
	  /**
	   * Default is false, so a subclass is tracked here unless it overrides this.
	   */
	  protected boolean doCustomTracking()
	  {
		  return false;
	  }
	  
	  protected String getNameOfScreen()
	  {
		  // Falls back to the class name relative to the application package.
		  return this.getLocalClassName();
	  }
	  
	  
	  @Override
	  public void onStart() {
		  super.onStart();
	  }

	  @Override
	  public void onStop() {
		  super.onStop();
	  }
	  
	  @Override
	  protected void onDestroy() {
		  super.onDestroy();
		  try 
	        {
	        	
	        Logging.Info("Dispatching tracker");        		            
	        } catch (Exception e)
	        {
	        	e.printStackTrace();
	        }
	  }
}
