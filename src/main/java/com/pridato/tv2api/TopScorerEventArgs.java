package com.pridato.tv2api;

import com.pridato.data.Player;

import java.util.Vector;

/**
 * leagueId echoes the league that was requested; topScorers stays null on an error.
 */
public class TopScorerEventArgs extends CallbackArgs {
	public Vector<Player> topScorers;
	public int leagueId;
}
