/*
 * Groups matches by date for an expandable list: each group is a date from m_groupData, and its
 * children are the matches that m_childData maps that date to. Group headers show the day,
 * formatted from the first match's date when there is one, and a match count. Child rows show
 * "home - away" with highlighted names over a score line. getScoreString picks that score line
 * from the match state, and kick-off times and header dates go through GuiUtils with the time zone
 * fields and formatters set up in the three-argument constructor. The flat BaseAdapter methods
 * treat each position as a date row with an alternating background.
 */
package com.pridato.fotmob.gui.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TwoLineListItem;

import com.pridato.data.Match;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.fotmobx.FotMobApp;
import com.pridato.tv2api.R;
import com.pridato.util.Logging;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Vector;

public class FixtureByDateAdapter extends BaseAdapter implements View.OnClickListener, ExpandableListAdapter {
	/**
	 * Ordered group keys. getChild, getChildrenCount and getChildView look up each key in
	 * m_childData with no fallback, so each key needs an entry there.
	 */
	public Vector<Date> m_groupData;
	public HashMap<Date,Vector<Match>> m_childData;
	
	private Activity m_activity;

	TimeZone cet;
	TimeZone defaultTimezone;
Calendar local;
	SimpleDateFormat sdfShort;
	SimpleDateFormat sdfLong;
	
	/**
	 * Sets only the activity; the data, time zone and formatter fields are set by the
	 * three-argument constructor alone.
	 */
	public FixtureByDateAdapter(Activity activity) {
		m_activity = activity;

	}
	/**
	 * Stores the caller's vector and map as they are, without copying.
	 */
	public FixtureByDateAdapter(Activity activity, Vector<Date> allDates, HashMap<Date, Vector<Match>> matchesPrDate) {
		m_activity = activity;
		m_groupData = allDates;
		m_childData = matchesPrDate;
		defaultTimezone = TimeZone.getDefault();
		local = new GregorianCalendar();
		cet = TimeZone.getTimeZone("CET");
		// sdfShort holds the time-of-day pattern used for score lines, and sdfLong the
		// weekday-and-date pattern used for group headers.
		sdfShort = new SimpleDateFormat("HH:mm");
		sdfLong = new SimpleDateFormat("EEE, dd. MMM");
	}
	@Override
	public int getCount() {
		return m_groupData.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout v;        
        LayoutInflater li = (LayoutInflater) m_activity.getSystemService(
    			Context.LAYOUT_INFLATER_SERVICE);
        if(convertView != null)
        {
            v = (LinearLayout) convertView;
        }else
        {
            v = (LinearLayout) li.inflate(R.layout.fixture_databased_date, null);          
        }

		 // Even positions use AlternateColor and odd ones AlternateColor2, so positions 0, 1 and 2
		 // get the first, second and first colours.
		 if(position%2 == 0)
				v.setBackgroundColor(m_activity.getResources().getColor(R.color.AlternateColor));
			else
				v.setBackgroundColor(m_activity.getResources().getColor(R.color.AlternateColor2));
		 return v;

	}

	@Override
	public void onClick(View v) {
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {

		return m_childData.get(m_groupData.get(groupPosition)).elementAt(childPosition);
	}
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		LayoutInflater li = (LayoutInflater) m_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
        if (li == null && Logging.Enabled)
        	Log.e("INFLATER", "IS_NULL!!");
        
        TwoLineListItem v;
        if(convertView == null)
            v = (TwoLineListItem) li.inflate(R.layout.fixture_databased_match, null);
        else
            v = (TwoLineListItem) convertView;   
        
        GuiUtils.setListItemGradient(m_activity, v);
        
        Match match = m_childData.get(m_groupData.get(groupPosition)).elementAt(childPosition);
        if(Logging.Enabled)
       	Log.i("Adapter", "match: "+ match);
        // Child rows pass false to getMatchString, so they keep full team names.
        TextView txtMatch = v.getText1();
        //Format of match is Team1 - Team2
        //Format of score is Result if any, or time if no result
        
        txtMatch.setText(getMatchString(match,false));

        TextView txtMatch2 = v.getText2();
       	txtMatch2.setText(getScoreString(match));
        return v;
	}
	/**
	 * Gets the score, the kick-off time or the postponed text, depending on the state of the match
	 * @param match the match to describe
	 * @return the text for the score line
	 */
	private CharSequence getScoreString(Match match) {
		String scorestring;
		// The checks run in order: postponed wins over any date, a kick-off date in the future
		// gives the time, and everything else, including a missing date, shows the score.
		if(match.isPostponed()){
			scorestring = m_activity.getString(R.string.postponed_short);
		}
		else if (match.GetMatchDateEx() != null && match.GetMatchDateEx().compareTo(new Date()) > 0)
		{
			boolean useTimezone = ((FotMobApp)m_activity.getApplication()).getUseTimezone();
			String userTz = "";
			if (useTimezone) {
				userTz = ((FotMobApp)m_activity.getApplication()).getUserSpecificTimezone();
			}
			// Only the time of day is formatted here, while the group header carries the date.
			scorestring = GuiUtils.formatDateToLocalTime(useTimezone, userTz, sdfShort, defaultTimezone, local, cet, match.GetMatchDateEx(), "HH:mm");
		
		}else 
		{
			// A 2 - 1 result reads "2 - 1", and once the match is finished the end-of-match text
			// is added in brackets, giving "2 - 1 (" plus that text plus ")".
			scorestring = match.getHomeScore() + " - " + match.getAwayScore();
			if (match.isFinished()) {
				scorestring += " (" + m_activity.getString(R.string.end_of_match) + ")";
			}
		}
		return scorestring;
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		Date key = m_groupData.get(groupPosition);
		return m_childData.get(key).size();
	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return 0;
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {

		return m_groupData.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		
		return m_groupData.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {

		LayoutInflater li = (LayoutInflater) m_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (li == null && Logging.Enabled)
        	Log.e("INFLATER", "IS_NULL!!");     
        
        LinearLayout v;
        if(convertView == null)
            v = (LinearLayout) li.inflate(R.layout.fixture_databased_date, null);
        else
            v = (LinearLayout) convertView;   

    	// Time zone settings are read each time a header is built, so a change shows on the next
    	// redraw.
    	boolean useTimezone = ((FotMobApp)m_activity.getApplication()).getUseTimezone();
		String userTz = "";
		if (useTimezone) {
			userTz = ((FotMobApp)m_activity.getApplication()).getUserSpecificTimezone();
		}

		GuiUtils.setBlackGradientHeader(m_activity, v);
		TextView txtMatchCount = (TextView) v.findViewById(R.id.matchCount);
		TextView txtMatchDate = (TextView) v.findViewById(R.id.matchDate);
		
		
		// If the date has matches, the header uses the first match's own date and stays empty if
		// that date is null. Only when the vector is missing or empty is the group key itself
		// formatted.
		String strGroup = "";
		// Prefer the date of the first match in the group, falling back to the group date
		if(m_childData.get(m_groupData.get(groupPosition)) != null && m_childData.get(m_groupData.get(groupPosition)).size() > 0){
			Date matchDate = m_childData.get(m_groupData.get(groupPosition)).elementAt(0).GetMatchDateEx();
			if(matchDate != null){
				strGroup = GuiUtils.formatDateToLocalTime(useTimezone, userTz, sdfLong, defaultTimezone, local, cet, matchDate, "EEE, dd. MMM");
			}
		}
		else {
			Date matchDate = m_groupData.get(groupPosition);
			if(matchDate != null){
				strGroup = GuiUtils.formatDateToLocalTime(useTimezone, userTz, sdfLong, defaultTimezone, local, cet, matchDate, "EEE, dd. MMM");
			}
		}
		Vector<Match> groupMatches = m_childData.get(m_groupData.get(groupPosition));
		// A missing vector counts as 0 matches, and 0 takes the plural string just like 2 or more;
		// only exactly 1 uses the singular.
		int matchCount = groupMatches != null ? groupMatches.size() : 0;
		String strLocaleMatch;
		if (matchCount ==1)
			strLocaleMatch = m_activity.getResources().getString(R.string.match);
		else 
			strLocaleMatch = m_activity.getResources().getString(R.string.matches);
		// For example, 3 matches gives "3 " followed by the plural word.
		String strCount =  "" + matchCount + " " + strLocaleMatch;
		
		txtMatchDate.setText(strGroup);
        txtMatchCount.setText(strCount);
		return v;
	}

	/**
	 * Get the team vs string with teams highlighted
	 * @param match the match to describe
	 * @param useShortNameIfLongName whether long team names are replaced by their short names
	 * @return the highlighted "home - away" text
	 */
	private SpannableStringBuilder getMatchString(Match match, boolean useShortNameIfLongName) {
		SpannableStringBuilder strHomeTeam = new SpannableStringBuilder();
		// Shortening happens only when the flag is set and the name is longer than 11 characters;
		// a 12-character name then uses getShortName.
		if(useShortNameIfLongName && match.HomeTeam.getName().length() > 11)
			strHomeTeam.append(match.HomeTeam.getShortName());
		else
			strHomeTeam.append(match.HomeTeam.getName());
		
		SpannableStringBuilder strAwayTeam = new SpannableStringBuilder();
		if(useShortNameIfLongName && match.AwayTeam.getName().length() > 11)
			strAwayTeam.append(match.AwayTeam.getShortName());
		else
			strAwayTeam.append(match.AwayTeam.getName());
		
		// GuiUtils builds highlighted text from each chosen name, and the two parts are joined as
		// home, " - ", away.
		strHomeTeam = GuiUtils.getTeamHighlight(m_activity, match.HomeTeam.getID(), strHomeTeam.toString());
		strAwayTeam = GuiUtils.getTeamHighlight(m_activity, match.AwayTeam.getID(), strAwayTeam.toString());
		
		strHomeTeam.append(" - ");
		strHomeTeam.append(strAwayTeam);
		
		return strHomeTeam;
	}


	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
	}
}
