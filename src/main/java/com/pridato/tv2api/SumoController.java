/*
 * Asks the video service for a playable clip URL for an article and turns the reply into a
 * SumoReturn. The request carries session cookies, the device's user agent and a Wifi flag. The
 * Activity overload only reads the user agent from a WebView and the Wifi state from the active
 * network, then delegates to the string overload, which runs the blocking HTTP request on the
 * calling thread. On a 200 reply it collects the text of each url element inside item elements and
 * picks one by its position in the list. Other status codes and exceptions map to fixed AuthValue
 * results.
 */
package com.pridato.tv2api;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.webkit.WebView;

import com.pridato.data.SumoReturn;
import com.pridato.tv2parser.DataLocation;
import com.pridato.util.Logging;

import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.util.Date;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SumoController
{
	public SumoReturn getVideoUrl(Activity ctx, String articleId, String cookie, String rememberMeCookie, String videoTemplateUrl, Date cookieExpires)
	{
		// The WebView is built only to read the platform's default user agent string.
		WebView wv = new WebView(ctx);
    	String UA = wv.getSettings().getUserAgentString();
    	
    	ConnectivityManager mng = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mng.getActiveNetworkInfo();
		
		// no active network is treated as no Wifi
		boolean wifiEnabled = (info != null && info.getType() == ConnectivityManager.TYPE_WIFI);
		
		return getVideoUrl(UA,wifiEnabled,articleId,cookie,rememberMeCookie,videoTemplateUrl,cookieExpires);
	}
	
	/**
	 * Returns a new SumoReturn on each call. Url is set only when a 200 reply yields at least one
	 * URL, and statusCode only when a response arrives.
	 */
	public SumoReturn getVideoUrl(String UA, boolean wifiEnabled, String articleId, String cookie, String rememberMeCookie, String videoTemplateUrl, Date cookieExpires)
    {
    	String urlStr;
    	SumoReturn ret = new SumoReturn();    	
    	
    	urlStr = DataLocation.getVideoClipUrl(videoTemplateUrl, articleId);
    	
    	if (Logging.Enabled) Log.d("TV2","Clip = " + urlStr);
    	
    	DefaultHttpClient httpclient = new DefaultHttpClient();
    	
    	HttpGet httpget = new HttpGet(urlStr);
    	if (Logging.Enabled) Log.d("TV2", "Sending login request with UA =" + UA);
    	
    	
    	// The store is cleared so that only the two cookies added below are present.
    	httpclient.getCookieStore().clear();
    	
    	URI uri = URI.create(urlStr);
    	// Scoped to the host of the clip URL, so the client sends it with this request.
    	BasicClientCookie userCookie = new BasicClientCookie("JSESSIONID", cookie);
    	userCookie.setDomain(uri.getHost());
    	// set null expiryDate for open cookie
        userCookie.setPath("/");
        if (Logging.Enabled) Log.d("TV2", "Adding userCookie with all props cookie "+userCookie.getName());
    	
    	httpclient.getCookieStore().addCookie(userCookie);
    		
    	userCookie = new BasicClientCookie("rememberMe", rememberMeCookie);
    	userCookie.setDomain(uri.getHost());
        // rememberMe carries the caller's expiry date, unlike the session cookie above.
        userCookie.setExpiryDate(cookieExpires);
        userCookie.setPath("/");	    	
    	
    	if (Logging.Enabled) Log.d("TV2", "Adding userCookie with all props cookie "+userCookie.getName());	        
    	
    	httpclient.getCookieStore().addCookie(userCookie);
    	
    	
    	HttpResponse response;
        try {
        	httpget.addHeader("User-Agent", UA);
        	
        	
        	if (wifiEnabled)
        		httpget.addHeader("wifi","1"); // tell sumo that we have Wifi and want the highest bitrate
        	else
        		httpget.addHeader("wifi","0"); // tell sumo that we have no Wifi and want the lowest bitrate
        	
        	
        	// getHeaders returns the header added just above, so index 0 always exists.
        	if (Logging.Enabled) Log.d(Logging.TAG, "WIFI=" + httpget.getHeaders("wifi")[0].getValue());
            response = httpclient.execute(httpget);	            
        } catch (ClientProtocolException e1) {
            // Protocol and I/O failures both map to Timeout; response stays null, so all
            // status-code handling below is skipped.
            e1.printStackTrace();
            response = null;
            ret.Status = SumoReturn.AuthValue.Timeout;
        } catch (IOException e1) {
            e1.printStackTrace();
            response = null;
            ret.Status = SumoReturn.AuthValue.Timeout;
        } catch(Exception e) {
        	// Any other exception maps to ErrorOccured.
        	e.printStackTrace();
            response = null;
            ret.Status = SumoReturn.AuthValue.ErrorOccured;
        }
        if (response != null)
        {			        
        	
	    	HttpEntity entity = response.getEntity();
	    	
	    	int responseCode = response.getStatusLine().getStatusCode();
	    	// Stored as text, for example "200".
	    	ret.statusCode = ""+responseCode;
	    	if (Logging.Enabled) Log.d("TV2", "New statuscode " + responseCode);
	    	
	    	Vector<String> urls = new Vector<String>();
	    	
	    	if(responseCode==200) 
	    	{
	    	    // Stays empty if reading the body fails, so the text checks below find nothing and
	    	    // the status becomes NotFound, or OK for the special article id.
	    	    String strContent ="";
	    		try
	    		{
	    			// Decoded with the platform default charset, since no charset is given.
	    			strContent = new String(EntityUtils.toByteArray(entity));
	    			
	    			DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
	    			// don't resolve external entities where the parser supports switching them off
	    			try {
	    				domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    				domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    			} catch (ParserConfigurationException e) {
	    				e.printStackTrace();
	    			}
	    			domFactory.setExpandEntityReferences(false);
	    	        DocumentBuilder builder = domFactory.newDocumentBuilder();
	    	        Document doc;	    	        
	    	        InputSource is;
	    	        
	    	        is = new InputSource();
	    	        is.setCharacterStream(new StringReader(strContent));

	    	        doc = builder.parse(is);
	    	        
	    	        // Each url element below an item, at any depth, is collected in document
	    	        // order, and that order drives the choice of URL below.
	    	        NodeList nodes = doc.getElementsByTagName("item");
	    	        
	    	        
	    	        for (int i = 0; i<nodes.getLength(); i++)
	    	        {			    	        		    	         
	    	            Element element = (Element)nodes.item(i);
	    	        
	    	            NodeList urlList = element.getElementsByTagName("url");
	    	            for (int j=0;j<urlList.getLength(); j++){
		    	            Element rateElement = (Element)urlList.item(j);

		    	            // An element whose first child is not character data gives "?", which
		    	            // passes the non-empty check and is kept.
		    	            String url = getCharacterDataFromElement(rateElement);
		    	            
		    	            if ((url != null)&&(url.length()>0))
		    	            	urls.add(url);
	    	            }
	    	            
	    	        } 
	    		}
	    		catch (Exception e)
	    		{
	    			// A parse failure keeps any URLs gathered so far.
	    			e.printStackTrace();
	    		}
	    		// Success is decided by the parsed list, as a "<url" elsewhere in the text leaves it empty.
	    		int videoIndex = strContent.indexOf("<url");
	    		if(!urls.isEmpty()) 
	    		{
	    						    			
	    			
	    			// With three URLs, Wifi picks index 2 (the last) and no Wifi picks index 1.
	    			// With one URL, no Wifi computes -1, which is clamped to 0.
	    			if (wifiEnabled)
	    			{
	    				ret.Url = urls.lastElement();
	    				if (Logging.Enabled) Log.d(Logging.TAG,"WIFI enabled. Chosen URL= " + ret.Url);
	    			}
	    			else
	    			{
	    				if (Logging.Enabled) Log.d(Logging.TAG, "Urls size= " + urls.size());		    				
	    				int index = urls.size()-2;
	    				if (Logging.Enabled) Log.d(Logging.TAG, "Urls index= " + index);
	    				
	    				if (index < 0)
	    					index = 0;
	    				
	    				ret.Url = urls.elementAt(index);
	    				if (Logging.Enabled) Log.d(Logging.TAG,"WIFI NOT enabled, chosen URL= " + ret.Url);
	    			}
	    			
	    			if (Logging.Enabled) Log.d("TV2", "INDEX of=" + strContent.indexOf("<playbackStatus>NOT_STARTED</playbackStatus>"));
	    			ret.Status = SumoReturn.AuthValue.OK;
	    			// A not-started marker anywhere in the raw text overrides OK even when URLs
	    			// were found; Url stays set.
	    			if(strContent.indexOf("<playbackStatus>NOT_STARTED</playbackStatus>")!=-1)
	    			{		    				
	    				ret.Status = SumoReturn.AuthValue.StreamNotStarted;
	    			}
	    		
	    		}
	    		else 
	    		if (articleId.equals("379966"))
	    		{
	    			// For this single article id an empty list still counts as OK, with Url left
	    			// unset.
	    			ret.Status = SumoReturn.AuthValue.OK;
	    		}
	    		else
	    		{
	    			// With no URLs, the same marker tells a stream that has not begun apart from a
	    			// missing clip.
	    			if(strContent.indexOf("<playbackStatus>NOT_STARTED</playbackStatus>")!=-1) 
	    			{
	    				ret.Status = SumoReturn.AuthValue.StreamNotStarted;
	    			} 			
	    			else
	    			{
	    				ret.Status = SumoReturn.AuthValue.NotFound;
	    			}		    			
	    		}
	    		if (Logging.Enabled) Log.d("TV2", "RESP: "+strContent);		    		
	    	}
	    	else if(responseCode==404)
	    	{
	    		ret.Status = SumoReturn.AuthValue.NotFound;
	    	}
	    	else if(responseCode==401) 
	    	{
	    		ret.Status = SumoReturn.AuthValue.NotAuthorized;
	    	} 
	    	else 
	    	{
	    		// Any other code gives ErrorOccured; the numeric code is still kept in statusCode.
	    		ret.Status = SumoReturn.AuthValue.ErrorOccured;
	    	}
	    	if (entity != null) 
	    	{
                try {
                    // Releases the body stream before the connection manager is shut down.
                    entity.consumeContent();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

    	  	// Each call creates its own client, so shutting it down here affects no other request.
    	  	httpclient.getConnectionManager().shutdown();        
        }
    	return ret;
    }
	
	/**
	 * Returns the data of the element's first child if it is text, CDATA or a comment, and "?"
	 * otherwise. Text split across several child nodes returns only the first piece.
	 */
	public static String getCharacterDataFromElement(Element e) {
	    Node child = e.getFirstChild();
	    if (child instanceof CharacterData) {
	       CharacterData cd = (CharacterData) child;
	       return cd.getData();
	    }
	    return "?";
	}
}
