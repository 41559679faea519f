/*
 * Shows the matches of one round of fixtures, one row per match, with a "home - away" team line
 * and either a score, a kick-off time or a postponed mark. setRounds installs the data and
 * setRound picks the round, and getCount yields rows only once both have been called with a valid
 * round. Rows reuse their child views through a ViewHolder stored as the view's tag. The time zone
 * fields built in the constructor are passed to GuiUtils each time a kick-off time is formatted.
 */
package com.pridato.fotmob.gui.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridato.data.Match;
import com.pridato.data.Round;
import com.pridato.data.Rounds;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.fotmobx.FotMobApp;
import com.pridato.tv2api.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class FixtureAdapter extends BaseAdapter implements View.OnClickListener {
		private Rounds _rounds;
		LayoutInflater _layoutInflater;
		/**
		 * One-based index into _rounds; -1 means no round has been chosen yet, and 0 also gives no
		 * rows.
		 */
		private int m_roundID = -1;
		private Activity m_activity;
		TimeZone defaultTimezone;
		Calendar local;
		TimeZone cet;
		
		/**
		 * Caches the child views found in a freshly inflated row, so recycled rows skip
		 * findViewById.
		 */
		static class ViewHolder {
		    public ImageView image = null;
		    public TextView teamText  = null;
		    public TextView tvHome = null;
		    public TextView tvSeparator = null;
		    public TextView tvAway = null;
		    public LinearLayout scoreParent;
		  }		
		public FixtureAdapter(Activity activity){

			this.m_activity = activity;
			
			_layoutInflater = (LayoutInflater) m_activity.getSystemService("layout_inflater");

			
			defaultTimezone = TimeZone.getDefault();
			local = new GregorianCalendar();
			cet = TimeZone.getTimeZone("CET");
		}
		
		public void setRounds(Rounds rounds)
		{
			_rounds = rounds;
			
			// Reset the selected round when it is unset or out of range for the new rounds
			if ((_rounds != null) && ((m_roundID < 0) || (m_roundID > _rounds.getCount())))
				m_roundID = 0;
			notifyDataSetChanged();
		}
		public void setRound(int roundID)
		{
			// Takes a zero-based round index and stores it one-based, so setRound(0) selects
			// _rounds.getRound(1).
			m_roundID=roundID + 1;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			int returncount = 0;
			// Each check leads to 0 rows: no round chosen, no data, no such round, or an index
			// outside 1 to getCount(). For example, after setRounds alone m_roundID is 0, and the
			// list stays empty until setRound is called.
			if (m_roundID == -1)
				returncount = 0;
			else if (_rounds == null)
				returncount = 0;
			else if (_rounds.getRound(m_roundID) == null)
				returncount = 0;
			else if ((m_roundID < 1) || (m_roundID > _rounds.getCount()))
				returncount = 0;
			else
				returncount = _rounds.getRound(m_roundID).Count();

			return returncount;
			
			
		}

		@Override
		public Object getItem(int position) {

			// Rows carry no item object here; getMatchFromPosition gives the match for a row.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			ViewHolder holder;
			if(convertView == null)
			{
				v = _layoutInflater.inflate(R.layout.fixturesview_line, null);
				holder = new ViewHolder();
				holder.image = (ImageView) v.findViewById(R.id.img);
				holder.teamText = (TextView) v.findViewById(R.id.team_vs_team);
				holder.tvHome = (TextView) v.findViewById(R.id.score_home);
				holder.tvSeparator = (TextView) v.findViewById(R.id.score_separator);
				holder.tvAway = (TextView) v.findViewById(R.id.score_away);
				holder.scoreParent =(LinearLayout) v.findViewById(R.id.score_parent_layout);
				v.setTag(holder);
			}else
			{
				 v = convertView;
				 holder = (ViewHolder)v.getTag();
			}
			
			GuiUtils.setListItemGradient(m_activity, (LinearLayout) v);
			
			Round round = _rounds.getRound(m_roundID);
			if(round != null)
			{
				Match match = round.items(position);
				SpannableStringBuilder strHomeTeam = new SpannableStringBuilder();
				
				if(match != null && match.HomeTeam != null && match.AwayTeam != null)
				{
					// Long team names are replaced by their short names
					if(match.HomeTeam.getName().length() > 11)
						strHomeTeam.append(match.HomeTeam.getShortName());
					else
						strHomeTeam.append(match.HomeTeam.getName());
					
					SpannableStringBuilder strAwayTeam = new SpannableStringBuilder();
					if(match.AwayTeam.getName().length() > 11)
						strAwayTeam.append(match.AwayTeam.getShortName());
					else
						strAwayTeam.append(match.AwayTeam.getName());
					
					// Highlighting works on plain text, so the chosen names are turned back into
					// strings, and GuiUtils returns new builders that replace them.
					strHomeTeam = GuiUtils.getTeamHighlight(m_activity, match.HomeTeam.getID(), strHomeTeam.toString());
					strAwayTeam = GuiUtils.getTeamHighlight(m_activity, match.AwayTeam.getID(), strAwayTeam.toString());
					
					strHomeTeam.append(" - ");
					strHomeTeam.append(strAwayTeam);
					
					if(holder.image != null)
						holder.image.setVisibility(View.GONE);
					holder.teamText.setText(strHomeTeam);
					Date matchDate = match.GetMatchDateEx();
					// A match without a date is given the current time, which is not later than
					// the moment it is compared with below, so it falls through to the score
					// branch.
					if(matchDate == null){
						matchDate = new Date();
					}
					if(match.isPostponed()){
						// Home and separator are blanked, and the postponed mark goes in the away
						// field.
						holder.tvHome.setText(" ");
						holder.tvSeparator.setText(" ");
						holder.tvAway.setText(m_activity.getString(R.string.postponed_short));
					}
					else if (matchDate.compareTo(new Date()) > 0)
					{
						// Upcoming match: show the kick-off time instead of a score
						holder.tvHome.setText(" ");
						holder.tvSeparator.setText(" ");
						
						// The user's own time zone string is read only when time zone use is on;
						// otherwise it stays empty.
						boolean useTimezone = ((FotMobApp)m_activity.getApplication()).getUseTimezone();
						String userTz = "";
						if (useTimezone) {
							userTz = ((FotMobApp)m_activity.getApplication()).getUserSpecificTimezone();
						}
						
						holder.tvAway.setText(GuiUtils.formatDateToLocalTime(useTimezone, userTz, defaultTimezone, local, cet, matchDate, "dd.MM HH:mm"));
						holder.scoreParent.setBackgroundColor(Color.TRANSPARENT);

					}else 
					{
						// Past or current matches show the stored home and away scores, for
						// example "2 - 1".
						holder.tvHome.setText(String.valueOf(match.getHomeScore()));
						holder.tvSeparator.setText(" - ");
						holder.tvAway.setText(String.valueOf(match.getAwayScore()));
						holder.scoreParent.setBackgroundColor(Color.TRANSPARENT);
					}
				}
			}
			// If the match or either team is null, the row is returned with whatever texts it had
			// before.
			return v;
		}
		
		public Match getMatchFromPosition(int position) {
			// Applies the same one-based range check as getCount and returns null when no valid
			// round is selected.
			return m_roundID >= 1 && m_roundID<= _rounds.getCount() ? _rounds.getRound(m_roundID).items(position) : null;
		}
	

		public Rounds getRounds()
		{
			return _rounds;
		}

		@Override
		public void onClick(View v) {
		}	
		
	
}
