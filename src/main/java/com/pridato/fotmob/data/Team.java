/*
 * Team extending the base team with season statistics, attached through setStats after
 * construction.
 */
package com.pridato.fotmob.data;

/**
 * A team with its season statistics.
 */
public class Team extends com.pridato.data.Team {
	private TeamStats stats;

	public Team() {
	}

	public Team(String aName, String aShortName, int aID) {
		super(aName, aShortName, aID);
	}

	public void setStats(TeamStats stats) {
		this.stats = stats;
	}
}
