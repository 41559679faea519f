/*
 * Supplies the app's fixed configuration through IServiceLocator: constant feature switches,
 * theme-dependent colours and header gradients, a default league per country, and factories for
 * the data-location and parser services. Each factory call returns a new object.
 * FotMobDataLocation keeps its counter in a static field, so all those instances share it. Theme
 * codes are the strings "1" to "3"; any other value, including null, gets the default red scheme.
 */
package com.pridato.com.fotmobparser;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.pridato.data.IDataLocation;
import com.pridato.data.IDataParser;
import com.pridato.data.IServiceLocator;
import com.pridato.data.League;

public class ServiceLocator implements IServiceLocator {

	@Override
	public boolean showMyTeam() {
		return true;
	}
	
	@Override
	public String getGoogleAnalyticsCode() {
		return "UA-00000000-0";
	}

	@Override
	public IDataLocation getLocationService() {
		return new FotMobDataLocation();
	}

	@Override
	public IDataParser getParserService() {
		return new FotMobDataParser();
	}

	@Override
	public boolean getAreLeaguesPresorted() {
		return false;
	}

	@Override
	public boolean shouldShowNotificationIcon() {
		return true;
	}

	@Override
	public boolean shouldCheckSubscription() {
		return true;
	}

	@Override
	public boolean canToggleLiveLeagues() {
		return true;
	}

	@Override
	public boolean showHtmlBasedRSS() {
		return true;
	}

	@Override
	public boolean showContextMenuInLiveWindow() {
		return true;
	}

	@Override
	public boolean showFavorites() {
		return true;
	}

	@Override
	public boolean shouldShowComments() {
		return false;
	}

	@Override
	public boolean showExtendedSettings() {
		return true;
	}

	@Override
	public int getStandardBackgroundColor(String selectedTheme) {
		// Default for null or unrecognised themes. Theme strings are compared exactly, so values
		// such as " 1" or "01" keep this dark red.
		int backcolor = Color.argb(255, 149, 0, 0);
		
        // TODO this is a bit ugly
        if (selectedTheme != null && selectedTheme.equals("1"))
        {
        	backcolor = Color.argb(255,72,72,72);
        }
        else if (selectedTheme != null && selectedTheme.equals("2"))
        {
        	backcolor = Color.argb(255,2,120,11);
        }
        else if (selectedTheme != null && selectedTheme.equals("3"))
        {
        	backcolor = Color.argb(255,4,52,151);
        }
		
		return backcolor;
	}

	@Override
	public boolean showFlagsAndIconsInLiveGroups() {
		return true;
	}

	@Override
	public GradientDrawable getHeaderGradient(String selectedTheme) {
		// color1 is the top and color2 the bottom of the TOP_BOTTOM gradient. In every branch
		// color1 is the lighter shade; the default, for example, runs from red 141 down to 113.
		int color1 = Color.argb(255,141,0,0);
		int color2 = Color.argb(255,113,0,0);
		
        // TODO this is a bit ugly
        if (selectedTheme != null && selectedTheme.equals("1"))
        {
        	color2 = Color.argb(255,17,17,17);
        	color1 = Color.argb(255,90,90,90);
        }
        else if (selectedTheme != null && selectedTheme.equals("2"))
        {
        	color2 = Color.argb(255,4,106,11);
        	color1 = Color.argb(255,6,160,17);
        }
        else if (selectedTheme != null && selectedTheme.equals("3"))
        {
        	color2 = Color.argb(255,2,74,148);
        	color1 = Color.argb(255,42,87,190);
        }

		
		// A fresh drawable is built on each call, so no two callers receive the same object.
		return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { color1, color2 });
	}

	@Override
	public boolean canExpandLiveLeagues() {
		return true;
	}

	@Override
	public boolean shouldShowNewsFirst() {
		return false;
	}

	@Override
	public boolean shouldAlignMatchFactsOnBothSides() {
		return true;
	}
	
	@Override
	public boolean canShowAds() {
		return true;
	}

	@Override
	public boolean showTimeOfLiveMatches() {
		return true;
	}
	
	@Override
	public boolean shouldShowSumoVideo() {
		return false;
	}
	
	@Override
	public boolean lockMatchFactsToPortrait() {
		return false;
	}
	
	@Override
	public boolean useCustomGradientInItems() {
		return true;
	}

	@Override
	public League getDefaultLeague(String countryCode) {
		// Maps a two-letter country code to a league id, a name and a three-letter country code.
		// Matching is case-sensitive, so "de" falls through to the default.
		League def = new League();
        if (countryCode != null && countryCode.length() > 0)
		{
			if (countryCode.equals("DE"))
			{
				def.Id = 29;
				def.Name = "Bundesliga";
				def.setCountryCode("GER");
			}
			else if (countryCode.equals("US"))
			{
				// US gets the same league as the default, so removing this branch would not change
				// its result.
				def.Id = 2;
				def.Name = "Premier League";
				def.setCountryCode("ENG");				
			}
			else if (countryCode.equals("NO"))
			{
				def.Id = 1;
				def.Name = "Tippeligaen";
				def.setCountryCode("NOR");				
			}
			else if (countryCode.equals("FR"))
			{
				def.Id = 66;
				def.Name = "Ligue 1";
				def.setCountryCode("FRA");				
			}
			else if (countryCode.equals("IT"))
			{
				def.Id = 59;
				def.Name = "Serie A";
				def.setCountryCode("ITA");				
			}
			else
			{
				// Unlisted codes here, and null or empty codes below, all get league 2 with ENG,
				// the same as US.
				def.Id = 2;
				def.Name = "Premier League";
				def.setCountryCode("ENG");				
			}
		}
		else
		{
			def.Id = 2;
			def.Name = "Premier League";
			def.setCountryCode("ENG");
		}

		return def;
	}

}
