package com.pridato.fotmob.gui.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridato.data.IOnLeagueClickListener;
import com.pridato.data.League;
import com.pridato.data.LeagueGroup;
import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.tv2api.R;
import com.pridato.util.Logging;

import java.util.HashSet;
import java.util.Vector;

/**
 * Expandable list of league groups. In FILTERING mode each row's checkbox reflects excludeSet; in
 * SELECTING mode a tap goes to OnLeagueClickListener. Stars for favourites appear only after
 * setShowStars(true).
 */
public class AvailableLeagueAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

	public IOnLeagueClickListener OnLeagueClickListener;
	private LeagueListMode mode = LeagueListMode.SELECTING;
	private Vector<LeagueGroup> leagueGroups= new Vector<LeagueGroup>();
	
	/**
	 * Ids of leagues the user has unticked. An id absent here counts as included, so an empty set
	 * means every league is shown. Every change is written out through
	 * saveSelectedLeaguesToDatabase.
	 */
	public HashSet<Integer> excludeSet = new HashSet<Integer>();
    private Activity m_activity;
	private boolean showStars;
	/**
	 * Null until the first notifyDataSetChanged call, and star rendering reads it. setLeagues
	 * calls notifyDataSetChanged, so call it before rows with stars are drawn.
	 */
	HashSet<Integer> favLeagues;
	
	public AvailableLeagueAdapter(Activity activity, LeagueListMode mode) {
		super();
		m_activity = activity;
		this.mode = mode;
		
	}
	
	/**
	 * The vector is kept by reference, so the starred group inserted by the star handler also
	 * appears in the caller's vector.
	 */
	public void setLeagues(Vector<LeagueGroup> leagues) {
		leagueGroups = leagues;
		notifyDataSetChanged();
	}
	
	public Vector<LeagueGroup> getLeagues() {
		return leagueGroups;
	}
	
	/**
	 * Clear the exclude set. This will allow to select all.
	 */
	public void checkAll() {
		excludeSet.clear();			
		saveSelectedLeaguesToDatabase();
		notifyDataSetChanged();		
	}
	
	/**
	 * Only leagues now in leagueGroups are added; ids already in excludeSet stay there.
	 */
	public void uncheckAll() {
		// Exclude every league
		for (LeagueGroup lg :leagueGroups )
		{
			for (League l: lg.leagues)
			{
				excludeSet.add(l.Id);
			}
		}
		
		saveSelectedLeaguesToDatabase();
		notifyDataSetChanged();
	}

	/**
	 * Reloads favourites on every redraw, so changes made elsewhere show up.
	 */
	@Override
	public void notifyDataSetChanged() {
		// Reload the favorite leagues before rendering
		favLeagues = CurrentData.getFavoriteLeagues();
		super.notifyDataSetChanged();
	}

	/**
	 * Call first to set this new league as currently using for this app and then
	 * end the activity.
	 */
	public void activateNewLeague(CurrentData.LeagueDescriptor ld)
	{
		// Find what leagues we should fetch and add to them
		Vector<Integer> leagues = ScoreDB.getDB().getLiveLeagueIncludeList();
		// Keeps the live include list free of duplicate ids.
		if (! leagues.contains(new Integer(ld.LeagueID)))
		{
			leagues.add(new Integer(ld.LeagueID));
		}
		ScoreDB.getDB().setLiveLeagueIncludeList(leagues);
		
		// Now make us the new league
		// Make a copy
		CurrentData.LeagueDescriptor newld = new CurrentData.LeagueDescriptor();

		newld.LeagueID = ld.LeagueID;
		newld.SeasonID = ld.SeasonID;
		newld.StartYear = ld.StartYear;
		newld.StartMonth = ld.StartMonth;
		newld.Description = ld.Description;
		newld.TopPos = ld.TopPos;
		newld.WinnerPos = ld.WinnerPos;
		newld.QualifierPos = ld.QualifierPos;
		newld.RelegationPos = ld.RelegationPos;
		
		CurrentData.SetNewCurrentLeague(newld);
		
		// And make it default
		ScoreDB sdb = ScoreDB.getDB();
		sdb.setDefaultLeague(newld.LeagueID);
		sdb.setDefaultLeagueName(newld.Description);
		
		// Runs last, after the include list, the current league and the default league are stored.
		m_activity.setResult(Activity.RESULT_OK);
		m_activity.finish();
	}
	
	
	/**
	 * Default event handler 
	 */
	public void onClick(View v) {
		// The clicked view's tag must be a TagData, which getChildView sets on each row.
		if (mode== LeagueListMode.FILTERING)
		{
			boolean include=false;
			
			TagData tag = (TagData)v.getTag();
			
			if (tag!=null)
			{
				int leagueId = tag.league.Id;
				include = ToggleLeagueID(leagueId);
				 
				// Only FILTERING binds put a checkbox in the tag.
				if (tag.check!=null)
				{
					tag.check.setChecked(include);
					notifyDataSetChanged();
				}
			}
		} else if (OnLeagueClickListener!=null){
			
			TagData tag = (TagData)v.getTag();
			
			if (tag!=null)
			{
				Logging.Info("Last selected group is now : " + tag.groupPosition);
				CurrentData.LastSelectedLeagueIndex = tag.groupPosition;
				OnLeagueClickListener.OnLeagueClicked(tag.league);
			}
			
		}
	}

	/**
	 * Flips leagueId in or out of excludeSet, saves the whole set, and returns true when the
	 * league is now included. For example, an excluded league 5 is removed from the set and the
	 * call returns true.
	 */
	public boolean ToggleLeagueID(int leagueId) {
		boolean include;
		if (excludeSet.contains(leagueId))
		{
			// League should no longer be excluded
			// Remove from list 
			excludeSet.remove(leagueId);			
			include = true;
			
			saveSelectedLeaguesToDatabase();
			
		} else
		{
			// League should be excluded
			excludeSet.add(leagueId);
			include = false;
			
			saveSelectedLeaguesToDatabase();
		}
		return include;
	}

	private void saveSelectedLeaguesToDatabase() {
		CurrentData.SetLeaguesToExclude(excludeSet, true);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return leagueGroups.elementAt(groupPosition).leagues.elementAt(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return leagueGroups.elementAt(groupPosition).leagues.elementAt(childPosition).Id;
	}

	/**
	   * Render the child/individual league view
	   */
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View v = null;
		// Guard against a group position that is out of range
		if (groupPosition>leagueGroups.size()-1)
			return v;
		
		LayoutInflater li = (LayoutInflater)m_activity.getSystemService( Activity.LAYOUT_INFLATER_SERVICE);
				
		// Use this league when rendering
		League l = leagueGroups.elementAt(groupPosition).leagues.elementAt(childPosition);
		
		if (convertView== null)
		{
			v = (LinearLayout)li.inflate( R.layout.available_league_line, null);
		} else
			v = (LinearLayout)convertView;
		
		// Render line with style 
		GuiUtils.setListItemGradient(m_activity, (LinearLayout) v);

		// Save data to linear layout :-)
		v.setTag(l);
		
		// A new TagData on each bind, so a recycled row never keeps the previous league or
		// checkbox.
		TagData tag = new TagData();
		tag.league = l;
		tag.groupPosition = groupPosition;
		
		// The little check box used to "tick" or "untick" our league
		
		CheckBox check = (CheckBox)v.findViewById(R.id.chkLeague);
		if (mode == LeagueListMode.FILTERING)
		{
			// Check the box if the league is not excluded
			check.setChecked(!excludeSet.contains(l.Id));
			
			// Need to make this visible if it is hidden
			check.setVisibility(View.VISIBLE);
			
			// Make tag point to details for this row
			tag.check = check;
			
			// This tag must have a league id on every checkbox
			check.setTag(tag);
			// The league is read from the checkbox tag, not from this bind's variables, because
			// the row may be recycled. The box already flips itself on click, and this keeps
			// excludeSet in step with it.
			check.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					TagData tag = (TagData) v.getTag();
					AvailableLeagueAdapter.this.ToggleLeagueID(tag.league.Id);
					notifyDataSetChanged();
				}
			});
			
		}else 
		{	
			// When selecting, we do not want checkbox
			check.setVisibility(View.GONE);
		}
		
		ImageView star = (ImageView)v.findViewById(R.id.star);
		
		if(!showStars) {
			star.setVisibility(View.GONE);

		} else {
		
			star.setVisibility(View.VISIBLE);
			star.setTag(tag);		
			
			
			if (favLeagues.contains(l.Id)) {
				star.setImageResource(R.drawable.star_on);
			} else {
				star.setImageResource(R.drawable.star_off);
			}
			
			
			star.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					TagData t = (TagData) v.getTag();
					Integer id = t.league.Id;
					toggleFavoriteLeague(t, id);
					
					notifyDataSetChanged();
				}
	
				// Flips the favourite state of one league and always stores the result. Starring
				// also adds the id to the live include list, which unstarring never undoes. The
				// starred leagues are mirrored in a group at index 0 marked by country code "AAA".
				// When groups is empty, no starred group is made.
				private void toggleFavoriteLeague(TagData t, Integer id) {
					HashSet<Integer> favLeagues = CurrentData.getFavoriteLeagues();
					Vector<LeagueGroup> groups = AvailableLeagueAdapter.this.leagueGroups;
					if (!favLeagues.contains(id)){
						// League should be marked as favorite. Get list of leagues from DB.
						Vector<Integer> leaguesToFetch = ScoreDB.getDB().getLiveLeagueIncludeList();
		    			favLeagues.add(id);
						// Also add this league to the list of live leagues we are interested in
						if (!leaguesToFetch.contains(id))
							leaguesToFetch.add(id);
						
						// Store the preferences
						ScoreDB.getDB().setLiveLeagueIncludeList(leaguesToFetch);
						
						// Add the league to a favorite group at the beginning of the groups.
						// If already exists, use that
						if (groups.size() > 0) {						
							
							LeagueGroup favGroup;
							// Only index 0 is checked, so the starred group is found only while it
							// stays first. Leagues are added only when the id was not yet a
							// favourite, so this path adds no duplicates.
							if (groups.elementAt(0).countryCode.equals("AAA")) {
	    						favGroup = groups.elementAt(0);
	    					} else {
	    						favGroup = new LeagueGroup("Starred leagues");
	    						favGroup.countryCode = "AAA";
	    						groups.insertElementAt(favGroup, 0);
	    					}
							
	    					favGroup.leagues.add(t.league);
						}
						
    				} else {
    					favLeagues.remove(id);
    					
    					// Remove from favorite group
    					if (groups.size() > 0) {
    						if (groups.elementAt(0).countryCode.equals("AAA")) {
    							// Removing the last starred league leaves an empty "AAA" group in
    							// place.
    							groups.elementAt(0).leagues.remove(t.league);
    						}
    					}
    				}
					CurrentData.storeFavoriteLeagues(favLeagues);
				}
			});
		
		}
		
		// Replaces the League tag set earlier, because onClick casts the row tag to TagData.
		v.setTag(tag);
		
		// Get league name
		TextView tvLeagueName = (TextView)v.findViewById(R.id.txtLeague);
		// Set name
		tvLeagueName.setText(l.Name);
		
		return v;
	}

	public int getChildrenCount(int groupPosition) {
		return leagueGroups.elementAt(groupPosition).leagues.size();
	}

	public Object getGroup(int groupPosition) {
		return leagueGroups.elementAt(groupPosition);
	}

	public int getGroupCount() {
		return leagueGroups.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View v;
		
		LayoutInflater li = (LayoutInflater)m_activity.getSystemService( Activity.LAYOUT_INFLATER_SERVICE);
		
		if (convertView== null)
		{
			v = (LinearLayout)li.inflate( R.layout.available_league_group, null);
		} else
			v = (LinearLayout)convertView;
		
		// Use custom gradient
		GuiUtils.setBlackGradientHeader(m_activity, (LinearLayout) v);
		
		// Use this group's name
		LeagueGroup group = leagueGroups.elementAt(groupPosition);
		// Get our text field and set the name
		
		TextView tv = (TextView)v.findViewById(R.id.groupName);
		// A null or empty group name shows the live-only label instead.
		if (group.GroupName!=null && ! group.GroupName.equals(""))
		{
			
			// The localised text is written back into the group, so later binds show it and no
			// longer match this check.
			if(group.GroupName.equals("Staff picks")) {
				group.GroupName = m_activity.getString(R.string.staff_picks);
			}
			
			tv.setText(group.GroupName);
			
		} else
		{
			tv.setText(m_activity.getResources().getString(R.string.live_only_leagues));
		}
		
		
		ImageView ivflag = (ImageView)v.findViewById(R.id.groupFlag);
		
		Drawable flag = GuiUtils.getFlagFromCountryCode(m_activity, group.countryCode);
		
		if (flag!=null)
		{
			ivflag.setImageDrawable(flag);
			ivflag.setVisibility(View.VISIBLE);
		} else {
			if (Logging.Enabled) Log.d(Logging.TAG, "Flag not found for country code=" + group.countryCode);
			// Hide the flag when none is found for the country code
			ivflag.setVisibility(View.GONE);
		}
		
		return v;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	public enum LeagueListMode {
		FILTERING,
		SELECTING
	}
	
	public void setShowStars(boolean value) {
		showStars = value;
	}

	
	/**
	 * Row data shared by the row, its checkbox and its star.
	 */
	private class TagData
	{
		int groupPosition;
		League league;
		CheckBox check;
	}
	
	
	
}
