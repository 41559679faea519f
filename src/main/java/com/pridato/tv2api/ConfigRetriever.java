/*
 * Fetches the configuration document with the previous ETag and pulls the login and play URLs out
 * of it by string search. Construction starts the request. OnAsyncHttpCompleted reports a 304 or a
 * transport error straight away; otherwise it fills loginUrl and sumoApiUrl and calls GotConfig
 * once. A malformed config URL is only printed, and no callback follows.
 */
package com.pridato.tv2api;

import android.util.Log;

import com.pridato.data.IServiceLocator;
import com.pridato.io.AsyncHttp;
import com.pridato.io.AsyncHttpCompletedArgs;
import com.pridato.io.IAsyncHttp;
import com.pridato.io.IAsyncHttpCompleted;
import com.pridato.io.UrlParams;
import com.pridato.util.Logging;

import java.net.MalformedURLException;
import java.net.URL;

public class ConfigRetriever implements IAsyncHttpCompleted {

	private IConfigCallback callback;
	private IServiceLocator locator;

	public ConfigRetriever(IServiceLocator locator, IConfigCallback cb, String previousETag) {
		IAsyncHttp ahttp = new AsyncHttp();
		this.Execute(locator, ahttp, cb, previousETag);
	}


	public ConfigRetriever(IServiceLocator locator, IAsyncHttp ahttp, IConfigCallback cb, String previousETag) {
		this.Execute(locator, ahttp, cb, previousETag);
	}
	
	private void Execute(IServiceLocator locator, IAsyncHttp ahttp, IConfigCallback cb, String previousETag) {
		this.locator = locator;
		this.callback = cb;

		try {
			UrlParams urlp = new UrlParams(new URL(locator.getLocationService().getConfigUrl()), previousETag);
			ahttp.SetCallback(this);
			ahttp.execute(urlp);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void OnAsyncHttpCompleted(AsyncHttpCompletedArgs args) {

		ConfigEventArgs ea = new ConfigEventArgs();
		ea.NotModified = (args.HttpCode == 304);
		if (ea.NotModified) {
			callback.GotConfig(ea);
			return;
		}

		ea.error = args.error;
		if (args.error != null) {
			callback.GotConfig(ea);
			return;
		}

		// Valid response
		ea.Data = args.data;
		ea.Etag = args.Etag;
		// Logs the whole raw body when logging is enabled.
		if(Logging.Enabled)
			Log.d(Logging.TAG,args.data);
		try {
			// Plain string search, not XML parsing. "<login>a&amp;b</login>" gives "a&b" after the
			// replace below. A missing closing tag makes substring throw, and that ends up in
			// ea.error.
			ea.loginUrl = args.data.substring(args.data.indexOf("<login>")+"<login>".length(),args.data.indexOf("</login>"));
			// The same holds for "<play>", which has length 6: a missing tag starts the substring
			// at 5.
			ea.sumoApiUrl = args.data.substring(args.data.indexOf("<play>")+"<play>".length(),args.data.indexOf("</play>"));
			// Only &amp; is unescaped; other entities stay as they are.
			ea.loginUrl = ea.loginUrl.replace("&amp;", "&");
			ea.sumoApiUrl = ea.sumoApiUrl.replace("&amp;", "&");
			if(Logging.Enabled) {
				Log.d(Logging.TAG, "eventArgs.loginUrl"+ea.loginUrl);
				Log.d(Logging.TAG, "sumoApiUrl"+ea.sumoApiUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ea.error = e;
		}

		callback.GotConfig(ea);

	}

}
