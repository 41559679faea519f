/*
 * Backs an expandable list of league groups whose child rows carry one checkbox per league, so the
 * user can choose which leagues to hide. The choice is kept as a set of excluded league ids, and a
 * league shows checked exactly when its id is absent from that set. A single toggle from a row or
 * checkbox click, or the bulk check and uncheck calls, writes the whole set through CurrentData
 * straight away; the bulk calls also redraw the list. Group and child views index directly into
 * the shared vector of groups, which is passed to the constructor or replaced later.
 */
package com.pridato.fotmob.gui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridato.data.League;
import com.pridato.data.LeagueGroup;
import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.tv2api.R;

import java.util.HashSet;
import java.util.Vector;

public class LiveLeaguesAdapter extends BaseExpandableListAdapter implements View.OnClickListener
{
	private Activity m_activity;
	/**
	 * Groups in display order; each group's leagues vector supplies its child rows, so group and
	 * child positions index straight into it.
	 */
	private Vector<LeagueGroup>	liveLeagueGroups		  = new Vector<LeagueGroup>();
	/**
	 * Ids of leagues the user has unchecked. It starts empty, so every league renders checked
	 * until ids are added, and as a set it holds each id at most once.
	 */
	public HashSet<Integer> excludeSet = new HashSet<Integer>();
	
	public LiveLeaguesAdapter (Activity ac, Vector<LeagueGroup> list)
	{
		m_activity = ac;
		liveLeagueGroups = list;
	}

	/* Check all leagues*/
	public void checkAll() 
	{
		// Emptying the set marks every league included; the empty set is saved, and the redraw
		// makes getChildView re-read it.
		excludeSet.clear();
		saveSelectedLeaguesToDatabase();
		notifyDataSetChanged();
	}

	/* Uncheck all leagues*/
	public void uncheckAll() 
	{
		// Adds the id of every league in every group, so all checkboxes render unchecked; ids
		// already present are unaffected because the set ignores duplicates.
		for(LeagueGroup g : liveLeagueGroups)
		{
			for (League l : g.leagues)
			{
				excludeSet.add(l.Id);				
			}	
		}
		saveSelectedLeaguesToDatabase();
		notifyDataSetChanged();
	}

	public void setLeagueList(Vector<LeagueGroup> list)
	{
		// Only the reference is replaced and excluded ids are kept, so a league excluded earlier
		// stays unchecked if it appears in the new list.
		liveLeagueGroups = list;
		notifyDataSetChanged();
	}
	
	public Vector<LeagueGroup> getLeagueList()
	{
		return liveLeagueGroups;
	}

	@Override
	public void onClick(View v) 
	{
		// The row and its checkbox carry the same TagData, so a click on either toggles the same
		// league.
		TagData tag = (TagData) v.getTag();
		if (tag != null)
		{
			int leagueID = tag.league.Id;
			boolean include = ToggleLeagueID(leagueID, tag.league.SimpleLeague);
			// Sets the checkbox to match the set: after a row click this is what changes it, and
			// after a checkbox click it keeps the box's own state in line with the result.
			if (tag.check != null)
				tag.check.setChecked(include);
		}
	}

	/**
	 * Toggles whether a league is excluded and saves the result.
	 * @param leagueID is the league id
	 * @param simpleLeague is not used
	 * @return boolean value. True if league is now included. False if it's excluded. 
	 */
	public boolean ToggleLeagueID(int leagueID, boolean simpleLeague)
	{
		boolean included;
		// Example: with id 47 in the set, a call removes it and returns true; a second call adds
		// it back and returns false.
		if (excludeSet.contains(leagueID))
		{
			excludeSet.remove(leagueID);
			saveSelectedLeaguesToDatabase();
			included = true;
		}
		else
		{
			excludeSet.add(leagueID);
			saveSelectedLeaguesToDatabase();
			included = false;
		}
		
		return included;
	}

	/**
	 * Save selected leagues to database
	 */
	private void saveSelectedLeaguesToDatabase()
	{
		// The full set is passed each time rather than the change alone, so the saved state
		// follows excludeSet after every call.
		CurrentData.SetLeaguesToExclude(excludeSet,true);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) 
	{
		return liveLeagueGroups.elementAt(groupPosition).leagues.elementAt(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) 
	{
		// The league id serves as the child id.
		return liveLeagueGroups.elementAt(groupPosition).leagues.elementAt(childPosition).Id;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,	boolean isLastChild, View convertView, ViewGroup parent) 
	{
		League league = liveLeagueGroups.elementAt(groupPosition).leagues.elementAt(childPosition);		
		
		LayoutInflater inflater = (LayoutInflater) m_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);;		
		LinearLayout view;
		
		// A recycled row is reused when given; the tag, listeners, checkbox state, name and image
		// below are set again for the current league.
		if (convertView == null)
			view = (LinearLayout)inflater.inflate(R.layout.available_league_line, null);
		else
			view = (LinearLayout)convertView;		
		
		
		view.setTag(league);
		
		CheckBox check = (CheckBox)view.findViewById(R.id.chkLeague);		
		View star = view.findViewById(R.id.star);
		star.setVisibility(View.GONE);
		// A new TagData is built on each bind because a recycled row may now show a different
		// league.
		TagData tag = new TagData();
		
		tag.check = check;
		tag.league = league;
		
		check.setTag(tag);
		check.setOnClickListener(this);
		
		view.setOnClickListener(this);
		view.setTag(tag);
		
		
		TextView tvLeagueName = (TextView)view.findViewById(R.id.txtLeague);		
				
		Integer id = league.Id;
		
		// Checked means not excluded.
		check.setChecked(!excludeSet.contains(id));

		tvLeagueName.setText(league.Name);
		ImageView img = (ImageView)view.findViewById(R.id.imgCountry);
		img.setVisibility(View.GONE);
		Drawable drawable = GuiUtils.getFlagFromLeagueID(m_activity, league.Id, R.drawable.ball48);
		img.setImageDrawable(drawable);
			
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) 
	{
		return liveLeagueGroups.elementAt(groupPosition).leagues.size();
	}
	
	@Override
	public Object getGroup(int groupPosition) 
	{
		return this.liveLeagueGroups.elementAt(groupPosition);
	}
	@Override
	public int getGroupCount() 
	{
		return this.liveLeagueGroups.size();
	}
	@Override
	public long getGroupId(int groupPosition) 
	{
		// Every group reports id 0, and hasStableIds returns false, so the list is told not to
		// rely on these ids.
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) 
	{
		LayoutInflater inflater = (LayoutInflater) m_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    
		LinearLayout view;
		
		if (convertView == null)
			 view = (LinearLayout)inflater.inflate(R.layout.available_league_group, null);
		else
			view = (LinearLayout)convertView;
	
		LeagueGroup group = this.liveLeagueGroups.elementAt(groupPosition);
	
		TextView tv = (TextView)view.findViewById(R.id.groupName);
		
		//Live leagues that don't belong to a group have an empty group name
		if (group.GroupName != null && !group.GroupName.equals(""))
			tv.setText(group.GroupName);
		else
			tv.setText(m_activity.getResources().getString(R.string.live_only_leagues));
		
		// The flag is hidden when no drawable is found for the group's country code and made
		// visible again otherwise, since a recycled header may have hidden it.
		ImageView ivflag = (ImageView) view.findViewById(R.id.groupFlag);
		Drawable flag= com.pridato.fotmob.util.GuiUtils.getFlagFromCountryCode(m_activity, group.countryCode);
		if (flag == null)
			ivflag.setVisibility(View.GONE);
		else
		{
			ivflag.setVisibility(View.VISIBLE);
			ivflag.setImageDrawable(flag);
		}
		
		GuiUtils.setBlackGradientHeader(m_activity, view);
		return view;
	}
	@Override
	public boolean hasStableIds() 
	{		
		return false;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) 
	{
		return true;
	}

	private class TagData
	{
		League league;
		CheckBox check = null;
	}
	
}
