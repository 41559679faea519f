/*
 * Holds an id together with either an image URL and a cache flag, or an already decoded Bitmap;
 * all fields are public and set only by the constructors.
 */
package com.pridato.fotmob.io;

import android.graphics.Bitmap;
import android.util.Log;

import com.pridato.util.Logging;

import java.net.MalformedURLException;
import java.net.URL;

public class ImgRetrieverInfo {
    public URL url;
    public String id;
    public Bitmap bitmap;
	public boolean useCache;
	
    public ImgRetrieverInfo(String id, String theUrl, boolean useCache) {
    	this.useCache = useCache;
        this.id = id;
        try {
			// A malformed address is logged and url stays null.
			url=new URL(theUrl);
        }
        catch (MalformedURLException e) {
        	if (Logging.Enabled) Log.e("FotMob", "Invalid URL: " + theUrl);
			e.printStackTrace();
		}
    }
    
    /**
     * Same as the constructor above, with useCache left false.
     */
    public ImgRetrieverInfo(String id, String theUrl) {
        this.id = id;
        try {
			url=new URL(theUrl);
        }
        catch (MalformedURLException e) {
        	if (Logging.Enabled) Log.e("FotMob", "Invalid URL: " + theUrl);
			e.printStackTrace();
		}
    }
    
    public ImgRetrieverInfo(String id, Bitmap bitmap) {
        this.id = id;
        this.bitmap = bitmap;
    }
}
