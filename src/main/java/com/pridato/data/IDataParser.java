package com.pridato.data;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Each method fetches and parses the feed at the given URL. Apart from the team fixture overload,
 * all may throw any Exception, so callers must catch broadly.
 */
public interface IDataParser {

	Rounds ParseFixture(int teamid, String sUrl) throws IOException, XmlPullParserException;
	Rounds ParseFixture(String sUrl) throws Exception;
	LeagueTable ParseTableData(String sUrl) throws Exception;
	public Vector<Category> ParseCategories(String sUrl) throws Exception;
	public Vector<League> ParseAvailableLeagues(String sUrl) throws Exception;
	public Vector<League> ParseLiveLeagues(String sUrl) throws Exception;
	public Vector<LeagueMatches> ParseLiveMatches(String sUrl) throws Exception;
	public Vector<Player> ParseTopScorer(String sUrl) throws Exception;
	public Match ParseMatchfacts(String url) throws Exception;
}
