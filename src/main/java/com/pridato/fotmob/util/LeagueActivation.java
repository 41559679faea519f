/*
 * Loads a league's cached data from ScoreDB on a background thread and parses each stored message
 * in turn: teams, fixtures, match-date corrections, results, table, league filter and top scorers.
 * Progress goes to the ILeagueActivation callback as percentages and ends in OnFinished. When the
 * cache is missing or unusable, it calls OnShouldUpdate and stops, and any other exception ends in
 * OnLAError. Before the table is parsed, results of matches held in CurrentData's extra matches
 * are copied onto the matching round matches.
 */
package com.pridato.fotmob.util;

import android.content.Context;
import android.util.Log;

import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.data.Match;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.tv2api.R;

import java.util.Date;
import java.util.Vector;

public class LeagueActivation implements Runnable {
	private int m_SeasonID;
	private int m_LeagueID;
	private ILeagueActivation m_Callback;
	private Context m_context;
	
	public LeagueActivation(Context context, int SeasonID, int LeagueID, String Description, ILeagueActivation Callback) {
		m_SeasonID = SeasonID;
		m_LeagueID = LeagueID;
		m_Callback = Callback;
		m_context = context;
		
		// The worker starts as the last constructor step, after all fields are assigned, so run
		// always sees them set. Every callback therefore arrives on this worker thread, not on the
		// caller's.
		Thread t = new Thread(this);
		t.start();
	}

	
	public void run()
	{
		try {
			String data;
			WebMessageParser wp;
			// An empty string from ScoreDB means nothing is cached for that item, and each step
			// below skips parsing in that case.
			ScoreDB sdb = ScoreDB.getDB();
			
			m_Callback.OnProgress(m_context.getString(R.string.processing_teams) + "...", 10);
			data = sdb.get_league_teams(m_SeasonID, m_LeagueID);
			// Missing team data is tolerated, but team data that fails to parse triggers
			// OnShouldUpdate and ends the run before any progress past 10.
			if (data.equals("") == false)
			{
				try
				{
					wp = new WebMessageParser();
					wp.ParseTeamListMessage(data);
				}
				catch(Exception e)
				{
					//cached team data could not be parsed, request an update
					m_Callback.OnShouldUpdate(m_SeasonID, m_LeagueID);
					return;
				}
			}
			m_Callback.OnProgress(m_context.getString(R.string.processing_rounds) + "...", 20);
			
			data = sdb.get_league_fixtures(m_SeasonID, m_LeagueID);
			// Fixtures are the one required item: with none cached, the else branch asks for an
			// update and parses nothing else.
			if (data.equals("") == false)
			{
				wp = new WebMessageParser("");
				wp.ParseRoundSetup(data);
				
				m_Callback.OnProgress(m_context.getString(R.string.processing_rounds) + "...", 50);
				data = sdb.get_league_match_date_corrections(m_SeasonID, m_LeagueID);
				if (data.equals("") == false)
				{
					wp = new WebMessageParser("");
					wp.ParseMatchDate(data);
				}
				
				//check cache...
				if (sdb.getAutoUpdateLeagueData()) //Only do this refresh-stuff if automatic refresh is on
				{
					m_Callback.OnProgress(m_context.getString(R.string.checking_cache) + "...", 52);
					String lastUpdate = sdb.get_league_last_updated(m_SeasonID, m_LeagueID);
					// No recorded update time counts as stale.
					if (lastUpdate.equals(""))
					{
						m_Callback.OnShouldUpdate(m_SeasonID, m_LeagueID);
						return;
					}
					
					// If any matches fall between the last update and now, the cache is stale
					Log.d("LeagueActivation","LastUpdate: " + lastUpdate + ", endDate=Now");
					SimpleDate startDate = SimpleDate.ToDate(DateUtils.strToDate(lastUpdate));
					SimpleDate endDate = SimpleDate.ToDate(new Date());
					
					// A null round collection is also treated as stale, and so is any match found
					// in the range.
					if ((CurrentData.roundCol == null) || CurrentData.roundCol.MatchesBetweenDates(startDate, endDate))
					{
						m_Callback.OnShouldUpdate(m_SeasonID, m_LeagueID);
						Log.d("LeagueActivation","Should update!");
						return;
					}
				}
				m_Callback.OnProgress(m_context.getString(R.string.processing_results) + "...", 75);
				data = sdb.get_league_match_results(m_SeasonID, m_LeagueID);
				if (data.equals("") == false)
				{
					wp = new WebMessageParser("");
					wp.ParseMatchResults(data);
				}
				
				// Each extra match overwrites the scores and the started, live and finished state
				// of the round match with the same ID. Extra matches with no such round match are
				// skipped.
				Vector<Match> matches = CurrentData.getExtraMatches();
				
				//If already selected Extra League - Copy result info to round match...
				if (matches != null) 
				{
					for (int i = 0; i < matches.size(); i++)
					{
						Match extraMatch = matches.elementAt(i);
						Match currMatch = CurrentData.roundCol.getMatchByMatchID(extraMatch.getId());
						if (currMatch != null)
						{
							currMatch.setHomeScore(extraMatch.getHomeScore());
							currMatch.setAwayScore(extraMatch.getAwayScore());
							currMatch.Started = extraMatch.Started;
							currMatch.LiveUpdate = extraMatch.LiveUpdate;
							currMatch.setFinished(extraMatch.getFinished());
						}
						
					
					}
				}
				
				m_Callback.OnProgress(m_context.getString(R.string.processing_table) + "...", 85);
				data = sdb.get_league_table(m_SeasonID, m_LeagueID);
				if (data.equals("") == false)
				{
					wp = new WebMessageParser("");
					wp.ParseCurrentTable(data);
				}
				m_Callback.OnProgress(m_context.getString(R.string.processing_table) + "...", 89);
				// This is cleared before the filter is read, so when no filter is cached the
				// league ends up with no sub-leagues rather than ones left from earlier data.
				CurrentData.current_league.subLeagues = null;
				
				data = sdb.get_league_filter(m_SeasonID, m_LeagueID);
				if (data.equals("") == false)
				{
					wp = new WebMessageParser("");
					wp.ParseLeagueFilter(data);
				}
				
				m_Callback.OnProgress(m_context.getString(R.string.processing_top_scores) + "...", 90);
				data = sdb.get_league_top_scorer(m_SeasonID, m_LeagueID);
				if (data.equals("") == false)
				{
					wp = new WebMessageParser("");
					wp.ParseTopScorer(data);
				}
				
				
				// Progress steps run 10, 20, 50, 52 (only with auto-update on), 75, 85, 89, 90 and
				// 100.
				m_Callback.OnProgress(m_context.getString(R.string.finished_processing) + "!", 100);
				m_Callback.OnFinished();
			}
			else
			{
				m_Callback.OnShouldUpdate(m_SeasonID, m_LeagueID);
			}
		}
		catch(Exception e)
		{
			// Any other failure, including one in the parsers after the team step, is logged to
			// CurrentData and reported through OnLAError with the exception message. OnFinished is
			// not called in that case.
			CurrentData.LogError("ActivateCurrentLeague() " + e.getMessage());
			m_Callback.OnLAError(e.getMessage());
			e.printStackTrace();
		}
	}
	

}
