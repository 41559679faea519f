/*
 * Turns text responses from a football data feed into the app's model objects: live matches and
 * their events, match facts, fixtures, league lists, tables, top scorers and news categories. Two
 * input formats are handled. XML goes through an Android pull parser, and delimited strings are
 * split by the project's StringTokenizer on "|", "#", ":" and ",". The nested XML helpers advance
 * the same parser that their caller's loop reads, so each helper's finishing position decides what
 * the caller sees next. ParseMatchfacts cuts one response into sections and passes each to its own
 * parser. Most failures are logged, and whatever was built before the failure is returned.
 */
package com.pridato.com.fotmobparser;

import android.util.Log;
import android.util.Xml;

import com.pridato.data.Article;
import com.pridato.data.Category;
import com.pridato.data.DateUtils;
import com.pridato.data.IDataParser;
import com.pridato.data.League;
import com.pridato.data.LeagueMatches;
import com.pridato.data.LeagueTable;
import com.pridato.data.Match;
import com.pridato.data.Match.EventType;
import com.pridato.data.Match.MatchEvent;
import com.pridato.data.Match.MatchStatus;
import com.pridato.data.MatchValue;
import com.pridato.data.Player;
import com.pridato.data.Round;
import com.pridato.data.Rounds;
import com.pridato.data.SimpleDate;
import com.pridato.data.Substitution;
import com.pridato.data.Table;
import com.pridato.data.TableLine;
import com.pridato.data.Team;
import com.pridato.util.Logging;
import com.pridato.util.StringTokenizer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import javax.xml.parsers.FactoryConfigurationError;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Keeps no per-instance fields; the only shared state is the two static date formats further down.
 */
public class FotMobDataParser implements IDataParser {
	/**
	 * Every pull parser is given this encoding, while the input bytes always come from
	 * getBytes("UTF-8"), so the two must stay in agreement.
	 */
	public static String ENCODING = "UTF-8";
	public static String FINISHED_CODE = "1";
	
	
	@Override
	public Vector<LeagueMatches> ParseLiveMatches(String data)
			throws XmlPullParserException, IOException {
		// Returned even after a parse error, holding the leagues that were added before the error.
		Vector<LeagueMatches> leagueList = new Vector<LeagueMatches>();
		ByteArrayInputStream input;
		try {
			// Every Java platform must support UTF-8, so the null return in the catch is not
			// expected in practice.
			input = new ByteArrayInputStream(data.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}

		// Filter
		final Calendar cal = Calendar.getInstance();
		// The calendar now holds midnight of the current day and serves as the "today" reference
		// in ProcessLeague's same-day test.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);

		XmlPullParser parser = Xml.newPullParser();
		

		try {
			// The bytes were produced as UTF-8 above, whatever the XML declaration names.
			parser.setInput(input, ENCODING);
			int eventType = parser.getEventType();

			boolean done = false;
			// Stops at the end of the document or at the closing live tag, whichever comes first.
			while (eventType != XmlPullParser.END_DOCUMENT && !done) {
				String name = null;
				switch (eventType) {
				case XmlPullParser.START_TAG:
					name = parser.getName();
					// GetChildText moves the parser one event onto the text node, so this loop's
					// next() then continues after that text.
					if (name.equals("LAST_EVENT")) {
						String events = GetChildText(parser);
						this.ParseLastEventMessage(events);						
					} else if (name.equalsIgnoreCase("league")) {
						// ProcessLeague advances the shared parser itself and leaves it one event
						// past the league's end tag, before this loop calls next() again.
						ProcessLeague(parser, leagueList, cal);
					}
					
					break;
				case XmlPullParser.END_TAG:
					// Anything after the closing live tag is not read.
					if (parser.getName().equalsIgnoreCase("live")) {
						done = true;
					}

					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// Any exception, including a NumberFormatException from a bad attribute, ends the
			// walk; the leagues gathered so far are still returned.
			Log.d("FotMob", "Error parsing matches!", e);
			e.printStackTrace();
		}
		finally
		{
			try {
				// Runs on both the normal path and the error path.
				input.close();
			} catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		return leagueList;
	}

	/**
	 * Reads the league attributes from the current start tag, then walks the match children until
	 * the league's end tag. A match is kept only if it has a start date and is either on the same
	 * local day as cal or less than 8 hours away from the current time by diffHours. A league left
	 * with no kept matches is not added to leagueList.
	 */
	private void ProcessLeague(XmlPullParser parser,
			Vector<LeagueMatches> leagueList, final Calendar cal) {
		LeagueMatches lm = new LeagueMatches();
		// The id attribute is required. Integer.parseInt throws NumberFormatException on a null or
		// non-numeric value, and that exception propagates to ParseLiveMatches' catch, which ends
		// the whole parse.
		lm.league.Id = Integer.parseInt(parser.getAttributeValue(null, "id"));
		lm.league.Name = parser.getAttributeValue(null, "name");
		// SimpleLeague becomes true only when the attribute is exactly "true"; it is false when
		// the attribute is absent or has any other value.
		lm.league.SimpleLeague = parser.getAttributeValue(null, "sl") != null && parser.getAttributeValue(null, "sl").equals("true");
		lm.league.setCountryCode(parser.getAttributeValue(null, "ccode"));
		// Each kept match gets this separate League copy, which carries the id, name and simple
		// flag but not the parent id or the country code.
		League l = new League();
		l.Id = lm.league.Id;
		l.Name = lm.league.Name;
		l.SimpleLeague = lm.league.SimpleLeague;
		
		try
		{
			// The pl attribute is optional; a missing or non-numeric value leaves ParentId at its
			// default.
			lm.league.ParentId = Integer.parseInt(parser.getAttributeValue(null, "pl"));
		}
		catch(Exception e)
		{
		}
		
		// ShouldIncludeLeague(int) returns true for every id, so this block always runs.
		if (ShouldIncludeLeague(lm.league.Id))
		{
			try {				
				boolean done = false;
				// Holds the current moment for the 8-hour window, while cal holds midnight.
				final Calendar currTime = Calendar.getInstance();
				// The first pass sees the league start tag itself; it is not named match, so the
				// loop simply moves on to the next event.
				while (!done && parser.getEventType() != XmlPullParser.END_DOCUMENT) {
					switch (parser.getEventType()) {
					case XmlPullParser.START_TAG:
						if (parser.getName().equals("match")) {
							Match match = ParseMatch(parser);
							if (match != null && match.GetMatchDateEx() != null) {

								// The match time is converted to local time before it is compared
								// with the local-day references.
								Date matchDateLocal = DateUtils.dateToLocalTime(match.GetMatchDateEx());

								Calendar local = Calendar.getInstance();
								local.setTime(matchDateLocal);
								
								DateUtils.diffHours(local, cal);
								
								// For a match on another day, the break only leaves the switch
								// statement, not the loop, so parser.next() below still runs and
								// the match is skipped.
								if (!DateUtils.IsSameDay(local, cal)) {
									if (DateUtils.diffHours(local, currTime) >= 8) {
										// ignore this match.
										break;
									}
								}

								// add match
								match.setLeague(l);
								lm.Matches.add(match);
							}
						}
						break;
					case XmlPullParser.END_TAG:
						if (parser.getName().equals("league")) {
							done = true;
						}
						break;
					}
					parser.next();
				}
			} catch (Exception e) {
				// An exception from ParseMatch or the date helpers ends this league's walk.
				// Matches collected up to that point are still added below.
				e.printStackTrace();
			}
			if (lm.Matches.size() > 0) {
				leagueList.add(lm);			
			}
		}
	}

	/**
	 * Accepts every league id.
	 */
	private boolean ShouldIncludeLeague(int leagueId) {
		return true;
	}

	/**
	 * Reads one match from the attributes of the current start tag without moving the parser. The
	 * hScore and aScore attributes are required; a failure there propagates to ProcessLeague and
	 * ends that league's walk.
	 */
	private Match ParseMatch(XmlPullParser parser) {
		Match match = new Match();
		match.setHomeScore(Integer.parseInt(parser.getAttributeValue(null, "hScore")));
		match.setAwayScore(Integer.parseInt(parser.getAttributeValue(null, "aScore")));
		match.setId(parser.getAttributeValue(null, "id"));
		match.extID = parser.getAttributeValue(null, "extid");
		

		Team aTeam = new Team();
		Team hTeam = new Team();

		hTeam.setName(parser.getAttributeValue(null, "hTeam"));
		aTeam.setName(parser.getAttributeValue(null, "aTeam"));
	
		match.AwayTeam = aTeam;
		match.HomeTeam = hTeam;
		
		try
		{
			// Team ids are optional. If hId fails to parse, aId is not read either, and both ids
			// keep their defaults.
			hTeam.setID(Integer.parseInt(parser.getAttributeValue(null, "hId")));
			aTeam.setID(Integer.parseInt(parser.getAttributeValue(null, "aId")));
		}
		catch(Exception e)
		{
			Log.d("FotMob", "Error getting teamIds");
		}
		
		String time = parser.getAttributeValue(null, "time");

		// A time value without ':' is logged and leaves the match date unset, and ProcessLeague
		// then drops the match because it has no date.
		if (time.indexOf(":") != -1) {
			try {
				// Uses the shared "dd.MM.yyyy HH:mm" format; a parse failure is logged and leaves
				// the date unset.
				Date dt = sdfMatch.parse(time);
				match.SetMatchDateEx(dt);
			} catch (ParseException e) {
				Log.e("FotMob", "Error parsing date", e);
			}
		} else {
			Log.i("FotMob", "Unknown start time:" + time);
		}

		// Status mapping: a missing value counts as "N" (NotStarted), "P" means Postponed, "F"
		// means Finished, and any other value means Started.
		String matchStatus = parser.getAttributeValue(null, "Status");
		if (matchStatus == null)
			matchStatus = "N";
		
		if (matchStatus.equals("P")) {
			match.setStatus(Match.MatchStatus.Postponed);
		} else if (!matchStatus.equals("N")) {
			// Set to Started first and then overwritten when the code is "F".
			match.setStatus(Match.MatchStatus.Started);
			if (matchStatus.equals("F")) {
				match.setStatus(Match.MatchStatus.Finished);
			}
		}
		else {
			match.setStatus(Match.MatchStatus.NotStarted);			
		}		

		return match;
	}

	/**
	 * Splits the text on "|" into events. Each event is ":"-separated: league id, a numeric field
	 * that is checked but not kept, match id, event code, time, home name, away name, home score,
	 * away score. The first malformed event ends parsing, and the events built before it are
	 * returned.
	 */
	public Vector<MatchEvent> ParseLastEventMessage(String data) {
		Vector<MatchEvent> matchEvents = new Vector<MatchEvent>();
		
		if (data == null || data.equals(""))
		{
			return matchEvents;
		}
		
		if (data.startsWith("<LAST_EVENT>"))
		{
			// The wrapping tags are removed only when present, so text that is already unwrapped
			// passes through unchanged.
			data = data.substring("<LAST_EVENT>".length());
		}
		if (data.endsWith("</LAST_EVENT>"))
		{
			data = data.substring(0, data.length() - "</LAST_EVENT>".length());
		}
		
		try
		{
			StringTokenizer events = new StringTokenizer(data, "|");
			while (events.hasMoreTokens()) {
				String event = events.nextToken();
				StringTokenizer stLastEventData = new StringTokenizer(event, ":");
				if (stLastEventData.hasMoreTokens()) {					
					MatchEvent lastEvent = new MatchEvent();
					
					int leagueid = Integer.parseInt(stLastEventData.nextToken());
					// Parsed only to check that it is numeric; a non-numeric value aborts the
					// remaining events.
					Integer.parseInt(stLastEventData.nextToken());
					lastEvent.leagueID = leagueid;
					
					lastEvent.matchID = stLastEventData.nextToken();
					lastEvent.eventID = Integer.parseInt(stLastEventData.nextToken());
					lastEvent.time = stLastEventData.nextToken();
					lastEvent.homeName = stLastEventData.nextToken(); 
					lastEvent.awayName = stLastEventData.nextToken();
					lastEvent.score_h = Integer.parseInt(stLastEventData.nextToken());
					lastEvent.score_a = Integer.parseInt(stLastEventData.nextToken());
					// Event codes come in pairs, with the lower code for the home side. For
					// example, code 4 gives RedCard with hometeam false. Codes 7 and 14 leave
					// hometeam at its default, and any unlisted code leaves typeOfEvent at the
					// MatchEvent default.
					switch (lastEvent.eventID)
					{
						case 1:
						case 2:
							lastEvent.typeOfEvent = EventType.Goal;
							lastEvent.hometeam = lastEvent.eventID == 1;	
							break;
						case 3:
						case 4:
							lastEvent.typeOfEvent = EventType.RedCard;
							lastEvent.hometeam = lastEvent.eventID == 3;	
							break;
						case 5:
						case 6:
							lastEvent.typeOfEvent = EventType.YellowCard;
							lastEvent.hometeam = lastEvent.eventID == 5;	
							break;
						case 7:
							lastEvent.typeOfEvent = EventType.Comment;
							break;
						case 8:
						case 9:
							lastEvent.typeOfEvent = EventType.Chance;
							lastEvent.hometeam = lastEvent.eventID == 8;	
							break;
						case 14:
							lastEvent.typeOfEvent = EventType.Started;
							break;
						case 18:
						case 19:
							lastEvent.typeOfEvent = EventType.Penalty;
							lastEvent.hometeam = lastEvent.eventID == 18;	
							break;
						case 55:
						case 66:
							lastEvent.typeOfEvent = EventType.Substituton;
							lastEvent.hometeam = lastEvent.eventID == 55;	
							break;
					}
					matchEvents.addElement(lastEvent);
				}
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
		
		return matchEvents;
	}

	private boolean ShouldIncludeLeague(int id, int parentId) {
		return false;
	}

	
	/**
	 * Strips an optional leading "<GD>" and cuts the text at "</GD>". It then splits on "#" into
	 * events of the form code:time:player[:name][:penalty] and keeps a running score from the goal
	 * events. Example: "1:12:X", "2:30:OG", "1:55:Y: :1" give a home goal at 1-0, an away own goal
	 * at 1-1 and a home penalty at 2-1. There is no catch, so a malformed event propagates to the
	 * caller.
	 */
	public Vector<MatchEvent> ParseMatchEvents(String data)
	{
		Log.d("FotMob", "MATCH EVENTS parsing: " + data); 
		if (data.startsWith("<GD>"))
		{			
			// 4 is the length of "<GD>".
			data = data.substring(4);			
		}
		if (data.indexOf("</GD>") != -1)
		{
			data = data.substring(0, data.indexOf("</GD>"));
		}
		StringTokenizer stEvents = new StringTokenizer(data, "#");
		Vector<MatchEvent> events = new Vector<MatchEvent>();
		int index = 0;
		Log.d("FotMob", "MATCH EVENTS count=: " + stEvents.countTokens() + ", data=" + data); 
		int homeGoals = 0;
		int awayGoals = 0;
		while (stEvents.hasMoreTokens()) {
			
			String token = stEvents.nextToken();
			Log.d("FotMob", "Token: " + token);
			// An empty token stops processing, so any events after it are dropped.
			if (token.equals(""))
				break;

			StringTokenizer stEvent = new StringTokenizer(token, ":");
			MatchEvent m = new MatchEvent();

			// The code, time and player fields are required; a missing field throws out of this
			// method.
			int typeEvent = Integer.parseInt(stEvent.nextToken());

			m.typeOfEvent = getTypeOfEvent(typeEvent);
			m.time = stEvent.nextToken();
			
			m.player = new Player();
			m.player.Name = stEvent.nextToken();
			
			// Only codes 1, 3, 5, 18 and 55 count as home events; every other code, comments
			// included, is treated as away.
			m.hometeam = isHomeEvent(typeEvent);		

			// An optional fourth field replaces the player name, but only when it is not blank
			// after trimming.
			if (stEvent.hasMoreTokens()) {
				String name = stEvent.nextToken().trim();
				if (name.length() > 0)
				{
					m.player.Name = name;
				}
			}

			int penalty = 0;
			if (stEvent.hasMoreTokens()) {
				penalty = Integer.parseInt(stEvent.nextToken());
			}
			// A penalty flag of 1 turns any event into a Penalty, which the score count below then
			// treats as a goal.
			if (penalty == 1) {
				m.typeOfEvent = EventType.Penalty;
			}

			// Running score is counted from the goal events
			if ((m.typeOfEvent == EventType.Goal || m.typeOfEvent == EventType.Penalty) && m.hometeam == true) {
				homeGoals ++;

				m.score_h = homeGoals;
				m.score_a = awayGoals;

				// The own-goal check runs after the count, so an "OG" event still adds to the side
				// given by its event code.
				if (m.player.Name.equals("OG")) {
					m.typeOfEvent = EventType.OwnGoal;
				}
			} else  if ((m.typeOfEvent == EventType.Goal || m.typeOfEvent == EventType.Penalty) && m.hometeam == false) {
				awayGoals ++;

				m.score_h = homeGoals;
				m.score_a = awayGoals;

				if (m.player.Name.equals("OG")) {
					m.typeOfEvent = EventType.OwnGoal;
				}
			}			

			events.add(m);
			index++;
		}
		
		return events;
		
	}
	
	/**
	 * Converts a feed event code into an EventType; any code not listed, including 18 and 19,
	 * falls back to Comment. Callers rely on that fallback, and the penalty flag in
	 * ParseMatchEvents can still turn such an event into a Penalty.
	 */
	private EventType getTypeOfEvent(int eventCode) {
		EventType type;
		switch (eventCode) {
		case 1:
		case 2:
			type = EventType.Goal;
			break;
		case 3:
		case 4:
			type = EventType.RedCard;
			break;
		case 5:
		case 6:
			type = EventType.YellowCard;
			break;
		case 14:
			type = EventType.Started;
			break;
		case 55:
		case 56:
			type = EventType.Substituton;
			break;

		default:
			type = EventType.Comment;
			break;
		}
		return type;
	}

	/**
	 * Returns true only for the home-side codes 1, 3, 5, 18 and 55; every other code gives false.
	 */
	private boolean isHomeEvent(int eventCode) {
		boolean hometeam = false;
		switch (eventCode) {
		case 1:
			hometeam = true;
			break;
		case 3:
			hometeam = true;
			break;
		case 5:
			hometeam = true;
			break;
		case 18:
			hometeam = true;
			break;
		case 55:
			hometeam = true;
			break;				
		}
		return hometeam;
	}
	

	/**
	 * Expects a "<MATCH>" header with "|"-separated fields: date "dd.MM.yyyy HH:mm", home name,
	 * home id, away name, away id, home score, away score, the finished, started and postponed
	 * flags, and an optional league id. After the header come <GD>, <SUBST>, <MATCH_STATS> and
	 * <LINEUP> sections. The header is parsed first, and returns null on failure; the sections are
	 * then parsed into the same Match.
	 */
	@Override
	public Match ParseMatchfacts(String data) {
		Match theMatch = null;
		
		
		
		// The data must contain "<GD>". Otherwise substring(-1) throws before any try block. The
		// events text runs to the end of the data, and ParseMatchEvents later cuts it at "</GD>".
		String gd = data.substring(data.indexOf("<GD>"));
				
		boolean hasSubst = false;
		boolean hasStats = false;
		boolean hasLineup = false;
		if (data.indexOf("<SUBST>") != -1)
		{
			hasSubst = true;
		}		
		if (data.indexOf("<MATCH_STATS") != -1)
		{
			hasStats = true;
		}
		if (data.indexOf("<LINEUP>") != -1)
		{
			hasLineup = true;
		}
		String substString = "";
		String statsString = "";
		String lineup = "";
		
		com.pridato.util.Logging.Trace(data); 
		
		com.pridato.util.Logging.Trace("Has data: " + hasSubst + ", " + hasStats + ", " + hasLineup);
		
		try
		{
			// Each section is the text between its open and close tags. A missing close tag
			// throws, is caught below, and leaves that section and the sections after it as empty
			// strings.
			if (hasLineup)
				lineup = data.substring(data.indexOf("<LINEUP>")+"<LINEUP>".length(), data.indexOf("</LINEUP>"));			
			if (hasSubst)
				substString = data.substring(data.indexOf("<SUBST>")+"<SUBST>".length(), data.indexOf("</SUBST>"));
			if (hasStats)
				statsString = data.substring(data.indexOf("<MATCH_STATS>")+"<MATCH_STATS>".length(), data.indexOf("</MATCH_STATS>"));
			
			
		}
		catch(Exception e)
		{
			com.pridato.util.Logging.Trace("Error parsing matchdata: " + e.getMessage());
		}
        
	    try
		{
            com.pridato.util.Logging.Trace("Parsing matchfacts");
			// Tokenizing stops at "</MATCH>", so the header fields are read only from the match
			// block.
			if (data.startsWith("<MATCH>"))
			{
				data = data.substring("<MATCH>".length());
			}
			if (data.indexOf("</MATCH>") != -1)
			{				
				data = data.substring(0, data.indexOf("</MATCH>"));
			}
			Log.d("FotMob", "Parsing match facts!!");
			StringTokenizer events = new StringTokenizer(data, "|");
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");			
			Date matchdate = sdf.parse(events.nextToken());
			String hometeam = events.nextToken();
			int hometeamId = Integer.parseInt(events.nextToken());
			String awayteam = events.nextToken();
			int awayteamId = Integer.parseInt(events.nextToken());
			int homescore = Integer.parseInt(events.nextToken());
			int awayscore = Integer.parseInt(events.nextToken());
			// Boolean.parseBoolean gives true only for "true" in any letter case; every other
			// value gives false.
			boolean finished = Boolean.parseBoolean(events.nextToken());
			boolean started = Boolean.parseBoolean(events.nextToken());
			boolean postponed = Boolean.parseBoolean(events.nextToken());
			com.pridato.util.Logging.Trace("Score: " + homescore + ", " + awayscore);
			com.pridato.util.Logging.Trace("Match status: " + finished + ", " + started + ", " + postponed);
			

			// Stays -1 when the optional league id is absent.
			int leagueid = -1;
			if (events.hasMoreTokens())
				leagueid = Integer.parseInt(events.nextToken());

			
			Team home = new Team(hometeam, hometeam, hometeamId);
			Team away = new Team(awayteam, awayteam, awayteamId);
			theMatch = new Match(home, away);

			League league = new League();
			league.Id = leagueid;
			
			if (leagueid > 0)
				league.LeagueType = 1;
			
			theMatch.setLeague(league);

			theMatch.setHomeScore(homescore);
			theMatch.setAwayScore(awayscore);

            com.pridato.util.Logging.Info("Homescore: " + homescore);
            com.pridato.util.Logging.Info("Awayscore: " + awayscore);
           
			// Status precedence is postponed, then finished, then started, then not started. For
			// example, finished=true with started=true ends as Finished.
			if (started) {
				theMatch.setStatus(MatchStatus.Started);
			} else {
				theMatch.setStatus(MatchStatus.NotStarted);
			}
			if (postponed) {
				theMatch.setStatus(MatchStatus.Postponed);
			} else if (finished) {
				theMatch.setStatus(MatchStatus.Finished);
			}	

			theMatch.SetMatchDateEx(matchdate);
		}
		catch (Exception e)
		{
            com.pridato.util.Logging.Trace("Error parsing matchfacts  " + e.getMessage() + " " + data.length());
						
			Log.e("FotMob", "Error parsing match facts", e);
			return null;
		}

		// Runs outside the try block, so an exception from event parsing reaches the caller
		// instead of producing a null result.
		theMatch.Matchevents = ParseMatchEvents(gd);
		
		// Substitutions is assigned only when the section exists; otherwise it keeps whatever the
		// Match constructor set.
		if (hasSubst)
			theMatch.Substitutions = ParseSubst(substString);
		
		if (hasStats)
			ParseMatchStats(theMatch, statsString);
		
		if (hasLineup)
			ParseLineup(theMatch, lineup);
		
		com.pridato.util.Logging.Trace("Matchfacts count: " + theMatch.Matchevents.size());
		return theMatch;
	}

	/**
	 * Expects exactly two "|"-separated halves, home first and then away. Any other count adds no
	 * values.
	 */
	private void ParseMatchStats(Match match, String data) {
		try
		{
			StringTokenizer stTeams = new StringTokenizer(data, "|");
			if (stTeams.countTokens() == 2)
			{
				String hometeam = stTeams.nextToken();
				String awayteam = stTeams.nextToken();
				
				parseStats(match, hometeam, true);
				parseStats(match, awayteam, false);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}

	/**
	 * Splits one team's half on "#" into type:value pairs and skips any pair that does not have
	 * exactly two parts. The MatchValue constructor decides the value type, and Attendance values
	 * are kept out of both team lists.
	 */
	private void parseStats(Match match, String team, boolean hometeam)
	{
		StringTokenizer stStats = new StringTokenizer(team, "#");
		while (stStats.hasMoreTokens())
		{
			String token = stStats.nextToken();
			StringTokenizer stTokens = new StringTokenizer(token, ":");
			if (stTokens.countTokens() == 2)
			{
				String tokenType = stTokens.nextToken();
				String tokenValue = stTokens.nextToken();
				MatchValue matchValue = new MatchValue(tokenType, tokenValue);
				if (matchValue.MatchValueType != MatchValue.ValueType.Attendance)
				{
					if (hometeam)
					{
						match.HomeValues.add(matchValue);
					}
					else
					{
						match.AwayValues.add(matchValue);
					}
				}
			}
		}	
	}
	
	
	/**
	 * Reads "#"-separated players of the form teamId:playerId:position:firstName[:lastName]. The
	 * first team id seen is treated as home. Once a different id appears, every later player goes
	 * to the away team, even if the first id shows up again. For example, team ids 10, 10, 20, 10
	 * give home, home, away, away. Any failure stops parsing silently and keeps the players
	 * already added.
	 */
	private void ParseLineup(Match match, String data) {
		
		if (data.startsWith("<LINEUP>"))
		{
			data = data.substring("<LINEUP>".length());
		}
		
		if (data.endsWith("</LINEUP>"))
		{
			data = data.substring(0, data.length() - "</LINEUP>".length());
		}
		
		// Removes "&#" so that a '#' inside such a sequence does not split a player record.
		data = data.replaceAll("&#", "");
		
		try
		{
			StringTokenizer stPlayers = new StringTokenizer(data, "#");
			
			int teamid = -1;
			boolean hometeam = true;
			while (stPlayers.hasMoreTokens())
			{
				String token = stPlayers.nextToken();
				StringTokenizer stTokens = new StringTokenizer(token, ":");
				if (stTokens.hasMoreTokens())
				{
					Player p = new Player();
					
					int playerTeamid = Integer.parseInt(stTokens.nextToken());
					if (teamid == -1)
					{
						teamid = playerTeamid;
					}
					if (teamid != playerTeamid)
					{
						hometeam = false;
					}
					p.id = teamid + "";
					p.id = stTokens.nextToken();
					
					int pos = Integer.parseInt(stTokens.nextToken());
					// Codes 1 to 4 map to field positions; 5 and every unknown code map to Subst.
					switch (pos)
					{
						case 1:
							p.Position = Player.PlayerPosition.Keeper;
							break;
						case 2:
							p.Position = Player.PlayerPosition.Defender;
							break;
						case 3:
							p.Position = Player.PlayerPosition.Midfielder;
							break;
						case 4:
							p.Position = Player.PlayerPosition.Attacker;
							break;
						case 5:
							p.Position = Player.PlayerPosition.Subst;
							break;
						default:
							p.Position = Player.PlayerPosition.Subst;
					}
					
					p.FirstName = stTokens.nextToken();					
					if (stTokens.hasMoreTokens())
					{
						p.LastName = stTokens.nextToken();
					}
					else
					{
						p.LastName = "";
					}					
					p.Name = p.FirstName + " " + p.LastName;
					// Trimming removes the trailing space left when there is no last name.
					p.Name = p.Name.trim();
					if (hometeam)
					{
						match.HomeTeam.players.add(p);
					}
					else
					{
						match.AwayTeam.players.add(p);
					}
				}
			}		
		}
		catch(Exception e)
		{
		}
	}


	/**
	 * Splits on "#" into records of homeFlag:minute:inId:inName:outId:outName. The inner loop
	 * reads six fields per substitution, so one record can hold several substitutions back to
	 * back. HomeTeam is true only for a flag of 1. On failure the error is logged and the
	 * substitutions parsed so far are returned.
	 */
	private Vector<Substitution> ParseSubst(String data)
	{
		Vector<Substitution> substitutions = new Vector<Substitution>();
		try
		{
			StringTokenizer stk = new StringTokenizer(data, "#");
			while (stk.hasMoreTokens())
			{
				StringTokenizer events = new StringTokenizer(stk.nextToken(), ":");
				while (events.hasMoreTokens())
				{
					Substitution sub = new Substitution();
					int homeTeam = Integer.parseInt(events.nextToken());
					int eventTime = Integer.parseInt(events.nextToken());
					int playerIn = Integer.parseInt(events.nextToken());
					String playerInName = events.nextToken();
					int playerOut = Integer.parseInt(events.nextToken());
					String playerOutName = events.nextToken();
					Player pIn = new Player();
					pIn.Name = playerInName;
					pIn.id = playerIn + "";
					sub.PlayerIn = pIn;
					Player pOut = new Player();
					pOut.Name = playerOutName;
					pOut.id = playerOut + "";
					sub.PlayerOut = pOut;
					sub.HomeTeam = homeTeam == 1;
					sub.EventTime = eventTime;
					substitutions.add(sub);
				}
			}
			return substitutions;
		}
		catch (Exception e)
		{
			Log.e("FotMob", "Error parsing subst", e);
		}
		
		return substitutions;
	}
	
	@Override
	public Rounds ParseFixture(String data) throws IOException, XmlPullParserException {
		// A team id of -1 fails ParseRound's teamId > 0 test, so every match in every round is
		// kept.
		return ParseFixture(-1, data);
	}
	@Override
	public Rounds ParseFixture(int teamId, String data) throws IOException, XmlPullParserException {
		if (Logging.Enabled){
			Log.d(Logging.TAG, "Parsing fixtures with teamid=" + teamId);			
		}
		Rounds rounds = new Rounds();
		int index = 0;
		int end_index = 0;
		try {
			index = data.indexOf("<LU>");
			end_index = data.indexOf("</LU>");
			if ((end_index != -1) && (index != -1)) {
				String luData = data.substring(index, end_index);
				luData = RemoveTags(luData, "<LU>", "</LU>");
				StringTokenizer stLeagueUpdate = new StringTokenizer(
						luData, ":");
				Integer.parseInt(stLeagueUpdate.nextToken());
				int leagueID = Integer.parseInt(stLeagueUpdate.nextToken());
				int StartYear = Integer.parseInt(stLeagueUpdate.nextToken());
				// A two-digit year is moved into the 2000s; for example, 12 becomes 2012.
				if (StartYear < 2000) {
					StartYear += 2000;
				}
				int StartMonth = Integer.parseInt(stLeagueUpdate
						.nextToken());
				index = data.indexOf("<TL>");
				// The <TL>, <MS> and <RS> tags are assumed present; a missing tag makes substring
				// throw, which the catch below handles.
				end_index = data.indexOf("</TL>");
				HashMap<String, Team> teams = GetTeamList(leagueID, data
						.substring(index, end_index));
				
				// Now get match results
				index = data.indexOf("<MS>");
				end_index = data.indexOf("</MS>");
				String msData = data.substring(index, end_index);
				msData = RemoveTags(msData, "<MS>", "</MS>");
				HashMap<String,Match> matchesWithResult = GetMatchResults(msData);
				
				index = data.indexOf("<RS>");
				end_index = data.indexOf("</RS>");
				// rsData still begins with "<RS>". Tokens without ':' are skipped by the index
				// check below, and every other token is roundId:comma-separated matches.
				String rsData = data.substring(index, end_index);
				StringTokenizer stRounds = new StringTokenizer(
						rsData, "#");
				while (stRounds.hasMoreTokens()) {
					String field = stRounds.nextToken();
					int index1 = field.indexOf(":");
					if (index1 != -1) {
						int roundId = Integer.parseInt(field.substring(0, index1));
						field = field.substring(index1 + 1);
						Round round = ParseRound(leagueID, teamId, roundId, field, teams,
								StartMonth, StartYear, 0, matchesWithResult);
						if (Logging.Enabled){
							Log.d(Logging.TAG, "Found round, adding it=" + roundId + " " + "matches: " + round.Count());
						}
						rounds.addRound(round);
					}
				}
				if (Logging.Enabled){
					Log.d(Logging.TAG, "Found rounds, round count: " + rounds.getCount());
				}
				return rounds;
			}
		} catch (Exception e) {
			Logging.Error("Error parsing fixtures", e);
		}
		return rounds;
	}

	/**
	 * Builds a map from match id to a Match holding the score, read from records of
	 * matchId:home:away[:finished][:postponed]. Optional fields that fail to parse are ignored.
	 * Finished (1) is applied after Postponed, so it wins when both are set. An empty record stops
	 * the loop.
	 */
	private HashMap<String,Match> GetMatchResults(String msData) {
		HashMap<String,Match> matches = new HashMap<String, Match>();
		
		StringTokenizer stMatches = new StringTokenizer(msData, "#");		
		while (stMatches.hasMoreTokens()) {
			String MatchData = stMatches.nextToken();
			if (MatchData.equals(""))
				break;
			StringTokenizer stMatch = new StringTokenizer(MatchData, ":");
			
			String matchId = stMatch.nextToken();
			int homeScore = Integer.parseInt(stMatch.nextToken());
			int awayScore = Integer.parseInt(stMatch.nextToken());
			int finished = 0;			
			boolean postponed = false;
			if (stMatch.hasMoreTokens()) {
				try
				{
					finished = Integer.parseInt(stMatch.nextToken());
				}
				catch(Exception e)
				{
					
				}
			}
			if (stMatch.hasMoreTokens())
			{
				try
				{
					postponed = Integer.parseInt(stMatch.nextToken()) == 1; 
				}
				catch(Exception e)
				{
					
				}
			}
			
			Match match = new Match();
			match.setId(matchId);
			match.setHomeScore(homeScore);
			match.setAwayScore(awayScore);
			if (postponed)
			{
				match.setStatus(MatchStatus.Postponed);
			}
			if (finished == 1)
			{
				match.setStatus(MatchStatus.Finished);
			}
			
			matches.put(matchId, match);
		}
		return matches;
	}

	/**
	 * Builds one round from comma-separated matchId:homeId:awayId[:date] entries. A Match is taken
	 * from the results map when one exists, otherwise a new one is created. Team objects come from
	 * the shared teams map, so matches refer to the same Team instances; an id that is not in the
	 * list gives null. A positive teamId keeps only that team's matches.
	 */
	private Round ParseRound(int leagueid,
			int teamId, int roundId, String roundData,
			HashMap<String, Team> teams, int StartMonth, int StartYear, int TimeZone, 
			HashMap<String,Match> matchesWithResult) {

		StringTokenizer stMatches = new StringTokenizer(roundData, ",");
		Round round = new Round(roundId);

		while (stMatches.hasMoreTokens()) {
			String MatchData = stMatches.nextToken();
			if (MatchData.equals(""))
				break;
			StringTokenizer stMatch = new StringTokenizer(MatchData, ":");

			int matchID = Integer.parseInt(stMatch.nextToken());
			int homeTeamID = Integer.parseInt(stMatch.nextToken());
			int awayTeamID = Integer.parseInt(stMatch.nextToken());

			String matchDateStr = new String("");
			if (stMatch.hasMoreTokens()) {
				matchDateStr = stMatch.nextToken();
			}
			SimpleDate.ToDate(matchDateStr, StartYear,
					StartMonth, TimeZone);
					// The date text is read relative to the season's start year and month; a null
					// result leaves the match date unset.
					Date matchDateEx = DateUtils.ToDate(matchDateStr, StartYear	, StartMonth);
			
					Match match = matchesWithResult.get(matchID + "");
					if (match == null)
					{
						match = new Match();
						match.setId(matchID + "");
					}
					League league = new League();
					league.Id = leagueid;
					match.setLeague(league);
					
					match.HomeTeam = teams.get(homeTeamID + "");
					match.AwayTeam = teams.get(awayTeamID + "");
					
					if (matchDateEx != null)
					{
						match.SetMatchDateEx(matchDateEx);
					}
					
					if (teamId > 0) {
						if (homeTeamID == teamId || awayTeamID == teamId)
						{
							round.addMatch(match);
						}
					} else {
						round.addMatch(match);
					}
		}
		
		return round;
	}

	/**
	 * Parses "|"-separated id:name[:shortName] records into a map keyed by the id as text. The
	 * short name defaults to the full name, and a repeated id keeps the last record.
	 */
	public HashMap<String, Team> GetTeamList(int LeagueId, String data) {
		data = RemoveTags(data, "<TL>", "</TL>");
		StringTokenizer stTeamList = new StringTokenizer(data, "|");
		HashMap<String, Team> teams = new HashMap<String, Team>();
		String teamName;
		while (stTeamList.hasMoreTokens()) {
			String TeamData = stTeamList.nextToken();
			StringTokenizer stTeam = new StringTokenizer(TeamData,
					":");
			int TeamID = Integer.parseInt(stTeam.nextToken());
			teamName = stTeam.nextToken();
			String shortName;
			if (stTeam.hasMoreTokens())
				shortName = stTeam.nextToken();
			else
				shortName = teamName;

			teams.put(TeamID + "",
					new Team(teamName, shortName, TeamID, LeagueId));
		}
		return teams;
	}
	

	/**
	 * Each tag is removed only when it sits exactly at the start or end of the text, and the two
	 * checks are independent. For example, "<TL>a</TL>" becomes "a", and "x<TL>a" is returned
	 * unchanged.
	 */
	public String RemoveTags(String data, String startTag, String endTag) {
		if (data.startsWith(startTag)) {
			data = data.substring(startTag.length());
		}
		if (data.endsWith(endTag)) {
			data = data.substring(0, data.length() - endTag.length());
		}
		
		return data;
	}


	
	@Override
	public Vector<Player> ParseTopScorer(String data) throws IOException,
			XmlPullParserException {
		Vector<Player> list = new Vector<Player>();
		if (data.startsWith("<TS>"))
		{
			// 4 and 5 below are the lengths of "<TS>" and "</TS>".
			data = data.substring(4);
		}
		if (data.endsWith("</TS>"))
		{
			data = data.substring(0, data.length()-5);
		}
		
		if (data.equals(""))
		{
			return list;
		}
		
		try
		{
			StringTokenizer stScorer = new StringTokenizer(data, "#");
			while (stScorer.hasMoreTokens()) {
				// An empty record ends the list. A record needs at least name:goals to add a
				// player, and the team name defaults to "".
				String Scorer = stScorer.nextToken();
				if (Scorer.equals(""))
					break;
				StringTokenizer stScorerData = new StringTokenizer(Scorer,":");
				if (stScorerData.hasMoreTokens()) {
					String playerName = stScorerData.nextToken();
					if (stScorerData.hasMoreTokens()) {
						Player player = new Player();
						list.add(player);
						player.Goals = stScorerData.nextToken();
						player.Name = playerName;
						if (stScorerData.hasMoreTokens())
						{
							player.Team = stScorerData.nextToken();
						}
						else
						{
							player.Team = "";
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			Log.e("FotMob", "Error parsing top scorers", e);
		}
		return list;
	}
	
	/**
	 * Builds a fixture match from the child element texts of the current element. teamA is the
	 * home side and teamB the away side. The round number is the text before the first '.' in
	 * roundName, for example "3.x" gives 3. roundName must contain a '.', or substring(0, -1)
	 * throws.
	 */
	private static void addFixtureMatch(XmlPullParser parser, Rounds rounds) {
		HashMap<String, String> values = CollectChildValues(parser);
		Match match = new Match();
		match.setId(values.get("id"));
		match.extID = values.get("id");

		String homeTeamName = values.get("teamAName");
		String homeTeamId = values.get("teamAId");
		Team homeTeam = new Team(homeTeamName, "", Integer.parseInt(homeTeamId));
		match.HomeTeam = homeTeam;
		String awayTeamName = values.get("teamBName");
		String awayTeamId = values.get("teamBId");
		Team awayTeam = new Team(awayTeamName, "", Integer.parseInt(awayTeamId));
		match.AwayTeam = awayTeam;
		
		match.setHomeScore(Integer.parseInt(values.get("goalsTeamAEndtime")));
		match.setAwayScore(Integer.parseInt(values.get("goalsTeamBEndtime")));
		
		match.setStatus(values.get("statusId"));
		
		String startTime = values.get("starttime");
				
		// Uses a two-digit year pattern, unlike sdfMatch. A parse failure only leaves the date
		// unset.
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yy HH:mm", Locale.ENGLISH);
		try {
			match.SetMatchDateEx(sdf.parse(startTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		String roundName = values.get("roundName");
		int index = roundName.indexOf(".");
		String roundId = roundName.substring(0,index);
		
		rounds.addMatch(match, Integer.parseInt(roundId));
	}
	

	/**
	 * Starting on a start tag, stores each later start tag's text under its tag name, and each
	 * attribute under "attr:" plus the attribute name. It stops at the first end tag whose name
	 * equals the starting element's name, leaving the parser there. A later tag with the same name
	 * overwrites the earlier value.
	 */
	private static HashMap<String, String>  CollectChildValues(XmlPullParser parser)
	{
		HashMap<String, String> hash = new HashMap<String, String>();
		String endTag = parser.getName();
		try {
			int eventType = parser.next();
			boolean done = false;
			while (eventType != XmlPullParser.END_DOCUMENT && !done) {
				String name = null;
				switch (eventType) {
				case XmlPullParser.START_TAG:
					name = parser.getName();
					// Add any attributes as attr:xxx:
					for(int i = 0; i < parser.getAttributeCount(); i++)
					{
						// All children share one key space for attributes, so an attribute name
						// that appears on two children keeps the last value.
						hash.put("attr:" + parser.getAttributeName(i), parser.getAttributeValue(i));						
					}
					
					String value = GetChildText(parser);
					hash.put(name, value);
					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					if (name.equals(endTag)) {
						done = true;
					}
					break;
				}
				if (!done) {
					eventType = parser.next();
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return hash;
	}

	/**
	 * Compares exact strings only, so "01" or " 1" gives false.
	 */
	private static boolean supportedEvent(String typeEvent) {
		return typeEvent.equals("2")|| typeEvent.equals("1")
				|| typeEvent.equals("3") || typeEvent.equals("6")
				|| typeEvent.equals("7");
	}
	
	/**
	 * The role-id attribute is required. Codes 2 and 60 both map to Defender, and 3 and 42 both
	 * map to Midfielder; every unlisted code maps to Subst.
	 */
	private static Player.PlayerPosition getPosition(XmlPullParser parser) {
		int pos = Integer.parseInt(getAttr(parser, "role-id"));
		Player.PlayerPosition position;
		switch (pos) {
		case 1:
			position = Player.PlayerPosition.Keeper;
			break;
		case 2:
		case 60:
			position = Player.PlayerPosition.Defender;
			break;
		case 3:
		case 42:
			position = Player.PlayerPosition.Midfielder;
			break;
		case 4:
			position = Player.PlayerPosition.Attacker;
			break;
		case 5:
			position = Player.PlayerPosition.Subst;
			break;
		default:
			position = Player.PlayerPosition.Subst;
		}
		return position;
	}

	private static String getAttr(XmlPullParser parser, String attr) {
		return parser.getAttributeValue(null, attr);
	}

	private static void parseTeamData(XmlPullParser parser, Match match,
			boolean home) {
		int goals = Integer.parseInt(parser.getAttributeValue(null, "goals"));
		int teamId = Integer.parseInt(parser.getAttributeValue(null, "team"));
		// Parsed only to require a numeric shootout value; a missing one throws.
		Integer.parseInt(parser.getAttributeValue(null, "goals-penalty-shootout"));
		String logo = parser.getAttributeValue(null, "logoIphonePictureUrl");
		// GetChildText moves the parser onto the element's text, which becomes the team name.
		String name = GetChildText(parser);
		if (home) {
			match.setHomeScore(goals);
			match.HomeTeam = new Team(name, name, teamId);
			match.HomeTeam.logoUrl = logo;
		} else {
			match.setAwayScore(goals);
			match.AwayTeam = new Team(name, name, teamId);
			match.AwayTeam.logoUrl = logo;
		}
	}
	
	/**
	 * Walks from the current event to the closing player tag, filling fields from the child
	 * element texts. The player is added only if an id element was found. Parse errors are
	 * printed, while IO errors are ignored.
	 */
	private static void AddPlayer(Vector<Player> list, XmlPullParser parser) {
		try {
			boolean done = false;
			Player player = new Player();
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT && !done) {
				String name = null;
				switch (eventType) {
				case XmlPullParser.START_TAG:
					name = parser.getName();
					if (name.equalsIgnoreCase("id"))
					{
						player.id = GetChildText(parser);
					}
					else if (name.equalsIgnoreCase("firstname")) {
						player.FirstName = GetChildText(parser);
					}
					else if (name.equalsIgnoreCase("lastname"))
					{
						player.LastName = GetChildText(parser);
					}					
					else if (name.equalsIgnoreCase("teamName")) {
						player.Team = GetChildText(parser);
					}
					else if (name.equalsIgnoreCase("score"))
					{
						player.Goals = GetChildText(parser);
					}
					else if (name.equalsIgnoreCase("link")) {
						player.ImageUrl = GetChildText(parser);
					}
					
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("player")) {
						done = true;
					}
					break;
				}
				if (!done) {
					eventType = parser.next();
				}
			}
			if (player.id != null) {
				list.add(player);
			}
			else
			{
				Log.d("TV2", "player.Id == null!!!!!!");
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
		}
	}

	/**
	 * Moves exactly one event forward and returns its text. For a start tag followed directly by
	 * text, that is the element's text; for an empty element the next event is an end tag, for
	 * which XmlPullParser returns null. It also returns null on error.
	 */
	private static String GetChildText(XmlPullParser parser) {
		try {
			parser.next();
			return parser.getText();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The English locale lets day and month names parse whatever the device language is. This
	 * instance is static and shared by every instance of the class.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
	
	private static SimpleDateFormat sdfMatch = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.ENGLISH);
	
	/**
	 * Reads an XML league list. A "selected" group gets the fixed code "SELECTED", and each
	 * "group" uses its ccode and cname attributes. AddLeagues leaves the parser on the group's end
	 * tag before this loop's next(). Errors are logged, and the leagues added so far are returned.
	 */
	@Override
	public Vector<League> ParseAvailableLeagues(String data) {
		Vector<League> leagues = new Vector<League>();
		
		XmlPullParser parser = Xml.newPullParser();
		try {
		
			ByteArrayInputStream input = new ByteArrayInputStream(data.getBytes("UTF-8"));
			parser.setInput(input, ENCODING);
			int eventType = parser.getEventType();
			// nextTag skips whitespace up to the first tag and throws if other text comes first.
			eventType = parser.nextTag();
	
			boolean done = false;
			while (eventType != XmlPullParser.END_DOCUMENT && !done) {
				String name = null;
				switch (eventType) {
				case XmlPullParser.START_TAG:
					name = parser.getName();
					if (name.equalsIgnoreCase("selected"))
					{
						AddLeagues(leagues, "SELECTED", "Staff picks", parser);
					}
					else if (name.equalsIgnoreCase("group")) {
						AddLeagues(leagues, parser.getAttributeValue(null, "ccode"), parser.getAttributeValue(null, "cname"), parser);
					}
					break;				
				}
				eventType = parser.next();
			}
		}
		catch (Exception e) {
            Log.e("FotMob", "Parsing available leagues failed", e);
		}
		
		return leagues;
	}

	/**
	 * Adds every league start tag found before the end tag that matches the current element's
	 * name. The country name and code are set only when ccode is not null.
	 */
	private void AddLeagues(Vector<League> leagues, String ccode, String cname, XmlPullParser parser) {
		String endTag = parser.getName();
		try {
			int eventType = parser.next();
			boolean done = false;
			while (eventType != XmlPullParser.END_DOCUMENT && !done) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("league"))
					{
						League league = new League();
						league.Id = Integer.parseInt(parser.getAttributeValue(null, "id"));
						league.Name = parser.getAttributeValue(null, "name");
						if (ccode != null)
						{
							league.CountryName = cname;
							league.setCountryCode(ccode);
						}

						leagues.add(league);
					}
					break;
				case XmlPullParser.END_TAG:
					String name = parser.getName();
					if (name.equals(endTag)) {
						done = true;
					}
					break;
				}
				if (!done) {
					eventType = parser.next();
				}
			}
		}
		catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses "|"-separated records: a skipped number, the league id, the start year, another
	 * skipped number, the name, a "#"-separated block of four numbers, and an optional country
	 * code. The numeric fields are only checked by parsing. The first bad record ends parsing, and
	 * the list built so far is returned.
	 */
	public Vector<League> ParseAvailableLeaguesOld(String data) {
		Vector<League> leagues  = new Vector<League>();
		data = RemoveTags(data, "<AL>", "</AL>");
		try
		{
			StringTokenizer stData = new StringTokenizer(data, "|");
			while (stData.hasMoreTokens()) {
				String sLeague = new String(stData.nextToken());
				if (!sLeague.equals("")) {
					StringTokenizer stLeague = new StringTokenizer(sLeague, ":");
					Integer.parseInt(stLeague.nextToken());
					int LeagueID = Integer.parseInt(stLeague.nextToken());
					int StartYear = Integer.parseInt(stLeague.nextToken());
					if (StartYear < 2000) {
						StartYear += 2000;
					}
					Integer.parseInt(stLeague.nextToken());
					String Description = stLeague.nextToken();
					String position = stLeague.nextToken();
					StringTokenizer stPos = new StringTokenizer(position, "#");
					Integer.parseInt(stPos.nextToken());
					Integer.parseInt(stPos.nextToken());
					Integer.parseInt(stPos.nextToken()); 
					Integer.parseInt(stPos.nextToken());
					String countryCode = "";
					if (stLeague.hasMoreTokens())
						countryCode = stLeague.nextToken(); 
									
					League league = new League();
					league.Id = LeagueID;
					league.Name = Description;
					league.setCountryCode(countryCode);
					leagues.add(league);
				}
			}
			return leagues;
		}
		catch (Exception e) {
            Log.e("FotMob", "Parsing available leagues failed", e);
		}
		return leagues;
	}
	
	
	
	/**
	 * Walks the table XML with nextTag, which allows only whitespace between tags. The table
	 * element sets the name and position counts; a non-composite table gets one table at once,
	 * while a composite table waits for subt elements, which start named sub-tables. Each t row
	 * goes into the current table. Unlike most methods here, errors are rethrown.
	 */
	@Override
	public LeagueTable ParseTableData(String data) throws XmlPullParserException, IOException {		
		LeagueTable leagueTable = new LeagueTable();
		XmlPullParser parser = Xml.newPullParser();
	
		try {
		
			ByteArrayInputStream input = new ByteArrayInputStream(data.getBytes("UTF-8"));
		
			parser.setInput(input, ENCODING);
			int eventType = parser.getEventType();
			eventType = parser.nextTag();
			
			Table subTable = null;
	
			boolean done = false;
			while (eventType != XmlPullParser.END_DOCUMENT && !done) {
				String name = null;
				switch (eventType) {
				case XmlPullParser.START_TAG:
					name = parser.getName();
					if (name.equalsIgnoreCase("t")) {
						TableLine line = new TableLine();
						line.teamId = Integer.parseInt(parser.getAttributeValue(null,"id"));
						line.teamName = parser.getAttributeValue(null,"name");
						line.Points = Integer.parseInt(parser.getAttributeValue(null,"p"));
						line.Won = Integer.parseInt(parser.getAttributeValue(null,"w"));
						line.Drawn = Integer.parseInt(parser.getAttributeValue(null,"d"));
						line.Lost = Integer.parseInt(parser.getAttributeValue(null,"l"));
						line.GoalsScored = Integer.parseInt(parser.getAttributeValue(null,"g"));
						line.GoalsConceeded = Integer.parseInt(parser.getAttributeValue(null,"c"));
						if (subTable == null) { // a row before the first sub-table of a composite table
							leagueTable.tables.add(subTable = new Table());
							subTable.Name = leagueTable.LeagueName;
						}
						subTable.tableLines.add(line);
					} else if (name.equalsIgnoreCase("subt"))
					{
						subTable = new Table();
						leagueTable.tables.add(subTable);
						subTable.Name = parser.getAttributeValue(null,"name");
					}
					else if (name.equalsIgnoreCase("table")) {												
						leagueTable.LeagueName = parser.getAttributeValue(null,"name");
						try
						{
							// All four counts share one try block, so a missing wp leaves tp, qp
							// and rp unset as well.
							leagueTable.WinningPositions = Integer.parseInt(parser.getAttributeValue(null,"wp"));
                            leagueTable.TopPositions = Integer.parseInt(parser.getAttributeValue(null,"tp"));
                            leagueTable.QualifyingPositions = Integer.parseInt(parser.getAttributeValue(null,"qp"));
                            leagueTable.RelegationPositions = Integer.parseInt(parser.getAttributeValue(null,"rp"));
						}
						catch(Exception e)
						{
                            //ignored
						}
						String composite = parser.getAttributeValue(null,"composite");
						// The table created for a non-composite league keeps its default Name, and
						// every row is added to it.
						if (composite == null || !composite.equals("true"))
						{
							subTable = new Table();
							leagueTable.tables.add(subTable);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("table")) {
						done = true;
					}
					break;
				}
				if (!done) {					
					eventType = parser.nextTag();
				}
			}
		} catch (FactoryConfigurationError e) {
			Log.d("FotMob", "Error Parsing Table!", e);			
			// Rethrown after logging, so the caller handles the failure.
			throw e;
		} catch (IOException e) {
			Log.d("FotMob", "Error Parsing Table!", e);
			e.printStackTrace();
			throw e;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			throw e;
		}
		
		return leagueTable;
	}
	
	
	@Override
	public Vector<League> ParseLiveLeagues(String data) throws Exception {
		// Live leagues use the same XML format as the list of available leagues.
		return this.ParseAvailableLeagues(data);
	}

	/**
	 * Reads "|"-separated id:name records. Each record has its own try, so a bad record is skipped
	 * and the others are kept.
	 */
	private void ParseAndAddLiveLeagues(Vector<League> leagues, String data) {
		data = RemoveTags(data, "<LL>", "</LL>");
		StringTokenizer stLeagues = new StringTokenizer(data, "|");
		
		while (stLeagues.hasMoreTokens()) {
			try {
				String LeagueData = stLeagues.nextToken();
				StringTokenizer stLeagueData = new StringTokenizer(LeagueData, ":");
				if (stLeagueData.hasMoreTokens()) {
					int LeagueID = Integer.parseInt(stLeagueData.nextToken());
					String leagueName = stLeagueData.nextToken();					
					League ld = new League();
					ld.Id = LeagueID;
					ld.Name = leagueName;
					leagues.add(ld);
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Each "#" record holds id:name pairs, read two fields at a time and marked as simple leagues.
	 * There is no catch, so an odd field count propagates to the caller.
	 */
	private void ParseAndAddSimpleLeagues(Vector<League> leagueList, String data) {
		
		data = RemoveTags(data, "<liveleagues>", "</liveleagues>");
		StringTokenizer stk = new StringTokenizer(data, "#");
		while (stk.hasMoreTokens()) {
			StringTokenizer leagues = new StringTokenizer(stk.nextToken(), ":");
			while (leagues.hasMoreTokens()) {
				League l = new League();
				l.Id = Integer.parseInt(leagues.nextToken()		);
				l.Name = leagues.nextToken();
				l.SimpleLeague = true;
				leagueList.add(l);
			}

		}		
		
	}

	/**
	 * The first "items" element creates category 0. items_header sets its title, and every item
	 * article is appended to category 0. Each "category" element is added as a separate category.
	 * An items_header or item before any "items" makes elementAt(0) throw; errors are logged and
	 * rethrown.
	 */
	@Override
	public Vector<Category> ParseCategories(String data) throws Exception {		
		Vector<Category> categories = new Vector<Category>();
		XmlPullParser parser = Xml.newPullParser();
		
	
		try {	
			ByteArrayInputStream input = new ByteArrayInputStream(data.getBytes("UTF-8"));
			parser.setInput(input, ENCODING);
			int eventType = parser.getEventType();
	
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = null;
				switch (eventType) {
				case XmlPullParser.START_TAG:
					name = parser.getName();
					if (name.equalsIgnoreCase("items")) {
						Category category = new Category();
						categories.add(category);
					}
					else if (name.equalsIgnoreCase("items_header"))
					{
						categories.elementAt(0).title = GetChildText(parser);						
					}
					else if (name.equalsIgnoreCase("item")) {
						// Articles always go into category 0, even when there are several items
						// elements.
						categories.elementAt(0).feed.articles.add(getArticleInformation(parser));						
					}
					else if (name.equalsIgnoreCase("category"))
					{
						categories.add(getCategoryInformation(parser));
					}
					
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			if (Logging.Enabled)
			{
				Log.d("FotMob", "Error Parsing Table!", e);
			}
			e.printStackTrace();
			throw e;
		}
		
		return categories;
	}
	
	/**
	 * Builds an article from the item's child texts; the image comes from any child's url
	 * attribute. A link containing "progid" in any letter case marks a video, and the id is the
	 * text after "progid=" up to the first '&'. For example, "a?x=1&progId=77&y=2" gives "77". A
	 * pubDate that fails to parse throws ParseException to the caller.
	 */
	private Article getArticleInformation(XmlPullParser parser) throws ParseException {
		Article art = new Article();
		HashMap<String, String> map = CollectChildValues(parser);

		art.title = map.get("item_title");
		art.url = map.get("item_link");
		
		if (art.url.toLowerCase().contains("progid"))
		{
			Logging.Info(art.url);
			art.isVideo = true;
			art.articleId = art.url.substring(art.url.toLowerCase().indexOf("progid=")+"progId=".length()).split("&")[0];
		}
		
		art.description = map.get("item_description");
		art.imageUrl = map.get("attr:url");
		Logging.Info("Feed image URL=" + art.imageUrl);
		art.pubDate = sdf.parse(map.get("pubDate"));
		
		return art;
	}
	
	/**
	 * Builds a category from the name, url and icon_url child texts; a missing child leaves its
	 * field null.
	 */
	private Category getCategoryInformation(XmlPullParser parser) {
		Category cat = new Category();
		HashMap<String, String> map = CollectChildValues(parser);
		cat.title = map.get("name");
		cat.url = map.get("url");
		cat.iconUrl = map.get("icon_url");
		return cat;
	}
}
