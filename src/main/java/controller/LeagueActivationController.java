/*
 * Activates a league from locally cached team and fixture data, or first downloads its data, while
 * showing a progress view in the host activity. It is the callback for both LeagueActivation and
 * DataRetriever, whose calls can arrive off the UI thread, so each callback posts its view work
 * through the Handler made in the constructor. Success runs DoFinished, which hides the progress
 * view, optionally finishes the activity with RESULT_OK and notifies the optional listener. Errors
 * hide the progress view and show a dialog or a toast.
 */
package controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.data.DataLocation;
import com.pridato.fotmob.io.DataRetriever;
import com.pridato.fotmob.io.IDataDownload;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmob.util.ILeagueActivation;
import com.pridato.fotmob.util.LeagueActivation;
import com.pridato.fotmob.util.WebMessageParser;
import com.pridato.tv2api.R;

public class LeagueActivationController implements ILeagueActivation, IDataDownload {
    /**
     * new Handler() binds to the looper of the constructing thread, so the controller must be
     * built on the UI thread for the posted runnables to touch views.
     */
    Handler handler;

    private Activity m_activity;
    /**
     * Copied from OnShouldUpdate so the posted runnable can read them later; a second call before
     * it runs overwrites them.
     */
    private int upSeasonID;
    private int upLeagueID;
    private String lastErr;
    private String currentText;
    private int currentProgress;
    /**
     * When true, DoFinished closes the host activity with RESULT_OK; callers set it before
     * starting activation.
     */
    public boolean finishActivityOnComplete = false;
    private IStandardListener m_listener;

    /**
     * Optional callback run at the end of DoFinished, after the progress view is hidden.
     */
    public interface IStandardListener {
        public void finished();
    }

    public LeagueActivationController(Activity activity) {
        m_activity = activity;
        handler = new Handler();
    }

    public LeagueActivationController(Activity activity, IStandardListener listener) {
        m_activity = activity;
        m_listener = listener;
        handler = new Handler();
    }

    public void activate(int season_id, int league_id, String league_name) {
        this.showProgress();
        // The LeagueActivation object is not kept; it reports back through this object's
        // ILeagueActivation methods.
        new LeagueActivation(this.m_activity, season_id, league_id, league_name, this);
    }

    /**
     * Reads CurrentData.current_league, so the caller must set it first. If either the teams
     * lookup or the fixtures lookup returns an empty string, the league data is downloaded after a
     * 200 ms delay; otherwise activation runs from the stored data.
     */
    public void activateCurrentLeague() {
        ScoreDB sdb = ScoreDB.getDB();
        this.showProgress();

        if (sdb.get_league_teams(CurrentData.current_league.SeasonID, CurrentData.current_league.LeagueID).equals("") || sdb.get_league_fixtures(CurrentData.current_league.SeasonID, CurrentData.current_league.LeagueID).equals("")) {
            Log.d("FotMob", "League is NOT cached - downloading data for League=" + String.valueOf(CurrentData.current_league.LeagueID));

            handler.postDelayed(new Runnable() {
                public void run() {
                    UpdateLeague(CurrentData.current_league.SeasonID, CurrentData.current_league.LeagueID);
                }
            }, 200);
        } else {
            Log.d("FotMob", "League is cached - reading local data for League=" + String.valueOf(CurrentData.current_league.LeagueID));
            new LeagueActivation(this.m_activity, CurrentData.current_league.SeasonID,
                    CurrentData.current_league.LeagueID, CurrentData.current_league.Description, this);
        }
    }

    /**
     * May be called on whatever thread LeagueActivation reports from; the UI work is moved to the
     * handler's thread.
     */
    @Override
    public void OnFinished() {
        Log.i("LAC", "Finished");
        handler.post(new Runnable() {
            public void run() {
                DoFinished();
            }
        });
    }

    /**
     * Also reached from DataRetrieved after a successful download and parse.
     */
    protected void DoFinished() {
        Log.i("LAC", "DoFinished()");
        this.hideProgress();

        if (this.finishActivityOnComplete) {
            m_activity.setResult(Activity.RESULT_OK);
            m_activity.finish();
        }
        if (m_listener != null) m_listener.finished();
    }

    private void hideProgress() {
        if (m_activity.findViewById(R.id.progress) != null)
            m_activity.findViewById(R.id.progress).setVisibility(View.GONE);
    }

    private void showProgress() {
        if (m_activity.findViewById(R.id.progress) != null)
            m_activity.findViewById(R.id.progress).setVisibility(View.VISIBLE);
    }

    /**
     * A null message becomes "Unknown error". The text is kept in lastErr and read later by the
     * posted runnable, so a second error before it runs replaces the first.
     */
    @Override
    public void OnLAError(String msg) {
        if (msg != null) {
            Log.e("LeagueActivationController.OnLAError", msg);
            lastErr = msg;
        } else {
            Log.e("LeagueActivationController.OnLAError", "Message to log is null!?");
            lastErr = "Unknown error";
        }

        handler.post(new Runnable() {
            public void run() {
                Context tmpCtx = m_activity;
                hideProgress();
                String errMsg = "An error occured when activating league. The error from the system is: " + lastErr;
                errMsg += "\n\nTry to remove the league and add it again to fix the problem.";
                errMsg += "Please contact www.support-site.example if this does not resolve the problem";
                // Both the OK button and cancelling only dismiss the dialog; no retry or reset
                // follows.
                new AlertDialog.Builder(tmpCtx).setTitle("Error").setMessage(errMsg).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
    }

    @Override
    public void OnProgress(final String msg, final int value) {
        Log.e("LAC", "progress update");
        // Only the latest progress message and value are kept.
        currentProgress = value;
        currentText = msg;
        handler.post(new Runnable() {
            public void run() {
            }
        });
    }

    @Override
    public void OnShouldUpdate(int SeasonID, int LeagueID) {
        // Activation asks for fresh data: the ids are stored, and the download is started from the
        // handler's thread.
        this.upSeasonID = SeasonID;
        this.upLeagueID = LeagueID;

        handler.post(new Runnable() {
            public void run() {
                UpdateLeague(upSeasonID, upLeagueID);
            }
        });
    }

    protected void UpdateLeague(int SeasonID, int LeagueID) {
        // Instansiate the correct URL
        String URL = DataLocation.getLeagueDataURL(LeagueID);

        // The download runs on its own new thread, so the IDataDownload callbacks below post any
        // view work to the handler.
        DataRetriever dataRetriever = new DataRetriever(this, URL);
        Thread t = new Thread(dataRetriever);
        t.start();
    }

    @Override
    public void DataRetrieved(DataRetriever dr) {
        // The parse is the processing step and the parser object is not kept. Any exception shows
        // a toast and returns before DoFinished, so the activity stays open and the listener is
        // not called.
        try {
            @SuppressWarnings("unused")
            WebMessageParser parser = new WebMessageParser(dr.getData());
        } catch (Exception e) {
            handler.post(new Runnable() {
                public void run() {
                    hideProgress();
                    Toast t = Toast.makeText(m_activity, "Error parsing data, please try again", Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER_HORIZONTAL, 10, 0);
                    t.show();
                }
            });
            return;
        }

        handler.post(new Runnable() {
            public void run() {
                DoFinished();
            }
        });
    }

    @Override
    public void OnConnected() {
    }

    @Override
    public void OnConnecting() {
    }

    /**
     * Download errors show the same toast as parse errors; ErrorMsg is not shown to the user.
     */
    @Override
    public void OnError(String ErrorMsg) {
        handler.post(new Runnable() {
            public void run() {
                hideProgress();
                Toast t = Toast.makeText(m_activity, "Error parsing data, please try again", Toast.LENGTH_LONG);
                t.setGravity(Gravity.CENTER_HORIZONTAL, 10, 0);
                t.show();
            }
        });
    }

}
