package com.pridato.data;

import java.util.Date;

/**
 * What a video URL lookup needs: the login cookies, the client and the clip.
 */
public class VideoPlayArguments {
	public String cookie;
	public String remembeMeCookie;
	public Date cookieExpires;
	public String templateUrl;
	public String UA;
	public String videoUrl;
	public String progid;
	public String matchDate;
	public boolean wifiEnabled;
}
