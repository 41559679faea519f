/*
 * Loads a league table by first replaying a cached copy from external storage and then fetching a
 * fresh one, so the caller's ITableCallback may fire twice for one request. The cache holds the
 * raw response text under the key "<leagueId>_table". It is overwritten only after a fresh
 * response parses. The request starts from the constructor, and the completion handler drops every
 * result once the task has been cancelled.
 */
package com.pridato.tv2api;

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

public class TableRetriever implements IAsyncHttpCompleted {

    private AsyncHttp task;
    private IServiceLocator locator;
    /**
     * Holds -1 until getTable stores the league id, from which the cache key is built.
     */
    private int mLeagueId = -1;// used for cache
    private String strPackage;

    public interface ITableCallback {

        public void OnTableRetrieved(TableEventArgs e);
    }
    ITableCallback tableCallback;

    public TableRetriever(int leagueId, IServiceLocator serviceLocator, ITableCallback callback, String strPackage) {
        getTable(leagueId, serviceLocator, new AsyncHttp(), callback, strPackage);
    }

    public TableRetriever(int leagueId, IServiceLocator serviceLocator, IAsyncHttp asyncHttp, ITableCallback callback, String strPackage) {
        getTable(leagueId, serviceLocator, asyncHttp, callback, strPackage);
    }

    private void getTable(int leagueId, IServiceLocator serviceLocator, IAsyncHttp asyncHttp, ITableCallback callback, String strPackage) {
        locator = serviceLocator;
        tableCallback = callback;
        mLeagueId = leagueId;
        this.strPackage = strPackage;

        //check for cached version before querying server
        ExternalFileSystemStorage fsStorage = new ExternalFileSystemStorage(strPackage);
        task = (AsyncHttp) asyncHttp;
        // For league 8 the key is "8_table".
        String oldValue = fsStorage.GetValue(mLeagueId + "_table");
        TableEventArgs teArg = new TableEventArgs();
        // An empty stored value means there is no cached copy. A cached value that fails to parse
        // is only logged and produces no callback.
        if (oldValue.length() > 0) {
            try {
                Logging.Info("Returning CACHED table");
                teArg.leagueTable = locator.getParserService().ParseTableData(oldValue);
                // Only the cached result carries FromCache and leagueId; the fresh result sets
                // neither.
                teArg.FromCache=true;
                teArg.leagueId = leagueId;
                tableCallback.OnTableRetrieved(teArg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }
        else
        {
        	Logging.Info("No CACHED fixtures for table " + mLeagueId);
        }

        // The network request is sent whether or not the cache hit. A malformed URL is only
        // logged, which leaves any cached callback as the only one.
        try {
            UrlParams params = new UrlParams(new URL(serviceLocator.getLocationService().getLeagueTableUrl(leagueId)), null);

            asyncHttp.SetCallback(this);
            asyncHttp.execute(params);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnAsyncHttpCompleted(AsyncHttpCompletedArgs args) 
    {

    	TableEventArgs teArg = new TableEventArgs();
    	
        ExternalFileSystemStorage fsStorage = new ExternalFileSystemStorage(strPackage);
		

        // Results are delivered when there is no task or the task was not cancelled; a cancelled
        // task's completion is dropped without a callback.
        if ((task==null)||(task.isCancelled()==false) )
        {
        	
	        if (args.error == null) 
	        { 
	        	
	        	try 
	        	{
					teArg.leagueTable = locator.getParserService().ParseTableData(args.data);
					
					// The callback runs before the cache write. If either of them throws, the
					// catch below records the error and the callback fires again with the same
					// args.
					tableCallback.OnTableRetrieved(teArg);
					Logging.Info("Caching table...");
			        fsStorage.SetValue(mLeagueId +"_table", args.data);
					return;
				} 
	        	catch (Exception e) 
				{
	        		teArg.error = e;
				}
	        }
	        
	        // Reached on a transport error or a parse failure, with error set when parsing failed.
	        tableCallback.OnTableRetrieved(teArg);
        }
    }
}
