/*
 * Binds ThemeInfo entries to settings rows, taking the title, description and thumbnail from each
 * entry rather than from resources fixed to positions. The list is swapped through
 * setThemeInfoList and read back through getThemeInfoList without any change notification, so a
 * swap only shows once the list is redrawn. Errors while binding are caught and logged with the
 * position, and the row is returned as far as it was filled.
 */
package com.pridato.fotmob.gui.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridato.fotmob.data.ThemeInfo;
import com.pridato.tv2api.R;

import java.util.Vector;

public class ThemeListAdapter extends BaseAdapter {

/**
 * Starts empty so getCount is 0 before any list is set.
 */
private Vector<ThemeInfo> themeInfoList = new Vector<ThemeInfo>();
private Context m_context;

    public ThemeListAdapter(Context context) {
        m_context = context;
    }

    public void setThemeInfoList(Vector<ThemeInfo> themeList) {
        themeInfoList = themeList;
    }
    
    public Vector<ThemeInfo> getThemeInfoList() {
    	return themeInfoList;
    }

    public int getCount() {
        return themeInfoList.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        LayoutInflater li = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            v = li.inflate(R.layout.settings_line, null);

        } else {
            v = convertView;
        }

        TextView col0 = (TextView) v.findViewById(R.id.settingItemText);

        ImageView img = (ImageView)v.findViewById(R.id.settingsImg);

        // Any exception while binding, such as a position with no entry, is logged with that
        // position and the partly filled row is still returned.
        try{
        
	        String desc = themeInfoList.elementAt(position).description;
	        
	        TextView descText = (TextView) v.findViewById(R.id.settings_desc);
	        descText.setText(desc);
	
	        col0.setText(themeInfoList.elementAt(position).title);
	        img.setImageDrawable(themeInfoList.elementAt(position).thumbnail);
            // Padding is set on every bind: 5 px left, right and bottom, none on top.
            img.setPadding(5, 0, 5, 5);
        }
        catch(Exception x){
            Log.e("Theme", "Position=" + String.valueOf(position));
            
        }
        
        return v;
    }




}
