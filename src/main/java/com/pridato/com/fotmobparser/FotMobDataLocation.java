/*
 * Builds the request URLs the app fetches its data from, as its IDataLocation implementation. Most
 * data URLs are one shared base prefix plus a per-resource file name with a league, team or match
 * id formatted in. The registration and error-report URLs add the device id or a text dump of
 * device details. The static dummy counter is shared by every instance and advanced on each
 * match-data or live-match URL, so successive URLs of those kinds differ.
 */
package com.pridato.com.fotmobparser;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.pridato.data.IDataLocation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FotMobDataLocation implements IDataLocation {

	/**
	 * Shared by all instances. getMatchDataUrl and getLiveMatchUrl each read it into the query
	 * string and then increment it, so calls to either advance one sequence, e.g. 1 and then 2.
	 */
	public static int dummy = 1;
	public static Context context = null;
	
	/**
	 * Reads ANDROID_ID from Settings.Secure and, only if that yields null, from Settings.System. A
	 * failure in either lookup, including a null context, is logged and treated as null, so
	 * callers must accept a null result.
	 */
	public static String getDeviceId(Context context)
	{
		String deviceID = null;
		try
		{
			deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		catch (Exception e)
		{
			Log.e("FotMob", "getDeviceID failed (Settings.Secure.ANDROID_ID): " + e.getMessage());
		}
		
		if (deviceID == null)
		{
			try
			{
				deviceID = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
			}
			catch (Exception e)
			{
				Log.e("FotMob", "getDeviceID failed (Settings.System.ANDROID_ID):" + e.getMessage());
			}
		}
		
		return deviceID;
	}

	/**
	 * Prefix used by the data-file methods only. Changing it does not move the RSS, help, about,
	 * subscription or registration URLs, which spell out their hosts inline.
	 */
	private static String baseDataUrl()
	{
		return "http://data-api.example/";
	}
	
	@Override
	public String getLeagueListUrl() {
		return baseDataUrl() + "available_leagues_20.fot";
	}

	@Override
	public String getMatchSummaryUrl(String id) {
		return null;
	}
	
	@Override
	public String getMatchDataUrl(String MatchID, boolean simpleMatch) {
		// The counter is captured in the string before the increment below, so this call uses the
		// old value. The id fills the %s slot: id 123 with dummy 4 gives
		// matchfacts.123.fot?dummy=4. The simpleMatch flag has no effect on the result.
		String MATCH_URL_FMT = baseDataUrl() + "matchfacts.%s.fot?dummy=" + dummy;

		dummy++;
		return String.format(MATCH_URL_FMT, MatchID);
	}

	@Override
	public String getTopScorerUrl(int LeagueId) {
		String TOPSCORER_URL_FMT = baseDataUrl() + "scorers.%s.fot";
		
		// %s with an int argument formats it in decimal, so league 47 gives scorers.47.fot.
		return String.format(TOPSCORER_URL_FMT, LeagueId);
	}

	public static String getRssListUrl(int leagueID)
	{
		return "http://data-api.example/webcl/rss/leagues/available_rss_pr_league/" + leagueID + ".txt";
	}
	
	@Override
	public String getTeamListRSSListUrl(int leagueID, int myTeamId)
	{
		// Only the team id decides the URL; the league id is ignored.
		return getTeamRssListUrl(myTeamId);
	}

	public static String getTeamRssListUrl(int myTeamId)
	{
		return "http://data-api.example/webcl/rss/teams/available_rss/" + myTeamId + ".txt";
	}
	
	public static String getIsSubscriberUrl()
	{
		String IS_SUB_URL = baseDataUrl() + "IS_SUB";
		
		return IS_SUB_URL;
	}

	public static String getLeagueDataUrl(int LeagueID)
	{
		String LEAGUE_DATA_FMT = "league_data.%s.fot";
		return baseDataUrl() + String.format(LEAGUE_DATA_FMT, LeagueID);
	}
	
	@Override
	public String getFixtureUrl(int leagueId)
	{
		return getLeagueDataUrl(leagueId);
	}

	@Override
	public String getTeamFixtureUrl(int leagueid, int teamid)
	{
		// Team fixtures come from the whole league's data file, so this returns the same URL as
		// getFixtureUrl for that league, and the team id has no effect.
		return getLeagueDataUrl(leagueid);
	}

	@Override
	public String getLiveMatchUrl() {
		// Uses the same shared counter as getMatchDataUrl: the current value goes into the URL,
		// then the counter is advanced.
		String LIVEMATCH_URL_FMT = baseDataUrl() + "live2.fot?dummy=" + dummy;
		dummy++;
		return LIVEMATCH_URL_FMT;
	}

	@Override
	public String getLiveLeagueListUrl()
	{
		return baseDataUrl() + "live_leagues_20.fot";
	}
		
	@Override
	public String getLeagueTableUrl(int LeagueID) {
		String LEAGUE_TABLE_FMT = "tables.ext.%s.fot";
		return baseDataUrl() + String.format(LEAGUE_TABLE_FMT, LeagueID);
	}

	@Override
	public String getAboutUrl() {
		return "http://www.portal.example/android/about.jsp";
	}

	@Override
	public String getCategoryUrl(int leagueID) {
		return "http://www.vendor.example/android/beta/test.txt";
	}

	@Override
	public String getConfigUrl() {
		return "";
	}
	
	@Override
	public String getHelpUrl(String id) {
		return "http://www.vendor.example/android/help_v6.jsp?id=" + id;
	}

	public static String getSubscriptionFileUrl(String filename) {
		String sub_url = "http://subscribers-store.example/" + filename;
		return sub_url;
	}
	
	private static String baseRegistrationUrl()
	{
		return "http://app.portal.example/Website/s.aspx";
	}
	
	public static String getRegisterInitialSubscriptionUrl(Context context, String productName)
	{
		// The product name and device id are appended without URL encoding. A null device id is
		// concatenated as the text null.
		String reg_url = baseRegistrationUrl() +"?type=add&ticket=" + productName +"&id=" + getDeviceId(context);
		return reg_url;
	}

	public static String getUploadIdErrorUrl(String data)
	{
		String urldata = "";
		try {
			// Joins the message and the getPhoneInfo output with CRLF before encoding, so the
			// whole text travels as the single stacktrace parameter.
			urldata = URLEncoder.encode(data + "\r\n" + getPhoneInfo(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}  // Use UTF-8 to get the &,? and special characters in the data encoded right.
		
		String error_url = "http://app.portal.example/Website/error.aspx?source=subscriptionreg&stacktrace=" + urldata;
		return error_url;
	}

	public static String getPhoneInfo()
	{
		// Reads six Build constants by name through reflection; because they are static fields,
		// Field.get ignores the instance passed. Any lookup or cast failure replaces the whole
		// result with a fixed message. The output is therefore either all six CRLF-terminated
		// Name:value lines or none of them.
		Build b = new Build();
		Class<?> classRef = b.getClass();
		String data = "";
		try {
			String board = (String) classRef.getField("BOARD").get(b);
			String brand = (String) classRef.getField("BRAND").get(b);
			String device = (String) classRef.getField("DEVICE").get(b);
			String model = (String) classRef.getField("MODEL").get(b);
			String prod = (String) classRef.getField("PRODUCT").get(b);
			String manu = (String) classRef.getField("MANUFACTURER").get(b);
			
				data  = "Board:" + board + "\r\n";
				data += "Brand:" + brand + "\r\n";
				data += "Device:" + device + "\r\n";
				data += "Model:" + model + "\r\n";
				data += "Product:" + prod + "\r\n";
				data += "Manufacturer:" + manu + "\r\n";
		}
		catch (Exception e)
		{
			e.printStackTrace();
			data = "Failed to get phone info";
		}

		return data;	}
}
