/*
 * Shows the user's favourite teams in a grid and lets a long press remove one. onCreateContextMenu
 * remembers the pressed team in currentlySelectedTeam, and applyMenuChoice uses it for item 7.
 * That item removes the team from CurrentData's favourites, saves the favourite list to ScoreDB,
 * clears it as the user's team for its league when needed, and drops it from the adapter. Filling
 * the grid is left to FavoriteTeamsController, constructed with this activity.
 */
package com.pridato.fotmob.gui;

import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.data.Team;
import com.pridato.fotmob.gui.adapters.FavoriteTeamsAdapter;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.tv2api.R;

import controller.FavoriteTeamsController;

public class FavoriteTeams extends  BaseMenuActivity{
	private Team currentlySelectedTeam;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	
        setContentView(R.layout.favorite_teams);
       	
        GridView list = (GridView)findViewById(R.id.favGrid);
        // Registering the activity routes long presses on grid cells to onCreateContextMenu.
        list.setOnCreateContextMenuListener(this);
        new FavoriteTeamsController(this);
       
	}	
    
    @Override 
	public void initializeActivity()
	{	
    	super.initializeActivity();
    	setTitle(getResources().getString(R.string.favorites));
	}	
    

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		  GridView lv = (GridView)v;
		  
		  // The team is read from the adapter at the pressed position and kept in a field, because
		  // the later item callback needs it.
		  Team t = (Team)((FavoriteTeamsAdapter)lv.getAdapter()).getItem(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
		  if (t!=null)
		  {
			  currentlySelectedTeam = t;
			  // Id 7 ties this item to the case 7 branch of applyMenuChoice.
			  GuiUtils.addExtraMenuItem(menu, this, 7, getString(R.string.remove_from_favorites), 'r', R.drawable.fav64);  
		  }
		  
		
	} 	
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return applyMenuChoice(item) ||	super.onContextItemSelected(item);
		        
		        }
    		
		    
			@Override
			public boolean onCreateOptionsMenu(Menu menu) {
				return super.onCreateOptionsMenu(menu);		
			}    
		    @Override
			    public boolean onOptionsItemSelected(MenuItem item) {
		    	
		    	return  applyMenuChoice(item) ||super.onOptionsItemSelected(item);

			    }
		    
		    @Override
		    public boolean applyMenuChoice(MenuItem item)
		    {  
		    	// The base handler runs first so its MyTeam item still launches; its return value
		    	// is not used here.
		    	super.applyMenuChoice(item);
		    	GridView lv = (GridView) findViewById(R.id.favGrid);
		        switch (item.getItemId()) {
		        case 7:
		        	Log.i("FotMob", "Menu4");
		        	AdapterView.AdapterContextMenuInfo menuInfo =
                      (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();  
		        	// With no remembered team, case 7 falls through to default and returns false.
		        	if (currentlySelectedTeam!=null)
		        	{
		        		if (CurrentData.isFavTeam(currentlySelectedTeam.getID()))
		        		{
		        			CurrentData.removeFavouriteTeamID(currentlySelectedTeam.getID());
		        		}
	        			
	        			// The whole cached favourite list is written back, even if the team was
	        			// not a favourite.
	        			ScoreDB.getDB().setFavTeamList(CurrentData.getFavTeamListInCache());
		        		
	        			// If the removed team was also the user's team, that choice is cleared for
	        			// the team's league.
	        			if (CurrentData.isMyTeam(currentlySelectedTeam.getID()))
	        				CurrentData.removeFromMyTeamByLeague(currentlySelectedTeam.getLeagueId());
	        			
	        			((FavoriteTeamsAdapter)lv.getAdapter()).removeTeam(currentlySelectedTeam);
	        			
	        			((FavoriteTeamsAdapter)lv.getAdapter()).notifyDataSetInvalidated();
			        	return true;

					}

		          default:
		           return false;
		        }

		  
		         }	    
}
