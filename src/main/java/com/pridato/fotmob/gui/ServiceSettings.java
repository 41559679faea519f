/*
 * Offers two service actions in a list: stopping the live score service and going back to the main
 * screen. The position of a tapped row picks the case in onItemClick, so the order of items added
 * in onCreate must match that switch.
 */
package com.pridato.fotmob.gui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.pridato.fotmob.gui.adapters.ServiceSettingsAdapter;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.fotmob.util.LiveServiceMgr;
import com.pridato.fotmobx.MainScreen;
import com.pridato.tv2api.R;
import com.pridato.util.Logging;

import java.util.Vector;

public class ServiceSettings extends BaseMenuActivity implements AdapterView.OnItemClickListener { 

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Service Settings");
        setContentView(R.layout.settings);
        // Adding order fixes the positions: 0 stops the service, 1 opens the main screen.
        Vector<String> list_Settings = new Vector<String>();
        list_Settings.add(getString(R.string.stopservice));
        list_Settings.add(getString(R.string.showLiveWindow));

        ListView list = (ListView) findViewById(R.id.settings_root);
        list.setAdapter(new ServiceSettingsAdapter(this, list_Settings));
        list.setOnItemClickListener(this);
        GuiUtils.setFotMobSelector(list);

        findViewById(R.id.titleHeaderPanel).setVisibility(View.GONE);
        
        
    }
    
	@Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        if (Logging.Enabled) Log.i("fotMob","We got a response!");


    }
        
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
		switch (arg2)
		{
		case 0:
			// If no manager is returned, only the stopped toast is shown and the activity still
			// closes.
			LiveServiceMgr mgr = LiveServiceMgr.getLastMgr();
			if (mgr != null)
			{
				// The manager binds before stopping; a failure in stopAndUnbindService is logged
				// and the toasts and finish still follow.
				mgr.bindToService();
				try {
					mgr.stopAndUnbindService();
				} catch (Exception e) {
					Log.e("FotMob", "Could not stop service", e);
				}
				Toast.makeText(this, R.string.stop_score_poll, Toast.LENGTH_SHORT).show();
			}
			Toast.makeText(this, getString(R.string.score_notification_stopped), Toast.LENGTH_SHORT).show();
			finish();
			break;
		case 1:
			Intent i = new Intent(this, MainScreen.class);
			// With CLEAR_TOP, an existing MainScreen in the task is brought forward and the
			// activities above it are closed.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			break;
		default:
			break;
		}
		
	}
}
