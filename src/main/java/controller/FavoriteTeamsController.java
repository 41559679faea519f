/*
 * Shows the user's own and favorite teams in a grid and opens a team's detail screen when one is
 * tapped. It builds a comma-separated id list, then either reuses a stored "ids$data" record whose
 * ids match or downloads team info asynchronously. Both paths end in DataRetrieved, which rewrites
 * the record, rebuilds the shared CurrentData.allFavoriteAndMyTeams list and starts logo
 * downloads. Their bitmaps arrive through the second DataRetrieved overload.
 */
package controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.pridato.fotmob.data.CurrentData;
import com.pridato.fotmob.data.Team;
import com.pridato.fotmob.gui.MyTeam;
import com.pridato.fotmob.gui.adapters.FavoriteTeamsAdapter;
import com.pridato.fotmob.io.AsyncDataRetriever;
import com.pridato.fotmob.io.AsyncImageRetriever;
import com.pridato.fotmob.io.IDataDownload2;
import com.pridato.fotmob.io.ImgRetrieverInfo;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.fotmob.util.StringTokenizer;
import com.pridato.fotmob.util.TeamComparator;
import com.pridato.tv2api.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class FavoriteTeamsController implements IDataDownload2, AdapterView.OnItemClickListener {
	
	private Activity m_activity;
	private String teamids;
	private FavoriteTeamsAdapter adapter;
	private Team selectedTeam;
	
	/**
	 * Only stores the id list and the activity; it neither looks up the grid nor creates the
	 * adapter.
	 */
	public FavoriteTeamsController(Activity teamsActivity, String tids) {
		teamids = tids;
		m_activity = teamsActivity;
	}
	
	public FavoriteTeamsController(Activity favTeamsActivity) {
		m_activity = favTeamsActivity;
		
		GridView list = ((GridView)m_activity.findViewById(R.id.favGrid));
        // Add ids of all my teams and favourite teams
    	ConcurrentHashMap<String, Team> myteams = CurrentData.getMyTeams();
        Vector<Integer> allTeams = new Vector<Integer>();
        teamids = ""; 
        // Get my teams
    	for ( String key: myteams.keySet() ) {
    		allTeams.add(myteams.get(key).getID());
    		Log.i("FavTeam", "Adding My Team: " + myteams.get(key).getID());
    	}
        // My teams 10 and 20 give "10,20,". Appending favorites "30,40" gives "10,20,30,40", while
        // an empty favorites string leaves a trailing comma that the check below strips.
        for (int teamId : allTeams) {
			teamids += teamId + ","; 
		}
        // Get favorite teams
        String favTeams = CurrentData.getFavTeamList();
        Log.i("FavTeam", "Adding fav teams: " + favTeams + ", to existing list: " + teamids);
        teamids += favTeams;
        if (teamids.endsWith(",")) {
        	teamids = teamids.substring(0, teamids.length() -1);
        }
        try {
        	adapter = new FavoriteTeamsAdapter(m_activity, new Vector<Team>());
        	list.setAdapter(adapter);
        	list.setOnItemClickListener(this);
        	
        } catch (Exception e) {
        	Log.e("FavTeam", "Error occured: " + e.getMessage());
        	e.printStackTrace();
        }
        
        // With no ids at all, a toast is shown and no request is made, so the grid stays empty.
        if (teamids.length() == 0) {
        	Toast t = Toast.makeText(m_activity, "No favorite teams selected!", Toast.LENGTH_LONG);
        	t.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
        	t.show();
        } else { // There is favorite teams to show
        	getTeams(teamids);
        }

	}
	
	@SuppressWarnings("deprecation")
	public void getTeams(String ids) {
        Log.i("FotMob", "Getting team IDS: " + ids);
		// Check if it is already stored
		String comparingWith = ScoreDB.getDB().ReadStringRecord("favorite_team_string");
		Log.i("FotMob", "Already stored: " + comparingWith);
		// A stored record is reused only when it has both an id part and a data part and the id
		// part equals the requested ids exactly. The same teams in another order still lead to a
		// download.
		if (comparingWith != null && comparingWith.equals("") == false) {
			StringTokenizer stk = new StringTokenizer(comparingWith, "$");
			if (stk.hasMoreTokens()) {
				String storedIds = stk.nextToken();
				if(stk.hasMoreTokens())
				{		
					String data = stk.nextToken();
					Log.i("FotMob", "Already stored teamids: " + storedIds);
					Log.i("FotMob", "Comparing to: " + ids);
					if (ids.equals(storedIds)) {
						DataRetrieved(data);
						return;
					}
				}
			}
		}

		Log.i("FotMob", "No cached data available, getting them");
		
		m_activity.findViewById(R.id.progress).setVisibility(View.VISIBLE);

    	Log.i("PD","getAvailableLeagueList");
    	
		String url = "http://www.scoreservice.example/DataServlet?content=TEAM_INFO&teamids=" + teamids;
		try {
			// The download runs asynchronously, and its text comes back to this controller through
			// DataRetrieved.
			AsyncDataRetriever dataRet = new AsyncDataRetriever(this);
			dataRet.execute(new URL((url)));
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void DataRetrieved(String data) {
		try {
			// The record is rewritten on every call, cache hits included, pairing the current ids
			// with the data being parsed.
			ScoreDB.getDB().StoreStringRecord("favorite_team_string", teamids + "$" + data);
			CurrentData.allFavoriteAndMyTeams.clear();
			Log.i("FotMob", "Data retrieved: " + data);
			String teamString;
			String logoUrl;
			// Teams are separated by '#' and each team's fields by '|': id, league id, an ignored
			// field, name, short name and an optional logo URL.
			StringTokenizer stk = new StringTokenizer(data, "#", false);
			while (stk.hasMoreTokens()) {
				teamString = stk.nextToken();
				StringTokenizer stk2 = new StringTokenizer(teamString, "|", false);
				Team team = new Team();
				// A team with fewer than five fields ends parsing at once. Teams already added
				// stay in the shared list without reaching the adapter, and the finally block
				// still hides the progress indicator.
				if(stk2.countTokens() < 5) 
					return;
				team.setID(Integer.parseInt(stk2.nextToken()));
				// Teams whose league isExcludedLeague lists, or whose league id falls in 36–44 or
				// 587–599, are skipped before their remaining fields are read.
				team.setLeagueId(Integer.parseInt(stk2.nextToken()));
				// check if it is excluded ..

				if (isExcludedLeague(team.getLeagueId()) ||
						(team.getLeagueId() >= 36 && team.getLeagueId() <= 44) ||
						(team.getLeagueId() >= 587 && team.getLeagueId() <= 599)
					)
					continue;
				stk2.nextToken();
				team.setName(stk2.nextToken());
				team.setShortName(stk2.nextToken());
				team.setLogo2(GuiUtils.getFlagFromTeamId(team.getID(), m_activity));
				
				logoUrl = stk2.hasMoreTokens() ? stk2.nextToken() : "";
				// A logo download starts only for a non-empty URL other than the text "null". The
				// team id is its key for matching the bitmap later.
				if (!logoUrl.equals("") && logoUrl.equals("null") == false) {
					AsyncImageRetriever imageRetriever = new AsyncImageRetriever(this, m_activity
							.getString(R.string.packagename));
					imageRetriever.execute(new ImgRetrieverInfo(team.getID()+"", logoUrl, true));
				}
				
				CurrentData.allFavoriteAndMyTeams.add(team);
			}
			
			// Sorting waits until every team is parsed; a parse error such as a non-numeric id
			// skips it and is only logged.
			Collections.sort(CurrentData.allFavoriteAndMyTeams, new TeamComparator());
			adapter.setTeams(CurrentData.allFavoriteAndMyTeams);
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e("Error", "Error", ex);
		} finally {
			m_activity.findViewById(R.id.progress).setVisibility(View.GONE);
		}
	}
	
	@Override
	public void OnConnecting() {
		
	}

	@Override
	public void OnConnected() {
		
	}

	@Override
	public void OnError(String ErrorMsg) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		CurrentData.LeagueDescriptor ld = new CurrentData.LeagueDescriptor();
		GridView list = ((GridView)m_activity.findViewById(R.id.favGrid));
		FavoriteTeamsAdapter ad = (FavoriteTeamsAdapter)list.getAdapter();
		// The tapped position indexes the adapter's current team list, and that team's own league
		// id is passed along with its id.
		Team team = (Team)ad.getItem(arg2);
		Object li = ScoreDB.getDB();
		// Go to my team if clicked on
		ShowMyTeamView(team.getID(), team.getLeagueId());
	}
	public void finished() {
		ShowMyTeamView(selectedTeam.getID(),selectedTeam.getLeagueId());
	}
	
	/**
	 * Shows the user's own team
	 */
	
	public void ShowMyTeamView (int teamID, int leagueid)
	{
		Intent i = new Intent(m_activity, MyTeam.class);
		i.putExtra("teamid", teamID);
		i.putExtra("leagueid", leagueid);
		m_activity.startActivity(i);
	}
	
	private boolean isExcludedLeague(int leagueId) {
		switch (leagueId) {
		case 387:
		case 386:
		case 388:
		case 392:
		case 391:
		case 393:
		case 394:
		case 396:
		case 390:
		case 389:
		case 63:
		case 62:
		case 395:
			return true;
	}
	return false;
	}

	@Override
	public void DataRetrieved(String teamID, Bitmap downloadedData) {
		// Only the first team whose id, as a string, equals the download key gets the bitmap. The
		// grid is refreshed even when none matched.
		for (Team t : adapter.getTeams()) {
			if (String.valueOf(t.getID()).equals(teamID)) {
				t.setLogo(downloadedData);
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}
}
