/*
 * Downloads and parses the facts of one match and reports every outcome through an
 * IMatchfactsCallback. getMatchfacts stores the locator and callback, then starts an AsyncHttp
 * whose completion handler parses the body on its own thread. A URL that fails to build is
 * reported synchronously before getMatchfacts returns. An instance holds only one callback, so a
 * second call replaces the target of the first.
 */
package com.pridato.tv2api;

import com.pridato.data.IServiceLocator;
import com.pridato.io.AsyncHttp;
import com.pridato.io.AsyncHttpCompletedArgs;
import com.pridato.io.IAsyncHttpCompleted;
import com.pridato.io.UrlParams;
import com.pridato.util.Logging;

import java.net.MalformedURLException;
import java.net.URL;

public class MatchfactsRetriever implements IAsyncHttpCompleted 
{
	private IServiceLocator locator;
    private IMatchfactsCallback matchfactsCallback;
	    
    public void getMatchfacts(int matchId, IServiceLocator locator, IMatchfactsCallback callback)
    {
        this.locator = locator;
        
        try
        {
            matchfactsCallback = callback;
            UrlParams params;
            
            Logging.Info("Getting matchfacts for " + matchId);
            
            String matchUrl = locator.getLocationService().getMatchDataUrl(""+matchId, false);
            Logging.Info("** Getting matchfacts for " + matchId + "=>" + matchUrl);

            // No ETag is sent, so each request asks for a full response.
            params = new UrlParams(new URL(matchUrl), null);

            AsyncHttp task = new AsyncHttp(this);
            task.execute(params);
        }
        catch(MalformedURLException e)
        {
        	Logging.Trace("error matchfacts for " + matchId + " " + e.getMessage());
            e.printStackTrace();
            MatchFactEventArgs args = new MatchFactEventArgs();
            args.error = e;
            matchfactsCallback.OnMatchFactsRetrieved(args);
        }
    }

	@Override
	public void OnAsyncHttpCompleted(AsyncHttpCompletedArgs args) {
		MatchFactEventArgs eventArgs = new MatchFactEventArgs();
        // The 304 flag is set, but a 304 without an error still goes on to the parser with
        // whatever data arrived.
        eventArgs.NotModified = args.HttpCode == 304;
        eventArgs.error = args.error;
        
        if (args.error != null)
        {
        	Logging.Trace("Got error " + args.error.getMessage());
        	matchfactsCallback.OnMatchFactsRetrieved(eventArgs);
        	return;
        }
        
        eventArgs.Data = args.data;
        eventArgs.Etag = args.Etag;
    
        
            if (args.error == null)
            {
	        	try 
	        	{
	        		Logging.Trace("Parsing matchfacts");
	        		eventArgs.match = locator.getParserService().ParseMatchfacts(args.data);
				} 
	        	catch (Exception e) 
				{
					e.printStackTrace();
					// After a parse failure the callback still gets Data and Etag, with match left
					// null.
					eventArgs.error = e;
				}
            }
        
        matchfactsCallback.OnMatchFactsRetrieved(eventArgs);		
	}
	
	public interface IMatchfactsCallback
	{
	    void OnMatchFactsRetrieved(MatchFactEventArgs args);	    
	}
}
