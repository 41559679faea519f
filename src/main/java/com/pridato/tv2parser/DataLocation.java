/*
 * Builds the URLs of the remote feeds and pages the app loads: match line-ups, top scorers, league
 * tables, fixtures, league lists, match summaries, configuration, help and about pages, RSS lists
 * and video links. Most methods return a fixed string or append a league, team or match id to a
 * fixed query. Two static helpers fill placeholders in a template URL instead. The instance
 * methods serve the IDataLocation contract, so callers reach them through an object such as the
 * one ServiceLocator creates.
 */
package com.pridato.tv2parser;

import android.content.Context;
import android.os.Build;

import com.pridato.data.IDataLocation;

public class DataLocation implements IDataLocation
{

	public static Context context = null;

	private static String baseDataUrl()
	{
		return "http://www.sportsfeed.example/jsport/";
	}
	

	
	
	public  String getMatchDataUrl(String MatchID, boolean simpleMatch)
	{
		String s = "http://www.sportsfeed.example/jsport/elementFeedXML.do?cmd=match&subCmd=showTeamsetup&matchId=%s&charset=utf-8&target=iphone";
		// The match id fills the single %s in the query, so "123" yields
		// ...matchId=123&charset=utf-8&target=iphone.
		return String.format(s,MatchID);
	}
	public  String getTopScorerUrl(int LeagueId)
	{
		return "http://www.sportsfeed.example/jsport/elementFeedXML.do?cmd=statistics&charset=utf-8&subCmd=goals&tournamentId=" + LeagueId;
	}
	public static String getLiveLeagues()
	{
		return baseDataUrl() + "live_leagues.fot";
	}
	public static String getRssListUrl(int leagueID)
	{
		return "http://www.rssfeeds.example/webcl/rss/leagues/available_rss_pr_league/" + leagueID + ".txt";
	}
	public static String getTeamRssListUrl(int myTeamId)
	{
		return "http://www.rssfeeds.example/webcl/rss/teams/available_rss/" + myTeamId + ".txt";
	}
	
	
	public  String getLiveMatchUrl()
	{
		return "http://www.sportsfeed.example/jsport/elementFeedXML.do?cmd=tournamentsLive&subCmd=allMatches&charset=utf-8&target=iphone";
	}
	public  String getLeagueTableUrl(int leagueId)
	{
		return "http://www.sportsfeed.example/jsport/elementFeedXMLv2.do?cmd=tableFootball&live=true&charset=utf-8&target=iphone&tournamentId=" + leagueId;
	}
	public String getAboutUrl()
	{
		return "http://www.scoreservice.example/android/about.jsp"; 
	}
	public String getHelpUrl()
	{
		return "http://www.scoreservice.example/android/help.jsp";
	}
	/**
	 * Reads six Build fields by name through reflection and joins them as "Label:value" lines
	 * ended by CRLF, e.g. "Board:x\r\nBrand:y\r\n..." down to Manufacturer.
	 */
	public static String getPhoneInfo()
	{
		Class<Build> buildClazz = Build.class;
		Build b = new Build();		
		try {
			String board = (String) buildClazz.getField("BOARD").get(b);
			String brand = (String) buildClazz.getField("BRAND").get(b);
			String device = (String) buildClazz.getField("DEVICE").get(b);
			String model = (String) buildClazz.getField("MODEL").get(b);
			String product = (String) buildClazz.getField("PRODUCT").get(b);
			String manufacturer = (String) buildClazz.getField("MANUFACTURER").get(b);
			
			String result = "Board:" + board + "\r\n";
			result += "Brand:" + brand  + "\r\n";
			result += "Device:" + device  + "\r\n";

			result += "Model:" + model  + "\r\n";
			result += "Product:" + product  + "\r\n";
			result += "Manufacturer:" + manufacturer  + "\r\n";
	
			return result;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}	
		// If any field lookup or read throws one of the four caught exceptions, the trace is
		// printed and this fixed text is returned instead of a partial list.
		return "Failed to get phone info";
		
	}

	@Override
	public  String getFixtureUrl(int leagueId)
	{
		return "http://www.sportsfeed.example/jsport/elementFeedXML.do?cmd=fixtures&target=iphone&charset=utf-8&cmd=fixtures&tournamentId=" + leagueId;
	}
	
	@Override
	public  String getMatchSummaryUrl(String id)
	{
		return "http://www.sportsfeed.example/mobil/?page=Androidmatch&model=match&matchId="+id;
	}
	
	@Override
	public  String getLeagueListUrl()
	{
		return "http://www.sportsfeed.example/jsport/elementFeedXMLv2.do?cmd=tournaments&sportId=1&charset=utf-8&target=iphone&orderBy=CountryLiveresultsPriority";
	}

	/**
	 * Puts the article id in place of every "{videoId}" in the template, since String.replace
	 * replaces all occurrences: "clips/{videoId}.mp4" with "42" gives "clips/42.mp4". A null
	 * template, or one without the placeholder, yields the empty string rather than null.
	 */
	public static String getVideoClipUrl(String templateUrl, String articleId)
	{
		if (templateUrl != null && templateUrl.indexOf("{videoId}") != -1 )
		{
			return templateUrl.replace("{videoId}",articleId);
		}
		else
		{
			return "";
		}
	}
	
	/**
	 * Fills "{videoId}" with the program id and "{ref}" with "1". There is no null check here,
	 * unlike getVideoClipUrl, so a null template throws NullPointerException. A template without
	 * the placeholders comes back unchanged.
	 */
	public static String getNotAuthorizedUrl(String templateUrl, String progid)
	{
		
		return templateUrl.replace("{videoId}",progid).replace("{ref}","1");
		
	}

	@Override
	public  String getConfigUrl()
	{
		return "http://login.broadcaster.example/mobile-login/location";
	}

	@Override
	public  String getTeamFixtureUrl(int leagueid, int teamid)
	{
		return "http://www.sportsfeed.example/jsport/elementFeedXML.do?cmd=fixtures&charset=utf-8&target=iphone&subCmd=team&tournamentId="+ leagueid + "&teamId=" + teamid;
	}
	


	/**
	 * The live and the full league lists share one URL here, so both calls fetch the same feed.
	 */
	@Override
	public String getLiveLeagueListUrl() {
		return getLeagueListUrl();
	}

	/**
	 * Returns null rather than a URL, so callers must handle a missing address; getHelpUrl(String)
	 * below does the same.
	 */
	@Override
	public String getTeamListRSSListUrl(int leagueid, int teamId) {
		return null;
	}

	@Override
	public String getCategoryUrl(int leagueID) {
		return "http://pub.broadcaster.example/dyn-app/do/iphone?item=s&type=a";
	}


	@Override
	public String getHelpUrl(String id) {
		return null;
	}

}
