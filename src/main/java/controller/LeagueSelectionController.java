/*
 * Lists the user's selected leagues and reacts to a tap in one of two modes. In league-only mode a
 * tap opens SelectFavoriteTeam with the chosen league id. Otherwise, a tap on a listed league
 * makes it the current league and activates it through LeagueActivationController, which finishes
 * the host activity when done, and a tap past the last selected league opens AvailableLeagues.
 * Each row's Integer view tag is used as an index into ScoreDB's selected_leagues, and rows
 * without a tag are ignored.
 */
package controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.data.DataLocation;
import com.pridato.fotmob.gui.AvailableLeagues;
import com.pridato.fotmob.gui.SelectFavoriteTeam;
import com.pridato.fotmob.gui.adapters.LeagueSelectionAdapter;
import com.pridato.fotmob.io.DataRetriever;
import com.pridato.fotmob.io.IDataDownload;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.fotmob.util.ILeagueActivation;
import com.pridato.fotmob.util.LiveServiceMgr;
import com.pridato.fotmob.util.WebMessageParser;
import com.pridato.tv2api.R;

import java.util.Vector;

public class LeagueSelectionController implements AdapterView.OnItemClickListener, IDataDownload, Runnable, ILeagueActivation {
    /**
     * True when the tap should only choose a league for the favourite-team screen rather than
     * activate it.
     */
    private boolean m_onlyReturnLeague = false;
    LeagueSelectionAdapter lsAdapter;
    private Activity m_activity;
    private int m_LeagueID;
    private Handler handler = new Handler();
    ScoreDB.TLeagueInfo newItem;
    /**
     * Hides the progress view and closes the activity; posted to the handler once downloaded data
     * has been parsed.
     */
    final Runnable runInUIThread = new Runnable() {
        public void run() {
            m_activity.findViewById(R.id.progress).setVisibility(View.GONE);
            m_activity.finish();
        }
    };

    public LeagueSelectionController(Activity activity, boolean leagueOnly) {
        m_activity = activity;
        m_onlyReturnLeague = leagueOnly;

        // The list shown is a clone of selected_leagues that is then sorted, so sort runs on the
        // clone rather than on the ScoreDB field itself.
        ScoreDB.TSelectedLeagues leagues_for_list = (ScoreDB.TSelectedLeagues) ScoreDB.getDB().selected_leagues.clone();
        leagues_for_list.sort();

        lsAdapter = new LeagueSelectionAdapter(m_activity, !leagueOnly, leagues_for_list);

        ListView list = (ListView) m_activity.findViewById(R.id.league_selection_root);

        list.setOnItemClickListener(this);

        list.setAdapter(lsAdapter);
        GuiUtils.setFotMobSelector(list);
        list.requestFocus();
    }

    public void Refresh() {
        lsAdapter.notifyDataSetChanged();
    }

    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view.getTag() != null) {
            if (this.m_onlyReturnLeague) {
                Intent i = new Intent(this.m_activity, SelectFavoriteTeam.class);
                Bundle tBundle = new Bundle();
                Log.i("FotMob", "Putting extra: " + ScoreDB.getDB().selected_leagues.getItem(((Integer) view.getTag()).intValue()).league_id);
                // The chosen league's id goes to the next screen under the key "Leagueid".
                tBundle.putInt("Leagueid", ScoreDB.getDB().selected_leagues.getItem((Integer) view.getTag()).league_id);
                i.putExtras(tBundle);
                m_activity.startActivity(i);
            } else {
                // A tag past getCount() - 1 belongs to a row after the last selected league: with
                // 4 selected leagues, tag 4 opens the available-leagues screen with request code
                // 1000.
                int pos = ((Integer) view.getTag()).intValue();

                // Positions past the selected leagues open the list of available leagues
                if (pos > ScoreDB.getDB().selected_leagues.getCount() - 1) {
                    Intent i = new Intent(m_activity, AvailableLeagues.class);
                    m_activity.startActivityForResult(i, 1000);
                } else {
 
                    // If a live service manager exists, it is told about the new league before
                    // activation; an exception there is printed and activation still goes ahead.
                    LiveServiceMgr mgr=LiveServiceMgr.getLastMgr();
                    if (mgr!=null){
                        try {
                            mgr.changingLeague(ScoreDB.getDB().selected_leagues.getItem(pos).league_id);
                        } catch (Exception e) {
                            System.out.print(e.getStackTrace());
                        }
                    }

                    ActivateLeague(ScoreDB.getDB().selected_leagues.getItem(pos));
                }
            }
        }
    }

    /**
     * Picking the league that is already current only closes the activity; no activation runs.
     */
    private void ActivateLeague(ScoreDB.TLeagueInfo item) {
        if (item.league_id != CurrentData.current_league.LeagueID) {
            newItem = item;
            activateNewLeague(newItem);
        } else {
            m_activity.finish();
        }
    }

    /**
     * Adds the league to ScoreDB's live include list if it is missing, replaces CurrentData's
     * current league with a descriptor copied field by field from the item, then activates it with
     * finishActivityOnComplete set so the activity closes on success.
     */
    public void activateNewLeague(ScoreDB.TLeagueInfo item) {
        Vector<Integer> liveLeagueList = ScoreDB.getDB().getLiveLeagueIncludeList();
        // contains compares Integer values, so each league id is added at most once.
        if (!liveLeagueList.contains(new Integer(item.league_id))) liveLeagueList.add(new Integer(item.league_id));

        CurrentData.LeagueDescriptor ld = new CurrentData.LeagueDescriptor();
        ld.LeagueID = item.league_id;
        ld.SeasonID = item.season_id;
        ld.StartYear = item.year;
        ld.StartMonth = item.month;
        ld.Description = item.league_name;
        ld.TopPos = item.TopPos;
        ld.WinnerPos = item.WinnerPos;
        ld.QualifierPos = item.QualifierPos;
        ld.RelegationPos = item.RelegationPos;

        CurrentData.SetNewCurrentLeague(ld);

        LeagueActivationController lac = new LeagueActivationController(m_activity);

        lac.finishActivityOnComplete = true;

        lac.activateCurrentLeague();
    }

    private void DownloadLeagueData(int LeagueID, String Description) {
        m_activity.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        // m_LeagueID is set before the thread starts because run() reads it.
        m_LeagueID = LeagueID;

        Thread t = new Thread(this);
        t.start();
    }

    @Override
    public void DataRetrieved(DataRetriever dr) {
        @SuppressWarnings("unused")
        WebMessageParser parser = new WebMessageParser(dr.getData());
        // Parses the downloaded data, then closes the activity on the UI thread through
        // runInUIThread.
        handler.post(runInUIThread);
    }

    @Override
    public void OnConnected() {
    }

    @Override
    public void OnConnecting() {
    }

    @Override
    public void OnError(String ErrorMsg) {
    }

    /**
     * Runs the DataRetriever directly on the calling thread, which is the worker thread started by
     * DownloadLeagueData.
     */
    @Override
    public void run() {
        String URL = DataLocation.getLeagueDataURL(m_LeagueID);
        DataRetriever dataRetriever = new DataRetriever(this, URL);
        dataRetriever.run();
    }

    @Override
    public void OnFinished() {
        // Called when LeagueActivation completes; closes the activity.
        m_activity.finish();
    }

    @Override
    public void OnLAError(String msg) {
        Log.e("LeagueSelecion", msg);
    }

    @Override
    public void OnProgress(String msg, int value) {
    }

    @Override
    public void OnShouldUpdate(int SeasonID, int LeagueID) {
        Log.i("LeagueSelecion", "Should update");
    }
}
