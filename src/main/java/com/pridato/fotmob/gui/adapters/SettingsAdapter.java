/*
 * Builds rows of the main settings list from a vector of titles, choosing an icon and description
 * for each position from one of two fixed five-entry layouts. On every row bind the app's service
 * locator is asked whether extended settings are shown, and that answer picks the layout, so the
 * title vector must be ordered for the same choice. Rows reuse the settings_line layout and get
 * the shared list gradient from GuiUtils before their fields are filled.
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
import com.pridato.fotmobx.FotMobApp;
import com.pridato.tv2api.R;

import java.util.Vector;

public class SettingsAdapter extends BaseAdapter {

	private Activity m_activity;
	private Vector<String> list = new Vector<String>();
	private boolean mProVersion;;

	public SettingsAdapter(Activity activity, Vector<String> f) {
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
		
		// Applied to recycled rows too, so each row's background is set again before its content
		// changes.
		GuiUtils.setListItemGradient(m_activity, v);
		
		TextView col0 = (TextView) v.findViewById(R.id.settingItemText);
	
		ImageView img = (ImageView)v.findViewById(R.id.settingsImg);
		
		String desc = "";
		// The activity's application is cast to FotMobApp, so this adapter only works when the app
		// runs under that application class.
		FotMobApp fotMobApp = ((FotMobApp)m_activity.getApplication());
		// Read for each row rather than cached, so a change in the locator's answer takes effect
		// on the next redraw.
		boolean proVersion = fotMobApp.getServiceLocator().showExtendedSettings();
		
		
		// Extended layout: favourites, notifications, palette, help and ticket at positions 0 to
		// 4; the palette row has no description.
		if (proVersion) {
			switch(position) {
			case 0:
				img.setImageDrawable(m_activity.getResources().getDrawable(R.drawable.ico_default_star_48));
				desc = m_activity.getString(R.string.favorites_desc);
				break;
			case 1:
				img.setImageDrawable(m_activity.getResources().getDrawable(R.drawable.ico_default_whistle_48));
				desc = m_activity.getString(R.string.notification_description);
				break;
			case 2:
				img.setImageDrawable(m_activity.getResources().getDrawable(R.drawable.palette48));
				desc = "";
				break;
			case 3:
				img.setImageDrawable(m_activity.getResources().getDrawable(R.drawable.help));
				desc = m_activity.getString(R.string.help_description);
				break;
			case 4:
				img.setImageDrawable(m_activity.getResources().getDrawable(R.drawable.ticket));
				desc = m_activity.getString(R.string.ticket_desc);
				break;
			}
		} else {
			// Basic layout: notifications first, then a feedback row whose description is a fixed
			// literal rather than a string resource, then subscription, then help and ticket rows
			// without descriptions.
			switch(position) {
			case 0:
				img.setImageDrawable(m_activity.getResources().getDrawable(R.drawable.ico_default_whistle_48));
				desc = m_activity.getString(R.string.notification_description);
				break;
			case 1:
				img.setImageDrawable(m_activity.getResources().getDrawable(R.drawable.ico_default_comment_48));
				desc = "Vi ønsker veldig gjerne tilbakemeldinger på Fotballappen. Send oss dine ønsker her";
				break;
			case 2:
				img.setImageDrawable(m_activity.getResources().getDrawable(R.drawable.ico_default_live_48));
				desc = m_activity.getString(R.string.subscription_desc);
				break;
			case 3:
				img.setImageDrawable(m_activity.getResources().getDrawable(R.drawable.help));
				desc = "";
				break;
			case 4:
				img.setImageDrawable(m_activity.getResources().getDrawable(R.drawable.ticket));
				desc = "";
				break;
		}
		}
		
		// Positions outside 0 to 4 get an empty description and keep the reused row's previous
		// icon.
		TextView descText = (TextView) v.findViewById(R.id.settings_desc);
		descText.setText(desc);
					
		col0.setText(list.elementAt(position));
		return v;
	}
	
	
	

}
