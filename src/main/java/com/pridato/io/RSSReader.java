/*
 * Downloads an RSS document over HTTP, parses it into a DOM tree and maps each item element to an
 * Article that is appended to the returned Feed. The constructor builds the date formatter that
 * createFeed uses for every pubDate. SimpleDateFormat keeps mutable state, so one reader should
 * not parse on two threads at once. createFeed fetches, parses and maps in one pass and catches
 * its own exceptions, so callers get a Feed that may be empty or only partly filled.
 * getCharacterDataFromElement supplies the text of the title, link and date elements.
 */
package com.pridato.io;

import android.util.Log;

import com.pridato.data.Article;
import com.pridato.data.Feed;
import com.pridato.util.Logging;

import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class RSSReader extends DefaultHandler implements ErrorHandler {

	public Vector<Article> articles = new Vector<Article>();
	SimpleDateFormat sdf;

	public RSSReader() {
		/*Coded as [day of week], [day] [month] [year] [hour]:[minute]:[second] [timezone]
		 */
		String dateFormat = "EEE, dd MMM yyyy HH:mm:ss z";
		// Locale.ENGLISH makes the day and month abbreviations parse in English whatever the
		// device locale is.
		sdf = new SimpleDateFormat(dateFormat,
				Locale.ENGLISH);
	}
	
	public Feed createFeed(URI rssurl, boolean internalFeed) {
		Feed feed = new Feed();

		try {
			// This stays empty when the status is not 200 or the body cannot be read. The empty
			// string is still handed to the parser, its failure lands in the outer catch, and the
			// feed is left with no articles.
			String strContent = "";
			if(Logging.Enabled)
				Log.i("FotMob rss", "opening feed rss= " + rssurl.toURL());
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			// Never fetch external entities or DTDs referenced by the feed
			db.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					// Each external reference resolves to an empty input, so the parser reads
					// nothing in its place.
					return new InputSource(new StringReader(""));
				}
			});
			
			// 1. Create HttpParams to set timeout
			HttpParams httpParameters = new BasicHttpParams();
			
			// Set timeout to wait for connection to 8 seconds
			int timeoutConnection = 8000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			
			// Set the timeout for reading from connected socket to 15 seconds
			int timeoutSocket = 15000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			// Setup HTTP client
			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpGet httpget = new HttpGet(rssurl);
			HttpResponse response = null;
			try {
				response = httpclient.execute(httpget);
			} catch (Exception e) {
				e.printStackTrace();
				// A failed request leaves response null and marks the feed incomplete, and the
				// whole parse block below is skipped.
				feed.complete = false;
			}

			if (response != null) {

				if (Logging.Enabled)
					Log.d("TV2", "Reading response");
				HttpEntity entity = response.getEntity();
				// Check that response was a 200 (OK)
				int responseCode = response.getStatusLine().getStatusCode();
				if (Logging.Enabled)
					Log.d("TV2", "New statuscode " + responseCode);
				if (responseCode == 200) {
					try {
						if (Logging.Enabled)
							Log.d("TV2", "Getting response");
						// The bytes are decoded with the platform default charset.
						strContent = new String(EntityUtils.toByteArray(entity));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (Logging.Enabled)
					Log.i("FotMob rss", "parsing rss= " + rssurl.toURL());
				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(strContent));

				Document doc = db.parse(is);
				if (Logging.Enabled)
					Log.i("FotMob rss", "opened feed rss");
				// This matches item elements at any depth, in document order.
				NodeList nodes = doc.getElementsByTagName("item");
				if (Logging.Enabled)
					Log.i("FotMob rss", nodes.getLength() + " items");

				// iterate the items
				for (int i = 0; i < nodes.getLength(); i++) {
					Element element = (Element) nodes.item(i);

					NodeList title = element.getElementsByTagName("title");
					String itemTitle = RSSReader.getCharacterDataFromElement(title.item(0));
					String url = RSSReader.getCharacterDataFromElement(element.getElementsByTagName("link").item(0));
					if (Logging.Enabled)
						Log.d("FotMob", "URL=" + url);
					String pubDate = RSSReader.getCharacterDataFromElement(element.getElementsByTagName("pubDate").item(0)).trim();
					// A missing or blank pubDate falls back to dc:date, matched by its literal
					// prefixed name.
					if (pubDate.equals("")) {
						pubDate = RSSReader.getCharacterDataFromElement(element.getElementsByTagName("dc:date").item(0)).trim();
					}
					// Create a new article object
					Article art = new Article();
					art.title = itemTitle.trim();
					art.internalFeed = internalFeed;
					art.url = url;
					if (art.url.contains("showContent.do?progId=") || art.url.contains("PROGID=")) {
						// it is probably a video
						art.isVideo = true;
						String progword = "progid=";
						// The search runs on the lower-cased URL so both spellings are found, and
						// lower-casing keeps the length, so the index fits the original. Example:
						// "showContent.do?progId=123&x=1" gives a start just past "progid=", then
						// the substring "123&x=1", which is cut at & to "123" and then replaces
						// the url.
						int startProgid = art.url.toLowerCase().indexOf(progword) + progword.length();
						String progId = art.url.substring(startProgid);
						if (progId.indexOf("&") != -1) {
							progId = progId.substring(0, progId.indexOf("&"));
						}
						art.articleId = progId;
						if (Logging.Enabled)
							Log.d("TV2", "Setting articleID to " + progId);
						art.url = progId;
					} else {
						if (art.url.contains("msn.tv2sporten.no")) {
							art.url = art.url.replace("msn.tv2sporten.no", "mobil.tv2.no/sporten");
							art.url += "?wf=androidApp";
						} else {
							// Adds wf=androidApp with ? or & depending on whether a query already
							// exists: "a/b" becomes "a/b?wf=androidApp" and "a/b?x=1" becomes
							// "a/b?x=1&wf=androidApp".
							if (art.url.contains("?"))
								art.url += "&wf=androidApp";
							else
								art.url += "?wf=androidApp";
						}
					}
					try {
						art.pubDate = sdf.parse(pubDate);
					} catch (Exception ex) {
						// The fallback reads only day and month, so the year defaults to 1970. If
						// both patterns fail, pubDate keeps the Article's default.
						try {
							art.pubDate = new SimpleDateFormat("dd MMM", Locale.ENGLISH).parse(pubDate);
						} catch (Exception ex3) {
						}
					}
					
					Node descNode = element.getElementsByTagName("description").item(0);
					Node textNode = descNode == null ? null : descNode.getFirstChild();
					String res = "";
					// Joins the node values of the description's direct children, such as text and
					// CDATA sections. Element children have a null value and add nothing.
					if(textNode!=null){
						res = textNode.getNodeValue();
						Node nextSib = textNode.getNextSibling();
						while ( nextSib != null ){
							if(nextSib.getNodeValue()!=null){
								res = res + nextSib.getNodeValue();
							}
							nextSib = nextSib.getNextSibling();
						}
					}
					// Get the image if any
					NodeList nl = element.getElementsByTagName("enclosure");
					if(nl.getLength()>0){
						art.imageUrl = ((Element) nl.item(0)).getAttribute("url");
					}
					nl = element.getElementsByTagName("article:headerImage");
					
					if(nl.getLength()>0){
						art.imageUrl = nl.item(0).getFirstChild().getNodeValue();
						try{
							art.width = Integer.parseInt(((Element) nl.item(0)).getAttribute("width"));
							art.height = Integer.parseInt(((Element) nl.item(0)).getAttribute("height"));
						} catch (Exception ex2) {
							
						}
						
					}
					nl = element.getElementsByTagName("media:content");
					if(nl.getLength()>0) {
						// Takes the first media:content whose width is at least 162, or else the
						// last one's url. If a width does not parse, art.width keeps its earlier
						// value and the check uses that.
						for(int j=0; j<nl.getLength(); j++) {
							art.imageUrl = ((Element) nl.item(j)).getAttribute("url");
							try{
								art.width = Integer.parseInt(((Element) nl.item(j)).getAttribute("width"));
								art.height = Integer.parseInt(((Element) nl.item(j)).getAttribute("height"));
							} catch (Exception ex2) {
								if(Logging.Enabled)
									Log.e("FotMob", "could not parse height or width",ex2);
							}
							if(art.width>=162) {
								if(Logging.Enabled)
									Log.i("FotMob", "media:content found in correct size! " + art.imageUrl);
								break;
							}
						}
						
					} 
					art.description = res.trim();
					feed.articles.add(art);
				}

			}
		} catch (Exception ex2) {
			// Any exception stops the remaining items, and articles already added stay in the
			// feed.
			ex2.printStackTrace();
			if(Logging.Enabled)
				Log.e("FotMob rss", ex2.getMessage(), ex2);
		}

		return feed;
	}

	/**
	 * Concatenates the data of the node's direct CharacterData children without descending into
	 * nested elements, and a null node gives "". Example: a title holding the text "A" followed by
	 * the CDATA "&B" gives "A&B".
	 */
	public static String getCharacterDataFromElement(Node e) {
	
		String res = "";
		if (e != null) {
 			Node child = e.getFirstChild();
			while (child != null) { 
				if (child instanceof CharacterData) {
					CharacterData cd = (CharacterData) child;
					res += cd.getData();
				}
				child = child.getNextSibling();
	  		}
		} else {
			return "";
		}
	  	return res;
	}
}
