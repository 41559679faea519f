/*
 * One entry of a top-scorer list: player name, goal count, team name.
 */
package com.pridato.fotmob.data;

public class TopScorer {
	public String PlayerName;
	public int Goals;
	public String Team;
}
