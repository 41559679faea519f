/*
 * Requests the league list as soon as it is constructed and reports the outcome to the callback
 * when the asynchronous HTTP call finishes. Execute stores the locator and callback that the
 * completion handler uses later, builds the request from the location service URL and the previous
 * ETag, and starts it. OnAsyncHttpCompleted turns a 304, an error or a parsed body into
 * LeagueListEventArgs. getListUrl and parseList are protected so that subclasses can change the
 * source and the parser.
 */
package com.pridato.tv2api;

import com.pridato.data.IServiceLocator;
import com.pridato.data.League;
import com.pridato.io.AsyncHttp;
import com.pridato.io.AsyncHttpCompletedArgs;
import com.pridato.io.IAsyncHttp;
import com.pridato.io.IAsyncHttpCompleted;
import com.pridato.io.UrlParams;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

public class AvailableLeaguesRetriever implements IAsyncHttpCompleted {

	private ILeagueListCallback callback;
	private IServiceLocator locator;

	public AvailableLeaguesRetriever(IServiceLocator locator, ILeagueListCallback cb, String previousETag) {
		IAsyncHttp ahttp = new AsyncHttp();
		this.Execute(locator, ahttp, cb, previousETag);
	}


	public AvailableLeaguesRetriever(IServiceLocator locator, IAsyncHttp ahttp, ILeagueListCallback cb, String previousETag) {
		this.Execute(locator, ahttp, cb, previousETag);
	}
	
	private void Execute(IServiceLocator locator, IAsyncHttp ahttp, ILeagueListCallback cb, String previousETag) {
		this.locator = locator;
		this.callback = cb;

		try {
			UrlParams urlp = new UrlParams(new URL(getListUrl(locator)), previousETag);
			ahttp.SetCallback(this);
			ahttp.execute(urlp);
		} catch (MalformedURLException e) {
			// A malformed URL is only printed, so the callback is never called in that case.
			e.printStackTrace();
		}
	}

	protected String getListUrl(IServiceLocator locator) {
		return locator.getLocationService().getLeagueListUrl();
	}

	protected Vector<League> parseList(IServiceLocator locator, String data) throws Exception {
		return locator.getParserService().ParseAvailableLeagues(data);
	}

	@Override
	public void OnAsyncHttpCompleted(AsyncHttpCompletedArgs args) {

		LeagueListEventArgs ea = new LeagueListEventArgs();
		// 304 is checked first, so a not-modified reply reaches the callback with neither an error
		// nor data.
		ea.NotModified = (args.HttpCode == 304);
		if (ea.NotModified) {
			callback.OnGotLeagueList(ea);
			return;
		}

		ea.error = args.error;
		if (args.error != null) {
			callback.OnGotLeagueList(ea);
			return;
		}

		// Valid response
		ea.Data = args.data;
		ea.Etag = args.Etag;


		try {
			ea.Leagues = parseList(locator, args.data);
		} catch (Exception e) {
			e.printStackTrace();
			// A parse failure is reported through error while Data and Etag stay set.
			ea.error = e;
		}

		callback.OnGotLeagueList(ea);

	}

}
