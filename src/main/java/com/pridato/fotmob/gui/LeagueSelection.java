/*
 * Screen for choosing leagues, with the list handled by a LeagueSelectionController built in
 * onCreate. When ScoreDB has no selected leagues, or when the user picks menu item 7, it opens
 * AvailableLeagues with request code 1000. Returning from that screen makes the controller
 * refresh.
 */
package com.pridato.fotmob.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.tv2api.R;

import controller.LeagueSelectionController;

public class LeagueSelection extends BaseMenuActivity {
	
	LeagueSelectionController lsController;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.league_selection_activation);

        setTitle(getString(R.string.choose_league));
        
        lsController =  new LeagueSelectionController(this,false);
        
        
		ScoreDB sdb = ScoreDB.getDB();

        findViewById(R.id.pnlButtons).setVisibility(View.VISIBLE);
        // With nothing selected yet, the user is sent straight to AvailableLeagues before this
        // screen is of any use.
        if (sdb.selected_leagues.getCount()==0)
		{
			Intent i = new Intent(this,AvailableLeagues.class);
			startActivityForResult(i, 1000);
		}
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Item id 7 has to match the case in applyMenuChoice, which opens AvailableLeagues.
		GuiUtils.addExtraMenuItem(menu, this, 7,  getString(R.string.add_remove_leagues), 'a', R.drawable.toggle64);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// This screen's own choices are tried first, and the base handler is consulted only when
		// they return false.
		return applyMenuChoice(item) || super.onOptionsItemSelected(item);
	}
    
	@Override
	public boolean applyMenuChoice(MenuItem item)
	{
		boolean res = false;
		switch (item.getItemId())
		{
			case 7:
				Intent i = new Intent(this,AvailableLeagues.class);
				startActivityForResult(i, 1000);
				res = true;
				break;
			default:
				res = super.applyMenuChoice(item);
		}
		return res;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Refreshes for any result code, including a cancel, so the list re-reads the selections
		// after every return from AvailableLeagues.
		if (requestCode == 1000) {
			
			lsController.Refresh();
		}
	}
	
    
    
}
