/*
 * One team's row of a league table, with match results, points and goals.
 */
package com.pridato.data;

public class TableLine {
	/**
	 * -1 means no team.
	 */
	public int teamId = -1;
	public String teamName;
	public int Points;
	public int Won;
	public int Drawn;
	public int Lost;
	public int GoalsScored;
	public int GoalsConceeded;

	/**
	 * Derived, not stored: 5 won, 2 drawn and 1 lost give 8 played.
	 */
	public int getPlayed() {
		return Won + Drawn + Lost;
	}
}
