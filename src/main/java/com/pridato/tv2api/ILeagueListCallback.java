package com.pridato.tv2api;

/**
 * Called once per AvailableLeaguesRetriever or LiveLeagueListRetriever request.
 */
public interface ILeagueListCallback {
	void OnGotLeagueList(LeagueListEventArgs args);
}
