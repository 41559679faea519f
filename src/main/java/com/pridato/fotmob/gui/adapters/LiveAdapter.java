package com.pridato.fotmob.gui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridato.data.League;
import com.pridato.data.LeagueMatches;
import com.pridato.data.LeagueMatchesSorter;
import com.pridato.data.Match;
import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.gui.Table;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.fotmob.util.LiveServiceMgr;
import com.pridato.fotmobx.FotMobApp;
import com.pridato.tv2api.R;
import com.pridato.tv2api.push.PushSubscriptionsDownloadedEventArgs;
import com.pridato.tv2api.push.SubscriptionController;
import com.pridato.util.Logging;

import controller.PushController;
import controller.UserController;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Expandable list adapter: each group is one LeagueMatches in m_leagues and its children are that
 * league's Matches. m_all_leagues keeps the unfiltered input so filtering can be reapplied later.
 */
public class LiveAdapter extends BaseAdapter implements ExpandableListAdapter, SubscriptionController.ISubscriptionRetriever
{
	/**
	 *  What theme has been set for the application.
	 */
	private String theme = "";
	
	/**
	 * If set to true, the adapters content gets filtered on menu,favorites,team
	 */
	private boolean filterLeagues;
	
	/**
	 * Vector with all the leagues contained in this adapter.
	 */
	private Vector<LeagueMatches> m_leagues = new Vector<LeagueMatches>();
	
	/**
	 * Vector with ALL leagues including the ones that are not displayed.
	 */
	private Vector<LeagueMatches> m_all_leagues = new Vector<LeagueMatches>();
		
	/**
	 * The activity that owns the adapter 
	 */
	private Activity m_activity;
	
	/**
	 * Has the adapter fetched any data.<br><br>
	 * This boolean is used to show different texts depending on whether the adapter has finished fetching data, and no leagues was returned.
	 */
	public boolean has_fetched_data = false;

	public boolean subscribing = true;

	public Match lastUpdatedMatch = null;

	public int timeZoneDiff=0;
	
	/**
	 * Should the flag and table icons be displayed
	 */
	public boolean showFlagAndTableIcon = false;

	TimeZone defaultTimezone = null;
	
    Calendar local = null;
    TimeZone cet = null;
    
   
   /**
    * The default zone, the calendar and the CET zone are created once here and passed to every
    * time conversion in getChildView.
    */
   public LiveAdapter(Activity a)
   {
	   super();
       m_activity = a;
       defaultTimezone = TimeZone.getDefault(); 
       local = new GregorianCalendar();
       cet = TimeZone.getTimeZone("CET");
       theme = ((FotMobApp)m_activity.getApplication()).getUserTheme();
   }

   /**
    * Sets whether to use the filtering settings or leave all leagues in the list
    * @param value True to apply filtering on favorites, MyTeam, etc
    */
   public void setFilterLeagues(boolean value) {
   	filterLeagues = value;
   }
   
   /**
    * Sets/updates the data in this adapter.
    * @param leagues Vector with LeagueMatches
    */
   public void setLiveMatchesData(Vector<LeagueMatches> leagues) 
   {
        // The theme is read again on every data update, so a theme change takes effect at the next
        // refresh.
        theme = ((FotMobApp)m_activity.getApplication()).getUserTheme();
        
		CurrentData.initFavoriteLeagues();
        // Null input clears both lists. Observers are still notified, so the rows show the empty
        // or fetching text.
        if (leagues == null) {
           	m_all_leagues = new Vector<LeagueMatches>();
           	m_leagues = new Vector<LeagueMatches>();
        }
        else {
	        // Save the total list of leagues; it is used when filtering is reapplied.
	        m_all_leagues = leagues; 
	
	        if (filterLeagues) {
	        	// Filter the league (matches) and add them to the list (m_leagues) which our ListView actually listens on
	        	DoFilterLeagues();
	        }
	        else
	        {
		    	Logging.Info("Sorting leagues by video content");
	        	m_leagues = m_all_leagues;
	        	m_leagues = LeagueMatchesSorter.sortLeagues(m_leagues);
	        }
        }
    		
        /*
         * Notify the controller (View) to update itself
         */
        notifyDataSetChanged();
   }
   
   /**
    * Filters the leagues to use this adapter
    */
   public void DoFilterLeagues() {
	   	// m_leagues is rebuilt from m_all_leagues each time, so repeated calls don't stack
	   	// filters. currentLeagueId stays -1 when no league is selected.
	   	m_leagues = new Vector<LeagueMatches>();
	   	
	   	HashSet<Integer> favTeams = CurrentData.getAllFavoriteTeams();
	
   		HashSet<Integer> favLeagues = CurrentData.getFavoriteLeagues();
		int currentLeagueId = -1;
		if (CurrentData.current_league != null)
			currentLeagueId = CurrentData.current_league.LeagueID;
   		
		if (Logging.Enabled)
			Log.d("FotMob", "Current leagueId = "+currentLeagueId);

		m_leagues = LeagueMatchesSorter.FilterLeagues(m_all_leagues, CurrentData.LeaguesToExclude, favLeagues, favTeams, currentLeagueId, m_activity.getResources().getString(R.string.fav_league_heading));
		
   		 // Invalidated rather than changed, because the group set can be entirely different after
   		 // filtering.
   		 notifyDataSetInvalidated();
   }
   
    /**
     * Returns null for an empty list or for a position at or past the end.
     */
    public Object getItem(int position) 
    {
        LeagueMatches matches = null;
        
        if (m_leagues.size() > 0)
        {
            if (position < m_leagues.size())
            {
                matches = m_leagues.elementAt(position);
            }
        }
        
        return matches;
    }


    public long getItemId(int position) 
    {
        return position;
    }

    /**
     * Overload for plain-text lines: wraps the names in builders and never marks the row as
     * watched or finished.
     */
    private void setLineData(View line, String hometeam, String awayteam, String home_score, String matchtime, String away_score, int hColor, int aColor, int gravity, int score_parent_color)
    {
    	SpannableStringBuilder sb = new SpannableStringBuilder();
    	sb.append(hometeam);
    	SpannableStringBuilder sb2 = new SpannableStringBuilder();
    	sb2.append(awayteam);
        setLineData(line, sb, sb2, home_score, away_score, matchtime, hColor, aColor, gravity, score_parent_color,false,false);
    }

    /**
     * A colour of -1 means the score takes the team-name text colour. Unfinished matches get bold
     * scores, which replace the plain text set just above.
     */
    private void setLineData(View line, SpannableStringBuilder hometeam_sb, SpannableStringBuilder awayteam_ssb, String home_score, String away_score, String matchtime, int hColor, int aColor, int gravity, int score_parent_color,boolean markGameAsOnWatchList,boolean finished)
    {
		TextView tv;

	 	TextView tvTeamVsTeam = ((TextView)line.findViewById(R.id.team_vs_team));
    	tvTeamVsTeam.setText(hometeam_sb);
    	
    	TextView tvawayteam = ((TextView)line.findViewById(R.id.awayteam));
    	tvawayteam.setText(awayteam_ssb);
    	
		tv = (TextView) line.findViewById(R.id.score_home);
		tv.setText(home_score);
		if(hColor == -1)
			tv.setTextColor(tvTeamVsTeam.getTextColors());
		else
			tv.setTextColor(hColor);
    	
    	SpannableStringBuilder strTime = new SpannableStringBuilder();
    	
    	strTime.append(matchtime);
		tv = (TextView) line.findViewById(R.id.time);
		tv.setText(strTime);
		
		ImageView alertView = (ImageView) line.findViewById(R.id.alertImg);
		// The selected whistle shows only for a watched match that is not finished or postponed.
		if (markGameAsOnWatchList && !finished) {
			alertView.setImageResource(R.drawable.ico_selected_whistle_32);
		} else {
			alertView.setImageResource(R.drawable.ico_default_whistle_32);
		}
		
		tv = (TextView) line.findViewById(R.id.score_away);
		tv.setText(away_score);
		if(aColor == -1)
			tv.setTextColor(tvTeamVsTeam.getTextColors());
		else
			tv.setTextColor(aColor);
		
		if (!finished)
		{
			SpannableStringBuilder strScore = new SpannableStringBuilder();
			strScore.append(away_score);
			strScore.setSpan(new StyleSpan(Typeface.BOLD), 0, strScore.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			TextView tv2 = (TextView) line.findViewById(R.id.score_away);
			tv2.setText(strScore);

			strScore = new SpannableStringBuilder();
			strScore.append(home_score);
			strScore.setSpan(new StyleSpan(Typeface.BOLD), 0, strScore.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv = (TextView) line.findViewById(R.id.score_home);
			tv.setText(strScore);
		}
    }

    public void refresh()
    {
    	/*
    	 *  Filter out leagues
    	 */
    	DoFilterLeagues();
    }
    
    
    /**
     * A position of -1 yields null. Any other out-of-range position throws from elementAt.
     */
    public Object getChild (int groupPosition, int childPosition) {
    	Object result = null;
    	if (groupPosition != -1 && childPosition != -1) {
    		LeagueMatches lm = m_leagues.elementAt(groupPosition);
    		result = lm.Matches.elementAt(childPosition);
    	}
    	
    	return result;
    }
    
    public long getChildId (int groupPosition, int childPosition) {
    	return 0;
    }
    
    /**
     * Rows are recycled, so every visible field, visibility and tag is set again on each bind. A
     * league with no matches gets a single status or toggle line instead.
     */
    public View getChildView (int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LayoutInflater li = (LayoutInflater) m_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = convertView;
        if (convertView == null)
        {
            v = li.inflate(R.layout.live_match_line, null);
        }

        View parentLayout = v.findViewById(R.id.liveLineWrapper);
        GuiUtils.setListItemGradient(m_activity, parentLayout);
        int hColor=-1;
        int aColor=-1;
        // First Get the LeagueMatches for this position (match requested)
        LeagueMatches lm = m_leagues.elementAt(groupPosition);
        
        // First: Was anything (match) returned from the backend for this position
        if(lm.Matches.size()==0){
        	// No matches returned for this position/group (league). 
        	// In whichever case we show a single text line. This line can have a couple of texts
        	// Text 1: "Show/hide matches",		this is shown if it is the second group
        	// Text 2: "No Matches",			this is if the adapter has finished trying to load data, but not gotten any leagues back
        	// Text 3: "Fetching data...",		this is if the adapter is currently trying to fetch data from the backend
            if (groupPosition == 1) {
				setLineData(v, m_activity.getString(R.string.show_hide_matches), "", "","","", -1, -1, Gravity.CENTER, -1);
            } else {
            	if (has_fetched_data)
            		setLineData(v, m_activity.getString(R.string.no_matches_today), "", "","","", -1, -1, Gravity.LEFT, -1);
            	else
            		setLineData(v, m_activity.getString(R.string.fetching_data), "", "","","", -1, -1, Gravity.LEFT, -1);
            }
        }
        
        else {
        	// There are matches, then either we show the "show/hide matches" line or a regular match line  
			if (groupPosition == (getCount()- 1)) {
				// THIS IS THE LAST GROUP SHOW "Show/hide leagues"
				setLineData(v, m_activity.getString(R.string.show_hide_matches), "", "","","", -1, -1, Gravity.CENTER, -1);
			}
			else {
				// ELSE; show a regular match line
		        // Get the match for this child position
				Match match = lm.Matches.elementAt(childPosition);
		        if (match!=null)
		        {
					// A match is watched if the match or its league is on the pling list, or if
					// the -99 league pling covers a favourite or My Team.
					boolean markGameAsOnWatchList = ShouldPlingThisMatch(match);
		        	if (CurrentData.isMatchToPling(Integer.parseInt(match.getId())) || CurrentData.isLeagueToPling(lm.league.Id))
		        		markGameAsOnWatchList=true;

					//Add regular match line
					View alert = v.findViewById(R.id.alertImg);
					if (match.isFinished()) {
						alert.setVisibility(View.INVISIBLE);
					} else {
						alert.setVisibility(View.VISIBLE);
					}
					View tvImg = v.findViewById(R.id.tvImg);
					// The match is stored as a tag on each clickable view, so the listeners read
					// the match bound now, not the one from when a recycled view was first used.
					tvImg.setTag(match);

					alert.setTag(match);
					 
					v.setTag(match);
					tvImg.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Match m = (Match)v.getTag();
							UserController.playVideoAsync(m_activity, m.liveVideoProgId, m.GetMatchDateEx(), "video/livekamp");
						}
					});
					
					alert.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Logging.Info("Clicked match");
							Match match = (Match)v.getTag();
							// While the -99 league pling is on, favourite and My Team matches
							// cannot be toggled one by one. The user gets a toast instead.
							if (CurrentData.isLeagueToPling(League.FAVORITE_LEAGUE_ID)) {
								Logging.Info("League pling is on");

								// If League pling for fav/myteams is on and this match is that league return stating that fav teams are plingest
								if (isFavoriteOrMyTeam(match)) {
									Toast.makeText(m_activity, m_activity.getString(R.string.turn_off_favorite_league_pling), Toast.LENGTH_LONG).show();
									return;
								} 
							}
								String matchId = match.getId();
								// Toggles the watch state. Local state changes first, then the
								// push subscription follows. Integer.parseInt throws on a
								// non-numeric id.
								if (CurrentData.isMatchToPling(Integer.parseInt(matchId))) {
									Logging.Info("Removing match to pling");
									CurrentData.RemoveMatchToPling(Integer.parseInt(matchId));
									new PushController().RemoveMatch(matchId,m_activity, null);
								} else {
									Logging.Info("Adding match to pling");
									CurrentData.AddMatchToPling(Integer.parseInt(matchId));
									new PushController().AddMatch(matchId,m_activity, null);
								}
							// Redraws so the whistle icon reflects the new state, then updates the
							// live notification if a service manager exists.
							notifyDataSetChanged();
							
							LiveServiceMgr mgr = LiveServiceMgr.getLastMgr();
							if(mgr!=null)
								mgr.UpdateNotificationVisibility();
						}
					});

					SpannableStringBuilder strHomeTeam = new SpannableStringBuilder().append(match.HomeTeam.getName());
					SpannableStringBuilder strAwayTeam = new SpannableStringBuilder().append(match.AwayTeam.getName());
					
					// The TV icon shows only when a programme id exists and the match is not
					// finished.
					if (match.liveVideoProgId == null) {
						v.findViewById(R.id.tvImg).setVisibility(View.INVISIBLE);
					} else {
						if (!match.isFinished()) {
							v.findViewById(R.id.tvImg).setVisibility(View.VISIBLE);
						} else {
							v.findViewById(R.id.tvImg).setVisibility(View.INVISIBLE);
						}
					}
					
	        		if (match.isStarted() && !match.isPostponed()){
	        			// Game is ongoing or has been played
						v.findViewById(R.id.scorelayout).setVisibility(View.VISIBLE);

						int backColor = -1;
						String strMin  ="";
						
						// Reference comparison: only the exact object last updated gets
						// highlighted. LiveUpdate LU_AWAY_TEAM turns the away score red and LU_HOME_TEAM the home score
						// red.
						if (match == lastUpdatedMatch) {
							if (match.LiveUpdate == Match.LU_AWAY_TEAM)  
								aColor = Color.RED;
							else if (match.LiveUpdate == Match.LU_HOME_TEAM)
								hColor = Color.RED;
						}
						
						TextView tvTime = (TextView) v.findViewById(R.id.time);
						if (((FotMobApp)m_activity.getApplication()).getServiceLocator().showTimeOfLiveMatches()) {
							tvTime.setVisibility(View.VISIBLE);
							} else {
								tvTime.setVisibility(View.GONE);
							}

						boolean useTimezone = ((FotMobApp)m_activity.getApplication()).getUseTimezone();
						String userTz = "";
				        if (useTimezone)
				        	userTz = ((FotMobApp)m_activity.getApplication()).getUserSpecificTimezone();
						// Whole minutes since kickoff, with kickoff converted to the user's time
						// zone when that is enabled.
						int minutes = (int)((new java.util.Date().getTime() - GuiUtils.getDateToLocalTime(useTimezone, userTz, defaultTimezone, local, cet, match.GetMatchDateEx()).getTime()) / 60000);
						
				    	// After 45 minutes the 15-minute break is taken off and the result is
				    	// clamped to 45..90. For example, 70 elapsed shows 55', 52 elapsed gives
				    	// 37 and shows 45', and 130 elapsed shows 90'.
				    	if ( minutes > 45 ) {
				    		// this match is on second half
				    		minutes = minutes - 15;
				    		if (minutes < 45)
				    			minutes = 45;
				    		if ( minutes > 90)
				    			minutes = 90;
				    	}
				    	
						String home_score = String.valueOf(match.getHomeScore());
						String away_score = String.valueOf(match.getAwayScore());
								
						// Zero or negative minutes show no minute text. Values under 10 get a
						// leading space, e.g. " 7'", so single digits line up.
						if(minutes > 0) {
	        				strMin = String.valueOf(minutes) + "'";
						}
						if (minutes < 10)
							strMin = " " + strMin;

						// For finished matches, FT or PP replaces the running minute.
						if (match.isFinished()) {
							backColor = Color.GRAY;
							if (match.isPostponed()) {
								strMin = "PP";
							} else {
								strMin = "FT";
							}
						}
						
	        			setLineData(v, strHomeTeam, strAwayTeam, home_score, away_score, strMin, hColor, aColor, Gravity.LEFT, backColor, markGameAsOnWatchList,match.isFinished() || match.isPostponed());
	        		} 
	        		else {
	            		// Game is NOT started yet
						
	        			TextView tvTime = (TextView) v.findViewById(R.id.time);
	        			// Before kickoff the score area is hidden and the time field shows the
	        			// kickoff as HH:mm.
	        			v.findViewById(R.id.scorelayout).setVisibility(View.GONE);

	        			tvTime.setVisibility(View.VISIBLE);
	        					
						boolean useTimezone = ((FotMobApp)m_activity.getApplication()).getUseTimezone();
						String userTz = "";
				        if (useTimezone)
				        	userTz = ((FotMobApp)m_activity.getApplication()).getUserSpecificTimezone();

					    String strDate = GuiUtils.formatDateToLocalTime(useTimezone, userTz, defaultTimezone, local, cet,match.GetMatchDateEx(),"HH:mm");

					    // A postponed match shows the short postponed label instead of a kickoff
					    // time, and the empty score area becomes visible again.
					    if (match.isPostponed())
					    {
					    	strDate = m_activity.getString(R.string.postponed_short);
					    	v.findViewById(R.id.scorelayout).setVisibility(View.VISIBLE);
					    	
							if (((FotMobApp)m_activity.getApplication()).getServiceLocator().showTimeOfLiveMatches()) {
								tvTime.setVisibility(View.VISIBLE);
								}
					    }
	
	        			setLineData(v, strHomeTeam, strAwayTeam, "", "", strDate, -1, -1, Gravity.LEFT, -1, markGameAsOnWatchList, match.isFinished() || match.isPostponed());
	        		}
		        }
			}
        
        }
        
        return v;
    }

	/**
	 * Unlike the check in getChildView, this one uses the match's own league id rather than the
	 * group's league id.
	 */
	private boolean ShouldPlingThisMatch(Match match) {
		boolean value = false;
		if (CurrentData.isMatchToPling(Integer.parseInt(match.getId())) || CurrentData.isLeagueToPling(match.getLeague().Id))
			value = true;
		
		if (value)
			return true;

		// If the match is against my team or favorite team
		if (CurrentData.isLeagueToPling(League.FAVORITE_LEAGUE_ID)) {
			if (isFavoriteOrMyTeam(match)) {
				return true;
			}
		}		
		
		return false;
	}

	private boolean isFavoriteOrMyTeam(Match match) {
		return CurrentData.isMyTeam(match.HomeTeam.getID()) || CurrentData.isMyTeam(match.AwayTeam.getID()) || CurrentData.isFavTeam(match.HomeTeam.getID()) || CurrentData.isFavTeam(match.AwayTeam.getID());
	}

	/**
	 * Throws for a group position outside m_leagues.
	 */
	public int getChildrenCount(int groupPosition) {
    	LeagueMatches lm = m_leagues.elementAt(groupPosition);
   		return lm.Matches.size();
    }
    
    public long getCombinedChildId (long groupId, long childId) {
    	return 0;
    }
    
    public long getCombinedGroupId (long groupId) {
    	return 0;
    }
    
    public Object getGroup(int groupPosition) {
    	return m_leagues.elementAt(groupPosition);
    }

    public int getGroupCount() {
    	return m_leagues.size();
    }
    
    public long getGroupId(int groupPosition) {
    	return 0;
    }
    
    /**
     * Header rows are recycled too. The gradient is reapplied with the theme read at bind time.
     */
    public View getGroupView (int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    	LayoutInflater li = (LayoutInflater) m_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout v = (LinearLayout) convertView;
    	if (convertView == null)
        {
            v = (LinearLayout) li.inflate(R.layout.live_league_group, null);
        }

    	GuiUtils.setBlackGradientHeader(m_activity, v, ((FotMobApp)m_activity.getApplication()).getUserTheme());
        
        // Get the group specified by groupPosition
        LeagueMatches lm = m_leagues.elementAt(groupPosition);
		TextView txtMatchDate = (TextView)v.findViewById(R.id.matchDate);
		String strGroup = lm.league.Name;
		ImageView iv = (ImageView) v.findViewById(R.id.img);

		ImageView ivFlag = (ImageView)v.findViewById(R.id.imgFlag);
		ImageView imgViewTable = (ImageView)v.findViewById(R.id.viewTable);
		// When showFlagAndTableIcon is false, the flag and table views keep whatever visibility
		// the layout or the recycled view already had.
		if (showFlagAndTableIcon) {
        	
			// If it is a simple league don't show any flag or table
			if (lm.league.SimpleLeague) {
	        	imgViewTable.setVisibility(View.GONE);
	        	ivFlag.setVisibility(View.GONE);
			} else {
				// Only show table if not My Team or Fav league 
	        	if (lm.league.Id != League.FAVORITE_LEAGUE_ID)
	        		imgViewTable.setVisibility(View.VISIBLE);
	        	else
	        		imgViewTable.setVisibility(View.GONE);

		        Drawable flag = GuiUtils.getFlagFromCountryCode(m_activity, lm.league.getCountryCode());
	        	if (flag == null) {
		        	ivFlag.setVisibility(View.GONE);
	        	} else {
			        ivFlag.setImageDrawable(flag);
					ivFlag.setVisibility(View.VISIBLE);
	        	}
	        	// The position is stored and the league is looked up at click time. If m_leagues
	        	// has shrunk since binding, the exception is swallowed and nothing opens.
	        	imgViewTable.setTag(new Integer(groupPosition));
	        	imgViewTable.setOnClickListener(new View.OnClickListener() {
	        		public void onClick(View v) {
	        			try
	        			{
		        			int leagueId = m_leagues.elementAt((Integer)v.getTag()).league.Id;
		        			Intent i = new Intent(m_activity, Table.class);
		                    i.putExtra("leagueId",leagueId);
		                    i.putExtra("showBackButton",true);
		                    m_activity.startActivity(i);
	        			}
	        			catch (Exception e) {
	        				;
	        			}
	        		}
	        	});
			}
        }

	        // The header icon marks leagues whose matches are all on the pling list.
	        if (CurrentData.isLeagueToPling(lm.league.Id)) {
	        	iv.setVisibility(View.VISIBLE);
	        } else {
	        	iv.setVisibility(View.GONE);
	        }
    
        txtMatchDate.setText(strGroup);
    	
        return v;
   	
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	public void onGroupCollapsed(int groupPosition)
	{
		
	}

	public void onGroupExpanded(int groupPosition)
	{
		
	}

	@Override
	public int getCount()
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return null;
	}

	@Override
	public void onSubscriptionsDownloaded(PushSubscriptionsDownloadedEventArgs arg)
	{
		
	}
}
