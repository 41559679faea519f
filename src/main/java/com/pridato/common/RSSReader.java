/*
 * Downloads an RSS document, parses it with DOM, and turns each item element into an Article added
 * to a new Feed. For each item it reads the title, the link, a publication date tried against
 * several patterns, the concatenated description text, and an image URL with its size. Internal
 * feeds also get the device id substituted into the link and an optional importance value.
 * Failures while parsing a single date, importance or image size are absorbed for that item. Any
 * other exception stops the loop and returns the Feed with the articles added so far.
 */
package com.pridato.common;

import android.util.Log;

import com.pridato.fotmob.data.CurrentData;

import java.net.URI;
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

public class RSSReader extends DefaultHandler implements ErrorHandler {
	public Vector<Article> articles;

	
	/**
	 * Constructor
	 */
	public RSSReader()
	{
		articles = new Vector<Article>();
	}
	
	public Feed createFeed(URI rssurl, boolean internalFeed)
	{
		Feed feed = new Feed();

		try
		{
			Log.i("FotMob rss", "rss= " + rssurl.toURL());
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities from the remote feed, where the parser allows turning them off
			try
			{
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (ParserConfigurationException unsupported) {}
			DocumentBuilder db = dbf.newDocumentBuilder();
			// The document is read straight from the URL's stream, so the download happens on the
			// calling thread.
			Document doc = db.parse(rssurl.toURL().openStream());

			// getElementsByTagName searches all descendants, so items nested anywhere are
			// included, and each per-field lookup below takes the first match inside the item.
			NodeList items = doc.getElementsByTagName("item");
			for (int x = 0; x < items.getLength(); x++)
			{
				Element el = (Element)items.item(x);
				NodeList title = el.getElementsByTagName("title");
				Element line = (Element)title.item(0);
				String titleStr = getCharacterDataFromElement(line);
	
				NodeList url = el.getElementsByTagName("link");
				Element uline = (Element)url.item(0);
				String urlstr = getCharacterDataFromElement(uline);

				Log.d("FotMob", "URL="+urlstr);

				NodeList pubdates = el.getElementsByTagName("pubDate");
				Element spubdate = (Element)pubdates.item(0);
							
				// getCharacterDataFromElement returns an empty string for a missing element, so a
				// missing pubDate also triggers the dc:date fallback rather than throwing.
				String sDate = getCharacterDataFromElement(spubdate).trim();
								
				boolean atom = false;
				if( sDate.equals("") )
				{
					pubdates = el.getElementsByTagName("dc:date");
					spubdate = (Element)pubdates.item(0);
							
					sDate = getCharacterDataFromElement(spubdate).trim();
					atom = true;
				}
				
				Article art = new Article();
				art.title = titleStr;
				art.internalFeed = internalFeed;
				art.url = urlstr;
				
				// The primary pubDate pattern is RFC 822 style. For dc:date it is an ISO-like
				// pattern whose trailing z parses a time zone.
				String format = "EEE, dd MMM yyyy HH:mm:ss z";
				if (atom==true)
					format = "yyyy-MM-dd'T'HH:mm:ssz";
				SimpleDateFormat df = new SimpleDateFormat(format);
				try
				{
					art.pubDate = df.parse(sDate);
				}
				catch(Exception ex1)				
				{
					if( atom == true )
					{
						df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmz");
					}
					else
						df = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
					
					try
					{
						art.pubDate = df.parse(sDate);
					}
					catch(Exception ex)
					{
						df = new SimpleDateFormat("dd MMM");
						try
						{
							// This last fallback keeps only the day and month. For "Tue, 10 Jun
							// ..." characters 5 to 10 are "10 Jun", which parses with the year
							// left at SimpleDateFormat's default of 1970.
							sDate = sDate.substring(5, 11);
							art.pubDate = df.parse(sDate);
						}
						catch (Exception ex2)
						{
							try
							{
								df = new SimpleDateFormat("dd MMM yyyy");
								sDate = sDate.substring(6, 12);
								art.pubDate = df.parse(sDate);
							}
							catch (Exception ex3)
							{
								try
								{
									art.pubDate = df.parse(sDate);
								}
								catch(Exception ex4)
								{
									// When every pattern fails, pubDate is left unset and the
									// article is still added.
									Log.e("FotMob", "Error parsing RSS date: " + sDate, ex2);
								}
							}
						}
					}
				}
								
				if (art.internalFeed) // Only internal feeds can have personalized URLs and importance.
				{
					// #id has no special meaning in a regular expression, so each literal #id in
					// the link becomes the device id.
					art.url = art.url.replaceAll("#id", CurrentData.getDeviceID());
					
					try
					{
						NodeList nodes = el.getElementsByTagName("importance");
						Element uim = (Element)nodes.item(0);
						// A missing or non-numeric importance throws and is ignored, leaving the
						// Article's own value.
						art.importance = Integer.parseInt(getCharacterDataFromElement(uim));						
					}
					catch (Exception nocategory) {}
				}
				
				Element e = (Element)el.getElementsByTagName("description").item(0);
				// Only direct children are read. Text and CDATA nodes contribute their values,
				// while child elements have a null node value and are skipped in the loop.
				Node c = (e != null) ? e.getFirstChild() : null; //assuming description is just a text node
				String res = "";
				if(c!=null)
				{
					res = c.getNodeValue();
					Node c2 = c.getNextSibling();
					while( c2 != null )
					{
						if( c2.getNodeValue() != null )
							res += c2.getNodeValue();
						c2 = c2.getNextSibling();
					}
				}

				NodeList nl=el.getElementsByTagName("enclosure");
				if( nl != null && nl.getLength() > 0 )
				{
					Element nel = (Element)nl.item(0);
					// The enclosure url is a first choice that the header-image and media:content
					// checks below may overwrite.
					art.imageUrl = nel.getAttribute("url");
					Log.i("FotMob rss", "Getting image URL: "+ art.imageUrl);
				}
				else
				{
					Log.i("FotMob rss", "No image URL! "+nl.getLength());
				}

				// Finding correct media content here - using the correct width.

				// First check article:headerImage
				nl=el.getElementsByTagName("article:headerImage");
				if( nl != null && nl.getLength() > 0 )
				{
					// The header image URL is the element's text. Width and height stay unchanged
					// when an attribute is missing or not a number.
					art.imageUrl = nl.item(0).getFirstChild().getNodeValue();

					try
					{
						art.width = Integer.parseInt(((Element)nl.item(0)).getAttribute("width"));
						art.height = Integer.parseInt(((Element)nl.item(0)).getAttribute("height"));
					}
					catch (Exception e22)
					{
						
					}
				}
				else
				{
					Log.i("FotMob", " no article:headerImage! " + nl.getLength());
				}				

				// Find media:content now. Loop through each media content and find one with correct size
				nl=el.getElementsByTagName("media:content");
				Log.i("FotMob", "media:content! "+ nl.getLength());
				if( nl != null && nl.getLength() > 0 )
				{
					//Find one with correct width
					for( int mediaNo = 0; mediaNo < nl.getLength(); mediaNo++ )
					{						
						// Each media:content overwrites imageUrl in turn until one reports a width
						// of 162 or more; if none does, the last entry's URL is kept. A failed
						// width parse leaves the previous width in place, and the size check then
						// uses that value.
						art.imageUrl = ((Element)nl.item(mediaNo)).getAttribute("url");

						try
						{
							art.width = Integer.parseInt(((Element)nl.item(mediaNo)).getAttribute("width"));
							art.height = Integer.parseInt(((Element)nl.item(mediaNo)).getAttribute("height"));

							Log.i("FotMob", "Image: " + art.width + ":" + art.height);
						}
						catch (Exception e61)
						{
							Log.e("FotMob", "could not parse height or width", e61);
						}
						
						if (art.width >= 162)
						{
							Log.i("FotMob", "media:content found in correct size! " + art.imageUrl);
							break;
						}
					}					
				}
				
				Log.i("FotMob", "Getting image URL: " + art.imageUrl);

				art.description = res;
				feed.articles.add(art);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.e("FotMob rss", e.getMessage(), e);
		}

        return feed;
	}
	
	/**
	 * Concatenates every direct CharacterData child, so text split across several nodes and CDATA
	 * sections joins into one string. DOM comments are CharacterData too and are included. Text
	 * inside nested elements is not, and a null node gives an empty string.
	 */
	public static String getCharacterDataFromElement(Node e) {
		String res = "";
		if( e != null )
		{
			Node child = e.getFirstChild();
			while (child != null)
			{
				if (child instanceof CharacterData)
				{
					CharacterData cd = (CharacterData) child;
					res += cd.getData();
				}
				child = child.getNextSibling();
			}
		}
		else
			return "";
		return res;
	}
}
