package com.pridato.fotmob.util;

import com.pridato.fotmob.data.Match;

import java.util.Comparator;

/**
 * Orders matches by their corrected date (GetMatchDateEx); matches without one go last.
 */
public class MatchComparator implements Comparator<Match> {
	public int compare(Match a, Match b) {
		if (a.GetMatchDateEx() == null || b.GetMatchDateEx() == null)
			return (a.GetMatchDateEx() == null ? 1 : 0) - (b.GetMatchDateEx() == null ? 1 : 0);
		return a.GetMatchDateEx().compareTo(b.GetMatchDateEx());
	}
}
