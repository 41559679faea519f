/*
 * Turns a match's events and substitutions into one time-ordered list of fact rows and draws each
 * row with an icon, a minute and a text. setMatch must run before setMatchEvents, because the
 * latter reads the match's league; setMatch also fills header views that belong to the activity's
 * own layout. setMatchEvents wraps every shown event and both halves of every substitution in
 * MatchFactEvent items, sorts them and redraws. getView then formats each item as a goal with its
 * scoreline, a card, a whistle, a comment or a substitution. A setting read from the app's service
 * locator decides whether icons alternate between home and away sides, in which case team names
 * are dropped.
 */
package com.pridato.fotmob.gui.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridato.data.Match;
import com.pridato.data.Substitution;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.fotmobx.FotMobApp;
import com.pridato.tv2api.R;

import java.util.Collections;
import java.util.Date;
import java.util.Vector;

public class MatchFactsAdapter extends BaseAdapter
{	
	/**
	 * Sorted rows shown by the list; setMatchEvents replaces the whole vector.
	 */
	Vector<MatchFactEvent> m_factEvents = new Vector<MatchFactEvent>();
	private boolean m_finished;
	public Match match;
	private Activity m_activity;	
	
	public MatchFactsAdapter(Activity activity)
	{   
		m_activity = activity;
	}
	
	@Override
	public int getCount() 
	{
		return m_factEvents == null?0:m_factEvents.size();
	}

	@Override
	public Object getItem(int position) {
		return m_factEvents.elementAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		LayoutInflater inflater = (LayoutInflater) m_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);;
		if (inflater == null)		
			Log.e("INFLATER", "IS_NULL!!");
		
		// When facts are aligned on both sides the team name is left out
		boolean alignFacts = ((FotMobApp)m_activity.getApplication()).getServiceLocator().shouldAlignMatchFactsOnBothSides();
		
		LinearLayout view;
		if (convertView == null)
			view = (LinearLayout)inflater.inflate(R.layout.match_detail_line, null);
		else
			view = (LinearLayout)convertView;						
		
		// Background and gradient are applied again on every call, since the row may be recycled.
		view.setBackgroundColor(m_activity.getResources().getColor(R.color.AlternateColor));
		
		
		GuiUtils.setListItemGradient(m_activity, view);
		
		// With no match or no items, the row comes back with only its background and gradient set.
		if (this.match != null && m_factEvents != null && m_factEvents.size() != 0)
		{
			String hometeam = this.match.HomeTeam.getShortName();
			String awayteam = this.match.AwayTeam.getShortName();
			MatchFactEvent fevent = m_factEvents.elementAt(position);

			if (fevent.event != null)
			{			
				Match.MatchEvent event = fevent.event;
				String team = event.hometeam?hometeam:awayteam;
				team = " (" + team + ")";
				if (alignFacts)
					team = "";
				SpannableStringBuilder ssb = new SpannableStringBuilder();
				
				int target = -1;
				String data = "";				
				// Side credited with the goal; an own goal counts for the other team
				boolean homeSide = event.hometeam;
				// Opaque red, applied only to the scoring side's number in the scoreline.
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xffff0000);
				switch(event.typeOfEvent)
				{
					case YellowCard:
						target = R.drawable.yellow48;
						data = event.player.Name+ team;
						break;
					case RedCard:
						target = R.drawable.red48;
						data = event.player.Name+ team;
						break;
					case Goal:
					case OwnGoal:
					case Penalty:
						target = R.drawable.ball_48;
						
						if (event.typeOfEvent == Match.EventType.OwnGoal)
							homeSide = !homeSide;
						
						// Example: a home goal making it 2-1 shows a red "2" followed by "-1 Name
						// (Home)"; an away goal making it 1-2 shows "1-" then a red "2". For an
						// own goal the side was flipped above, so the credited team's number is
						// red, while the bracketed team stays the player's own.
						if (homeSide)
						{
							ssb.append(String.valueOf(event.score_h));
							ssb.setSpan(colorSpan, 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 											
							ssb.append("-"+String.valueOf(event.score_a)+" "+event.player.Name+team);							
						}
						else
						{
							target = R.drawable.ball_48;
							data = event.player.Name;
							ssb.append(String.valueOf(event.score_h)+"-");
							int l = ssb.length();
						
							ssb.append(String.valueOf(event.score_a));
							ssb.setSpan(colorSpan, l, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 											
							ssb.append(" " + event.player.Name + team);							
						}

						if (event.typeOfEvent == Match.EventType.OwnGoal)
							ssb.append(" ("+m_activity.getString(R.string.owngoal)+")");
						
						if (event.typeOfEvent == Match.EventType.Penalty)
							ssb.append(" ("+m_activity.getString(R.string.penalty)+")");
						break;
					// Start and finish rows use the whistle icon with fixed text.
					case Started:
						data= "";
						if (match != null)
							data = "Started";					
						target=R.drawable.whistle48;
						break;
					case Finished:
						data= "";
						if (match != null)
							data = "Finished";				
						target=R.drawable.whistle48;
						break;
					case Comment:
						target = R.drawable.ico_default_comment_48;
						data = "Kampsammendrag";
						break;
					default:
						break;
				}				
			
				// Both icon slots are cleared first because a recycled row may still show icons
				// from another item.
				final ImageView vid = (ImageView) view.findViewById(R.id.imgA);
				final ImageView homeImg = (ImageView) view.findViewById(R.id.imgH);
				
				vid.setImageDrawable(null);
				homeImg.setImageDrawable(null);
				
				// An event with a non-empty video URL is stored as the row's tag and gets a clip
				// icon in the away slot.
				if (fevent.event.videoUrl!= null && fevent.event.videoUrl.length() > 0)
				{
					view.setTag(fevent.event);
					vid.setImageDrawable(m_activity.getResources().getDrawable(R.drawable.ico_default_videoclip_32));
				}
				else
				{
					vid.setImageDrawable(null);
				}

				// The event icon defaults to the home slot; only with aligned facts does an
				// away-side item move to the away slot, and because homeSide may have been
				// flipped, an own goal sits with the credited team.
				ImageView iv = (ImageView) view.findViewById(R.id.imgH);				
				if (((FotMobApp)m_activity.getApplication()).getServiceLocator().shouldAlignMatchFactsOnBothSides())
				{
					if (homeSide)
						iv = (ImageView) view.findViewById(R.id.imgH);
					else
						iv = (ImageView) view.findViewById(R.id.imgA);
				}
				
				TextView tv = (TextView) view.findViewById(R.id.time);
				
				
				// "200" marks an event without a match minute
				if (event.time.equals("200"))
					tv.setText("");
				else
					tv.setText(event.time);
				
				if (target != -1)
					iv.setImageDrawable(m_activity.getResources().getDrawable(target));
				

				tv = (TextView) view.findViewById(R.id.team_vs_team);
				// Only goals fill the spannable builder; every other event type leaves it empty
				// and falls back to the plain text in data.
				if (ssb.length() != 0)
					tv.setText(ssb);
				else
					tv.setText(data);
			}
			else
			{		
				ImageView vid = (ImageView) view.findViewById(R.id.imgA);
				vid.setImageDrawable(null);
				ImageView homeImg = (ImageView) view.findViewById(R.id.imgH);
				homeImg.setImageDrawable(null);
				
				// Items without an event come from substitutions, so subst is set here.
				Substitution sub = fevent.subst;
				int target = -1;	
				SpannableStringBuilder ssb = new SpannableStringBuilder();
				String team = !sub.HomeTeam?awayteam:hometeam;
				team = " (" + team + ")";
				if (alignFacts)
					team = "";
				
				// SubIn picks which half of the pair this row shows: the incoming player with the
				// in icon, or the outgoing one with the out icon.
				if (fevent.SubIn)
				{
					ssb.append(String.valueOf(sub.PlayerIn.Name));
					target=R.drawable.player_in_32;
				}
				else
				{
					ssb.append(String.valueOf(sub.PlayerOut.Name));
					target=R.drawable.player_out_32;					
				}
				ssb.append(team);
				
				TextView tv = (TextView) view.findViewById(R.id.time);
				tv.setText(sub.EventTime +"");
				if (target != -1)
				{
					ImageView iv = (ImageView) view.findViewById(R.id.imgH);
					if (alignFacts)
						if (!sub.HomeTeam)
							iv = (ImageView) view.findViewById(R.id.imgA);
					iv.setImageDrawable(m_activity.getResources().getDrawable(target));
				}
				TextView tv1 = (TextView) view.findViewById(R.id.team_vs_team);
				if (ssb.length() != 0)
					tv1.setText(ssb);
				
			}
		}	
		
		
		return view;
	}
	
	
	public void setMatch(Match m)
	{
		match = m;
		if (m != null)
		{	
			// These views are looked up in the activity rather than in a list row, so the
			// activity's layout must contain them.
			TextView txt = (TextView)m_activity.findViewById(R.id.hometeam);
			txt.setText(m.HomeTeam.getName());
			TextView txt1 = (TextView) m_activity.findViewById(R.id.awayteam);
			txt1.setText(m.AwayTeam.getName());

			TextView txt2 = (TextView) m_activity.findViewById(R.id.score);
			txt2.setText(m.getHomeScore()+ " - "+m.getAwayScore());
			
			

			TextView txt3 = (TextView) m_activity.findViewById(R.id.matchdate);
			// With the timezone setting on, the user's chosen zone is passed; otherwise an empty
			// zone is passed together with the flag set off.
			boolean useTimezone = ((FotMobApp) this.m_activity.getApplication()).getUseTimezone();
	    	String userTz = "";
	    	if (useTimezone)
	    	{
	    		userTz = ((FotMobApp) this.m_activity.getApplication()).getUserSpecificTimezone();
	    	}
	    	
	    	txt3.setText(com.pridato.fotmob.util.GuiUtils.formatDateToLocalTime(useTimezone, userTz, m.GetMatchDateEx(), "dd MMM yyyy HH:mm"));
	    	
		}
	}
	
	/**
	 * Requires setMatch to have been given a match first, because each event reads its league id
	 * from it.
	 */
	public void setMatchEvents(Vector<Substitution> subs, Vector<Match.MatchEvent> matchevents, boolean finished )
	{
		Vector<Match.MatchEvent> m_matchEvents = matchevents;
				
		m_finished = finished;
		// The Finished marker is appended to the caller's own vector. Its time "200" parses to
		// 200, so it sorts after any event with a lower minute.
		if (m_finished)
		{
			Match.MatchEvent m = new Match.MatchEvent();
			m.typeOfEvent = Match.EventType.Finished;
			m.time="200";
			m_matchEvents.add(m);
		}
		
		Vector<MatchFactEvent> factEvents = new Vector<MatchFactEvent>();
		for(Match.MatchEvent ev : m_matchEvents )
		{
			MatchFactEvent mEv = new MatchFactEvent();
			
			mEv.progId = ev.progId;
			mEv.leagueId = match.getLeague().Id;
			
			// A time that is not a plain integer sorts as minute 0.
			try
			{
				mEv.EventTime = Integer.parseInt(ev.time);
			}
			catch(Exception e)
			{
				mEv.EventTime = 0;
			}
			mEv.realtime = ev.realtime;
			mEv.event = ev;
			// Started events are wrapped but not added, so no start row is shown.
			if (ev.typeOfEvent != Match.EventType.Started)
				factEvents.add(mEv);
		}
		// Each substitution is shown as two lines: player out and player in
		for(Substitution sub : subs)
		{
			// The out row is added before the in row. Both share the same minute and real time, so
			// compareTo returns 0 between them and the stable Collections.sort keeps out ahead of
			// in.
			MatchFactEvent mEv = new MatchFactEvent();			
			mEv.EventTime = sub.EventTime;
			mEv.realtime = sub.realtime;			
			mEv.subst = sub;
			mEv.SubIn = false;
			factEvents.add(mEv);
			
			mEv = new MatchFactEvent();			
			mEv.EventTime = sub.EventTime;
			mEv.realtime = sub.realtime;						
			mEv.subst = sub;
			mEv.SubIn = true;
			factEvents.add(mEv);
		}
		this.m_factEvents = factEvents;
		// Sorts by minute, then by real time where both items have one. Items tied on both keep
		// the order built above, so at an equal key events stay ahead of substitutions.
		Collections.sort(m_factEvents);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Sort key and payload for one row: either event is set, or subst is set with SubIn choosing
	 * which half of the substitution is shown.
	 */
	public class MatchFactEvent implements Comparable<MatchFactEvent>
	{
		public int EventTime = 0;
		public Date realtime;
		public int leagueId;
		public String progId;
		public Match.MatchEvent event;
		public Substitution subst;
		public boolean SubIn;
		
		@Override
		public int compareTo(MatchFactEvent another) {
			// Example: minutes 45 and 67 order by minute alone; two items at 45 order by realtime,
			// and if either one lacks a realtime they compare equal.
			if (EventTime > another.EventTime)
				return 1;
			else
				if (EventTime < another.EventTime)
					return -1;
			
			if (realtime != null && another.realtime != null)
				return realtime.compareTo(another.realtime);
			
			return 0;
		}
	}
}
