/*
 * Lists the selected leagues in sorted order, each with its country flag and name, and can add one
 * extra row at the end that offers to add or remove leagues. getCount and getView both key off the
 * league count, so positions below it are leagues and the one position equal to it is the extra
 * entry.
 */
package com.pridato.fotmob.gui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.tv2api.R;

import java.util.Collections;
import java.util.Vector;

public class LeagueSelectionAdapter extends BaseAdapter {
	private Activity m_activity;
	private Vector<ScoreDB.TLeagueInfo> m_leagues;
	private boolean m_showExtraMenuChoice;
	
	public LeagueSelectionAdapter(Activity context, boolean showExtraMenuChoice, ScoreDB.TSelectedLeagues leagues) {
		super();
		this.m_activity = context;
		this.m_showExtraMenuChoice = showExtraMenuChoice;
		this.m_leagues = leagues.getLeagues();
		// Sorts the vector returned by getLeagues in place, using the natural ordering of
		// TLeagueInfo.
		Collections.sort(m_leagues);
	}
	
	@Override
	public int getCount() {
		// With the extra choice on, 5 leagues give 6 rows, and the last one is the add or remove
		// entry.
		return m_showExtraMenuChoice ? m_leagues.size() + 1 : m_leagues.size();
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
            v = (LinearLayout) li.inflate(R.layout.available_league_line, null);          
        }
        GuiUtils.setListItemGradient(m_activity, v);
        CheckBox chkBox = (CheckBox) v.findViewById(R.id.chkLeague);
        chkBox.setVisibility(View.INVISIBLE);
        TextView tv = (TextView) v.findViewById(R.id.txtLeague);
        tv.setTextColor(Color.WHITE);
        // Stores the row position in the view's tag, replacing it each time the view is reused.
        v.setTag(position);
        v.setGravity(Gravity.LEFT);
        ImageView img = (ImageView) v.findViewById(R.id.imgCountry);
        Drawable d = m_activity.getResources().getDrawable(R.drawable.england);
        
        // League rows come first; the optional extra menu entry is the last row
        if (position < m_leagues.size()) {
	        ScoreDB.TLeagueInfo leagueInfo = m_leagues.elementAt(position);	
	        // A null league entry leaves the row's text and image as they were on a recycled view.
	        if(leagueInfo != null)
	        {
		       	tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		        tv.setText(leagueInfo.league_name);
	        	img.setImageDrawable(GuiUtils.getFlagFromLeagueID(m_activity, leagueInfo.league_id));
	        }

        } else if (m_showExtraMenuChoice) {
	        // The image is cleared and the text centred here, so a league row recycled into this
	        // slot loses its flag; league rows set their gravity back to left in turn.
	        img.setImageDrawable(null);
	        tv.setText(m_activity.getString(R.string.add_remove_leagues));
	        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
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
