/*
 * Lists fixed YouTube playlists and opens VideoclipBrowser on the one tapped. The list position
 * maps straight to a hardcoded playlist URL in onItemClick, so the order in which items are added
 * in onCreate must match the switch cases. Case 3 can only be tapped when the fourth entry was
 * added.
 */
package com.pridato.fotmob.gui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.gui.adapters.PlaylistAdapter;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.tv2api.R;

import java.util.Vector;

public class ChoosePlaylist extends BaseMenuActivity implements  AdapterView.OnItemClickListener {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("YouTube");
		// Set the view to be a scrollable list with a list of ListItems (built dynamically)
    	setContentView(R.layout.settings);
    	Vector<String> listSettings = new Vector<String>();
    	listSettings.add("International ");
    	listSettings.add("Sports related clips");   
    	listSettings.add("Various"); 
		// The "For approval" playlist is only offered on one specific test device
    	Log.e("ChoosePlaylist","Stored device ID="+CurrentData.getDeviceID());
       	// CurrentData.getDeviceID must not return null here, since equals is called on its result.
       	if (CurrentData.getDeviceID().equals("a_200145da555186d1"))
    	listSettings.add("For approval");  	
    	Log.e("ChoosePlaylist", "listSettings="+listSettings.size());
    	GuiUtils.setBackgroundImage(this, R.id.root);
    	
    	ListView list = (ListView)findViewById(R.id.settings_root);
    	list.setAdapter(new PlaylistAdapter(this, listSettings));
    	list.setOnItemClickListener(this);
    	Toast.makeText(this, getString(R.string.youtube), Toast.LENGTH_LONG).show();
	} 	
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent i) {
        super.onActivityResult(requestCode, resultCode, i);

        // Results from launched screens are only logged; nothing acts on them.
        Log.i("fotMob", "We got a response!");

   }

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
    		long id) {
    	
    	Intent i;
    	switch (position) {

    	case 0:
    		// The playlist URL reaches VideoclipBrowser through its static Url field before the
    		// activity is started, not as an intent extra.
    		VideoclipBrowser.Url = "http://gdata.youtube.com/feeds/api/playlists/EA48C3B906C10608?v=2";
    		i = new Intent(this,  VideoclipBrowser.class);
    		startActivity(i);
    		break;
    	case 1:
    		VideoclipBrowser.Url = "http://gdata.youtube.com/feeds/api/playlists/A3AFA65AB0B13F2E?v=2";
		    i = new Intent(this,  VideoclipBrowser.class);
		    startActivity(i);
		    break;
    	case 2:
    		VideoclipBrowser.Url = "http://gdata.youtube.com/feeds/api/playlists/989A449D400821F7?v=2";
		    i = new Intent(this,  VideoclipBrowser.class);
		    startActivity(i);
		    break;  
    	case 3:
    		VideoclipBrowser.Url = "http://gdata.youtube.com/feeds/api/playlists/391CC6218FA64A5E?v=2";
		    i = new Intent(this,  VideoclipBrowser.class);
		    startActivity(i);
		    break;     		
		    // Positions beyond the known playlists do nothing.
		    default:
		    	break;
		    }	
    }
}
