/*
 * Shows a fixed set of colour themes as settings rows: titles come from the vector and the preview
 * image from the position, with red, black, green and blue at positions 0 to 3. The description
 * field is always set empty, which also clears any text left from a recycled settings row.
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

import com.pridato.fotmob.util.GuiUtils;
import com.pridato.tv2api.R;

import java.util.Vector;

public class ThemeAdapter extends BaseAdapter {

	private Activity m_activity;
	private Vector<String> list = new Vector<String>();

	public ThemeAdapter(Activity activity, Vector<String> f) {
		m_activity = activity;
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
		
		if (convertView == null) {
			v = li.inflate(R.layout.settings_line, null);

		} else {
			v = convertView;
		}
		
		// The gradient is applied before the content on each bind, reused rows included.
		GuiUtils.setListItemGradient(m_activity, v);
		
		TextView col0 = (TextView) v.findViewById(R.id.settingItemText);
	
		ImageView img = (ImageView)v.findViewById(R.id.settingsImg);
		
		String desc = "";
		
		// A position above 3 keeps whatever image the recycled row held.
		switch(position) {
		case 0:
			img.setImageDrawable(m_activity.getResources().getDrawable(R.drawable.red_theme));
			break;
		case 1:
			img.setImageDrawable(m_activity.getResources().getDrawable(R.drawable.black_theme));
			break;
		case 2:
			img.setImageDrawable(m_activity.getResources().getDrawable(R.drawable.green_theme));
			break;
		case 3:
			img.setImageDrawable(m_activity.getResources().getDrawable(R.drawable.blue_theme));
			break;
		}
		
		TextView descText = (TextView) v.findViewById(R.id.settings_desc);
		descText.setText(desc);
					
		// The vector's order must match the image order above, e.g. its entry 2 is shown with the
		// green preview.
		col0.setText(list.elementAt(position));
		return v;
	}
	
	
	

}
