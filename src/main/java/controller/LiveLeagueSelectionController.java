/*
 * Shows an expandable, grouped list of leagues with check boxes and records which leagues are
 * excluded. The constructor gives the adapter the exclude set loaded from ScoreDB, wires the
 * select-all and deselect-all buttons, and starts an asynchronous fetch of the league list.
 * OnGotLeagueList then groups the result, hands it to the adapter and expands every group. Each
 * row toggle flips one league id in the adapter's exclude set and passes the whole set to
 * CurrentData.SetLeaguesToExclude.
 */
package controller;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.pridato.data.IServiceLocator;
import com.pridato.data.League;
import com.pridato.data.LeagueGroup;
import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.gui.adapters.AvailableLeagueAdapter;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.fotmobx.FotMobApp;
import com.pridato.tv2api.ILeagueListCallback;
import com.pridato.tv2api.LeagueListEventArgs;
import com.pridato.tv2api.LiveLeagueListRetriever;
import com.pridato.tv2api.R;

import java.util.Vector;

public class LiveLeagueSelectionController 
        implements AdapterView.OnItemClickListener,
		ILeagueListCallback, ExpandableListView.OnChildClickListener  {
	AvailableLeagueAdapter llAdapter;
	private Activity m_activity;
	private ExpandableListView list;

	public LiveLeagueSelectionController(Activity activity) {
		m_activity = activity;
		llAdapter = new AvailableLeagueAdapter(m_activity,
				AvailableLeagueAdapter.LeagueListMode.FILTERING);
		llAdapter.setShowStars(true);
		// The toggles below change this same set object and hand it on after every change.
		llAdapter.excludeSet = ScoreDB.getDB().LoadLeaguesToExclude();
		
		Button btn=(Button)m_activity.findViewById(R.id.btnSelAll);
		btn.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// Select-all and deselect-all only change the adapter; nothing here passes the
				// exclude set to CurrentData.
				llAdapter.checkAll();
				
			}
		});
		btn=(Button)m_activity.findViewById(R.id.btnDeselectAll);
		btn.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				llAdapter.uncheckAll();
				
			}
		});
		this.list = (ExpandableListView) m_activity
				.findViewById(R.id.league_selection_root);

		ExpandableListView list = (ExpandableListView) m_activity
				.findViewById(R.id.league_selection_root);

		list.requestFocus();
		list.setOnChildClickListener(this);
		list.setGroupIndicator(null);
		list.setAdapter(llAdapter);
		GuiUtils.setFotMobSelector(list);

		getLiveLeagues();
	}

	private void getLiveLeagues() {
		m_activity.findViewById(R.id.progress).setVisibility(View.VISIBLE);

		// The retriever is not kept; its result comes back through OnGotLeagueList on this object.
		new LiveLeagueListRetriever(((FotMobApp) m_activity.getApplication())
				.getServiceLocator(), this, "");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (view.getTag() != null && llAdapter.getLeagues() != null) {
			League league = (League) view.getTag();
			if (league != null) {
				// ToggleLeagueID returns whether the league is now included, which sets the row's
				// check box directly without redrawing the list.
				boolean included = llAdapter.ToggleLeagueID(league.Id);
				android.widget.CheckBox ichk = (android.widget.CheckBox) view
						.findViewById(R.id.chkLeague);
				if (ichk != null)
					ichk.setChecked(included);

                CurrentData.SetLeaguesToExclude(llAdapter.excludeSet,true);
			}
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {

		// Looks up the league by group and child position in the adapter's current groups;
		// returning true reports the click as handled.
		League league = llAdapter.getLeagues().elementAt(groupPosition).leagues
				.elementAt(childPosition);
		if (league != null) {
			boolean included = llAdapter.ToggleLeagueID(league.Id);
			android.widget.CheckBox ichk = (android.widget.CheckBox) v
					.findViewById(R.id.chkLeague);
			if (ichk != null)
				ichk.setChecked(included);

            CurrentData.SetLeaguesToExclude(llAdapter.excludeSet,true);
		}

		return true;
	}

	@Override
	public void OnGotLeagueList(LeagueListEventArgs args) {
		// The progress view is hidden even when args.error is set; in that case the list is left
		// unchanged.
		m_activity.findViewById(R.id.progress).setVisibility(View.GONE);
		Vector<LeagueGroup> groups = null;

		if (args.error == null) {
			IServiceLocator locator=((FotMobApp) m_activity.getApplication())
					.getServiceLocator();
			// Unsorted lists are grouped by country code, with a favourites group added when
			// favourite leagues exist; presorted lists are grouped by country name with no
			// favourites group.
			if (!locator.getAreLeaguesPresorted()) {
				groups = LeagueGroup.GroupLeaguesByCountryCode(args.Leagues);
				
				LeagueGroup.AddFavoriteGroupIfFavoritesExist(groups,
						CurrentData.getFavoriteLeagues());
			} else {
				groups = LeagueGroup.GroupLeaguesByCountryName(args.Leagues);
			}

			llAdapter.setLeagues(groups);

			// Expand all groups once the adapter has the new data
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					ExpandableListView list = (ExpandableListView) m_activity
							.findViewById(R.id.league_selection_root);
					for (int i = 0; i < llAdapter.getGroupCount(); i++) {
						list.expandGroup(i);
					}
				}
			});
		}
	}

}
