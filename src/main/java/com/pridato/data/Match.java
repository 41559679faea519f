/*
 * Models one football match: its teams, scores, status, events, substitutions and per-team
 * statistics, plus the LiveUpdate reason that LiveMatchComparator writes. Status is set either
 * directly or from a numeric code string through setStatus(String). isFinished, isStarted and
 * statusToGUI all derive their results from that status. Matches order by matchDateEx through
 * compareTo, so that date must be set before any sorting.
 */
package com.pridato.data;

import android.content.res.Resources;
import android.util.Log;

import com.pridato.tv2api.R;

import java.util.Date;
import java.util.Vector;

public class Match implements Comparable<Match> {

	String Id;

	public String extID = ""; // Id to identify same match in other
	// responsedata

	int AwayScore;

	public Team AwayTeam;
	public String liveVideoProgId;
	public Vector<MatchEvent> Matchevents;
	public Vector<Substitution> Substitutions;
	public Vector<MatchValue> AwayValues;
	public Vector<MatchValue> HomeValues;
	int HomeScore;

	public Team HomeTeam;

	public boolean SimpleMatch;

	public MatchStatus StatusOfMatch = MatchStatus.NotStarted;

	String logoUrl;
	private League league;

	/**
	 * -1 means no live-update reason has been assigned; otherwise it holds one of the LU_*
	 * constants below.
	 */
	public int LiveUpdate = -1;
	private Date matchDateEx;
	
	/**
	 * Reason codes stored in LiveUpdate: LiveMatchComparator picks among the home, away, finished,
	 * started and score-changed codes.
	 */
	public static final int LU_HOME_TEAM=0;
	public static final int LU_AWAY_TEAM=1;
	public static final int LU_PAUSE=2;
	public static final int LU_FINISHED=3;
	public static final int LU_STARTED=4;
	public static final int LU_SCORE_CHANGED=5;

	
	/**
	 * Every constructor creates the four lists empty, so they are non-null right after
	 * construction.
	 */
	public Match() {
		HomeValues = new Vector<MatchValue>();
		AwayValues = new Vector<MatchValue>();
		Matchevents = new Vector<MatchEvent>();
		Substitutions = new Vector<Substitution>();
	}
	
	public Match(Team Home, Team Away) {
		HomeTeam = Home;
		AwayTeam = Away;

		HomeValues = new Vector<MatchValue>();
		AwayValues = new Vector<MatchValue>();
		Matchevents = new Vector<MatchEvent>();
		Substitutions = new Vector<Substitution>();
	}

	public Match(String MatchID, Team Home, Team Away) {
		Id = MatchID;
		HomeTeam = Home;
		AwayTeam = Away;

		HomeValues = new Vector<MatchValue>();
		AwayValues = new Vector<MatchValue>();
		Matchevents = new Vector<MatchEvent>();
		Substitutions = new Vector<Substitution>();
	}

	public void setLeague(League l) {
		league = l;
	}

	public League getLeague() {
		return league;
	}

	public int getHomeScore() {
		return HomeScore;
	}

	public void setHomeScore(int HomeScore) {
		this.HomeScore = HomeScore;
	}

	public int getAwayScore() {
		return AwayScore;
	}

	public void setAwayScore(int AwayScore) {
		this.AwayScore = AwayScore;
	}

	public String getId() {
		return Id;
	}

	public void setId(String Id) {
		this.Id = Id;
	}

	public void SetMatchDateEx(Date matchdate) {
		matchDateEx = matchdate;
	}

	public Date GetMatchDateEx() {
		return matchDateEx;
	}

	/**
	 * String.valueOf turns a null Id into the text "null" rather than throwing.
	 */
	public String getMatchFactsId() {
		return String.valueOf(this.getId());
	}

	public boolean isPostponed() {
		return StatusOfMatch == MatchStatus.Postponed;
	}

	public void setStatus(MatchStatus status) {
		StatusOfMatch = status;
	}

	/**
	 * An empty string counts as 1000 (NotStarted), and codes below 1000 are shifted up by 1000.
	 * For example, "1" and "1001" both give Finished, and "31" becomes 1031, which gives
	 * FirstHalf. Unknown codes are logged and fall back to NotStarted. Non-numeric text makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public void setStatus(String statusId) {
		int status = statusId.equals("") ? 1000 : Integer.parseInt(statusId);

		if (status < 1000)
			status = status + 1000;

		switch (status) {
		case 1000:
			StatusOfMatch = MatchStatus.NotStarted;
			break;

		case 1001:
			StatusOfMatch = MatchStatus.Finished;
			break;

		case 1002:
			StatusOfMatch = MatchStatus.Postponed;
			break;

		case 1003:
			StatusOfMatch = MatchStatus.Pause;
			break;

		case 1004:
			StatusOfMatch = MatchStatus.AfterExtraTime;
			break;

		case 1005:
			StatusOfMatch = MatchStatus.After90Minutes;
			break;

		case 1006:
			StatusOfMatch = MatchStatus.AfterPenalties;
			break;

		case 1007:
			StatusOfMatch = MatchStatus.GoldenGoal;
			break;

		case 1008:
			StatusOfMatch = MatchStatus.PenaltiesAreHappening;
			break;

		case 1026:
			StatusOfMatch = MatchStatus.Silvergoal1;
			break;

		case 1027:
			StatusOfMatch = MatchStatus.Silvergoal2;
			break;

		case 1031:
			StatusOfMatch = MatchStatus.FirstHalf;
			break;

		case 1032:
			StatusOfMatch = MatchStatus.Cancelled;
			break;

		case 1033:
			StatusOfMatch = MatchStatus.Aborted;
			break;

		case 1034:
			StatusOfMatch = MatchStatus.SecondHalf;
			break;

		case 1035:
			StatusOfMatch = MatchStatus.FirstExtraHalf;
			break;

		case 1036:
			StatusOfMatch = MatchStatus.SecondExtraHalf;
			break;

		case 1037:
			StatusOfMatch = MatchStatus.PauseExtraTime;
			break;

		default:
			Log.e("FotMob", "Error could not get status: " + statusId);
			StatusOfMatch = MatchStatus.NotStarted;

		}
	}

	/**
	 * Postponed, Cancelled and Aborted count as finished here. After90Minutes and
	 * PenaltiesAreHappening do not.
	 */
	public boolean isFinished() {
		return (StatusOfMatch == MatchStatus.Finished || StatusOfMatch == MatchStatus.AfterExtraTime
				|| StatusOfMatch == MatchStatus.Silvergoal1 || StatusOfMatch == MatchStatus.Silvergoal2
				|| StatusOfMatch == MatchStatus.GoldenGoal || StatusOfMatch == MatchStatus.AfterPenalties
				|| StatusOfMatch == MatchStatus.Cancelled || StatusOfMatch == MatchStatus.Postponed
		|| StatusOfMatch == MatchStatus.Aborted);
	}

	/**
	 * Any status other than NotStarted counts as started, including Postponed and Cancelled.
	 */
	public boolean isStarted() {
		return (StatusOfMatch != MatchStatus.NotStarted);
	}

	/**
	 * Covers every MatchStatus value with a localized string resource, so the empty default is
	 * returned only if a new enum value is added without a case.
	 */
	public String statusToGUI(Resources r) {

		String text = "";

		switch (StatusOfMatch) {
		case NotStarted:
			text = r.getString(R.string.notstarted);
			break;

		case Started:
			text = r.getString(R.string.started);
			break;

		case Pause:
			text = r.getString(R.string.pause);
			break;

		case Finished:
			text = r.getString(R.string.finished);
			break;

		case FirstHalf:
			text = r.getString(R.string.firsthalf);
			break;

		case SecondHalf:
			text = r.getString(R.string.secondhalf);
			break;

		case After90Minutes:
			text = r.getString(R.string.after90);
			break;

		case FirstExtraHalf:
			text = r.getString(R.string.firstextrahalf);
			break;

		case PauseExtraTime:
			text = r.getString(R.string.pauseextratime);
			break;

		case SecondExtraHalf:
			text = r.getString(R.string.secondextrahalf);
			break;

		case AfterExtraTime:
			text = r.getString(R.string.afterextra);
			break;

		case Silvergoal1:
			text = r.getString(R.string.silvergoal1);
			break;

		case Silvergoal2:
			text = r.getString(R.string.silvergoal2);
			break;

		case GoldenGoal:
			text = r.getString(R.string.goldengoal);
			break;

		case PenaltiesAreHappening:
			text = r.getString(R.string.penaltiesarehappening);
			break;

		case AfterPenalties:
			text = r.getString(R.string.afterpenalties);
			break;

		case Postponed:
			text = r.getString(R.string.postponed);
			break;

		case Cancelled:
			text = r.getString(R.string.cancelled);
			break;

		case Aborted:
			text = r.getString(R.string.aborted);
			break;
		}

		return text;
	}

	// Describes the status of a single match
	public enum MatchStatus {
		/**
		 * Started has no numeric code in setStatus(String) and can only be set through
		 * setStatus(MatchStatus).
		 */
		NotStarted, Started, Pause, Finished, FirstHalf, SecondHalf, After90Minutes, FirstExtraHalf, PauseExtraTime, SecondExtraHalf, AfterExtraTime,

		Silvergoal1, Silvergoal2, GoldenGoal, PenaltiesAreHappening, AfterPenalties,

		Postponed, Cancelled, Aborted
	}

	// Describes type of match event, e.g. goal, red card, yellow card, and so
	// on
	public enum EventType {
		YellowCard, RedCard, Goal, OwnGoal, Penalty, Started, Finished, Chance, Substituton, Comment
	}

	// Datatype to describe one event, e.g. a goal at time 70:05 by a player
	public static class MatchEvent {
		public EventType typeOfEvent;
		public String time;
		public Date realtime;
		public Player player;
		public boolean hometeam;
		public int score_h;
		public int score_a;
		public String eventDescription;
		public int leagueID;
		public String matchID;
		public String homeName;
		public String awayName;
		public int eventID;
		public String videoUrl;

		public String progId;
	}

	/**
	 * Ascending by matchDateEx; both matches must have that date set, or the Date comparison
	 * throws NullPointerException.
	 */
	@Override
	public int compareTo(Match another) {
		return this.GetMatchDateEx().compareTo(another.GetMatchDateEx());
	}

}
