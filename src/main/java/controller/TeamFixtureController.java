/*
 * Builds a team's fixture list from a league's Rounds. The constructor sets up the list view,
 * picks the round the adapter starts at, turns each round's match for the team into
 * InternalMatchDetails through GetDetails and PopulateMatchList, and scrolls to the first future
 * match. Rounds are numbered from 1 in this class, and setAdapterRoundID converts that to the
 * adapter's zero-based index. Tapping a row hands the match to MatchFacts through static fields.
 */
package controller;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pridato.data.Match;
import com.pridato.data.Round;
import com.pridato.data.Rounds;
import com.pridato.data.Team;
import com.pridato.fotmob.data.InternalMatchDetails;
import com.pridato.fotmob.gui.MatchFacts;
import com.pridato.fotmob.gui.adapters.TeamFixtureAdapter;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.tv2api.R;
import com.pridato.util.Logging;

import java.util.Date;
import java.util.Vector;

public class TeamFixtureController  implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TeamFixtureAdapter m_fxAdapter;
	/**
	 * -1 means no round has been chosen; it stays -1 when rounds is null or empty.
	 */
	private int roundID = -1;
	private Activity m_context;
    
	
	public TeamFixtureController(Activity ctx, int leagueId, int teamId, Rounds rounds) {

		int i;
		this.m_context = ctx;
		this.m_fxAdapter = new TeamFixtureAdapter(m_context, teamId);
		ListView list = (ListView) m_context.findViewById(R.id.teamfixture_list_root);
		list.setOnItemClickListener(this);
		list.setFocusableInTouchMode(true);
		list.setFocusable(true);
		list.focusableViewAvailable(list);
	    GuiUtils.setFotMobSelector(list);
		
		if (rounds != null && rounds.getCount() > 0)
		{
		
		// Select the first round that has not started yet
		for(i=1;i<=rounds.getCount();i++)
		{
			// A round qualifies only when its first match has a date after now. For example, if
			// round 1 is played and round 2 starts tomorrow, roundID becomes 2 and the adapter
			// receives 1.
			if (rounds.getRound(i) != null && 
				rounds.getRound(i).Count() > 0 && 
				rounds.getRound(i).items(0).GetMatchDateEx() != null &&
				rounds.getRound(i).items(0).GetMatchDateEx().after(new Date()))
		    {
		    	roundID = i;
		    	setAdapterRoundID(roundID);
		    	break;
		    }
		}
		// When no round's first match lies in the future, round 1 is used.
		if (roundID == -1)
		{
			roundID = 1;
			setAdapterRoundID(roundID);
		}
		}
        	
    	// This also runs when rounds is null; GetDetails then returns an empty vector, never null.
    	Vector<InternalMatchDetails> matchList = GetDetails(teamId, rounds);
    	m_fxAdapter.SetMatches(matchList);
    	list.setAdapter(m_fxAdapter);
    	list.requestFocus();
    	// Scroll to the first upcoming match
    	int index = -1;
    	// Entries follow round order, so the first dated match after now is the next fixture.
    	for(i=0;i<matchList.size();i++)
    	{
    		if (matchList.elementAt(i).MatchDate != null && 
    			matchList.elementAt(i).MatchDate.after(new Date()))
    		{
    			index = i;
    			break;
    		}
    	}
    	// The row is placed 40 pixels below the list's top. With no future match the scroll
    	// position is left alone.
    	if (index != -1)
    		list.setSelectionFromTop(index, 40);        	
    }
	/**
	 * Returns the first matching Team, home or away, scanning rounds 1 to getCount in order.
	 * Returns null when the team appears in no round.
	 */
	private Team getTeam(int mTeamid, Rounds rounds)
	{
		for(int i=1;i<=rounds.getCount();i++)
		{
			Round thisRound = rounds.getRound(i);
			if (thisRound != null)
			{
				for(int j=0;j<thisRound.Count();j++)
				{
					if (thisRound.items(j).HomeTeam.getID() == mTeamid)
						return thisRound.items(j).HomeTeam;
					if (thisRound.items(j).AwayTeam.getID() == mTeamid)
						return thisRound.items(j).AwayTeam;
				}
			}
		}		
		return null;
	}
    public Vector<InternalMatchDetails> GetDetails(int TeamID, Rounds rounds)
    {
		Vector<InternalMatchDetails> mt = new Vector<InternalMatchDetails>();
    	try
    	{
			// Round 1 and its first match must exist. Otherwise, or if anything below throws, an
			// empty list is returned.
			if (rounds == null || rounds.getRound(1) == null || rounds.getRound(1).items(0) == null)
			{
				return mt;
			}
			
			Team t = getTeam(TeamID, rounds);
			if (t != null)
				m_context.setTitle(t.getName());
			
			return PopulateMatchList(TeamID, rounds);	    	
			
		}
    	catch(Exception e )
    	{
    		Logging.Error("Error parsing fixtures", e);
    		return mt;
    	}
    }
	
	/**
	 * Returns the position of the team's first match in the round, or -1 for a null round or no
	 * match. At most one match per round is therefore reported.
	 */
	public int GetRoundIndexOfTeam(Round thisRound, int TeamID) 
	{
		if (thisRound != null)
		{
			if (Logging.Enabled)
				Log.d("FotMob", "Round count: " + thisRound.Count());
			for (int i = 0; i < thisRound.Count(); i++) 
			{
				if (thisRound.items(i).HomeTeam.getID() == TeamID
						|| thisRound.items(i).AwayTeam.getID() == TeamID) {
					return i;
				}
			}
			return -1;
		} else
			return -1;
	}


	
	private Vector<InternalMatchDetails> PopulateMatchList(int TeamID, Rounds rounds) 
	{
		Vector<InternalMatchDetails> matchDetailsList = new Vector<InternalMatchDetails>();
		matchDetailsList.clear();
		for (int i = 1; i <= rounds.getCount(); i++) 
		{
			Round thisRound = rounds.getRound(i);
			int index = GetRoundIndexOfTeam(thisRound, TeamID);
			if (index != -1) {
				String teamDesc;
				String score;
				Boolean bWonOrDraw;
				Boolean homeGame = (thisRound.items(index).HomeTeam.getID() == TeamID);
				if (homeGame) {
					teamDesc = "("
							+ m_context.getString(R.string.home_abbreviation)
							+ ")"	+ thisRound.items(index).AwayTeam.getName();
				} else {
					teamDesc = "("
							+ m_context.getString(R.string.away_abbreviation)
							+ ")" + thisRound.items(index).HomeTeam.getName();
				}
				score = thisRound.items(index).getHomeScore() + "-" +
						thisRound.items(index).getAwayScore();
				// A match counts as lost only once it has started and the team trails. A home side
				// at 1-2 or an away side at 2-1 gets Lost true. Draws, wins and unstarted matches
				// get false.
				if (thisRound.items(index).isStarted()) 
				{
					if ((homeGame && (thisRound.items(index).getHomeScore() < thisRound.items(
							index).getAwayScore()))
							|| (!homeGame && (thisRound.items(index).getHomeScore() > thisRound.items(
									index).getAwayScore())))
						bWonOrDraw = false;
					else
						bWonOrDraw = true;
				} else
					bWonOrDraw = true;
				InternalMatchDetails details = new InternalMatchDetails();
				Match m = thisRound.items(index);
				details.HomeTeam = m.HomeTeam;
				details.TeamDesc = teamDesc;
				details.Postponed = m.isPostponed();
				details.AwayTeam = m.AwayTeam;
				details.MatchDate = m.GetMatchDateEx();
				details.Id = m.getMatchFactsId();
				details.Lost = !bWonOrDraw;
				details.Started = m.isStarted();
				details.Score = score;
				details.HomeScore = m.getHomeScore();
				details.AwayScore = m.getAwayScore();
				matchDetailsList.add(details);
			}
		}
		return matchDetailsList;
	}


	public void setAdapterRoundID(int roundID)
	{
		m_fxAdapter.setRound(roundID - 1);
	}
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(android.widget.AdapterView< ? > arg0, android.view.View arg1, int arg2, long arg3)
	{	
		
		ListView list = (ListView) m_context.findViewById(R.id.teamfixture_list_root);
		list.setOnKeyListener(null);
		// The tapped position indexes the adapter's matches vector directly.
		InternalMatchDetails m = m_fxAdapter.matches.elementAt(arg2);
		// MatchFacts reads its id, caption and mode from static fields, so they are set before the
		// activity starts.
		MatchFacts.matchID = m.Id;
		MatchFacts.caption = m.HomeTeam + " - " + m.AwayTeam;
		Intent i = new Intent(m_context, MatchFacts.class);
		MatchFacts.simpleMatch = false;
		m_context.startActivityForResult(i,1);				
	}
}
