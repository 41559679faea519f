/*
 * Feeds the rows of one sub-table of a LeagueTable to a list, one row per TableLine, with the
 * sub-table chosen by tableIndex. setTable resets the index to 0, and getCount, getItem and
 * getView each check the table for null and the index against the table's count before reading the
 * sub-table vector, giving zero or null when either check fails. Each row shows the 1-based rank,
 * the team name with an optional flag, played, won, drawn, lost, points and goals. refresh asks
 * the list to redraw after the data has changed.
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

import com.pridato.data.LeagueTable;
import com.pridato.data.Table;
import com.pridato.data.TableLine;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.tv2api.R;

import java.util.Vector;

public class TableAdapter extends BaseAdapter {

	private Activity m_activity;
	/**
	 * Null until setTable is called; every accessor treats null as an empty list.
	 */
	private LeagueTable table = null;
	private int tableIndex = 0;

	public TableAdapter(Activity activity) {
	
		m_activity = activity;
	
	}


	public void setTable(LeagueTable t) {
		this.table = t;
		// Reset so a new table never opens on a sub-table index left over from the previous one.
		tableIndex = 0;		
	}
	
	public LeagueTable getLeagueTable()
	{
		return this.table;
	}


	public int getTableIndex() {
		return tableIndex;
	}


	/**
	 * Stores the index as given; a value outside 0 to count-1 is kept and makes getCount return 0.
	 */
	public void setTableIndex(int tableIdx) {
		this.tableIndex = tableIdx;
		if (this.table != null)
		{
			if (tableIdx >= this.table.getCount())
			{
				int lastIndex = this.table.getCount() - 1;
			}
		}
	}


	public int getCount() {
		if (this.table == null) return 0;
		
		if(tableIndex < 0 || tableIndex >= this.table.getCount())
			return 0;
		
		// Example: with tableIndex 1 and the second sub-table holding 16 lines, the list shows 16
		// rows.
		return this.table.tables.elementAt(tableIndex).tableLines.size();
			
	}

	public Object getItem(int position) {
		if (this.table == null) return null;
		
		if(tableIndex < 0 || tableIndex >= this.table.getCount())
			return null;
		
		Vector<TableLine> tableLines = this.table.tables.elementAt(this.tableIndex).tableLines;
		
		if (position < 0 || position >= tableLines.size())
			return null;
		
		return tableLines.elementAt(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids only identify a line while the sub-table is
		// unchanged.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout v;
		TextView col0, col1, col2, col3, col4, col5, col6, col_goal_diff;
		ImageView colFlag;
		LayoutInflater li = (LayoutInflater)m_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if (convertView == null) {
			v = (LinearLayout) li.inflate(R.layout.table_line, null);
		} else {
			v = (LinearLayout) convertView;
		}
		
		GuiUtils.setListItemGradient(m_activity, v);
		
		col0 = (TextView) v.findViewById(R.id.col0);
		
		colFlag = (ImageView)v.findViewById(R.id.flag);
		
		col1 = (TextView) v.findViewById(R.id.col1);
		col2 = (TextView) v.findViewById(R.id.col2);
		col3 = (TextView) v.findViewById(R.id.col3);
		col4 = (TextView) v.findViewById(R.id.col4);
		col5 = (TextView) v.findViewById(R.id.col5);
		col6 = (TextView) v.findViewById(R.id.col6);
		col_goal_diff = (TextView) v.findViewById(R.id.colGoalDiff);
		
		// These checks run after the row is inflated and its views looked up, and they return null
		// rather than the row when there is no valid sub-table.
		if (this.table == null) return null;
		
		if(tableIndex < 0 || tableIndex >= this.table.getCount())
			return null;
		
		Table subTable = this.table.tables.elementAt(tableIndex);
		
		// A position past the sub-table's end returns the row unchanged, still showing whatever a
		// recycled row held.
		if (position >= subTable.tableLines.size())
		{
			return v;
		}
		TableLine line = subTable.tableLines.get(position);
		
		
		// Rank is the position plus one, so the sub-table's lines must already be in standing
		// order.
		col0.setText(String.valueOf(position + 1));
		
		col1.setText(GuiUtils.getTeamHighlight(m_activity, line.teamId, line.teamName));
		// When a flag exists, the name is set again in the no-flag style, replacing the
		// highlighted text set just above; without a flag, the flag view is hidden so it takes no
		// space.
		Drawable flag = GuiUtils.getFlagFromTeamId(line.teamId, m_activity);
		if ( flag  != null)
		{
			col1.setText(GuiUtils.getTeamHighlightStyleNoFlag(m_activity, line.teamId, line.teamName));
			colFlag.setImageDrawable(flag);
			colFlag.setVisibility(View.VISIBLE);
		} else {
			colFlag.setVisibility(View.GONE);
		}
		col2.setText(String.valueOf(line.getPlayed()));
		col3.setText(String.valueOf(line.Won));
		col4.setText(String.valueOf(line.Drawn));
		col5.setText(String.valueOf(line.Lost));
		col6.setText(String.valueOf(line.Points));
		// Shows goals scored and conceded as a pair, for example 12-7, not a signed difference.
		col_goal_diff.setText(line.GoalsScored + "-" + line.GoalsConceeded);
		
		return v;
	}
	
	/**
	 * Only notifies observers, so the list asks again for the count and rows; the table itself is
	 * not reloaded here.
	 */
	public void refresh() {
		
		this.notifyDataSetChanged();
		
	}

}
