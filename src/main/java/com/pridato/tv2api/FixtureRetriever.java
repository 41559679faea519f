/*
 * Loads fixtures for a league, or for one team in a league, with an optional cached copy first.
 * GetFixture reads external storage under the key teamId_fixtures_leagueId. If data is found, it
 * parses it and calls the callback synchronously with FromCache set. It then starts a fresh
 * request, unless the team path finds the task cancelled. OnAsyncHttpCompleted caches the raw
 * body, parses it on a new thread and posts the result through a Handler, so the callback can fire
 * twice. The Handler binds to the thread that calls GetFixture, and that thread needs a Looper.
 */
package com.pridato.tv2api;

import android.os.Handler;

import com.pridato.data.IServiceLocator;
import com.pridato.io.AsyncHttp;
import com.pridato.io.AsyncHttpCompletedArgs;
import com.pridato.io.ExternalFileSystemStorage;
import com.pridato.io.IAsyncHttp;
import com.pridato.io.IAsyncHttpCompleted;
import com.pridato.io.UrlParams;
import com.pridato.util.Logging;

import java.net.MalformedURLException;
import java.net.URL;

public class FixtureRetriever implements IAsyncHttpCompleted {
	IServiceLocator locator;
	private IFixtureCallback fixtureCallback;
	private Handler handler;
	private AsyncHttp task;
	/**
	 * mLeagueId and mTeamId build the cache key and filter parsing. Only the team constructor sets
	 * mTeamId, so league-only requests use the key "0_fixtures_<league>".
	 */
	private int mLeagueId = -1;
	private int mTeamId;
	private String strPackage;
	
	
	
	/**
	 * mTeamId must be set before GetFixture, because the cache key and ParseFixture both use it,
	 * and strPackage too, because it names the cache folder.
	 */
	public FixtureRetriever(int leagueId, int teamid, IServiceLocator locator, IFixtureCallback cb,boolean readFromCache, String packageName) {
		mLeagueId = leagueId;
		mTeamId = teamid;
		strPackage = packageName;
		GetFixture(leagueId, teamid, locator, new AsyncHttp(), cb,readFromCache);
	}
	
	/**
	 * ahttp must be an AsyncHttp, since GetFixture casts it and any other implementation throws
	 * ClassCastException.
	 */
	public FixtureRetriever(int leagueId, IServiceLocator locator, IAsyncHttp ahttp, IFixtureCallback cb, String packageName) {
		mLeagueId = leagueId;
		GetFixture(leagueId,locator, ahttp, cb, null, false,packageName);
	}
	
	public FixtureRetriever(int leagueId, IServiceLocator locator, IFixtureCallback cb, String packageName) {
		mLeagueId = leagueId;
		GetFixture(leagueId, locator, new AsyncHttp(), cb, null, false,packageName);
	}
	
	
	public FixtureRetriever(int leagueId, IServiceLocator locator, IFixtureCallback cb, String etag,boolean readFromCache, String packageName) {
		mLeagueId = leagueId;
		GetFixture(leagueId, locator, new AsyncHttp(), cb, etag, readFromCache,packageName);
	}
	
	public void GetFixture(int leagueId, IServiceLocator locator, IAsyncHttp ahttp, IFixtureCallback cb, String etag, boolean readFromCache,String packageName) {

		strPackage = packageName;
		ExternalFileSystemStorage extFiles = new ExternalFileSystemStorage(packageName);
		task = (AsyncHttp) ahttp;
		Logging.Info("Can read from cache = "+readFromCache);
		if (readFromCache)
		{
			// Look for cached fixtures
			
			String fixtureData = extFiles.GetValue(mTeamId+"_fixtures_"+mLeagueId);
			
			FixtureEventArgs fea = new FixtureEventArgs();
			
			if (fixtureData.length()>0)
			{
				Logging.Info("Returning CACHED fixtures!");
				try {
					Logging.Info("Returning CACHED fixtures");
					fea.rounds = locator.getParserService().ParseFixture(
							mTeamId, fixtureData);
					fea.FromCache = true;
					fea.leagueId = mLeagueId;
					cb.OnGotFixture(fea);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else
			{
				Logging.Info("No CACHED fixtures for league "+mLeagueId);
			}			
		}
		// Reassigns the id the constructors already set, so later completions report this league.
		mLeagueId = leagueId;
		handler = new Handler();

		this.locator = locator;
		

		try {
			// Always fetch fresh fixtures from the web service
			fixtureCallback = cb;
			// Only the league path sends an ETag; the team path passes null.
			UrlParams urlp = new UrlParams(new URL(locator.getLocationService().getFixtureUrl(leagueId)), etag);
			ahttp.SetCallback(this);
			ahttp.execute(urlp);
				
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	
	public void GetFixture(int leagueid, int teamid, IServiceLocator locator, IAsyncHttp ahttp, IFixtureCallback cb, boolean readFromCache) {

		task = (AsyncHttp) ahttp;
		if (readFromCache)
		{
			ExternalFileSystemStorage extFiles = new ExternalFileSystemStorage(strPackage);
			// Look for cached fixtures
			
			String fixtureData = extFiles.GetValue(mTeamId+"_fixtures_"+mLeagueId);
			
			FixtureEventArgs fea = new FixtureEventArgs();
			
			if (fixtureData.length()>0)
			{
				Logging.Info("Returning CACHED fixtures!");
				try {
					Logging.Info("Returning CACHED fixtures");
					fea.rounds = locator.getParserService().ParseFixture(
							mTeamId, fixtureData);
					fea.FromCache = true;
					fea.leagueId = mLeagueId;
					cb.OnGotFixture(fea);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else
			{
				Logging.Info("No CACHED fixtures for team "+mLeagueId);
			}			
		}
		
		handler = new Handler();


		this.locator = locator;

		try {
			// A cancelled task gets no new request, and no fresh callback follows.
			if(!task.isCancelled()) {
				fixtureCallback = cb;
				UrlParams urlp = new UrlParams(new URL(locator.getLocationService().getTeamFixtureUrl(leagueid, teamid)), null);
				ahttp.SetCallback(this);
				ahttp.execute(urlp);
				}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	public interface IFixtureCallback {
		void OnGotFixture(FixtureEventArgs args);
	}

	@Override
	public void OnAsyncHttpCompleted(AsyncHttpCompletedArgs args) {

		final FixtureEventArgs eventArgs =  new FixtureEventArgs();
		ExternalFileSystemStorage extFiles = new ExternalFileSystemStorage(strPackage);
		// Replies that arrive after cancel are dropped without any callback.
		if (task != null && task.isCancelled()) { 
			return; 
		}
		
		eventArgs.NotModified = (args.HttpCode == 304);
		
		eventArgs.error = args.error;
		eventArgs.Etag = args.Etag;
		eventArgs.leagueId = mLeagueId;
		
		// Not-modified and error replies return before caching, so only successful bodies
		// overwrite the cache.
		if (eventArgs.NotModified) {
			fixtureCallback.OnGotFixture(eventArgs);
			return;
		}
		if (args.error != null) {
			fixtureCallback.OnGotFixture(eventArgs);
			return;
		}
		
		// Valid response. Cache the result
		Logging.Info("Caching fixtures...");
		// The body is cached before parsing, so data that later fails to parse is still stored and
		// is used on the next cached read.
		extFiles.SetValue(mTeamId+"_fixtures_"+mLeagueId,args.data);
		
		
		// Parse the returned data in a new thread and hand the result
		// to the callback through the handler
		eventArgs.Data = args.data;
		// Parsing runs off the calling thread. eventArgs is shared with that thread and is handed
		// to the callback on the Handler's thread once parsing ends.
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
					try {
						eventArgs.rounds = locator.getParserService().ParseFixture(
								mTeamId, eventArgs.Data);
					} catch (Exception e) {
						e.printStackTrace();
						eventArgs.error = e;
					} 

				handler.post(new Runnable() {

					@Override
					public void run() {
						fixtureCallback.OnGotFixture(eventArgs);
					}
				});
			}
		});
		t.start();
	}


	public void cancel() {
		try {
			Logging.Info("Cancelling task...");
			// Any exception here is logged, not rethrown.
			this.task.cancel(true);
		} catch (Exception ex) {
			Logging.Error("Error cancelling task", ex);
		}
	}
}
