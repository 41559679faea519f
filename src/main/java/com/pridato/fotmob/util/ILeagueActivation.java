/*
 * Listener for league activation: progress, needed season updates, completion and errors.
 */
package com.pridato.fotmob.util;

/**
 * Progress of a LeagueActivation.
 */
public interface ILeagueActivation {
	void OnProgress(String msg, int value);

	void OnShouldUpdate(int SeasonID, int LeagueID);

	void OnFinished();

	void OnLAError(String msg);
}
