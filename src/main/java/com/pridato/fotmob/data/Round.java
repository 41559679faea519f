/*
 * Parses one round's fixtures from a delimited string into Match objects and serves them by index.
 * The two constructors read different formats: comma-separated "id:home:away[:date]" entries
 * resolved against CurrentData, or "*"-separated "home,away[,h,a,x]" entries with optional scores.
 * getFmtRoundData writes the first format back out from the stored matches.
 */
package com.pridato.fotmob.data;

import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmob.util.DateUtils;
import com.pridato.fotmob.util.MatchComparator;
import com.pridato.fotmob.util.SimpleDate;
import com.pridato.fotmob.util.StringTokenizer;

import java.util.Collections;
import java.util.Date;
import java.util.Vector;

public class Round {
    private Vector<Match> matches;

    /**
     * Needs CurrentData.current_league and CurrentData.currentTeamCollection to be set. Teams come
     * from the collection, and dates use the league's start year and month plus the ScoreDB
     * timezone. An empty entry ends parsing and drops anything after it. A non-numeric id throws
     * NumberFormatException out of the constructor. For example, "7:3:4:d,8:5:6" yields matches 7
     * and 8, the second parsed with an empty date string.
     */
    public Round(int roundID, String roundData)
    {
        StringTokenizer stMatches = new StringTokenizer(roundData,",");
        matches = new Vector<Match>();
        int count = 0;
        int timezone = ScoreDB.getDB().getTimezone();
        while(stMatches.hasMoreTokens())
        {
            String MatchData = stMatches.nextToken();
            if (MatchData.equals(""))
                break;
            StringTokenizer stMatch = new StringTokenizer(MatchData,":");
            int matchID = Integer.parseInt(stMatch.nextToken());
            int homeTeamID = Integer.parseInt(stMatch.nextToken());
            int awayTeamID = Integer.parseInt(stMatch.nextToken());
            String matchDateStr = new String("");
            if(stMatch.hasMoreTokens())
                matchDateStr = stMatch.nextToken();
            //Match Date
            SimpleDate matchDate = SimpleDate.ToDate(matchDateStr, CurrentData.current_league.StartYear, CurrentData.current_league.StartMonth, timezone);
            //Match Date extra
            Date matchDateEx = DateUtils.ToDate(matchDateStr, CurrentData.current_league.StartYear, CurrentData.current_league.StartMonth);
            TeamCollection teamCol = CurrentData.currentTeamCollection;
            Match match = new Match(matchID, teamCol.getTeamByID(homeTeamID), teamCol.getTeamByID(awayTeamID));
            // Either date parser may return null, e.g. for an empty date string; the corresponding
            // field is then left unset.
            if(matchDate != null)
                match.SetMatchDate(matchDate);
            if (matchDateEx != null)
                match.SetMatchDateEx(matchDateEx);
            matches.add(match);
            count++;
        }
    }

    /**
     * Each entry's teams come from a new, empty TeamCollection, and no match id is set, so each id
     * stays 0. Scores are stored only when both are present; e.g. "3,4,2,1" stores 2-1, while
     * "3,4" leaves both scores at 0. A fifth token is parsed and discarded, so a non-numeric one
     * still throws.
     */
    public Round(String roundData) {
        StringTokenizer stMatches = new StringTokenizer(roundData, "*");
        matches = new Vector<Match>();
        while (stMatches.hasMoreTokens()) {
            String MatchData = stMatches.nextToken();
            if (MatchData.equals(""))
                break;
            StringTokenizer stMatch = new StringTokenizer(MatchData, ",");
            int homeTeamID = Integer.parseInt(stMatch.nextToken());
            int awayTeamID = Integer.parseInt(stMatch.nextToken());
            int hScore = -1;
            int aScore = -1;
            if (stMatch.hasMoreTokens())
                hScore = Integer.parseInt(stMatch.nextToken());
            if (stMatch.hasMoreTokens())
                aScore = Integer.parseInt(stMatch.nextToken());
            if (stMatch.hasMoreTokens())
                Integer.parseInt(stMatch.nextToken());

            TeamCollection teamCol = new TeamCollection();
            Match match = new Match(teamCol.getTeamByID(homeTeamID), teamCol.getTeamByID(awayTeamID));

            if (hScore != -1 && aScore != -1) {
                match.setHomeScore(hScore);
                match.setAwayScore(aScore);
            }
            matches.add(match);
        }
    }
    /**
     * Joins every fixture with commas and then strips the trailing comma. With no matches, data is
     * "" and substring(0, -1) throws StringIndexOutOfBoundsException.
     */
    public String getFmtRoundData(int index)
    {
        String data = "";
        for(int i = 0; i < this.Count(); i++)
            data += items(i).getFmtMatchFixture() + ",";
        return data.substring(0,data.length() - 1);
    }
    public int Count()
    {
        return matches.size();
    }

    public Match items(int index)
    {
        return matches.elementAt(index);
    }

    /**
     * Reorders the stored vector in place, so later items(i) calls reflect the new order.
     */
    public void SortByDate() {
        Collections.sort(matches, new MatchComparator());
    }
}
