/*
 * Stores the app's settings and cached league data as string values in a key-value store. That
 * store must be installed through setStorageInterface before the shared instance is first created.
 * Every typed getter and setter goes through ReadStringRecord and StoreStringRecord, which turn
 * integer record ids into decimal string keys, so numeric and named records share one key space.
 * The selected leagues live in one serialized record that the inner TSelectedLeagues parses on
 * construction and rewrites after each change. Each league owns a slot whose index picks a block
 * of twelve consecutive keys holding its teams, fixtures, table and other cached strings. Lists
 * and maps are flattened into delimited strings, and most readers fall back to a fixed default
 * when a record is empty or does not parse.
 */
package com.pridato.fotmob.io;

import android.util.Log;

import com.pridato.data.IServiceLocator;
import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.data.Team;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.fotmob.util.StringTokenizer;

import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class ScoreDB {
    public static String storeName = "FotMob";
    /**
     * Backing store shared by all instances; while it is null, every read logs an error and
     * returns the empty string, and every write logs and is dropped.
     */
    private static ISimpleStorage m_storage = null;

    /**
     * Must run before the first getDB call, because the constructor reads the selected-league and
     * pling records from storage only once.
     */
    public static void setStorageInterface(ISimpleStorage Storage) {
        m_storage = Storage;
    }

    /**
     * The cast succeeds only when the installed storage is a SimpleFileSystemStorage; any other
     * ISimpleStorage implementation makes this throw ClassCastException.
     */
    public static SimpleFileSystemStorage getStorage() {
        return (SimpleFileSystemStorage) m_storage;
    }

    public static final int RSS_VERSION = 100;
    public static final int VERSION = 100;
    private static final int DB_USER_NAME = 1;
    private static final int DB_PHONE = 2;
    public static final int DB_PLING_ALL_MATCHES = 16;
    private static final int DB_TIMEZONE = 3;
    private static final int DB_LAST_REQ_UPDATE = 4;
    private static final int DB_AUTO_UPDATE_LEAGUE_DATA = 5;
    private static final int DB_ON_FILE_VERSION = 6;
    public static final int DB_SETTINGS = 7;
    public static final int DB_VOLUME = 8;
    public static final int DB_TICKET = 9;
    public static final int DB_EXTRA_LIVE_MATCHES = 10;
    public static final int DB_LIVE_FANTASY_MATCHES = 11;
    public static final int DB_FANTASY_TEAM_ID = 12;
    public static final int DB_SHOW_LAST_EVENT = 13;
    public static final int DB_DEFAULT_LEAGUE = 14;
    public static final int DB_HAS_SUBSCRIPTION = 15;
    public static final int DB_LIVE_INCLUDE_LIST = 18;
    public static final int DB_SELECTED_LEAGUES = 19;
    public static final int DB_FAVOURITE_TEAMS = 17;
    public static final String DB_SHOW_FIXTURE_BY_DATE = "DB_SHOW_FIXTURE_BY_DATE";
    public static final String DB_LIVE_SIMPLE_EXCLUDE_LIST = "DB_LIVE_SIMPLE_EXCLUDE_LIST";

    private static final int LMAP_TEAMS_OFFSET = 0;
    private static final int LMAP_FIXTURES_OFFSET = 1;
    private static final int LMAP_MATCH_RESULTS_OFFSET = 2;
    private static final int LMAP_TABLE_OFFSET = 3;
    private static final int LMAP_MATCH_DATE_CORRECTIONS = 4;
    private static final int LMAP_TOP_SCORER_OFFSET = 5;
    private static final int LMAP_LAST_UPDATED_DATE = 6;
    private static final int LMAP_SUB_LEAGUES = 7;

    private static ScoreDB ref = null;

    /**
     * In-memory copy of record DB_PLING_ALL_MATCHES, loaded by the constructor and updated
     * together with the record by the setter, so the getter never touches storage.
     */
    private static boolean m_plingForAllMatches = true;

    public String Password = "";
    public String Phone = "";

    public String UserName = "";
    public String LastUpdate = "";
    public String Version = "";
    public TSelectedLeagues selected_leagues;

    private static final int MAP_RS_COUNT = 12; // number of records for each league in map RS

    private static final int DB_LEAGUE_POSITIONS = 1000;    // 1000++ reserved for league positions by league id

    // start of RS with league map and offset vars
    private static final int DB_START_RS_LEAGUE_MAP = 20;
    private static final int DB_RECORDS = DB_START_RS_LEAGUE_MAP;

    /**
     * Reads the serialized league map and the pling flag; the flag is on unless the record holds
     * exactly "0", so an empty record or missing storage gives an empty league list with pling on.
     */
    public ScoreDB() {
        selected_leagues = new TSelectedLeagues(ReadStringRecord(DB_SELECTED_LEAGUES));

        m_plingForAllMatches = !ReadStringRecord(ScoreDB.DB_PLING_ALL_MATCHES).equals("0");
    }

    /**
     * Lazily creates the single shared instance; later calls return the same object, so its fields
     * reflect storage as of the first call plus changes made through it.
     */
    public static ScoreDB getDB() {
        if (ref == null)
            ref = new ScoreDB();
        return ref;
    }

    /**
     * Integer ids are written as their decimal string, so id 7 and the named key "7" address the
     * same record.
     */
    public synchronized void StoreStringRecord(int ID, String sRec) {
        StoreStringRecord(String.valueOf(ID), sRec);
    }

    /**
     * Synchronized on this instance, so reads and writes made through the same ScoreDB do not
     * interleave.
     */
    public synchronized void StoreStringRecord(String ID, String sRec) {
        if (m_storage == null)
            Log.e("FotMob", "Storage interface not set!");
        else
            m_storage.SetValue(ID, sRec);
    }

    public synchronized String ReadStringRecord(int ID) {
        return ReadStringRecord(String.valueOf(ID));
    }

    /**
     * Returns the stored value, or the empty string when no storage has been installed.
     */
    public synchronized String ReadStringRecord(String ID) {
        String res = "";

        if (m_storage == null)
            Log.e("FotMob", "Storage interface not set!");
        else {
            res = m_storage.GetValue(ID);
        }

        return res;
    }

    private void CreateRecords(int lastRecord) {
    }

    private void FirstTimeInit() {
    }

    /**
     * Writes the user name and phone; ReadConfig reads back only the user name and the last-update
     * record.
     */
    public void StoreConfig() {
        StoreStringRecord(DB_USER_NAME, UserName);
        StoreStringRecord(DB_PHONE, Phone);
    }

    public void ReadVersion() {
        Version = ReadStringRecord(DB_LAST_REQ_UPDATE);
    }

    /**
     * An empty last-update record is normalised to "0", so callers get a numeric string either
     * way.
     */
    public void ReadConfig() {
        UserName = ReadStringRecord(DB_USER_NAME);
        LastUpdate = ReadStringRecord(DB_LAST_REQ_UPDATE);
        if (LastUpdate.equals(""))
            LastUpdate = "0";
    }

    public String getLastUpdate() {
        return LastUpdate;
    }

    private void setOnFileVersion(int version) {
        StoreStringRecord(DB_ON_FILE_VERSION, String.valueOf(version));
    }

    private String getOnFileVersion() {
        return ReadStringRecord(DB_ON_FILE_VERSION);
    }

    public void setFavTeamList(String value) {
        StoreStringRecord(DB_FAVOURITE_TEAMS, value);
    }

    public String getFavTeamList() {
        return ReadStringRecord(DB_FAVOURITE_TEAMS);
    }

    /**
     * Reads storage only until a parsed value sits in CurrentData.CachedTimezone; an empty or
     * non-numeric record yields 0 and leaves the cache unset, so the record is read again next
     * call. Example: record "2" gives 2, caches "2", and later calls parse the cache instead.
     */
    public int getTimezone() {
        int tz;

        try {
            if (CurrentData.CachedTimezone != null)
                tz = Integer.parseInt(CurrentData.CachedTimezone);
            else {
                String sTimezone = ReadStringRecord(DB_TIMEZONE);
                tz = Integer.parseInt(sTimezone);
                CurrentData.CachedTimezone = String.valueOf(tz);
            }
        } catch (Exception e) {
            tz = 0;
        }

        return tz;

    }

    /**
     * Updates the in-memory flag and the record together, so the getter and the next constructor
     * agree.
     */
    public void plingForAllMatches(boolean value) {
        m_plingForAllMatches = value;
        if (value)
            StoreStringRecord(DB_PLING_ALL_MATCHES, "1");
        else
            StoreStringRecord(DB_PLING_ALL_MATCHES, "0");
    }

    public boolean plingForAllMatches() {
        return m_plingForAllMatches;
    }

    public void setHasSubscription(boolean value) {
        if (value) {
            StoreStringRecord(DB_HAS_SUBSCRIPTION, "1");
        } else {
            StoreStringRecord(DB_HAS_SUBSCRIPTION, "0");
        }
    }

    /**
     * Any value other than "0", including an empty record, reads as true.
     */
    public boolean getHasSubscription() {
        return !ReadStringRecord(DB_HAS_SUBSCRIPTION).equals("0");
    }

    public void StoreUserName(String data) {
        StoreStringRecord(DB_USER_NAME, data);
    }

    public String ReadUserName() {
        return ReadStringRecord(DB_USER_NAME);
    }

    /**
     * Defaults to 100 when the record is empty or not an integer; a stored "35" returns 35.
     */
    public int ReadVolume() {
        int Volume = 100;
        String sVol = ReadStringRecord(DB_VOLUME);
        if (sVol.equals("")) {
            // Keep the default volume
        } else {
            try {
                Volume = Integer.parseInt(sVol);
            } catch (Exception e) {
            }
        }
        return Volume;
    }

    public void StoreVolume(int Volume) {
        StoreStringRecord(DB_VOLUME, String.valueOf(Volume));
    }

    /**
     * Positions are kept under id 1000 plus the league id, e.g. league 47 uses key "1047".
     */
    public void StorePositions(int league, String val) {
        StoreStringRecord(DB_LEAGUE_POSITIONS + league, val);
    }

    public String ReadPositions(int leagueid) {
        return ReadStringRecord(DB_LEAGUE_POSITIONS + leagueid);
    }

    /**
     * True unless the record is exactly "0", so an empty record means auto update is on.
     */
    public boolean getAutoUpdateLeagueData() {
        return !ReadStringRecord(DB_AUTO_UPDATE_LEAGUE_DATA).equals("0");
    }

    public void setAutoUpdateLeagueData(boolean value) {
        if (value)
            StoreStringRecord(DB_AUTO_UPDATE_LEAGUE_DATA, "1");
        else
            StoreStringRecord(DB_AUTO_UPDATE_LEAGUE_DATA, "0");
    }


    public void setTimezone(int value) {
        StoreStringRecord(DB_TIMEZONE, String.valueOf(value));
    }

    public void setGenericSettings(String value) {
        StoreStringRecord(DB_SETTINGS, value);
    }

    public String getGenericSettings() {
        return ReadStringRecord(DB_SETTINGS);
    }

    /**
     * Same rule as the other flags: only a stored "0" turns this off.
     */
    public boolean getShowLiveFantasyMatches() {
        return !ReadStringRecord(DB_LIVE_FANTASY_MATCHES).equals("0");
    }

    public void setShowLiveFantasyMatches(boolean value) {
        if (value)
            StoreStringRecord(DB_LIVE_FANTASY_MATCHES, "1");
        else
            StoreStringRecord(DB_LIVE_FANTASY_MATCHES, "0");
    }

    /**
     * Returns 0 both for an empty record and for one that does not parse as an int.
     */
    public int getFantasyTeamID() {
        String ID;
        int _id = 0;
        ID = ReadStringRecord(DB_FANTASY_TEAM_ID);
        if (ID.equals(""))
            _id = 0;
        else
            try {
                _id = Integer.parseInt(ID);
            } catch (Exception e) {
            }
        return _id;
    }

    public void setFantasyTeamID(int fantasyTeamID) {
        StoreStringRecord(DB_FANTASY_TEAM_ID, String.valueOf(fantasyTeamID));
    }

    public void setShowLastEvent(boolean value) {
        if (value)
            StoreStringRecord(DB_SHOW_LAST_EVENT, "1");
        else
            StoreStringRecord(DB_SHOW_LAST_EVENT, "0");
    }

    /**
     * An empty record reads as true; only "0" hides the last event.
     */
    public boolean getShowLastEvent() {
        return !ReadStringRecord(DB_SHOW_LAST_EVENT).equals("0");
    }

    public void setDefaultLeague(int value) {
        StoreStringRecord(DB_DEFAULT_LEAGUE, String.valueOf(value));
    }

    /**
     * -1 means no default league; it is returned for an empty record and, since id keeps its
     * initial -1 when parsing fails, for a non-numeric one too.
     */
    public int getDefaultLeague() {
        int id = -1;
        String sDefaultLeague = ReadStringRecord(DB_DEFAULT_LEAGUE);
        if (sDefaultLeague.equals("")) {
            id = -1;
        } else {
            try {
                id = Integer.parseInt(sDefaultLeague);
            } catch (Exception e) {
            }
        }
        return id;
    }

    // League record store handling
    public class TLeagueInfo implements Comparable<TLeagueInfo> {
        /**
         * One selected league: rs_index is the slot that places its cached data block, and
         * season_id is the season whose data that block holds.
         */
        public int league_id;
        public int rs_index;
        public int season_id;
        public int year;
        public int month;
        public String league_name;

        /**
         * Table position counts, with defaults used when a stored entry omits the four trailing
         * fields.
         */
        public int WinnerPos = 1;
        public int TopPos = 4;
        public int QualifierPos = 3;
        public int RelegationPos = 3;

        public TLeagueInfo() {
        }

        /**
         * Orders by GuiUtils.getSortId; on a tie where both sort ids are below 999 the lower
         * league id comes first, otherwise ties compare equal. Example: sort ids 5 and 5 with
         * league ids 47 and 87 give -1; sort ids 999 and 999 give 0.
         */
        @Override
        public int compareTo(TLeagueInfo another) {
            int sortIndex = GuiUtils.getSortId(league_id);
            int sortIndex2 = GuiUtils.getSortId(another.league_id);

            if (GuiUtils.getSortId(league_id) > GuiUtils.getSortId(another.league_id))
                return 1;
            else if (GuiUtils.getSortId(league_id) < GuiUtils.getSortId(another.league_id))
                return -1;
            else if (sortIndex < 999 && sortIndex2 < 999) {
                if (league_id < another.league_id)
                    return -1;
                else {
                    return 1;
                }
            }
            return 0;
        }
    }

    /**
     * Keeps the list of selected leagues; every mutation ends in save_map so the record matches
     * the list, and each entry's rs_index marks which twelve-key block of the store belongs to it.
     */
    public class TSelectedLeagues implements Cloneable {
        private Vector<TLeagueInfo> list = new Vector<TLeagueInfo>();

        public int getCount() {
            return list.size();
        }

        /**
         * Object.clone makes a shallow copy, so the clone refers to the same Vector and changes
         * through either are seen by both.
         */
        @Override
        public Object clone() {
            Object o = null;
            try {
                o = super.clone();
            } catch (CloneNotSupportedException e) {
            }
            return o;
        }

        /**
         * Returns the live Vector, not a copy; callers that remove leagues while walking it should
         * walk a copy, as ClearCachedLeagues does.
         */
        public Vector<TLeagueInfo> getLeagues() {
            return list;
        }

        public void sort() {
            Collections.sort(list);
        }

        /**
         * Parses "|"-separated entries of the form rs_index:season:league:year:month:name plus
         * four optional position counts; e.g. "0:9:47:2012:8:League:1:4:3:3" gives slot 0, season
         * 9, league 47. An entry that fails to parse is printed and dropped, and the list is
         * sorted once at the end.
         */
        public TSelectedLeagues(String map_data) {
            // A record holding only whitespace yields an empty list without tokenizing.
            if (!map_data.trim().equals("")) {
                StringTokenizer stData = new StringTokenizer(map_data, "|");
                while (stData.hasMoreTokens()) {
                    String sLeague = stData.nextToken();
                    if (sLeague.equals("")) {
                        // do nothing                       
                    } else {
                        StringTokenizer stLeague = new StringTokenizer(sLeague, ":");
                        TLeagueInfo rli = new TLeagueInfo();
                        try {
                            rli.rs_index = Integer.parseInt(stLeague.nextToken());
                            rli.season_id = Integer.parseInt(stLeague.nextToken());
                            rli.league_id = Integer.parseInt(stLeague.nextToken());
                            rli.year = Integer.parseInt(stLeague.nextToken());
                            rli.month = Integer.parseInt(stLeague.nextToken());
                            rli.league_name = stLeague.nextToken();
                            // Entries written without position fields keep the defaults 1, 4, 3
                            // and 3.
                            if (stLeague.hasMoreTokens()) {
                                rli.WinnerPos = Integer.parseInt(stLeague.nextToken());
                                rli.TopPos = Integer.parseInt(stLeague.nextToken());
                                rli.QualifierPos = Integer.parseInt(stLeague.nextToken());
                                rli.RelegationPos = Integer.parseInt(stLeague.nextToken());
                            }
                            list.addElement(rli);
                        } catch (Exception e) {
                            System.out.println(e);
                            e.printStackTrace();
                        }
                    }
                }
                Collections.sort(list);
            }
        }

        /**
         * A league counts as cached when its teams record for that season is non-empty; an unknown
         * league or a season mismatch gives "" and so false.
         */
        public boolean IsCached(int SeasonID, int LeagueID) {
            return !get_league_teams(SeasonID, LeagueID).equals("");
        }

        /**
         * Rebuilds the whole record from the list in its current order, each entry with a leading
         * "|" and a trailing ":". Names are written unescaped, so a name containing ":" or "|"
         * would not parse back as one entry.
         */
        public void save_map() {
            String data = "";
            for (int i = 0; i < list.size(); i++) {
                TLeagueInfo li = list.elementAt(i);
                data += "|" + String.valueOf(li.rs_index) + ":" +
                        String.valueOf(li.season_id) + ":" +
                        String.valueOf(li.league_id) + ":" +
                        String.valueOf(li.year) + ":" +
                        String.valueOf(li.month) + ":" +
                        li.league_name + ":" +
                        li.WinnerPos + ":" +
                        li.TopPos + ":" +
                        li.QualifierPos + ":" +
                        li.RelegationPos + ":";
            }
            StoreStringRecord(DB_SELECTED_LEAGUES, data);
        }

        /**
         * Returns null for an index outside 0 to size-1.
         */
        public TLeagueInfo getItem(int index) {
            if ((index >= 0) && (index < list.size())) {
                return list.elementAt(index);
            }
            return null;
        }

        public TLeagueInfo get_league_info(int LeagueID) {
            for (int i = 0; i < list.size(); i++) {
                TLeagueInfo si = list.elementAt(i);
                if (si.league_id == LeagueID) {
                    return si;
                }
            }
            return null;
        }

        /**
         * Linear scan, so get_first_available_index takes time quadratic in the number of selected
         * leagues.
         */
        boolean rsidx_in_use(int index) {
            for (int i = 0; i < list.size(); i++) {
                TLeagueInfo li = list.elementAt(i);
                if (li.rs_index == index) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Picks the lowest slot in 0 to size-1 that no entry uses, else size. With slots {0,2} it
         * returns 1, and with {0,1} it returns 2, so slot numbers stay dense after removals.
         */
        public int get_first_available_index() {
            for (int i = 0; i < list.size(); i++) {
                if (!rsidx_in_use(i)) {
                    return i;
                }
            }
            return list.size();
        }

        /**
         * An existing league keeps its slot and is rewritten only when season, year, month or name
         * differ; a change in only the four position counts is not stored. A new league takes the
         * first free slot and is appended without re-sorting; both paths persist via save_map.
         */
        public void add_league(int LeagueID, int SeasonID, int Year, int Month, String League_name, int winner, int top, int qualifier, int rel) {
            TLeagueInfo rs = get_league_info(LeagueID);
            if (rs != null) {
                if (rs.season_id != SeasonID || rs.year != Year || rs.month != Month || !rs.league_name.equals(League_name)) {
                    rs.season_id = SeasonID;
                    rs.year = Year;
                    rs.month = Month;
                    rs.league_name = League_name;
                    rs.WinnerPos = winner;
                    rs.TopPos = top;
                    rs.QualifierPos = qualifier;
                    rs.RelegationPos = rel;
                    save_map();
                }
            } else {
                rs = new TLeagueInfo();
                // The slot decides which block of keys the league's cached strings use from now
                // on.
                rs.rs_index = get_first_available_index();
                rs.league_id = LeagueID;
                rs.season_id = SeasonID;
                rs.year = Year;
                rs.month = Month;
                rs.league_name = League_name;
                rs.WinnerPos = winner;
                rs.TopPos = top;
                rs.QualifierPos = qualifier;
                rs.RelegationPos = rel;
                list.addElement(rs);
                save_map();
            }
        }


        /**
         * Clears the data block before removing the entry, because clear_league_data finds the
         * block through this list entry; removing first would leave the old values in the store.
         */
        public void remove_league(int LeagueID) {
            TLeagueInfo rs = get_league_info(LeagueID);
            if (rs != null) {
                clear_league_data(rs.season_id, rs.league_id);
                list.removeElement(rs);
                save_map();
            }
        }
    } // TSelectedLeagues

    /**
     * Returns the first key of the league's block, 20 + rs_index × 12, e.g. slot 2 gives 44.
     * Returns -1 when the league is not selected or its stored season differs from SeasonID.
     */
    private int GetLeagueRecordStartPos(int LeagueID, int SeasonID) {
        TLeagueInfo li = selected_leagues.get_league_info(LeagueID);
        if (li == null)
            return -1;
        if (li.season_id != SeasonID) // Season changed: treat the league as not cached
            return -1;

        return DB_START_RS_LEAGUE_MAP + li.rs_index * MAP_RS_COUNT;
    }

    /**
     * Reads key start + offset, e.g. fixtures (offset 1) for slot 2 is key "45"; an unselected
     * league or another season gives "".
     */
    private String ReadLeagueData(int SeasonID, int LeagueID, int offset) {
        int recordstore_index = GetLeagueRecordStartPos(LeagueID, SeasonID);
        if (recordstore_index == -1) {
            return "";
        }
        recordstore_index += offset;
        return ScoreDB.this.ReadStringRecord(recordstore_index);
    }

    /**
     * Writes are dropped without error when the league is not selected for that season, so
     * add_league must run before its data can be stored.
     */
    private void WriteLeagueData(int SeasonID, int LeagueID, int offset, String data) {
        // Read to check if the league are cached
        int recordstore_index = GetLeagueRecordStartPos(LeagueID, SeasonID);
        if (recordstore_index != -1) {
            recordstore_index += offset;
            ScoreDB.this.StoreStringRecord(recordstore_index, data);
        }
    }

    public String get_league_teams(int SeasonID, int LeagueID) {
        return ReadLeagueData(SeasonID, LeagueID, LMAP_TEAMS_OFFSET);
    }

    public String get_league_fixtures(int SeasonID, int LeagueID) {
        return ReadLeagueData(SeasonID, LeagueID, LMAP_FIXTURES_OFFSET);
    }

    public String get_league_table(int SeasonID, int LeagueID) {
        return ReadLeagueData(SeasonID, LeagueID, LMAP_TABLE_OFFSET);
    }

    public String get_league_top_scorer(int SeasonID, int LeagueID) {
        return ReadLeagueData(SeasonID, LeagueID, LMAP_TOP_SCORER_OFFSET);
    }

    public String get_league_match_results(int SeasonID, int LeagueID) {
        return ReadLeagueData(SeasonID, LeagueID, LMAP_MATCH_RESULTS_OFFSET);
    }

    public String get_league_match_date_corrections(int SeasonID, int LeagueID) {
        return ReadLeagueData(SeasonID, LeagueID, LMAP_MATCH_DATE_CORRECTIONS);
    }

    public String get_league_last_updated(int SeasonID, int LeagueID) {
        return ReadLeagueData(SeasonID, LeagueID, LMAP_LAST_UPDATED_DATE);
    }


    /**
     * The sub-league filter uses offset 7, the highest of the eight offsets in use within each
     * twelve-key block.
     */
    public String get_league_filter(int SeasonID, int LeagueID) {
        return ReadLeagueData(SeasonID, LeagueID, LMAP_SUB_LEAGUES);
    }

    public void set_league_teams(int SeasonID, int LeagueID, String data) {
        WriteLeagueData(SeasonID, LeagueID, LMAP_TEAMS_OFFSET, data);
    }

    public void set_league_fixtures(int SeasonID, int LeagueID, String data) {
        WriteLeagueData(SeasonID, LeagueID, LMAP_FIXTURES_OFFSET, data);
    }

    public void set_league_table(int SeasonID, int LeagueID, String data) {
        WriteLeagueData(SeasonID, LeagueID, LMAP_TABLE_OFFSET, data);
    }

    public void set_league_top_scorer(int SeasonID, int LeagueID, String data) {
        WriteLeagueData(SeasonID, LeagueID, LMAP_TOP_SCORER_OFFSET, data);
    }

    public void set_league_match_results(int SeasonID, int LeagueID, String data) {
        WriteLeagueData(SeasonID, LeagueID, LMAP_MATCH_RESULTS_OFFSET, data);
    }

    public void set_league_match_date_corrections(int SeasonID, int LeagueID, String data) {
        WriteLeagueData(SeasonID, LeagueID, LMAP_MATCH_DATE_CORRECTIONS, data);
    }

    public void set_league_last_updated(int SeasonID, int LeagueID, String data) {
        WriteLeagueData(SeasonID, LeagueID, LMAP_LAST_UPDATED_DATE, data);
    }

    public void set_league_filter(int SeasonID, int LeagueID, String data) {
        WriteLeagueData(SeasonID, LeagueID, LMAP_SUB_LEAGUES, data);
    }

    /**
     * Blanks all twelve keys of the block, including offsets 8 to 11, by storing empty strings
     * rather than removing keys.
     */
    public void clear_league_data(int SeasonID, int LeagueID) {
        int recordstore_index = GetLeagueRecordStartPos(LeagueID, SeasonID);
        if (recordstore_index != -1) {
            for (int i = 0; i < MAP_RS_COUNT; i++) {
                ScoreDB.this.StoreStringRecord(recordstore_index + i, "");
            }
        }
    }

    /**
     * True only when both the teams key and the fixtures key exist; it checks key presence through
     * HasKey rather than reading the values.
     */
    public boolean verify_league_data(int SeasonID, int LeagueID) {
        int recordstore_index = GetLeagueRecordStartPos(LeagueID, SeasonID);
        if (recordstore_index != -1) {
            int index = recordstore_index + LMAP_TEAMS_OFFSET;
            if (m_storage == null) {
                Log.e("FotMob", "Storage interface not set!");
                return false;
            } else {
                if (m_storage.HasKey(String.valueOf(index)) == true) {
                    index = recordstore_index + LMAP_FIXTURES_OFFSET;
                    return m_storage.HasKey(String.valueOf(index));
                }
            }
        }

        return false;
    }

    /**
     * Parses the comma-separated include record; a token that is not an int is printed and
     * skipped, so "3,x,5" yields [3, 5].
     */
    public Vector<Integer> getLiveLeagueIncludeList() {
        String includeData = getLiveLeagueIncludeListStr();
        StringTokenizer stData;
        Vector<Integer> list = new Vector<Integer>();

        stData = new StringTokenizer(includeData, ",");
        while (stData.hasMoreTokens()) {
            try {
                int id = Integer.parseInt(stData.nextToken());
                list.addElement(new Integer(id));
            } catch (Exception e) {
                System.out.println(e);
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Returns a Vector despite its name; tokens are parsed without a catch, so a non-integer token
     * makes Integer.parseInt throw NumberFormatException out of this method.
     */
    public Vector<Integer> getLiveLeagueSimpleExcludeListStr() {
        String res = ReadStringRecord(ScoreDB.DB_LIVE_SIMPLE_EXCLUDE_LIST);
        StringTokenizer stk = new StringTokenizer(res, ",");
        Vector<Integer> vres = new Vector<Integer>();
        while (stk.hasMoreTokens())
            vres.add(Integer.parseInt(stk.nextToken()));

        return vres;
    }

    /**
     * Writes each id followed by a comma, e.g. [3, 5] becomes "3,5,".
     */
    public void setLiveLeagueSimpleExcludeList(Vector<Integer> data) {
        String res = "";
        for (Integer s : data)
            res += s + ",";

        StoreStringRecord(ScoreDB.DB_LIVE_SIMPLE_EXCLUDE_LIST, res);
    }


    public String getLiveLeagueIncludeListStr() {
        return ReadStringRecord(DB_LIVE_INCLUDE_LIST);
    }

    public void setLiveLeagueIncludeList(String data) {
        StoreStringRecord(DB_LIVE_INCLUDE_LIST, data);
    }

    /**
     * Joins with commas and strips the final one, e.g. [3, 5] becomes "3,5"; an empty vector
     * stores "".
     */
    public void setLiveLeagueIncludeList(Vector<Integer> leagues) {
        String data = "";

        for (int i = 0; i < leagues.size(); i++)
            data = data + String.valueOf(leagues.elementAt(i)) + ",";
        if (data.length() > 0)
            data = data.substring(0, data.length() - 1);
        StoreStringRecord(DB_LIVE_INCLUDE_LIST, data);
    }

    /**
     * Returns the part of the ticket record before the first "|", e.g. "a|b" gives "a"; an empty
     * record or one without "|" gives "".
     */
    public String getRegisteredEmail() {
        int index;
        String data;

        data = ReadStringRecord(DB_TICKET);
        if (data.equals("")) {
            return "";
        }
        index = data.indexOf("|");
        if (index == -1) {
            return "";
        } else {
            return data.substring(0, index);
        }
    }

    /**
     * Returns the whole ticket record, of which getRegisteredEmail reads only the leading part.
     */
    public String getStoredUID() {
        return ReadStringRecord(DB_TICKET);
    }

    public void setStoredUID(String value) {
        StoreStringRecord(DB_TICKET, value);
    }

    /**
     * Keys are "rssnew_" plus the league id, separate from the numeric record ids.
     */
    public void StoreRssUrl(int leagueID, String url) {
        StoreStringRecord("rssnew_" + leagueID, url);
    }

    public String ReadRssUrl(int currLeague) {
        return ReadStringRecord("rssnew_" + currLeague);
    }

    /**
     * Writes one "leagueId#teamId|" entry per team in the map's iteration order, e.g. league 47
     * with team 8 gives "47#8|"; the map keys themselves are not stored.
     */
    public void StoreMyTeams(ConcurrentHashMap<String, Team> teams) {
        // String record with entries on format LeagueId#TeamId|
        String line = "";
        for (Team team : teams.values()) {
            line += team.getLeagueId() + "#" + team.getID() + "|";
        }

        Log.i("FotMob", "Storing total: " + line);

        StoreStringRecord("favteams", line);
    }

    /**
     * Rebuilds the map keyed by the league id string. Ids must be integers, since parse failures
     * are not caught here.
     */
    public ConcurrentHashMap<String, Team> ReadMyTeams() {
        ConcurrentHashMap<String, Team> teams = new ConcurrentHashMap<String, Team>();
        String myTeams = ReadStringRecord("favteams");

        Log.i("FotMob", "MyTeams record=" + myTeams);

        StringTokenizer stk = new StringTokenizer(myTeams, "|");
        while (stk.hasMoreTokens()) {
            Log.i("FotMob", "New token found");
            String token = stk.nextToken();

            StringTokenizer stk2 = new StringTokenizer(token, "#");
            if (stk2.hasMoreTokens()) {
                String leagueId = stk2.nextToken();
                String teamId = stk2.nextToken();

                Team t = new Team();
                t.setID(Integer.parseInt(teamId));
                t.setLeagueId(Integer.parseInt(leagueId));

                // putIfAbsent keeps the first team read for each league, so two entries with the
                // same league id leave one team.
                teams.putIfAbsent(leagueId, t);
            }
        }

        return teams;
    }

    /**
     * Returns -1 when the record is empty or not an integer.
     */
    private int ReadIntRecord(String id) {
        String sRec = ReadStringRecord(id);
        int i = -1;
        try {
            i = Integer.parseInt(sRec);
        } catch (Exception e) {

        }
        return i;

    }

    /**
     * Boolean.parseBoolean returns true only for "true" in any letter case, so an empty record
     * gives false.
     */
    public boolean getUseGoogleMobilizer() {
        try {
            String record = ReadStringRecord("getUseGoogleMobilizer");
            return Boolean.parseBoolean(record);
        } catch (Exception e) {
            // Whatever, return false as default
            return false;
        }
    }

    public void setUseGoogleMobilizer(boolean b) {
        StoreStringRecord("getUseGoogleMobilizer", Boolean.toString(b));
    }

    public String ReadTeamRssUrl(int myTeamId) {
        return ReadStringRecord("rssteam_" + myTeamId);
    }

    public void StoreTeamRssUrl(int myTeamId, String val) {
        StoreStringRecord("rssteam_" + myTeamId, val);
    }

    /**
     * Returns 60 whenever the record is empty or does not parse.
     */
    public int readPollingInterval() {
        try {
            return Integer.parseInt(ReadStringRecord("pollingInterval"));
        } catch (Exception e) {
            return 60;
        }
    }

    public void setPollingInterval(int i) {
        StoreStringRecord("pollingInterval", String.valueOf(i));

    }

    /**
     * Parses "|"-separated leagueId:index pairs; a pair that fails to parse is logged and skipped,
     * and a repeated league id keeps the last index read.
     */
    public ConcurrentHashMap<Integer, Integer> getLastSubLeagueIndices() {
        ConcurrentHashMap<Integer, Integer> lastIndices = new ConcurrentHashMap<Integer, Integer>();
        String data = ReadStringRecord("lastSubLeagues");
        Log.i("FotMob", "lastSubLeagues record=" + data);

        StringTokenizer stk = new StringTokenizer(data, "|");
        while (stk.hasMoreTokens()) {
            Log.i("FotMob", "New token found");
            String token = stk.nextToken();

            StringTokenizer stk2 = new StringTokenizer(token, ":");
            if (stk2.hasMoreTokens()) {
                try {
                    int leagueId = Integer.parseInt(stk2.nextToken());
                    int index = Integer.parseInt(stk2.nextToken());
                    lastIndices.put(leagueId, index);
                } catch (Exception e) {
                    // Log it and continue
                    Log.e("FotMob", "getLastSubLeagueIndices: " + e.getMessage());
                }
            }
        }

        return lastIndices;
    }

    /**
     * Writes each pair with a leading "|", e.g. {47 to 2} gives "|47:2"; order follows the map's
     * key enumeration.
     */
    public void storeLastSubLeagueIndices(ConcurrentHashMap<Integer, Integer> lastSubLeagues) {
        String data = "";
        Enumeration<Integer> keys = lastSubLeagues.keys();
        while (keys.hasMoreElements()) {
            int key = keys.nextElement();
            data += "|" + String.valueOf(key) + ":" + String.valueOf(lastSubLeagues.get(key));
        }
        StoreStringRecord("lastSubLeagues", data);
    }

    /**
     * Splits the record on ";"; saveThemes writes ";" after every name, so theme names must not
     * contain ";".
     */
    public Vector<String> getThemes() {
        String data;
        Vector<String> themeList = new Vector<String>();
        data = ReadStringRecord("themeList");
        StringTokenizer stk = new StringTokenizer(data, ";");
        while (stk.hasMoreTokens())
            themeList.add(stk.nextToken());
        return themeList;
    }

    public void saveThemes(Vector<String> themeList) {
        String data = "";
        for (int i = 0; i < themeList.size(); i++)
            data += themeList.elementAt(i) + ";";
        StoreStringRecord("themeList", data);
    }

    public String getActiveTheme() {
        return ReadStringRecord("active_theme");
    }

    public void setActiveTheme(String value) {
        StoreStringRecord("active_theme", value);
    }

    /**
     * Only exactly "1" means true, so an empty record means no restore.
     */
    public boolean ShouldRestoreServicePollState() {
        return ReadStringRecord("service_poll_state").equals("1");
    }

    public void setShouldRestoreServicePollState(boolean value) {
        if (value)
            StoreStringRecord("service_poll_state", "1");
        else
            StoreStringRecord("service_poll_state", "0");
    }

    /**
     * Parses ":"-separated ints into a LinkedList in record order, skipping tokens that do not
     * parse; an empty string gives an empty list.
     */
    public Collection<Integer> getIntCollectionForData(String data) {
        Collection<Integer> col = new LinkedList<Integer>();

        if (!data.equals("")) {
            StringTokenizer stk = new StringTokenizer(data, ":");
            while (stk.hasMoreTokens())
                try {
                    int id = Integer.parseInt(stk.nextToken());
                    col.add(id);
                } catch (Exception e) {

                }
        }

        return col;
    }

    /**
     * Writes ":" before each id, e.g. [3, 7] gives ":3:7", and returns "" for null or empty;
     * toArray takes a snapshot before iterating.
     */
    public String collectionToString(Collection<Integer> col) {
        if (col != null) {
            String data = "";
            for (Integer id : col.toArray(new Integer[0])) {
                data += ":" + String.valueOf(id);
            }
            return data;
        } else
            return "";
    }

    /**
     * Saved through collectionToString and read back by getIntCollectionForData, which returns a
     * list in stored order rather than a Set.
     */
    public void StoreMatchesToPling(Set<Integer> matchesToPling) {
        StoreStringRecord("matches_to_pling", collectionToString(matchesToPling));
    }

    public Collection<Integer> getMatchesToPling() {
        return getIntCollectionForData(ReadStringRecord("matches_to_pling"));
    }

    public void storeLiveCollapsedLeagues(List<Integer> collapsedLeagues) {
        StoreStringRecord("collapsed_live_leagues", collectionToString(collapsedLeagues));

    }

    public Collection<Integer> getLiveCollapsedLeagues() {
        return getIntCollectionForData(ReadStringRecord("collapsed_live_leagues"));
    }

    public Collection<Integer> getLeaguesToPling() {
        return getIntCollectionForData(ReadStringRecord("leagues_to_pling"));
    }

    /**
     * LinkedHashSet iterates in insertion order, so the stored order is the order the leagues were
     * added.
     */
    public void StoreLeaguesToPling(LinkedHashSet<Integer> leaguesToPling) {
        StoreStringRecord("leagues_to_pling", collectionToString(leaguesToPling));
    }

    /**
     * ReadIntRecord gives -1 for an empty or non-numeric record, so only a stored "1" turns this
     * on.
     */
    public boolean GetLoadRssOnlyOnClick() {
        return ReadIntRecord("loadRssOnlyOnClick") == 1;
    }

    public void SetLoadRssOnlyOnClick(boolean set) {
        if (set)
            StoreStringRecord("loadRssOnlyOnClick", "1");
        else
            StoreStringRecord("loadRssOnlyOnClick", "0");
    }

    /**
     * Walks a clone of the Vector because remove_league removes from the live list; indexing the
     * live list would skip every other league. Each removal also blanks that league's data block
     * and rewrites the map record.
     */
    public void ClearCachedLeagues() {
        Vector<TLeagueInfo> leagues = (Vector<TLeagueInfo>) ScoreDB.this.selected_leagues.getLeagues().clone();
        for (int i = 0; i < leagues.size(); i++) {
            TLeagueInfo rsinfo = leagues.elementAt(i);
            ScoreDB.this.selected_leagues.remove_league(rsinfo.league_id);
        }

    }

    public void setIsFirstTimeUser(boolean b) {
        StoreStringRecord("IsFirstTimeUser", "false");
    }

    /**
     * True until the record holds exactly "false".
     */
    public boolean getIsFirstTimeUser() {
        String record = ReadStringRecord("IsFirstTimeUser");
        return !record.equals("false");  // Reverse
    }

    public boolean isGesturesEnabled() {
        return !ReadStringRecord("IsGesturesEnabled").equals("false"); // Enabled if not explicitly disabled
    }

    public void setIsGesturesEnabled(boolean b) {
        StoreStringRecord("IsGesturesEnabled", String.valueOf(b));
    }

    /**
     * The locator is asked first, so storage is read only when ads may be shown, and then only a
     * stored "true" enables them; an empty record means no ads.
     */
    public boolean getShowAds(IServiceLocator locator) {
        if (locator.canShowAds()) {
            return ReadStringRecord("showAds").equals("true");
        }

        return false;
    }

    public void setShowAds(boolean value) {
        if (value)
            StoreStringRecord("showAds", "true");
        else
            StoreStringRecord("showAds", "false");
    }

    public void setHasUploadedReport(boolean value) {
        if (value)
            StoreStringRecord("hasUploadedReport", "true");
        else
            StoreStringRecord("hasUploadedReport", "false");
    }

    /**
     * Only a stored "true" counts, so an empty record reads as false.
     */
    public boolean getHasUploadedReport() {
        return ReadStringRecord("hasUploadedReport").equals("true");
    }

    public void setDefaultLeagueName(String description) {
        StoreStringRecord("defaultLeagueName", description);
    }

    public String getDefaultLeagueName() {
        return ReadStringRecord("defaultLeagueName");
    }

    /**
     * Only exactly "1" shows the icon; an empty record hides it.
     */
    public boolean getShowNotificationIcon() {
        return ReadStringRecord("showNotificationStatusIcon").equals("1");
    }

    public void setShowNotificationIcon(boolean value) {
        if (value)
            StoreStringRecord("showNotificationStatusIcon", "1");
        else
            StoreStringRecord("showNotificationStatusIcon", "0");
    }

    /**
     * Collects comma-separated ids into a HashSet, so duplicates collapse; parse failures are not
     * caught and leave as NumberFormatException.
     */
    public HashSet<Integer> LoadLeaguesToExclude() {
        String data = ReadStringRecord("leagues_to_exclude");
        StringTokenizer stk = new StringTokenizer(data, ",");
        HashSet<Integer> idset = new HashSet<Integer>();

        while (stk.hasMoreTokens())
            idset.add(Integer.parseInt(stk.nextToken()));

        return idset;
    }

    /**
     * Joins with commas without a trailing one, e.g. {3, 5} gives "3,5", in HashSet iteration
     * order.
     */
    public void SaveLeaguesToExclude(HashSet<Integer> idset) {
        String data = "";

        for (Integer id : idset)
            data += String.valueOf(id) + ",";

        if (data.length() > 0)
            data = data.substring(0, data.length() - 1);

        StoreStringRecord("leagues_to_exclude", data);

    }

    /**
     * Defaults to true: anything but "0", including an empty record, enables it.
     */
    public boolean GetPlingAllFavoriteTeams() {
        return !ReadStringRecord("PlingAllFavoriteTeams").equals("0");
    }

    public void SetPlingAllFavoriteTeams(boolean value) {
        if (value)
            StoreStringRecord("PlingAllFavoriteTeams", "1");
        else
            StoreStringRecord("PlingAllFavoriteTeams", "0");
    }
}
