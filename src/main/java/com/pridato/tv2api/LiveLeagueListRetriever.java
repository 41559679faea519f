package com.pridato.tv2api;

import com.pridato.data.IServiceLocator;
import com.pridato.io.AsyncHttp;
import com.pridato.io.AsyncHttpCompletedArgs;
import com.pridato.io.IAsyncHttp;
import com.pridato.io.IAsyncHttpCompleted;
import com.pridato.io.UrlParams;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Fetches the list of leagues with live data, as AvailableLeaguesRetriever does the league list. If
 * the configured URL is malformed, nothing is requested and the callback is never called.
 */
public class LiveLeagueListRetriever implements IAsyncHttpCompleted {

	private ILeagueListCallback callback;
	private IServiceLocator locator;

	public LiveLeagueListRetriever(IServiceLocator locator, ILeagueListCallback cb, String previousETag) {
		this.locator = locator;
		this.callback = cb;

		try {
			UrlParams urlp = new UrlParams(new URL(locator.getLocationService().getLiveLeagueListUrl()), previousETag);
			IAsyncHttp ahttp = new AsyncHttp();
			ahttp.SetCallback(this);
			ahttp.execute(urlp);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void OnAsyncHttpCompleted(AsyncHttpCompletedArgs args) {

		LeagueListEventArgs ea = new LeagueListEventArgs();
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

		ea.Data = args.data;
		ea.Etag = args.Etag;

		try {
			ea.Leagues = locator.getParserService().ParseLiveLeagues(args.data);
		} catch (Exception e) {
			e.printStackTrace();
			ea.error = e;
		}

		callback.OnGotLeagueList(ea);
	}

}
