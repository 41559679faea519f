package com.pridato.data;

/**
 * Returns the URL strings for each data feed. The int arguments select the server, team or league.
 */
public interface IDataLocation {
	String getTeamListRSSListUrl(int server,int teamid);
	String getFixtureUrl(int league);	
	String getTeamFixtureUrl(int server,int teamid);
	String getLeagueTableUrl(int league);
	String getLeagueListUrl();
	String getCategoryUrl(int svr);
	String getConfigUrl();
	String getTopScorerUrl(int league);
	String getMatchDataUrl(String matchID, boolean ext);
    String getMatchSummaryUrl(String matchID);
    
	String getLiveMatchUrl();
	String getLiveLeagueListUrl();
	String getAboutUrl();
	String getHelpUrl(String k);
	
}
