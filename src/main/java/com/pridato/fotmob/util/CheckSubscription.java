/*
 * Decides whether ads are shown, based on a subscription status fetched by device id. Check stores
 * the context, service locator and optional ad activity, then asks FotMobApi for the status with
 * this object as the callback. OnGotSubscriptionStatus relies on those stored fields, so Check
 * must come first. Each decision goes through SetShowAds, which saves the flag in ScoreDB and
 * tells the activity when one was given.
 */
package com.pridato.fotmob.util;

import android.content.Context;
import android.util.Log;

import com.pridato.data.IServiceLocator;
import com.pridato.fotmob.api.FotMobApi;
import com.pridato.fotmob.api.SubscriptionRetriever;
import com.pridato.fotmob.data.DataLocation;
import com.pridato.fotmob.io.ScoreDB;

import java.util.Calendar;
import java.util.Date;

public class CheckSubscription implements SubscriptionRetriever.ISubscriptionCallback
{
	private IServiceLocator serviceLocator;
	private IAdInterface menuActivity = null;
	private Context context;
	private int EXPIRY_YEAR = 2011;
	private int EXPIRY_MONTH = 1;
	
	public void Check(Context c, IServiceLocator serviceLocator)
	{
		this.serviceLocator = serviceLocator;
		context = c;	
		// Cleared so a reused instance does not notify an activity from an earlier call.
		menuActivity = null;
		FotMobApi api = new FotMobApi();
		api.getSubscriptionStatus(this, DataLocation.getDeviceId(), c);
	}
	
	public void Check(Context c, IAdInterface activity, IServiceLocator serviceLocator)
	{
		this.serviceLocator = serviceLocator;
		context = c;
		menuActivity = activity;
		FotMobApi api = new FotMobApi();
		api.getSubscriptionStatus(this, DataLocation.getDeviceId(), c);
	}
	
	public static boolean IsProVersion(Context acontext)
	{
		// Pro is detected only by the package name containing ".fotmobpro".
		boolean bResult = acontext.getApplicationContext().getPackageName().contains(".fotmobpro");
		return bResult;
	}

	@Override
	public void OnGotSubscriptionStatus(SubscriptionRetriever.SubscriptionStatus status) 
	{			
		Log.d("FotMob", "CheckSubscription.OnGotSubscriptionStatus");
	
		if (status.error != null)
		{
			// Could not contact server - decide on the fixed expiry date or the database information
			try {
				// Exceptions in this branch are caught and dropped without any fallback decision.
				if (IsProVersion(context))
				{
					Calendar cal = Calendar.getInstance();
					// Calendar months are 0-based, and set keeps the current time of day; pro
					// hides ads only while this cutoff is still in the future.
					cal.set(EXPIRY_YEAR,  EXPIRY_MONTH, 1);
					Date tempValidDate = cal.getTime();
					Date today = new Date();
					if (tempValidDate.after(today))
						SetShowAds(false);
					else
						SetShowAds(true);
				}
				else
				{				
					// Free version with no server answer: reuse the stored setting when a locator
					// is available, otherwise hide ads.
					if (serviceLocator != null)
						SetShowAds(ScoreDB.getDB().getShowAds(serviceLocator));
					else
						SetShowAds(false);
				}
			} catch (Exception e) {
			}

		}
		else
		{	
			if (!status.hasSubscriptionFile)
			{				
				if (IsProVersion(context))
				{
					FotMobApi api = new FotMobApi();
					// A pro install with no subscription file registers its package and hides ads;
					// a free one shows them.
					api.RegisterInitialSubscription(context.getPackageName());
					SetShowAds(false);
				}
				else
					SetShowAds(true);
				return;
			}
			
			// They have a subscription file of some kind
			// If the app is the free version and there's no package name in
			// the subscription file it's not a registered ticket so we show ads
			if (!IsProVersion(context) && (status.ticketName == null || status.ticketName.equals("")))
			{
				SetShowAds(true);
			}
			else
			{									
				// A null expiry counts as expired and takes the else branch.
				if (status.expiry != null && status.expiry.after(new Date()))
				{
					if (status.ticket_missing)
					{
						Log.d("FotMob", "Ticket is not installed! Ads will be shown");						
						if (IsProVersion(context))
						{	
							// check first_registered +1 year. if before today include ads							
							if (status.first_registered != null)
							{
								Calendar calExpiry = Calendar.getInstance();
								calExpiry.setTime(status.first_registered);
								// Registration plus one year, same day and time: a pro install
								// whose ticket is missing hides ads only until then, and shows
								// them when first_registered is null.
								calExpiry.set(Calendar.YEAR, calExpiry.get(Calendar.YEAR) + 1);
								
								Calendar currCal = Calendar.getInstance();
								if (currCal.getTimeInMillis() > calExpiry.getTimeInMillis())
									SetShowAds(true);
								else
									SetShowAds(false);
							}
							else
								SetShowAds(true);	
						}
						else
							SetShowAds(true);				
					}
					else
					{
						// FotMob Pro or not they have a valid subscription so hide ads!
						Log.d("FotMob", "Subscription is valid!!");
						SetShowAds(false);
					}					
				}				
				else
				{
					// Ticket has expired
					if (IsProVersion(context))
					{
						Calendar cal = Calendar.getInstance();
						cal.set(EXPIRY_YEAR,  EXPIRY_MONTH, 1);
						Date tempValidDate = cal.getTime();
						Date today = new Date();
						if (tempValidDate.after(today))
							SetShowAds(false);
						else
							SetShowAds(true);
					}
					else
					{
						Log.d("FotMob", "Subscription is not valid");
						SetShowAds(true);
					}				
				}
			}
		}
	}

	/**
	 * Persists first, then updates the activity; with no activity only the stored flag changes.
	 */
	private void SetShowAds(boolean b) {
		
		ScoreDB sdb = ScoreDB.getDB();
		sdb.setShowAds(b);	    		
		
		if (menuActivity != null)
		{
			if (b)
				menuActivity.enableAds();
			else
				menuActivity.disableAds();
				
		}
	}
}
