/*
 * Keeps the app's process-wide state in static fields: live and extra match lists, the current
 * league, favorite teams, my-teams (one team per league), favorite and excluded leagues,
 * sub-league choices, and the matches and leagues chosen for notification (pling). Several of
 * these start null and are filled from ScoreDB by Init, which loads the pling sets before adding
 * the all-favorites marker and loads my-teams and favorites before anything reads them. Most
 * changes to these choices update the in-memory copy and then write it back through
 * ScoreDB.getDB() in the same call. The match-list accessors and the pling methods are
 * synchronized on the class, so swapping one of those references happens under a single lock.
 */
package com.pridato.fotmob.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.util.Log;

import com.pridato.common.Feed;
import com.pridato.data.LeagueMatches;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.fotmob.util.WebMessageParser;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class CurrentData {
	
	public static double DataUsageThisSession = 0;
	
	static public boolean hasUserStoppedApplication  = false; 
	static public boolean screenIsOff = false;
	
	static public boolean isServiceRunning = false;
	static public boolean firstTimeAppIsOpened = true;
	static public boolean firstTimeLiveIsOpened = true;
	static public Context context = null;
	
	static public String CachedTimezone = null;
	
	public static int LastSelectedLeagueIndex;
	public static boolean OnlyLive;
	public static Feed InternalFeed;
	
	final static public int EVENT_GOAL_HOME = 1;
	final static public int EVENT_GOAL_AWAY = 2;
	final static public int EVENT_RED_CARD_HOME = 3;
	final static public int EVENT_RED_CARD_AWAY = 4;
	final static public int EVENT_YELLOW_CARD_HOME = 5;
	final static public int EVENT_YELLOW_CARD_AWAY = 6;
	final static public int EVENT_COMMENT = 7;
	final static public int EVENT_CHANCE_HOME = 8;
	final static public int EVENT_CHANCE_AWAY = 9;
	final static public int EVENT_INJURY = 10;
	final static public int EVENT_GAME_STARTED = 14;
	final static public int EVENT_GAME_PAUSED = 15;
	final static public int EVENT_SECOND_HALF_STARTED = 16; 
	final static public int EVENT_FINISHED = 67;
	
	final static public int EVENT_SUBSTITUTION_HOME = 55;
	final static public int EVENT_SUBSTITUTION_AWAY = 66;
	
	final static public int EVENT_PENALTY_HOME = 18;
	final static public int EVENT_PENALTY_AWAY = 19;
	
	final static public int LU_HOME_TEAM = 0;
	final static public int LU_AWAY_TEAM = 1;
	final static public int LU_PAUSE = 2;
	final static public int LU_FINISHED = 3;
	final static public int LU_STARTED = 4;
	final static public int LU_SCORE_CHANGED = 5;
	
	/**
	 * Replaced whole by setLastMatchEvents. The class lock guards only the swap of this reference,
	 * not changes made to the vector's contents.
	 */
	private static Vector<Match.MatchEvent> LastMatchEvents = new Vector<Match.MatchEvent>();
	
	static public int LastEventID = 0;

	
	public static Feed currentRssFeed = null;
	
	public static Vector<Team> allFavoriteAndMyTeams = new Vector<Team>();
	public static HashSet<Integer> favoriteLeagues = new HashSet<Integer>();
	public static HashMap<String,String> lastKnownPushEvents = new HashMap<String,String>();
	public static HashMap<String, Feed> currentVideoFeed = new HashMap<String,Feed>();
	
	/**
	 * Stays null until setLiveMatches is called, so callers of getLiveMatches must handle null.
	 */
	private static Vector<LeagueMatches> LiveMatches = null;
	private static Vector<Match> ExtraMatches = new Vector<Match>();
	private static Vector<Match> ExtraSimpleMatches = new Vector<Match>();
	public static Hashtable<String, Bitmap> RetrievedImages = new Hashtable<String, Bitmap>();
	public static Hashtable<String, Bitmap> RetrievedWidgetImages = new Hashtable<String, Bitmap>();
	/**
	 * Insertion order matters: AddMatchToPling evicts the first-inserted ID when the set grows
	 * past 100.
	 */
	public static Set<Integer> MatchesToPling = new LinkedHashSet<Integer>();
	/**
	 * Null until loadLeaguesToPling runs. Only isLeagueToPling and getLeaguesToPling check for
	 * null; the add and remove methods need it loaded first.
	 */
	public static LinkedHashSet<Integer> LeaguesToPling = null;
	public static HashSet<Integer> LeaguesToExclude = new HashSet<Integer>();

	public static Vector<Integer> CurrentTableOrder = new Vector<Integer>();
	/**
	 * Lazily loaded from ScoreDB on first use and written back as a whole map on each update. It
	 * maps a league ID to the sub-league index last chosen for that league.
	 */
	private static ConcurrentHashMap<Integer, Integer> m_LastSubLeagues = null;
	public static Match LastUpdatedMatch = null;

	public static Vector<TopScorer> topScorers = new Vector<TopScorer>();
	public static Vector<LeagueDescriptor> LiveLeagueList = new Vector<LeagueDescriptor>();
	
	public static String m_affiliate = "";

	public static RoundCollection roundCol;
	public static Feed currentTeamRssFeed;
	public static TeamCollection currentTeamCollection;
	
	/**
	 * Keyed by league ID as a string, which allows one my-team per league. It is null until
	 * initMyTeams or removeFromMyTeamByLeague loads it.
	 */
	private static ConcurrentHashMap<String,Team> m_myTeams;
	
	private static boolean m_validSubscription = true;
	public static String SMSDownloadKey = "BALL";
	
	// Ringtone types
	public final static String RINGTONE_START_END = "RINGTONE_START_END_CHOSEN";
	public final static String RINGTONE_SILENT = "SILENTRING";
	
	public static synchronized Vector<Match.MatchEvent> getLastMatchEvents() {
		return LastMatchEvents;
	}
	
	/**
	 * Replaces the set with a fresh one from the database, so earlier references to
	 * LeaguesToExclude no longer see later changes.
	 */
	public static void InitLeaguesToExclude() {
		ScoreDB sdb = ScoreDB.getDB();
		LeaguesToExclude = sdb.LoadLeaguesToExclude(); 
		
	}
	
	/**
	 * Stores the caller's set itself rather than a copy. With saveToDb false, the choice lasts
	 * only until the next InitLeaguesToExclude.
	 */
	public static void SetLeaguesToExclude(HashSet<Integer> excludeSet, boolean saveToDb) {
		LeaguesToExclude = excludeSet;
	
		if (saveToDb) {
			ScoreDB sdb = ScoreDB.getDB();
			sdb.SaveLeaguesToExclude(LeaguesToExclude);	
		}
	}	
	
	public static synchronized void setLastMatchEvents(Vector<Match.MatchEvent> value) {
		LastMatchEvents = value;
	}	
	public static synchronized Vector<LeagueMatches> getLiveMatches() {
		return LiveMatches;
	}

	public static synchronized void setLiveMatches(Vector<LeagueMatches> matches) {
		LiveMatches = matches;
	}	
	
	public static synchronized Vector<Match> getExtraSimpleMatches() {
		return ExtraSimpleMatches;
	}

	public static synchronized Vector<Match> getExtraMatches() {
		return ExtraMatches;
	}

	public static synchronized void setExtraMatches(Vector<Match> matches) {
		ExtraMatches = matches;
	}	
	public static synchronized void setExtraSimpleMatches(Vector<Match> matches) {
		ExtraSimpleMatches = matches;
	}		
	
	public static ConcurrentHashMap<Integer, Integer> getLastSubLeagues() {
		if (m_LastSubLeagues == null) {
			ScoreDB sdb = ScoreDB.getDB();
			m_LastSubLeagues = sdb.getLastSubLeagueIndices();
		}
		
		return m_LastSubLeagues;
		
	}
	
	/**
	 * Writes the whole map to the database on every call, not just the changed entry.
	 */
	public static void updateLastSubLeague(int LeagueID, int Index) {
		if (m_LastSubLeagues == null) {
			m_LastSubLeagues = getLastSubLeagues();
		}
			
		m_LastSubLeagues.put(LeagueID, Index);
		
		ScoreDB sdb = ScoreDB.getDB();
		sdb.storeLastSubLeagueIndices(m_LastSubLeagues);
			
	}
	
	/**
	 * Returns -1 when no index has been saved for the league. For example, with the map {47=2},
	 * asking for league 87 gives -1.
	 */
	public static int getLastSubLeagueForLeague(int LeagueID) {
		if (m_LastSubLeagues == null) {
			m_LastSubLeagues = getLastSubLeagues();
		}		
		
		if (!m_LastSubLeagues.containsKey(LeagueID)) {
			return -1;
		}
			
		
		return m_LastSubLeagues.get(LeagueID);
	}	
	
	/**
	 * Needs CurrentData.context set, because any exception, including a null context, is logged
	 * and the method then returns null. The ANDROID_ID read is tried a second time when the first
	 * attempt yields null. If both attempts give null, the method returns null.
	 */
	public static String getDeviceID() {
		String deviceID;
		
		deviceID = null;
		try {			
			deviceID = Settings.System.getString(CurrentData.context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID); 
		}
		catch (Exception ex) {
			Log.e("FotMob","getDeviceID failed (Settings.Secure.ANDROID_ID): " + ex.getMessage());
		}

		if (deviceID == null) {
			// Fallback
			try {
				deviceID = Settings.System.getString(CurrentData.context.getContentResolver(),
	                    android.provider.Settings.Secure.ANDROID_ID); 
			}
			catch (Exception ex) {
				Log.e("FotMob","getDeviceID failed (Settings.System.ANDROID_ID):" + ex.getMessage());
			}
		}
		
		return deviceID;
		
	}
	
	public static ConcurrentHashMap<String,Team> getMyTeams() {
		return m_myTeams;
	}

	/**
	 * Null until initFavTeams loads it. getAllFavoriteTeams reads it without loading, so it
	 * depends on Init having run.
	 */
	private static Vector<Integer> favouriteTeams = null;
	
	/**
	 * Loads only once. Later calls keep the in-memory vector even if the database changes, and
	 * getFavTeamList must be called directly to reload it.
	 */
	public static void initFavTeams() {
		if (favouriteTeams == null) {
			getFavTeamList();
			
			// Team ID 0 is not a valid favourite
			if (favouriteTeams.contains(new Integer(0))) {
				favouriteTeams.remove(new Integer(0));
			}
		}
		assert(favouriteTeams !=null): "Favourite teams not set";
	}
	
	public static void clearFavouriteTeams() {
		initFavTeams();
		favouriteTeams.clear();
		
	}
	/**
	 * Ignores ID 0 and IDs already present. The list lives only in memory, because nothing here
	 * writes it to the database.
	 */
	public static void addFavouriteTeamID(int value) {
		if (value != 0) {
			initFavTeams();
			if (favouriteTeams.indexOf(value)==-1) {
				favouriteTeams.addElement(new Integer(value));
			}
		}
	}
	
	public static void removeFavouriteTeamID(int value) {
		initFavTeams();
		favouriteTeams.removeElement(new Integer(value));
	}

	private static HashSet<Integer> favLeagues = new HashSet<Integer>();
	
	public static void initMyTeams() {
		if (m_myTeams == null)
			m_myTeams = ScoreDB.getDB().ReadMyTeams();
	}
	
	public static boolean isFavTeam(int teamID) {
		initFavTeams();

		return favouriteTeams.contains(new Integer(teamID));
		
	}
	
	public static Vector<Integer> getFavoriteTeams() {
		initFavTeams();
		return favouriteTeams;
	}
	
	public static int getMyTeamId() {
		return getMyTeamFromLeague(current_league.LeagueID);
	}
	
	/**
	 * Returns -1 when the league has no my-team. m_myTeams must already be loaded, since it is
	 * read without a null check.
	 */
	public static int getMyTeamFromLeague(int leagueID) {
		Team t = m_myTeams.get(Integer.toString(leagueID));
		
		return (t==null?-1:t.getID());
		
		
	}
	
	/**
	 * Scans the team IDs across every league. A team set as my-team in any league counts.
	 */
	public static boolean isMyTeam(int teamID) {
		
		for (Team team : m_myTeams.values()) {
			if (team.getID()==teamID)
				return true;
		}
		
		return false;
		
	}
	
	public static void removeFromMyTeamByLeague(int leagueID) {
		if (m_myTeams==null) {
			m_myTeams = ScoreDB.getDB().ReadMyTeams();
		}
				
		m_myTeams.remove(String.valueOf(leagueID));
		ScoreDB.getDB().StoreMyTeams(m_myTeams);
		
	}
	
	/**
	 * Does nothing if the team is already a my-team in any league. Otherwise it replaces the entry
	 * for that league. For example, with {"47": 8456}, calling addToMyTeam(9825, 47) swaps in
	 * 9825, while calling addToMyTeam(8456, 87) changes nothing.
	 */
	public static void addToMyTeam(int teamID, int leagueID) {
		Log.d("FotMob","Check if myteam");
		if (!isMyTeam(teamID)) {
			Team t = new Team();
			t.setID(teamID);
			t.leagueId = leagueID;
			m_myTeams.put(Integer.toString(leagueID), t);
			
			Log.d("FotMob","Put: " + leagueID + ", val= " + teamID);
			
			ScoreDB.getDB().StoreMyTeams(m_myTeams);
		}
	}
	
	/**
	 * Returns a set with the IDs of all favorite teams and all my-teams.
	 * @return Set of all favorite team IDs
	 */
	public static HashSet<Integer> getAllFavoriteTeams() {
		// Relies on initFavTeams and initMyTeams having run, because both collections are read
		// without null checks. The set removes duplicates when a team is both a favorite and a
		// my-team.
		HashSet<Integer> list = new HashSet<Integer>();
		
		for (Integer i: favouriteTeams) {
			list.add(i);
		}
		
		for (Team team : m_myTeams.values()) {
			list.add(team.ID);
		}

		return list;
	}	
	
	/**
	 * Reloads the favorite teams from the database and returns them as a comma separated list
	 */
	public static String getFavTeamList() {
		
		String result = "";
		Enumeration<Integer> e;
		
		// Sets the field to a new empty vector before parsing. The join below therefore lists
		// whatever the parse call added, and no stale entries.
		favouriteTeams = new Vector<Integer>();
		
		WebMessageParser webPar = new WebMessageParser();
		String xml = ScoreDB.getDB().getFavTeamList();
		webPar.ParseFavouriteTeamList(xml);
		
		
		// Builds a comma list without a trailing comma. For example, [12, 34] gives "12,34", and
		// an empty vector gives "".
		e = favouriteTeams.elements();
		while(e.hasMoreElements())
		{
			Integer teamId = e.nextElement();
			if(result.equals(""))
			{
				result = teamId.toString();
			}
			else
			{
				result += "," + teamId.toString();
			}
		}
		
		return result;
		
	}
	public static HashSet<Integer> getFavoriteLeagues() {
		return favLeagues;
	}
	
	/**
	 * Writes each ID followed by "|", so {3, 47} is stored as "3|47|". It updates only the
	 * database; getFavoriteLeagues returns the old set until initFavoriteLeagues runs again.
	 */
	public static void storeFavoriteLeagues(HashSet<Integer> favs) {
		String res = "";
		
		for(Integer i : favs) {
			res += i.toString() + "|";
		}
		
		
		ScoreDB.getDB().StoreStringRecord("favorite_leagues", res);
		
	}
	
	/**
	 * Unlike getFavTeamList, this does not reload from the database once favouriteTeams is set. It
	 * joins the cached IDs the same way.
	 */
	public static String getFavTeamListInCache() {
		String result = "";
		Enumeration<Integer> e;
		
		initFavTeams();
		
		e = favouriteTeams.elements();
		while(e.hasMoreElements())
		{
			Integer teamId = e.nextElement();
			if(result.equals(""))
			{
				result = teamId.toString();
			}
			else
			{
				result += "," + teamId.toString();
			}
		}
		return result;
	}
	
	/**
	 * The order matters. loadLeaguesToPling replaces LeaguesToPling, so the -99 all-favorite-teams
	 * marker is added only afterwards, based on the flag stored in the database.
	 */
	public static void Init() {
		loadMatchesToPling();
		loadLeaguesToPling();
		initMyTeams();
		initFavTeams();
		initFavoriteLeagues();
		InitLeaguesToExclude();
		
		ScoreDB sdb = ScoreDB.getDB();
		
		if (sdb.GetPlingAllFavoriteTeams())
			LeaguesToPling.add(-99);
		
	}
	
	/**
	 * Returns only the in-memory flag, which starts true. The flag saved in ScoreDB is written by
	 * setValidSubscription but not read here.
	 */
	public static boolean HasValidSubscription() {
		return m_validSubscription;
	}
	public static void setValidSubscription(boolean value) {
		m_validSubscription = value;
		
		ScoreDB sdb = ScoreDB.getDB();
		sdb.setHasSubscription(value);
		
	}
	
	/**
	 * Copies fields into the existing final current_league instead of replacing it, so every
	 * holder of that reference sees the new league. The subLeagues vector is shared with newLeague
	 * rather than copied. The league ID is saved as the default league.
	 */
	static public void SetNewCurrentLeague(LeagueDescriptor newLeague) {
		current_league.LeagueID = newLeague.LeagueID;
		current_league.SeasonID = newLeague.SeasonID;
		current_league.StartYear = newLeague.StartYear;
		current_league.StartMonth = newLeague.StartMonth;
		current_league.Description = newLeague.Description;
		current_league.WinnerPos = newLeague.WinnerPos;
		current_league.TopPos = newLeague.TopPos;
		current_league.RelegationPos = newLeague.RelegationPos;
		current_league.QualifierPos = newLeague.QualifierPos;
		current_league.subLeagues = newLeague.subLeagues;
				
		ScoreDB sdb = ScoreDB.getDB();
		sdb.setDefaultLeague(newLeague.LeagueID);
		
		
	}
	
	/**
	 * Ordering used for league lists: favorite leagues come first, then a lower GuiUtils sort ID.
	 * Ties below 999 are broken by league ID.
	 */
	public static class LeagueDescriptor implements Comparable<LeagueDescriptor>
	{
		public int LeagueID;
		public int SeasonID;
		public int StartYear;
		public int StartMonth;
		public String Description;
		
		public int WinnerPos = 1;
		public int TopPos = 4;
		public int QualifierPos = 3;
		public int RelegationPos = 3;
		
		public boolean SimpleLeague;
		public Vector<SubLeagueFilter> subLeagues = null;
	

		@Override
		public int compareTo(LeagueDescriptor other) {
			
			// Also resets the public favoriteLeagues field to the current favLeagues set as a side
			// effect of every comparison.
			CurrentData.favoriteLeagues = CurrentData.getFavoriteLeagues();
			
			int sortId = GuiUtils.getSortId(LeagueID);
			int sortId2 = GuiUtils.getSortId(other.LeagueID);
			
			boolean isFav1 = (CurrentData.favoriteLeagues.contains(new Integer(LeagueID)));
			boolean isFav2 = (CurrentData.favoriteLeagues.contains(new Integer(other.LeagueID)));
			
				
			if (isFav1 && !isFav2)
				return -1;
			if (!isFav1 && isFav2)
				return 1;
			
			if (sortId>sortId2)
				return 1;
			if (sortId<sortId2)
				return -1;
			
			// Only when both sort IDs are below 999 are equal sort IDs ordered by ascending league
			// ID. For example, 47 and 87 with sort ID 5 put 47 first, while two leagues at 999 or
			// above compare equal.
			if (sortId<999 && sortId2<999) {
				if (LeagueID<other.LeagueID) {
					return -1;
				}
				
				return 1;
			}
			
			return 0;
		}
		
	}
	
	public static final LeagueDescriptor current_league = new LeagueDescriptor();
	
	public static Vector<LeagueDescriptor> availableLeagues = new Vector<LeagueDescriptor>();
	public static Vector<com.pridato.data.League> AllAvailableSimpleLeagues = new Vector<com.pridato.data.League>();
	public static boolean LiveWindowOpen = false;



	public static void SetCollection(TeamCollection coll) {
		currentTeamCollection = coll;
		
	}
	public static void SetRoundCollection(RoundCollection coll) {
		roundCol = coll;		
	}


	public static Collection<? extends Integer> getAllFavoriteAndMyTeamIds() {
		return getAllFavoriteTeams();
	}
	
	private static ILogger mLogger;
	public static void SetLogger(ILogger logger) {
		mLogger = logger;
	}
	
	/**
	 * Does nothing until SetLogger has supplied a logger.
	 */
	public static void LogError(String msg) {
		if (mLogger != null) {
			mLogger.LogError(msg);
		}
	}
	
	public static interface ILogger {
		public void LogError(String msg);
	}

	public static void setAffiliate(String aff) {
		m_affiliate = aff;
	}

	public static synchronized boolean isMatchToPling(int id) {
		return MatchesToPling.contains(id);
	}
	
	public static synchronized void RemoveMatchToPling(int id) {
		MatchesToPling.remove(id);
		
		ScoreDB sdb = ScoreDB.getDB();
		sdb.StoreMatchesToPling(MatchesToPling);
		
	}	

	public static synchronized void AddMatchToPling(int id) {
		AddMatchToPling(id, true);
	}	

	public static synchronized void StoresMatchToPling() {
		ScoreDB sdb = ScoreDB.getDB();
		sdb.StoreMatchesToPling(MatchesToPling);		
	}

	/**
	 * Evicts the oldest ID in insertion order once the set holds more than 100. A set of 101 IDs
	 * therefore drops one and adds one, so it stays at 101. The oldest is dropped even when the ID
	 * is already present. Passing storeNow false defers the write to StoresMatchToPling.
	 */
	public static synchronized void AddMatchToPling(int id, boolean storeNow) {
		if (MatchesToPling.size()>100) { // Drop the oldest entry
			MatchesToPling.remove(MatchesToPling.toArray()[0]);
		}
		
		MatchesToPling.add(id);
		
		if (storeNow) {
			ScoreDB sdb = ScoreDB.getDB();
			sdb.StoreMatchesToPling(MatchesToPling);
		
		}
	}	

	

	@SuppressWarnings("unchecked")
	public static synchronized void loadMatchesToPling() {
		ScoreDB sdb = ScoreDB.getDB();
		MatchesToPling = new LinkedHashSet(sdb.getMatchesToPling());
	}	
	
	/**
	 * Returns a shallow copy, so callers can change the result without touching LeaguesToPling. It
	 * returns an empty set when nothing has been loaded.
	 */
	@SuppressWarnings("unchecked")
	public static LinkedHashSet<Integer> getLeaguesToPling() {
		if (LeaguesToPling!=null) {
			return (LinkedHashSet<Integer>) LeaguesToPling.clone();
		}
		else {
			return new LinkedHashSet<Integer>();
		}
		
	}

	public static synchronized boolean isLeagueToPling(int id) {
		return (LeaguesToPling==null)?false:LeaguesToPling.contains(id);
	}
	
	/**
	 * Removes a league from the leagues to pling
	 * @param LeagueID League to remove, -99 stands for all favorite teams
	 */
	public static synchronized void RemoveLeagueToPling(int LeagueID) {
		LeaguesToPling.remove(LeagueID);
		
		ScoreDB sdb = ScoreDB.getDB();
		sdb.StoreLeaguesToPling(LeaguesToPling);
		
		// Clearing the -99 marker also clears the database flag, so Init will not add it back on
		// the next start.
		if (LeagueID==-99)
			sdb.SetPlingAllFavoriteTeams(false);
		
	}	

	public static synchronized void AddLeagueToPling(int LeagueID) {
		if (!isLeagueToPling(LeagueID)) {
			LeaguesToPling.add(LeagueID);
		
			ScoreDB sdb = ScoreDB.getDB();
			sdb.StoreLeaguesToPling(LeaguesToPling);
		}
		// The flag is set whenever -99 is passed, even if the marker was already present.
		if (LeagueID==-99) {
			ScoreDB.getDB().SetPlingAllFavoriteTeams(true);
		}
		
	}
	
	@SuppressWarnings("unchecked")
	public static synchronized void loadLeaguesToPling() {
		ScoreDB sdb = ScoreDB.getDB();
		LeaguesToPling = new LinkedHashSet(sdb.getLeaguesToPling());
	}	
	
	public static void initFavoriteLeagues() {
		
		
		HashSet<Integer> favs = new HashSet<Integer>();
		ScoreDB sdb = ScoreDB.getDB();
		String leagues = sdb.ReadStringRecord("favorite_leagues");

		// The tokenizer skips empty tokens, so the trailing "|" written by storeFavoriteLeagues is
		// harmless. A non-numeric token makes Integer.parseInt throw NumberFormatException.
		StringTokenizer stk = new StringTokenizer(leagues,"|");
		Integer leagueId = 0;
		while (stk.hasMoreTokens()) {
			leagueId = Integer.parseInt(stk.nextToken());
			
			favs.add(leagueId);

		}
		
		// Replaced only after parsing has finished, so a parse failure leaves the previous set in
		// place.
		favLeagues = favs;
	}
}
