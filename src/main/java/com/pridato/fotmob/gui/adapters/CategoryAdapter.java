/*
 * Renders an expandable list with exactly two groups: group 0 lists the articles in the feed of
 * the first category in `list`, and group 1 lists every other category as a header-style row.
 * Missing article images and category icons are fetched by handing this adapter to
 * `AsyncImageRetriever`. `DataRetrieved` matches each returned bitmap to its article or category
 * by id, clears that item's in-progress flag and redraws the list. `list` must hold at least one
 * category with a feed before the list is drawn, because groups 0 and 1 both read from it.
 */
package com.pridato.fotmob.gui.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridato.data.Article;
import com.pridato.data.Category;
import com.pridato.fotmob.io.AsyncImageRetriever;
import com.pridato.fotmob.io.IDataDownload2;
import com.pridato.fotmob.io.ImgRetrieverInfo;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.tv2api.R;
import com.pridato.util.Logging;

import java.util.Calendar;
import java.util.Vector;

/**
 * Adapter to render both category headers and the individual feed entries to
 * the list view of available RSS categories
 */
public class CategoryAdapter extends BaseAdapter implements ExpandableListAdapter, IDataDownload2 {

	private Activity m_activity;
	
	/**
	 * Element 0 is the news category whose feed articles fill group 0, and elements 1 and up are
	 * the categories shown under group 1; `setCategories` replaces the whole vector.
	 */
	private Vector<Category> list = new Vector<Category>();
	
	public CategoryAdapter(Activity a, Vector<Category> f)
	{
		m_activity = a;
		list = f;
	}
		
	public int getCount() {
		return -1;
	}

	public Object getItem(int position) {
		return list.elementAt(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Only inflates or reuses the `category_line` layout and binds no data to it.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Inflater used in both group and line view
		LayoutInflater li = (LayoutInflater)m_activity.getSystemService( Activity.LAYOUT_INFLATER_SERVICE);
		if (li == null) Log.e("INFLATER", "IS_NULL!!");
        
        LinearLayout v = null;
        
		
        if (convertView== null)
        	v = (LinearLayout)li.inflate( R.layout.category_line, null);
        else
        	v = (LinearLayout)convertView;
        
        return v;
        
	}

	/**
	 * Group 1 children are offset by one because element 0 is the news category, so child 0 of
	 * group 1 is list element 1; only group 0 reaches the article lookup since `getGroupCount`
	 * returns 2.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		if (groupPosition == 1) {
			return list.elementAt(childPosition + 1);
		}
		
		return list.elementAt(groupPosition).feed.articles.elementAt(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		// Inflater used in both group and line view
		LayoutInflater li = (LayoutInflater)m_activity.getSystemService( Activity.LAYOUT_INFLATER_SERVICE);
        
        LinearLayout v = null;
		
        if (convertView== null)
        	v = (LinearLayout)li.inflate( R.layout.rss_line, null);
        else
        	v = (LinearLayout)convertView;
        
        GuiUtils.setStdGradient(v);
        
        TextView tv = (TextView)v.findViewById(R.id.rss_title);
        
        Logging.Info("POS: " +groupPosition + ":" + childPosition);
        
        // Category rows reuse the `rss_line` layout, and `renderGroupView` switches it to its
        // header section, so both kinds of row share one recyclable view type.
        if (groupPosition == 1) {
        	renderGroupView(childPosition + 1, v);
        	
        } else {
        	
	        
	        Article art = list.elementAt(groupPosition).feed.articles.elementAt(childPosition);
	        
	        // Hide our categoryheader
	        v.findViewById(R.id.categoryHeader).setVisibility(View.GONE);
	        // Show our rss field
	        v.findViewById(R.id.rssWrapper).setVisibility(View.VISIBLE);
	        
	        // Check if we need to download image
	        
	        ImageView rssImg = (ImageView)v.findViewById(R.id.rssImg);
	        
	        // The article expects an image but has no bitmap yet: show a placeholder (with a play
	        // overlay for videos) and start a download only if none is already running.
	        if (art.image==null && art.hasImage)
	        {
	        	if (! art.imagedownloadInProgress)
	        	{
	        		if (! art.isVideo) {
		        		rssImg.setImageDrawable(m_activity.getResources().getDrawable(R.drawable.rss_placeholder));
	        		}
		        	else {
		        		
	
		    			LayerDrawable ld = new LayerDrawable(new Drawable[] { 
		    					m_activity.getResources().getDrawable(R.drawable.rss_placeholder),
		    					m_activity.getResources().getDrawable(R.drawable.play24)
		    					
		    			});
		    			
		    			rssImg.setImageDrawable(ld
		    					);
		        	}
	        		
		        	// Image hasnt been downloaded yet
		        	
		        	try
		    		{
		    			Logging.Info("Downloading image for "+art.imageUrl);
		    			if (art.imageUrl!=null)
		    			{
		    				// The download id is the article URL, which `DataRetrieved` compares
		    				// against `a.url` to find the article again.
		    				ImgRetrieverInfo info = new ImgRetrieverInfo(art.url, art.imageUrl);
		    				AsyncImageRetriever imgret = new AsyncImageRetriever(this, m_activity.getString(R.string.packagename));
		    				imgret.execute(info);
		    				
		    			} else
		    			{
		    				// With no image URL the article is marked as imageless, so later
		    				// redraws take the else branch below and show no downloaded bitmap.
		    				art.hasImage = false;
		    			}
		    		} catch (Exception ex)
		    		{
		    			if (Logging.Enabled) Log.e("FotMob","Error downloading images", ex);
		    		}
	        	} else
	        	{
	        		// A download is already running, so only the placeholder is drawn again and no
	        		// second request is started.
	        		if (! art.isVideo) {
		        		rssImg.setImageDrawable(m_activity.getResources().getDrawable(R.drawable.rss_placeholder));
	        		}
		        	else {
		        		
	
		    			LayerDrawable ld = new LayerDrawable(new Drawable[] { 
		    					m_activity.getResources().getDrawable(R.drawable.rss_placeholder),
		    					m_activity.getResources().getDrawable(R.drawable.play24)
		    					
		    			});
		    			
		    			rssImg.setImageDrawable(ld
		    					);
		        	}
	        	}
	        	// Set after both branches, so every later redraw skips the download until
	        	// `DataRetrieved` clears the flag.
	        	art.imagedownloadInProgress=true;
	        }
	        else
	        	if (art.isVideo) {
	        		
	        		// Video articles get the `play24` icon layered over the downloaded bitmap,
	        		// while other articles show the bitmap directly.
	        		BitmapDrawable bmd = new BitmapDrawable(art.image);
	        		
	    			LayerDrawable ld = new LayerDrawable(new Drawable[] { 
	    					bmd,
	    					m_activity.getResources().getDrawable(R.drawable.play24)
	    					
	    			});
	    			
	    			rssImg.setImageDrawable(ld
	    					);
	        	} else
	        		rssImg.setImageBitmap(art.image);
	        
	        // Use the publish date to set the time since published
	        if (art.timeSincePublished==null)
	        {
	        	
	        	// Computed once and cached on the article, so the text reflects the time of first
	        	// render and does not change on later redraws.
	        	art.timeSincePublished = getDiff(art);
	        }
			tv.setText(art.title);
			TextView tvHeader = (TextView)v.findViewById(R.id.rss_header);
			tvHeader.setText(art.timeSincePublished);
			tv.setVisibility(View.VISIBLE);
        }
		
		return v;
	}
	
	/**
	 * `catPosition` is an index into `list`, not a child position. The icon is cleared first so a
	 * recycled row never shows the previous category's icon while this one downloads.
	 */
	private void renderGroupView(int catPosition, LinearLayout v)
	{
		// Show our header
        v.findViewById(R.id.categoryHeader).setVisibility(View.VISIBLE);
        // Hide the RSS wrapper
        v.findViewById(R.id.rssWrapper).setVisibility(View.GONE);
        
        // Set gradient for header
        View titleHeader = v.findViewById(R.id.categoryTitleSmall);
        GuiUtils.setSubHeaderGradient(titleHeader);
        
        Category c = list.elementAt(catPosition);
        
        ((ImageView)v.findViewById(R.id.img)).setImageBitmap(null);
        
        Logging.Info("Setting category header");
        v.findViewById(R.id.categoryHeader).setVisibility(View.VISIBLE);
        ((TextView)v.findViewById(R.id.categoryTitle)).setText(list.elementAt(catPosition).title);
        
        if (c.icon==null)
        {
        	// The in-progress flag is set before starting the download, so a category with a
        	// pending download is never requested twice; a category without an icon URL never gets
        	// an icon.
        	if (! c.imagedownloadInProgress)
        	{
        		if (c.iconUrl!=null)
        		{
        			Logging.Info("Cat icon starting download: " + c.iconUrl);
        			c.imagedownloadInProgress = true;
        			
        			// The "cat_" prefix routes the result to `DataRetrievedCategory`, which strips
        			// the first four characters to recover the icon URL.
        			ImgRetrieverInfo imgInfo = new ImgRetrieverInfo("cat_" + c.iconUrl, c.iconUrl);
        			imgInfo.useCache = true;
        			
        			// Start async. image retrieval
        			AsyncImageRetriever imgretriever = new AsyncImageRetriever(this, m_activity.getString(R.string.packagename));
        			imgretriever.execute(imgInfo);
        		}
        	}
        	// Download not done yet
        } else
        {
        	((ImageView)v.findViewById(R.id.img)).setImageBitmap(c.icon);
        	v.findViewById(R.id.img).setVisibility(View.VISIBLE);
        } 
	}

	/**
	 * Each larger unit overwrites the text of the smaller one, so the largest non-zero unit wins.
	 * For example, 90 minutes gives `gMinutes` 90 and `gHour` 1, so the result is the singular
	 * hour form. A difference under one minute returns an empty string.
	 */
	private String getDiff(Article art) {
		// Get time diff
		
		long diff = Calendar.getInstance().getTime().getTime() - art.pubDate.getTime();
		long gSeconds = diff/(1000);
		long gMinutes = diff/(1000*60);
		long gHour = diff/(1000*60*60);
		long gDays = diff/(1000*60*60*24);
		
		String strdiff="";
		if (gMinutes>0)
		{
			if (gMinutes == 1)
				strdiff = gMinutes + " minutt siden";
			else
				strdiff = gMinutes + " minutter siden";
		}
		if (gHour>0)
		{
			if (gHour == 1)
				strdiff = gHour + " time siden";
			else
				strdiff = gHour + " timer siden";
		}
		if (gDays>0)
		{
			if (gDays == 1)
				strdiff = gDays + " dag siden";
			else
				strdiff = gDays + " dager siden";
		}
		
		
		return strdiff;
	}

	/**
	 * Group 0 counts the articles of list element 0, and every other group counts the categories
	 * after it; for example, a list of 5 categories gives 4 children.
	 */
	public int getChildrenCount(int groupPosition) {
		Logging.Info("Get child count for group: " + groupPosition);
		
		// Only get this for Nyheter group
		if (groupPosition == 0) { 
			Logging.Info("Get child count: " + list.elementAt(groupPosition).feed.articles.size());
			return list.elementAt(groupPosition).feed.articles.size();
		}
		
		Logging.Info("Get child count for group " + groupPosition + ": " + (list.size() - 1));
		return list.size() - 1;
		
	}

	public long getCombinedChildId(long groupId, long childId) {
		return 0;
	}

	public long getCombinedGroupId(long groupId) {
		return 0;
	}

	public Object getGroup(int groupPosition) {
		return list.elementAt(groupPosition);
	}

	public int getGroupCount() {
		// Two groups for now, 0 = Nyheter, 1 = Categories
		return 2;
	}

	public long getGroupId(int groupPosition) {
		return list.size();
	}

	/**
	 * The header for group 1 uses a fixed title, and group 0 uses the title of list element 0.
	 */
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		LayoutInflater li = (LayoutInflater)m_activity.getSystemService( Activity.LAYOUT_INFLATER_SERVICE);
		if (li == null) Log.e("INFLATER", "IS_NULL!!");
        
		Logging.Info("Getting view for group:" + groupPosition);
		
        LinearLayout v = null;
        
        if (convertView== null)
        	v = (LinearLayout)li.inflate( R.layout.category_header, null);
        else
        	v = (LinearLayout)convertView;
        
        // Category header above headlines (global header)
        View header = v.findViewById(R.id.categoryHeaderSmall);
        
        // Set gradient for header
        View titleHeader = v.findViewById(R.id.categoryTitleSmall);
        GuiUtils.setSubHeaderGradient(titleHeader);
        
        header.setVisibility(View.VISIBLE);
        
        if (groupPosition == 1) {
        	((TextView)v.findViewById(R.id.categoryTitleSmall)).setText("Kategorier");
        	
        } else {
        
        ((TextView)v.findViewById(R.id.categoryTitleSmall)).setText(list.elementAt(groupPosition).title);
        
        }
        
        return v;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void onGroupCollapsed(int groupPosition) {
		
	}

	public void onGroupExpanded(int groupPosition) {
		
	}

	@Override
	public void DataRetrieved(String downloadedData) {
		
	}

	/**
	 * Ids starting with "cat" are category icons. Any other id is matched by URL against the
	 * articles of list element 0 only, and the search stops at the first match. A null bitmap
	 * still clears the in-progress flag, and the image stays null while `hasImage` stays true, so
	 * the next render of that row starts the download again. The list is redrawn only when a
	 * bitmap arrived.
	 */
	@Override
	public void DataRetrieved(String id, Bitmap downloadedData) {
		Logging.Info("Retrieved image: " + id + ", resulting image is " + downloadedData);
		// This will be the category and article
		
		if (!id.startsWith("cat")) {
			for (Article a : list.elementAt(0).feed.articles) {
				if (! a.url.equals(id)) continue;
				if (Logging.Enabled) Log.d("FotMob","Found image for RSS article " + a.url + " == " + id + ", image is " + downloadedData);
				a.image = downloadedData;
				a.imagedownloadInProgress = false;
				// Render list again when we got some images
				if (downloadedData!=null)
					notifyDataSetChanged();
				break;
			}
			return;
		} else {
			DataRetrievedCategory(id, downloadedData);
		}
	}
	
	public void DataRetrievedCategory(String id, Bitmap downloadedData)
	{
		// Drops the four-character "cat_" prefix added in `renderGroupView`, leaving the icon URL
		// to compare with each category's `iconUrl`.
		String iconUrl = id.substring(4);
		// Categories without an icon URL are skipped, and only the first category with a matching
		// URL receives the bitmap.
		for (int x=0;x<list.size(); x++) {
			Category c = list.elementAt(x);
			if (c.iconUrl == null) continue;
			Logging.Info("Icon ID=" + iconUrl);
			if (c.iconUrl.equals(iconUrl)) {
				if (Logging.Enabled) Log.d("FotMob","Found image for Category " + iconUrl + "bitmap=" + downloadedData);
				c.icon = downloadedData;
				c.imagedownloadInProgress = false;
				// Render list again when we got some images
				if (downloadedData!=null)
					notifyDataSetChanged();
				break;
				
			}
		}
	}

	@Override
	public void OnConnected() {
		
	}

	@Override
	public void OnConnecting() {
		
	}

	@Override
	public void OnError(String ErrorMsg) {
		
		

	}

	/**
	 * The given vector becomes the adapter's list directly, and the redraw recomputes both groups
	 * from it.
	 */
	public void setCategories(Vector<Category> categories) {
		this.list = categories;
		this.notifyDataSetChanged();
	}
	
	

}
