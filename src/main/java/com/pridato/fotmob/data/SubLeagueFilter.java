package com.pridato.fotmob.data;

import java.util.Vector;

/**
 * A named group of a league, such as "Group A", and the ids of its teams.
 */
public class SubLeagueFilter {
	public String name;
	public Vector<Integer> teamIDs = new Vector<Integer>();
}
