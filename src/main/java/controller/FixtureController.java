/*
 * Shows one round of fixtures at a time in a list and lets the user step between rounds or open a
 * match. The controller keeps a 1-based round number in roundID, while FixtureAdapter is given a
 * 0-based index, so every round change goes through setAdapterRoundID, which also refreshes the
 * title. setRounds must be called before intitializeFixtures, which picks the starting round from
 * the match dates. Clicking a row hands that match's id and caption to MatchFacts through static
 * fields before starting that activity.
 */
package controller;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pridato.data.Match;
import com.pridato.data.Rounds;
import com.pridato.fotmob.gui.MatchFacts;
import com.pridato.fotmob.gui.adapters.FixtureAdapter;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.tv2api.R;
import com.pridato.util.Logging;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;

public class FixtureController implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Activity m_context;
    private FixtureAdapter m_fxAdapter;
    /**
     * 1-based round number shown to the user; -1 means no round has been chosen yet, which makes
     * the caption show the plain fixtures title.
     */
    private int roundID = -1;
    private Button prev = null;
    private Button next = null;
    /**
     * When set, the next item click is swallowed and the flag cleared instead of opening the
     * match.
     */
    private boolean m_hasMoved = false;

    /**
     * Looks up the buttons and list in the activity's current layout, so the activity must already
     * have set a content view holding these ids or the listener calls would fail on null.
     */
    public FixtureController(Activity context) {
        m_context = context;
        m_fxAdapter = new FixtureAdapter(m_context);

        ListView list = (ListView) m_context.findViewById(R.id.fixture_list_root);

        next = (Button) m_context.findViewById(R.id.btnFixtureNext);
        next.setOnClickListener(this);
        prev = (Button) m_context.findViewById(R.id.btnFixturePrev);
        prev.setOnClickListener(this);
        list.setOnItemClickListener(this);
        list.setFocusableInTouchMode(true);
        list.setFocusable(true);
        list.focusableViewAvailable(list);
        GuiUtils.setFotMobSelector(list);

        list.setAdapter(m_fxAdapter);
        list.requestFocus();
    }

    public void setRounds(Rounds rds) {
        m_fxAdapter.setRounds(rds);
    }

    public Rounds getRounds() {
        return m_fxAdapter.getRounds();
    }

    /**
     * Nothing happens when rounds are null or empty, so roundID keeps its earlier value. If no
     * round has a future first match, the loop ends with roundID on the last round: first matches
     * last week, yesterday and next week give round 3, and all three in the past also give 3.
     */
    public void intitializeFixtures() {
        Rounds rounds = getRounds();
        Calendar cal = Calendar.getInstance();
        Date now = cal.getTime();
        if (rounds != null && rounds.getCount() > 0) {
            // The current round is the first one whose first match is still ahead; otherwise the last round
            for (int i = 1; i <= rounds.getCount(); i++) {
                roundID = i;
                // Rounds are read here with 1-based indexes, matching roundID.
                if (rounds.getRound(i) != null && rounds.getRound(i).Count() > 0 && rounds.getRound(i).items(0).GetMatchDateEx().after(now)) {
                    if (Logging.Enabled)
                        Logging.Info(rounds.getRound(i).items(0).GetMatchDateEx() + " is after now, so this is the current round: " + i);
                    break;
                }
            }

            if (roundID <= 0) {
                roundID = 1;
                setAdapterRoundID(roundID);
            } else {
                setAdapterRoundID(roundID);
            }

        }
    }

    public void updateFixtures() {
        if (Logging.Enabled) Log.i("FotMob", "Refreshing fixtures");

        // Tells the list its current data is no longer valid, so it rebuilds its rows from the
        // adapter.
        m_fxAdapter.notifyDataSetInvalidated();

    }

    public void setAdapterRoundID(int roundid) {
        if (Logging.Enabled) Log.i("setAdapterRoundID", String.valueOf(roundid));

        // The caption is built from this.roundID, not from the argument, so callers set roundID
        // before calling, as intitializeFixtures, movePrev and moveNext do.
        UpdateCaption();

        // Converts the 1-based round number to the adapter's 0-based index; round 5 becomes index
        // 4.
        m_fxAdapter.setRound(roundid - 1);
    }

    /**
     * With a round chosen, the title is the round_fmt text with the number, unless the first match
     * of round 1 has a league name. In that case it becomes "name - number", e.g. "League - 5".
     * The league is always read from round 1, whatever round is shown.
     */
    public void UpdateCaption() {
        String lgname = "";
        String msg = "";

        if (this.roundID == -1) {
            msg = m_context.getString(R.string.fixtures);
        } else {
            if (m_fxAdapter.getRounds() != null && m_fxAdapter.getRounds().getCount() > 0)
                if (m_fxAdapter.getRounds().getRound(1) != null && m_fxAdapter.getRounds().getRound(1).Count() > 0)
                    if (m_fxAdapter.getRounds().getRound(1).items(0) != null)
                        if (m_fxAdapter.getRounds().getRound(1).items(0).getLeague() != null)
                            if (m_fxAdapter.getRounds().getRound(1).items(0).getLeague().Name != null)
                                lgname = m_fxAdapter.getRounds().getRound(1).items(0).getLeague().Name;

            msg = MessageFormat.format(m_context.getString(R.string.round_fmt), String.valueOf(this.roundID));

            if (lgname.length() > 0)
                msg = lgname + " - " + this.roundID;
        }

        TextView txt = (TextView) m_context.findViewById(R.id.leagueTitle);
        // The title view may be absent from the layout; then the computed caption is simply not
        // shown.
        if (txt != null) {
            txt.setText(msg);
        }

    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity with the two views stored in the constructor; any other
        // view is ignored.
        if (v == prev) {
            movePrev();
        } else if (v == next) {
            moveNext();
        }
    }

    public void movePrev() {
        Rounds rds = m_fxAdapter.getRounds();
        if (rds == null || rds.getCount() == 0) return;

        this.roundID--;

        // Going back from round 1 stays on round 1 and still refreshes the list and caption.
        if (this.roundID <= 0)
            this.roundID = 1;

        setAdapterRoundID(this.roundID);
    }

    public int getCurrentRoundId() {
        return this.roundID;
    }

    public void moveNext() {
        Rounds rds = m_fxAdapter.getRounds();
        if (rds == null || rds.getCount() == 0) return;

        this.roundID++;

        // Clamped to the round count: with 10 rounds, pressing next on round 10 keeps round 10.
        if (this.roundID > rds.getCount())
            this.roundID = rds.getCount();

        setAdapterRoundID(this.roundID);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long id) {
        if (m_hasMoved) {
            m_hasMoved = false;
            return;
        } else if (Logging.Enabled) Log.i("FIXTURE", "onItemClick!");

        ListView l = (ListView) m_context.findViewById(R.id.fixture_list_root);
        // Clears any key listener on the list before leaving for the match screen.
        l.setOnKeyListener(null);
        // The position is resolved by the adapter, so it refers to rows of the round currently
        // shown.
        Match m = m_fxAdapter.getMatchFromPosition(position);

        if (Logging.Enabled) Log.d("FotMob", "FixtureClick: " + m.HomeTeam.getName() + "-" + m.AwayTeam.getName());

        if (Logging.Enabled) Log.d("FotMob", "Id: " + m.getMatchFactsId());

        // MatchFacts reads its input from these static fields, so they must all be set before the
        // activity is started; request code 1 is what the host's onActivityResult receives.
        MatchFacts.matchID = m.getMatchFactsId();
        MatchFacts.caption = m.HomeTeam.getName() + " - " + m.AwayTeam.getName();

        Intent i = new Intent(m_context, MatchFacts.class);
        MatchFacts.simpleMatch = false;
        m_context.startActivityForResult(i, 1);
    }
}
