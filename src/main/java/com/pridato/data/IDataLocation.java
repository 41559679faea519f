package com.pridato.data;

/**
 * Returns the URL strings for each data feed. The int arguments select the team or league.
 */
public interface IDataLocation {
	String getTeamListRSSListUrl(int leagueId,int teamid);
	String getFixtureUrl(int league);	
	String getTeamFixtureUrl(int leagueId,int teamid);
	String getLeagueTableUrl(int league);
	String getLeagueListUrl();
	String getCategoryUrl(int leagueId);
	String getConfigUrl();
	String getTopScorerUrl(int league);
	String getMatchDataUrl(String matchID, boolean ext);
    String getMatchSummaryUrl(String matchID);
    
	String getLiveMatchUrl();
	String getLiveLeagueListUrl();
	String getAboutUrl();
	String getHelpUrl(String id);
	
}
