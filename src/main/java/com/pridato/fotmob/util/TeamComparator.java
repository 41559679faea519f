package com.pridato.fotmob.util;

import com.pridato.fotmob.data.Team;

import java.util.Comparator;

/**
 * Orders teams by name, ignoring case.
 */
public class TeamComparator implements Comparator<Team> {
	public int compare(Team a, Team b) {
		return a.getName().compareToIgnoreCase(b.getName());
	}
}
