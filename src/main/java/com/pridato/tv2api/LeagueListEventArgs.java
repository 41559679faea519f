package com.pridato.tv2api;

import com.pridato.data.League;

import java.util.Vector;

/**
 * Leagues stays null on a 304, an HTTP error or a parse failure.
 */
public class LeagueListEventArgs extends CallbackArgs {
	public Vector<League> Leagues;
}
