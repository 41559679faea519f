/*
 * Lists the built-in theme plus each theme package recorded in ScoreDB, and stores the one the
 * user taps as the active theme. onCreate first registers a package handed over through the
 * THEME_INSTALL_* extras. It then builds the adapter, whose ThemeInfo entries are read from each
 * package's own resources. Clicking an entry passes its package name to ThemeResolver and ScoreDB
 * and closes the screen. The download button opens a market search.
 */
package com.pridato.fotmob.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.pridato.fotmob.data.ThemeInfo;
import com.pridato.fotmob.gui.adapters.ThemeListAdapter;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmob.util.ThemeResolver;
import com.pridato.tv2api.R;

import java.util.Vector;

public class ThemeSelector extends Activity  implements AdapterView.OnItemClickListener, View.OnClickListener  {
	
	/**
	 * Holds the ThemeInfo list shown to the user: index 0 is the built-in entry, followed by every
	 * package whose resources could be loaded.
	 */
	private ThemeListAdapter themeAdapter;
	
	/**
	 * Package names as stored in ScoreDB, reloaded by populateThemeListAdapter. It can hold more
	 * names than the adapter has entries, because packages that fail to load are skipped there.
	 */
	Vector<String> themeList = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_selection);
        
        //Find and setup the download button
        Button btn = (Button)findViewById(R.id.btnThemeDownload);
        btn.setOnClickListener(this);
        
        //Install new themes?
		Log.e("Theme", "onCreate");
        Intent intent = this.getIntent();
        if (intent!=null) {
        	Log.e("Theme", "intent != null");
        	Bundle bundle = intent.getExtras();
        	if (bundle!=null) {
        		Log.e("Theme", "bundle != null");
        		String valPackage = bundle.getString("THEME_INSTALL_PACKAGE_NAME");
        		String valName = bundle.getString("THEME_INSTALL_NAME");
        		//Is a new theme installed?
        		if (valPackage!=null && !valPackage.equals("")) {
        			Log.e("Theme", "valPackage <> ''");
        			setTitle("Theme installed: " + valName);
        			//Check theme package
        			if (ThemeResolver.ThemePackageExists(valPackage, this)) {
        				//check if already in theme list
        				ScoreDB sdb = ScoreDB.getDB();
        	    		Vector<String> themeList = sdb.getThemes();
        	    		// The contains check keeps the stored list free of duplicates when the
        	    		// same install extras are delivered again, for example when the activity
        	    		// is recreated with the same intent.
        	    		if (!themeList.contains(valPackage)) {
        	    			themeList.add(valPackage);
        	    			sdb.saveThemes(themeList);
        	    		}
        			}
        			
        		}
        	}
        }
        
        //Get all themes and display them in the list
        ListView themeListView = (ListView)findViewById(R.id.settings_root);

        // The adapter must exist before populateThemeListAdapter runs, because that method hands
        // its list to the adapter. Running the install step above first lets a newly installed
        // theme appear in this list.
        this.themeAdapter = new ThemeListAdapter(this);
        this.populateThemeListAdapter();
        themeListView.setAdapter(this.themeAdapter);
        themeListView.setOnItemClickListener(this);
	}
	
	private void populateThemeListAdapter() {
        ScoreDB sdb = ScoreDB.getDB();
        this.themeList = sdb.getThemes();
        
        Vector<ThemeInfo> themeInfoList = new Vector<ThemeInfo>();

        //Thumbnail of the built-in splash image
        Drawable draw = ResizeDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.splash), 64, 96);
    	        
        //Add a "Default Theme" object  
        ThemeInfo info = getThemeInfo("Default theme", "The default built-in FotMob theme", draw);
        // The built-in entry carries an empty package name, which onItemClick passes on like any
        // other entry.
        info.packageName = "";
        themeInfoList.add(info);
        
        //Loop all theme packages and create objects from them
		for (int i=0;i<this.themeList.size();i++) {
			Resources resources = null;
			try {
				resources = this.getPackageManager().getResourcesForApplication(this.themeList.elementAt(i));
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			
			// A package that is no longer installed throws NameNotFoundException and leaves
			// resources null, so it is skipped. After a skip, adapter positions no longer match
			// themeList indexes.
			if(resources == null)
			{
				Log.e("Theme", "resources=null");
				continue;
			}
			Drawable thumb = null;
			// Resources are looked up by name inside the theme package. getIdentifier returns 0
			// when a name is missing, which leaves the thumbnail null, or the title or description
			// as <Unknown>.
			int resID = resources.getIdentifier("background", "drawable", this.themeList.elementAt(i));
			//Get a thumbnail of the theme

			if (resID!=0) {
				Bitmap bmp = BitmapFactory.decodeResource(resources, resID);
				thumb = ResizeDrawable(bmp, 64, 96);
			} else {
				Log.e("Theme", "resID=0");
			}
			
			String title = "<Unknown>";
			resID = resources.getIdentifier("theme_title", "string", this.themeList.elementAt(i));
			if (resID!=0) {
				title = resources.getString(resID);
			}
			
			String description = "<Unknown>";
			resID = resources.getIdentifier("theme_description", "string", this.themeList.elementAt(i));
			if (resID!=0) {
				description = resources.getString(resID);
			}

			//Create the ThemeInfo object
			ThemeInfo themeInfo = this.getThemeInfo(title, description, thumb);
			themeInfo.packageName = this.themeList.elementAt(i);
			
			//Add to list
			themeInfoList.add(themeInfo);
		}
		
		themeAdapter.setThemeInfoList(themeInfoList);
	}
	
	private ThemeInfo getThemeInfo(String title, String desc, Drawable drawable) {
		ThemeInfo info = new ThemeInfo();
		info.title = title;
		info.description = desc;
		info.thumbnail = drawable;
		return info;
	}
	
    /**
     * Scales each axis independently to the requested size, so the aspect ratio is not kept. For
     * example, a 480x800 bitmap gets factors 64/480≈0.133 and 96/800=0.12 and comes out as 64x96.
     * The filter flag passed to createBitmap smooths the downscale.
     */
    private Drawable ResizeDrawable( Bitmap bmp, int newWidth, int newHeight) {
          int width = bmp.getWidth();
          int height = bmp.getHeight();

          float scaleWidth = ((float) newWidth) / width;
          float scaleHeight = ((float) newHeight) / height;

          Matrix matrix = new Matrix();
          matrix.postScale(scaleWidth, scaleHeight);

          Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, width,height, matrix, true);

          return new BitmapDrawable(resizedBitmap);

    }
	/**
	 * Reloads themeList from ScoreDB and appends a fixed package name in memory only; saveThemes
	 * is not called, so nothing is stored.
	 */
	public void getThemes()
	{
		Log.e("Theme", "getThemes");
        ScoreDB sdb = ScoreDB.getDB();
        this.themeList = sdb.getThemes();
        this.themeList.add("com.pridato.fotmob.themes.skbrann");
        
        
	}

	/**
	 * The package is read from the adapter's list rather than from themeList, because skipped
	 * packages shift positions. The choice is applied globally, persisted as the active theme, and
	 * the screen then closes.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//A new theme is selected - save it to the DB
		String themePkg = this.themeAdapter.getThemeInfoList().elementAt(position).packageName;
		
		//set the global theme
		ThemeResolver.SetThemePackage(themePkg, this);
		
		//Save as active theme in DB
		ScoreDB sdb = ScoreDB.getDB();
		sdb.setActiveTheme(themePkg);
		
		this.finish();
	}

	@Override
	public void onClick(View v) {
		//Open the Android market and search for themes
		
		try {
		    // If no installed app handles the market search URI, startActivity throws
		    // ActivityNotFoundException and the dialog below asks the user to search manually.
		    Intent i = new Intent(Intent.ACTION_VIEW);
		    i.setData(Uri.parse("market://search?q=FotMob"));

		    startActivity(i);
		} catch (ActivityNotFoundException e) {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle("Theme download");
			alertDialog.setMessage("Unable to launch market browser. Please go to the Android market manually and search for new themes");
			alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dlg, int sum) {
					dlg.dismiss();
				}
			});
			alertDialog.show();
		}
	}


}
