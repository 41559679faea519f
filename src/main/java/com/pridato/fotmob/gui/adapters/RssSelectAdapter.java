/*
 * Shows feed names as radio button rows, one for each string in feeds.
 */
package com.pridato.fotmob.gui.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.pridato.tv2api.R;

import java.util.Vector;

public class RssSelectAdapter extends BaseAdapter
{
	private Activity m_activity;
	private Vector<String> feeds = new Vector<String>();
	
	public RssSelectAdapter(Activity a, Vector<String> items) {
		super();
		m_activity = a;
		feeds = items;
	}
	
	@Override
	public int getCount() {
		return feeds.size();
	}

	@Override
	public Object getItem(int position) {
		return feeds.elementAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; the row index is carried in the button's view id instead.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		RadioButton v;	
		LayoutInflater li = (LayoutInflater) m_activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE  );
		if (li==null) Log.e("INFLATER","IS_NULL!!");

		if (convertView == null)
			v = (RadioButton)li.inflate( R.layout.rss_selection_line, null);
		else
			v = (RadioButton)convertView;
	
		// Each button's view id is set to its row index, so the id of a checked button gives its
		// position in feeds.
		v.setId( position );
		v.setText( feeds.elementAt(position) );
		
		return v;
	}
}
