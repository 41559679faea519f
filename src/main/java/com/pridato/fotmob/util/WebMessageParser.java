/*
 * Parses the server's text replies, which are chains of tag-delimited blocks such as
 * <LH>…</LH><CT>…</CT>. ParseData picks a handler by each block's start tag, and the handler
 * strips the tags and splits the content on separators such as "|", "#" and ":". Results go to
 * three places: this object's public fields, the shared static CurrentData state, and ScoreDB
 * storage. LH and LU blocks set mSeasonID and mLeagueID, which later blocks use as storage keys
 * and to decide whether the current league's view data is rebuilt. The live-match XML path
 * compares new scores with the previously known ones to set LiveUpdate markers and the
 * notification fields.
 */
package com.pridato.fotmob.util;

import android.util.Log;
import android.util.Xml;

import com.pridato.common.Feed;
import com.pridato.data.MatchValue;
import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.data.League;
import com.pridato.fotmob.data.Match;
import com.pridato.fotmob.data.Player;
import com.pridato.fotmob.data.Round;
import com.pridato.fotmob.data.RoundCollection;
import com.pridato.fotmob.data.SubLeagueFilter;
import com.pridato.fotmob.data.Substitution;
import com.pridato.fotmob.data.Team;
import com.pridato.fotmob.data.TeamCollection;
import com.pridato.fotmob.data.TeamStats;
import com.pridato.fotmob.data.TopScorer;
import com.pridato.fotmob.io.IStatusListener;
import com.pridato.fotmob.io.ScoreDB;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.FactoryConfigurationError;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Constructors that take a message parse it at once, so callers read the results from the public
 * fields after construction.
 */
public class WebMessageParser {
	
	/**
	 * Set by ParseVersionInfo when the server reports a version above 100, and read through
	 * GetVersionCheckFailed.
	 */
	private boolean FVersionCheckFailed = false;
	/**
	 * Raised by ParseExtraMatchesScore when the incoming match count differs from the stored
	 * extra-match list, or when no list is stored yet.
	 */
	public boolean CountOfExtraMatchesUpdated = false;
	private IStatusListener listener = null;
	/**
	 * -1 means no season or league is known yet. LH and LU blocks set these ids, and the storing
	 * branches of ParseData use them as keys and to compare against the current league.
	 */
	public int mSeasonID = -1;
	public int mLeagueID = -1; 
	/**
	 * Reset at the start of ParseExtraMatchesScore and set by the comparison code when a change
	 * qualifies for a notification.
	 */
	public boolean shouldNotifyExtra = false;
	/**
	 * Position of the last notifiable match in the list being compared at that moment; -1 until a
	 * change is found.
	 */
	public int ExtraMatchesLastUpdateIndex = -1; 
	public boolean InvalidSubscription = false;
	/**
	 * Created lazily by CheckForExtraMatchUpdate or ParseLiveMatchData; matchExistsIn keeps each
	 * id above zero in it only once.
	 */
	public Vector<Match> updatedMatches = null;
	public Vector<Feed> feeds = new Vector<Feed>();
	public boolean updateInCurrentLeague = false;
	public SubscriptionStatus subStatus = SubscriptionStatus.Undefined;
	/**
	 * ParseLineup only appends to these lists, so parsing two lineup blocks with one instance puts
	 * both lineups into them.
	 */
	public Vector<Player> homePlayers = new Vector<Player>();
	public Vector<Player> awayPlayers = new Vector<Player>();
	/**
	 * Cleared at the start of every ParseSubst call, so it holds only the last SUBST block.
	 */
	public Vector<Substitution> substitutions = new Vector<Substitution>();
	
	/**
	 * The listener is stored before parsing so SendStatusMessage can reach it while ParseData
	 * runs.
	 */
	public WebMessageParser (IStatusListener listener, String message)
	{
		this.listener = listener;
		ParseData(message);
	}

	public WebMessageParser () {
		FVersionCheckFailed = false;
		CountOfExtraMatchesUpdated = false; 
	}
	
	public WebMessageParser (String message)
	{
		FVersionCheckFailed = false;
		CountOfExtraMatchesUpdated = false; 
		ParseData(message);
	}

	/**
	 * The ids are set before parsing, so a message with no LH or LU header is stored under these
	 * keys and compared with the current league.
	 */
	public WebMessageParser (IStatusListener l, String msg, int seasonID, int LeagueID)
	{
		this.listener =l;
		mSeasonID = seasonID;
		mLeagueID = LeagueID;			
		ParseData(msg);		
	}
	
	public static void main(String[] args) {
		

	}
	
	/**
	 * Does nothing when no listener was given.
	 */
	public void SendStatusMessage (String msg)
	{
		if (listener != null)
			listener.StatusMessage(msg);
	}
	
	/**
	 * Each block is cut out at its closing tag and handed to its parser, and the text after that
	 * tag is parsed by a recursive call, so one call works through the whole chain. A block whose
	 * start tag matches no branch ends processing of itself and everything after it. A null msg
	 * throws at trim.
	 */
	public void ParseData (String msg)
	{			
		// An empty or whitespace-only remainder ends the recursion; the TL branch relies on this
		// when it passes an empty string.
		if (msg.trim().length() == 0)
			return; 

		
		String s = msg.trim(); 
		int index = 0;

		// Version and general-message blocks are still parsed when the closing tag is missing,
		// with the whole remainder treated as the block.
		if (s.startsWith("<V>"))
		{
			index = s.indexOf("</V>" ); 
			if (index != -1)
			{
				String newMsg = s.substring(index+4); 
				ParseVersionInfo(s.substring(0, index + 4));
				ParseData(newMsg);
			}
			else ParseVersionInfo(s);
		}
		else
		if (s.startsWith("<M>"))
		{
			index = s.indexOf("</M>" ); 
			if (index != -1)
			{
				String newMsg = s.substring(index+4); 			
				ParseGeneralMessage(s.substring(0, index + 4));			
				ParseData(newMsg);
			}
			else ParseGeneralMessage(s);
	
		}
		else
		if (s.startsWith("<LU>"))
		{
			// LU and LH blocks are parsed before the recursive call, so the ids they set apply to
			// the blocks that follow. Without a closing tag these blocks, and everything after
			// them, are dropped.
			index = s.indexOf("</LU>" ); 
			if (index != -1)
			{
				String newMsg = s.substring(index+5); 
				ParseLeagueUpdateMessage(s.substring(0, index + 5));			
				ParseData(newMsg); 
			}

		}
		else
		if (s.startsWith("<LH>"))
		{
			index = s.indexOf("</LH>" ); 
			if (index != -1)
			{
				String newMsg = s.substring(index+5); 
				ParseLeagueHeaderMessage(s.substring(0, index + 5));			
				ParseData(newMsg); 
			}

		}	
		else
		if (s.startsWith("<RS>"))
		{
			index = s.indexOf("</RS>" ); 
			if (index != -1)
			{
				String newMsg = s.substring(index+5); 
				// The raw round setup is stored whichever league is current, but the round
				// collection is rebuilt only when mLeagueID matches the current league.
				String roundSetup = s.substring(0, index + 5); 
				// Update the view table only if the data in the current League
				if ((mLeagueID != -1) && (CurrentData.current_league.LeagueID == mLeagueID))
					ParseRoundSetup(roundSetup);
				
				ScoreDB sdb = ScoreDB.getDB(); 
				sdb.set_league_fixtures(mSeasonID, mLeagueID, roundSetup); 
				ParseData(newMsg); 
			}
		}	
		else
		if (s.startsWith("<CT>"))
		{
			// Here, and in most later branches, the remainder is parsed before this block. So an
			// LH or LU block that comes after it has already changed mLeagueID and mSeasonID by
			// the time this block is checked and stored. Without a closing tag the whole remainder
			// counts as the block.
			index = s.indexOf("</CT>" ); 
			if (index != -1)
			{
				String newMsg = s.substring(index+5); 
				s = s.substring(0, index + 5); 
				ParseData(newMsg); 
			}

			// Update the view table only if the data in the current League
			if ((mLeagueID != -1) && (CurrentData.current_league.LeagueID == mLeagueID))
				ParseCurrentTable(s);
			
			// The table is stored even while mLeagueID is still -1; the TS and TL branches check
			// both ids before storing.
			ScoreDB sdb = ScoreDB.getDB(); 
			sdb.set_league_table(mSeasonID, mLeagueID, s); 
		}
		else
		if (s.startsWith("<LF>"))
		{
			index = s.indexOf("</LF>" ); 
			if (index != -1)
			{
				String newMsg = s.substring(index+5); 
				s = s.substring(0, index + 5); 
				ParseData(newMsg); 
			}
			
			// Update the view table only if the data in the current League
			if ((mLeagueID != -1) && (CurrentData.current_league.LeagueID == mLeagueID))
				ParseLeagueFilter(s); 
			
			ScoreDB sdb = ScoreDB.getDB(); 
			sdb.set_league_filter(mSeasonID, mLeagueID, s); 
			
		}
		else
		if (s.startsWith("<PL>"))
		{
			// Only the text after the PL block is parsed further; the block's own content is
			// passed to no handler.
			index = s.indexOf("</PL>" ); 
			if (index != -1)
			{
				String newMsg = s.substring(index+5); 
				s = s.substring(0, index + 5); 
				ParseData(newMsg); 
			}			
		}		
		else	
		if (s.startsWith("<MS>"))
		{
			index = s.indexOf("</MS>" ); 
			if (index != -1)
			{
				String newMsg = s.substring(index+5); 
				s = s.substring(0, index + 5); 
				ParseData(newMsg); 
			}
			
			// Update the view table only if the data in the current League
			if ((mLeagueID != -1) && (CurrentData.current_league.LeagueID == mLeagueID))
				ParseMatchResults(s);
			
			ScoreDB sdb = ScoreDB.getDB(); 
			sdb.set_league_match_results(mSeasonID, mLeagueID, s); 
			// Storing match results also stamps the league's last-updated time with
			// DateUtils.dateToStr.
			sdb.set_league_last_updated(mSeasonID, mLeagueID, DateUtils.dateToStr(true)); 
        }
		else	
		if (s.startsWith("<MD>"))
		{
			index = s.indexOf("</MD>" ); 
			if (index != -1)
			{
				String newMsg = s.substring(index+5); 
				s = s.substring(0, index + 5); 
				ParseData(newMsg); 
			}

            // Update the view table only if the data in the current League
            if ((mLeagueID != -1) && (CurrentData.current_league.LeagueID == mLeagueID))
                ParseMatchDate(s);

			ScoreDB sdb = ScoreDB.getDB(); 
			sdb.set_league_match_date_corrections(mSeasonID, mLeagueID, s); 
			
			// After date corrections are applied, the rounds are re-sorted so matches follow their
			// new dates; this is skipped when no round collection is loaded.
			if ( CurrentData.roundCol!= null){
				CurrentData.roundCol.SortByDate(); 
			}
			
		}
		else		
			if (s.startsWith("<LM>"))
			{
				index = s.indexOf("</LM>" ); 
				if (index != -1)
				{
					String newMsg = s.substring(index+5); 
					s = s.substring(0, index + 5); 
					ParseData(newMsg); 
				}
				
				
			}
			else		
			if (s.startsWith("<N>"))
			{
				index = s.indexOf("</N>" ); 
				if (index != -1)
				{
					String newMsg = s.substring(index+4); 
					s = s.substring(0, index + 4); 
					ParseData(newMsg); 
				}
				
				ParseNickName(s);
			}
			else
			if (s.startsWith("<RSS_LEAGUE_LIST>"))
			{
				index = s.indexOf("</RSS_LEAGUE_LIST>" ); 
				if (index != -1)
				{
					String newMsg = s.substring(index+"</RSS_LEAGUE_LIST>".length()); 
					s = s.substring(0, index + "</RSS_LEAGUE_LIST>".length()); 
					ParseData(newMsg); 
				}
				
				ParseRssFeeds(s);
			}
			else
			if (s.startsWith("<TZ>"))
			{
				index = s.indexOf("</TZ>" ); 
				if (index != -1)
				{
					String newMsg = s.substring(index+5); 
					s = s.substring(0, index + 5); 
					ParseData(newMsg); 
				}
				
				ParseTimezone(s);
			}
			else
			if (s.startsWith("<MATCH>"))
			{
				index = s.indexOf("</MATCH>" ); 
				if (index != -1)
				{
					String newMsg = s.substring(index+"</MATCH>".length()); 
					s = s.substring(0, index + "</MATCH>".length()); 
					ParseData(newMsg); 
				}
				
				ParseMatchInfoMessage(s);
			}		
			else
			if (s.startsWith("<MATCH_STATS>"))
			{
				index = s.indexOf("</MATCH_STATS>" ); 
				if (index != -1)
				{
					String newMsg = s.substring(index+"</MATCH_STATS>".length()); 
					s = s.substring(0, index + "</MATCH_STATS>".length()); 
					ParseData(newMsg); 
				}
				
				ParseMatchStats(s);
			}		
			else
			if (s.startsWith("<GD>"))
			{
				index = s.indexOf("</GD>" ); 
				if (index != -1)
				{
					String newMsg = s.substring(index+5); 
					s = s.substring(0, index + 5); 
					ParseData(newMsg); 
				}
				
				ParseGameData(s);
			}
			else
			if (s.startsWith("<TS>"))
			{
				index = s.indexOf("</TS>" ); 
				if (index != -1)
				{
					String newMsg = s.substring(index+5); 
					s = s.substring(0, index + 5); 
					ParseData(newMsg); 
				}
				
				ScoreDB sdb = ScoreDB.getDB(); 
				// Top scorers are written to storage only when both ids are known, and the view
				// list is rebuilt only for the current league.
				if ((mLeagueID != -1)&&(mSeasonID != -1))
				{
					sdb.set_league_top_scorer(mSeasonID, mLeagueID, s);
				}				

				// Update the view table only if the data in the current League
				if ((mLeagueID != -1) && (CurrentData.current_league.LeagueID == mLeagueID))
				{
					ParseTopScorer(s);
				}
			}
			else
			if (s.startsWith("<EM>"))
			{
				index = s.indexOf("</EM>" ); 
				if (index != -1)
				{
					String newMsg = s.substring(index+5); 
					s = s.substring(0, index + 5); 
					ParseData(newMsg); 
				}
				
				
			}
			else
			if (s.startsWith("<exmatches>"))
			{
				// The exmatches block is XML. Its handler also passes the current league's live
				// scores on to ParseLiveMatchData.
				index = s.indexOf("</exmatches>" ); 
				if (index != -1)
				{
					String newMsg = s.substring(index+"</exmatches>".length()); 
					s = s.substring(0, index + "</exmatches>".length()); 
					ParseData(newMsg); 
				}
				
				ParseLiveExtraMatches(s);
			}
			else
			if (s.startsWith("<ES>"))
			{
				index = s.indexOf("</ES>" ); 
				if (index != -1)
				{
					String newMsg = s.substring(index+5); 
					s = s.substring(0, index + 5); 
					ParseData(newMsg); 
				}
				
				ParseExtraMatchesScore(s);
			}
			else
			if (s.startsWith("<FT>"))
			{
				index = s.indexOf("</FT>" ); 
				if (index != -1)
				{
					String newMsg = s.substring(index+5); 
					s = s.substring(0, index + 5); 
					ParseData(newMsg); 
				}
				
				ParseFantasyTeamID(s); 
			}
			else
			if (s.startsWith("<SM>"))
			{
				index = s.indexOf("</SM>" ); 
				if (index != -1)
				{
					String newMsg = s.substring(index+5); 
					s = s.substring(0, index + 5); 
					ParseData(newMsg); 
				}
				
				ParseSubscriptionMessage(s);
			}
			else
			if (s.startsWith("<LAST_EVENT>"))
			{
				index = s.indexOf("</LAST_EVENT>" ); 
				if (index != -1)
				{
					String newMsg = s.substring(index+"</LAST_EVENT>".length()); 
					s = s.substring(0, index + "</LAST_EVENT>".length()); 
					ParseData(newMsg); 
				}
				
				ParseLastEventMessage(s);
			}
			else
			if (s.startsWith("<LL>"))
			{
				index = s.indexOf("</LL>" ); 
				if (index != -1)
				{
					String newMsg = s.substring(index+5); 
					s = s.substring(0, index + 5); 
					ParseData(newMsg); 
				}
				
				ParseAvailableLiveLeaguesMessage(s);
			}
			else
			if (s.startsWith("<RL>"))
			{
				index = s.indexOf("</RL>" ); 
				if (index != -1)
				{
					String newMsg = s.substring(index+5); 
					s = s.substring(0, index + 5); 
					ParseData(newMsg); 
				}
				
				ParseRSSListMessage(s);
			}
			else
			if (s.startsWith("<AL>"))
			{
				index = s.indexOf("</AL>" ); 
				if (index != -1)
				{
					String newMsg = s.substring(index+5); 
					s = s.substring(0, index + 5); 
					ParseData(newMsg); 
				}
				
				ParseAvailableLeaguesMessage(s);
			}
			else
			if (s.startsWith("<liveleagues>"))
			{
				index = s.indexOf("</liveleagues>" ); 
				if (index != -1)
				{
					String newMsg = s.substring(index+"</liveleagues>".length()); 
					s = s.substring(0, index + "</liveleagues>".length()); 
					ParseData(newMsg); 
				}
			}
			else
			if (s.startsWith("<LINEUP>"))
			{
				index = s.indexOf("</LINEUP>" ); 
				if (index != -1)
				{
					String newMsg = s.substring(index+"</LINEUP>".length()); 
					s = s.substring(0, index + "</LINEUP>".length()); 
					ParseData(newMsg); 
				}
				
				ParseLineup(s);
			}
			else
			if (s.startsWith("<SUBST>"))
			{
				index = s.indexOf("</SUBST>" ); 
				if (index != -1)
				{
					String newMsg = s.substring(index+"</SUBST>".length()); 
					s = s.substring(0, index + "</SUBST>".length()); 
					ParseData(newMsg); 
				}
				
				ParseSubst(s);
			}
			else
			if (s.startsWith("<TL>"))
			{
				// newMsg starts empty, so without a closing tag the recursive call at the end
				// returns at once. This branch parses and stores the team list before the
				// remainder, so later blocks in the same message run after the collection has been
				// replaced.
				String newMsg = "";
				index = s.indexOf("</TL>" ); 
				if (index != -1)
				{
					newMsg = s.substring(index+5); 
					s = s.substring(0, index + 5);
				}
				
				// Update the view table only if the data in the current League
				if ((mLeagueID != -1) && (CurrentData.current_league.LeagueID == mLeagueID))
					ParseTeamListMessage(s);
				
				if ((mLeagueID != -1)&&(mSeasonID != -1))
				{
					ScoreDB sdb = ScoreDB.getDB(); 
					sdb.set_league_teams(mSeasonID, mLeagueID, s);				
				}
				
				ParseData(newMsg); 
			}
			else
			if (s.startsWith("<LAST_EVENT>"))
			{
				index = s.indexOf("</LAST_EVENT>" ); 
				if (index != -1)
				{
					String newMsg = s.substring(index+"</LAST_EVENT>".length()); 
					s = s.substring(0, index + "</LAST_EVENT>".length()); 
					ParseData(newMsg); 
				}
				
				ParseLastEventMessage(s);
			}
			else
			if (s.startsWith("<APP_SUB>"))
			{
				index = s.indexOf("</APP_SUB>" ); 
				if (index != -1)
				{
					// 10 is the length of "</APP_SUB>"; a block without that tag is parsed whole.
					String newMsg = s.substring(index+10); 
					ParseSubscriptionStatus(s.substring(0, index + 10)); 
					ParseData(newMsg);
				}
				else
					ParseSubscriptionStatus(s);
			}
			else
			if (s.startsWith("<LH>"))
			{
				index = s.indexOf("</LH>" ); 
				if (index != -1)
				{
					String newMsg = s.substring(index+5); 
					s = s.substring(0, index + 5);
					
					ParseLeagueHeaderMessage(newMsg); 
					ParseData(newMsg); 
				}
				else
				{
					ParseLeagueHeaderMessage(s); 
				}
			}	
	}	
	
	/**
	 * Groups are separated by "#". Each group holds six colon-separated fields: home flag, event
	 * time, player-in id, player-in name, player-out id, player-out name. The inner loop reads
	 * further sets of six from the same group, and a home flag of 1 marks the home team.
	 */
	private void ParseSubst(String msg) {
		String s = msg; 
		if (s.startsWith("<SUBST>"))
			s= s.substring("<SUBST>".length()); 
		
		if (s.endsWith("</SUBST>"))
			s=s.substring(0,s.length() - "</SUBST>".length()); 
		

		substitutions.clear(); 
		// A short or non-numeric entry stops parsing where it occurs; substitutions already added
		// stay in the list.
		try
		{
			StringTokenizer stk = new StringTokenizer(s, "#");
			while  (stk.hasMoreTokens())
			{
				StringTokenizer players = new StringTokenizer(stk.nextToken(), ":");
				while (players.hasMoreTokens())
				{
					Substitution sub = new Substitution(); 

					int homeTeam= Integer.parseInt(players.nextToken()); 
					int eventTime = Integer.parseInt(players.nextToken()); 
					int playerIn =Integer.parseInt(players.nextToken()); 
					String playerInName=players.nextToken(); 
					int playerOut = Integer.parseInt(players.nextToken());
					String playerOutName=players.nextToken();

					Player p = new Player(); 

					p.Name = playerInName; 
					p.PlayerId = playerIn; 

					sub.PlayerIn = p;

					p=new Player(); 
					p.Name = playerOutName; 
					p.PlayerId = playerOut;

					sub.PlayerOut  = p; 

					sub.HomeTeam = (homeTeam == 1);
					sub.EventTime =eventTime; 
					substitutions.add(sub); 
				}
			}

		}
		catch (Exception e){
			Log.e("FotMob","Error parsing subst", e);
			
		}
	}

	private void ParseMatchStats(String msg) {
		String s = msg; 
		if (s.startsWith("<MATCH_STATS>"))
			s= s.substring("<MATCH_STATS>".length()); 

		if (s.endsWith("</MATCH_STATS>"))
			s=s.substring(0,s.length() - "</MATCH_STATS>".length()); 

		// matchStats is replaced before parsing, so a malformed block leaves it empty rather than
		// still holding the previous stats.
		matchStats = new Match(); 

		try
		{			
			StringTokenizer teams = new StringTokenizer(s, "|");
			// Stats are read only when the block splits into exactly two "|" parts, home first,
			// then away; any other count leaves matchStats empty.
			if (teams.countTokens() == 2)
			{
				String hometeam = teams.nextToken(); 
				String awayteam = teams.nextToken();
	
				parseStats(hometeam, true);
				parseStats(awayteam, false); 
			}
		}catch (Exception e)
		{
			e.printStackTrace(); 
		}
	}

	/**
	 * Each "#" item is "type:value", and items that do not split into exactly two parts are
	 * skipped. Values whose MatchValue type is Attendance go into neither list. Exceptions reach
	 * ParseMatchStats, which prints them and keeps the values already added.
	 */
	private void parseStats(String team, boolean hometeam) 
	{
			StringTokenizer stStats = new StringTokenizer(team, "#");
			
			while (stStats.hasMoreTokens())
			{
				String token = stStats.nextToken(); 
				
				StringTokenizer stTokens = new StringTokenizer(token, ":"); 
				if (stTokens.countTokens() == 2)
				{
					String tokenType = stTokens.nextToken(); 
					String tokenValue= stTokens.nextToken(); 
				
					MatchValue matchValue = new MatchValue(tokenType, tokenValue);
					if (matchValue.MatchValueType != MatchValue.ValueType.Attendance)
					{
						if (hometeam)
							matchStats.HomeValues.add(matchValue);
						else
							{
							matchStats.AwayValues.add(matchValue);
							}
					}
				}
			}
	}

	/**
	 * Each "#" entry is teamId:playerId:position:firstName with an optional lastName, and a
	 * missing lastName becomes "". Players must arrive grouped by team, home first. The first team
	 * id seen marks the home team, and once a different id appears, that player and every later
	 * one go to awayPlayers, even if the first id appears again.
	 */
	private void ParseLineup(String msg) {
		String s= msg; 
		if (s.startsWith("<LINEUP>"))
			s= s.substring("<LINEUP>".length()); 
		
		if (s.endsWith("</LINEUP>"))
			s=s.substring(0,s.length() - "</LINEUP>".length()); 
		
		// Any failure ends parsing silently; players added before it stay in the lists.
		try{
			StringTokenizer players = new StringTokenizer(s, "#"); 
			
			int teamid = -1;
			
			boolean hometeam = true; 
			
			while (players.hasMoreTokens())
			{
				StringTokenizer stTokens= new StringTokenizer(players.nextToken(), ":");
				if (stTokens.hasMoreTokens())
				{
					com.pridato.fotmob.data.Player p = new com.pridato.fotmob.data.Player();
					int playerTeamid=Integer.parseInt(stTokens.nextToken());
					if (teamid == -1)
					{
						teamid=playerTeamid; 
					}
					
					if (teamid != playerTeamid)
						hometeam = false; 
					
					p.TeamId = playerTeamid; 
					p.PlayerId= Integer.parseInt(stTokens.nextToken());
					
					int pos= Integer.parseInt(stTokens.nextToken()); 
					// Codes 1 to 4 map to Keeper, Defender, Midfielder and Attacker; 5 and any
					// other code become Subst.
					switch (pos){
					case 1:
						p.Position = Player.PlayerPosition.Keeper;
						break; 
					case 2: 
						p.Position =Player.PlayerPosition.Defender; 
						break; 
					case 3:
						p.Position = Player.PlayerPosition.Midfielder;
						break; 
					case 4:
						p.Position = Player.PlayerPosition.Attacker;
						break; 
					case 5:
						p.Position =  Player.PlayerPosition.Subst; 
						break; 
					default:
						p.Position =  Player.PlayerPosition.Subst; 
					}
					

				
					p.FirstName=stTokens.nextToken();
					
					if (stTokens.hasMoreTokens())
						p.LastName=stTokens.nextToken();
					else
						p.LastName=""; 
					
					if (hometeam)
						homePlayers.add(p);
					else
						awayPlayers.add(p);
					
					
				}
			}
			
		}
		catch (Exception e)
		{
			
		}
		
	}

	/**
	 * Filters are separated by "|", each as "name#teamId#teamId…". For example, "North#12#15"
	 * gives a filter named North with team ids 12 and 15.
	 */
	public void ParseLeagueFilter(String msg) {
		
		String s = RemoveTags(msg, "<LF>", "</LF>"); 
				
		Vector<SubLeagueFilter> subLeagues = new Vector<SubLeagueFilter>(); 
				
		StringTokenizer stFilters = new StringTokenizer(s, "|");
		while (stFilters.hasMoreTokens()) {
			String token = stFilters.nextToken(); 

			if (token.equals(""))
			    break;
				
			SubLeagueFilter filter = new SubLeagueFilter(); 
			
			StringTokenizer props= new StringTokenizer(token, "#"); 
			if (props.hasMoreTokens())
			{
				filter.name = props.nextToken(); 
				while (props.hasMoreTokens())
				{
					try
					{
						// A non-numeric team id is skipped and the rest of the filter is still
						// read.
						int teamID= Integer.parseInt(props.nextToken());
						filter.teamIDs.add(teamID);
					}
					catch (Exception e)
					{
						System.out.append("parseInt exception");
					}
				}
			}
						
			// A filter is kept only when it has a non-empty name and at least one team id.
			if (filter.teamIDs.size() > 0 && !filter.name.equals(""))
				subLeagues.add(filter);
		}
		
		// With no usable filter the league's subLeagues becomes null rather than an empty vector.
		if (subLeagues.size() > 0)
			CurrentData.current_league.subLeagues=subLeagues; 
		else
			CurrentData.current_league.subLeagues=null; 
	}
	
	/**
	 * Fields are separated by "|" in this order: date in "dd.MM.yyyy HH:mm", home name, home id,
	 * away name, away id, home score, away score, finished, started, postponed, then an optional
	 * league id. The flags use Boolean.parseBoolean, so any text other than "true" (in any case)
	 * reads as false.
	 */
	private void ParseMatchInfoMessage(String msg) {
		String s = msg; 
		if (s.startsWith("<MATCH>"))
			s= s.substring("<MATCH>".length()); 
		
		if (s.endsWith("</MATCH>"))
			s=s.substring(0,s.length() - "</MATCH>".length()); 

				
		try{
			StringTokenizer events = new StringTokenizer(s, "|"); 
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
            Date matchdate = sdf.parse(events.nextToken());
			
            String hometeam=events.nextToken(); 
            int hometeamId = Integer.parseInt(events.nextToken());
			String awayteam=events.nextToken(); 
            int awayteamId = Integer.parseInt(events.nextToken());
            int homescore = Integer.parseInt(events.nextToken());
            int awayscore = Integer.parseInt(events.nextToken());
            boolean finished = Boolean.parseBoolean(events.nextToken());			
            boolean started = Boolean.parseBoolean(events.nextToken());
            boolean postponed = Boolean.parseBoolean(events.nextToken());
            int leagueid = -1;
            if (events.hasMoreTokens())
            	leagueid=Integer.parseInt(events.nextToken());

            // The full team name doubles as the short name. The match id is -1, and the League
            // object carries only the id, which is -1 when absent.
            Team home = new Team(hometeam,hometeam,hometeamId);
            Team away= new Team(awayteam,awayteam,awayteamId);
            Match theMatch = new Match(-1,home,away);
            com.pridato.fotmob.data.League l = new com.pridato.fotmob.data.League(); 
            l.Id=leagueid; 
            theMatch.setLeague(l);
            theMatch.setHomeScore(homescore);
            theMatch.setAwayScore(awayscore);
            theMatch.Started = started;
            theMatch.setPostponed(postponed);
            theMatch.setFinished(finished);
            theMatch.SetMatchDateEx(matchdate);
            theMatch.SetMatchDate(SimpleDate.ToDate(matchdate));
			// match is replaced only on success; any parse error is logged and the previous value
			// stays.
			match = theMatch ; 
			
		}catch (Exception e)
		{
			Log.e("FotMob","Error parsing match facts", e);
		}
	}
	
	
	/**
	 * Results of MATCH and MATCH_STATS blocks, read by callers after parsing.
	 */
	public Match match; 
	public Match matchStats;	
	
	/**
	 * Entries are separated by "#", each as "title|url", and line breaks are stripped from the
	 * url. An entry with a title but no url throws NoSuchElementException out of this method.
	 * Feeds from repeated calls accumulate in feeds.
	 */
	public void ParseRssFeeds(String msg) {
		String s= msg; 
		if (s.startsWith("<RSS_LEAGUE_LIST>"))
			s= s.substring("<RSS_LEAGUE_LIST>".length()); 
		
		if (s.endsWith("</RSS_LEAGUE_LIST>"))
			s=s.substring(0,s.length() - "</RSS_LEAGUE_LIST>".length()); 
		
		StringTokenizer stk = new StringTokenizer(s, "#");
		while (stk.hasMoreTokens())
		{
			String info = stk.nextToken(); 
			StringTokenizer stk2 = new StringTokenizer(info, "|"); 
			

			if (stk2.hasMoreTokens())
			{
				String title = stk2.nextToken(); 
				String url = stk2.nextToken(); 
				url=url.replaceAll("\n", ""); 
				url=url.replaceAll("\r", ""); 
				
				Feed f = new Feed(); 
				f.title = title; 
				f.strurl= url; 
				
				feeds.add(f);
		
			}
			
		}
		
	}	

	/**
	 * The live league list is cleared first, so an empty block empties it. Entries are "id:name",
	 * and a bad entry is skipped on its own.
	 */
	public void ParseAvailableLiveLeaguesMessage(String value) {
		String s = RemoveTags(value, "<LL>", "</LL>"); 
		
		CurrentData.LiveLeagueList.removeAllElements(); 
		StringTokenizer stLeagues = new StringTokenizer(s, "|");
		while(stLeagues.hasMoreTokens())
		{
			try
			{
				String LeagueData = stLeagues.nextToken(); 
				StringTokenizer stLeagueData = new StringTokenizer(LeagueData, ":");
				if (stLeagueData.hasMoreTokens())
				{
					int LeagueID = Integer.parseInt(stLeagueData.nextToken());
					String leagueName = stLeagueData.nextToken(); 
					
					CurrentData.LeagueDescriptor ld = new CurrentData.LeagueDescriptor(); 
                    ld.LeagueID = LeagueID;
                    ld.Description = leagueName;
                    CurrentData.LiveLeagueList.addElement(ld); 
				}
			}
			catch (Exception e)
			{
				
			}
		}		
		
	}	
	
	/**
	 * Favourites are cleared first, then refilled from comma-separated ids. Non-numeric ids are
	 * skipped, so "12,x,30" keeps 12 and 30.
	 */
	public void ParseFavouriteTeamList (String value) {
		
		CurrentData.clearFavouriteTeams();
		
		StringTokenizer stTeams= new StringTokenizer(value, ",");
		while (stTeams.hasMoreTokens())
		{
			try
			{
				String teamID = stTeams.nextToken();
				CurrentData.addFavouriteTeamID(Integer.parseInt(teamID));
			}
			catch (Exception e)
			{
				
			}		
		}		
		
	}	

	/**
	 * The format is season:league:startYear:startMonth:description. A missing or non-numeric field
	 * throws out through ParseData before anything is stored.
	 */
	public void ParseLeagueUpdateMessage(String msg)
	{
		
		String s = RemoveTags(msg, "<LU>", "</LU>");
		
		StringTokenizer stLeagueUpdate = new StringTokenizer(s, ":");
		
		int seasonID = Integer.parseInt(stLeagueUpdate.nextToken());
		int leagueID = Integer.parseInt(stLeagueUpdate.nextToken());
		
		int StartYear = Integer.parseInt(stLeagueUpdate.nextToken()); 
		// A year below 2000 is read as an offset, so 9 becomes 2009, while 2009 stays as it is.
		if (StartYear < 2000)
			StartYear = StartYear + 2000; 
		
		int StartMonth = Integer.parseInt(stLeagueUpdate.nextToken());
		
		String Description = stLeagueUpdate.nextToken(); 
				
		ScoreDB sdb = ScoreDB.getDB();  
		
		// A league id above 10000 replaces every selected league above 10000, so at most one such
		// league stays selected. Any other id replaces only an earlier entry with the same id.
		if (leagueID > 10000) {
			for (int i = sdb.selected_leagues.getCount() - 1; i >= 0; i--) {
				if (sdb.selected_leagues.getItem(i).league_id > 10000)
					sdb.selected_leagues.remove_league(sdb.selected_leagues
							.getItem(i).league_id);
			}
		} else {
			sdb.selected_leagues.remove_league(leagueID);
		}
		sdb.selected_leagues.add_league(leagueID, seasonID, StartYear, StartMonth, Description, 1, 4,3,3);

		// && binds tighter than ||, so this league becomes current when no league is known, when
		// it equals mLeagueID, or when it is above 10000 and mLeagueID is at least 10000. For
		// example, mLeagueID 10005 with leagueID 10012 switches, but mLeagueID 47 with leagueID
		// 10012 does not.
		if (mLeagueID == -1 || mLeagueID == leagueID
				|| (mLeagueID == -1 || mLeagueID >= 10000) && leagueID > 10000) {
			// Adopting the ids here makes the later blocks of the same message store under this
			// league.
			mLeagueID = leagueID;
			mSeasonID = seasonID;

			CurrentData.LeagueDescriptor ld = new CurrentData.LeagueDescriptor();
			ld.LeagueID = leagueID;
			ld.SeasonID = seasonID;
			ld.StartYear = StartYear;
			ld.StartMonth = StartMonth;
			ld.Description = Description;

			CurrentData.SetNewCurrentLeague(ld);
		}
	}

	/**
	 * The format is "season:league". A malformed header throws, and the ids then stay as they
	 * were.
	 */
	public void ParseLeagueHeaderMessage(String msg)
	{
		
		String s = RemoveTags(msg, "<LH>", "</LH>");
		
		StringTokenizer stSeasonLeague = new StringTokenizer(s, ":");
		
		mSeasonID = Integer.parseInt(stSeasonLeague.nextToken());
		mLeagueID = Integer.parseInt(stSeasonLeague.nextToken());

		
	}	
	
	public void ParseRoundSetup(String msg)
	{
		// Entries are separated by "#", each "round:text", split at the first colon only. So
		// "3:a:b" gives round 3 with text "a:b". Entries without a colon are skipped, and a
		// non-numeric round number throws.
		String s = RemoveTags(msg, "<RS>", "</RS>"); 
		
		StringTokenizer stRounds = new StringTokenizer(s, "#");
		Vector<Round> rounds = new Vector<Round>(); 

		while (stRounds.hasMoreTokens()) 
		{
			String field= stRounds.nextToken(); 
			int index = field.indexOf(":"); 
		    if (index != -1)
			{
			   int round= Integer.parseInt(field.substring(0, index));
			   field = field.substring(index+1);
			   rounds.addElement(new Round (round, field)); 
			}
		}
		
		// The round collection is replaced even when no rounds were parsed.
		CurrentData.SetRoundCollection(new RoundCollection (rounds));	
	}
	
	/**
	 * Entries are separated by "|", each "id:name[:shortName]", and the short name defaults to the
	 * full name. A malformed entry throws before the collection is replaced, so the old one stays;
	 * an empty block installs an empty collection.
	 */
	public void ParseTeamListMessage(String msg)
	{
		// Assume that there is a team list message that needs to be updated
		
		String s=RemoveTags(msg, "<TL>", "</TL>");
		
		StringTokenizer stTeamList = new StringTokenizer(s, "|");
		
		Vector<Team> vTeams = new Vector<Team>();
		while (stTeamList.hasMoreTokens())
		{
			StringTokenizer stTeam = new StringTokenizer(stTeamList.nextToken(),":");
			
			int TeamID=Integer.parseInt(stTeam.nextToken()); 
			String teamName=stTeam.nextToken(); 
			
			String shortName =null;
			if (stTeam.hasMoreTokens())
				shortName =stTeam.nextToken(); 
			else
				shortName=teamName; 
			vTeams.addElement(new Team(teamName, shortName , TeamID));
		}	
		TeamCollection tc = new TeamCollection(vTeams);
		
		CurrentData.SetCollection(tc);
	}
	
	public void ParseTeamListString(String msg, Vector<Team> teamList)
	{
		String s=RemoveTags(msg, "<TL>", "</TL>");
		
		StringTokenizer stTeamList = new StringTokenizer(s, "|");
		// When teamList is null, the entries go into a vector created here that the caller never
		// receives, so results are only visible through a non-null list passed in.
		if (teamList == null)
			teamList = new Vector<Team>();

		while (stTeamList.hasMoreTokens())
		{
			StringTokenizer stTeam = new StringTokenizer(stTeamList.nextToken(),":");
			
			int TeamID=Integer.parseInt(stTeam.nextToken()); 
			String teamName=stTeam.nextToken(); 

			String shortName =null;
			if (stTeam.hasMoreTokens())
				shortName =stTeam.nextToken(); 
			else
				shortName=teamName; 
			
			teamList.addElement(new Team(teamName, shortName , TeamID));
		}		
	}
	
	/**
	 * A tag is removed only when it sits exactly at the start or at the end. For example,
	 * "<LH>3:7</LH>" gives "3:7", but any text after the end tag leaves that tag in place.
	 */
	public String RemoveTags(String msg, String BeginTag, String EndTag)
	{
		String s = msg; 
		
		if (s.startsWith(BeginTag))
			s= s.substring(BeginTag.length()); 
		if (s.endsWith(EndTag))
			s=s.substring(0,s.length() - EndTag.length()); 		
		
		return s; 
	}
	
	/**
	 * Entries are separated by "|", each
	 * "season:league:startYear:startMonth:description:positions", where positions has four
	 * "#"-separated numbers. A malformed entry ends the whole list, and entries parsed before it
	 * stay in availableLeagues.
	 */
	public void ParseAvailableLeaguesMessage(String msg)
	{
		
		String s = RemoveTags(msg, "<AL>", "</AL>");

		Log.i("FotMob", "Parsing available leagues...");
		
		try
		{
			CurrentData.availableLeagues.removeAllElements();
			StringTokenizer stData = new StringTokenizer(s, "|");
			while(stData.hasMoreTokens())
            {
            	String sLeague = stData.nextToken();
            	if (!sLeague.equals(""))
            	{
            		StringTokenizer stLeague = new StringTokenizer(sLeague, ":");
			
            		CurrentData.LeagueDescriptor ld= new CurrentData.LeagueDescriptor();
					ld.SeasonID = Integer.parseInt(stLeague.nextToken()); 
					ld.LeagueID = Integer.parseInt(stLeague.nextToken()); 
					ld.StartYear = Integer.parseInt(stLeague.nextToken()); 
					if (ld.StartYear < 2000)
						ld.StartYear += 2000; 
					
					ld.StartMonth = Integer.parseInt(stLeague.nextToken()); 
					ld.Description=stLeague.nextToken();
					String position = stLeague.nextToken();
					
					// The raw positions string is stored before its four numbers are parsed, so it
					// is saved even if one of them fails.
					ScoreDB.getDB().StorePositions(ld.LeagueID, position);
					
					StringTokenizer stPos= new StringTokenizer(position, "#"); 
					ld.WinnerPos = Integer.parseInt(stPos.nextToken()); 
					ld.TopPos = Integer.parseInt(stPos.nextToken());
					ld.QualifierPos = Integer.parseInt(stPos.nextToken());
					ld.RelegationPos=Integer.parseInt(stPos.nextToken()); 
				
					CurrentData.availableLeagues.addElement(ld);
            	}
            }
		}
		catch(Exception e)
        {
			Log.e("FotMob", "Parsing available leagues failed", e);
        }
		
		Log.i("FotMob", "CurrentData.availableLeagues=" + CurrentData.availableLeagues);
	}

	//not implemented yet
	public void ParseRSSListMessage(String msg)
	{
		String s = msg;		
		if (s.startsWith("<RL>"))
		s= s.substring(4); 		
		if (s.endsWith("</RL>"))
		s=s.substring(0,s.length() - 5);
		
		
	}
	
	public void ParseGeneralMessage(String msg)
	{
		String s = msg;
		if (s.startsWith("<M>"))
			s= s.substring(3); 		
		if (s.endsWith("</M>"))
			s=s.substring(0,s.length() - 4); 

		
		// ParseData runs this before the recursion, so a later M block in the same message
		// overwrites mMessage.
		mMessage = s; 
	}
	
	public String mMessage = "";
	
	public void ParseNickName(String msg)
	{
		String s = msg;
		if (s.startsWith("<N>"))
			s= s.substring(3); 		
		if (s.endsWith("</N>"))
			s=s.substring(0,s.length() - 4); 

	}
	
	/**
	 * Fields are read at fixed offsets of "dd.MM.yyyy HH:mm": day 0-2, month 3-5, year 6-10, hour
	 * 11-13, minute 14-16. Any failure leaves the stored timezone unchanged.
	 */
	public void ParseTimezone(String msg)
	{
		String s = msg;
		if (s.startsWith("<TZ>"))
			s= s.substring(4); 		
		if (s.endsWith("</TZ>"))
			s=s.substring(0,s.length() - 5); 

		try
		{
            int hoursServer = Integer.parseInt(s.substring(11, 13));
            int minutesServer = Integer.parseInt(s.substring(14, 16));
            int dayServer= Integer.parseInt(s.substring(0, 2));
            int monthServer= Integer.parseInt(s.substring(3, 5));
            int yearServer= Integer.parseInt(s.substring(6, 10));

            // The calendar starts at the current time, so seconds and milliseconds come from now;
            // only date, hour and minute are overwritten.
            Calendar cal = Calendar.getInstance();

            int hoursLocal = cal.get(Calendar.HOUR_OF_DAY);
            int minutesLocal= cal.get(Calendar.MINUTE);

            cal.set (Calendar.HOUR_OF_DAY, hoursServer);

            cal.set(Calendar.YEAR, yearServer);
            // Calendar months are zero-based, so the server's month is reduced by one.
            cal.set(Calendar.MONTH, monthServer-1);
            cal.set(Calendar.MINUTE, minutesServer);
            cal.set(Calendar.DAY_OF_MONTH, dayServer);

			// The hour offset is saved in ScoreDB, where ParseMatchDate later reads it back.
			int diffHours = DateUtils.calcLocalOffsetFromServerTime(cal
					.getTime());

            ScoreDB.getDB().setTimezone(diffHours);
        } catch (Exception ignored)
		{
        }
	}
	
	public void ParseMatchResults(String msg)
	{
        String s = msg;
        if (s.startsWith("<MS>"))
            s= s.substring(4);
        if (s.endsWith("</MS>"))
            s= s.substring(0,s.length() - 5);

        try
		{
			// Score parsing is left to the round collection. Every exception here is swallowed,
			// including the one thrown when no round collection is loaded.
			CurrentData.roundCol.setMatchScore(s); 		
		}
        catch (Exception ignored){
		}		
	}
	
	public void ParseCurrentTable(String msg)
	{
		
        String s= msg;
        if (s.startsWith("<CT>"))
            s= s.substring(4);
        // When the block is not closed at the very end, the text is cut at the first "</CT>".
        if (s.endsWith("</CT>"))
            s= s.substring(0,s.length() - 5);
        else
        {
            int index = s.indexOf("</CT>");
            if (index != -1) {
                s = s.substring(0, index);
            }
        }

        // The table order is reset on every call, so it reflects only this table.
        if (CurrentData.CurrentTableOrder == null)
        	CurrentData.CurrentTableOrder = new Vector<Integer>(); 
        else
        	CurrentData.CurrentTableOrder.removeAllElements();
        
		// Entries are separated by "#", each teamId:won:drawn:lost:points with optional
		// goalsFor:goalsAgainst. Parse errors are not caught here and propagate through ParseData.
		StringTokenizer stkteams = new StringTokenizer(s, "#");
        int counter = 0;  
        while (stkteams.hasMoreTokens()) {
            String token = stkteams.nextToken(); 

            if (token.equals(""))
                break;
            
            StringTokenizer props = new StringTokenizer(token, ":"); 
            if (props.hasMoreTokens())
            {
            	
            	int teamID = Integer.parseInt(props.nextToken());  
            	// Each team id is added to the order before its numbers are parsed, so teams
            	// missing from the team collection still appear in it.
            	CurrentData.CurrentTableOrder.addElement(new Integer(teamID));
            	int won = Integer.parseInt(props.nextToken()); 
            	int drawn =Integer.parseInt(props.nextToken()); 
            	int lost = Integer.parseInt(props.nextToken());
            	
            	// Games played are derived rather than sent; for example, 6 won, 3 drawn and 1
            	// lost gives 10.
            	int played=won+drawn+lost; 
                int points = Integer.parseInt(props.nextToken());
                
                int goalsFor= 0; 
                int goalsAgainst= 0; 
                
                // Goals are read as a pair and stay 0 when the pair is absent.
                if (props.hasMoreTokens())
                {
                	goalsFor = Integer.parseInt(props.nextToken());
                	goalsAgainst= Integer.parseInt(props.nextToken()); 
                }
                
                TeamStats st = new TeamStats(); 
                st.setPlayed(played);
                st.setDrawn(drawn);
                st.setWon(won);
                st.setLost(lost);
                st.setPoints(points);
                st.setGoalsFor(goalsFor);
                st.setGoalsAgainst(goalsAgainst);
               
                Team team = null; 
                if (CurrentData.currentTeamCollection != null)
                	 team = CurrentData.currentTeamCollection.getTeamByID(teamID) ;
                
                // Stats are attached only to teams found in the current collection; any other team
                // is skipped without notice.
                if (team != null)
                {
                	team.setStats(st);
                	counter ++;  
                }
                
            }
        }
	}
	
	public void ParseMatchDate(String msg)
	{

        String s = msg;
        if (s.startsWith("<MD>"))
            s= s.substring(4);
        if (s.endsWith("</MD>"))
            s= s.substring(0,s.length() - 5);
        else {
            // When the block is not closed at the very end, the text is cut at the first "</MD>".
            int index = s.indexOf("</MD>");
            if (index != -1) {
                s = s.substring(0, index);
            }
        }

        // The stored timezone is only logged here; the date conversion below does not receive it.
        int timezone = ScoreDB.getDB().getTimezone();

        Log.i("WMP", "Timezone=" + timezone);

        // Entries are separated by "#", each "matchId:dateText". Only the first two
        // colon-separated fields are read, so the date text cannot contain a colon.
        StringTokenizer stMatchDates = new StringTokenizer(s, "#");
        while (stMatchDates.hasMoreTokens()) {
            String token = stMatchDates.nextToken(); 

            if (token.equals(""))
                break;
            
            StringTokenizer props = new StringTokenizer(token, ":"); 
            if (props.hasMoreTokens())
            {
            	
            	int matchID = Integer.parseInt(props.nextToken());
            	String matchDateStr =props.nextToken();

            	// The conversion takes the current league's start year and month, and a null
            	// result or a missing round collection skips the entry.
            	Date matchDate = DateUtils.ToDate(matchDateStr, CurrentData.current_league.StartYear, CurrentData.current_league.StartMonth);

            	if ((matchDate != null)&&(CurrentData.roundCol != null)) 
            	{
            		CurrentData.roundCol.setMatchDate(matchID, matchDate); 
            	}
            }
        }
	}
	
	public static Date GetMatchDate(String matchDateStr, int timezone, Calendar dateconv, boolean reuseCalendar) throws NumberFormatException
	{
        Date matchDate = null;

        if (matchDateStr.length() >= 6)
        {
            int year = CurrentData.current_league.StartYear;
            int Month = Integer.parseInt(matchDateStr.substring(0, 2));
            int Day = Integer.parseInt(matchDateStr.substring(2, 4));
            int Hour = Integer.parseInt(matchDateStr.substring(4, 6));
            if (timezone != 0)
                Hour -= timezone;
            int Minute = 0;

            if (matchDateStr.length() == 8)
                Minute = Integer.parseInt(matchDateStr.substring(6, 8));

            if (Month-1 < CurrentData.current_league.StartMonth)
                year++;
        }

        return matchDate; 
	}

	public boolean GetVersionCheckFailed()
	{
		return FVersionCheckFailed;
	}

	/**
	 * A numeric version above 100 sets the flag, so "101" fails and "100" passes. Non-numeric
	 * content clears the flag.
	 */
	public void ParseVersionInfo(String msg)
	{
		String s = msg; 
		
		if (s.startsWith("<V>"))
			s= s.substring(3); 
		
		if (s.endsWith("</V>"))
			s=s.substring(0,s.length() - 4); 
		
		try
		{
			int ServerVersion = Integer.parseInt(s); 
			if (ServerVersion > 100)
				FVersionCheckFailed = true; 
		}
		catch (Exception e)
		{
			FVersionCheckFailed = false; 
		}	
	}

	/**
	 * Reads a single event:
	 * lastEventId:matchId:eventId:time:home:away:homeScore:awayScore:data1:data2.
	 */
	public void ParseLastEventMessageOld(String msg)
	{
		String s= msg;		
		if (s.startsWith("<LE>"))
		s= s.substring(4); 		
		if (s.endsWith("</LE>"))
		s=s.substring(0,s.length() - 5); 

		
		Vector<Match.MatchEvent> matchEvents = new Vector<Match.MatchEvent>(); 
		
		try
		{
			StringTokenizer stLastEventData = new StringTokenizer(s, ":"); 
		
			Match.MatchEvent lastEvent = new Match.MatchEvent();
			
			// LastEventID is overwritten before the other fields are read, so it stays updated
			// even if a later field fails.
			CurrentData.LastEventID =  Integer.parseInt(stLastEventData.nextToken()); 
			lastEvent.matchID =  Integer.parseInt(stLastEventData.nextToken());
			lastEvent.eventID=  Integer.parseInt(stLastEventData.nextToken()); 
			lastEvent.time =  stLastEventData.nextToken(); 
			lastEvent.hometeam =  stLastEventData.nextToken();
			lastEvent.awayteam =  stLastEventData.nextToken();
			lastEvent.score_h =  Integer.parseInt(stLastEventData.nextToken());
			lastEvent.score_a =  Integer.parseInt(stLastEventData.nextToken());
			lastEvent.data1 =  stLastEventData.nextToken();
			lastEvent.data2 =  stLastEventData.nextToken(); 
			   	
			// The event is added only after all fields parse, so a failure stores an empty list
			// below.
			matchEvents.addElement(lastEvent);	
										
		}
		catch (Exception e)
		{
		}
		
	
		CurrentData.setLastMatchEvents(matchEvents);
		
	}
	
	public void ParseSubscriptionMessage(String msg)
	{
		String s= msg;		
		if (s.startsWith("<SM>"))
		s= s.substring(4); 		
		if (s.endsWith("</SM>"))
		s=s.substring(0,s.length() - 5); 

		// The flag is set before parsing, so it is true even when the content is malformed.
		InvalidSubscription = true;

		try
		{
			// The shared valid flag is cleared only when it is currently set. The content is
			// "number:message", and a missing part leaves the remaining fields unchanged.
			if (CurrentData.HasValidSubscription())
				CurrentData.setValidSubscription(false);
			StringTokenizer stSubscriptionData = new StringTokenizer(s, ":"); 		
			SubscriptionNumber =  stSubscriptionData.nextToken();
			SubscriptionMessage =stSubscriptionData.nextToken(); 
		}
		catch (Exception e)
		{
		}

	}	

	public String SubscriptionNumber; 
	public String SubscriptionMessage;	

	public void ParseFantasyTeamID(String msg)
	{
		String s= msg;		
		if (s.startsWith("<FT>"))
		s= s.substring(4); 		
		if (s.endsWith("</FT>"))
		s=s.substring(0,s.length() - 5);

		ScoreDB sdb = ScoreDB.getDB(); 
		// Blank content stores fantasy team id 0; non-numeric content leaves the stored id
		// unchanged.
		if (s.trim().equals(""))
			sdb.setFantasyTeamID(0);
		else
		{
			try
			{
				int fantasyTeamID = Integer.parseInt(s); 
				sdb.setFantasyTeamID(fantasyTeamID);
			}
            catch(Exception ignored)
			{

			}
		}
	}
	
	

	public void ParseExtraMatchesScore(String msg)
	{
		shouldNotifyExtra = false; 
		
		String s= msg;		
		if (s.startsWith("<ES>"))
			s= s.substring(4); 		
		if (s.endsWith("</ES>"))
			s=s.substring(0,s.length() - 5); 		

		// Entries are separated by "#", each matchId:homeScore:awayScore:status. A malformed entry
		// throws out through ParseData, because nothing here catches it.
		StringTokenizer stExtraMatch= new StringTokenizer(s, "#");
		
		int Count = stExtraMatch.countTokens(); 
		
		// With no stored extra-match list, any entries only raise CountOfExtraMatchesUpdated and
		// return without touching scores.
		if (Count > 0 && CurrentData.getExtraMatches() == null)
		{
			CountOfExtraMatchesUpdated = true; 
			return ;
		}
		
		// A size mismatch raises the flag, but the matches that are known are still updated below.
		if ((CurrentData.getExtraMatches() != null)&&(CurrentData.getExtraMatches().size() != Count))
			CountOfExtraMatchesUpdated = true; 
				
		while (stExtraMatch.hasMoreTokens())
		{
			String MatchData=stExtraMatch.nextToken();
            if (MatchData.equals(""))
                break;
			StringTokenizer stMatchData = new StringTokenizer(MatchData, ":"); 
			
			int matchID=Integer.parseInt(stMatchData.nextToken()); 
			int scoreHome=Integer.parseInt(stMatchData.nextToken());
			int scoreAway=Integer.parseInt(stMatchData.nextToken());
			String matchStatus = stMatchData.nextToken(); 
	
			boolean bPlingForAll = ScoreDB.getDB().plingForAllMatches();
				
			Vector<Match> ExtraMatches= CurrentData.getExtraMatches();
			for (int i=0; i < ExtraMatches.size();i++)
			{
				if (ExtraMatches.elementAt(i).getId() == matchID)
				{
					// Status "N" leaves the stored match untouched.
					if (!matchStatus.equals("N"))
					{
                        // A match not yet started only gets LiveUpdate LU_STARTED, with no notification,
                        // even if its score differs.
                        if (!ExtraMatches.elementAt(i).Started)
                            ExtraMatches.elementAt(i).LiveUpdate = CurrentData.LU_STARTED;
                        else if ((ExtraMatches.elementAt(i).getHomeScore() != scoreHome) || (ExtraMatches.elementAt(i).getAwayScore() != scoreAway))
						{
							ExtraMatchesLastUpdateIndex = i; 
							
							if (bPlingForAll)
							{
								shouldNotifyExtra = true;
							}
							else
								if (CurrentData.isFavTeam(ExtraMatches.elementAt(i).HomeTeam.getID())||CurrentData.isFavTeam(ExtraMatches.elementAt(i).AwayTeam.getID()))
									shouldNotifyExtra = true;
							
							// When both scores changed, the home team wins: going from 1-0 to 2-1
							// gives LU_HOME_TEAM.
							if (ExtraMatches.elementAt(i).getHomeScore() != scoreHome)
                                ExtraMatches.elementAt(i).LiveUpdate = CurrentData.LU_HOME_TEAM;
                            else  if (ExtraMatches.elementAt(i).getAwayScore() != scoreAway)
                                ExtraMatches.elementAt(i).LiveUpdate = CurrentData.LU_AWAY_TEAM;
							
						}							
						
						// Scores are copied in every case other than "N", including the
						// first-start case, which raises no notification.
						ExtraMatches.elementAt(i).setHomeScore(scoreHome);
						ExtraMatches.elementAt(i).setAwayScore(scoreAway);
						if (matchStatus.equals("F"))
						{
                            // A finish is notified only on the first transition to finished; a
                            // repeated "F" changes neither the flags nor LiveUpdate.
                            if (ExtraMatches.elementAt(i).getFinished() != 1)
                            {
                            	ExtraMatchesLastUpdateIndex = i; 
                            	if (bPlingForAll)
                            	{
                            		shouldNotifyExtra = true;
                            	}
                            	else
                            		if (CurrentData.isFavTeam(ExtraMatches.elementAt(i).HomeTeam.getID())||CurrentData.isFavTeam(ExtraMatches.elementAt(i).AwayTeam.getID()))
                            			shouldNotifyExtra = true;

                                ExtraMatches.elementAt(i).LiveUpdate = CurrentData.LU_FINISHED;
                            }
                            ExtraMatches.elementAt(i).setFinished(1);
                        }

						ExtraMatches.elementAt(i).Started=true;
					}
					// The search stops at the first match with this id.
					break; 
				}
			}	
		}
	}
	
	public void ParseLiveExtraMatches(String msg)
	{
		
		try
		{			
			// The text is encoded as UTF-8 bytes so the stream overload can parse it.
			ParseLiveExtraMatches(new ByteArrayInputStream(msg.getBytes("UTF-8")));
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}	
	
	/**
	 * The XML holds league elements with id, name, sl and pl attributes, each containing match
	 * elements. At each match end tag the match is sorted into one of three lists: simple-league
	 * matches, matches of the current league or its child leagues, and matches of included
	 * leagues. The simple list is compared with the previous one and stored, the included-league
	 * list goes to ParseExtraMatches, and the current-league list goes to ParseLiveMatchData.
	 */
	public void ParseLiveExtraMatches(InputStream input)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		
		com.pridato.fotmob.data.League currLeague = null; 
		
		
		XmlPullParser parser = Xml.newPullParser();	
		Vector<Match> newMatches = new Vector<Match>(); 
		Vector<Match> newExtraMatches = new Vector<Match>(); 
		Vector<Match> newSimpleLiveMatches = new Vector<Match>(); 
		Vector<Integer> liveLeagueIncludeList = ScoreDB.getDB().getLiveLeagueIncludeList();
				
		try 
        {
            Vector<Integer> liveIncludeList = liveLeagueIncludeList;

            // auto-detect the encoding from the stream
            parser.setInput(input, null);
            
            int eventType = parser.getEventType();
            boolean done = false;
            boolean inLastEvents = false;
            Match parsedMatch = new Match();
            
            
            Vector<Match> prevKnown =  CurrentData.getExtraSimpleMatches();
            
            Vector<Integer> simpleExcludeList = ScoreDB.getDB().getLiveLeagueSimpleExcludeListStr(); 
            
            // cal is today at 00:00:00, the reference for the time window below; milliseconds are
            // not reset.
            Calendar cal = Calendar.getInstance();
    		cal.set(Calendar.HOUR_OF_DAY, 0);
    		cal.set(Calendar.MINUTE, 0);
    		cal.set(Calendar.SECOND, 0);
            

            while (eventType != XmlPullParser.END_DOCUMENT && !done){
                String name = null;
                switch (eventType){
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if (name.equals("LAST_EVENT")) {
                            inLastEvents = true;
                        } else if (name.equalsIgnoreCase("league")) {
                            inLastEvents = false;
                            currLeague = new League();
                            currLeague.Id = Integer.parseInt(parser.getAttributeValue(null, "id"));
                            currLeague.Name = parser.getAttributeValue(null, "name");
                            Log.i("FotMob", "Parsing: "+currLeague.Name);
                            // The league counts as simple only when the sl attribute is exactly
                            // "true".
                            currLeague.SimpleLeague = parser.getAttributeValue(null, "sl") != null && parser.getAttributeValue(null, "sl").equals("true");
                            try {
                                // A missing or non-numeric pl leaves ParentId as new League() set
                                // it.
                                currLeague.ParentId = Integer.parseInt(parser.getAttributeValue(null, "pl"));

                            } catch (Exception e) {
                                
                            }

                            // Skip simple leagues on the exclude list and other leagues that are neither current nor included
                            if (currLeague.SimpleLeague)
                            {											
                                if (!simpleExcludeList.contains(new Integer(currLeague
                                                .Id))) {											
                                } else
                                    currLeague = null;
                            } else if (!(currLeague.Id == CurrentData.current_league.LeagueID
                                            || currLeague.ParentId == CurrentData.current_league.LeagueID
                                            || liveIncludeList
                                            .contains(currLeague.Id) || liveIncludeList
                                            .contains(currLeague.ParentId))	) 
                            {
                                currLeague = null;
                            }
                        } else if (name.equalsIgnoreCase("match")){
                            // A match under a skipped league sets parsedMatch to null so its end
                            // tag adds nothing. The break leaves only the switch, and parsing
                            // continues.
                            if(currLeague == null) {
                                Log.i("FotMob", "Parsing match, but CURR LEAGUE IS NULL!");
                                parsedMatch = null;
                                break;
                            }

                            parsedMatch = new Match();

                            // A missing or non-numeric hScore, aScore or id throws
                            // NumberFormatException. None of the catches below handle it, so it
                            // leaves the method after the finally block runs.
                            parsedMatch.setHomeScore(Integer.parseInt(parser.getAttributeValue(null, "hScore")));
                            parsedMatch.setAwayScore(Integer.parseInt(parser.getAttributeValue(null, "aScore")));
                            parsedMatch.setId(Integer.parseInt(parser.getAttributeValue(null, "id")));
                            parsedMatch.extID = parser.getAttributeValue(null, "extid");

                            Team aTeam = new Team();
                            Team hTeam = new Team();

                            hTeam.setName(parser.getAttributeValue(null, "hTeam"));

                            aTeam.setName(parser.getAttributeValue(null, "aTeam"));

                            Log.i("FotMob", "Parsing match "+aTeam+" - "+hTeam);

                            // Team ids are optional. If hId parses but aId fails, only the home id
                            // is set.
                            try {
                                hTeam.setID(Integer.parseInt(parser.getAttributeValue(null, "hId"))); 
                                aTeam.setID(Integer.parseInt(parser.getAttributeValue(null, "aId")));
                            } catch (Exception e) {
                                Log.d("FotMob", "Error getting teamIds");
                            }

                            parsedMatch.setLeague(currLeague);
                            parsedMatch.SimpleMatch = currLeague.SimpleLeague;
                            String time = parser.getAttributeValue(null, "time");
                            // A time without a colon leaves the Match's default date, and the
                            // window check below still uses that date.
                            if(time.indexOf(":") != -1)
                            {
                                try
                                {
                                    parsedMatch.SetMatchDateEx(sdf.parse(time));
                                }
                                catch (ParseException e) {
                                    Log.e("FotMob", "Error parsing date", e);
                                }
                            } else
                                Log.i("FotMob", "Unknown start time:" + time);
                            Date matchDateLocal = DateUtils.dateToLocalTime(parsedMatch.GetMatchDateEx());
                                Calendar local = Calendar.getInstance();
                                local.setTime(matchDateLocal);
                                // The match is kept when its local start falls on today's calendar
                                // day or DateUtils.diffHours gives less than 6; otherwise it is
                                // dropped.
                                if (DateUtils.IsSameDay(local, cal) || DateUtils.diffHours(local, cal) < 6)
                                {                                	
                                }
                                else
                                {
                                	Log.i("FotMob", "Parsed  end tag = "+name+", parsedMatch="+parsedMatch+", currLeague="+currLeague);
                                    parsedMatch = null;
                                    break; 
                                }

                            // Check to see if finished, started or postponed
                            String matchStatus = parser.getAttributeValue(null, "Status");
                            // A missing Status counts as "N", not started. "P" marks the match
                            // postponed without marking it started. Any other value marks it
                            // started, and "F" also marks it finished.
                            if (matchStatus == null)
                                matchStatus = "N";
                            
                            if (matchStatus.equals("P"))
                                parsedMatch.setPostponed(true);
                            else if (!matchStatus.equals("N")){
                                parsedMatch.Started = true;
                                if (matchStatus.equals("F"))
                                    parsedMatch.setFinished(1);
                            } else
                                parsedMatch.Started = false;

                            parsedMatch.AwayTeam = aTeam;
                            parsedMatch.HomeTeam = hTeam;

                        } 
                        break;
                    case XmlPullParser.TEXT:
                        if (inLastEvents) {
                            String lastEvents = parser.getText();

                            // Text of five characters or fewer is ignored and the flag stays set,
                            // so a later text event inside the same element can still be used.
                            if (lastEvents != null && lastEvents.length() > 5)
                            {
                                ParseLastEventMessage("<LAST_EVENT>"+lastEvents+"</LAST_EVENT>");
                                inLastEvents = false;
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        name = parser.getName();
                        if (name.equalsIgnoreCase("match") && parsedMatch != null && currLeague != null)
                        {
                        	Log.i("FotMob", "Parsed  match adding it!");

                            // Simple matches are also attached to their league's Matches list.
                            if (parsedMatch.SimpleMatch) {
                                currLeague.Matches.add(parsedMatch);
                                                                
                                newSimpleLiveMatches.add(parsedMatch);
                            }
                            else if (currLeague.Id == CurrentData.current_league.LeagueID
                                            || currLeague.ParentId == CurrentData.current_league.LeagueID) {
                                newMatches.add(parsedMatch);
                            } else
                            {
                            	Log.i("FotMob", "Parsed  match adding it maybe, must be in the include list!");

                            	if (!liveIncludeList
                            			.contains(currLeague.Id) && !liveIncludeList
                                        .contains(currLeague.ParentId)) {
                            	Log.i("FotMob", "NOT in the include list!");
                            	}
                            	else
                            	{
                            		newExtraMatches.add(parsedMatch);
                            	}
                            }
                        } else if (name.equalsIgnoreCase("exmatches"))
                            done = true;
                } // end switch

                eventType = parser.next();

            } // end while
            
            // Only simple matches whose id appears in both the previous and the new list are
            // compared; new or vanished matches raise no events.
            if (prevKnown != null)
            {
            	for (int i = 0; i< prevKnown.size(); i++)
            	{
            		for (int j = 0; j < newSimpleLiveMatches.size(); j++)
            		{
            			// Compare the previously known simple match with the newly parsed one
            			if (prevKnown.elementAt(i).getId() == newSimpleLiveMatches.elementAt(j).getId())
            			{
            				CheckForExtraMatchUpdate(prevKnown.elementAt(i), newSimpleLiveMatches.elementAt(j), j);
            			}
            		}            		
            		
            	}
            
            }
            
            CurrentData.setExtraSimpleMatches(newSimpleLiveMatches);            	
            
        } catch (FactoryConfigurationError e) {
        	Log.d("FotMob", "Error Parsing extra matches!", e);
			e.printStackTrace();
		} catch (IOException e) {
			Log.d("FotMob", "Error Parsing extra matches!", e);
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
        finally
        {
        	try {
				input.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
        	// The simple list is stored even when parsing failed, so a failure replaces the stored
        	// list with whatever was parsed up to that point.
        	CurrentData.setExtraSimpleMatches(newSimpleLiveMatches);
        }
        
        Log.i("FotMob", "newSimpleLiveMatches:"+newSimpleLiveMatches.size());
        Log.i("FotMob", "newExtraMatches:"+newExtraMatches.size());
        Log.i("FotMob", "newMatches:"+newMatches.size());
        
        
        // These two calls run only when no uncaught exception has left the method.
        ParseExtraMatches(newExtraMatches);
        ParseLiveMatchData(newMatches);
	
	}

	/**
	 * Each previous extra match is compared with the new match of the same id. The new list then
	 * replaces the stored one in the finally block, even if a comparison throws, and the error
	 * message goes to CurrentData.LogError.
	 */
	public void ParseExtraMatches(Vector<Match> ExtraMatches)
	{
		Vector<Match> prevKnown = CurrentData.getExtraMatches(); 
		
		try
		{
			if (prevKnown != null)
			{
				for (int i = 0; i< prevKnown.size(); i++)
				{
					for (int j = 0; j < ExtraMatches.size(); j++)
					{
						if (prevKnown.elementAt(i).getId() == ExtraMatches.elementAt(j).getId())
						{
							CheckForExtraMatchUpdate(prevKnown.elementAt(i), ExtraMatches.elementAt(j), j);
						}		
					}			
				}
			}
			
		}
		catch (Exception e)
		{
			CurrentData.LogError(e.getMessage());
					
		}
		finally {
			CurrentData.setExtraMatches(ExtraMatches);	
		}
	}

    /**
     * index is the match's position in the new list and becomes ExtraMatchesLastUpdateIndex. A
     * current match that is not started is ignored entirely, even if the previous one was started.
     */
    private void CheckForExtraMatchUpdate(Match prev, Match curr, int index)
	{
        if (!curr.Started)
            return;

        boolean notifiable = false;

        // if newly-started
        if (!prev.Started && curr.Started)
        {
            // Newly started with a non-zero score counts as an event. LiveUpdate becomes LU_AWAY_TEAM when
            // the home score is still 0 and LU_HOME_TEAM when the away score is still 0. With both scores
            // non-zero it stays LU_STARTED.
            CurrentData.LastUpdatedMatch = curr;
            curr.LiveUpdate = CurrentData.LU_STARTED;
            if (curr.getHomeScore() > 0 || curr.getAwayScore() > 0)
            {
                notifiable = true;
                if (curr.getHomeScore() == 0)
                    curr.LiveUpdate = CurrentData.LU_AWAY_TEAM;
                else if (curr.getAwayScore() == 0)
                    curr.LiveUpdate = CurrentData.LU_HOME_TEAM;
            }
        }
        else
            // check for score changes
            if (prev.getHomeScore() != curr.getHomeScore()
                    || prev.getAwayScore() != curr.getAwayScore())
            {
                notifiable = true;
                CurrentData.LastUpdatedMatch = curr;

                if (prev.getHomeScore() != curr.getHomeScore())
                    curr.LiveUpdate = CurrentData.LU_HOME_TEAM;
                else
                if (prev.getAwayScore() != curr.getAwayScore())
                    curr.LiveUpdate = CurrentData.LU_AWAY_TEAM;
            }

            // This check is not part of the else above, so a match that is newly started or just
            // changed score is still checked for having finished in the same call, and then
            // LiveUpdate ends as LU_FINISHED.
            if (prev.getFinished() != 1 && curr.getFinished() == 1)
            {
                notifiable = true;
                CurrentData.LastUpdatedMatch = curr;
                curr.LiveUpdate = CurrentData.LU_FINISHED;
            }

        ScoreDB sdb = ScoreDB.getDB();
        boolean bPlingForAll = sdb.plingForAllMatches();

        // A notifiable change is recorded once per id in updatedMatches. shouldNotifyExtra is set
        // when every match should notify, or when either team passes isFavTeam or isMyTeam.
        if (notifiable) {

            if (updatedMatches == null)
                updatedMatches=new Vector<Match>();

            if (!matchExistsIn(updatedMatches, curr.getId()))
                updatedMatches.add(curr);

            if (bPlingForAll)
            {
                shouldNotifyExtra = true;
                CurrentData.LastUpdatedMatch = curr;
                ExtraMatchesLastUpdateIndex = index;
            }
            else
            if (CurrentData.isFavTeam(curr.HomeTeam.getID())
                || CurrentData.isFavTeam(curr.AwayTeam.getID()) || CurrentData
                    .isMyTeam(curr.HomeTeam.getID())
                || CurrentData.isMyTeam(curr.AwayTeam.getID())
            )
            {
                shouldNotifyExtra = true;
                ExtraMatchesLastUpdateIndex = index;
                CurrentData.LastUpdatedMatch = curr;
            }
        }

	}

    /**
     * Ids of zero or below never count as present, so matches with such ids may be appended more
     * than once.
     */
    private boolean matchExistsIn(Vector<Match> list, int id) {
        if (id > 0) {
            for (Iterator<Match> iterator = list.iterator(); iterator.hasNext(); ) {
                Match m = iterator.next();
                if (m.getId() == id) return true;
            }
        }
        return false;
    }

	/**
	 * Entries are separated by "#", each "name:goals[:team]", and the team defaults to "". Entries
	 * without a goals field are skipped.
	 */
	public void ParseTopScorer(String msg)
	{
		String s= msg;		
		if (s.startsWith("<TS>"))
		s= s.substring(4); 		
		if (s.endsWith("</TS>"))
			s=s.substring(0,s.length() - 5); 

		if (s.equals(""))
			CurrentData.topScorers.clear();
		
		try
		{
			StringTokenizer stScorer = new StringTokenizer(s, "#");
			
			// The list is cleared before the loop and only appended to, so index always points at
			// the element just added.
			int index = 0; 
			
			CurrentData.topScorers.clear();
			while (stScorer.hasMoreTokens())
			{
				String Scorer =stScorer.nextToken();
                if (Scorer.equals(""))
                    break;
				StringTokenizer stScorerData = new StringTokenizer(Scorer, ":"); 
	
				if (stScorerData.hasMoreTokens())
				{
					String playerName = stScorerData.nextToken(); 
					
					if (stScorerData.hasMoreTokens())
					{
						int goals = Integer.parseInt(stScorerData.nextToken()); 
						TopScorer scorer = new TopScorer();						
	
						CurrentData.topScorers.add(scorer);
						CurrentData.topScorers.elementAt(index).PlayerName = playerName;
						CurrentData.topScorers.elementAt(index).Goals = goals;
						if (stScorerData.hasMoreTokens())
							CurrentData.topScorers.elementAt(index).Team = stScorerData.nextToken();
						else 
							CurrentData.topScorers.elementAt(index).Team="";
						
						index++;
					}
				}
				
			}
			
		}
		catch (Exception e)
		{
			// A non-numeric goal count stops parsing; scorers added before it stay in the list.
			Log.e("FotMob", "Error parsing top scorers", e);
		}
	}
	
	/**
	 * Filled by ParseGameData, with one slot per "#" token.
	 */
	public Match.MatchEvent[] events = null; 
	
	public void ParseGameData(String msg)
	{
		String s= msg;		
		if (s.startsWith("<GD>"))
		s= s.substring(4); 		
		if (s.endsWith("</GD>"))
		s=s.substring(0,s.length() - 5); 

		// Entries are separated by "#", each "eventId:time:data1:data2" with an optional fifth
		// field. That fifth field is read and then discarded. A malformed entry throws out through
		// ParseData and leaves the later slots null.
		StringTokenizer stEvents  = new StringTokenizer(s, "#"); 
		
		events = new Match.MatchEvent[stEvents.countTokens()];
		
		int index=0; 

		Log.d("FotMob", "MATCH EVENTS count=: "+stEvents.countTokens()+", data="+s);

		
		int h = 0; 
		int a = 0; 
		
		while (stEvents.hasMoreTokens())
		{
			String MatchEvent = stEvents.nextToken();
			
			Log.d("FotMob", "Token: "+MatchEvent);

            if (MatchEvent.equals(""))
                break;
			
			StringTokenizer stEvent = new StringTokenizer(MatchEvent, ":"); 
							
			Match.MatchEvent m = new Match.MatchEvent();
			m.eventID = Integer.parseInt(stEvent.nextToken()); 
			
			m.time = stEvent.nextToken(); 
			m.data1 = stEvent.nextToken(); 
			m.data2 = stEvent.nextToken();

			if (stEvent.hasMoreTokens())
			{
				int homeOrAway= Integer.parseInt(stEvent.nextToken()); 	
			}
			
			
			// Event id EVENT_GOAL_HOME adds a home goal and EVENT_GOAL_AWAY an away goal. Each event carries the running
			// score, e.g. events 1, 2, 1 give 1-0, 1-1, 2-1.
			if (m.eventID == CurrentData.EVENT_GOAL_HOME)
			{
				h++; 
				m.score_h=h; 
				m.score_a=a; 
				
				// For a home own goal, data1 holds "OG" and data2 the player's name, so data1
				// becomes that name with " (Own goal)" appended. Away own goals mirror this with
				// data2.
				if (m.data1.equals("OG"))
				{
					m.data1 = m.data2+" (Own goal)"; 
				}
				
				
			}
			else if (m.eventID == CurrentData.EVENT_GOAL_AWAY)
			{
				a++; 
				m.score_h=h; 
				m.score_a=a; 
				
				if (m.data2.equals("OG"))
				{
					m.data2 = m.data1+" (Own goal)"; 
				}
			}
			
			
			events[index] = m; 
			
				
			index++; 
		}
	}
	
	/**
	 * Each parsed match is looked up by id in the round collection, and it is skipped when no
	 * collection is loaded or the id is not found. Nothing here catches exceptions, so they
	 * propagate after the finally block logs the count.
	 */
	public void ParseLiveMatchData(Vector<Match> LiveMatches) 
	{
		Vector<Match> newListOfLiveMatches = new Vector<Match>();
		
		try
		{
		if (updatedMatches == null)
			updatedMatches=new Vector<Match>();
			
		
		Match m = null; 
		Match roundMatch=null; 
		
		for (int i=0; i < LiveMatches.size();i++)
		{
			m = LiveMatches.elementAt(i); 
			
			if (CurrentData.roundCol == null)
			{
				Log.i("FotMob", "Current round is NULL, can't find match. ERROR!");
				continue; 
			}
 
			roundMatch = CurrentData.roundCol.getMatchByMatchID(m.getId()); 	
			if (roundMatch == null){
				Log.i("FotMob", "Didn't find the match to update! ERROR!");
				continue; 
			}
			
			// The postponed flag is copied before any started check, so it also updates matches
			// that have not begun.
			roundMatch.setPostponed(m.isPostponed()); 
			
			if (roundMatch != null)
			{
				Log.i("FotMob","Found the match to update! GOOD!");
				
				newListOfLiveMatches.addElement(roundMatch); 
				
				roundMatch.setLeague(m.getLeague());
				
				if (m.Started )
				{

					Log.i("FotMob","Match is started");

					// A match that starts at 0-0 only gets LiveUpdate LU_STARTED. One that is first seen
					// started with a non-zero score falls into the score-change branch instead.
					if (!roundMatch.Started && m.getHomeScore() == 0 && m.getAwayScore() == 0)
					{
                        CurrentData.LastUpdatedMatch = roundMatch;
                        roundMatch.LiveUpdate = CurrentData.LU_STARTED;
						Log.i("FotMob","Match is started, new event");
					}
					else if ((roundMatch.getHomeScore() != m.getHomeScore()) || (roundMatch.getAwayScore() != m.getAwayScore()))
					{
						if (!matchExistsIn(updatedMatches, roundMatch.getId()))
                            updatedMatches.add(roundMatch);
						updateInCurrentLeague=true;
                        CurrentData.LastUpdatedMatch = roundMatch;
						Log.i("FotMob","Match score changed, new event");

                        if (roundMatch.getHomeScore() != m.getHomeScore())
                            roundMatch.LiveUpdate = CurrentData.LU_HOME_TEAM;
                        else if (roundMatch.getAwayScore() != m.getAwayScore())
                            roundMatch.LiveUpdate = CurrentData.LU_AWAY_TEAM;
					}

					// Scores are copied only after the comparison above, so the comparison sees
					// the old stored scores.
					roundMatch.setHomeScore(m.getHomeScore());
					roundMatch.setAwayScore(m.getAwayScore());
					Log.i("FotMob","Match is finished?" + ( m.getFinished() == 1 ));

					if (m.getFinished() == 1)
					{
						Log.i("FotMob","Match was finished already?" + ( roundMatch.getFinished() == 1 ));

						// A finish is counted only on its first transition; later finished reports
						// only reassert the flag.
						if (roundMatch.getFinished() != 1)
						{
							if (!matchExistsIn(updatedMatches, roundMatch.getId()))
								updatedMatches.add(roundMatch);
							
                            updateInCurrentLeague=true;
							CurrentData.LastUpdatedMatch = roundMatch;
                            roundMatch.LiveUpdate = CurrentData.LU_FINISHED;
						}

						roundMatch.setFinished(1);
					}

					roundMatch.Started =true;
				}
				else
				{
					// For a match that has not started, scores and the start time are copied
					// without raising any event.
					roundMatch.setHomeScore(m.getHomeScore());
					roundMatch.setAwayScore(m.getAwayScore());
					roundMatch.SetMatchDateEx(m.GetMatchDateEx());
				}
				
				// The finished flag is set again from the live data at the end of every update,
				// whether or not the match had started.
				roundMatch.setFinished(m.getFinished() == 1);
			}					
		}
		}
		finally {
			Log.i("FotMob","Matches in current league: " + LiveMatches.size());
		} 
	}

	/**
	 * Codes map as follows: 0 Invalid, 1 Valid, 2 ValidButWrongDeviceId, 4 ActivatedTrialMailSent,
	 * 5 InvalidEmailProvided. The shared valid flag is changed only when it differs from the new
	 * state. A numeric code without a branch, such as 3, leaves subStatus unchanged; non-numeric
	 * content sets Undefined.
	 */
	private void ParseSubscriptionStatus(String msg) {
		String s= stripTags(msg, "<APP_SUB>", "</APP_SUB");		
		
		try
		{
			// parseInt only checks that the content is numeric. The branches compare the text
			// itself, so "01" parses but matches no branch.
			int SubStatus = Integer.parseInt(s);

			if  (s.equals("0"))
			{
				subStatus = SubscriptionStatus.Invalid ; 
				if (CurrentData.HasValidSubscription())
					CurrentData.setValidSubscription(false);
			}
			else
			if  (s.equals("1"))
			{
				subStatus = SubscriptionStatus.Valid ; 
				if(!CurrentData.HasValidSubscription())
					CurrentData.setValidSubscription(true);
			}
			else
			if  (s.equals("2"))
			{
				subStatus = SubscriptionStatus.ValidButWrongDeviceId ;
				if (CurrentData.HasValidSubscription())
					CurrentData.setValidSubscription(false);
			}
            else
			if  (s.equals("4"))
			{
				subStatus = SubscriptionStatus.ActivatedTrialMailSent ;
				if (CurrentData.HasValidSubscription())
					CurrentData.setValidSubscription(false);
			}
            else
			if  (s.equals("5"))
			{
				subStatus = SubscriptionStatus.InvalidEmailProvided ;
				if (CurrentData.HasValidSubscription())
					CurrentData.setValidSubscription(false);
			}
		}
		catch (Exception e)
		{
			subStatus = SubscriptionStatus.Undefined; 
		}
	}

	/**
	 * Unlike RemoveTags, an end tag that is not at the very end still cuts the text at its first
	 * occurrence. For example, "<X>5</X>tail" with "<X>" and "</X>" gives "5".
	 */
	private String stripTags (String msg, String beginTag, String endTag)
	{
		String s=msg; 
		if (s.startsWith(beginTag))
		s= s.substring(beginTag.length()); 		
		if (s.endsWith(endTag))
			s=s.substring(0,s.length() - endTag.length());
		else {
            int index = s.indexOf(endTag);
            if (index != -1) {
                s= s.substring(0, index);
            }
        }

		return s; 
	}
	
	public void ParseLastEventMessage (String msg)
	{
		
		String s= msg;
        if (s.startsWith("<LAST_EVENT>"))
            s= s.substring("<LAST_EVENT>".length());
        if (s.endsWith("</LAST_EVENT>"))
            s=s.substring(0, s.length() - "</LAST_EVENT>".length());

		Vector<Integer> liveIncludeList = ScoreDB.getDB().getLiveLeagueIncludeList();
		Vector<Match.MatchEvent> matchEvents = new Vector<Match.MatchEvent>();

		try
		{
			// Events are separated by "|", each
			// leagueId:id:matchId:eventId:time:home:away:homeScore:awayScore:data1:data2. Events
			// from leagues outside the live include list are skipped after their first field.
			StringTokenizer events = new StringTokenizer(s, "|");

			while(events.hasMoreTokens())
			{
				StringTokenizer stLastEventData = new StringTokenizer(events.nextToken(), ":");
				if (stLastEventData.hasMoreTokens())
				{
					Match.MatchEvent lastEvent = new Match.MatchEvent();

					int leagueid = Integer.parseInt(stLastEventData.nextToken());
					if (liveIncludeList.contains(leagueid))
					{
						int ID = Integer.parseInt(stLastEventData.nextToken());
						// LastEventID only ever grows here, so events arriving out of order cannot
						// lower it.
						if (ID > CurrentData.LastEventID)
							CurrentData.LastEventID = ID;

						lastEvent.leagueID=leagueid;
						lastEvent.matchID =  Integer.parseInt(stLastEventData.nextToken());
						lastEvent.eventID=  Integer.parseInt(stLastEventData.nextToken());
						lastEvent.time =  stLastEventData.nextToken();
						lastEvent.hometeam =  stLastEventData.nextToken();
						lastEvent.awayteam =  stLastEventData.nextToken();
						lastEvent.score_h =  Integer.parseInt(stLastEventData.nextToken());
						lastEvent.score_a =  Integer.parseInt(stLastEventData.nextToken());
						lastEvent.data1 =  stLastEventData.nextToken();
						lastEvent.data2 =  stLastEventData.nextToken();

						matchEvents.addElement(lastEvent);
					}
				}
			}

		}
		catch (Exception e)
		{
		}



		// The list is stored even when it is empty, or when a malformed event ended parsing early,
		// so it always replaces the previous events.
		CurrentData.setLastMatchEvents(matchEvents);

	}	
}
