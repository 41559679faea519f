/*
 * Lists a match's statistics as rows that pair the home value, a label and the away value. The row
 * count is the longer of the home and away value vectors, and getView reads each side only where
 * its vector reaches the current position. setMatch must be given a match before rows are drawn;
 * while the match is null, getCount reports no rows. Labels come from string resources for the
 * known stat types, with the type's own name as a fallback.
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

import com.pridato.data.Match;
import com.pridato.data.MatchValue;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.tv2api.R;

public class MatchStatsAdapter extends	BaseAdapter implements View.OnClickListener
{
	Match match;
	private int m_roundID=-1;
	private Activity m_activity;	
	
	public MatchStatsAdapter(Activity activity)
	{   
		m_activity = activity;
	}
	public void setMatch (Match m)
	{
		match = m;
	}
	@Override
	public int getCount() 
	{
		if (match == null)
			return 0;
		
		// Example: 5 home values and 7 away values give 7 rows, and rows 5 and 6 have only an away
		// value.
		return match.HomeValues.size()>match.AwayValues.size()?match.HomeValues.size():match.AwayValues.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		LayoutInflater inflater = (LayoutInflater) m_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);;
					
		LinearLayout view;
		if (convertView == null)
			view = (LinearLayout)inflater.inflate(R.layout.match_stat, null);
		else
			view = (LinearLayout)convertView;		
		
		GuiUtils.setListItemGradient(m_activity, view);
		
		// Home text is set only when the home vector has a value at this position.
		if (position < match.HomeValues.size())
		{
			MatchValue mVal = match.HomeValues.elementAt(position);
			TextView tv = (TextView)view.findViewById(R.id.homeval);
			tv.setText(mVal.StatsValue);
		}
		if (position < match.AwayValues.size())
		{
			MatchValue mVal = match.AwayValues.elementAt(position);
			TextView tv = (TextView)view.findViewById(R.id.awayval);
			tv.setText(mVal.StatsValue);
		}
		else
			((TextView)view.findViewById(R.id.awayval)).setText("");
		
		// The away value names the stat when the home team has fewer values
		MatchValue mVal = position < match.HomeValues.size()
				? match.HomeValues.elementAt(position)
				: match.AwayValues.elementAt(position);
		TextView tv = (TextView)view.findViewById(R.id.stat);
		tv.setText(getDescr( mVal.MatchValueType));
		
		return view;			
	}
	private String getDescr(MatchValue.ValueType vType)
	{
		String descr;
		switch(vType)
		{
			case ShotsOnTarget:
				descr = m_activity.getString(R.string.ShotsOnTarget);
				break;
			case ShotsOffTarget:
				descr = m_activity.getString(R.string.ShotsOffTarget);
				break;
			case BallPossesion:
				descr = m_activity.getString(R.string.BallPossesion);
				break;
			case Corners:
				descr = m_activity.getString(R.string.corners);
				break;
			case Fouls:
				descr = m_activity.getString(R.string.fouls);
				break;
			case Offsides:
				descr = m_activity.getString(R.string.Offsides);
				break;
			case Attendance:
				descr = m_activity.getString(R.string.Attendance);
				break;
			default:
				// Types without a resource string show the enum constant's name.
				descr = vType.toString();
				break;
		}
		return descr;
	}
	
	@Override
	public void onClick(View v) 
	{
	}
}
