/*
 * Supplies list rows for a team summary screen in one of four modes chosen at construction: a
 * single league-table line for the team, a row of result stars for its recent matches, one match
 * line with teams and score or kickoff time, or a fixed fixtures image. Each constructor fills
 * only the fields its mode reads. getCount, getItem, getItemId and getView all switch on the same
 * display value to pick those fields. Table rows send every column tap to onClick, which opens the
 * league table for the team's league.
 */
package com.pridato.fotmob.gui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridato.data.Match;
import com.pridato.data.Team;
import com.pridato.fotmob.gui.Table;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.fotmobx.FotMobApp;
import com.pridato.tv2api.R;
import com.pridato.util.Logging;

import java.util.Vector;

public class MyTeamAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Decides which fields the adapter reads and which row layout getView builds; the value is
     * fixed for the adapter's lifetime.
     */
    public enum DisplayType {
        TABLE,
        STARS,
        MATCH,
        FIXTURE
    }

    private Activity m_activity;
    private DisplayType display;
    /**
     * Zero-based table position of the team; getView shows pos+1, so a startPos of 0 displays "1".
     * It stays -1 unless the team-and-position constructor sets it.
     */
    private int pos =-1;
    /**
     * Recent matches with the highest index first; only the third constructor fills it, so STARS
     * mode needs that constructor.
     */
    private Vector<Match> lastMatches;
    private Team team;
    private int matchIndex = -1;
    private Match match;

    /**
     * Sets only the match, which is the one field that MATCH mode reads in getItem, getItemId and
     * getView.
     */
    public MyTeamAdapter(Activity a,DisplayType newDisplay, Match newMatch) {
        super();
        m_activity = a;
        display = newDisplay;
        match = newMatch;
    }

    /**
     * Keeps the team and its table position for the single table line.
     */
    public MyTeamAdapter(Activity a, DisplayType newDisplay, Team newTeam, int startPos) {
        super();
        m_activity = a;
        display = newDisplay;
        team = newTeam;
        pos = startPos;
    }

    public MyTeamAdapter (Activity a,
                          DisplayType newDisplay,
                          Vector<Match> matches,
                          int gameindex,
                          Team newTeam) {
        matchIndex  = gameindex;
        team = newTeam;
        display = newDisplay;
        m_activity = a;
        lastMatches = new Vector<Match>();

        // Collect up to five matches, going backwards from the given index
        int counter = 0;
        // Example: gameindex 7 yields elements 7, 6, 5, 4 and 3; gameindex 2 yields 2, 1 and 0;
        // gameindex -1 leaves the list empty.
        for (int i=matchIndex;i>=0;i--) {
            lastMatches.add(matches.elementAt(i));

            counter+=1;
            if (counter>=5)
                break;
        }
    }

    public int getCount() {
        // Every mode but STARS shows exactly one row, so t starts at 1. Only STARS overrides it,
        // with the number of collected matches, which is at most five.
        int t = 1;

        switch (display) {
            case TABLE:
            case MATCH:
                break;
            case STARS:
                if (Logging.Enabled)
                    Log.d(Logging.TAG, "STARS: Last matches size="+lastMatches.size());
                t = lastMatches.size();
        }

        return t;
    }

    public Object getItem(int position) {
        Object obj;
        switch (display) {
            case MATCH:
                obj = match;
                break;
            case FIXTURE:
                obj = null; break;
            case STARS:
                obj = lastMatches.elementAt(position); break;
            default:
                obj = team;
        }

        return obj;
    }

    /**
     * Match ids are held as strings and parsed here, so they must be numeric in MATCH and STARS
     * mode. FIXTURE has no backing object and uses -1, while TABLE uses the team id.
     */
    public long getItemId(int position) {
        long id;

        switch (display) {
            case MATCH:
                id = Integer.parseInt(match.getId());
                break;

            case FIXTURE:
                id = -1;
                break;

            case STARS:
                id = Integer.parseInt(lastMatches.elementAt(position).getId());
                break;

            default:
                id = team.getID();
                break;
        }

        return id;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;

        if (display==DisplayType.STARS) {
            v = getStarsView(position, convertView, parent);
        } else if (display==DisplayType.MATCH) {
            v = getMatchView(position, convertView, parent);
        } else if (display==DisplayType.FIXTURE) {
            v = getFixtureView(position, convertView, parent);
        } else {
            LayoutInflater li = (LayoutInflater) m_activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE  );
            if (li==null)
                Log.e("INFLATER","IS_NULL!!");

            // Reuses the recycled row when the list offers one, and otherwise inflates the table
            // line layout.
            if (convertView == null)
                v = (LinearLayout)li.inflate( R.layout.myteam_tableline, null);
            else
                v = (LinearLayout)convertView;


            TextView col0 = (TextView)v.findViewById(R.id.col0);
            // Every column shares this adapter as its click listener, so a tap anywhere on the
            // line opens the league table.
            col0.setOnClickListener(this);

            TextView col1 = (TextView)v.findViewById(R.id.col1);
            col1.setOnClickListener(this);

            TextView col2 = (TextView)v.findViewById(R.id.col2);
            col2.setOnClickListener(this);

            TextView col3 = (TextView)v.findViewById(R.id.col3);
            col3.setOnClickListener(this);

            TextView col4 = (TextView)v.findViewById(R.id.col4);
            col4.setOnClickListener(this);

            TextView col5 = (TextView)v.findViewById(R.id.col5);
            col5.setOnClickListener(this);

            TextView col6 = (TextView)v.findViewById(R.id.col6);
            col6.setOnClickListener(this);

            TextView colGoalDiff = (TextView)v.findViewById(R.id.colGoalDiff);
            colGoalDiff.setOnClickListener(this);

            // Only the rank and the team name are filled in; the other columns keep their layout
            // or recycled text.
            col0.setText(pos+1 +"");
            col1.setText(team.getName());

        }

        return v;
    }

    private View getFixtureView(int position, View convertView, ViewGroup parent) {
        LayoutInflater li = (LayoutInflater) m_activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE  );
        if (li==null)
            Log.e("INFLATER","IS_NULL!!");

        ImageView v;

        if (convertView == null) {
            v = (ImageView)li.inflate( R.layout.myteam_fixtures, null);
        } else {
            v = (ImageView)convertView;
        }

        return v;
    }

    private View getMatchView(int position, View convertView, ViewGroup parent) {
        LayoutInflater li = (LayoutInflater) m_activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE  );
        if (li==null)
            Log.e("INFLATER","IS_NULL!!");

        LinearLayout v;

        if (convertView == null) {
            v = (LinearLayout)li.inflate( R.layout.myteam_matchinfo, null);
        } else {
            v = (LinearLayout)convertView;
        }


        // Get user preferences!
        boolean useTimezone = ((FotMobApp)m_activity.getApplication()).getUseTimezone();
        // The user-specific timezone is read only when the timezone preference is on; otherwise an
        // empty zone is passed to the formatter.
        String userTz = "";
        if (useTimezone)
            userTz = ((FotMobApp)m_activity.getApplication()).getUserSpecificTimezone();

        TextView col0 = (TextView)v.findViewById(R.id.last_team_vs_team);
        String teamsLine = match.HomeTeam.getName() + " - " + match.AwayTeam.getName();
        col0.setText(teamsLine);

        String date = GuiUtils.formatDateToLocalTime(useTimezone, userTz, match.GetMatchDateEx(), "HH:mm");


        TextView tvHome = (TextView) v.findViewById(R.id.score_home);
        TextView tvSeparator = (TextView) v.findViewById(R.id.score_separator);
        TextView tvAway= (TextView) v.findViewById(R.id.score_away);

        setScoreInfo(match, date, tvHome, tvSeparator, tvAway);

        return v;
    }

    /**
     * Fills the three score fields from the match state, checked in this order. A postponed match
     * shows "PP" in the away field. A match not yet started shows its kickoff as "dd.MM HH:mm" in
     * the away field, with blanks elsewhere. Any other match shows the home and away scores around
     * " - ".
     */
    private void setScoreInfo(Match match, String matchDate, TextView tvHome, TextView tvSeparator, TextView tvAway) {
        // Get user preferences!
        boolean useTimezone = ((FotMobApp)m_activity.getApplication()).getUseTimezone();
        String userTz = "";
        if (useTimezone)
            userTz = ((FotMobApp)m_activity.getApplication()).getUserSpecificTimezone();

        if (match.isPostponed()) {
            tvHome.setText(" ");
            tvSeparator.setText(" ");
            tvAway.setText("PP");
        } else if (!match.isStarted()){
            tvHome.setText(" ");
            tvSeparator.setText(" ");
            tvAway.setText(GuiUtils.formatDateToLocalTime(useTimezone, userTz, match.GetMatchDateEx(), "dd.MM HH:mm"));
        } else {
            tvHome.setText(String.valueOf(match.getHomeScore()));
            tvSeparator.setText(" - ");
            tvAway.setText(String.valueOf(match.getAwayScore()));
        }
    }

    /**
     * Picks a star for each match from the adapter team's side: equal scores give gstar, a win for
     * the team gives ystar and a loss gives rstar. For example, with the team away and a 1-2
     * score, the home score is not greater, so ystar. If the team is on neither side and the
     * scores differ, only a log line is written and the image keeps whatever the inflated or
     * recycled view held.
     */
    private View getStarsView(int position, View convertView, ViewGroup parent) {
        LayoutInflater li = (LayoutInflater) m_activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE  );
        if (li==null)
            Log.e("INFLATER","IS_NULL!!");

        ImageView img;

        if (convertView == null) {
            img = (ImageView)li.inflate( R.layout.myteam_lastplayedstars, null);
        } else {
            img = (ImageView)convertView;
        }
        Match lastMatch = lastMatches.elementAt(position);

        Log.i("FotMob", "Match="+lastMatch.getHomeScore()+" - "+lastMatch.getAwayScore());

        if (lastMatch.getHomeScore()==lastMatch.getAwayScore()) {
            img.setImageDrawable(m_activity.getResources().getDrawable(R.drawable.gstar));
        } else {
            if (lastMatch.AwayTeam.getID()==team.getID()) {
                if (lastMatch.getHomeScore()>lastMatch.getAwayScore()) {
                    img.setImageDrawable(m_activity.getResources().getDrawable(R.drawable.rstar));
                } else {
                    img.setImageDrawable(m_activity.getResources().getDrawable(R.drawable.ystar));
                }
            } else if (lastMatch.HomeTeam.getID()==team.getID()) {
                if (lastMatch.getHomeScore()>lastMatch.getAwayScore()) {
                    img.setImageDrawable(m_activity.getResources().getDrawable(R.drawable.ystar));
                } else {
                    img.setImageDrawable(m_activity.getResources().getDrawable(R.drawable.rstar));
                }

            } else {
                Log.i("FotMob", "ERROR, how can this happen? Team ID= "+team.getID()+", "+lastMatch.HomeTeam.getID()+" vs "+lastMatch.AwayTeam.getID());
            }
        }

        return img;
    }

    /**
     * Redraws the list after the caller has changed data that the adapter reads.
     */
    public void refresh() {
        super.notifyDataSetChanged();
    }

    /**
     * Opens the league table screen for the team's league with a back button. The clicked view is
     * not examined, since every column leads to the same screen.
     */
    public void onClick(View v) {
        Intent intent = new Intent(m_activity, Table.class);
        intent.putExtra("leagueId", team.leagueId);
        intent.putExtra("showBackButton", true);
        m_activity.startActivity(intent);
    }
}
