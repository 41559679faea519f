/*
 * Static helpers that play video for a programme id and deal with the login it needs. playVideo
 * authenticates through SumoController and then, by status, opens a login page, shows the kick-off
 * time or starts VideoclipPlayer. playVideoAsync instead passes the id, tracking string, URL and
 * formatted time to VideoclipPlayer in the intent. The callback overload packs cookies, user
 * agent, template URL and network type into VideoPlayArguments for a VideoRetriever. Every path
 * reads its cookies and URLs from ScoreDB records.
 */
package controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.pridato.data.SumoReturn;
import com.pridato.data.VideoPlayArguments;
import com.pridato.fotmob.gui.HtmlWrapper;
import com.pridato.fotmob.gui.VideoclipPlayer;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.fotmobx.FotMobApp;
import com.pridato.tv2api.IVideoCallback;
import com.pridato.tv2api.SumoController;
import com.pridato.tv2api.VideoRetriever;
import com.pridato.tv2parser.DataLocation;
import com.pridato.util.Logging;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserController {

    /**
     * HtmlWrapper takes its URL from a static field, so that field is set before the intent
     * starts. The bundle goes under the "htmlwrapper" extra and asks for cookie syncing and
     * non-video mode.
     */
    public static void showNotAuthorizedLogin(Context c, String progid) {
        String loginUrl = ScoreDB.getDB().ReadStringRecord("loginUrl");
        HtmlWrapper.url = DataLocation.getNotAuthorizedUrl(loginUrl, progid);
        Bundle b = new Bundle();
        b.putString("title", "Abonnement");
        b.putString("sync_cookies", "true");
        b.putBoolean("videoMode", false);
        Intent i = new Intent(c, HtmlWrapper.class);
        i.putExtra("htmlwrapper", b);
        c.startActivity(i);
    }

    public static SumoReturn playVideo(final Activity ctx, final String progid) {
        // With a null match start, a stream that has not started produces no toast.
        return playVideo(ctx, progid, null);
    }
    
    public static void playVideo(final Activity ctx, final String progid, String completeUrl, String matchDate, IVideoCallback callback) {
    	Logging.Info("Got URL to play: " + completeUrl + " and progid =" + progid);
    	VideoPlayArguments args = new VideoPlayArguments();
        args.cookie = ScoreDB.getDB().ReadStringRecord("TV2_login_cookies");
        args.remembeMeCookie = ScoreDB.getDB().ReadStringRecord("TV2_login_cookies_rememberme");
        // A temporary WebView supplies the device's browser user agent string.
        WebView wv = new WebView(ctx);
        String UA = wv.getSettings().getUserAgentString();
        String videoTemplateUrl = ScoreDB.getDB().ReadStringRecord("sumoApiUrl");
        
        args.templateUrl = videoTemplateUrl;
        args.UA = UA;
        args.videoUrl = completeUrl;
        args.progid = progid;
        args.matchDate = matchDate;
        ConnectivityManager mng = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = mng.getActiveNetworkInfo();
        // False both when no network is active and when the active one is not Wi-Fi.
        args.wifiEnabled = activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
        
        String expiry = ScoreDB.getDB().ReadStringRecord("TV2_login_cookies_rememberMeExpiry");
        // An empty expiry record leaves cookieExpires unset. A record not in dd.MM.yyyy HH:mm:ss
        // form falls back to the current time.
        if (expiry.length() > 0) {
        	try {
        		args.cookieExpires = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").parse(expiry);
        	} catch (ParseException e) {
        		args.cookieExpires = new Date();
        		e.printStackTrace();
        	}        	
        }
        
        new VideoRetriever(args, ((FotMobApp)ctx.getApplication()).getServiceLocator(), callback); 
    }
    
    
    /**
     * Without a URL or start time, an empty URL and the current time formatted as HH:mm are passed
     * on.
     */
    public static void playVideoAsync(final Activity ctx, final String progid, String tracking) {
    	playVideoAsync(ctx, progid, "", new Date(), tracking);
    }
    
    public static void playVideoAsync(final Activity ctx, final String progid, Date matchStart, String tracking) {
    	playVideoAsync(ctx, progid, "", matchStart, tracking);
    }
    public static void playVideoAsync(final Activity ctx, final String progid, String completeUrl, Date matchStart, String tracking) {

        boolean useTimezone = ((FotMobApp) ctx.getApplication()).getUseTimezone();
	String userTz = "";

	// The user's timezone is read only when timezone use is on; otherwise an empty zone string
	// goes to the formatter.
	if(useTimezone) {
            userTz = ((FotMobApp) ctx.getApplication()).getUserSpecificTimezone();
	}
    	
        Logging.Info("Playing " + progid + " async, URL=" + completeUrl);

	    String date = GuiUtils.formatDateToLocalTime(useTimezone, userTz, matchStart, "HH:mm");

        
        Intent videoIntent = new Intent(ctx, VideoclipPlayer.class);
        Bundle b3 = new Bundle();
        b3.putString("progid", progid);
        b3.putString("tracking", tracking);
        b3.putString("url", completeUrl);
        b3.putString("date", date);
        
        videoIntent.putExtra("bundle", b3);
        
        ctx.startActivity(videoIntent);
        
    }
    
    public static SumoReturn playVideo(final Activity ctx, final String progid, Date matchStart) {

        boolean useTimezone = ((FotMobApp) ctx.getApplication()).getUseTimezone();
	String userTz = "";

	if(useTimezone) {
            userTz = ((FotMobApp) ctx.getApplication()).getUserSpecificTimezone();
	}

        if (Logging.Enabled)
            Log.i("FotMob", "found video with progid = " + progid);
        SumoReturn ret = authenticate(ctx, progid);
        String sumourl = ret.Url;
        if (Logging.Enabled)
            Log.i("FotMob", "Sumo status = " + ret.Status);
        // Only these three statuses trigger an action; any other status is just returned to the
        // caller.
        if (ret.Status == SumoReturn.AuthValue.NotAuthorized) {
            showNotAuthorizedLogin(ctx, progid);
        } else if (ret.Status == SumoReturn.AuthValue.StreamNotStarted) {
            if (Logging.Enabled)
                Log.i(Logging.TAG, "matchStart = " + matchStart);
            // For example, a start that formats to 20:45 shows "Kampen starter kl 20:45".
            if (matchStart != null) {
                Toast.makeText(ctx, "Kampen starter kl " +
			GuiUtils.formatDateToLocalTime(useTimezone, userTz, matchStart, "HH:mm") , Toast.LENGTH_LONG).show();
            }
        } else if (ret.Status == SumoReturn.AuthValue.OK) {
            if (Logging.Enabled)
                Log.i("FotMob", "found video with sumourl = " + sumourl);
            // VideoclipPlayer reads the stream URL from this static field, which is set before it
            // launches.
            VideoclipPlayer.videoUrl = sumourl;
            Intent videoIntent = new Intent(ctx, VideoclipPlayer.class);
            ctx.startActivity(videoIntent);
        }
        return ret;
    }

    /**
     * The expiry date defaults to now when the record is empty or unparseable. It is passed to
     * getVideoUrl together with both login cookies and the template URL.
     */
    public static SumoReturn authenticate(final Activity ctx, final String progid) {
        String expiry = ScoreDB.getDB().ReadStringRecord("TV2_login_cookies_rememberMeExpiry");
        Date date = new Date();
        if (expiry.length() > 0) {
        	try {
        		date = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").parse(expiry);
        	} catch (ParseException e) {
        		e.printStackTrace();
        	}
        }
        String videoTemplateUrl = ScoreDB.getDB().ReadStringRecord("sumoApiUrl");
        SumoReturn ret = new SumoController().getVideoUrl(ctx, progid,
                ScoreDB.getDB().ReadStringRecord("TV2_login_cookies"), ScoreDB.getDB().ReadStringRecord("TV2_login_cookies_rememberme"),
                videoTemplateUrl, date);
        return ret;
    }
}
