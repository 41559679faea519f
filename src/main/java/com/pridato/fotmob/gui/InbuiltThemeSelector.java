/*
 * Lists four built-in colour themes. When one is tapped, it stores that row's position as the
 * StdTheme record in ScoreDB, asks the application to apply the theme, and closes. The position is
 * the only link between a list row and a theme, so the order of names in onCreate decides what
 * each stored number means.
 */
package com.pridato.fotmob.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.pridato.fotmob.gui.adapters.ThemeAdapter;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmobx.FotMobApp;
import com.pridato.tv2api.R;

import java.util.Vector;

public class InbuiltThemeSelector  extends BaseMenuActivity implements AdapterView.OnItemClickListener{
	private ThemeAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
 
        Vector<String> listSettings = new Vector<String>();
        // Order matters: Red is stored as "0", Black as "1", Green as "2" and Blue as "3".
        listSettings.add("Red");
        listSettings.add("Black");
        listSettings.add("Green");
        listSettings.add("Blue");
        ListView list = (ListView) findViewById(R.id.settings_root);

        
        adapter = new ThemeAdapter(this, listSettings);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
	}
	
	@Override
	public void initializeActivity() {
		super.initializeActivity();
		// Hides the extra button when the layout has one, then labels the screen with the themes
		// title.
		ImageButton img = (ImageButton)findViewById(R.id.more);
		if (img != null)
			img.setVisibility(ImageButton.GONE);
		((TextView)findViewById(R.id.leagueTitle)).setText(getString(R.string.themes));
	}
	
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// finish() only schedules the close, so updateTheme below still runs after the record is
		// written. A position outside 0 to 3 writes nothing but still calls updateTheme.
		switch (arg2)
		{
			case 0:
				ScoreDB.getDB().StoreStringRecord("StdTheme", "0");
				finish();
				break;
			case 1:
				ScoreDB.getDB().StoreStringRecord("StdTheme", "1");
				finish();
				break;
			case 2:
				ScoreDB.getDB().StoreStringRecord("StdTheme", "2");
				finish();
				break;
			case 3:
				ScoreDB.getDB().StoreStringRecord("StdTheme", "3");
				finish();
				break;
	
		}
		((FotMobApp)getApplication()).updateTheme();
	}
	
}
