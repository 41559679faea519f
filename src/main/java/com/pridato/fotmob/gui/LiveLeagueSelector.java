/*
 * Builds the league selection screen: it sets the layout, paints two panels with the theme
 * background color from the service locator, shows the league prompt, and then hands the screen to
 * a LiveLeagueSelectionController.
 */
package com.pridato.fotmob.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pridato.fotmobx.FotMobApp;
import com.pridato.tv2api.R;

import controller.LiveLeagueSelectionController;

public class LiveLeagueSelector extends BaseMenuActivity{

	LiveLeagueSelectionController llController;
	@Override
	protected String getNameOfScreen() {
		return "/FilterLeagues";
	}
	@Override
	public void initializeActivity() {
		super.initializeActivity();
		setTitle(getString(R.string.choose_leagues));
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.league_selection);
		
		
		// Both panels get the same color, looked up again from the user's theme for each call.
		findViewById(R.id.star_selection_text).setBackgroundColor(
        		((FotMobApp)getApplication()).getServiceLocator().getStandardBackgroundColor(
        				((FotMobApp)getApplication()).getUserTheme()));		
		
		
		
		findViewById(R.id.wrapButtons).setBackgroundColor(
        		((FotMobApp)getApplication()).getServiceLocator().getStandardBackgroundColor(
        				((FotMobApp)getApplication()).getUserTheme()));
		TextView l=(TextView)findViewById(R.id.league_selection_text);
        if (l != null)
        {
        	l.setText(getString(R.string.league_select));
        	l.setVisibility(View.VISIBLE);
        }
		
		// Created last, once the layout and its colors are in place.
		llController = new LiveLeagueSelectionController(this);
	}


}
