/*
 * Wraps a vector of rounds, sharing the caller's vector instead of copying it, and offers lookups
 * and updates across all of their matches. Every search walks the rounds in order and then each
 * round's matches in order. setMatchScore parses "#"-separated score records and writes them into
 * matches with the same id. MatchesBetweenDates and getMatchesForTeam read through the same nested
 * traversal.
 */
package com.pridato.fotmob.data;

import com.pridato.fotmob.util.SimpleDate;
import com.pridato.fotmob.util.StringTokenizer;

import java.util.Date;
import java.util.Vector;

public class RoundCollection {
    private Vector<Round> rounds;

    public RoundCollection(Vector<Round> initRounds) {
        rounds = initRounds;
    }

    public int Count() {
        return rounds.size();
    }

    public Round items(int index) {
        return rounds.elementAt(index);
    }

    /**
     * Returns the first match with this id in round-then-match order, or null when none has it.
     */
    public Match getMatchByMatchID(int matchID) {
        for (int i = 0; i < Count(); i++) {
            for (int j = 0; j < items(i).Count(); j++) {
                if (items(i).items(j).getId() == matchID)
                    return items(i).items(j);
            }
        }

        return null;
    }

    /**
     * Updates only the Date form; the SimpleDate used by compareTo and getFmtMatchFixture is
     * unchanged. An unknown id is ignored.
     */
    public void setMatchDate(int matchID, Date matchDate) {
        Match tmpMatch = getMatchByMatchID(matchID);
        if (tmpMatch != null)
            tmpMatch.SetMatchDateEx(matchDate);
    }


    public void setLiveMatchScore(String lmData) {
    }

    /**
     * Sorts the matches within each round; the order of the rounds themselves does not change.
     */
    public void SortByDate() {
        for (int i = 0; i < Count(); i++) {
            items(i).SortByDate();
        }
    }

    /**
     * Looks only at each round's first match: the first round whose opening date is later than
     * startDate decides the answer, which is whether endDate is later than that date. A round with
     * no matches throws ArrayIndexOutOfBoundsException from elementAt.
     */
    public boolean MatchesBetweenDates(SimpleDate startDate, SimpleDate endDate) {
        for (int i = 0; i < Count(); i++) {
            Round thisRound = items(i);
            if (thisRound != null && thisRound.items(0).GetMatchDate() != null &&
                    thisRound.items(0).GetMatchDate().IsLaterThan(startDate, false)) {
                return endDate.IsLaterThan(thisRound.items(0).GetMatchDate(), true);
            }

        }
        return false;
    }

    /**
     * Each record is "id:home:away[:finished[:postponed]]". For example, "12:2:1:1:0#13:0:0" sets
     * match 12 to 2-1 with finished 1 and not postponed, and match 13 to 0-0 with finished 0 and
     * not postponed. An unparsable optional token keeps its default, but a non-numeric id or score
     * throws NumberFormatException.
     */
    public void setMatchScore(String msData) {
        StringTokenizer stMatches = new StringTokenizer(msData, "#");
        while (stMatches.hasMoreTokens()) {
            String MatchData = stMatches.nextToken();
            if (MatchData.equals(""))
                break;
            StringTokenizer stMatch = new StringTokenizer(MatchData, ":");
            int matchID = Integer.parseInt(stMatch.nextToken());
            int home_score = Integer.parseInt(stMatch.nextToken());
            int away_score = Integer.parseInt(stMatch.nextToken());
            int finished = 0;
            boolean postponed = false;
            if (stMatch.hasMoreTokens())
                try {
                    finished = Integer.parseInt(stMatch.nextToken());
                } catch (Exception e) {
                }
            if (stMatch.hasMoreTokens())
                try {
                    if (Integer.parseInt(stMatch.nextToken()) == 1) {
                        postponed = true;
                    } else {
                        postponed = false;
                    }
                } catch (Exception e) {
                }
            for (int i = 0; i < Count(); i++) {
                for (int j = 0; j < items(i).Count(); j++) {
                    if (items(i).items(j).Id == matchID) {
                        items(i).items(j).setHomeScore(home_score);
                        items(i).items(j).setAwayScore(away_score);
                        items(i).items(j).setFinished(finished);
                        items(i).items(j).setPostponed(postponed);

                        // This break leaves only the inner loop, so the search goes on through
                        // later rounds, and an id found in several rounds is updated once in each.
                        break;
                    }
                }
            }
        }
    }

    /**
     * The break keeps at most one match per round, the first that involves the team. Null rounds
     * are skipped, but every match needs non-null HomeTeam and AwayTeam.
     */
    public Vector<Match> getMatchesForTeam(int id) {
        Vector<Match> matches = new Vector<Match>();
        for (int i = 0; i < Count(); i++) {
            Round thisRound = items(i);
            if (thisRound != null) {
                for (int j = 0; j < thisRound.Count(); j++) {
                    if (thisRound.items(j).HomeTeam.getID() == id || thisRound.items(j).AwayTeam.getID() == id) {
                        matches.add(thisRound.items(j));
                        break;
                    }
                }
            }
        }
        return matches;
    }
}
