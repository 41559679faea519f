/*
 * Displays a league's top-scorer list in an animated ListView. onCreate fills the adapter from the
 * file cache, remembers the cached ETag and then starts an asynchronous TopScorerRetriever. The
 * retriever reports back through OnTopScorerListRetrieved, which hides the spinner. That callback
 * replaces the list and rewrites the cache unless the new ETag matches the cached one.
 */
package com.pridato.fotmob.gui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

import com.pridato.data.IServiceLocator;
import com.pridato.fotmob.data.CachedData;
import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.gui.adapters.TopScorerAdapter;
import com.pridato.fotmob.io.DataCache;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmob.io.SimpleFileSystemStorage;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.fotmobx.FotMobApp;
import com.pridato.tv2api.R;
import com.pridato.tv2api.TopScorerEventArgs;
import com.pridato.tv2api.TopScorerRetriever;

/**
 * Shows top scorers for the "leagueId" extra, else CurrentData.current_league. Cached data is
 * shown first, then fetched data, and the ETag skips the refresh when nothing changed.
 */
public class TopScorers extends BaseMenuActivity implements TopScorerRetriever.ITopScorerCallback {
	
	/**
	 * Created in onCreate before any fetch starts, so the callback's null check only guards
	 * against a callback that arrives before onCreate has run.
	 */
	private TopScorerAdapter tsAdapter = null;
	
	/**
	 * Stays null when there is no cache entry or the cached data failed to parse. A null ETag
	 * makes every successful fetch count as new data.
	 */
	private String etag = null;
	
	@Override
	public void initializeActivity()
	{
		super.initializeActivity();
		setTitle(getResources().getString(R.string.top_scorers));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.top_scorers);

        ListView lv = (ListView) findViewById(R.id.top_scorer_list);
        GuiUtils.setFotMobSelector(lv);
               
        startInAnimation(lv);
               
        tsAdapter = new TopScorerAdapter(this);
        
        int leagueId = getIntent().getIntExtra("leagueId", CurrentData.current_league.LeagueID);
        // Cache entries are keyed by the league ID as a string, the same key
        // OnTopScorerListRetrieved uses when it writes.
        CachedData cachedData = DataCache.getData(new SimpleFileSystemStorage(this), DataCache.DataType.dtTopScorer, String.valueOf(leagueId));
        
        IServiceLocator sl = ((FotMobApp) this.getApplication()).getServiceLocator();

        // A parse failure is only printed, leaving the list empty and the ETag null until the
        // network result arrives.
        if (cachedData!=null) {        
        	try {
        		tsAdapter.SetTopScorers(sl.getParserService().ParseTopScorer(cachedData.data));
        		this.etag = cachedData.etag;
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }
        lv.setAdapter(tsAdapter);

        lv.requestFocus();
               
        ScoreDB sdb = ScoreDB.getDB();
        
        // The title lookup, the progress spinner and the network fetch all sit inside this check,
        // so when selected_leagues is null only the cached list is ever shown.
        if (sdb.selected_leagues!=null) {
        	ScoreDB.TLeagueInfo info = sdb.selected_leagues.get_league_info(leagueId);
        	if (info!=null) {
        		setTitle(sdb.selected_leagues.get_league_info(leagueId).league_name);
        	}
        
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        TopScorerRetriever tsr = new TopScorerRetriever(); 
        tsr.getTopScorers(leagueId, sl, this);
		}
	}
	
    
    /**
     * Each row fades in over 50 ms while sliding down from one row height above its slot over 70
     * ms. The 0.25 delay makes each row start a quarter of the animation's duration after the
     * previous one.
     */
    private void startInAnimation(ListView lv) {
    	AnimationSet set = new AnimationSet(true);
	
    	Animation animation = new AlphaAnimation(0.0f, 1.0f);
    	animation.setDuration(50);
    	set.addAnimation(animation);
	
    	animation = new TranslateAnimation(
    	        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
    	        Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
    	);
    	animation.setDuration(70);
    	set.addAnimation(animation);
	
    	LayoutAnimationController controller =
    	        new LayoutAnimationController(set, 0.25f);
    	lv.setLayoutAnimation(controller);
	}
	

    @Override
    public void OnTopScorerListRetrieved(TopScorerEventArgs eventArgs) {

    	// The spinner is hidden before the error check, so a failed fetch leaves the cached list
    	// visible and shows no message.
    	this.findViewById(R.id.progress).setVisibility(View.GONE);
    	
    	if (eventArgs.error==null) {
    		if (tsAdapter!=null) {
    			// check if we need to update cached ETag
    			if (etag != null && !etag.equals("") &&  etag.equals(eventArgs.Etag)) {
    				Log.i("FotMob", "Cache is up to date");
    			} else {
    				Log.i("FotMob", "Cache is not up to date. " + etag + " != " + eventArgs.Etag);
    				tsAdapter.SetTopScorers(eventArgs.topScorers);
    				
    				// Stores both the raw response and its ETag, so the next visit can show this
    				// data immediately and compare against the new ETag.
    				DataCache.setData(new SimpleFileSystemStorage(this), DataCache.DataType.dtTopScorer, String.valueOf(eventArgs.leagueId), eventArgs.Data, eventArgs.Etag);
    			}
    		}
    	}
    }
}
