/*
 * Reorders per-league match lists. FilterLeagues drops excluded leagues, lifts prioritized and
 * favourite leagues to the top in input order, and prepends a synthetic entry holding every match
 * of a favourite team. sortLeagues moves leagues that have any match with a liveVideoProgId ahead
 * of the rest, keeping relative order in both parts. SortByPriority compares sortPriority values.
 */
package com.pridato.data;

import com.pridato.util.Logging;

import java.util.Comparator;
import java.util.HashSet;
import java.util.Vector;

public class LeagueMatchesSorter {
	public static Vector<LeagueMatches> FilterLeagues(Vector<LeagueMatches> leagues, HashSet<Integer> leaguesToExclude,
		        HashSet<Integer> favourites, HashSet<Integer> favoriteTeams, int prioritizedLeague, String favGroupName){		

		Vector<LeagueMatches> resultList = new Vector<LeagueMatches>();
		// Count of promoted leagues so far, which is also the next insert index, so promoted
		// leagues stay in input order at the front.
		int favTop = 0;
		
		LeagueMatches fav = new LeagueMatches();
		
		fav.league = new League();
		fav.league.Id = League.FAVORITE_LEAGUE_ID;
		fav.league.Name = favGroupName;
		fav.league.setCountryCode(League.FAVORITE_COUNTRY_CODE);

		for (int i = 0; i < leagues.size(); i++) {
			
			LeagueMatches lm = leagues.elementAt(i);
			
			// Runs before the exclusion check, so favourite-team matches are collected even from
			// excluded leagues.
			AddFavouriteTeams(fav, lm, favoriteTeams);
			
			// The prioritized league, matched by its own id or by its parent id, bypasses
			// exclusion.
			if(prioritizedLeague == lm.league.Id || prioritizedLeague == lm.league.ParentId) {
				favTop = AddFilteredLeague(lm, resultList, favourites, prioritizedLeague, favTop);
			}else {
				// Filter away any league that is selected to be excluded		
				if (leaguesToExclude.contains(lm.league.Id) == false && leaguesToExclude.contains(lm.league.ParentId) == false) {
					favTop = AddFilteredLeague(lm, resultList, favourites, prioritizedLeague, favTop);
				}
			}
		}
		
		// The favourites entry goes above the promoted leagues and only when non-empty. Its
		// matches are the same objects that stay in their own leagues.
		if (fav.Matches.size() > 0) 
			resultList.insertElementAt(fav, 0);
		
		return resultList;
	}
	
	private static void AddFavouriteTeams(LeagueMatches fav, LeagueMatches leagueMatches, HashSet<Integer> favoriteTeams) {		
		for (int k=0; k < leagueMatches.Matches.size(); k++) {
			Match m = leagueMatches.Matches.elementAt(k);
			if (favoriteTeams.contains(m.HomeTeam.ID) || favoriteTeams.contains(m.AwayTeam.ID)) {
				fav.Matches.add(m);
			}
		}	
	}

	private static int AddFilteredLeague(LeagueMatches lm, Vector<LeagueMatches> resultList, HashSet<Integer> favs, int prioritizedLeague, int favTop)
	{
		// Example: input A (favourite), B, C (favourite) places A at 0, appends B, then puts C at
		// 1, giving A, C, B.
		if (prioritizedLeague == lm.league.Id || prioritizedLeague == lm.league.ParentId || favs.contains(lm.league.Id)
				|| favs.contains(lm.league.ParentId))
		{
			resultList.insertElementAt(lm, favTop);
			favTop++;
		}
		else
		{
			// No prioritized league so just add the league
			resultList.add(lm);
		}
		
		return favTop;
	}
		public static Vector<LeagueMatches> sortLeagues(Vector<LeagueMatches> leagues) {
		        
				Vector<LeagueMatches> resultList = new Vector<LeagueMatches>();


		        HashSet<Integer> videoLeagues = new HashSet<Integer>();
		        
				for (int i = 0; i < leagues.size(); i++) {
					
					LeagueMatches lm = leagues.elementAt(i);
					
					//Loop on games in league to identify videoleague
					for(Match m : lm.Matches){
						if (m.liveVideoProgId != null && !videoLeagues.contains(new Integer(lm.league.Id)) ){
							videoLeagues.add(new Integer(lm.league.Id)) ;
						}
					}				
	
		        }
				
				// Same stable split as favTop: video leagues fill the front in input order.
				int insertPosition = 0;
				for(LeagueMatches lm : leagues){
					if(videoLeagues.contains(new Integer(lm.league.Id))){
						Logging.Info("League is a videoleague  "+ lm.league.Id);
						resultList.insertElementAt(lm, insertPosition);
						insertPosition++;
					}else{
						Logging.Info("No videoleague  "+ lm.league.Id);
						resultList.add(lm);
					}
				}
				Logging.Info("Leagues with video ="+ insertPosition);

				
				return resultList;
		}
		  public static class SortByPriority implements Comparator<LeagueMatches> {
			    int multiplier = 1;

			    public SortByPriority() {
			    }


			    public SortByPriority(boolean descending) {
			        if (descending) multiplier = -1;
			    }
			    @Override
			    public int compare(LeagueMatches obj1, LeagueMatches obj2) {
			        // A multiplier of -1 negates the result, giving descending order.
			        return Integer.valueOf(obj1.sortPriority).compareTo(obj2.sortPriority) * multiplier;
			    }
			}
}
