/*
 * League records with name, country and id data, plus two comparators for sorting lists of them.
 * The FAVORITE constants mark the synthetic starred entries that LeagueGroup and
 * LeagueMatchesSorter create.
 */
package com.pridato.data;

import java.util.Comparator;
import java.util.Vector;

public class League {

	public String Name;
	public String CountryName;
	public int Id;
	/**
	 * Private so that reads go through getCountryCode, which turns null into "" and keeps the
	 * comparators free of null checks.
	 */
	private String CountryCode;
	public int LeagueType;
	
	public int ParentId;	
	
	public boolean SimpleLeague;
	public final static String FAVORITE_COUNTRY_CODE = "AAA";
	public final static int FAVORITE_LEAGUE_ID = -99;
	
	public League(){
	
	}
	
	public League(String leagueName){
		 Name = leagueName;
	}
	 
 
	/**
	 * Orders by Name only and throws NullPointerException if either Name is null; League does not
	 * implement Comparable.
	 */
	public int compareTo(League another){
		return Name.compareTo(another.Name);
	}

	public void setCountryCode(String countryCode) {
		 this.CountryCode = countryCode;
		
	}
	
	public String getCountryCode(){
		return CountryCode == null ? "" : CountryCode;
	}
	
	public static class LeagueCountryAndNameComparator implements Comparator<League> {
		
		private Vector<Integer> favLeagues = null;
		
		public LeagueCountryAndNameComparator(Vector<Integer> vIntegers) {
			favLeagues = vIntegers;
		}

		@Override
		public int compare(League object1, League object2) {
			// A league in favLeagues sorts before one that is not, whatever the country. When both
			// or neither are favourites, country code and then name decide.
			if (favLeagues != null) {
				if (favLeagues.contains(new Integer(object1.Id)) && favLeagues.contains(new Integer(object2.Id)) == false)
					return -1;
				if (favLeagues.contains(new Integer(object1.Id)) == false && favLeagues.contains(new Integer(object2.Id)))
					return 1;				
			}
			int result = object1.getCountryCode().compareTo(object2.getCountryCode());
			if (result == 0)
				result = object1.Name.compareTo(object2.Name);
			return result;
		}
		
	}
	
	public static class LeagueCountryAndIdComparator implements Comparator<League> {

		/**
		 * Ties on country code are broken by ascending Id.
		 */
		public int compare(League object1, League object2) {
			int result = object1.getCountryCode().compareTo(object2.getCountryCode());
			if (result == 0) 
				return object1.Id < object2.Id ? -1 : object1.Id > object2.Id ? 1 : 0;
			return result;
		}
	}
}
