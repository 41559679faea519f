/*
 * Turns every category string into a URL, requests only the first one without an ETag, and parses
 * the reply into categories for the callback. Failures while building URLs or starting the request
 * reach the callback at once with error set. This includes an empty array, where elementAt(0)
 * throws.
 */
package com.pridato.tv2api;

import com.pridato.data.IServiceLocator;
import com.pridato.io.AsyncHttp;
import com.pridato.io.AsyncHttpCompletedArgs;
import com.pridato.io.IAsyncHttpCompleted;
import com.pridato.io.UrlParams;
import com.pridato.util.Logging;

import java.net.URL;
import java.util.Vector;

public class CategoryNewsRetriever implements IAsyncHttpCompleted {
	private ICategoryNewsCallback callback;
	private IServiceLocator locator;
	AsyncHttp async;
	
	public CategoryNewsRetriever(ICategoryNewsCallback cb, String[] categories, IServiceLocator l) {
		this.locator = l;
		this.callback = cb;
		try {
			Vector<URL> urls = new Vector<URL>();
			for(int i=0; i < categories.length;i++) {
				urls.add(new URL(categories[i]));
			}
			UrlParams urlp = new UrlParams(urls.elementAt(0), null);
			async = new AsyncHttp(this);
			async.execute(new UrlParams[]{urlp});
			
		} catch (Exception e) {
			e.printStackTrace();
			CategoryNewsEventArgs ea = new CategoryNewsEventArgs();
			ea.error = e;
			callback.OnGotCategories(ea);
		}
	}
	
	public void Cancel() {
		async.cancel(true);
	}
	
	@Override
	public void OnAsyncHttpCompleted(AsyncHttpCompletedArgs args) {
		
		// There is no 304 or error shortcut here: parsing always runs, and a parse exception
		// replaces any transport error.
		CategoryNewsEventArgs ea = new CategoryNewsEventArgs();
		ea.error = args.error;
		ea.Etag = args.Etag;
		ea.Data = args.data;
		
		try {
			Logging.Info("parsing categories");
			ea.categories = locator.getParserService().ParseCategories(args.data);
			Logging.Info("parsed categories");
		}catch (Exception e) {
			Logging.Error("Error getting data ", e);
			e.printStackTrace();
			ea.error = e;
		}
		callback.OnGotCategories(ea);
		
	}

}
