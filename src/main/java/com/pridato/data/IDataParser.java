package com.pridato.data;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Each method parses the given feed text. Apart from the team fixture overload,
 * all may throw any Exception, so callers must catch broadly.
 */
public interface IDataParser {

	Rounds ParseFixture(int teamid, String data) throws IOException, XmlPullParserException;
	Rounds ParseFixture(String data) throws Exception;
	LeagueTable ParseTableData(String data) throws Exception;
	public Vector<Category> ParseCategories(String data) throws Exception;
	public Vector<League> ParseAvailableLeagues(String data) throws Exception;
	public Vector<League> ParseLiveLeagues(String data) throws Exception;
	public Vector<LeagueMatches> ParseLiveMatches(String data) throws Exception;
	public Vector<Player> ParseTopScorer(String data) throws Exception;
	public Match ParseMatchfacts(String data) throws Exception;
}
