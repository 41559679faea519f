/*
 * Drives the league selection screen, filling an expandable list first from the on-disk cache and
 * then from a network request that reuses the cached ETag. Picking a league registers it for live
 * match data, stores it as the default league and closes the activity with RESULT_OK. lastEtag
 * ties the cache read, the request and its callback together; an empty value makes the next
 * request download the full list.
 */
package controller;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.pridato.data.IOnLeagueClickListener;
import com.pridato.data.IServiceLocator;
import com.pridato.data.League;
import com.pridato.data.LeagueGroup;
import com.pridato.fotmob.data.CachedData;
import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.gui.adapters.AvailableLeagueAdapter;
import com.pridato.fotmob.io.DataCache;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmob.io.SimpleFileSystemStorage;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.fotmob.util.LiveServiceMgr;
import com.pridato.fotmobx.FotMobApp;
import com.pridato.tv2api.AvailableLeaguesRetriever;
import com.pridato.tv2api.ILeagueListCallback;
import com.pridato.tv2api.LeagueListEventArgs;
import com.pridato.tv2api.R;
import com.pridato.util.Logging;

import java.util.Vector;

public class AvailableLeagueController  implements ILeagueListCallback , ExpandableListView.OnChildClickListener, IOnLeagueClickListener
{
	private Activity m_activity = null;
	private IServiceLocator locator;
	private  AvailableLeagueAdapter alAdapter;
	
	/**
	 * Must run after the activity's layout holding league_selection_root is set. The list is
	 * looked up here and wired to this controller as child-click listener and to a new adapter in
	 * selecting mode.
	 */
	public AvailableLeagueController(Activity activity)
	{
		m_activity = activity;
		locator = ((FotMobApp)m_activity.getApplication()).getServiceLocator();
		ExpandableListView list = ((ExpandableListView)m_activity.findViewById(R.id.league_selection_root));
		list.requestFocus();
		list.setOnChildClickListener(this);            	
		
		list.setGroupIndicator(null);
		
		GuiUtils.setFotMobSelector(list);
		alAdapter = new AvailableLeagueAdapter(m_activity, AvailableLeagueAdapter.LeagueListMode.SELECTING);
		list.setAdapter(alAdapter);
		alAdapter.OnLeagueClickListener = this;

	}
	
	/**
	 * ETag of the list on screen, handed to the retriever for a conditional request. It is set to
	 * "" when the cached copy is missing, empty or unreadable.
	 */
	private String lastEtag = null;
	private boolean hasReadFromCache;
	
	public void getAvailableLeagueList()
	{
		IServiceLocator serviceLocator = ((FotMobApp)m_activity.getApplication()).getServiceLocator();
		hasReadFromCache = false;
		Vector<League> cachedLeagues = null;

		CachedData cd = DataCache.getData (new SimpleFileSystemStorage(m_activity), DataCache.DataType.dtAvailableLeagueList, "" );
		Logging.Info("Cached data= " + cd);

		if (cd != null)  // First we try to get cached data in order to speed up the loading of the leagues
		{
			lastEtag = cd.etag;
			try 
			{
				Vector<League> leagues = serviceLocator.getParserService().ParseAvailableLeagues(cd.data);
				cachedLeagues = leagues;
				SetLeagues(leagues);
				hasReadFromCache = true;
				ExpandableListView list = ((ExpandableListView)m_activity.findViewById(R.id.league_selection_root));
				Logging.Info("Last selected index: " + CurrentData.LastSelectedLeagueIndex);
				// Only stored indexes from 2 up to one below the group count restore a selection,
				// and the index is one past the group: an index of 3 selects child 1 of group 2.
				if (CurrentData.LastSelectedLeagueIndex > 1 && CurrentData.LastSelectedLeagueIndex < alAdapter.getGroupCount()) 
				{
					list.setSelectedChild(CurrentData.LastSelectedLeagueIndex-1, 1, true);
				}
			} 
			catch (Exception e)
			{
				// Clearing the ETag on a parse failure makes the request fetch the full list,
				// rather than getting a not-modified reply for data that could not be shown.
				lastEtag = "";
			}
		}

		if (cachedLeagues == null || cachedLeagues.size() == 0) {
			lastEtag = "";
		}
		
		Logging.Info("hasReadFromCache= " + hasReadFromCache); 
		
		// The progress indicator is shown only when nothing came from the cache; OnGotLeagueList
		// hides it again.
		if (hasReadFromCache == false)
		{
			m_activity.findViewById(R.id.progress).setVisibility(View.VISIBLE);
		}
		
		// The retriever is not kept. It gets this controller as its ILeagueListCallback, and the
		// result comes back through that interface.
		@SuppressWarnings("unused")
		AvailableLeaguesRetriever retriever = new AvailableLeaguesRetriever(locator, this, lastEtag);
	}
	

	@Override
	public void OnGotLeagueList(LeagueListEventArgs args) 
	{
		m_activity.findViewById(R.id.progress).setVisibility(View.GONE);
			
		// A not-modified reply leaves the cached list on screen, and an error clears the ETag so
		// the next request is unconditional. Otherwise the new list is shown and its raw data is
		// cached with its ETag for the next start.
		if (args.NotModified)
		{
			if (Logging.Enabled) Log.d("FotMob", "OnGotLeagueList.NotModified");
			// Since nothing has changed we do nothing
		}
		else if (args.error != null) 
		{
			 lastEtag = "";
		}
		else 
		{
			SetLeagues(args.Leagues);
			lastEtag = args.Etag;

			DataCache.setData (new SimpleFileSystemStorage(m_activity), DataCache.DataType.dtAvailableLeagueList, "", args.Data, args.Etag );
		}
	}
	
	
	
	private void SetLeagues(Vector<League> leagues )
	{
		Logging.Info("Setting leagues!");
		
		Vector<LeagueGroup> groups = null;
		// Unsorted leagues are grouped by country code with an extra favorites group and stars;
		// presorted ones are grouped by country name without stars.
		if (locator.getAreLeaguesPresorted() == false)
		{
			groups = LeagueGroup.GroupLeaguesByCountryCode(leagues);
			LeagueGroup.AddFavoriteGroupIfFavoritesExist (groups, CurrentData.getFavoriteLeagues());
			alAdapter.setShowStars(true);
		}
		else
		{
			groups = LeagueGroup.GroupLeaguesByCountryName(leagues);
			alAdapter.setShowStars(false);
		}
		
		alAdapter.setLeagues(groups);
		
		ExpandableListView list = ((ExpandableListView)m_activity.findViewById(R.id.league_selection_root));
		for (int i = 0; i < alAdapter.getGroupCount(); i++)
			list.expandGroup(i);
	}
		
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		
		// Positions index the adapter's group vector and then that group's league vector;
		// returning true marks the click as handled.
		League lgd = alAdapter.getLeagues().elementAt(groupPosition).leagues.elementAt(childPosition);
		
		OnLeagueClicked(lgd);
		return true;
	}
	
	@Override
	public void OnLeagueClicked(League lgd) 
	{
		

		LiveServiceMgr lastMgr = LiveServiceMgr.getLastMgr();
		// Any exception from the live service manager is swallowed, so the selection still
		// completes.
		if ( lastMgr != null)
		{
			try {
				lastMgr.changingLeague(lgd.Id);
			
			} catch (Exception e) {
				
				System.out.print(e.getStackTrace());
				
			}
		}
		
		CurrentData.LeagueDescriptor ld = new CurrentData.LeagueDescriptor();
		ld.LeagueID = lgd.Id;
		ld.Description = lgd.Name;
		
		//Currently we add the league to live leagues list in order for the live match service will get the match data for the league.
		Vector<Integer> list = ScoreDB.getDB().getLiveLeagueIncludeList();
		// contains compares Integer values with equals, so each league id is added at most once.
		if (!list.contains(new Integer(ld.LeagueID) ))
				list.add(new Integer(ld.LeagueID));
		ScoreDB.getDB().setLiveLeagueIncludeList(list);
		
		CurrentData.SetNewCurrentLeague(ld);
		ScoreDB.getDB().setDefaultLeague(ld.LeagueID);
		ScoreDB.getDB().setDefaultLeagueName(ld.Description);
		m_activity.setResult(Activity.RESULT_OK);
		m_activity.finish();
		
	}
}
