/*
 * Lists the teams of a vector as checkable text rows, reusing the available-league row layout.
 * Each row gets an alternating background colour by even or odd position and is tagged with its
 * position, which is the way back from a row view to its team, since getItem returns null.
 */
package com.pridato.fotmob.gui.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.pridato.fotmob.data.Team;
import com.pridato.tv2api.R;

import java.util.Vector;

public class TeamAdapter extends BaseAdapter { 
	private Activity m_activity;
	Vector<Team> m_teams;
	int m_leagueid;
	
	public TeamAdapter(Activity context, int leagueid, Vector<Team> teams) {
		m_activity = context;
		m_leagueid = leagueid;
		m_teams = teams;
	}
	
	
	@Override
	public int getCount() {
		return m_teams.size();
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
		
		CheckedTextView txtTeam;
		
		LinearLayout v;
		LayoutInflater li = (LayoutInflater)m_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if (convertView == null) {
			v = (LinearLayout) li.inflate(R.layout.available_league_line, null);			
		} else {
			v = (LinearLayout) convertView;
		}
		
		txtTeam = (CheckedTextView) v.findViewById(R.id.txtLeague);
		txtTeam.setTextColor(m_activity.getResources().getColor(R.color.StdTextColor));
		// Even positions take AlternateColor and odd ones AlternateColor2; the colour is set on
		// every bind so a recycled row doesn't keep the wrong stripe.
		if (position % 2 == 0)
			txtTeam.setBackgroundColor(m_activity.getResources().getColor(R.color.AlternateColor));
		else
			txtTeam.setBackgroundColor(m_activity.getResources().getColor(R.color.AlternateColor2));
		
		// The boxed position is stored on the row view and identifies the team's index in m_teams.
		v.setTag(Integer.valueOf(position));
		v.setGravity(Gravity.LEFT);
		// Guards against a position beyond the vector; a null team leaves a recycled row's
		// previous text in place.
		if (position < getCount()) {
			Team t = m_teams.elementAt(position);
			if (t != null) {
				txtTeam.setText(t.getName());
			}
		}
		
		return v;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}


	@Override
	public boolean isEnabled(int position) {
		return true;
	}


}
