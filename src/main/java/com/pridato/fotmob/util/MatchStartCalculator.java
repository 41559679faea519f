/*
 * Summarises the live state of a set of league matches and finds the earliest start among those
 * not yet started. Only matches for which MatchNotifier.ShouldNotifyAboutThisMatch returns true
 * are considered. getStateForMatches starts from the flags NO_MATCHES, ALL_FINISHED and
 * NONE_STARTED and lets getStatusForMatches clear them or add SOME_PLAYING. It then fills the
 * next-start fields.
 */
package com.pridato.fotmob.util;

import com.pridato.data.LeagueMatches;
import com.pridato.data.Match;
import com.pridato.fotmob.io.MatchNotifier;

import java.util.Date;
import java.util.EnumSet;
import java.util.Vector;

public class MatchStartCalculator {

	/**
	 * Result of getStateForMatches. nextToStart and nextToStartWithNotification stay null when no
	 * considered match is waiting to start.
	 */
	public static class MatchState {
		public EnumSet<MatchStates> state;
		public Date nextToStart;
		public Match nextToStartWithNotification;
	}
	
	public enum MatchStates
	{
		NONE_STARTED,
		ALL_FINISHED,
		NO_MATCHES,
		SOME_PLAYING
	}
	
	public static MatchState getStateForMatches(Vector<LeagueMatches> leagueMatches)
	{
		if (leagueMatches == null) leagueMatches = new Vector<LeagueMatches>();
		MatchState matchState = new MatchState();
        // Examples: an empty or null list keeps all three flags; one finished match gives
        // ALL_FINISHED and NONE_STARTED; one started, unfinished match gives only SOME_PLAYING.
        matchState.state = EnumSet.of(MatchStates.NO_MATCHES, MatchStates.ALL_FINISHED, MatchStates.NONE_STARTED);

        getStatusForMatches(leagueMatches, matchState.state);
        getDateForFirstStartingMatchNotAlreadyStarted(leagueMatches, matchState);
        return matchState;		 
	 }	
	

	private static void getDateForFirstStartingMatchNotAlreadyStarted(
			Vector<LeagueMatches> leagueMatches,
			MatchState matchState) {
        matchState.nextToStart = null;
        matchState.nextToStartWithNotification = null;
        // This sentinel lies later than any real kickoff, since the deprecated Date constructor
        // adds 1900 to the year. Comparing against it afterwards shows whether any match was
        // found.
        Date endDate = new Date(9999,0,1);
        Date firstStart = endDate;
        Date firstStartNotification = endDate;
        
        
        for (int j = 0; j < leagueMatches.size(); j++)
		{
			for (int i = 0; i < leagueMatches.elementAt(j).Matches.size(); i++)
    		{
    			Match match = leagueMatches.elementAt(j).Matches.elementAt(i);
    			
    			if (MatchNotifier.ShouldNotifyAboutThisMatch(match))
    			{
	    			//Not started yet: track the earliest start date
    				if (match.isStarted() == false)
    				{
						// Both trackers use the same condition, so nextToStartWithNotification
						// ends as the match at nextToStart. Strict before keeps the first match
						// seen when two share the earliest time.
						if (match.GetMatchDateEx().before(firstStart))
							firstStart = match.GetMatchDateEx();
						
						if (match.GetMatchDateEx().before(firstStartNotification))
						{
							firstStartNotification = match.GetMatchDateEx();
							matchState.nextToStartWithNotification = match;
						}
    				}
    			}
    		}
		}
        
        if (firstStart.equals(endDate) == false)
    	    matchState.nextToStart = firstStart;
	}
	
	private static void getStatusForMatches(Vector<LeagueMatches> leagueMatches, EnumSet<MatchStates> state) {        
        // Clears NO_MATCHES, ALL_FINISHED and NONE_STARTED and sets SOME_PLAYING
        // depending on the matches we should notify about
        
        if (leagueMatches == null)
        	return;
        
    	// An empty list returns with all three initial flags intact.
    	if (leagueMatches.size() == 0)
    	{	
    		return; // NO_MATCHES
    	}
		
    	for (int j = 0; j < leagueMatches.size(); j++)
		{
			for (int i = 0; i < leagueMatches.elementAt(j).Matches.size(); i++)
    		{
    			Match match = leagueMatches.elementAt(j).Matches.elementAt(i);
    			
    			if (MatchNotifier.ShouldNotifyAboutThisMatch(match))
    			{
	    			//there is at least one relevant match
	        		state.remove(MatchStates.NO_MATCHES);
	        		
	    			// Not finished or postponed?
	    			if (!match.isFinished() && !match.isPostponed())
	    			{
	                    // Postponed matches count as finished here, so a round holding only
	                    // finished and postponed matches keeps ALL_FINISHED.
	                    state.remove(MatchStates.ALL_FINISHED);
	    			}
	        			
	            	// Playing or...?
	            	if (match.isStarted() && !match.isFinished())
	            	{
	                    // One started, unfinished match is enough to mark SOME_PLAYING and clear
	                    // NONE_STARTED.
	                    state.add(MatchStates.SOME_PLAYING);
	                    state.remove(MatchStates.NONE_STARTED);
	            	}
    			}
    		}
		}
	}
}
