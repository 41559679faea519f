package com.pridato.tv2api;

import com.pridato.data.LeagueTable;

/**
 * leagueTable stays null on an error; leagueId is set for a cached table.
 */
public class TableEventArgs extends CallbackArgs {
	public LeagueTable leagueTable;
	public int leagueId;
}
