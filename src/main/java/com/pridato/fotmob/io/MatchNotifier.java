/*
 * Decides which updated live matches get a user notification and hands them to
 * NotificationController. Process walks the comparator's updated matches, filters them through
 * ShouldNotifyAboutThisMatch against the follow lists held in CurrentData, and
 * NotifyUserAboutMatchState copies the current score and team names into a MatchEvent before
 * sending. sendTestNotification builds a made-up match and event to drive the same sending path.
 */
package com.pridato.fotmob.io;

import android.content.Context;

import com.pridato.data.LiveMatchComparator;
import com.pridato.data.Match;
import com.pridato.data.Team;
import com.pridato.fotmob.data.CurrentData;
import com.pridato.util.Logging;

import controller.NotificationController;

public class MatchNotifier {

	private Context context;

	public MatchNotifier(Context context){
		this.context = context;
	}
	
	/**
	 * Sends a notification for each updated match the user follows, except those whose LiveUpdate
	 * is LU_PAUSE.
	 */
	public void Process(LiveMatchComparator comp) {
				
		for (int i = 0; i < comp.updated.size(); i++){
			Match updatedMatch = comp.updated.elementAt(i);

			if (ShouldNotifyAboutThisMatch(updatedMatch)){
				if (updatedMatch.LiveUpdate != Match.LU_PAUSE)
					NotifyUserAboutMatchState(updatedMatch, 0);
			}
		}
	}

	/**
	 * Checks in order whether the match itself is followed, its league is followed, or league id
	 * -99 is flagged and either side is a favourite team or one of the user's teams; the first
	 * check that passes returns true.
	 */
	public static boolean ShouldNotifyAboutThisMatch(Match match){
		if (CurrentData.isMatchToPling(Integer.valueOf(match.getId()))){
			return true;
		}
		
		if (CurrentData.isLeagueToPling(match.getLeague().Id)){
			return true;
		}

		if (CurrentData.isLeagueToPling(-99)){
			if (CurrentData.isFavTeam(match.HomeTeam.getID()) || CurrentData.isFavTeam(match.AwayTeam.getID())){				
				return true;
			}

			if (CurrentData.isMyTeam(match.HomeTeam.getID()) || CurrentData.isMyTeam(match.AwayTeam.getID())){				
				return true;
			}
		}
	
		return false;
	}
	
	/**
	 * Does nothing when the match or either team is null; only scores and team names go into the
	 * event, and outstandingEvents is passed straight through.
	 */
	public void NotifyUserAboutMatchState(Match lastUpdatedMatch, int outstandingEvents) {
		if (lastUpdatedMatch != null){
			Match.MatchEvent e = new Match.MatchEvent();

			if (lastUpdatedMatch == null || lastUpdatedMatch.HomeTeam == null || lastUpdatedMatch.AwayTeam == null) return;
			
			e.score_h = lastUpdatedMatch.getHomeScore();
			e.score_a = lastUpdatedMatch.getAwayScore();
			e.homeName = lastUpdatedMatch.HomeTeam.getName();
			e.awayName = lastUpdatedMatch.AwayTeam.getName();
			
			Logging.Info("Sending notification from LiveDataService => NotifyUserAboutMatchState");
			
			NotificationController.sendNotification(context, e, lastUpdatedMatch, outstandingEvents);
		}
	}
	
	public void sendTestNotification(){
		Match.MatchEvent e = new Match.MatchEvent();
		e.eventID = 1;
		e.typeOfEvent = Match.EventType.Goal;
		e.hometeam = true;
		e.homeName = "Test";
		e.awayName = "Test2";
		e.score_h = 1;
		
		Match lastUpdatedMatch = new Match();
		lastUpdatedMatch.setId("1");
		lastUpdatedMatch.setHomeScore(1);
		lastUpdatedMatch.HomeTeam = new Team("Test","Test", 1);
		lastUpdatedMatch.AwayTeam = new Team("Test2","Test2", 1);
		lastUpdatedMatch.LiveUpdate = Match.LU_HOME_TEAM;
		
		NotifyUserAboutMatchState(lastUpdatedMatch, 0);
	}
}
