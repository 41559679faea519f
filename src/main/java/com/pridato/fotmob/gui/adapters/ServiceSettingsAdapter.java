/*
 * Supplies rows for a two-entry service settings list: each row uses the shared settings_line
 * layout, shows the vector's string as its title, and gets an icon and description chosen by
 * position alone. Titles come from the vector while icons and descriptions are fixed to positions
 * 0 and 1, so the vector's order must match that layout.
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

public class ServiceSettingsAdapter extends BaseAdapter {

	private Activity m_activity;
	private Vector<String> list = new Vector<String>();

	public ServiceSettingsAdapter(Activity activity, Vector<String> f) {
		m_activity = activity;
		// The caller's vector is kept by reference, so later changes to it show up at the next
		// count or row bind.
		list = f;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.elementAt(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		LayoutInflater li = (LayoutInflater)m_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if (li == null)
			Log.e("INFLATER", "IS_NULL!!");
		
		// A recycled row offered by the list is reused; only when there is none is a new one
		// inflated.
		if (convertView == null) {
			v = li.inflate(R.layout.settings_line, null);

		} else {
			v = convertView;
		}
		
		TextView col0 = (TextView) v.findViewById(R.id.settingItemText);
	
		ImageView img = (ImageView)v.findViewById(R.id.settingsImg);
		
		// Positions past 1 keep this empty description and whatever icon the reused row last held.
		String desc = "";
		
		switch(position) {
		case 0:
			img.setImageDrawable(m_activity.getResources().getDrawable(R.drawable.ico_default_refresh_48));
			desc = m_activity.getString(R.string.stop_notifier_desc);
			break;
		case 1:
			img.setImageDrawable(m_activity.getResources().getDrawable(R.drawable.ico_default_whistle_48));
			desc = m_activity.getString(R.string.show_live_desc);
			break;
		}
		
		TextView descText = (TextView) v.findViewById(R.id.settings_desc);
		descText.setText(desc);
					
		// The title comes from the vector even where no icon case matched.
		col0.setText(list.elementAt(position));
		return v;
	}
	
	
	

}
