/*
 * Parses a video search feed into a Feed of Videoclip objects. The document's
 * openSearch:totalResults becomes feed.total, and each media:group inside each entry yields one
 * clip with its player URL, thumbnail, title, formatted duration, view count and upload date.
 * Groups without a player are skipped with a log entry. Other missing or malformed fields throw,
 * and the outer catch returns the Feed with the clips added up to that point.
 */
package com.pridato.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.pridato.fotmob.data.Videoclip;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.helpers.DefaultHandler;

public class VideoclipReader extends DefaultHandler implements ErrorHandler {
	public Vector<Videoclip> clips;

	
	/**
	 * Constructor
	 */
	public VideoclipReader()
	{
		clips = new Vector<Videoclip>();
	}
	
	/**
	 * Downloads and decodes an image. The result is null when an IOException occurs or when
	 * BitmapFactory cannot decode the data.
	 */
	private Bitmap getImageBitmap(String url)
	{
	    Bitmap bm = null;
	    try
	    {
	        URL aURL = new URL(url);
	        URLConnection conn = aURL.openConnection();
	        conn.connect();
	        InputStream is = conn.getInputStream();
	        BufferedInputStream bis = new BufferedInputStream(is);
	        bm = BitmapFactory.decodeStream(bis);
	        bis.close();
	        is.close();
	    }
	    catch (IOException e)
	    {
	        Log.e("FotMob", "Error getting bitmap", e);
	    }
	    return bm;
	}
	
	public Feed createFeed(URI clipsurl, boolean internalFeed)
	{
		Feed feed = new Feed();

		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities from the remote feed, where the parser allows turning them off
			try
			{
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (ParserConfigurationException unsupported) {}
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(clipsurl.toURL().openStream());

			NodeList totalResults = doc.getElementsByTagName("openSearch:totalResults");
			Element totalResultsElement = (Element)totalResults.item(0);
			// totalResults is read before any entry. If it is missing or not a number, parseInt
			// throws and the feed comes back with no clips.
			feed.total = Integer.parseInt(getCharacterDataFromElement(totalResultsElement).trim());
			
						
			NodeList entries = doc.getElementsByTagName("entry");
			for (int y = 0; y < entries.getLength(); y++)
			{
				Element entry = (Element)entries.item(y);
				
				NodeList items = entry.getElementsByTagName("media:group");
				for (int x = 0; x < items.getLength(); x++)
				{
					Element el = (Element)items.item(x);
					NodeList players = el.getElementsByTagName("media:player");
					Element player = (Element)players.item(0);
					NodeList uploadeds = el.getElementsByTagName("yt:uploaded");
					// Missing date or title elements give empty strings here rather than throwing.
					String formattedPubDate = getCharacterDataFromElement(uploadeds.item(0)).trim();
					NodeList titles = el.getElementsByTagName("media:title");
					String formattedTitle = getCharacterDataFromElement(titles.item(0)).trim();
					
					if (player==null)
					{
						Log.e("Video", "********** ERROR WITH CLIP: " + y);
						continue;
					}
					
					String videourl = player.getAttribute("url");
					
					NodeList thumbnails = el.getElementsByTagName("media:thumbnail");
					Element thumbnailElm = (Element)thumbnails.item(0);
					
					// Unlike the player, a missing thumbnail or duration is not checked: the null
					// element throws and ends parsing of the whole feed.
					String sThumbnailUrl = thumbnailElm.getAttribute("url");
					
					//To get duration
					NodeList duration = el.getElementsByTagName("yt:duration");
					Element durationEl = (Element)duration.item(0);
					int clipDuration = Integer.parseInt(durationEl.getAttribute("seconds"));

					// View counts are on the entry, not on the media group
					NodeList stats = entry.getElementsByTagName("yt:statistics");
					Element statistics = (Element)stats.item(0);
					int totalViews = 0;
					if (statistics != null)
						totalViews = Integer.parseInt(statistics.getAttribute("viewCount"));

					// Splits seconds into m:ss, padding seconds below 10 with a zero: 125 seconds
					// gives 2:05 and 600 gives 10:00.
					int mins = clipDuration / 60;
					int secs = clipDuration-(mins*60);
					Videoclip clip = new Videoclip();
					if( secs < 10 )
						clip.Duration = mins + ":0" + secs;
					else
						clip.Duration = mins + ":" + secs;
					clip.TotalViews = totalViews;
					clip.ThumbnailUrl = sThumbnailUrl;
					clip.Description = formattedTitle;
					clip.Url = videourl;
					
					// The pattern expects a colon before the milliseconds. A timestamp with a dot
					// there does not match, and the fallback then parses only the first ten
					// characters, the yyyy-MM-dd part, so the time of day is lost.
					String format = "yyyy-MM-dd'T'HH:mm:ss:SSS'Z'";
					SimpleDateFormat df = new SimpleDateFormat(format);
					try
					{
						clip.PubDate = df.parse(formattedPubDate);
					}
					catch(Exception ex1)				
					{
						try
						{
							df = new SimpleDateFormat("yyyy-MM-dd");
							clip.PubDate = df.parse(formattedPubDate.substring(0, 10));
						}
						catch (Exception ex)
						{
							Log.e("FotMob", "Error parsing RSS date: " + formattedPubDate.substring(0, 10) + "(orig:" +formattedPubDate+ ")", ex1);						
						}
					}
					feed.videoclips.add(clip);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

        return feed;
	}
	
	/**
	 * Returns data only when the first child is CharacterData. Text split across several nodes is
	 * cut to its first piece, and an element as the first child gives an empty string.
	 */
	public static String getCharacterDataFromElement(Node e) {
		if( e == null )
			return "";
		Node child = e.getFirstChild();
		if (child == null)
			return "";
		else if (child instanceof CharacterData)
		{
			CharacterData cd = (CharacterData) child;
			return cd.getData();
		}
		else 
			return "";
	}
}
