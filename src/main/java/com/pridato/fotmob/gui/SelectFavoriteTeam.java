/*
 * Shows the teams of the league whose id arrives in the starting intent's "Leagueid" extra, with
 * TeamSelectionController building the list from this activity and that id.
 */
package com.pridato.fotmob.gui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pridato.tv2api.R;

import controller.TeamSelectionController;

public class SelectFavoriteTeam extends LoggerActivity {
	TeamSelectionController lsController;

	 
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.team_list);
	    // The intent must carry extras; if the bundle lacks "Leagueid", getInt returns 0 and the
	    // title and controller use league 0.
	    int leagueid = getIntent().getExtras().getInt("Leagueid");
	    setTitle("Choose team "+leagueid);
	    lsController = new TeamSelectionController(this, leagueid);
	    
	  }
	  
		/**
		 * The result is only logged; -1 is logged when the reply has no "Leagueid" extra.
		 */
		@Override
	    protected void onActivityResult(int requestCode, int resultCode,
	            Intent i) {
	        super.onActivityResult(requestCode, resultCode, i);
      	
	        Log.i("fotMob","We got a response!");
	        Log.i("fotMob","LEAGUE!="+i.getIntExtra("Leagueid", -1));

	        	        
	    }


}
