/*
 * Downloads a list of image URLs on its own thread into the shared CurrentData.RetrievedImages
 * map, then posts a Message to the caller's Handler whose bundle has type "Images", plus an
 * "error" entry if anything threw. getImageBitmap does the work for one URL with Apache HttpClient
 * and can keep a PNG copy in external storage under a file name built by getKey. run needs the
 * handler and list from the three-argument constructor, while the one-argument constructor only
 * prepares storage for direct getImageBitmap calls. The IDataDownload callbacks forward retriever
 * results to the same handler under the "rssList" key.
 */
package com.pridato.fotmob.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pridato.fotmob.data.CurrentData;
import com.pridato.io.ExternalFileSystemStorage;
import com.pridato.util.Logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageRetriever extends Thread implements IDataDownload {
	Vector<String>			imageList;
	
	private Handler m_handler = null;

	public static int width  = 0;
	public static int height = 0;
		
	/**
	 * Starts rooted at the package name; both constructors replace it with storage rooted at
	 * storageRoot.
	 */
	ExternalFileSystemStorage storage = new ExternalFileSystemStorage(this.getClass().getPackage().getName());

	public ImageRetriever(Handler h, Vector<String> images, String storageRoot){
		
		m_handler = h;
		
		this.imageList = images;
		
		storage = new ExternalFileSystemStorage(storageRoot);		
	}
	
	public ImageRetriever(String storageRoot){		
		storage = new ExternalFileSystemStorage(storageRoot);		
	}

    public void run() {

		try {

			Hashtable<String, Bitmap> imageData = new Hashtable<String, Bitmap>();

			for (String img : imageList) {
				// URLs already in the map are skipped, and a null bitmap is never stored, so an
				// image that failed to download is tried again on the next run.
				if (CurrentData.RetrievedImages.get(img) == null){
					Bitmap bmp = getImageBitmap(img, false);

					if (Logging.Enabled) Log.i("FotMob", "Downloaded " + img + "=" + bmp);

					if (bmp != null){
						CurrentData.RetrievedImages.put(img, bmp);
					}
				}
			}
			
			// return result
			Message msg = new Message();

			// Create and pass on data bundle
			Bundle b = new Bundle();
			b.putString("type", "Images");
			msg.setData(b);
			
			m_handler.sendMessage(msg);

		} catch (Exception e) {
			// Error downloading images
			if (Logging.Enabled) 
				Log.i("FotMob", "Error downloading", e);

			// Besides reporting the error, the failure path also clears
			// CurrentData.currentTeamRssFeed.
			CurrentData.currentTeamRssFeed = null;

			// Send error response
			Message msg = new Message();

			// Create and pass on data bundle
			Bundle b = new Bundle();
			b.putString("type", "Images");
			b.putString("error", e.getMessage());
			msg.setData(b);

			// Return
			m_handler.sendMessage(msg);			
		}
    }
    
	   /**
	    * Returns the decoded bitmap or null; with useCache a non-empty stored value for the key
	    * counts as a hit, and the bitmap is decoded from that key's file path with no network
	    * call.
	    */
	   public Bitmap getImageBitmap(String url, boolean useCache) 
	   {
	    if (Logging.Enabled) Log.d(Logging.TAG, "Downloading image from " + url);

	    Bitmap bm = null;
	    InputStream is = null;

	    try 
	    {	    	
	    	if (useCache){
	    		Logging.Info("Looking for image:" + getKey(url));

		    	String cachedImage = storage.GetValue(getKey(url));
	    	
		    	if (cachedImage.length() > 0){
	    			Logging.Info("Found cached image!");
	
		    		bm = BitmapFactory.decodeFile(storage.getFilePath(getKey(url)));
	
		    		return bm;
		    	}
	    	}
	    	
	        HttpGet httpRequest = new HttpGet(url);
	        HttpClient httpClient = new DefaultHttpClient();
	        HttpEntity entity = httpClient.execute(httpRequest).getEntity();
	        
	        // BufferedHttpEntity reads the whole response body into memory before BitmapFactory
	        // decodes it.
	        bm = BitmapFactory.decodeStream(new BufferedHttpEntity(entity).getContent());
	        
	        if (useCache){
				Logging.Info("Storing in cache...");

	    		File f = new File (storage.getFilePath(getKey(url)));
	    		
	    		f.createNewFile();

	    		FileOutputStream o = new FileOutputStream(f);
	    		
	    		// PNG is lossless, so the quality value 100 is ignored; the file is written under
	    		// the same key the lookup uses.
	    		bm.compress(Bitmap.CompressFormat.PNG, 100, o);
	    		o.flush();
	    		o.close();
	    	}
	        
	        if (Logging.Enabled) Log.d("FotMob", "Downloaded image, result=" + bm);

	    } catch (Exception e) {
	        // Every exception lands here and bm is returned as it stood, so a download that
	        // succeeded but then failed to cache still returns its bitmap.
	        if (Logging.Enabled) Log.e("FotMob", "Error getting bitmap", e);
	    } finally {
	        if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	    }

		Logging.Info("Returning image: " + bm);

	    return bm;
	   }   
	
	private String getKey(String url) {
		return url.replaceAll("/", "").replaceAll(":", "_").replaceAll("&", "_").replaceAll("\\?", "_");
	}
	
	public void DataRetrieved(DataRetriever dr) {
		if (Logging.Enabled) Log.i("INFO", "Got data in dataretreiver: " + dr.getData());
		try {
			Message msg = new Message();

			// Create and pass on data bundle
			Bundle b = new Bundle();
			b.putString("rssList", dr.getData());
			msg.setData(b);
			
			m_handler.sendMessage(msg);
		} catch (Exception e) {
			if (Logging.Enabled) Log.e(this.getClass().getName(), "Error posting message", e);
		}
			
	}
	
	public void OnConnected() {
		
	}
	
	public void OnConnecting() {
		
	}

	public void OnError(String ErrorMsg) {
		try {
			Message msg = new Message();

			// Create and pass on data bundle
			Bundle b = new Bundle();
			b.putString("rssList", "");
			b.putString("error", ErrorMsg);
			msg.setData(b);
			
			m_handler.sendMessage(msg);
		} catch (Exception e) {
			if (Logging.Enabled) Log.e(this.getClass().getName(), "Error posting message", e);
		}
	}
	
}
