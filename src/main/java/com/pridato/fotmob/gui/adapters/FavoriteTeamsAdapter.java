/*
 * Shows a list of teams, each row pairing the team's name with its logo, backed by a Vector that
 * the adapter shares with its caller instead of copying. setTeams swaps in a new vector and
 * refreshes the list, while removeTeam and getTeams act on the current vector directly.
 */
package com.pridato.fotmob.gui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridato.fotmob.data.Team;
import com.pridato.fotmob.util.ThemeResolver;
import com.pridato.tv2api.R;

import java.util.Vector;

public class FavoriteTeamsAdapter extends BaseAdapter {
	Vector<Team> m_teams;
	
	
	private Activity m_activity;
	/**
	 * Keeps the caller's vector itself, so later changes made through either reference show up in
	 * the rows once the list is refreshed.
	 */
	public FavoriteTeamsAdapter(Activity context, Vector<Team> teams) {
		super();
		this.m_activity = context;
		this.m_teams = teams;
		
	}

	
	@Override
	public int getCount() {

		return m_teams.size();
	}

	@Override
	public Object getItem(int position) {
		return m_teams.elementAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the team's own ID, so a row's id follows the team rather than its position in the
		// vector.
		return m_teams.elementAt(position).getID();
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
            v = (LinearLayout) li.inflate(R.layout.icon_and_text, null);          
        }
        
		 v.setBackgroundColor(ThemeResolver.getColor("main_icon_transparency", R.color.main_icon_transparency));
		 TextView txtTeam = (TextView) v.findViewById(R.id.itTextView);
		 ImageView img = (ImageView) v.findViewById(R.id.itImageView);
		 	 
		 Team team = m_teams.elementAt(position);
		 img.setAdjustViewBounds(true);
		 // With adjustViewBounds on, the logo is scaled to fit within 50 by 50 pixels while
		 // keeping its aspect ratio.
		 img.setMaxWidth(50);
		 img.setMaxHeight(50);
		 // A bitmap logo takes precedence over the drawable in logo2; the ball icon is used only
		 // when both are null.
		 if (team.getLogo() != null)
		 {
			 img.setImageBitmap(team.getLogo());
		 }
		 else if(team.logo2 != null)
		 {
			 img.setImageDrawable(team.logo2);
		 }
		 else
		 {
			// Fall back to the default ball icon when the team has no logo
			Drawable dr = m_activity.getResources().getDrawable(R.drawable.ball48);
			img.setImageDrawable(dr);
			
		 }
		 txtTeam.setText(team.getName());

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

	public void setTeams(Vector<Team> allFavoriteAndMyTeams) {
		this.m_teams = allFavoriteAndMyTeams;
		notifyDataSetChanged();
	}
	public void removeTeam(Team t){
		// Unlike setTeams, this does not call notifyDataSetChanged, so the rows change only when
		// the list is next notified.
		m_teams.remove(t);
	}
	
	public Vector<Team> getTeams(){
		return m_teams;
	}
	

}
