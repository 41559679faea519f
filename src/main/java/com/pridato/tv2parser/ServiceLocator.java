/*
 * Supplies one fixed configuration through IServiceLocator: factories for the data location and
 * parser services, a default league, an analytics code, colors, and feature flags that the app's
 * screens query. Every method returns a constant or a newly built object, and nothing is kept
 * between calls.
 */
package com.pridato.tv2parser;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.pridato.data.IDataLocation;
import com.pridato.data.IDataParser;
import com.pridato.data.IServiceLocator;
import com.pridato.data.League;

public class ServiceLocator implements IServiceLocator
{
	public IDataLocation getLocationService()
	{
		// A new DataLocation is built on every call; it has no instance fields, so separate
		// instances behave alike.
		return new DataLocation();		
	}
	
	@Override
	public IDataParser getParserService()
	{
		return new DataParser();
	}
	
	/**
	 * Returning true makes AvailableLeagueController.SetLeagues group leagues by country name
	 * without stars. It no longer groups them by country code with a favorites group.
	 */
	@Override
	public boolean getAreLeaguesPresorted()
	{
		return true;
	}
	

	/**
	 * Returns a new League with id 1 and country code "NOR" whatever country is passed, so the
	 * caller may modify it freely.
	 */
	@Override
	public League getDefaultLeague(String country)
	{
		League l = new League();
		l.Id = 1;
		l.Name = "Tippeligaen";
		l.setCountryCode("NOR");
		return l;
	}
	
	@Override
	public boolean shouldShowNotificationIcon()
	{
		return false;
	}
	
	@Override
	public boolean shouldCheckSubscription()
	{
		return false;
	}
	
	@Override		
	public String getGoogleAnalyticsCode()
	{
		return "UA-00000000-0";
	}

	public boolean canToggleLiveLeagues()
	{
		return false;
	}
	
	public boolean showHtmlBasedRSS()
	{
		return false;
	}
	public boolean showContextMenuInLiveWindow()
	{
		return false;
	}
	
	public boolean showFavorites()
	{
		return false;
	}

	public boolean shouldShowComments() 
	{
		return true;
	}

	public boolean showExtendedSettings()
	{
		return false;
	}

	/**
	 * Builds a new two-stop, top-to-bottom gradient from startColor to endColor on every call,
	 * whatever theme is given.
	 */
	public GradientDrawable getHeaderGradient(String theme)
	{
		int startColor = Color.argb(255, 132,155,187);
		int bottomCol = Color.argb(255, 74,108,156);
		int endColor = Color.argb(255,49,80,135);
		return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {startColor, endColor});
	}

	@Override
	public boolean canExpandLiveLeagues() {
		return false;
	}

	@Override
	public boolean shouldShowNewsFirst() {
		
		return true;
	}

	@Override
	public boolean showMyTeam() {
		
		return false;
	}

	

	@Override
	public boolean shouldAlignMatchFactsOnBothSides() {
		
		return false;
	}

	
	@Override
	public boolean canShowAds() {
		
		return false;
	}

	@Override
	public boolean showTimeOfLiveMatches() {
		
		return false;
	}

	@Override
	public boolean showFlagsAndIconsInLiveGroups() {
		
		return false;
	}

	@Override
	public int getStandardBackgroundColor(String theme) {
		return Color.argb(255, 59, 96, 149);
	}

	@Override
	public boolean shouldShowSumoVideo() {
		
		return true;
	}

	@Override
	public boolean lockMatchFactsToPortrait() {
		return true;
	}

	@Override
	public boolean useCustomGradientInItems() {
		return false;
	}
}
