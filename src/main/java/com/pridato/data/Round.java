/*
 * Groups the matches of one round under its id, offers indexed access and a count, and can reorder
 * the matches in place by date.
 */
package com.pridato.data;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class Round {
	private int roundId;
			
	private Vector< Match > matches = new Vector< Match >();
	
	public Round(int RoundId) {
		roundId = RoundId;
	}
	
	public int getRoundId() {
		return roundId;
	}
	
	public int Count() {
		return matches.size();
	}	
	
	public Match items(int index) {
		return matches.elementAt(index);
	}
	
	public void addMatch( Match match ) { 
		matches.add(match);
	}
	
	/**
	 * Sorts ascending by matchDateEx, the same order as Match.compareTo; every match needs that
	 * date set, or the comparison throws NullPointerException.
	 */
	public void sortByDate() {
		Collections.sort (matches, new Comparator<Match>() {
				        public int compare(Match a, Match b) {
				            return a.GetMatchDateEx().compareTo(b.GetMatchDateEx());
				        }
				    });
	}
}
