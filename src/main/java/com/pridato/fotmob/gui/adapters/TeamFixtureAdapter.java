/*
 * Shows one team's fixtures from the side of the team id given at construction: each row names the
 * opponent with (H) or (A), then shows a postponed marker, the kick-off time for a match not yet
 * started, or the score with the team's own goals styled. Match data comes from SetMatches, which
 * must run before the list asks for the count. The calendar, time zones and date format are built
 * once in the constructor and handed to GuiUtils for each unstarted match. Lost matches get a red
 * score background.
 */
package com.pridato.fotmob.gui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridato.fotmob.data.InternalMatchDetails;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.fotmobx.FotMobApp;
import com.pridato.tv2api.R;
import com.pridato.util.Logging;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Vector;

public class TeamFixtureAdapter extends BaseAdapter implements View.OnClickListener {
	
	private Activity m_activity;

	private int teamId;
	
	public Vector<InternalMatchDetails> matches;

	/**
	 * Shared calendar and zones reused for every row's date conversion, with CET as one of the
	 * zones handed to the formatter.
	 */
	Calendar local ;
	
	TimeZone defaultTimezone;
	
	TimeZone cet;
	
	SimpleDateFormat sdfShort;
	
	public TeamFixtureAdapter(Activity a, int teamId) {
		m_activity = a;

		this.teamId = teamId;
		
		local = new GregorianCalendar();
		defaultTimezone = TimeZone.getDefault();
		cet  = TimeZone.getTimeZone("CET");
		// Day.month hour:minute, e.g. 05.03 19:30; the same pattern string is also passed to the
		// formatter on each call.
		sdfShort = new SimpleDateFormat("dd.MM HH:mm");
		
	}

	/**
	 * Marks the current data invalid so the list rebuilds its rows.
	 */
	public void setRound(int roundID) {
		this.notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		// matches is null until SetMatches has run.
		return matches.size();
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
		LayoutInflater li = (LayoutInflater)m_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (li == null)
			if (Logging.Enabled)
			Log.e("INFLATER", "IS_NULL!!");
		
		if (convertView == null) {
			v = (LinearLayout) li.inflate(R.layout.team_fixture_line, null);
		} else {
			v = (LinearLayout) convertView;
		}
		
		GuiUtils.setListItemGradient(m_activity, v);
		
		InternalMatchDetails match = matches.elementAt(position);

		TextView outCol;

		// A null entry leaves a recycled row showing its previous match.
		if (match != null) {

			String s = match.HomeTeam + " - " + match.AwayTeam;
			outCol = (TextView) v.findViewById(R.id.tf_team_vs_team);
			
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			
			// Both checks run on their own; if neither team id matches the adapter's team, the
			// opponent text stays empty.
			if (match.HomeTeam.getID() == this.teamId) {
				ssb.append("(H) " + match.AwayTeam.getName());
			}
			
			if (match.AwayTeam.getID() == this.teamId) {
				ssb.append("(A) " + match.HomeTeam.getName());
			}
			
			outCol.setText(ssb);

			Date date = match.MatchDate;
			
			TextView tvHome = (TextView) v.findViewById(R.id.tf_score_home);
			TextView tvSeparator = (TextView) v.findViewById(R.id.tf_score_separator);
			TextView tvAway = (TextView) v.findViewById(R.id.tf_score_away);
			
			LinearLayout ll = (LinearLayout) v.findViewById(R.id.tf_score_parent_layout);
			// Reset on each bind so a recycled row from a lost match doesn't stay red.
			ll.setBackgroundColor(Color.TRANSPARENT);
			
			if (match.Postponed) {
				tvHome.setText(" ");
				tvSeparator.setText(" ");
				tvAway.setText(m_activity.getString(R.string.postponed_short));
			} 
			else 
			if (!match.Started) {				
				tvHome.setText(" ");
				tvSeparator.setText(" ");
				
				boolean useTimezone = ((FotMobApp)m_activity.getApplication()).getUseTimezone();
				
				String userTz = "";
				
				if (useTimezone)
					userTz = ((FotMobApp)m_activity.getApplication()).getUserSpecificTimezone();
				
				tvAway.setText(GuiUtils.formatDateToLocalTime(useTimezone, userTz, sdfShort, defaultTimezone, local, cet, match.MatchDate, "dd.MM HH:mm"));
				ll.setBackgroundColor(Color.TRANSPARENT);
			}
			else {
				// The builder used for the opponent text is reused for the score.
				ssb.clear();
				
				if (match.HomeTeam.getID() == teamId) {
					// For a home match the builder is replaced by the styled home score and the
					// rest is appended to it; e.g. 2-1 at home gives the styled 2, then " - 1".
					ssb = GuiUtils.getTeamSelectedStyle(String.valueOf(match.HomeScore));
				} else {
					ssb.append(String.valueOf(match.HomeScore));
				}

				ssb.append(" - ");
				
				if (match.AwayTeam.getID() == teamId) {
					ssb.append(GuiUtils.getTeamSelectedStyle(String.valueOf(match.AwayScore)));
				} else {
					ssb.append(String.valueOf(match.AwayScore));
				}
				
				tvSeparator.setText("");
				tvHome.setText("");
				tvAway.setText(ssb);
				

				// Lost comes from the match data, not from comparing the scores here.
				if (match.Lost)
					ll.setBackgroundColor(Color.RED);
			}
			
		}

		return v;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Only the reference is stored; no change notification is sent here.
	 */
	public void SetMatches(Vector<InternalMatchDetails> matches)
	{
		this.matches = matches;
	}
}
