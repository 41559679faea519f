/*
 * Lists notification setting entries, one text per row, in the shared settings line layout. The
 * first two positions get a fixed icon: sound at 0 and feed at 1.
 */
package com.pridato.fotmob.gui.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridato.tv2api.R;

import java.util.Vector;

public class NotificationSettingsAdapter extends BaseAdapter
{
	private Activity m_activity;
	private Vector<String> list = new Vector<String>();
	
	public NotificationSettingsAdapter(Activity a, Vector<String> items) {
		super();
		m_activity = a;
		list = items;
	}
	
	public int getCount() {
		
		return list.size();
	}

	public Object getItem(int position) {
		return list.elementAt(position);
	}

	/**
	 * Every row reports id 0, so callers tell rows apart only by position.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v;	
		LayoutInflater li = (LayoutInflater) m_activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE  );
		if (li==null) Log.e("INFLATER","IS_NULL!!"); 

		if (convertView == null)
			v = li.inflate( R.layout.settings_line, null);
		else
			v = convertView;
		
		TextView col0 = (TextView)v.findViewById(R.id.settingItemText);
		ImageView img = (ImageView)v.findViewById(R.id.settingsImg);

		// Icons are tied to position, not to the text, so the order of the items decides which
		// entry gets which icon. Rows past index 1 set no icon and keep what the inflated or
		// recycled view holds.
		switch (position){
		case 0:
			img.setImageDrawable(m_activity.getResources().getDrawable(R.drawable.sound64));
			break;
		case 1:
			img.setImageDrawable(m_activity.getResources().getDrawable(R.drawable.rss64));
			break;
		}
		
		col0.setText(list.elementAt(position));

		return v;
	}
}
