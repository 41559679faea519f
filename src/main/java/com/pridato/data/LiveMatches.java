package com.pridato.data;

import java.util.Vector;

public class LiveMatches {
	public Vector<LeagueMatches> leagueMatches = new Vector<LeagueMatches>();
	
	/**
	 * Returns the first league with the given Id, or null if none matches.
	 */
	public LeagueMatches getById(int id) {
		for(int i=0; i<leagueMatches.size(); i++) {
			if( leagueMatches.elementAt(i).league.Id == id )
				return leagueMatches.elementAt(i);
		}
		
		return null;
	}
}
