/*
 * Supplies the feed parser and URL source, per-name defaults (league, background colour, header
 * gradient), an analytics code, and a set of boolean feature switches that callers query instead
 * of hard-coding behaviour.
 */
package com.pridato.data;

import android.graphics.drawable.GradientDrawable;

public interface IServiceLocator {

	IDataParser getParserService();

	IDataLocation getLocationService();

	League getDefaultLeague(String asName);

	int getStandardBackgroundColor(String asName);

	GradientDrawable getHeaderGradient(String asName);

	String getGoogleAnalyticsCode();

	boolean lockMatchFactsToPortrait();

	boolean shouldShowNotificationIcon();

	boolean shouldShowNewsFirst();

	boolean canShowAds();

	boolean shouldShowComments();

	boolean shouldShowSumoVideo();

	boolean canToggleLiveLeagues();

	boolean canExpandLiveLeagues();
	
	boolean useCustomGradientInItems();

	boolean showExtendedSettings();

	boolean showTimeOfLiveMatches();

	boolean showHtmlBasedRSS();

	boolean showFavorites();

	boolean showMyTeam();

	boolean shouldAlignMatchFactsOnBothSides();

	boolean showFlagsAndIconsInLiveGroups();

	boolean getAreLeaguesPresorted();
	
	boolean showContextMenuInLiveWindow();
	
	boolean shouldCheckSubscription();
}
