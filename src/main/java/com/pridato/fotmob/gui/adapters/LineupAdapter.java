/*
 * Shows the home and away lineups side by side in a list, where row N holds the Nth player of each
 * team. Each name carries its position label, tinted with the colour of the user's theme. The
 * theme is read when players are set, and getView uses it when it draws each row.
 */
package com.pridato.fotmob.gui.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridato.data.Player;
import com.pridato.data.Player.PlayerPosition;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.fotmobx.FotMobApp;
import com.pridato.tv2api.R;

import java.util.Vector;

public class LineupAdapter extends BaseAdapter implements OnClickListener
{
	private int m_roundID = -1;
	private Vector<Player> m_homePlayers = new Vector<Player>();
	private Vector<Player> m_awayPlayers = new Vector<Player>();
	private Activity m_activity;
	private String theme;
	
	@Override
	public void onClick(View v) {
	}

	public LineupAdapter(Activity activity) {
		m_activity = activity;
	}

	public void setPlayers(Vector<Player> homePlayers, Vector<Player> awayPlayers)
	{
		// The theme is cached here so every row drawn after this call uses the same colour.
		theme = ((FotMobApp)m_activity.getApplication()).getUserTheme();
		m_homePlayers = homePlayers;
		m_awayPlayers = awayPlayers;
	}
	
	@Override
	public int getCount() {
		// The longer lineup sets the row count; with 16 home and 14 away players there are 16
		// rows, and rows 14 and 15 leave the away side blank.
		return m_homePlayers.size() > m_awayPlayers.size() ? m_homePlayers.size() : m_awayPlayers.size();
	}

	@Override
	public Object getItem(int position) {
		// A row pairs two players, so it returns no single item.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout v;
		
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li;
		li = (LayoutInflater)m_activity.getSystemService(infService);
		if (li==null)
			Log.e("INFLATER", "IS_NULL!!");
		
		// Rows are recycled, so every branch below must reset text and header visibility, or a
		// reused row would keep stale names or a stray substitutes header.
		if (convertView==null)
			v = (LinearLayout)li.inflate(R.layout.lineup_line, null);
		else
			v = (LinearLayout)convertView;
		
		GuiUtils.setListItemGradient(m_activity, v.findViewById(R.id.playerWrapper));
				
		if (position < m_homePlayers.size()) {
			Player homePlayer = m_homePlayers.elementAt(position);
			TextView tv = (TextView)v.findViewById(R.id.homeplayer);
			// The home label comes first; for position text "DEF" the text is "(DEF) Name", and
			// the span covers indices 0 to 6, trailing space included.
			String pos = "(" + getPos(homePlayer) + ") ";
			SpannableStringBuilder builder = new SpannableStringBuilder(pos + homePlayer.Name);
			builder.setSpan(new ForegroundColorSpan(((FotMobApp)m_activity.getApplication()).getServiceLocator().getStandardBackgroundColor(theme)), 0, pos.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(builder);			
			// Show the substitutes header on the first row after the starting eleven
			if(homePlayer.Position == PlayerPosition.Subst && position == 11) {
				v.findViewById(R.id.sub_header).setVisibility(View.VISIBLE);
				GuiUtils.setBlackGradientHeader(m_activity, v.findViewById(R.id.sub_header));				
			}
			else {
				v.findViewById(R.id.sub_header).setVisibility(View.GONE);
			}			
		}
		else
		{
			((TextView)v.findViewById(R.id.homeplayer)).setText("");
		}
		
		
		if (position < m_awayPlayers.size()) {
			Player awayPlayer = m_awayPlayers.elementAt(position);
			TextView tv = (TextView)v.findViewById(R.id.awayplayer);
			// The away label comes last; for "Ola" and "DEF" the text is "Ola (DEF)", and the span
			// runs from index 4 to 9, covering only the bracketed label.
			String pos = "(" + getPos(awayPlayer) + ")";
			SpannableStringBuilder builder = new SpannableStringBuilder(awayPlayer.Name + " " + pos);
			builder.setSpan(new ForegroundColorSpan(((FotMobApp)m_activity.getApplication()).getServiceLocator().getStandardBackgroundColor(theme)), awayPlayer.Name.length() + 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(builder);			
		}
		else
		{
			((TextView)v.findViewById(R.id.awayplayer)).setText("");
		}
		
		return v;
	}

	/**
	 * Keeper, defender, midfielder and attacker get their own strings, and every other position
	 * falls back to the substitute string.
	 */
	private String getPos(Player player) {
		switch (player.Position) {
		case Keeper:
			return m_activity.getString(R.string.keeper);
		case Defender:
			return m_activity.getString(R.string.defender);
		case Midfielder:
			return m_activity.getString(R.string.midfielder);
		case Attacker:
			return m_activity.getString(R.string.attacker);
		default:
			return m_activity.getString(R.string.sub);
		}
	}

}
