/*
 * Lets the user choose the league that holds a favourite team, with LeagueSelectionController
 * building the league list in the layout set here. Results from activities it opens are only
 * logged.
 */
package com.pridato.fotmob.gui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pridato.fotmob.io.ScoreDB;
import com.pridato.tv2api.R;

import controller.LeagueSelectionController;

public class SelectFavoriteTeamLeague extends LoggerActivity
{
	LeagueSelectionController lsController;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.league_selection_activation);
    setTitle("Choose league where team resides");
    // The controller receives this activity and fills the league list from the layout inflated
    // just above.
    lsController = new LeagueSelectionController(this, true);
    ScoreDB.getDB();
    
  }
	/**
	 * The result is only logged; -1 is logged when the reply lacks the "Leagueid" extra.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        Log.i("fotMob","We got a response!");
        Log.i("fotMob","LEAGUE!="+i.getIntExtra("Leagueid", -1));

        	        
    }
}
