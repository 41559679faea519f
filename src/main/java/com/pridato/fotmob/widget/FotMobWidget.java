/*
 * A home-screen widget that shows one article at a time from a feed. onUpdate stores the widget
 * ids, starts UpdateService and sets a repeating alarm. Every ten minutes that alarm reaches
 * AlarmReceiver, which starts the service again. Each service run loads the articles, from the
 * server at most once per ten minutes and otherwise from the ScoreDB record "widgetarticle". It
 * then builds views for the article at the static articleIndex and wires click handlers that open
 * the article or send next/prev back to the service. The static fields carry state between
 * provider and service calls within one process.
 */
package com.pridato.fotmob.widget;

import android.app.IntentService;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Picture;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.RemoteViews;

import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.tv2api.R;
import com.pridato.util.Logging;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FotMobWidget extends AppWidgetProvider implements WebView.PictureListener {
	private Intent alarm_intent = null;
	public Vector<RssArticle> rss = new Vector<RssArticle>();
	private PendingIntent alarm_sender = null;
	private Context ctx;
	/**
	 * This is the reference time for the ten-minute freshness check in getRssArticles. Both
	 * getRssArticles and buildUpdate reset it to the current time.
	 */
	public static Date lastFetchedRSS =  new Date(1970,1,1);
	/**
	 * ETag of the last server response. A repeated ETag makes getRssArticles reuse the stored
	 * record.
	 */
	private static String lastEtag = "";
	/**
	 * Set by onUpdate and by the service from the AppWidgetManager. While it is null,
	 * initializeWidget does nothing.
	 */
	public static int[] appWidgetId;
	
	/**
	 * Zero-based position of the displayed article. It is changed by the next/prev navigation and
	 * wrapped to 0 by buildUpdate once it reaches the list size.
	 */
	public static int articleIndex = 0;
	
	/**
	 * Feed address, read from the widget_url string resource both in onUpdate and at the start of
	 * each service run.
	 */
	private static String rssurl ="";
	
	 @Override
	 public void onReceive(Context context, Intent intent) {
	     final String action = intent.getAction();
	    Log.d("FotMob widget", action);
	     // Passing the broadcast to AppWidgetProvider is what dispatches update broadcasts to
	     // onUpdate.
	     super.onReceive(context, intent);
	     
	    
	     
	 }
	
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,	int []appWidgetIds) {		
		// to prevent any ANR timeouts, we perform the update in a service
		Log.d("FotMob widget", "OnUpdate");
		
		// Clear cache images
		Log.d("FotMob widget", "Clear image cache");
		// Clearing the shared cache makes getImageBitmap download images again after each update.
		if (CurrentData.RetrievedWidgetImages != null) {
			CurrentData.RetrievedWidgetImages.clear();
		}
		
		rssurl = context.getString(R.string.widget_url);
	
		appWidgetId = appWidgetIds;
		ctx = context;
		// The fetch and the view building run in the service rather than here, off this broadcast
		// call.
		context.startService(new Intent(context, UpdateService.class));
		// AlarmReceiver asks for a refresh as often as UpdateService fetches (every 10 minutes)
		alarm_intent = new Intent(context, AlarmReceiver.class).setAction(AlarmReceiver.ALARM_ACTION);
		// Request code 0 and flags 0 give a later onUpdate a PendingIntent equal to this one, so
		// setRepeating replaces the existing alarm instead of adding a second one.
		alarm_sender = PendingIntent.getBroadcast(context, 0, alarm_intent, 0);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 10 * 60 * 1000, 10 * 60 * 1000, alarm_sender);
		Log.d("FotMob widget", "Started alarm");

		
	}

	/**
	 * Pushes the same views to each widget id after attaching click handlers: the article views
	 * open the current article's url, and btnNext and btnPrev start UpdateService with a
	 * navigation extra. When rss is not empty, articleIndex must lie inside it; buildUpdate clamps
	 * it before the service calls this.
	 */
	private static void initializeWidget(Context context, AppWidgetManager appMgr, int []appWidgetIds, boolean reset, Vector<RssArticle> rss, RemoteViews views) {
		
		// Get all ids
        if (appWidgetIds != null)
        {
        	int N = appWidgetIds.length;

                Log.d("FotMob widget", "Count:" + N);
                // Perform this loop procedure for each App Widget that belongs to this provider
                for (int i = 0; i < N; ++i) {
                   int appWidgetId = appWidgetIds[i];

                   // Create an Intent that opens the current article
                   Intent intent = new Intent(Intent.ACTION_VIEW);

                   // With no articles, the view intent carries no data.
                   if(rss.size() > 0)
                   {   
                	 if(rss.elementAt(articleIndex).url != null)
                	 {
                	  intent.setData(Uri.parse(rss.elementAt(articleIndex).url));
                	 } else {
                		 Logging.Error("URL is null: " + articleIndex);
                	 }
                   }
                   
                   PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                           intent, 0);

                   // Attach an on-click listener to the article views of the update
                     views.setOnClickPendingIntent(R.id.rssDesc, pendingIntent);
                     views.setOnClickPendingIntent(R.id.rssTitle, pendingIntent);
                     views.setOnClickPendingIntent(R.id.rssImg, pendingIntent);
                     
                     // Register btnNext onClick handler
                     Intent serviceIntent = new Intent(context, UpdateService.class);
                     serviceIntent.putExtra("navigation", "next");
                     
                     // The next and prev PendingIntents differ only by request code 0 versus 1.
                     // Extras are not part of Intent matching, so equal request codes would make
                     // both buttons share one PendingIntent.
                     pendingIntent = PendingIntent.getService(context, 0, serviceIntent, 0);
                     views.setOnClickPendingIntent(R.id.btnNext, pendingIntent);

                     Log.d("FotMob widget", "Set on click listener for:" + N);

                     // Register btnPrev onClick handler
                     serviceIntent.putExtra("navigation", "prev");
                     // Changing the extra after the next PendingIntent was made does not alter it,
                     // because the system keeps its own copy of the intent.
                     pendingIntent = PendingIntent.getService(context, 1, serviceIntent, 0);
                     views.setOnClickPendingIntent(R.id.btnPrev, pendingIntent);
                     
                     
                     // Push update for this widget to the home screen
                   appMgr.updateAppWidget(appWidgetId, views);
                }
        }
	}

	public static class UpdateService extends IntentService
	{	
		/**
		 * The system creates the service through the no-argument constructor below.
		 */
		public UpdateService(String name) {
			super(name);
		}

		public UpdateService() {
			super("FotMob Widget Service");
		}

		@Override
		public IBinder onBind(Intent intent) {
			// The service is only started, never bound.
			return null;
		}

		
		/**
		 * IntentService runs this on a worker thread, so the network calls in getRssArticles stay
		 * off the main thread.
		 */
		@Override
		protected void onHandleIntent(Intent intent) {
			
			rssurl = getApplicationContext().getString(R.string.widget_url);
			// Ids are read from AppWidgetManager on every run, so alarm and button starts work
			// even in a process where onUpdate never ran.
			appWidgetId = AppWidgetManager.getInstance(this).getAppWidgetIds(new ComponentName(this, FotMobWidget.class));
		
			// Articles load before navigation is applied, so prev from index 0 wraps to the last
			// article of the freshly loaded list.
			Vector<RssArticle> rss = getRssArticles();
			
			
		
			Log.d("FotMob widget", "Started service");
				   
			try {
			
				if (intent.hasExtra("navigation"))
				{
					String navigation = (String)intent.getExtras().get("navigation");
					
					if(navigation != null)
					{
						if (navigation.equals("next"))
						{
							// next is not bounded here; buildUpdate turns an index at or past the
							// list size back to 0.
							articleIndex++;
						}
						else if (navigation.equals("prev"))
						{
							articleIndex--;
							// An empty list gives index 0.
							if (articleIndex<0) articleIndex = Math.max(rss.size()-1, 0);
						}
						
							
					RemoteViews updateViews = buildUpdate(this,  rss);
					

					   ComponentName thisWidget = new ComponentName(this, FotMobWidget.class); 
					 
					  
					  
					   AppWidgetManager manager = AppWidgetManager.getInstance(this);
					   manager.updateAppWidget(thisWidget, updateViews);
					     
					   FotMobWidget.initializeWidget(this, manager, appWidgetId, true, rss, updateViews);

					

					// Returning inside the try still runs the finally block.
					stopSelf();
					return;
					
					}
				}
				
				
				RemoteViews updateViews = buildUpdate(this, rss);

				Log.d("FotMob widget", "Started service");
					 
					   ComponentName thisWidget = new ComponentName(this, FotMobWidget.class); 
					 
					   AppWidgetManager manager = AppWidgetManager.getInstance(this);
					   manager.updateAppWidget(thisWidget, updateViews);
					     
					   // The views are pushed twice: once to the provider as a whole, then per id
					   // with click handlers attached.
					   FotMobWidget.initializeWidget(this, manager, appWidgetId, true, rss, updateViews);

					
			}
			
			catch (Exception ex)
			{

				Log.e("FotMob Widget", "Error", ex);
				ex.printStackTrace();
			} finally {
				
				stopSelf();
				
			}
			
			
	}
		
		/**
		 * Build the widget views for the current article.
		 */
		public RemoteViews buildUpdate(Context context, Vector<RssArticle> rss) {
			

			RemoteViews updateViews =new RemoteViews(context.getPackageName(),R.layout.widget);
			
			Log.e("FotMob","Article count: "+rss.size());
			Log.e("FotMob","Article index: "+articleIndex);
			
			// Build and update the current widget instance.
			if (rss.size() > 0) {

				// For example, index 5 with 5 articles wraps to 0 and shows the first article.
				if(articleIndex >= rss.size())
					articleIndex = 0;
				

				updateViews.setTextViewText(R.id.rssTitle,
						rss.elementAt(articleIndex).title);
				updateViews.setTextViewText(R.id.rssDesc,
						rss.elementAt(articleIndex).content);
				
				// The count uses the article's stored one-based index. For example, the third
				// parsed article of 20 shows "(3/20)".
				updateViews.setTextViewText(R.id.rssBottomText, rss.elementAt(articleIndex).published.toLocaleString() + " - FotMob (" + rss.elementAt(articleIndex).index + "/" + rss.size() + ")");
				// Without an image, rssImg keeps the visibility set in the layout, because each
				// call builds fresh RemoteViews.
				if (rss.elementAt(articleIndex).image != null) {
					
					updateViews.setImageViewBitmap(R.id.rssImg,rss.elementAt(articleIndex).image);
					updateViews.setViewVisibility(R.id.rssImg,View.VISIBLE);
				}
			} else {
				
				// Marking an empty result as just fetched makes the next run within ten minutes
				// read the stored record instead of the server.
				lastFetchedRSS = new Date(); 
			}

			return updateViews;
		}

		/**
		 * Decoded bitmaps are cached in CurrentData.RetrievedWidgetImages under "widget_" plus the
		 * url. A failed download or an undecodable stream returns null and is not cached, so it is
		 * tried again next time.
		 */
		public Bitmap getImageBitmap(String url) {
			
			Bitmap bm = null;
			
			if (CurrentData.RetrievedWidgetImages.containsKey("widget_" + url))
			{
				Log.i("FotMobWidget", "Found image in cache " + url);
				bm = CurrentData.RetrievedWidgetImages.get("widget_" + url);
			}
			else
			{
				
				try {
			     URL aURL = new URL(url);
	             URLConnection conn = aURL.openConnection();
	             conn.connect();
	             InputStream is = conn.getInputStream();
	             BufferedInputStream bis = new BufferedInputStream(is);
			     bm = BitmapFactory.decodeStream(bis);
			     bis.close();
			     is.close();
		      } catch (IOException e) {
		         Log.e("FotMob","Error getting bitmap", e);
		      }
				if (bm != null) CurrentData.RetrievedWidgetImages.put("widget_" + url, bm);
			}
	       return bm;
		}
		
		
		/**
		 * Returns articles from one of three sources. The stored record is used when the last
		 * fetch was under ten minutes ago, or when the server sends the same ETag, a 304 or a 404.
		 * Otherwise a fresh response body is used, and it replaces the stored record. Network
		 * exceptions return an empty list.
		 */
		private Vector<RssArticle> getRssArticles() {

			
			Vector<RssArticle> articles = new Vector<RssArticle>();
			
			// For example, a fetch four minutes ago gives a diff of 240000, which is under 600000,
			// so the stored record is parsed.
			long diff = Math.abs((new Date()).getTime()-lastFetchedRSS.getTime()); 	
			Log.d("FotMob RSS", "Last fetched RSS " + diff + " msec ago");

			Log.d("FotMob RSS", "Will fecth after "+(10*60*1000));
			
			if (diff < 10*60*1000)
			{
				// still fetch in last 10 minutes
				String strarticles = ScoreDB.getDB().ReadStringRecord("widgetarticle");
				parseArticles(articles, strarticles);
				
				return articles;
			}
			// The timestamp is set before the request, so a failed request also holds off the next
			// fetch for ten minutes.
			lastFetchedRSS = new Date();
			
			
			// process the request
			Uri url = Uri.parse(rssurl);

			HttpClient httpclient = new DefaultHttpClient();
		
			// Prepare a request object

			HttpGet httpget = new HttpGet(rssurl);
			String responseBody ="";
			
	
			Log.d("FotMob widget", "Getting widget articles");
			
		
			
			System.out.println("preparing AsyncTaskRequest request " + String.valueOf(httpget.getURI()));
		
			try {
				
				HttpResponse resp = null;
				
				resp = httpclient.execute(httpget);
				
				
					Header etagHdr  = resp.getLastHeader("ETag");
					
					if (etagHdr != null)
					{
						String etag = etagHdr.getValue();
						
						Log.i("FotMob","LAST ETAG = "+ lastEtag +", current etag=" + etag);
						
						// A matching ETag is treated as no change before the status code is looked
						// at.
						if (etag.equals(lastEtag))
						{
							
							String strarticles = ScoreDB.getDB().ReadStringRecord("widgetarticle");						
							parseArticles(articles, strarticles);

							Log.i("FotMob", "Response is 304 - no change");
							return articles;
						}
						
						lastEtag = etag;
						
						
						
						
					}
			
					
					// A loading placeholder with the image hidden is shown on all widgets while
					// the body is read.
					RemoteViews updateViews =new RemoteViews(getPackageName(),R.layout.widget);
							
							updateViews.setTextViewText(R.id.rssTitle,					"Loading articles...");
							updateViews.setTextViewText(R.id.rssDesc,					"");
							updateViews.setTextViewText(R.id.rssBottomText, "");
							updateViews.setViewVisibility(R.id.rssImg,View.GONE);
							
							   ComponentName thisWidget = new ComponentName(this, FotMobWidget.class); 
								 
							  
							  
							   AppWidgetManager manager = AppWidgetManager.getInstance(this);
							   manager.updateAppWidget(thisWidget, updateViews);
							
					
					
					System.out.println("executing AsyncTaskRequest request " + String.valueOf(httpget.getURI()));
					
					InputStream in = null;
					
					int status =resp.getStatusLine().getStatusCode();
					
					// 304 and 404 both fall back to the stored record, as a repeated ETag does.
					if (status==304)
					{
						String strarticles = ScoreDB.getDB().ReadStringRecord("widgetarticle");						
						parseArticles(articles, strarticles);

						Log.i("FotMob", "Response is 304 - no change");
						return articles;
					}
					else if (status==404)
					{
						Log.i("FotMob", "Server returned 404 File Not Found");
						String strarticles = ScoreDB.getDB().ReadStringRecord("widgetarticle");						
						parseArticles(articles, strarticles);

						Log.i("FotMob", "Response is 304 - no change");
						return articles;
					}
					
					
					if (resp.getEntity() != null) {
						in = resp.getEntity().getContent();
					}

					if (in == null)
					{
						// The IOException thrown here is caught below and ends the method with an
						// empty list.
						throw new IOException("Cannot retrieve " + url
								+ " reason " + resp.getStatusLine().getReasonPhrase());
					}

					
					int contentlength = (int) resp.getEntity().getContentLength();

					// A negative length means the server gave none. It is only logged, and the
					// body is still read to its end.
					if (contentlength < 0) {

						Log.e("FotMob","The HTTP response is too long.");

					}

					
					ByteArrayOutputStream result = new ByteArrayOutputStream();
					byte[] buffer = new byte[512];

					// The body is read in 512-byte chunks until read returns -1.
					while (true) {
						int len = in.read(buffer);
						if (-1 == len)
							break;

						result.write(buffer, 0, len);
					}						

					
					in.close();
					
					// toString decodes the bytes with the platform default charset.
					responseBody = result.toString();
				
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return articles;
			} catch (IOException e) {
				e.printStackTrace();
				return articles;
			}

			try {
				// Re-encodes with the default charset and decodes as UTF-8, which returns the same
				// text where the default charset is UTF-8.
				String dataConverted = new String(responseBody.getBytes(), "UTF-8");
				
				// The record is overwritten before parsing, so later cache reads parse this same
				// text.
				ScoreDB.getDB().StoreStringRecord("widgetarticle", dataConverted);
				parseArticles(articles, dataConverted);
				
			} catch (UnsupportedEncodingException e) {
				
			}
			
			
			
			return articles;
		}

		/**
		 * Records are separated by '#' and fields by '|'. The fields are a date "dd.MM HH:mm",
		 * title, content, then the article url and the image url. A missing field
		 * throws and ends parsing, keeping the articles read so far.
		 */
		private void parseArticles(Vector<RssArticle> articles,
				String dataConverted) {
			// Parse each article
			
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM HH:mm");									
			
		
			// One Calendar is reused for every article.
			Calendar cal = Calendar.getInstance();
			Logging.Info("data in widget: " + dataConverted);
			
			
			
			StringTokenizer stkArticles = new StringTokenizer(dataConverted, "#");
			try {
				
				int counter = 0; 
					while (stkArticles.hasMoreTokens()) {
								
						StringTokenizer stk = new StringTokenizer(stkArticles.nextToken(), "|");
						// Each pass reads one article. The tokenizer is not reset, so a record
						// with more than five fields starts another article from its sixth field.
						while (stk.hasMoreTokens()) {

							
							String date = stk.nextToken();
							String title = stk.nextToken();
							
							String content = stk.nextToken();
							
							RssArticle ar = new RssArticle();

							try {
								if (stk.hasMoreTokens()) {
									ar.url = stk.nextToken();
								}
							} catch (Exception et) {
								
							}
							if(stk.hasMoreTokens()) {
								// Images are fetched while parsing, so this loop can wait on the
								// network for any uncached image.
								ar.image = getImageBitmap(stk.nextToken());
							} else {
								Logging.Error("No more tokens!?");
							}
							ar.content = content;
							
							// The pattern has no year, so the parsed date carries
							// SimpleDateFormat's default year until it is replaced below.
							ar.published = sdf.parse(date);
							
							// On the first pass cal holds the current year. Because the year is
							// set back after each setTime, every article gets the current year.
							int year = cal.get(Calendar.YEAR);
							
							cal.setTime(ar.published);
							cal.set(Calendar.YEAR, year);
							
							ar.published = cal.getTime();
							ar.title = title;
														
							// The index is one-based and feeds the "n/total" label in buildUpdate.
							ar.index = counter+1;
							
							articles.add(ar); 
							counter++;
						}
						
						
						
						
							
						// The limit is checked only between records, so the list ends at 20 when
						// each record holds one article.
						if (articles.size() >= 20)
						{	
							// dont parse any further articles if we have enough
							break;
						}
						
					} // each item
					
					
				} catch (Exception e) {
					// A date that does not match the pattern also ends parsing here; articles
					// already added stay in the list.
					Log.e("FotMob", "Error parsing RSS", e);
				}
		
		}
		
	
	}
	@Override
	public void onNewPicture(WebView view, Picture picture) {
		Log.d("TNO", "CCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCC"); 
		
	}
	
}
