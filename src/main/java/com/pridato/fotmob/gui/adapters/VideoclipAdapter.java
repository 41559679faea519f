/*
 * Binds a vector of Videoclip records to list rows, each showing publish date, description,
 * duration, a grouped view count and, when already loaded, the thumbnail. The adapter keeps the
 * vector reference it was given and reads it on every call, so changes to that vector appear on
 * the next redraw.
 */
package com.pridato.fotmob.gui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridato.fotmob.data.Videoclip;
import com.pridato.tv2api.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Vector;

public class VideoclipAdapter extends BaseAdapter {
	private Activity m_activity;

	private Vector<Videoclip> videoes;

	public VideoclipAdapter(Activity a, Vector<Videoclip> videoclips) {
		m_activity = a;
		videoes = videoclips;
	}

	public int getCount() {
		return videoes.size();
	}

	public Object getItem(int position) {
		return videoes.elementAt(position);
	}

	/**
	 * Every row reports id 0, so the list position is the only way to tell rows apart.
	 */
	public long getItemId(int pos) {
		return 0;
	}

	public View getView(int pos, View v, ViewGroup vg) {

		// inflate the row from the videolist_line layout
		LayoutInflater li = (LayoutInflater) m_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout vwLine;
		// A non-null view is assumed to be a row inflated earlier from videolist_line, because it
		// is cast straight to LinearLayout.
		if (v == null) {
			// We cannot reuse a row. Create a new one
			vwLine = (LinearLayout) li.inflate(R.layout.videolist_line, null);
		} else {
			// Reuse last row
			vwLine = (LinearLayout) v;
		}

		ImageView img = (ImageView) vwLine.findViewById(R.id.img);
		TextView tv2 = (TextView) vwLine.findViewById(R.id.title);

		Videoclip element = videoes.elementAt(pos);
		
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
		DecimalFormat f = new DecimalFormat();
		f.setGroupingUsed(true);
		// With grouping on, a count of 1234567 formats as 1,234,567 in a locale that uses commas,
		// and the pattern shows no decimals.
		f.applyPattern("##,###,###");
		tv2.setText(sdf.format(element.PubDate) + ": " + element.Description + "\n\nDuration: " + element.Duration
				+ "\nTotal views: " + f.format(element.TotalViews));

		Bitmap bm = element.Thumbnail;
		if (element.Thumbnail != null) {
			img.setImageBitmap(element.Thumbnail);
			// Adjusting view bounds keeps the aspect ratio while the image is held within 120 by
			// 90 pixels.
			img.setAdjustViewBounds(true);
			img.setMaxWidth(120);
			img.setMaxHeight(90);

		}
		return vwLine;
	}

	/**
	 * Fetches an image over a plain URL connection and decodes it, returning null if any I/O step
	 * throws (the error is logged) or if the bytes do not decode.
	 */
	private Bitmap getImageBitmap(String url) {
		Bitmap bm = null;
		try {
			URL aURL = new URL(url);
			URLConnection conn = aURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			bm = BitmapFactory.decodeStream(bis);
			bis.close();
			is.close();
		} catch (IOException e) {
			Log.e("FotMob","Error getting bitmap", e);
		}
		return bm;
	}
}
