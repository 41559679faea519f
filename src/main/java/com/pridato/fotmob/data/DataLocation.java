/*
 * Builds the web addresses the app requests league lists, match facts, live scores, tables,
 * scorers, RSS lists, subscription files and help pages from. Most of them append a file name to
 * one data host and fill an id in with String.format or String.replace. The static context must be
 * assigned before getDeviceId runs, and getRegisterInitialSubscriptionUrl depends on it through
 * that call. The shared counter dummyId is appended as a query value by the match-facts and
 * live-match builders and advanced on each call, so consecutive requests differ.
 * getUploadIdErrorUrl joins caller text with the device description from getPhoneInfo into a
 * single URL-encoded query value.
 */
package com.pridato.fotmob.data;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.pridato.util.Logging;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DataLocation {
	/**
	 * Read and then incremented by getMatchDataURL and getLiveMatchURL, so a call to either one
	 * advances the sequence for both; e.g. a value of 0 yields "?dummy=0" and leaves 1.
	 */
	public static int dummyId = 0;
    /**
     * While this is null, context.getContentResolver() throws a NullPointerException that
     * getDeviceId's catch blocks swallow, so the id comes back null.
     */
    public static Context context = null;

    /**
     * Looks up the ANDROID_ID setting through the context's content resolver. Any exception is
     * logged only when Logging.Enabled is set and is otherwise ignored. The second lookup runs
     * only when the first left the result null, and null is returned if both yield nothing.
     */
    public static String getDeviceId() {
        String result = null;
        try {
            result = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        } catch (Exception e) {
            if (Logging.Enabled) {
                Log.e("FotMob", "getDeviceID failed (Settings.Secure.ANDROID_ID): " + e.getMessage());
            }
        }

        if (result == null) {
            try {
                result = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
            } catch (Exception e) {
                if (Logging.Enabled) {
                    Log.e("FotMob", "getDeviceID failed (Settings.System.ANDROID_ID):" + e.getMessage());
                }
            }
        }

        return result;
    }

    /**
     * Every ".fot" path and IS_SUB are appended to this base, so changing it moves all of them
     * together.
     */
    private static String baseDataURL() {
		return "http://datastore.example/";
	}

    private static String baseRegistrationUrl() {
        return "http://registration.example/FotMobWebsite/s.aspx";
    }

	public static String getLeagueListURL() {
		return baseDataURL() + "available_leagues.fot";
	}

	/**
	 * The %s is filled after the dummy query has been appended, so MatchID lands in the file name;
	 * e.g. MatchID "123" with dummyId 4 gives base + "matchfacts.123.fot?dummy=4".
	 */
	public static String getMatchDataURL(String MatchID, boolean simpleMatch) {
        String url = baseDataURL() + "matchfacts.%s.fot" + "?dummy=" + dummyId;
		dummyId++;
		url = String.format(url, MatchID);
		return url;
	}

	/**
	 * With an int argument, %s prints it in decimal, e.g. 7 gives "scorers.7.fot".
	 */
	public static String getTopScorerURL(int LeagueId) {
		String url = baseDataURL() + "scorers.%s.fot";
		url = String.format(url, LeagueId);
		return url; 
	}

	public static String getLiveLeagues() {
		return baseDataURL() + "live_leagues.fot"; 
	}
	
	/**
	 * The id is placed with String.replace instead of format, e.g. 12 gives
	 * ".../available_rss_pr_league/12.txt".
	 */
	public static String getRssListUrl(int leagueID) {
		String url = "http://datastore.example/webcl/rss/leagues/available_rss_pr_league/{LeagueID}.txt";
		url = url.replace("{LeagueID}", String.valueOf(leagueID));
		return url;
	}
	
	/**
	 * replace(".txt", ...) changes every occurrence, and the template has ".txt" only as its
	 * suffix, so 12 gives "12_rssformat.txt".
	 */
	public static String getRssListRssFormatUrl(int leagueID) {
		String url = "http://datastore.example/webcl/rss/leagues/available_rss_pr_league/{LeagueID}.txt";
		url = url.replace("{LeagueID}", String.valueOf(leagueID));
		url = url.replace(".txt", "_rssformat.txt");
		return url;
	}

	public static String getTeamRssListUrl(int myTeamId) {
		String url = "http://datastore.example/webcl/rss/teams/available_rss/{TeamID}.txt";
		url = url.replace("{TeamID}", String.valueOf(myTeamId));
		return url;
	}
	
	public static String getTeamRssListRssFormatUrl(int myTeamId) {
		String url = "http://datastore.example/webcl/rss/teams/available_rss/{TeamID}.txt";
		url = url.replace("{TeamID}", String.valueOf(myTeamId));
		url = url.replace(".txt", "_rssformat.txt");
		return url;
	}
	
	public static String getIsSubscriberUrl() {
		String url = baseDataURL() + "IS_SUB";
		return url;
	}
	
	/**
	 * LeagueID 5 gives base + "league_data.5.fot".
	 */
	public static String getLeagueDataURL(int LeagueID) {
		String LEAGUE_DATA_FMT = "league_data.%s.fot";
		return baseDataURL() + String.format(LEAGUE_DATA_FMT,LeagueID);
	}

	/**
	 * Shares dummyId with getMatchDataURL, so interleaved calls to the two methods never repeat a
	 * value until the int wraps.
	 */
	public static String getLiveMatchURL() {
        String url = baseDataURL() + "live2.fot" + "?dummy=" + dummyId;
		dummyId++;
		return url;
	}

	public static String getLeagueTableUrl(int LeagueID) {
        String LEAGUE_TABLE_FMT = "tables.%s.fot";
		return baseDataURL() + String.format(LEAGUE_TABLE_FMT,LeagueID);
	}
	
	/**
	 * Same numbering as getLeagueTableUrl, but with the ".ext." infix, e.g. 5 gives
	 * "tables.ext.5.fot".
	 */
	public static String getLeagueTableXmlUrl(int LeagueID) {
		final String LEAGUE_TABLE_FMT = "tables.ext.%s.fot";
		return baseDataURL() + String.format(LEAGUE_TABLE_FMT,LeagueID);
	}

	public static String getLeagueTableCompleteUrl(int leagueID) {
        String LEAGUE_TABLE_FMT = "tables_full.%s.fot";
		return baseDataURL() + String.format(LEAGUE_TABLE_FMT,leagueID);
	}
	
	public static String getAboutURL() {
		return "http://www.about.example/android/about.jsp";
	}
	
	/**
	 * androidId is appended without URL encoding, so it must already be valid in a query string.
	 */
	public static String getHelpURL(String androidId) {
		return "http://www.help.example/android/help_v6.jsp" + "?id=" + androidId;
	}

	public static String getSubscriptionFileUrl(String id) {
		String url = "http://subscribers.example/" + id;
		return url;
	}

	/**
	 * Calls getDeviceId, so context must be set first. A null id is concatenated as the text
	 * "null", and packageName is appended unencoded.
	 */
	public static String getRegisterInitialSubscriptionUrl(String packageName) {
		String url = baseRegistrationUrl() + "?type=add&ticket=" + packageName + "&id=" + getDeviceId();
		return url;
	}
	
	/**
	 * The caller's data and the phone info are joined by CRLF and URL-encoded as UTF-8, so line
	 * breaks become %0D%0A. If encoding throws, real stays empty and the URL ends in
	 * "stacktrace=".
	 */
	public static String getUploadIdErrorUrl(String data) {
		String real = "";
		try {
			real = URLEncoder.encode(data + "\r\n" + getPhoneInfo(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = "http://registration.example/FotMobWebsite/error.aspx?source=subscriptionreg&stacktrace=" + real; 
		return url;
	}
	
	/**
	 * Reads six Build fields by reflection. Because they are static, Field.get ignores the Build
	 * instance it is passed. Each field becomes one "Name:value\r\n" line; any of the four caught
	 * reflection exceptions is printed, and the fixed failure text is returned instead.
	 */
	public static String getPhoneInfo() {
		Class buildClass = Build.class;
		Build build = new Build();
		try {
		String board = (String) buildClass.getField("BOARD").get(build);
		String brand = (String)  buildClass.getField("BRAND").get(build);
		String device = (String) buildClass.getField("DEVICE").get(build);
		String model = (String)  buildClass.getField("MODEL").get(build);
		String product = (String)  buildClass.getField("PRODUCT").get(build);
		String manufacturer = (String)  buildClass.getField("MANUFACTURER").get(build);
		
		String info = "Board:"+ board + "\r\n";
		info += "Brand:" + brand + "\r\n";
		info += "Device:" + device + "\r\n";
		info += "Model:" + model + "\r\n";
		info += "Product:" + product + "\r\n";
		info += "Manufacturer:" + manufacturer + "\r\n";
		return info;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return "Failed to get phone info";
	}
	
	public static String getVideoClipUrl(String articleId) {
		return "http://webtv-test.tv2.no/api/mobil/asset/" + articleId + "/play?videoFormat=h263";
	}
}
