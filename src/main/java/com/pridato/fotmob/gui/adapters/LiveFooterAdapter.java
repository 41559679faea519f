/*
 * Shows a live match's events as rows of a list. refresh() reloads the events from CurrentData,
 * tells the list to redraw and resizes the list view on the owning activity. getView() either
 * inflates a new row or reuses an old one. It gives the row an alternating background, then picks
 * an icon and a text from the event's type. For goal rows, a span paints the scoring side's score
 * red.
 */
package com.pridato.fotmob.gui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.data.Match;
import com.pridato.tv2api.R;

import java.util.Vector;

public class LiveFooterAdapter extends BaseAdapter {

	private Vector<Match.MatchEvent> m_matchEvents = null;
	
	private Activity m_activity = null;
	
	public LiveFooterAdapter(Activity a) 
    {
		m_activity = a;
    }
	
	
	public void setMatchEvents(Vector<Match.MatchEvent> value) {
		m_matchEvents = value;
	}
	
	public void refresh() {
		// Replaces any events passed to setMatchEvents, so whichever of the two runs last decides
		// what is shown.
		m_matchEvents = CurrentData.getLastMatchEvents();
		notifyDataSetChanged();
		
		// Needs the owning activity's current layout to contain the live_list_events view.
		ListView listEvents = (ListView)m_activity.findViewById(R.id.live_list_events);
		ViewGroup.LayoutParams lp = listEvents.getLayoutParams();
		// Converts 95 dp to pixels for the screen's density, so at density 2.0 the height is 190
		// px.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 95, m_activity.getResources().getDisplayMetrics());
		// With four or more events the list is held at the fixed height and scrolls inside it;
		// with three or fewer it wraps its content.
		if (m_matchEvents.size() > 3)
			lp.height = (int)px;
		else
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Asks for a new layout pass so the changed height takes effect.
		listEvents.requestLayout();
	}
	
	public int getCount() 
	{
		int retVal = 0;
		
		// Before any events are set the count is zero, so getView is never asked for a row.
		if (m_matchEvents == null) {
			retVal = 0;
		}
		else
			retVal =  m_matchEvents.size();
			
	   	return retVal;
	}


	@Override
	public Object getItem(int position) 
	{
	    return m_matchEvents.elementAt(position);
	}

	
	public long getItemId(int position) 
	{
	    return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		LayoutInflater li = (LayoutInflater) m_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    LinearLayout lineLayout = (LinearLayout) convertView;
	    if (convertView == null)
	    {
	    	lineLayout = (LinearLayout) li.inflate(R.layout.live_footer_line, null);
	    }
	    
	    // Set different background color depending on list item
	    if (position % 2 == 0) {
	    	// Even rows use the first colour and odd rows the second. The colour is set on every
	    	// call because a recycled row keeps its old background.
	    	lineLayout.setBackgroundColor(m_activity.getResources().getColor(R.color.LiveEventAlt1));
	    } else {
	    	lineLayout.setBackgroundColor(m_activity.getResources().getColor(R.color.LiveEventAlt2));
	    }

	    // Fetch the MatchEvent from the adapter
        Match.MatchEvent event = m_matchEvents.elementAt(position);
        
        // Only the goal cases fill this builder; when it is non-empty it is shown instead of str.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // -1 means no icon, and the image view is then cleared.
        int iconResId = -1;
        String str = "";
        
        // A single span object is made per call, and each branch applies it at most once.
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.RED);
        switch(event.eventID){
        	case CurrentData.EVENT_GAME_STARTED: 
        		// Match has been started
        		str = "Started: " + event.hometeam + " - " + event.awayteam;
        		iconResId = R.drawable.whistle48;
        		break;
        	case CurrentData.EVENT_GOAL_HOME:  
        		// Home team scores
        		iconResId = R.drawable.ball48;
        		ssb.append(String.valueOf(event.score_h));
        		// The span covers only the home score, so in a row such as "2-1" only the "2"
        		// turns red.
        		ssb.setSpan(fcs, 0, ssb.length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        		ssb.append("-" + String.valueOf(event.score_a) + " " + event.data1 + " (" + event.hometeam + ")");
        		break;
        	case CurrentData.EVENT_GOAL_AWAY:  
        		// Away team scores
        		iconResId = R.drawable.ball48;
        		// This str is never shown, because this case also fills ssb.
        		str = event.data2;
        		ssb.append(String.valueOf(event.score_h) + "-");
        		// l marks where the away score starts. After "2-" l is 2, so the span covers just
        		// the away digits.
        		int l = ssb.length();
        		ssb.append(String.valueOf(event.score_a));
        		ssb.setSpan(fcs, l, ssb.length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        		ssb.append(" " + event.data2 + " (" + event.awayteam + ")");
        		break;
        	case CurrentData.EVENT_YELLOW_CARD_HOME:  
				// hometeam yellowcard
        		iconResId = R.drawable.yellow48;
        		str = event.data1 + " (" + event.hometeam + ")";
        		break;
        	case CurrentData.EVENT_YELLOW_CARD_AWAY:  // awayteam yellowcard
        		iconResId = R.drawable.yellow48;
        		str = event.data2 + " (" + event.awayteam + ")";
        		break;
        	case CurrentData.EVENT_RED_CARD_HOME: // hometeam red card
        		iconResId = R.drawable.red48;
        		str = event.data1 + " (" + event.hometeam + ")";
        		break;
        	case CurrentData.EVENT_RED_CARD_AWAY: // awayteam redcard    
        		iconResId = R.drawable.red48;
        		str = event.data2 + " (" + event.awayteam + ")";
        		break;
        	// Type 7 shows only data1 and no icon.
        	case 7: 
        		// halftime
        		str = event.data1;
        		break;
        	default:
        		// Other event types are not shown
        		break;
        }
        
        
        TextView view=(TextView)lineLayout.findViewById(R.id.lastEventDesc);
		         
        ImageView iv = (ImageView) lineLayout.findViewById(R.id.lastEventImg);
        if (iconResId != -1) {
			
			Drawable drawable = m_activity.getResources().getDrawable(iconResId);
			iv.setImageDrawable(drawable);
        } else {
			// Clears the icon so a reused row does not keep the previous event's picture.
			iv.setImageDrawable(null);
        }
		
        TextView tv = (TextView) lineLayout.findViewById(R.id.lastEventDesc);
		if (ssb.length() > 0)
			tv.setText(ssb);
		else
			tv.setText(str);
		
		tv = (TextView) lineLayout.findViewById(R.id.lastEventTime);
		// Shows the event minute followed by an apostrophe, so 67 appears as "67'".
		tv.setText(String.valueOf(event.time) + "'");
		
        return lineLayout;
	}
}
