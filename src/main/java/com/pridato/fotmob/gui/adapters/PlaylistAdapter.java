/*
 * Lists playlist names in the settings line layout. Each of the first four positions gets the same
 * video icon and its own hard-coded description line.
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

public class PlaylistAdapter extends BaseAdapter 
{
	private Activity m_activity;
	private Vector<String> list = new Vector<String>();

	public PlaylistAdapter(Activity a, Vector<String> items) {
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
	 * Always 0; rows are told apart only by position.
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
		TextView desc = (TextView)v.findViewById(R.id.settings_desc);
		String descStr = "";
		
		// Descriptions are tied to position, not to the name in the list, so items must arrive in
		// the matching order. From index 4 on, the description is empty and no icon is set,
		// leaving the inflated or recycled image.
		switch (position){
		case 0:
			img.setImageDrawable(m_activity.getResources().getDrawable(R.drawable.youtube64));
			descStr = "International football";
			break;
		case 1:
			img.setImageDrawable(m_activity.getResources().getDrawable(R.drawable.youtube64));
			descStr = "Various sports related";
			break;
		case 2:
			img.setImageDrawable(m_activity.getResources().getDrawable(R.drawable.youtube64));
			descStr = "Clips are added here on request";
			break;
		case 3:
			img.setImageDrawable(m_activity.getResources().getDrawable(R.drawable.youtube64));
			descStr = "Clips waiting for approval";
			break;
		}
		desc.setText(descStr);
		col0.setText(list.elementAt(position));
		
		return v;
	}
}
