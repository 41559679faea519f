/*
 * Holds one fixture: its id, teams, scores, finish flag, two date forms, owning league and
 * per-side MatchValue lists. Round creates matches from parsed round data, and RoundCollection
 * later writes scores, the finish state and postponement into them through the setters.
 * getFmtMatchFixture serialises the id, team ids and SimpleDate for Round.getFmtRoundData, and
 * compareTo orders matches by that SimpleDate.
 */
package com.pridato.fotmob.data;

import com.pridato.data.MatchValue;
import com.pridato.fotmob.util.DateUtils;
import com.pridato.fotmob.util.SimpleDate;

import java.util.Date;
import java.util.Vector;

public class Match implements Comparable<Match> {
    private League league;
    public String extID = "";
    int Id;
    public int LiveUpdate = -1;
    public Team HomeTeam;
    public Team AwayTeam;
    int HomeScore;
    int AwayScore;
    /**
     * Kept as an int: setFinished(boolean) stores 1 or 0, while setFinished(int) stores whatever
     * RoundCollection.setMatchScore parsed.
     */
    int Finished;
    public boolean Started;

    public Vector<MatchValue> HomeValues = new Vector<MatchValue>();
    public Vector<MatchValue> AwayValues = new Vector<MatchValue>();

    /**
     * The SimpleDate that compareTo and getFmtMatchFixture rely on; it is separate from
     * matchDateEx, and setting one does not update the other.
     */
    private SimpleDate matchDate;

    /**
     * The java.util.Date form, set by Round's first constructor and by
     * RoundCollection.setMatchDate.
     */
    private Date matchDateEx;
    private boolean postponed;
    public boolean SimpleMatch;

    public Match() {
    }

    public Match(int MatchID, Team Home, Team Away) {
        this.Id = MatchID;
        this.HomeTeam = Home;
        this.AwayTeam = Away;
    }

    public Match(Team Home, Team Away) {
        this.HomeTeam = Home;
        this.AwayTeam = Away;
    }

    public void setLeague(League l) {
        this.league = l;
    }

    public League getLeague() {
        return this.league;
    }

    public int getHomeScore() {
        return this.HomeScore;
    }

    public void setHomeScore(int HomeScore) {
        this.HomeScore = HomeScore;
    }

    public int getAwayScore() {
        return this.AwayScore;
    }

    public void setAwayScore(int AwayScore) {
        this.AwayScore = AwayScore;
    }

    public int getId() {
        return this.Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public int getFinished() {
        return Finished;
    }

    public void setFinished(int Finished) {
        this.Finished = Finished;
    }

    public boolean isPostponed() {
        return postponed;
    }

    public void setPostponed(boolean p) {
        postponed = p;
    }

    public void SetMatchDate(SimpleDate date) {
        matchDate = date;
    }

    public SimpleDate GetMatchDate() {
        return matchDate;
    }

    /**
     * Needs both teams to be non-null; e.g. match 10 between teams 3 and 4 gives "10:3:4:"
     * followed by the DateUtils encoding of matchDate.
     */
    public String getFmtMatchFixture() {
        return String.valueOf(Id) + ":" + String.valueOf(HomeTeam.getID()) + ":" + String.valueOf(AwayTeam.getID()) + ":" + DateUtils.DecodeDateDbFmt(matchDate);
    }

    /**
     * Needs matchDate set on both matches. It never returns 0: whenever IsLaterThan is false,
     * including for dates it treats as equal, the result is -1.
     */
    public int compareTo(Match another) {
        if (matchDate.IsLaterThan(another.matchDate, true))
            return 1;
        else
            return -1;
    }

    public void SetMatchDateEx(Date matchdate) {
        this.matchDateEx = matchdate;
    }

    public Date GetMatchDateEx() {
        return this.matchDateEx;
    }

    public void setFinished(boolean finished) {
        if (finished)
            this.Finished = 1;
        else
            this.Finished = 0;
    }

    /**
     * Returns "" for a SimpleMatch whose extID is null, empty or "ls_". Otherwise it returns the
     * numeric id as text, e.g. 42 gives "42", including when SimpleMatch is false whatever extID
     * holds.
     */
    public String getMatchFactsId() {
        String id = "";

        if (SimpleMatch && (extID == null || extID.equals("") || extID.equals("ls_"))) {
            // Do nothing and leave empty

        } else {
            id = String.valueOf(getId());
        }

        return id;
    }

    public static class MatchEvent {
        public int matchID;
        public String hometeam;
        public String awayteam;
        public int score_h;
        public int score_a;
        public int leagueID;
        public int typeOfEvent;
        public int eventID;
        public String time;
        public String data1;
        public String data2;
    }
}
