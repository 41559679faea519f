/*
 * Lists top scorers, one row per Player with name, goal count and team. SetTopScorers swaps in a
 * new vector and notifies the list, which then reads the count and rows again; until then the
 * adapter shows an empty list.
 */
package com.pridato.fotmob.gui.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridato.data.Player;
import com.pridato.tv2api.R;

import java.util.Vector;

public class TopScorerAdapter extends BaseAdapter {

	private Activity m_activity;
	/**
	 * Starts empty so the list has no rows before the first SetTopScorers.
	 */
	private Vector<Player> scorers = new Vector<Player>();

	public TopScorerAdapter(Activity a) {
		m_activity = a;
	}

	public int getCount() {
		return scorers.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout v;
		TextView tv;
		LayoutInflater li = (LayoutInflater)m_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			v = (LinearLayout) li.inflate(R.layout.top_scorer_line, null);
		} else {
			v = (LinearLayout) convertView;
		}
		
		// Guards the position; a row outside the range is returned without being bound.
		if (position < scorers.size()){
			tv = (TextView) v.findViewById(R.id.player_name);
			tv.setText(scorers.elementAt(position).Name);
			
			tv = (TextView) v.findViewById(R.id.player_goals);
			tv.setText(String.valueOf(scorers.elementAt(position).Goals));
			
			tv = (TextView) v.findViewById(R.id.player_team);
			// String.valueOf renders the team field as text, and gives "null" if it is null.
			tv.setText(String.valueOf(scorers.elementAt(position).Team));
		}

		return v;
	}

	public void SetTopScorers(Vector<Player> topScorers)
	{
		this.scorers = topScorers;
		// Notifies after the swap so the list picks up the new count at once.
		notifyDataSetChanged();
	}
}
