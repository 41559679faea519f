/*
 * Shows one page of video clips for a playlist URL and pages through it with next and previous
 * buttons. Init must run first: it binds the buttons, then either shows a cached feed from
 * CurrentData or starts a VideoclipFetcher. The fetcher and ImageRetriever threads report back as
 * messages to this Handler, which rebuilds the list or attaches thumbnails. startIndex moves in
 * steps of totalPrPage.
 */
package controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.pridato.common.Feed;
import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.data.Videoclip;
import com.pridato.fotmob.gui.adapters.VideoclipAdapter;
import com.pridato.fotmob.io.ImageRetriever;
import com.pridato.fotmob.io.VideoclipFetcher;
import com.pridato.tv2api.R;

import java.util.Vector;

public class VideoclipController extends Handler implements AdapterView.OnItemClickListener, View.OnClickListener
{
	private String playlistUrl;
	private  Activity m_activity;
	/**
	 * Index of the first clip on the current page, counting from 1.
	 */
	private int startIndex = 1;
	/**
	 * Page size. A page that returns exactly this many clips is taken to mean more may follow.
	 */
	private int totalPrPage = 10; 
	private Button next;
	private Button prev;

	public void Init(Activity activity, String url)
	{
		next = (Button) activity.findViewById(R.id.next);
		prev = (Button) activity.findViewById(R.id.prev);
		next.setOnClickListener(this);
		prev.setOnClickListener(this);
		prev.setEnabled(false);
		next.setEnabled(false);
		this.playlistUrl = url;
		this.m_activity = activity;
		Feed feed = CurrentData.currentVideoFeed.get(playlistUrl);
		// A cached, non-empty feed is shown at once without fetching thumbnails. Otherwise the
		// list waits for the fetcher's message.
		if (feed != null && feed.videoclips.size() > 0)
		{
			ListView view = (ListView) m_activity.findViewById(R.id.videolist);
			this.updateClips(false);
		}
		else
		{
			VideoclipFetcher fetcher = new VideoclipFetcher(this, VideoclipFetcher.FetchType.Clips,playlistUrl, startIndex, totalPrPage);
			fetcher.start();
		}

	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);		
		ListView lv = (ListView) m_activity.findViewById(R.id.videolist);
		String type = msg.getData().getString("type");
		// Thumbnails have arrived: attach them to the clips already shown
		if (type != null && type.equals("Images"))
		{
			// Thumbnails are looked up by URL in the shared RetrievedImages map. The feed for
			// playlistUrl must still be present.
			for (Videoclip clip : com.pridato.fotmob.data.CurrentData.currentVideoFeed.get(playlistUrl).videoclips)
			{
				clip.Thumbnail = com.pridato.fotmob.data.CurrentData.RetrievedImages.get(clip.ThumbnailUrl);
				Log.i("INFO", "Updating thumbnail!: " + clip.ThumbnailUrl + "= " + clip.Thumbnail);
			}
			((VideoclipAdapter)lv.getAdapter()).notifyDataSetChanged();
		}
		else
		{
			// Any other message, including one with no type, means a page of clips arrived.
			// Rebuilding the list then starts the thumbnail download.
			updateClips(true);
		}
	}
	
	private void updateClips(boolean updateImages)
	{
		ListView lv = (ListView) m_activity.findViewById(R.id.videolist);
		ProgressBar bar = (ProgressBar) m_activity.findViewById(R.id.progress);
		// The progress bar is hidden even when no feed is found; in that case an empty adapter is
		// shown.
		bar.setVisibility(View.GONE);
		Vector<Videoclip> clips = new Vector<Videoclip>();
        if (com.pridato.fotmob.data.CurrentData.currentVideoFeed.get(playlistUrl) != null)
		{
        	clips = com.pridato.fotmob.data.CurrentData.currentVideoFeed.get(playlistUrl).videoclips;
        	int total = com.pridato.fotmob.data.CurrentData.currentVideoFeed.get(playlistUrl).total;
		}
		lv.setOnItemClickListener(this);
		VideoclipAdapter tsAdapter = new VideoclipAdapter(m_activity, clips);
		lv.setAdapter(tsAdapter);
		Vector<String> images = new Vector<String>();
		for(Videoclip videoclip : clips)
		{
			images.add(videoclip.ThumbnailUrl);
		}
		Log.i("YouTube", "Clip size: " + clips.size());
		Log.i("YouTube", "TotalPrPage: " + totalPrPage);
		// For example, with 10 per page, 10 clips enable next and 7 clips disable it.
		next.setEnabled(clips.size() == totalPrPage);
		if (updateImages)
		{
			ImageRetriever thread = new ImageRetriever(this, images, m_activity.getString(R.string.packagename));
			thread.start();			
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		Log.i("FIXTURE", "onItemClick!");
		ListView list = (ListView) m_activity.findViewById(R.id.videolist);
		VideoclipAdapter ad = (VideoclipAdapter)list.getAdapter();
		Videoclip clip = (Videoclip) ad.getItem(arg2);
		Log.i("FIXTURE", "YouTube URL: " + clip.Url);
		Uri uri = Uri.parse(clip.Url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		try
		{
			// Request code -1 asks for no result. When no app can open the URL, nothing happens.
			m_activity.startActivityIfNeeded(intent, -1); 
		}
		catch(ActivityNotFoundException e)
		{
			
		}
		
	}

	@Override
	public void onClick(View v) {
		if(v == next) 
			startIndex += totalPrPage;
		else if(v == prev)
			startIndex -= totalPrPage;
		
		// This is the feed of the page shown now, read before the new page is fetched.
		Feed feed = CurrentData.currentVideoFeed.get(playlistUrl);
		prev.setEnabled(true);
		next.setEnabled(true);
		
		Log.i("Video", "Startindex: " + startIndex);
		Log.i("Video", "Total pr page: " + totalPrPage);
		Log.i("Video", "feed.total: " + feed.total);
		setButtonStates(feed);
		
		ProgressBar bar = (ProgressBar) m_activity.findViewById(R.id.progress);
		bar.setVisibility(View.VISIBLE);
		VideoclipFetcher fetcher = new VideoclipFetcher(this, VideoclipFetcher.FetchType.Clips,playlistUrl, startIndex, totalPrPage);
		fetcher.start();
	}
	
	private void setButtonStates(Feed feed)
	{
	    // Clamps to the first page, so stepping back from 1 (giving -9) resets to 1.
	    if (startIndex <= 1)
	    {
	    	startIndex = 1;
	    	prev.setEnabled(false);
	    }
	    // Past the end, for example startIndex 21 with total 15, the index steps back to 11.
	    if (startIndex > feed.total)
	    {
	    	next.setEnabled(false);
	    	startIndex -= totalPrPage;
	    }
	    // Whatever the checks above did, next ends enabled only when the shown page is full.
	    next.setEnabled(feed.videoclips.size() == totalPrPage);
	}

}
