/*
 * Compares two snapshots of live matches grouped by league and collects the matches whose state
 * changed into the public updated vector. Each collected match is tagged with a Match.LU_* reason
 * in its LiveUpdate field. Compare clears updated, then visits each league of the new snapshot.
 * CompareLeague looks up that league by Id in both snapshots and pairs matches by their string Id.
 * Only matches present in both snapshots reach CompareMatch, so new leagues and new matches are
 * never reported. Because updated is reused and cleared on every Compare, its contents describe
 * only the latest comparison.
 */
package com.pridato.data;

import android.util.Log;

import java.util.Vector;

public class LiveMatchComparator {
	/**
	 * Holds the very Match objects of the new snapshot, not copies, with their LiveUpdate field
	 * already set.
	 */
	public Vector<Match> updated = new Vector<Match>(); 
	
	public void Compare(Vector<LeagueMatches> oldlivematches, Vector<LeagueMatches> newlivematches) {
		updated.clear();
		
		// Leagues that exist only in the old snapshot are never visited, because the loop runs
		// over the new list.
		for(int i=0;i<newlivematches.size();i++) {
			int nLeagueId = newlivematches.elementAt(i).league.Id;
			CompareLeague(nLeagueId, oldlivematches, newlivematches);
		}		
	}
	
	private void CompareLeague(int leagueId, Vector<LeagueMatches> leaguematchesOld, Vector<LeagueMatches> leaguematchesNew ) {		
		LeagueMatches oldleague = GetLeagueById(leaguematchesOld, leagueId);
	
   		if( oldleague!=null )
		{
    		LeagueMatches newleague = GetLeagueById(leaguematchesNew, leagueId);
    		
    		if( newleague != null )
    		{
    			for(int i=0;i<newleague.Matches.size();i++)	{
    				Match newmatch = newleague.Matches.elementAt(i);
    				Match oldmatch = getMatchWithId(newmatch.Id, oldleague);
    				if( oldmatch != null )
    					CompareMatch(oldmatch, newmatch);
    			}
    		}	
		}
	}
	
	
	/**
	 * Linear search that returns the first league with a matching Id, or null if there is none;
	 * with duplicate Ids, later entries are ignored.
	 */
	private LeagueMatches GetLeagueById(Vector<LeagueMatches> matches, int leagueId) {
		for(int i=0;i<matches.size();i++) {
			if( matches.elementAt(i).league.Id == leagueId )
				return matches.elementAt(i);
		}
		
		return null;
	}
	
	private void CompareMatch(Match oldmatch, Match newmatch) {
		
		// A match that reads as NotStarted now is never reported, even if the old snapshot had it
		// running.
		if( newmatch.StatusOfMatch == Match.MatchStatus.NotStarted )
			return;
		
		// A transition to a finished status takes precedence over any score change in the same
		// update.
		if( !oldmatch.isFinished() && newmatch.isFinished() )
		{
			AddUpdatedMatch(newmatch, Match.LU_FINISHED);
		}
		else if( !oldmatch.isStarted() && newmatch.isStarted() )
		{
			// On the start transition the current score picks the reason: 0-0 gives LU_STARTED,
			// 1-1 gives LU_SCORE_CHANGED, 0-1 gives LU_AWAY_TEAM and 1-0 gives LU_HOME_TEAM.
			if( newmatch.getHomeScore()<=0 && newmatch.getAwayScore()<=0 )
				AddUpdatedMatch(newmatch, Match.LU_STARTED);
			else if( newmatch.getHomeScore()>0 && newmatch.getAwayScore()>0 )
				AddUpdatedMatch(newmatch, Match.LU_SCORE_CHANGED);
			else if( newmatch.getHomeScore()==0 )
				AddUpdatedMatch(newmatch, Match.LU_AWAY_TEAM);
			else
				AddUpdatedMatch(newmatch, Match.LU_HOME_TEAM);
		}
		else if( oldmatch.getHomeScore()==newmatch.getHomeScore() && oldmatch.getAwayScore()==newmatch.getAwayScore() )
		{
			// Score unchanged, nothing to report
		}
		else if( newmatch.getHomeScore()==0 && newmatch.getAwayScore()==0 ) {
			// A score falling back to 0-0 is only logged and never added to updated.
			Log.d("FotMob", "LiveMatchComparator.CompareMatch - new score is 0-0 and the old score was <> 0-0!?!?");
		}
		else if( oldmatch.getHomeScore()!=newmatch.getHomeScore() && oldmatch.getAwayScore()!=newmatch.getAwayScore() )
			AddUpdatedMatch(newmatch, Match.LU_SCORE_CHANGED);
		else if( oldmatch.getHomeScore()!=newmatch.getHomeScore() )
			AddUpdatedMatch(newmatch, Match.LU_HOME_TEAM);
		else if( oldmatch.getAwayScore()!=newmatch.getAwayScore() )
			AddUpdatedMatch(newmatch, Match.LU_AWAY_TEAM);
		

	}
	
	/**
	 * Mutates the passed match, so the reason stays on that object after the comparison.
	 */
	private void AddUpdatedMatch(Match m, final int reason) {
		m.LiveUpdate = reason;
		updated.add(m);
	}
	
	/**
	 * Matches by String.equals on the Id, so ids must agree exactly between snapshots.
	 */
	private Match getMatchWithId(String id, LeagueMatches league) {
		for( int i=0; i<league.Matches.size(); i++) {
			if( league.Matches.elementAt(i).Id.equals(id) )
				return league.Matches.elementAt(i);
		}
		
		return null;
	}

	public void Compare(LiveMatches oldlivematches, LiveMatches newlivematches) {
		Compare(oldlivematches.leagueMatches, newlivematches.leagueMatches);
		
	}
}
