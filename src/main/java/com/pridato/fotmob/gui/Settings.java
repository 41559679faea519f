/*
 * Builds the settings menu, whose entries depend on the service locator's showExtendedSettings
 * flag, and acts on taps by list position. Extended mode lists favourites, notifications, themes
 * and help, and for non-Pro users a ticket entry whose label depends on the ad setting. Otherwise
 * it lists notifications and a contact entry that opens an email chooser. onItemClick reads the
 * same flag again, so each switch must follow the order of items added in onCreate.
 * onActivityResult saves a picked ringtone URI in ScoreDB.
 */
package com.pridato.fotmob.gui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridato.fotmob.gui.adapters.SettingsAdapter;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmob.util.CheckSubscription;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.fotmobx.FotMobApp;
import com.pridato.fotmobx.MainScreen;
import com.pridato.tv2api.R;
import com.pridato.util.Logging;

import java.util.Vector;

public class Settings extends BaseMenuActivity implements AdapterView.OnItemClickListener
{
	private SettingsAdapter adapter;

    /**
     * Request code whose result onActivityResult saves as the chosen ringtone.
     */
    private static final int REQUEST_CODE_RINGTONE_SELECTED = 101;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once to build the list; onItemClick reads it again to map positions.
        boolean showExtendedSettings = (((FotMobApp)getApplication()).getServiceLocator().showExtendedSettings());

        setContentView(R.layout.settings);
        Vector<String> list_Settings = new Vector<String>();
        if (showExtendedSettings)
        {
            list_Settings.add(getString(R.string.favorites));
        
        		list_Settings.add(getString(R.string.notifications));
        		list_Settings.add(getString(R.string.themes));
            list_Settings.add(getString(R.string.help));

        	// Pro users get no season ticket item
        	if (!CheckSubscription.IsProVersion(this))
        	{
        	    
        	    	// Either branch adds the item at position 4, so case 4 in onItemClick opens
        	    	// the ticket page whichever label is shown.
        	    	if (ScoreDB.getDB().getShowAds(((FotMobApp)Settings.this.getApplication()).getServiceLocator()))
        	        {
        	            list_Settings.add(getString(R.string.ticket));
        	        }
        	    	else
        	    	{
        	    	    list_Settings.add(getString(R.string.new_ticket));
        	    	}
        	}
        }
        else
        {
            list_Settings.add(getString(R.string.notifications));
            // Position 1 in this mode, which onItemClick turns into the email chooser.
            list_Settings.add("Kontakt oss");
            
            
        }

        ListView list = (ListView) findViewById(R.id.settings_root);
        GuiUtils.setFotMobSelector(list);

        adapter = new SettingsAdapter(this, list_Settings);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);


        PackageManager pm = this.getPackageManager();
        try {
            pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    	
    }
    
    @Override
    public void initializeActivity() {
        super.initializeActivity();
        
        ImageButton img = (ImageButton) findViewById(R.id.more);
        // findViewById returns null when the layout has no such view, so the button is hidden only
        // if present.
        if (img != null) {
            img.setVisibility(View.GONE);
        }        
        
        TextView tv = (TextView) findViewById(R.id.leagueTitle);
        tv.setText(getString(R.string.more_menutitle));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent i) {
        super.onActivityResult(requestCode, resultCode, i);

        // Only the ringtone request gets special handling; every result still reaches the log, and
        // a made choice (RESULT_OK, such as a new league from the header) the hint toast below.
        switch (requestCode) {
        case REQUEST_CODE_RINGTONE_SELECTED:

            i.getStringExtra("android.intent.extra.ringtone.PICKED_URI");
            // The picked ringtone arrives as a Parcelable Uri under the ringtone picker's
            // PICKED_URI key.
            Uri uri = i
                    .getParcelableExtra("android.intent.extra.ringtone.PICKED_URI");
            // The URI is stored as a string under "RINGTONE_CHOSEN" and then read back, so the
            // toast shows the value actually saved.
            ScoreDB
                    .getDB()
                    .StoreStringRecord("RINGTONE_CHOSEN", uri.toString());
            Uri storedRingtone = Uri.parse(ScoreDB.getDB().ReadStringRecord(
                    "RINGTONE_CHOSEN"));
            Toast.makeText(this, "Ringtone changed to: " + storedRingtone, Toast.LENGTH_LONG).show();
            break;
        }

        Log.i("fotMob", "We got a response!");
        if (resultCode == RESULT_OK)
            Toast.makeText(this, getString(R.string.rss_changed_hint), Toast.LENGTH_SHORT).show();
    }
    

    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
            long arg3) {
        
        
        // Must agree with onCreate: in extended mode position 1 is notifications, otherwise
        // position 0 is.
        boolean showExtendedSettings = (((FotMobApp)getApplication()).getServiceLocator().showExtendedSettings());
        
        if (showExtendedSettings)
        {
            switch (arg2) {
            case 0:
                Intent i = new Intent(this, FavoriteTeams.class);
                startActivity(i);
                break;
            case 1:
                i = new Intent(this, NotificationSettings.class);
                startActivity(i);
                
                break;
            case 2:
                i = new Intent(this, InbuiltThemeSelector.class);
                startActivity(i);
                
                break;
            case 3:
                // Stays empty if the lookup throws; the help URL is then built with the empty id.
                String id = "";
                try
                {
                    id = android.provider.Settings.System.getString(this
                            .getContentResolver(),
                            android.provider.Settings.Secure.ANDROID_ID);
                }
                catch (Exception ex)
                {
                    Logging.Info("getDeviceID failed" + ex.getMessage());
                }
                // The URL goes through a static field set before the activity starts, while the
                // title travels in a bundle under "htmlwrapper".
                HtmlWrapper.url = ((FotMobApp)getApplication()).getServiceLocator().getLocationService().getHelpUrl(id);
                Bundle b = new Bundle();
                b.putString("title", getString(R.string.help));
                i = new Intent(this, HtmlWrapper.class);
                i.putExtra("htmlwrapper", b);
                startActivity(i);
                break;
            
            // This position exists only for non-Pro users, since onCreate adds a fifth item only
            // then.
            case 4:
                GetSeasonTicket();
                break;
            default:
                break;
            }
        }
        else
        {
            Intent emailIntent;
            switch (arg2) {
            case 0:
                Intent i = new Intent(this, NotificationSettings.class);
                startActivity(i);
                break;
            case 1:
                  emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                  // The message/rfc822 type narrows the chooser to apps that send email.
                  emailIntent.setType("message/rfc822");
                  emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Match Centre - Android App v1.0");
                  emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"contact@app.example"});

                  startActivity(Intent.createChooser(emailIntent, "Velg epost program"));
                break;
            default:
                break;
            }
        }
        
    }
    
    /**
     * Opens the ticket's market page; if no installed app handles the market link, a dialog asks
     * the user to search the market by hand.
     */
    private void GetSeasonTicket()
    {
    	try {
    		  Intent in = new Intent(Intent.ACTION_VIEW);
    		  in.setData(Uri.parse("market://details?id=com.pridato.fotmob.ticket.no1"));
    		  startActivity(in);
    		} catch (ActivityNotFoundException e) {
    			AlertDialog dialog = new AlertDialog.Builder(this).create();
    			dialog.setTitle("Download failed");
    			dialog.setMessage("Unable to launch market browser. Please go to the Android market manually and search for 'Soccer Scores Pro'");
    			dialog.setButton("Ok", new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) {
    					dialog.dismiss();
    				}
    			});
    			dialog.show();
    			}
    }
    
	private void ClearCache()
	{
		ScoreDB sdb = ScoreDB.getDB();
		sdb.ClearCachedLeagues();
		Intent i = new Intent(this, MainScreen.class);
		// A fresh Intent has flags 0, so this sum equals NEW_TASK | CLEAR_TOP.
		int flags =  i.getFlags() + Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TOP;
		i.setFlags(flags);
		startActivity(i);
	}
	
	/**
	 * Only OK clears the cache; Cancel, a tap outside the dialog or back just dismiss it.
	 */
	private void QueryClearCache()
	{
		new AlertDialog.Builder(this)
				.setTitle("Clear cache")
				.setMessage("This will clear the locally cached league data. New data will be fetched when you activate a league")
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) { 
						// Ok button
						Log.d("FotMob", "Pressed OK");
						dialog.dismiss();
						ClearCache();
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) { 
						// Cancel button
						dialog.dismiss();
					}
				})
				.setCancelable(true)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						
					}
				})
				.show();
	}    
    
}
