package com.pridato.tv2api;

import com.pridato.data.IServiceLocator;
import com.pridato.data.League;

import java.util.Vector;

/**
 * Fetches the list of leagues with live data, as AvailableLeaguesRetriever does the league list.
 */
public class LiveLeagueListRetriever extends AvailableLeaguesRetriever {

	public LiveLeagueListRetriever(IServiceLocator locator, ILeagueListCallback cb, String previousETag) {
		super(locator, cb, previousETag);
	}

	@Override
	protected String getListUrl(IServiceLocator locator) {
		return locator.getLocationService().getLiveLeagueListUrl();
	}

	@Override
	protected Vector<League> parseList(IServiceLocator locator, String data) throws Exception {
		return locator.getParserService().ParseLiveLeagues(data);
	}
}
