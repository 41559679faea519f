/*
 * League picker screen built on BaseMenuActivity. onCreate sets the layout, paints the star hint
 * and button wrapper in the theme's standard background colour, hides the favourite-related views
 * when the service locator turns favourites off, and then hands list loading to
 * AvailableLeagueController. onPostCreate hides the back button when the launching intent carries
 * firstTime=true.
 */
package com.pridato.fotmob.gui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.pridato.fotmobx.FotMobApp;
import com.pridato.tv2api.R;
import com.pridato.util.Logging;

import controller.AvailableLeagueController;

public class AvailableLeagues  extends BaseMenuActivity {

	private AvailableLeagueController lc;
	
	@Override
	protected String getNameOfScreen()
	{
		return "/LeagueSelector";
	}
	
	@Override
	public void initializeActivity() {
		super.initializeActivity();
		
        // The base class calls this on every onResume and after any RESULT_OK result, so the title
        // becomes choose_league then, replacing the available_leagues title set in onCreate.
        setTitle(getResources().getString(R.string.choose_league));
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.league_selection); 

		// Hide the button panel
		findViewById(R.id.pnlButtons).setVisibility(View.GONE);
		findViewById(R.id.star_selection_text).setVisibility(View.VISIBLE);

		// Use the theme's standard background color
		findViewById(R.id.star_selection_text).setBackgroundColor(((FotMobApp)this.getApplication()).getServiceLocator().getStandardBackgroundColor(((FotMobApp)getApplication()).getUserTheme()));

		findViewById(R.id.wrapButtons).setBackgroundColor(((FotMobApp)this.getApplication()).getServiceLocator().getStandardBackgroundColor(((FotMobApp)getApplication()).getUserTheme()));
		
		// With favourites off, this hides both the star text made visible above and rssImg.
		if (!((FotMobApp)getApplication()).getServiceLocator().showFavorites())
		{
			findViewById(R.id.star_selection_text).setVisibility(View.GONE);
        	findViewById(R.id.rssImg).setVisibility(View.GONE);
		}
		
		
        setTitle(this.getString(R.string.available_leagues));
        
		// The controller gets this activity, and the lc field keeps a reference to it for the life
		// of the screen.
		lc = new AvailableLeagueController(this);
		lc.getAvailableLeagueList();
    }
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		if (getIntent()!= null && getIntent().getExtras() != null)
		{
			try
			{
				if (Logging.Enabled) Log.d("FotMob","HasExtra");
				// getBoolean returns false when the key is absent, so back stays visible unless
				// firstTime is true; INVISIBLE keeps the button's space in the layout.
				if (getIntent().getExtras().getBoolean("firstTime"))
				{
					findViewById(R.id.back).setVisibility(View.INVISIBLE);
				}
			} 
			catch (Exception e)
			{
				if (Logging.Enabled) Log.e("FotMob","Exception reading extras");
			}
		}
		else if (Logging.Enabled)
		{
			Log.d("FotMob","AvailableLeagues.onPostCreate NO Extras :-("); 
		}
	}
	
}
