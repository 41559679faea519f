/*
 * Shows news or video categories in a list whose groups stay expanded, fetched through
 * CategoryNewsRetriever with this activity as its callback. The video flag from the starting
 * intent picks the title, the tracked screen name and whether the feed URL comes from the location
 * service or a fixed video feed. onResume refetches when the list is empty or the last successful
 * fetch is older than rssUpdateInterval, and the refresh button refetches on demand.
 * OnGotCategories fills or updates the adapter, records the fetch time, hides the progress bar and
 * expands the groups; tapping a child opens an article or a sub-category feed.
 */
package com.pridato.fotmob.gui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.pridato.data.Article;
import com.pridato.data.Category;
import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.gui.adapters.CategoryAdapter;
import com.pridato.fotmob.io.ImageRetriever;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.fotmobx.FotMobApp;
import com.pridato.tv2api.CategoryNewsEventArgs;
import com.pridato.tv2api.CategoryNewsRetriever;
import com.pridato.tv2api.ICategoryNewsCallback;
import com.pridato.tv2api.R;
import com.pridato.util.Logging;

import controller.UserController;

import java.util.Date;

public class CategoryNewsViewer extends BaseMenuActivity implements ICategoryNewsCallback{
	
	private ProgressBar progress;
	CategoryNewsRetriever newsRSS;
	CategoryAdapter adapter;
	private String currentRSSUrl="";
	private Date rssfetchTime;
	private Date lastFetchedRSS = new Date(1970, 1, 1);
	/**
	 * Refresh interval in milliseconds: 5 * 60 * 1000 = 300000, five minutes.
	 */
	int rssUpdateInterval = 5 * 60 * 1000;

	private boolean video = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		
		// getBoolean returns false when "video" is absent, so only an explicit true switches to
		// video mode.
		if (getIntent()!=null)
			if (getIntent().getExtras()!=null)
		{
			try{
				if(Logging.Enabled) Log.d("FotMob", "HasExtra");	
				  video = getIntent().getExtras().getBoolean("video");
				}
				catch(Exception ex)
				{
					if(Logging.Enabled) Log.d("FotMob","Exception reading extras");
				}
		}
			
	    Resources r = getResources();
	    // Converts 162x92 dp to pixels for the screen density, e.g. at density 1.5 this gives
	    // 243x138 px; the cast truncates fractions, and the result goes into ImageRetriever's
	    // static fields.
	    int pxW = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 162, r.getDisplayMetrics());
	 	int pxH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 92, r.getDisplayMetrics());

		ImageRetriever.height = pxH;
		ImageRetriever.width = pxW;
		
		setContentView(R.layout.category_screen);
			


		progress = (ProgressBar) findViewById(R.id.progress);
		
		final ExpandableListView lv = (ExpandableListView)findViewById(R.id.listview);
		lv.setGroupIndicator(null);
		
		// Groups are kept expanded at all times
		lv.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			
			@Override
			public void onGroupCollapse(int groupPosition) {
				lv.expandGroup(groupPosition);
				
			}
		});
		lv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Logging.Info("Clicked child of category");
				// Children are either Article or Category; anything that is not an Article is cast
				// to Category.
				Object o = adapter.getChild(groupPosition, childPosition);
				if (o instanceof Article){
					Article art= (Article)adapter.getChild(groupPosition, childPosition);
					if (art.isVideo) {
						UserController.playVideoAsync(CategoryNewsViewer.this, art.articleId, "splash/video/videoartikkel");
					}
					else
					{
						// The URL reaches HtmlWrapper through its static field, not an intent
						// extra, so it must be set before the activity starts.
						HtmlWrapper.url = art.url;
						Intent i = new Intent(CategoryNewsViewer.this, HtmlWrapper.class);
						startActivity(i);	
					}
					return true;
				}
				
				Category category = (Category)o;
				Intent i = new Intent(CategoryNewsViewer.this, RssScreen.class);
				
				i.putExtra("url", category.url);
				i.putExtra("title", category.title);

				Logging.Info("Clicked category with URL=" + category.url);
				// A category without a URL is still reported as handled but opens nothing.
				if (category.url!=null) 
					startActivity(i);	
				return true;
			}
		});
    	lv.setFocusableInTouchMode(true);
    	lv.setFocusable(true);
    	lv.focusableViewAvailable(lv);
		GuiUtils.setFotMobSelector(lv);
		
	}
	
	@Override
	public void initializeActivity()
	{
		super.initializeActivity();
		
		if (video)
			setTitle(getString(R.string.video));
		else
			setTitle(getString(R.string.rss_feeds));
		
		ImageButton img = (ImageButton)findViewById(R.id.more);
		if (img!=null) img.setVisibility(View.GONE);
		
		// Unlike the other views here, doaction is not null-checked, so the layout must contain
		// it; it becomes a manual refresh that skips the interval check.
		ImageButton btnAction = (ImageButton)findViewById(R.id.doaction);
		btnAction.setImageResource(R.drawable.ico_refresh_48);
		btnAction.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateRssFeed();
				
			}
		});
		
	}
	
	private void updateRssFeed()
	{
		// The progress bar stays visible until OnGotCategories receives a non-null category list.
		progress.setVisibility(View.VISIBLE);
		
		String categoryFeed = ((FotMobApp) getApplication()).getServiceLocator().getLocationService().getCategoryUrl(CurrentData.current_league.LeagueID);
		
		// In video mode the location service URL is replaced by a fixed video feed.
		if (video)
			categoryFeed = "http://pub.broadcaster.example/dyn-feed/do/iphone?item=s&type=v";
		
		rssfetchTime = new Date();
		// Cancels the previous retriever, if any, before replacing it; the new one gets the feed
		// URL in a one-element array.
		if ( newsRSS != null)
			newsRSS.Cancel();
		newsRSS = new CategoryNewsRetriever(this,new String[] {categoryFeed }, ((FotMobApp) getApplication()).getServiceLocator());
		
	}
	
	 @Override
     protected void onActivityResult(int requestCode, int resultCode,
             Intent data) {
         super.onActivityResult(requestCode, resultCode, data);
  		 if(Logging.Enabled)   Log.i("OnActivityResult", String.valueOf(resultCode));
         
         switch (resultCode) {
         case RESULT_OK: {
        	 // Only request code 1000 with RESULT_OK triggers a refresh; cancelled results are
        	 // ignored.
        	 if (requestCode == 1000){
        	 updateRssFeed();
        	 
        	 }
        	 break;

         }
         case RESULT_CANCELED: {
 break;
	   }
 
         }
     }
	
	@Override
	protected void onResume() {
		super.onResume();

		if (lastFetchedRSS==null)
		{
	       	
			if(Logging.Enabled) Log.d("FotMob", "Update rss because feed is null");
			updateRssFeed();
		}
		else
		{
			ListView lv = (ListView) findViewById(R.id.listview);
			
			// A list with no adapter or no items forces a fetch, which covers the first resume
			// after onCreate.
			if (lv!=null && (lv.getAdapter()==null || lv.getAdapter().getCount()==0))
				{
					if(Logging.Enabled) Log.d("FotMob", "Update rss because feed is empty");	
					updateRssFeed();
				}
				else
				{
					Date currentTime = new Date();
					// Example: a fetch 6 minutes ago gives diff 360000, above 300000, so the feed
					// refreshes; at 4 minutes (240000) it is kept.
					long diff = currentTime.getTime() - lastFetchedRSS.getTime();
					if(Logging.Enabled) Log.d("FotMob RSS", "Last fetched RSS " + diff + " msec ago");		
					if (diff>rssUpdateInterval)
					{
						if(Logging.Enabled) Log.d("FotMob", "Update rss because diff is " + diff);
						
						updateRssFeed();	
					}
				}

		}
	}	
	@Override
	protected String getNameOfScreen()
	{
		return video ? "/splash/Video" : "/splash/Nyheter" ;		
	}

	@Override
	public void OnGotCategories(CategoryNewsEventArgs args) {
		// A null category list means the fetch failed: an error toast is shown and lastFetchedRSS
		// and the adapter are left unchanged.
		if (args.categories== null)
		{
			Toast.makeText(this, "Feil under henting av nyheter",Toast.LENGTH_LONG).show();
		}
		else
		{
			if(Logging.Enabled)
				for(Category c : args.categories)
				{
					Logging.Info("Category: " + c.title);
				}
			
			lastFetchedRSS = new Date();
			ExpandableListView lv = (ExpandableListView)findViewById(R.id.listview);
			// The adapter is created on the first successful result and updated in place
			// afterwards; the child click listener reads this field.
			if (adapter == null)
			{
				adapter = new CategoryAdapter(this, args.categories);
				lv.setAdapter((ExpandableListAdapter)adapter);
			}
			else
			{
				adapter.setCategories(args.categories);
			}
			
			Logging.Info("Got categories, exception=" + args.error);
			progress.setVisibility(View.GONE);	
			
			// Each group is expanded after every update, since ExpandableListView groups start
			// collapsed.
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				lv.expandGroup(i);
			}
			
		}
		
	}
	

}
