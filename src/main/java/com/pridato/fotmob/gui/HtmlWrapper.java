/*
 * Shows the web page held in the static url field inside a WebView, tracks the page view, and
 * decides for each link the page follows whether to play it as a video, load it in place, or hand
 * it to another app. Callers set url before starting the activity. onCreate then reads an optional
 * "htmlwrapper" extras bundle that can change the title, restore a stored remember-me cookie and
 * turn off video handling. A JavaScript bridge named tv2 lets the page report login results; these
 * are written to ScoreDB, and syncCookies reads them back on a later launch. Cookie syncing starts
 * and stops with the activity's resume and pause.
 */
package com.pridato.fotmob.gui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.fotmobx.FotMobApp;
import com.pridato.tv2api.R;
import com.pridato.util.Logging;

import controller.UserController;

import java.net.URI;

public class HtmlWrapper extends BaseMenuActivity {
	/**
	 * Static, so every instance shares it and each new launch overwrites it. It is read in
	 * onCreate, in syncCookies and on every link click to compare hosts, so it has to be set
	 * before the activity starts.
	 */
	public static String url;
	/**
	 * Stays true unless the launch bundle contains a videoMode key (with any value) or the service
	 * locator reports that video should not be shown. While it is true, progId links are played as
	 * video and the page view is tracked under getNameOfScreen.
	 */
	private boolean videoMode = true;
	
	@Override
	protected String getNameOfScreen() {
		return "/splash/Nyheter/nyhetsartikkel";
	}
	
	@Override
	protected boolean doCustomTracking() {
		return true;
	}
	
	
	@Override
	public void initializeActivity() {
		super.initializeActivity();
		ImageButton btnAction = (ImageButton)findViewById(R.id.doaction);
		btnAction.setImageResource(R.drawable.share);
		btnAction.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				// Shares the WebView's current address at click time rather than the url field, so
				// after in-place navigation it shares the page now shown.
				sendIntent.putExtra(Intent.EXTRA_TEXT, ((WebView)findViewById(R.id.webview)).getUrl());
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.article_share));
				sendIntent.setType("text/plain");
				startActivity(Intent.createChooser(sendIntent, "FotMob"));				
			}
		});	

		// Back button walks the webview history, closes the screen when there is none
		ImageButton btnBack = (ImageButton)findViewById(R.id.back);
		if (btnBack != null) {
			btnBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					WebView wv = (WebView)findViewById(R.id.webview);
					if (wv.canGoBack()) {
						wv.goBack();
					} else {
						finish();
					}
				}
			});
		}
	}
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.htmlwrapper);
        
        if (Logging.Enabled) Log.d("FotMob", "Loading URL="+url);
        
        // createInstance has to run before the getInstance calls in onResume and syncCookies;
        // without it, CookieSyncManager.getInstance throws IllegalStateException.
        CookieSyncManager.createInstance(this);  
        
        setTitle(getResources().getString(R.string.rss_feeds));

		GuiUtils.setBackgroundImage(this, R.id.root);

        final WebView wv = (WebView)findViewById(R.id.webview);
		setTitle(getString(R.string.rss_feeds));
		
		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle b = getIntent().getExtras().getBundle("htmlwrapper");
			if (b != null) {
				// When a launch bundle is present, the share button is hidden and the title comes
				// from the bundle's "title" entry.
				findViewById(R.id.doaction).setVisibility(View.INVISIBLE);
				setTitle(b.getString("title"));
				
				// Only the presence of the key matters. This runs before loadUrl at the end, so
				// the first request already carries the restored cookie.
				if (b.containsKey("sync_cookies")) {
					syncCookies();
				}
				
				if (b.containsKey("videoMode")) {
					videoMode = false;
				}
				
			}
		}
		
		// The tracking name follows videoMode as the bundle left it; a later change of videoMode
		// during link handling does not track the view again.
		if(videoMode)
		{
			tracker.trackPageView(this.getNameOfScreen());
		} else {
			tracker.trackPageView("/splash/Abonnement");
		}
		
		if(videoMode) 
		{
			Logging.Info("Tracked view: " + this.getNameOfScreen());
		} else {
			Logging.Info("Tracked view: " + "/splash/Abonnement");
		}

		// Injects JavaScriptInterface into the page's script as the global object tv2, which is
		// how the page calls the login methods below.
		wv.addJavascriptInterface(new JavaScriptInterface(), "tv2");
		wv.getSettings().setJavaScriptEnabled(true);
		  wv.getSettings().setBuiltInZoomControls(true);

		  wv.setWebChromeClient(new WebChromeClient() {
			    public void onProgressChanged(WebView view, int progress) {
			        // Hide the progress bar and show the page once loading is complete
			    	if (progress >= 100) {
				    	findViewById(R.id.progress).setVisibility(View.GONE);
				    	wv.setVisibility(View.VISIBLE);
			    	}
			    	else {
			    		 ((ProgressBar) findViewById(R.id.progress)).setProgress(progress);
			    		 // Also shows the bar again when a later navigation inside the view
			    		 // starts, because it was hidden once the previous page reached 100.
			    		 findViewById(R.id.progress).setVisibility(View.VISIBLE);
			    	}
			    }
			  });
			  
			  wv.setWebViewClient(new WebViewClient() {
				    public void onPageFinished(WebView view, String url) {
						if (Logging.Enabled) Log.d("FotMob", "onPageFinished");
				        super.onPageFinished(view, url);
					}
				    
				    public void onTooManyRedirects(WebView view,
                            Message cancelMsg,
                            Message continueMsg) {
						if (Logging.Enabled) Log.d("FotMob", "onTooManyRedirects");
				        super.onTooManyRedirects(view, cancelMsg, continueMsg);
					}
				    
				    public void onReceivedHttpAuthRequest(WebView view,
                            HttpAuthHandler handler, String host, String realm) {
						if (Logging.Enabled) Log.d("FotMob", "onReceivedHttpAuthRequest");
				        super.onReceivedHttpAuthRequest(view, handler, host, realm);
					}
				    
					public void onReceivedError(WebView view, int errorCode,
							String description, String failingUrl) {
						super.onReceivedError(view, errorCode, description,
								failingUrl);
						// Every load error raises a long toast, and the WebView stays on screen
						// with whatever it shows.
						Toast.makeText(HtmlWrapper.this, getString(R.string.error_webview),
								Toast.LENGTH_LONG).show();
						
					}	
			    // Returning true at the end means the WebView never loads a clicked link by
			    // itself. Each case below either plays a video, calls loadUrl explicitly, or
			    // passes the link to another app.
			    public boolean shouldOverrideUrlLoading(WebView view, String url){
				    	if (Logging.Enabled) Log.v("FotMob", "HtmlWrapper = shouldOverrideUrlLoading... webview URL:" + url);
			    	if (url.startsWith("http"))
			          {
			    		// Once the service locator says no video, videoMode is cleared for the
			    		// rest of this screen's life, not just for this link.
			    		boolean shouldShowSumoVideo = ((FotMobApp)getApplication()).getServiceLocator().shouldShowSumoVideo();
			    		if (!shouldShowSumoVideo) {
			    			videoMode = false;
			    		}
						// This match is case-sensitive and takes everything after the marker: for
						// ...?progId=42&p=1 the id passed is "42&p=1". URLs containing
						// mobile-login skip this branch.
						if (videoMode && url.indexOf("progId=") != -1 && url.indexOf("mobile-login") == -1) {
							if (Logging.Enabled) Log.d("FotMob", "Trying to play video from:" + url);
							String progid = url.substring(url.indexOf("progId=") + "progId=".length());
							UserController.playVideoAsync(HtmlWrapper.this, progid, "video/klipp_i_artikkel");
						}
						else if(videoMode && url.toUpperCase().indexOf("PROGID=") != -1){
							int startProgid = url.toLowerCase().indexOf("progid=") + "progid=".length();
							String progId = url.substring(startProgid);
							if(progId.indexOf("&") != -1)
							{
								progId = progId.substring(0, progId.indexOf("&")); 
							}
							UserController.playVideoAsync(HtmlWrapper.this, progId, "video/klipp_i_artikkel");
						}
			            else if (Uri.parse(HtmlWrapper.url).getHost().equalsIgnoreCase(Uri.parse(url).getHost())) {
			            	if (Logging.Enabled) Log.d("FotMob", "Loading new URL in webview: "+ url);
			            	view.loadUrl(url);
			            }
			            else {
			            	// Other sites open in the browser, away from the script bridge
			            	NavigateToStandardHandler(HtmlWrapper.this, url);
			            }
			          }
			          else
			          {						  
			        	// Non-http schemes, such as mailto: or tel: links, always go to an
			        	// external handler.
			        	if (Logging.Enabled) Log.d("FotMob", "Trying to standard handler:"+url);
			            NavigateToStandardHandler(HtmlWrapper.this, url);
			          }
			    	return true;
			    }
			});
		  wv.loadUrl(url);
	    }
	 
	 /**
	  * Removes session cookies first, then restores the stored remember-me value as a
	  * sumoRememberMe cookie on the host of url. An empty stored value leaves only the removal
	  * done. The value is the one saved by loginSuccessRememberMe in the bridge below.
	  */
	 private void syncCookies()
	 {
		 CookieManager cookieManager = CookieManager.getInstance();
		  cookieManager.removeSessionCookie();
		 
		  String val = ScoreDB.getDB().ReadStringRecord("TV2_login_cookies_rememberme");
		  if (val.length() > 0)
			{
				URI uri = URI.create(url);
				String cookieString = "sumoRememberMe="+val+"; domain="+uri.getHost();  
				cookieManager.setCookie(uri.getHost(),cookieString);
				CookieSyncManager.getInstance().sync();			
			}
	 }
	 
     /**
      * Opens the link with whichever app handles ACTION_VIEW. When no app can, the failure is only
      * logged and the caller gets no signal.
      */
     public static void NavigateToStandardHandler(Context ctx, String url)
     {
	      Intent intent = new Intent(Intent.ACTION_VIEW);
	      intent.setData(Uri.parse(url));
	      try {
	    	  ctx.startActivity(intent);
	      } catch (ActivityNotFoundException e) {
	    	  if (Logging.Enabled) Log.d("FotMob", "No handler for URL: " + url);
	      }
	  }
     
 	@Override
 	protected void onResume() {
 		   // Pairs with stopSync in onPause, so cookie syncing runs only while the screen is in
 		   // front.
 		   CookieSyncManager.getInstance().startSync();
 		super.onResume();
 	}

 	@Override
 	protected void onPause() {
 		CookieSyncManager.getInstance().stopSync();
 		super.onPause();
 	}
 	

	
	/**
	 * Page script calls these methods through the name tv2. Each success stores the login cookie
	 * under TV2_login_cookies and then closes the screen.
	 */
	final class JavaScriptInterface {

	    public void loginSuccess(String cookie)
	    {
	    	if (Logging.Enabled) Log.d("FotMob", "Got login OK");
	    	ScoreDB.getDB().StoreStringRecord("TV2_login_cookies", cookie);
	    	finish();
	    }
	    
	    /**
	     * This three-argument form also keeps the expiry. The two-argument overload below leaves
	     * any previously stored expiry in place.
	     */
	    public void loginSuccessRememberMe(String cookie, String rememberMeCookie, String rememberMeExpiry)
	    {
	    	if (Logging.Enabled) Log.d("FotMob", "Got login OK, rememberMe");
	    	ScoreDB.getDB().StoreStringRecord("TV2_login_cookies", cookie);
	    	ScoreDB.getDB().StoreStringRecord("TV2_login_cookies_rememberme", rememberMeCookie);
	    	ScoreDB.getDB().StoreStringRecord("TV2_login_cookies_rememberMeExpiry", rememberMeExpiry);
	    	finish();
	    }
	    
	    public void loginSuccessRememberMe(String cookie, String rememberMeCookie)
	    {
	    	if (Logging.Enabled) Log.d("FotMob", "Got login OK, rememberMe");
	    	ScoreDB.getDB().StoreStringRecord("TV2_login_cookies", cookie);
	    	ScoreDB.getDB().StoreStringRecord("TV2_login_cookies_rememberme", rememberMeCookie);
	    	finish();
	    }
	    
	    /**
	     * Only closes the screen; stored cookies are left untouched.
	     */
	    public void loginAborted(){
	    	if (Logging.Enabled) Log.d("FotMob", "User aborted login");
	    	finish();
	    }
	}
	
	 /**
	  * Logs and immediately confirms each JavaScript alert, so no dialog appears and the script
	  * carries on.
	  */
	 final class MyWebChromeClient extends WebChromeClient {
		    @Override
		    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		    	if (Logging.Enabled) Log.d("FotMob", message);
		        result.confirm();
		        return true;
		    }
		}
}
