/*
 * Season totals of one team (played, results, points and goals), each written through its own
 * setter; every field is zero until set.
 */
package com.pridato.fotmob.data;

public class TeamStats {
	/**
	 * Stored as given, not derived from won, drawn and lost.
	 */
	private int played;
	private int won;
	private int drawn;
	private int lost;
	private int points;
	private int goalsFor;
	private int goalsAgainst;

	public void setPlayed(int played) {
		this.played = played;
	}

	public void setWon(int won) {
		this.won = won;
	}

	public void setDrawn(int drawn) {
		this.drawn = drawn;
	}

	public void setLost(int lost) {
		this.lost = lost;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public void setGoalsFor(int goalsFor) {
		this.goalsFor = goalsFor;
	}

	public void setGoalsAgainst(int goalsAgainst) {
		this.goalsAgainst = goalsAgainst;
	}
}
