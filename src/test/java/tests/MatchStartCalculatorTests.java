/*
 * Drives MatchStartCalculator.getStateForMatches with hand-built leagues and matches and checks
 * the returned MatchState. That state holds a set of MatchStates flags plus the date and match of
 * the next one to start. The next-match results depend on the static CurrentData: which matches
 * and leagues are in pling and which teams are favourites. Because of that, each test first points
 * ScoreDB at a new empty SimpleStorageMock and reloads CurrentData. Only then does it register
 * matches, leagues or teams and recompute the state.
 */
package tests;

import com.pridato.data.LeagueMatches;
import com.pridato.data.Match;
import com.pridato.data.Team;
import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.io.MatchNotifier;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmob.util.MatchStartCalculator;
import com.pridato.fotmob.util.MatchStartCalculator.MatchState;
import com.pridato.fotmob.util.MatchStartCalculator.MatchStates;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import junit.framework.TestCase;

public class MatchStartCalculatorTests extends TestCase {
	
	@Override
	public void setUp() {
		// The storage is set before CurrentData.Init, so Init sees a new empty mock. CurrentData
		// is used through static members that otherwise keep what earlier tests added.
		ScoreDB.setStorageInterface(new SimpleStorageMock());
		CurrentData.Init();
	}

	public void testNoMatchesStartedShouldSetNoneStartedState() {
		Vector<LeagueMatches> leagues = new Vector<LeagueMatches>();
		LeagueMatches league = new LeagueMatches();
		league.league.Name = "A";
		league.league.Id = 1;
		leagues.add(league);
		
        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based, so this is 1 February 2011, a date already past. The
        // match still counts as not started because its status is NotStarted.
        cal.set(2011, 1, 1);
		
		Match match = new Match();
		match.setId("1");
		match.setLeague(league.league);
		match.HomeTeam = new Team("TeamA");
		match.AwayTeam = new Team("TeamB");
		match.setStatus(Match.MatchStatus.NotStarted);
		match.SetMatchDateEx(cal.getTime());
		league.Matches.add(match);
		MatchState ms = MatchStartCalculator.getStateForMatches(leagues);
		// state is a collection of flags, so more than one can hold at once.
		assertTrue(ms.state.contains(MatchStates.NONE_STARTED));
	}
	
	public void testAllMatchesFinishedShouldSetAllFinishedState() {
		Vector<LeagueMatches> leagues = new Vector<LeagueMatches>();
		LeagueMatches league = new LeagueMatches();
		league.league.Name = "A";
		league.league.Id = 1;
		leagues.add(league);
		
        Calendar cal = Calendar.getInstance();
        cal.set(2011, 1, 1);
		
		Match match = new Match();
		match.setId("1");
		match.setLeague(league.league);
		match.HomeTeam = new Team("TeamA");
		match.AwayTeam = new Team("TeamB");
		match.setStatus(Match.MatchStatus.Finished);
		match.SetMatchDateEx(cal.getTime());
		league.Matches.add(match);
		MatchState ms = MatchStartCalculator.getStateForMatches(leagues);
		assertTrue(ms.state.contains(MatchStates.ALL_FINISHED));
	}

	public void testNoMatchesShouldSetNoMachesState() {
		Vector<LeagueMatches> leagues = new Vector<LeagueMatches>();
		LeagueMatches league = new LeagueMatches();
		leagues.add(league);
		
		league.league.Name = "A";
		league.league.Id = 1;
		
		// A league whose Matches list is empty yields NO_MATCHES.
		MatchState ms = MatchStartCalculator.getStateForMatches(leagues);
		assertTrue(ms.state.contains(MatchStates.NO_MATCHES));
	}

	/**
	 * Nothing fetched yet (null) counts as no matches.
	 */
	public void testNullMatchesShouldSetNoMatchesState() {
		assertTrue(MatchStartCalculator.getStateForMatches(null).state.contains(MatchStates.NO_MATCHES));
	}

	public void testNextMatchFoundCorrectly() {
		Vector<LeagueMatches> lmList = new Vector<LeagueMatches>();

		// Create 2 leagues.
		LeagueMatches lmA = new LeagueMatches();
		lmList.add(lmA);
		lmA.league.Name = "A";
		lmA.league.Id = 1;

		LeagueMatches lmB = new LeagueMatches();
		lmList.add(lmB);
		lmB.league.Name = "B";
		lmB.league.Id = 2;
		
		// Each league is now listed twice, so every match is seen twice; the expected next match
		// is the same either way.
		lmList.add(lmA);
		lmList.add(lmB);

		Calendar cal = Calendar.getInstance();

		int year = cal.get(Calendar.YEAR);

		// With zero-based months, date1 is 4 May and date2 is 5 June of next year, both in the
		// future.
		cal.set(year+1, 4, 4);
		Date date1 = cal.getTime();

		cal.set(year+1, 5, 5);
		Date date2 = cal.getTime();

		Match m1a = GetAndAddTestMatch(lmA, "1");
		m1a.SetMatchDateEx(date1);

		Match m2a = GetAndAddTestMatch(lmA, "2");
		m2a.SetMatchDateEx(date2);
		
		// No match is in pling yet, so both results are null. This means nextToStart is only
		// filled in for a match that would notify.
		MatchState ms = MatchStartCalculator.getStateForMatches(lmList);
		assertNull(ms.nextToStart);
		assertNull(ms.nextToStartWithNotification);

		// Match ids are strings, but pling takes an int, so test ids must be numeric.
		com.pridato.fotmob.data.CurrentData.AddMatchToPling(Integer.parseInt(m1a.getId()));
		com.pridato.fotmob.data.CurrentData.AddMatchToPling(Integer.parseInt(m2a.getId()));

		ms = MatchStartCalculator.getStateForMatches(lmList);
		
		// Of the two plinged matches, 4 May comes before 5 June, so date1 and m1a are the next.
		assertEquals(date1, ms.nextToStart);
		assertEquals(m1a, ms.nextToStartWithNotification);

		// Add a new match to league A, which should be the new next
		cal.set(year+1, 1, 1);
		Date date3 = cal.getTime();
		Match m3a = GetAndAddTestMatch(lmA, "3");
		m3a.SetMatchDateEx(date3);
		com.pridato.fotmob.data.CurrentData.AddMatchToPling(Integer.parseInt(m3a.getId()));

		// Now m3a should be the next nextToStartWithNotification
		ms = MatchStartCalculator.getStateForMatches(lmList);
		assertEquals(date3, ms.nextToStart);
		assertEquals(m3a, ms.nextToStartWithNotification);

		// Add m4a, which is started!
		cal.set(year+1, 0, 9);
		Date date4 = cal.getTime();
		Match m4a = GetAndAddTestMatch(lmA, "4");
		m4a.SetMatchDateEx(date4);
		m4a.setStatus(Match.MatchStatus.Started);
		com.pridato.fotmob.data.CurrentData.AddMatchToPling(Integer.parseInt(m4a.getId()));
		
		// Now m3a should still be the next nextToStartWithNotification
		ms = MatchStartCalculator.getStateForMatches(lmList);
		assertEquals(date3, ms.nextToStart);
		assertEquals(m3a, ms.nextToStartWithNotification);

		// Add a new match to league B, which should be the new next
		Match m1b = GetAndAddTestMatch(lmB, "5");
		cal.set(year+1, 0, 1);
		Date date5 = cal.getTime();
		m1b.SetMatchDateEx(date5);
		com.pridato.fotmob.data.CurrentData.AddMatchToPling(Integer.parseInt(m1b.getId()));

		// Now m1b should be the next nextToStartWithNotification
		ms = MatchStartCalculator.getStateForMatches(lmList);
		assertEquals(date5, ms.nextToStart);
		assertEquals(m1b, ms.nextToStartWithNotification);
	}
	
	public void testMatchStateSetCorrectly() {
		
		// Instead of relying only on setUp, the test resets storage again and reloads both pling
		// lists from the empty mock.
		ScoreDB.setStorageInterface(new SimpleStorageMock());
		CurrentData.loadLeaguesToPling();
		CurrentData.loadMatchesToPling();
		
		Vector<LeagueMatches> lmList = new Vector<LeagueMatches>();

		// Create a league.
		LeagueMatches lmA = new LeagueMatches();
		lmList.add(lmA);
		lmA.league.Name = "A";
		lmA.league.Id = 1;

		lmList.add(lmA);

		Calendar cal = Calendar.getInstance();

		// All three matches are dated now and keep the default status, which the test treats as
		// not started.
		Match m1a = GetAndAddTestMatch(lmA, "1");
		m1a.SetMatchDateEx(cal.getTime());

		Match m2a = GetAndAddTestMatch(lmA, "2");
		m2a.SetMatchDateEx(cal.getTime());

		Match m3a = GetAndAddTestMatch(lmA, "3");
		m3a.SetMatchDateEx(cal.getTime());

		// GetAndAddTestMatch has already added these matches, so each now appears twice in
		// lmA.Matches.
		lmA.Matches.add(m1a);
		lmA.Matches.add(m2a);
		lmA.Matches.add(m3a);
		
		// All has status not started
		
		com.pridato.fotmob.data.CurrentData.AddMatchToPling(Integer.parseInt(m1a.getId()));
		com.pridato.fotmob.data.CurrentData.AddMatchToPling(Integer.parseInt(m2a.getId()));
		com.pridato.fotmob.data.CurrentData.AddMatchToPling(Integer.parseInt(m3a.getId()));
		

		MatchState ms = MatchStartCalculator.getStateForMatches(lmList);
		assertTrue(ms.state.contains(MatchStartCalculator.MatchStates.NONE_STARTED));
		
		// Start the first match
		m1a.setStatus(Match.MatchStatus.Started);
		ms = MatchStartCalculator.getStateForMatches(lmList);
		assertFalse(m1a.isFinished());
		assertTrue(m1a.isStarted());
		assertTrue(ms.state.contains(MatchStates.SOME_PLAYING));
		
		// Finish the first match
		m1a.setStatus(Match.MatchStatus.Finished);
		ms = MatchStartCalculator.getStateForMatches(lmList);
		assertFalse(ms.state.contains(MatchStates.SOME_PLAYING));
		
		// Finish all the matches
		m1a.setStatus(Match.MatchStatus.Finished);
		m2a.setStatus(Match.MatchStatus.Finished);
		m3a.setStatus(Match.MatchStatus.Finished);
		// With every match finished, NONE_STARTED and ALL_FINISHED are both expected at once.
		ms = MatchStartCalculator.getStateForMatches(lmList);
		assertFalse(ms.state.contains(MatchStates.SOME_PLAYING));
		assertTrue(ms.state.contains(MatchStates.NONE_STARTED));
		assertTrue(ms.state.contains(MatchStates.ALL_FINISHED));
	}
	
	public void testFavoriteTeamOrLeagueShouldNotAffectNextCalculation() {
		
		ScoreDB.setStorageInterface(new SimpleStorageMock());
		CurrentData.loadLeaguesToPling();
		CurrentData.loadMatchesToPling();
		
		Vector<LeagueMatches> lmList = new Vector<LeagueMatches>();

		// Create 2 leagues.
		LeagueMatches lmA = new LeagueMatches();
		lmList.add(lmA);
		lmA.league.Name = "A";
		lmA.league.Id = 1;

		LeagueMatches lmB = new LeagueMatches();
		lmList.add(lmB);
		lmB.league.Name = "B";
		lmB.league.Id = 2;
		
		lmList.add(lmA);
		lmList.add(lmB);

		Calendar cal = Calendar.getInstance();

		int year = cal.get(Calendar.YEAR);

		cal.set(year+1, 4, 4);
		Date date1 = cal.getTime();

		cal.set(year+1, 5, 5);
		Date date2 = cal.getTime();

		Match m1a = GetAndAddTestMatch(lmA, "1");
		m1a.SetMatchDateEx(date1);

		Match m2a = GetAndAddTestMatch(lmA, "2");
		m2a.SetMatchDateEx(date2);
		
		// Add leagues as favorites
		CurrentData.favoriteLeagues.add(new Integer(1));
		CurrentData.favoriteLeagues.add(new Integer(2));
		
		MatchState ms = MatchStartCalculator.getStateForMatches(lmList);
		assertNull(ms.nextToStart);
		assertNull(ms.nextToStartWithNotification);

	}	
	
	public void testFavoriteTeamShouldAffectNextCalculationIfFavLeagueIsLeagueToPling() {
		
		ScoreDB.setStorageInterface(new SimpleStorageMock());
		CurrentData.loadLeaguesToPling();
		CurrentData.loadMatchesToPling();
		
		Vector<LeagueMatches> lmList = new Vector<LeagueMatches>();

		// Create 2 leagues.
		LeagueMatches lmA = new LeagueMatches();
		lmList.add(lmA);
		lmA.league.Name = "A";
		lmA.league.Id = 1;

		LeagueMatches lmB = new LeagueMatches();
		lmList.add(lmB);
		lmB.league.Name = "B";
		lmB.league.Id = 2;
		
		lmList.add(lmA);
		lmList.add(lmB);

		Calendar cal = Calendar.getInstance();

		int year = cal.get(Calendar.YEAR);

		cal.set(year+1, 4, 4);
		Date date1 = cal.getTime();

		cal.set(year+1, 5, 5);
		Date date2 = cal.getTime();

		Match m1a = GetAndAddTestMatch(lmA, "1");
		m1a.SetMatchDateEx(date1);

		Match m2a = GetAndAddTestMatch(lmA, "2");
		m2a.SetMatchDateEx(date2);
		// Only m2a's home team gets an id, so only m2a can be picked up as a favourite-team match.
		m2a.HomeTeam.setID(12345);
		
		CurrentData.AddLeagueToPling(-99); // Add a dummy league to pling
		// The pling list holds only league -99, which matches neither league, and no favourite
		// team exists yet, so nothing is next.
		MatchState ms = MatchStartCalculator.getStateForMatches(lmList);
		assertNull(ms.nextToStart);
		assertNull(ms.nextToStartWithNotification);

		// Add a favorite team
		CurrentData.addFavouriteTeamID(m2a.HomeTeam.getID());
		
		// Should now be set
		assertEquals(m2a, MatchStartCalculator.getStateForMatches(lmList).nextToStartWithNotification);
	}
	

	public void testLeagueInLeagueToPlingShouldAffectNextCalculation() {
		
		ScoreDB.setStorageInterface(new SimpleStorageMock());
		CurrentData.loadLeaguesToPling();
		CurrentData.loadMatchesToPling();
		
		Vector<LeagueMatches> lmList = new Vector<LeagueMatches>();

		// Create 2 leagues.
		LeagueMatches lmA = new LeagueMatches();
		lmList.add(lmA);
		lmA.league.Name = "A";
		lmA.league.Id = 1;

		LeagueMatches lmB = new LeagueMatches();
		lmList.add(lmB);
		lmB.league.Name = "B";
		lmB.league.Id = 2;
		
		lmList.add(lmA);
		lmList.add(lmB);

		Calendar cal = Calendar.getInstance();

		int year = cal.get(Calendar.YEAR);

		cal.set(year+1, 4, 4);
		Date date1 = cal.getTime();

		cal.set(year+1, 5, 5);
		Date date2 = cal.getTime();

		Match m1a = GetAndAddTestMatch(lmA, "1");
		m1a.SetMatchDateEx(date1);

		Match m2a = GetAndAddTestMatch(lmA, "2");
		m2a.SetMatchDateEx(date2);
		
		// Add leagues to pling
		CurrentData.AddLeagueToPling(1);
		CurrentData.AddLeagueToPling(2);
		
		assertTrue(MatchNotifier.ShouldNotifyAboutThisMatch(m1a));
		assertTrue(MatchNotifier.ShouldNotifyAboutThisMatch(m2a));
		MatchState ms = MatchStartCalculator.getStateForMatches(lmList);
		assertNotNull(ms.nextToStart);
		assertNotNull(ms.nextToStartWithNotification);
		assertEquals(m1a, ms.nextToStartWithNotification);
	}
	
	
	
	/**
	 * Creates a match with the given numeric string id, linked to the league, with two fresh
	 * teams. It appends the match to lm.Matches and returns it so the caller can set its date and
	 * status. Status is left at its default.
	 */
	private Match GetAndAddTestMatch(LeagueMatches lm, String id) {
		Match m = new Match();
		m.setId(id);
		m.setLeague(lm.league);
		m.HomeTeam = new Team("TeamA");
		m.AwayTeam = new Team("TeamB");
		lm.Matches.add(m);
		return m;
	}

}
