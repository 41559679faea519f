/*
 * Wraps the binding to LiveDataService and forwards calls through the ILiveServiceInterface stub
 * it receives on connection. Listeners are kept in a local list, so those added before the
 * connection completes are registered in onServiceConnected, which first pushes the stored
 * pling-for-all-matches setting. While the stub is null, before connection or after disconnection,
 * each forwarding call does nothing. RemoteExceptions are caught and logged, not thrown. The
 * constructor publishes the newest instance through the static ref.
 */
package com.pridato.fotmob.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmob.services.ILiveDataCallback;
import com.pridato.fotmob.services.ILiveServiceInterface;
import com.pridato.fotmob.services.LiveDataService;
import com.pridato.util.Logging;

import java.util.Vector;

public class LiveServiceMgr {
	
	//Singleton
	public static LiveServiceMgr ref = null;
	
	/**
	 * Null until onServiceConnected and again after onServiceDisconnected, and each method checks
	 * it before calling the service.
	 */
	private ILiveServiceInterface serviceStub = null;
	private Context m_context = null;
	/**
	 * Each listener appears here at most once, because addListener, the only place that adds,
	 * first removes any existing copy.
	 */
	private Vector<ILiveDataCallback> m_callbackList = new Vector<ILiveDataCallback>();
	
	/**
	 * Keeps bindToService from binding again until unbindService sets it back. It starts true, so
	 * the first call binds.
	 */
	private boolean rebind_needed = true;
	
	public LiveServiceMgr(Context context)
	{
		m_context = context;
		ref = this;
	}
	
	public static LiveServiceMgr getLastMgr()
	{
		return ref;
	}
	
	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			
            serviceStub = ILiveServiceInterface.Stub.asInterface(service);
            Log.d("MGR" ,"Service bound");
            
            //First of all,  set initial state from DB
            ScoreDB db = ScoreDB.getDB();
            // This runs after serviceStub is set, because setPlingForAllMatches does nothing while
            // the stub is null.
            setPlingForAllMatches(db.plingForAllMatches());

            // Replays every listener added before the service connected.
            for (int i = 0; i < m_callbackList.size(); i++)
            {
	            try {
					serviceStub.addListener(m_callbackList.elementAt(i));
				} catch (RemoteException e) {
					e.printStackTrace();
					Log.e("MGR", "addListener failed" + e);
				}
            }
        }

        public void onServiceDisconnected(ComponentName className) {
        		Log.d("ServiceConnection", "Service disconnected");
        		serviceStub = null;
        }
    };

    public void bindToService()
    {
    	// Want to re-bind? 
    	if (rebind_needed) {
    		// BIND_AUTO_CREATE creates the service if it is not already running.
    		m_context.bindService(new Intent(m_context, LiveDataService.class), serviceConnection, Context.BIND_AUTO_CREATE);    		
    		rebind_needed = false;
    	}
    }
	
    public void addListener(ILiveDataCallback callback)
    {
    	if (Logging.Enabled)
    	{
	    	int val = 0;
	    	if (m_callbackList != null)
	    	{
	    		val = m_callbackList.size();
	    	}
	    	Log.d("MGR", "addListener count is before adding " + String.valueOf(val));
    	}
    	
    	// Removing first, both locally and from the service, stops a repeated add from registering
    	// the same callback twice.
    	removeListener(callback); //Remove existing listener
    	
    	if (Logging.Enabled)
    	  	Log.d("MGR", "tried to remove existing listener, new count=" + String.valueOf(m_callbackList.size()));

    	m_callbackList.add(callback);
    	
    	if (Logging.Enabled)
    	{
    		int val = 0;
    		if (m_callbackList != null)
    		{
    			val = m_callbackList.size();
    		}
    		Log.d("MGR", "addListener count is now " + String.valueOf(val));
    	}
    	
    	// Without a stub, the callback only waits in the list and is registered later in
    	// onServiceConnected.
    	if (serviceStub != null)
    	{
    		try {
    			serviceStub.addListener(callback);
    		} catch (RemoteException e) {
    			e.printStackTrace();
    			if (Logging.Enabled)
                    Log.e("MGR", "addListener failed" + e);
    		}
    	}
    }
    
    public void removeListener(ILiveDataCallback callback)
    {
    	if (serviceStub != null)
    	{
            try {
				serviceStub.removeListener(callback);
			} catch (RemoteException e) {
				e.printStackTrace();
				if (Logging.Enabled)
                    Log.e("MGR", "removeListener failed" + e);
			}
    	}
    	// The local entry is dropped even when the remote removal fails or the service is not
    	// bound.
    	m_callbackList.remove(callback);
    }
    
    /**
     * Returns false when unbound or when the remote call throws, so a false result does not tell
     * "not fetched yet" apart from "unreachable".
     */
    public boolean hasFetchedData()
    {
    	boolean result = false;
    	if (serviceStub != null)
    	{
	    	try {
				result = serviceStub.hasFetchedData();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
    	}
		return result;
    }
    
    public void unbindService()
    {
    	// Setting the flag lets a later bindToService bind again.
    	rebind_needed = true;
        m_context.unbindService(serviceConnection);
    }
    
    public void stopService()
    {
    	m_context.stopService(new Intent(m_context, LiveDataService.class));
    }
    
    public void startService()
    {
    	m_context.startService(new Intent(m_context, LiveDataService.class));
    }
    
    public void pollNow()
    {	
    	if (serviceStub != null)
    	{ 		
    		try {
				serviceStub.pollNow();
			} catch (RemoteException e) {
				e.printStackTrace();
				if (Logging.Enabled)
                    Log.e("MGR", "pollNow: " + e);
			}
    	}
    }

    public void UpdateNotificationVisibility() {
    	if (serviceStub != null)
    	{ 		
    		try {
				serviceStub.UpdateNotificationVisibility();
			} catch (RemoteException e) {
				e.printStackTrace();
				if (Logging.Enabled)
                    Log.e(Logging.TAG, "LiveServiceMgr.UpdateNotificationVisibility: " + e);
			}
    	}
    }
    
    public void stopAndUnbindService()
    {
    	if (serviceStub != null)
    	{
    		try {
    			// The flag is cleared before notifyListeners, so it is already false while the
    			// service notifies. If notifyListeners throws, cancelAlarm is skipped.
    			CurrentData.isServiceRunning = false; //Set non-running...
    			serviceStub.notifyListeners();
				serviceStub.cancelAlarm();
			} catch (RemoteException e) {
				e.printStackTrace();
				if (Logging.Enabled)
                    Log.e("MGR", "setPlingForAllMatches: " + e);
			}
    	}
    	// Unbinding and stopping run even when the stub is null; unbinding comes first, then the
    	// stop request.
    	unbindService();
    	stopService();
    }
    
    public void setPlingForAllMatches(boolean value)
    {
      	if (serviceStub != null)
    	{
    		try {
				serviceStub.plingForAllMatches(value);
			} catch (RemoteException e) {
				e.printStackTrace();
				if (Logging.Enabled)
                    Log.e("MGR", "setPlingForAllMatches: " + e);
			}
    	}

    }
    
    public void changingLeague(int league_id)
    {
    	if (serviceStub != null)
    	{
    		try {
				serviceStub.changingLeague(league_id);
			} catch (RemoteException e) {
				e.printStackTrace();
				if (Logging.Enabled)
                    Log.e("MGR", "changingLeague: " + e);
			}
    	}

    }


    /**
     * Instruct service to recalculate poll-interval.
     */
    public void recalculatePollInterval() {
    	if (serviceStub != null) {
    		try {
    			serviceStub.recalculatePollInterval();
    		} catch (RemoteException e) {
    			if (Logging.Enabled)
    				Log.e("MGR", "recalculatePollInterval: " + e);
    		}
    	}
    }
}
