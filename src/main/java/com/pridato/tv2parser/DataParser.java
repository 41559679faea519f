/*
 * Turns XML feed text into the model objects IDataParser asks for: live matches grouped by league,
 * one match's facts, fixtures by round, top scorers, league lists, a league table and news
 * categories. Each parsing method encodes the string as UTF-8, hands it to an Android pull parser
 * and walks start and end tags in one loop, passing interesting elements to private helpers.
 * Helpers such as CollectChildValues and GetChildText advance that same parser, so the outer loop
 * resumes after whatever they consumed. ParseMatchfacts carries flags and the current event or
 * substitution from tag to tag, so element order in the feed matters. Missing or non-numeric ids,
 * scores and table numbers throw NumberFormatException out to the caller.
 */
package com.pridato.tv2parser;

import android.util.Log;
import android.util.Xml;

import com.pridato.data.Article;
import com.pridato.data.Category;
import com.pridato.data.IDataParser;
import com.pridato.data.League;
import com.pridato.data.LeagueMatches;
import com.pridato.data.LeagueMatchesSorter;
import com.pridato.data.LeagueTable;
import com.pridato.data.Match;
import com.pridato.data.Player;
import com.pridato.data.Rounds;
import com.pridato.data.Substitution;
import com.pridato.data.Table;
import com.pridato.data.TableLine;
import com.pridato.data.Team;
import com.pridato.util.Logging;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import javax.xml.parsers.FactoryConfigurationError;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Keeps no per-instance state; the only shared state is the two static date formats, so each
 * call's parsing state lives in its own locals.
 */
public class DataParser implements IDataParser {

	/**
	 * Charset for both the string-to-bytes step and the parser input in ParseMatchfacts and
	 * ParseFixture; the other methods write the same name literally when encoding.
	 */
	public static String ENCODING = "UTF-8";
	public static String FINISHED_CODE = "1";

	/**
	 * Match start times in the pattern dd.MM.yy HH:mm, tried first by ParseMatchfacts and used by
	 * AddMatch; SimpleDateFormat places a two-digit year within 80 years before and 20 after the
	 * current date.
	 */
	private static SimpleDateFormat sdfMatch = new SimpleDateFormat(
			"dd.MM.yy HH:mm", Locale.ENGLISH);
	/**
	 * Article publication dates; Locale.ENGLISH keeps the day and month names parseable whatever
	 * the device language is.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat(
			"EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);

	@Override
	public Vector<LeagueMatches> ParseLiveMatches(String data)
			throws XmlPullParserException, IOException {

		// The list keeps leagues in order of first appearance and the map finds a league's
		// LeagueMatches by tournament id; AddMatch adds each new one to both, so they hold the
		// same objects.
		Vector<LeagueMatches> leagueList = new Vector<LeagueMatches>();
		HashMap<String, LeagueMatches> hashList = new HashMap<String, LeagueMatches>();

		if (Logging.Enabled) {
			Log.d("FotMob", "Parsing Live matches");
		}
		XmlPullParser parser = Xml.newPullParser();

		try {

			ByteArrayInputStream bis1;
			bis1 = new ByteArrayInputStream(data.getBytes("UTF-8"));
			// The encoding is given explicitly because the bytes are always UTF-8, whatever the
			// XML declaration names.
			parser.setInput(bis1, ENCODING);

			int eventType = parser.getEventType();
			boolean done = false;

			// Holds the text of the latest liveresultsPriority element; it is given to each league
			// created after it, so it must come before the matches it should rank.
			String priority = null;

			while (eventType != XmlPullParser.END_DOCUMENT && !done) {
				String name = null;
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					name = parser.getName();
					if (name.equalsIgnoreCase("liveresultsPriority"))
						priority = GetChildText(parser);

					// Events
					else if (name.equalsIgnoreCase("match")) {
						// AddMatch consumes the whole match element up to its end tag before this
						// loop calls next again.
						AddMatch(leagueList, hashList, parser, priority);
					}

					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					// Parsing stops at the end of tournaments even if more of the document
					// follows, and done keeps the loop from calling next past that tag.
					if (name.equalsIgnoreCase("tournaments")) {
						done = true;
					}
					break;
				}

				if (!done)
					eventType = parser.next();
			}
		} catch (FactoryConfigurationError e) {
			if (Logging.Enabled) {
				Log.d("FotMob", "Error Parsing Table!", e);
			}
			throw e;
		} catch (IOException e) {
			if (Logging.Enabled) {
				Log.d("FotMob", "Error Parsing Table!", e);
			}
			e.printStackTrace();
			throw e;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			throw e;
		}
		// Sorting runs once over the finished list, so the first-appearance order built by
		// AddMatch is replaced by the sorter's order.
		Collections.sort(leagueList, new LeagueMatchesSorter.SortByPriority(
				true));
		return leagueList;

	}

	@Override
	public Match ParseMatchfacts(String data) throws IOException, XmlPullParserException, ParseException {

		Match match = null;
		XmlPullParser parser = Xml.newPullParser();
		// State carried between tags: the home flag chooses which lineup receives person and
		// substitute entries, and parsingSub or parsingEvent says whether the open detail is
		// filling sub or me.
		boolean parsingHomeTeam = false;
		boolean parsingSub = false;
		boolean parsingEvent = false;
		Match.MatchEvent me = null;
		Substitution sub = null;
		try {
			ByteArrayInputStream bis1 = new ByteArrayInputStream(data.getBytes(ENCODING));

			parser.setInput(bis1, ENCODING);

			int eventType = parser.getEventType();
			boolean done = false;

			// Fallback pattern with seconds and a numeric zone offset, tried only when sdfMatch
			// fails on a start-time.
			SimpleDateFormat sdfWithTimezone = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.ENGLISH);

			while (eventType != XmlPullParser.END_DOCUMENT && !done) {
				String name = null;
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					name = parser.getName();

					if (name.equalsIgnoreCase("match")) {
						match = new Match();
						match.setId(parser.getAttributeValue(null, "id"));
						match.liveVideoProgId = parser.getAttributeValue(null, "progIdMobile");
						try {
							// A start-time written year first with dashes fails here, because dd
							// reads all four year digits and then expects a dot; the catch retries
							// with sdfWithTimezone, and a failure there throws ParseException out
							// of the method.
							match.SetMatchDateEx(sdfMatch.parse(parser.getAttributeValue(null, "start-time")));
						}
						catch (Exception e) {
							if (Logging.Enabled)
								Log.d("TV2", "ERROR! Trying alternative match format dd.MM.yyyy HH:mm Z > " + parser.getAttributeValue(null, "start-time"));
							match.SetMatchDateEx(sdfWithTimezone.parse(parser.getAttributeValue(null, "start-time")));
						}

						// Without status-id the match is marked NotStarted; otherwise the raw id
						// text is handed to setStatus.
						String status = parser.getAttributeValue(null, "status-id");
						if (status != null) {
							match.setStatus(status);
						} else {
							match.setStatus(Match.MatchStatus.NotStarted);
						}
					}

					else if (name.equalsIgnoreCase("tournament")) {
						// Requires the match element to have been opened already, since the league
						// is set on match; id and typeId must be numeric, and the element's text
						// becomes the league name.
						League l = new League();
						l.Id = Integer.parseInt(parser.getAttributeValue(null, "id"));
						l.LeagueType = Integer.parseInt(parser.getAttributeValue(null, "typeId"));
						l.Name = GetChildText(parser);
						match.setLeague(l);
					}

					else if (name.equalsIgnoreCase("home")) {
						// home and away replace the whole Team, so they must precede the person,
						// substitute and detail elements that read or fill HomeTeam and AwayTeam.
						parseTeamData(parser, match, true);
					}

					else if (name.equalsIgnoreCase("away")) {
						parseTeamData(parser, match, false);
					}
					else if (name.equalsIgnoreCase("team")) {
						// Inside a detail, the side is decided by comparing the team id with the
						// home team (an own goal counts for the other side), so the home element must come before all details or HomeTeam
						// is null. Outside a detail, a team element with a type attribute switches
						// which lineup the following person and substitute entries go to. Until
						// one is seen, they go to the away team.
						if (parsingSub)
							sub.HomeTeam = (Integer.parseInt(getAttr(parser, "id")) == match.HomeTeam.getID());
						else if (parsingEvent)
							me.hometeam = (Integer.parseInt(getAttr(parser, "id")) == match.HomeTeam.getID()) != (me.typeOfEvent == Match.EventType.OwnGoal);
						else if (parser.getAttributeValue(null, "type") != null) {
							parsingHomeTeam = parser.getAttributeValue(null, "type").equalsIgnoreCase("home");
						}
					}
					
					else if (name.equalsIgnoreCase("person")) {
						Player p = new Player();
						p.id = getAttr(parser, "id");
						p.Name = getAttr(parser, "fullName");
						p.Position = getPosition(parser);
						p.ShirtNr = getAttr(parser, "shirt-no");
						p.Name = GetChildText(parser);
						// The player joins the lineup chosen by the most recent team element that
						// carried a type attribute.
						if (parsingHomeTeam)
							match.HomeTeam.players.add(p);
						else
							match.AwayTeam.players.add(p);
					}

					else if (name.equalsIgnoreCase("substitute")) {
						Player p = new Player();
						p.id = getAttr(parser, "id");
						// Substitutes are always marked Subst, whatever role-id they carry.
						p.Position = Player.PlayerPosition.Subst;
						p.ShirtNr = getAttr(parser, "shirt-no");
						p.Name = GetChildText(parser);
						if (parsingHomeTeam)
							match.HomeTeam.players.add(p);
						else
							match.AwayTeam.players.add(p);
					}

					else if (name.equalsIgnoreCase("link-video-iphone")) {
						// me is not cleared when its detail closes, so a link after that still
						// goes to the latest supported event; links inside substitution or
						// unsupported details are dropped because me is null then.
						if (me != null) {
							if (Logging.Enabled)
								Log.d("TV2", "Found video URL for ID=" + me.eventID);
							me.videoUrl = GetChildText(parser);
							if (me.videoUrl != null)
								me.videoUrl = me.videoUrl.trim();
							if (Logging.Enabled)
								Log.d("TV2", "video URL=" + me.videoUrl);
						}
					}

					// Events
					else if (name.equalsIgnoreCase("detail")) {
						// Clearing me at each detail keeps team and link elements from reaching an
						// event built by an earlier detail.
						me = null;
						String typeEvent = getAttr(parser, "type");
						SimpleDateFormat sdf2 = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.ENGLISH);
						// Type 10 builds a substitution; other types build a MatchEvent only when
						// supportedEvent accepts them, and any other detail leaves both flags
						// false so its player children are ignored.
						if (typeEvent.equals("10")) {
							parsingSub = true;

							sub = new Substitution();
							sub.EventTime = Integer.parseInt(getAttr(parser, "minute"));
							// real-time uses a four-digit year plus seconds; minute must be an
							// integer, and a malformed real-time throws ParseException out of the
							// method.
							sub.realtime = sdf2.parse(getAttr(parser, "real-time"));
						}
						else if (supportedEvent(typeEvent)) {
							me = new Match.MatchEvent();
							me.time = getAttr(parser, "minute");
							me.eventID = Integer.parseInt(getAttr(parser, "id"));
							me.realtime = sdf2.parse(getAttr(parser, "real-time"));
							me.progId = getAttr(parser, "prog-id");
							parsingEvent = true;

							try {
								// Scores are optional: a missing or non-numeric value is
								// swallowed, so score_h may be set while score_a keeps its
								// default.
								me.score_h = Integer.parseInt(getAttr(parser, "home-goals"));
								me.score_a = Integer.parseInt(getAttr(parser, "away-goals"));
							}
							catch (Exception e4)
							{}

							if (typeEvent.equals("1"))
								me.typeOfEvent = Match.EventType.RedCard;
							if (typeEvent.equals("2"))
								me.typeOfEvent = Match.EventType.YellowCard;
							else if (typeEvent.equals("3"))
								me.typeOfEvent = Match.EventType.Goal;
							else if (typeEvent.equals("0"))
								me.typeOfEvent = Match.EventType.Comment;
							else if (typeEvent.equals("7")) {
								me.typeOfEvent = Match.EventType.OwnGoal;
								me.hometeam = !me.hometeam;
							} else if (typeEvent.equals("6"))
								me.typeOfEvent = Match.EventType.Penalty;
							else if (typeEvent.equals("9"))
								me.typeOfEvent = Match.EventType.Comment;
						}
					}

					else if (name.equalsIgnoreCase("player")) {
						// Player elements outside a substitution or supported event detail are
						// ignored; inside, they become the incoming player or the event's player.
						if (parsingSub || parsingEvent) {
							Player playerIn = new Player();
							playerIn.id = getAttr(parser, "id");
							playerIn.FirstName = getAttr(parser, "firstname");
							playerIn.LastName = getAttr(parser, "lastname");
							playerIn.Name = GetChildText(parser);

							if (parsingSub) // Player Substituted IN
								sub.PlayerIn = playerIn;
							else // Event
								me.player = playerIn;
						}
					}

					else if (name.equalsIgnoreCase("replaced")) {
						// Only a substitution takes an outgoing player; replaced elements anywhere
						// else are skipped.
						if (parsingSub) {
							Player playerOut = new Player();
							playerOut.id = getAttr(parser, "id");
							playerOut.Name = GetChildText(parser);

							sub.PlayerOut = playerOut;
						}
					}

					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					if (name.equalsIgnoreCase("detail")) {
						// Closing a detail stores whichever object it built and resets the flag,
						// so the next detail starts with both flags false.
						if (parsingSub) {
							parsingSub = false;
							if (sub != null)
								match.Substitutions.add(sub);
						}

						else if (parsingEvent) {
							if (me != null) {
								if (me.typeOfEvent == Match.EventType.Comment) {
									// Only add comments if they have a progId
									if (me.progId != null && me.progId.length() > 0)
										match.Matchevents.add(me);
								}

								else
									match.Matchevents.add(me);

							}
							parsingEvent = false;
						}

					}

					break;
				}

				// The parser's own state is checked rather than eventType, because helpers may
				// have moved the parser on since eventType was read.
				if (!done && parser.getEventType() != XmlPullParser.END_DOCUMENT)
					eventType = parser.next();
			}
		} catch (FactoryConfigurationError e) {
			if (Logging.Enabled) {
				Log.d("FotMob", "Error Parsing Table!", e);
			}
			throw e;
		} catch (IOException e) {
			if (Logging.Enabled) {
				Log.d("FotMob", "Error Parsing Table!", e);
			}
			e.printStackTrace();
			throw e;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			throw e;
		}
		// Stays null when the data holds no match element.
		return match;
	}

	@Override
	public Rounds ParseFixture(int mTeamId,String data) throws IOException, XmlPullParserException {
		
		// The team id is not used; the fixture feed is parsed the same way for every caller.
		return ParseFixture(data);
	}

	@Override
	public Rounds ParseFixture(String data) throws IOException,
			XmlPullParserException {

		// Each match element is filed into rounds by addFixtureMatch; the loop ends at the close
		// of the fixtures element.
		Rounds rounds = new Rounds();
		XmlPullParser parser = Xml.newPullParser();
		try {

			ByteArrayInputStream bis1 = new ByteArrayInputStream(data
					.getBytes(ENCODING));
			parser.setInput(bis1, ENCODING);

			int eventType = parser.getEventType();
			boolean done = false;

			SimpleDateFormat sdfWithTimezone = new SimpleDateFormat(
					"dd.MM.yyyy HH:mm", Locale.ENGLISH);

			while (eventType != XmlPullParser.END_DOCUMENT && !done) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equalsIgnoreCase("match")) {
						addFixtureMatch(parser, rounds);
					}

					break;

				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("fixtures")) {
						done = true;
					}

					break;
				}

				if (!done && parser.getEventType() != XmlPullParser.END_DOCUMENT)
					eventType = parser.next();
			}
		} catch (FactoryConfigurationError e) {
			if (Logging.Enabled) {
				Log.d("FotMob", "Error Parsing Table!", e);
			}
			throw e;
		} catch (IOException e) {
			if (Logging.Enabled) {
				Log.d("FotMob", "Error Parsing Table!", e);
			}
			e.printStackTrace();
			throw e;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			throw e;
		}
		return rounds;
	}

	@Override
	public Vector<Player> ParseTopScorer(String data) throws IOException, XmlPullParserException {

		Vector<Player> list = new Vector<Player>();
		XmlPullParser parser = Xml.newPullParser();
		try {

			ByteArrayInputStream bis1 = new ByteArrayInputStream(data
					.getBytes("UTF-8"));
			parser.setInput(bis1, ENCODING);

			int eventType = parser.getEventType();
			boolean done = false;

			while (eventType != XmlPullParser.END_DOCUMENT && !done) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equalsIgnoreCase("player")) {
						// AddPlayer reads the whole player element with its children, so this loop
						// next sees what follows it; parsing stops at the end of goals.
						AddPlayer(list, parser);
					}
					break;

				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase("goals")) {
						done = true;
					}

					break;
				}

				if (!done && parser.getEventType() != XmlPullParser.END_DOCUMENT)
					eventType = parser.next();
			}
		} catch (FactoryConfigurationError e) {
			if (Logging.Enabled) {
				Log.d("FotMob", "Error Parsing Table!", e);
			}
			throw e;
		} catch (IOException e) {
			if (Logging.Enabled) {
				Log.d("FotMob", "Error Parsing Table!", e);
			}
			e.printStackTrace();
			throw e;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			throw e;
		}
		return list;
	}

	private static void addFixtureMatch(XmlPullParser parser, Rounds rounds) {
		// Read before CollectChildValues moves the parser off the match start tag, after which
		// this attribute is no longer reachable.
		String leagueName = getAttr(parser, "tournamentName");

		// Fixture fields arrive as child elements, keyed in the map by tag name.
		HashMap<String, String> values = CollectChildValues(parser);

		Match match = new Match();
		match.setId(values.get("id"));
		match.extID = values.get("id");

		// Each run of three U+FFFD replacement characters in the team name becomes ø before the
		// Team is built; teamAName and teamBName must be present.
		String teamName = values.get("teamAName").replaceAll("\ufffd\ufffd\ufffd", "ø");
		String teamId = values.get("teamAId");
        // Team ids and end-time goals must be numeric, else NumberFormatException escapes to the
        // caller.
        Team team = new Team(teamName,"",Integer.parseInt(teamId));
        match.HomeTeam = team;

		teamName = values.get("teamBName").replaceAll("\ufffd\ufffd\ufffd", "ø");
		teamId = values.get("teamBId");
        team = new Team(teamName,"",Integer.parseInt(teamId));
        match.AwayTeam = team;
        match.setLeague(new League(leagueName));
        match.setHomeScore(Integer.parseInt(values.get("goalsTeamAEndtime")));
        match.setAwayScore(Integer.parseInt(values.get("goalsTeamBEndtime")));
        String statusId = values.get("statusId");
        if (statusId != null) {
            match.setStatus(statusId);
        }
        else
        {
            match.setStatus(Match.MatchStatus.NotStarted);
        }

        String startTime = values.get("starttime");
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yy HH:mm",Locale.ENGLISH);
        if (startTime != null)
        {
            // An unparseable start time is only printed, leaving the match without a date.
            try {
                match.SetMatchDateEx(sdf.parse(startTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String roundName =  values.get("roundName");
		// The round number is the text before the first dot: a roundName of 12.x gives index 2,
		// roundId 12, and round 12. A name without a dot leaves the match out of rounds, and a
		// missing roundName throws NullPointerException.
		int index = roundName.indexOf(".");
		if (index!=-1)
		{
			String roundId = roundName.substring(0,index);
			rounds.addMatch(match, Integer.parseInt(roundId));
		}
    }

	/**
	 * Reads from the element whose start tag the parser is on up to that element's end tag,
	 * storing each child's text under its tag name and each child attribute under attr: plus its
	 * name. Repeated keys keep the last value, attributes of the outer element are not included,
	 * and on a parse or I/O error the values gathered so far are returned.
	 */
	private static HashMap<String, String> CollectChildValues(XmlPullParser parser) {
		HashMap<String, String> hash = new HashMap<String, String>();
		String endTag = parser.getName();
		try {
			int eventType = parser.next();
			boolean done = false;

			while (eventType != XmlPullParser.END_DOCUMENT && !done) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();

					for (int i = 0; i < parser.getAttributeCount(); i++) {
						hash.put("attr:" + parser.getAttributeName(i), parser.getAttributeValue(i));
					}

					// GetChildText moves onto the child's text, so the child's own end tag comes
					// through the END_TAG case and is passed over unless its name equals endTag.
					String value = GetChildText(parser);
					hash.put(name, value);

					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					// An exact, case-sensitive match, unlike the tag checks elsewhere, so a nested
					// element with the outer element's name ends the scan early.
					if (name.equals(endTag))
						done = true;
					break;
				}

				if (!done)
					eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return hash;
	}

	/**
	 * Type 10 is handled before this check in ParseMatchfacts; any type not listed here yields no
	 * event.
	 */
	private static boolean supportedEvent(String typeEvent) {
		return typeEvent.equals("2") // yellow card
				|| typeEvent.equals("1")  // red card
				|| typeEvent.equals("3")  // goal
				|| typeEvent.equals("6")  // penalty
				|| typeEvent.equals("0")  // comment
				|| typeEvent.equals("7")  // own-goal
		;
	}

	private static Player.PlayerPosition getPosition(XmlPullParser parser) {
		// A missing or non-numeric role-id keeps this default of 2 and so gives Defender. Example:
		// role-id 42 gives Midfielder, while 5 or any unlisted number gives Subst.
		int pos = 2;
		try {
			pos = Integer.parseInt(getAttr(parser, "role-id"));
		} catch (Exception ex) {
		}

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
			break;
		}
		return position;
	}
	
  /**
   * Reads an attribute in no namespace; an absent attribute yields null, which callers either
   * store or hand to parseInt.
   */
  private static String getAttr(XmlPullParser parser, String attr) {
      return parser.getAttributeValue(null, attr);
  }

  private static void parseTeamData(XmlPullParser parser, Match match, boolean home) {
    // goals, team and goals-penalty-shootout must all be numeric or NumberFormatException escapes;
    // every attribute is read before GetChildText moves the parser off the start tag.
    int goals = Integer.parseInt(parser.getAttributeValue(null, "goals"));
    int teamId = Integer.parseInt(parser.getAttributeValue(null, "team"));
    String shortname = getAttr(parser, "shortname");
    Integer.parseInt(parser.getAttributeValue(null, "goals-penalty-shootout"));

    String logo = parser.getAttributeValue(null, "logoIphonePictureUrl");
    String name = GetChildText(parser);

    // A new Team replaces any earlier one, so players already added to that side are dropped.
    if (home) {
        match.setHomeScore(goals);
        match.HomeTeam = new Team(name, shortname, teamId);
        match.HomeTeam.logoUrl = logo;
    }
    else
    {
        match.setAwayScore(goals);
        match.AwayTeam = new Team(name, shortname, teamId);
        match.AwayTeam.logoUrl = logo;
    }
  }

	/**
	 * Called on the player start tag, which matches none of the child names, and reads up to the
	 * player end tag; a parse or I/O error leaves the player out because the add comes after the
	 * loop.
	 */
	private static void AddPlayer(Vector<Player> list, XmlPullParser parser) {
		try {
			boolean done = false;

			Player player = new Player();
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT && !done) {

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if (name.equalsIgnoreCase("id")) {
						player.id = GetChildText(parser);
					} else if (name.equalsIgnoreCase("firstname")) {
						player.FirstName = GetChildText(parser);
					} else if (name.equalsIgnoreCase("lastname")) {
						player.LastName = GetChildText(parser);
					} else if (name.equalsIgnoreCase("teamName")) {
						player.Team = GetChildText(parser);
					} else if (name.equalsIgnoreCase("score")) {
						player.Goals = GetChildText(parser);
					} else if (name.equalsIgnoreCase("link")) {
						player.ImageUrl = GetChildText(parser);
					}
					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					if (name.equalsIgnoreCase("player")) {
						// Name is first name, a space, then last name; null, empty or the literal
						// text null count as missing. Example: Ann and Lee give Ann Lee.
						if (player.FirstName != null
								&& !player.FirstName.equals("null")
								&& player.FirstName.length() > 0)
							player.Name = player.FirstName + " ";
						if (player.LastName != null
								&& !player.LastName.equals("null")
								&& player.LastName.length() > 0)
							player.Name = player.Name + player.LastName;

						done = true;
					}
					break;
				}

				if (!done)
					eventType = parser.next();
			}

			// Players without an id child are logged and left out of the list.
			if (player.id != null)
				list.add(player);
			else {
				if (Logging.Enabled)
					Log.d("TV2", "player.Id == null!!!!!!");
			}
		}

		catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {

		}
	}

	/**
	 * Builds one live match from the match element's child values and files it under its
	 * tournament: the first match of a tournament creates the LeagueMatches with that name and the
	 * current priority, later ones reuse it, and matches without tournamentId are only logged and
	 * dropped.
	 */
	private static void AddMatch(Vector<LeagueMatches> leagueList,
			HashMap<String, LeagueMatches> hashList, XmlPullParser parser,
			String priority) {
		try {
			int eventType = parser.getEventType();

			Match match = new Match();

			HashMap<String, String> map = CollectChildValues(parser);

			match.setId(map.get("id"));

			String leagueId = map.get("tournamentId");
			String leagueName = map.get("tournamentName");

			match.HomeTeam = new Team(map.get("teamAName"));
			match.AwayTeam = new Team(map.get("teamBName"));
            match.HomeTeam.setID(Integer.parseInt(map.get("teamAId")));
            match.AwayTeam.setID(Integer.parseInt(map.get("teamBId")));
            // Team ids and end-time goals must be numeric; NumberFormatException is not caught
            // here and ends ParseLiveMatches.
            match.setHomeScore(Integer.parseInt(map.get("goalsTeamAEndtime")));
            match.setAwayScore(Integer.parseInt(map.get("goalsTeamBEndtime")));
            match.liveVideoProgId = map.get("progIdMobile");

			String statusId = map.get("statusId");
			if (statusId != null) {
				match.setStatus(statusId);
			} else {
				match.setStatus(Match.MatchStatus.NotStarted);
			}

			try {
				// A missing start time leaves the date unset; an unparseable one is logged and
				// skipped.
				if (map.get("starttime") != null)
					match.SetMatchDateEx(sdfMatch.parse(map.get("starttime")));
			} catch (ParseException e) {
				if (Logging.Enabled)
					Log.e("FotMob", "Error parsing date", e);
			}

			if (leagueId != null) {
				LeagueMatches lm = hashList.get(leagueId);
				if (lm == null) {
					lm = new LeagueMatches();
					lm.league.Id = Integer.parseInt(leagueId);
					lm.league.Name = leagueName;
					if (priority != null) {
						// A non-numeric priority is ignored, leaving the LeagueMatches default in
						// place.
						try {
							lm.sortPriority = Integer.parseInt(priority);
						} catch (Exception e) {
						}
					}

					hashList.put(leagueId, lm);
					leagueList.add(lm);

				}

				// Every match of a tournament shares that LeagueMatches' League object.
				match.setLeague(lm.league);
				lm.Matches.add(match);

			} else {
				if (Logging.Enabled)
					Log.d("FoMob", "leagueId == null!!!!!!");
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Advances exactly one event and returns its text, which is the element content when that
	 * event is text. It does not read up to the end tag, so callers' loops see the end tag
	 * themselves; parse or I/O errors are printed and give null.
	 */
	private static String GetChildText(XmlPullParser parser) {
		String text = null;
		try {
			parser.next();
			text = parser.getText();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return text;
	}

	@Override
	public Vector<League> ParseAvailableLeagues(String data) throws Exception {
		Vector<League> leagues = new Vector<League>();
		XmlPullParser parser = Xml.newPullParser();

		try {
			ByteArrayInputStream bis1 = new ByteArrayInputStream(data.getBytes("UTF-8"));
			parser.setInput(bis1, ENCODING);

			int eventType = parser.getEventType();

			// Reads to the end of the document, so every tournament tag at any depth is checked.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equalsIgnoreCase("tournament")) {
						String isCollection = parser.getAttributeValue("", "isCollection");
						String typeId = parser.getAttributeValue("", "typeId");
						// Kept when isCollection is absent, or when it is exactly false and typeId
						// is absent or 1. Example: isCollection false with typeId 2 is skipped, as
						// is any isCollection true.
						if ((isCollection == null) || (isCollection.equals("false") && (typeId == null || typeId.equals("1")))) {
							League league = new League();
							league.Id = Integer.parseInt(parser.getAttributeValue("", "id"));
							league.Name = parser.getAttributeValue("", "name");
							league.setCountryCode(parser.getAttributeValue("", "countryId"));
							league.CountryName = parser.getAttributeValue("", "countryName");
							leagues.add(league);
						}
					}
					break;
				}

				eventType = parser.next();
			}
		} catch (Exception e) {
			if (Logging.Enabled) {
				Log.d("FotMob", "Error Parsing AvailableLeagues!", e);
			}
			e.printStackTrace();
			throw e;
		}
		return leagues;
	}
	
	@Override
	public LeagueTable ParseTableData(String data) throws Exception {
		// A single Table is created up front and every team row goes into it, which elementAt(0)
		// below relies on.
		LeagueTable table = new LeagueTable();
		table.tables.add(new Table());
		XmlPullParser parser = Xml.newPullParser();
		try {
			ByteArrayInputStream bis1 = new ByteArrayInputStream(data.getBytes("UTF-8"));
			parser.setInput(bis1, ENCODING);	
	
			int eventType = parser.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT) 
			{
				switch (eventType) 
				{
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						if (name.equalsIgnoreCase("tournament")) {
							// The tournament element's text becomes the league name; a later
							// tournament element would overwrite it.
							table.LeagueName = GetChildText(parser);
						}
						else if (name.equalsIgnoreCase("team")) {
							// The id attribute is read from the start tag before AddTableLine
							// consumes the team element and its children.
							AddTableLine(table.tables.elementAt(0), Integer.parseInt(getAttr(parser, "id")), parser);
						}			
					break;
						
					}		
					
					eventType = parser.next();					
				}			
			} catch (Exception e) {
				if (Logging.Enabled) {
					Log.d("FotMob", "Error Parsing Table!", e);
				}
				e.printStackTrace();
				throw e;
			}			
			
	return table;		
	}
	
	/**
	 * Fills one row from the team element's children; wins, draws, losses, goals-for,
	 * goals-against and points must be numeric or NumberFormatException ends the parse. Rows are
	 * appended in document order, so the table keeps the feed's order.
	 */
	private void AddTableLine(Table table, int teamid, XmlPullParser parser) {
		TableLine line = new TableLine();
		HashMap<String, String> map = CollectChildValues(parser);
		line.teamId = teamid;
		line.teamName = map.get("name");
		line.Won = Integer.parseInt(map
				.get("wins"));
		line.Drawn = Integer
				.parseInt(map
						.get("draws"));
		line.Lost = Integer
				.parseInt(map
						.get("losses"));
		line.GoalsScored = Integer
				.parseInt(map
						.get("goals-for"));
		line.GoalsConceeded = Integer
				.parseInt(map
						.get("goals-against"));
		line.Points = Integer.parseInt(map.get("points"));

		table.tableLines.add(line);

	}	
	
	
	@Override
	public Vector<League> ParseLiveLeagues(String data) throws Exception {
		// Live leagues come from the same feed as the league list.
		return ParseAvailableLeagues(data);
	}

	@Override
	public Vector<Category> ParseCategories(String data) throws Exception {
		Vector<Category> categories = new Vector<Category>();
		XmlPullParser parser = Xml.newPullParser();
		
		try {
			ByteArrayInputStream bis1 = new ByteArrayInputStream(data.getBytes("UTF-8"));
			parser.setInput(bis1, ENCODING);
			
			int eventType = parser.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					// Each items element appends a fresh category, while items_header and item
					// always write into the first category, so an items element must come before
					// them.
					if (name.equalsIgnoreCase("items")) { //start of item list
						Category category = new Category();
						categories.add(category);						
					}
					else if (name.equalsIgnoreCase("items_header")) {
						// elementAt(0) throws if no items element has been seen yet.
						categories.elementAt(0).title = GetChildText(parser);
					}
					else if (name.equalsIgnoreCase("item")) {
						categories.elementAt(0).feed.articles.add(getArticleInformation(parser));						
					}
					else if (name.equalsIgnoreCase("category")) {
						categories.add(getCategoryInformation(parser));	
					}
					
					break;
				}
				
				eventType = parser.next();
			}
		} catch (Exception e) {
			if (Logging.Enabled) {
				Log.d("FotMob", "Error Parsing Table!", e);
			}
			e.printStackTrace();
			throw e;
		}
	
		return categories;
	}

	private Article getArticleInformation(XmlPullParser parser) throws ParseException {
		Article art = new Article();
		HashMap<String, String> map = CollectChildValues(parser); 
			
		art.title = map.get("item_title");
		art.url = map.get("item_link");
		// A link containing progid in any case marks a video, and articleId is the text after
		// progid= up to the next ampersand: a link ending in ?progId=123&x=1 gives 123. Other
		// links get wf=androidApp, joined with & when a query exists and with ? otherwise.
		if (art.url.toLowerCase().contains("progid")) { // has video
			Logging.Info(art.url);
			art.isVideo = true;
			
			art.articleId = art.url.substring(art.url.toLowerCase().indexOf("progid=") + "progId=".length()).split("&")[0];
		}
		else  if (art.url.contains("?")) {
			art.url += "&wf=androidApp";
		}
		else {
			art.url += "?wf=androidApp";
		}
		art.description = map.get("item_description");
		// The url attribute of the last child that carries one, since CollectChildValues keys
		// attributes by name alone.
		art.imageUrl = map.get("attr:url");
		// pubDate must match the static sdf pattern, or ParseException ends ParseCategories.
		art.pubDate = sdf.parse(map.get("pubDate"));
		return art;
	}
	
	/**
	 * Category entries get only a title, link and icon from their child elements; no articles are
	 * read for them here.
	 */
	private Category getCategoryInformation(XmlPullParser parser) {
		Category cat = new Category();
		HashMap<String, String> map = CollectChildValues(parser); 
		
		cat.title = map.get("name");
		cat.url  = map.get("url");
		cat.iconUrl = map.get("icon_url");
		return cat;
	}

}
