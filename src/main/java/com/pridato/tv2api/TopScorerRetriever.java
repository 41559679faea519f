/*
 * Fetches and parses a league's top-scorer list, echoing the league id and the raw response back
 * through an ITopScorerCallback. Parsing runs in the HTTP completion handler. A URL that cannot be
 * built is only logged, and no callback follows.
 */
package com.pridato.tv2api;

import com.pridato.data.IServiceLocator;
import com.pridato.data.Player;
import com.pridato.io.AsyncHttp;
import com.pridato.io.AsyncHttpCompletedArgs;
import com.pridato.io.IAsyncHttpCompleted;
import com.pridato.io.UrlParams;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

public class TopScorerRetriever implements IAsyncHttpCompleted {

    private IServiceLocator locator;
    private ITopScorerCallback topScorerCallback;
    private int leagueId;
    
	public void getTopScorers(int leagueId, IServiceLocator locator, ITopScorerCallback callback)
	{
		this.locator = locator;
		
		try {
			topScorerCallback = callback;
			this.leagueId = leagueId;
			UrlParams params;
			
			params = new UrlParams(new URL(locator.getLocationService().getTopScorerUrl(leagueId)), null);
		
			AsyncHttp task = new AsyncHttp(this);
			task.execute(params);
		} catch (MalformedURLException e) 
		{
			e.printStackTrace();
		}
	}

	@Override
	public void OnAsyncHttpCompleted(AsyncHttpCompletedArgs args) {
		Vector<Player>topScorers = null;
		    
		if (args.error == null)
		{
			try {
				topScorers = locator.getParserService().ParseTopScorer(args.data);
			} catch (Exception e) 
			{		
				e.printStackTrace();
				// A parse failure is written into the incoming args, so the copy step below
				// carries it to the caller with topScorers left null.
				args.error = e;
			}
		}
		
		TopScorerEventArgs eventArgs = new TopScorerEventArgs();
		
		eventArgs.Etag = args.Etag;
		eventArgs.Data = args.data;		
		eventArgs.topScorers = topScorers;
		eventArgs.error = args.error;
		// Echoes the id last given to getTopScorers on this instance.
		eventArgs.leagueId = leagueId;
		
		topScorerCallback.OnTopScorerListRetrieved(eventArgs);		
	}
    
	public interface ITopScorerCallback
	{

	    void OnTopScorerListRetrieved(TopScorerEventArgs e);
	    
	}
}
