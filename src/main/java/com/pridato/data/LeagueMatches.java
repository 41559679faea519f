/*
 * One league with its matches and a sortPriority read by SortByPriority.
 */
package com.pridato.data;

import java.util.Vector;

public class LeagueMatches {
	public League league;
	public Vector<Match> Matches; 
	public int sortPriority;
	
	public LeagueMatches(){
		league = new League();
		Matches = new Vector<Match>();
		sortPriority = 0;
	}
}
