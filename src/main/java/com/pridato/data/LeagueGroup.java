/*
 * Buckets leagues into display groups, keyed either by country code or by country name. Groups
 * keep the order in which their first league appears, and leagues keep input order within each
 * group. A separate step can prepend a "Starred" group of favourite leagues.
 */
package com.pridato.data;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

public class LeagueGroup {
	public String GroupName;
	public Vector<League> leagues;
	public String countryCode;
	
	public LeagueGroup(String group){
		countryCode = "";
		GroupName = group;
		leagues = new Vector<League>();
	}
	
	public static Vector<LeagueGroup> GroupLeaguesByCountryCode(Vector<League> li){		
		Vector<LeagueGroup> ll = new Vector<LeagueGroup>();
		HashMap<String, LeagueGroup> groups = new HashMap<String, LeagueGroup>();
		
		for (int i=0;i<li.size();i++){
			League l = li.elementAt(i);
			LeagueGroup lg;
			String ccode = l.getCountryCode();
			if(ccode==null) ccode=""; 
						
			lg = groups.get(ccode);
			
			if (lg == null){
				// The group name comes from the first league seen with that code; later leagues
				// with the same code but another CountryName still join it.
				lg = new LeagueGroup(l.CountryName);
				lg.countryCode = l.getCountryCode(); 
				// The "SELECTED" group is moved to the front when created, and later groups are
				// appended behind it.
				if (lg.countryCode.equals("SELECTED"))
					ll.insertElementAt(lg, 0);
				else
					ll.add(lg);
				groups.put(lg.countryCode, lg);		
			}
			lg.leagues.add(l);				
		}
		
		return ll;		
	}
	
	public static void AddFavoriteGroupIfFavoritesExist(Vector<LeagueGroup> ll, HashSet<Integer> _favLeagues) {
		LeagueGroup lg = new LeagueGroup("Starred");
		lg.countryCode = League.FAVORITE_COUNTRY_CODE;
		
		// A null set leaves the list untouched.
		if (_favLeagues == null) return;
		
		HashSet<Integer> addedToFavs = new HashSet<Integer>();
		
		for (int i=0;i<ll.size();i++){
			LeagueGroup group = ll.elementAt(i);
			for (int j=0; j < group.leagues.size(); j++) {
				Integer leagueId = group.leagues.elementAt(j).Id;
				// Each favourite league is added once, in order of first appearance, even if it
				// occurs in several groups.
				if (_favLeagues.contains(leagueId) && addedToFavs.contains(leagueId) == false) {
					lg.leagues.add(group.leagues.elementAt(j));
					addedToFavs.add(new Integer(leagueId));
				}
			}
		}
		// The starred group is inserted only when at least one favourite was found.
		if (lg.leagues.size() > 0)
			ll.insertElementAt(lg, 0); 	
	}
	
	public static Vector<LeagueGroup> GroupLeaguesByCountryName(Vector<League> li) {

		Vector<LeagueGroup> ll = new Vector<LeagueGroup>();
		HashMap<String, LeagueGroup> groups = new HashMap<String, LeagueGroup>();

		for (int i=0;i<li.size();i++){
			League l = li.elementAt(i);
			LeagueGroup lg;

			// Keyed by CountryName; HashMap accepts a null key, so all leagues with no country
			// name share one group.
			lg = groups.get(l.CountryName);

			if (lg == null){
				lg = new LeagueGroup(l.CountryName);		
				lg.countryCode = "";
				ll.add(lg);
				groups.put(l.CountryName, lg);		
			}
			lg.leagues.add(l);				
		}

		return ll;

	}
}
