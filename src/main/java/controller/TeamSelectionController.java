/*
 * Loads a league's team list as a string from ScoreDB, parses it into Team objects with
 * WebMessageParser, and shows them through a TeamAdapter in the selection list. Refresh makes the
 * adapter redraw after its data changes.
 */
package controller;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.pridato.fotmob.data.Team;
import com.pridato.fotmob.gui.adapters.TeamAdapter;
import com.pridato.fotmob.io.ScoreDB;
import com.pridato.fotmob.util.GuiUtils;
import com.pridato.fotmob.util.WebMessageParser;
import com.pridato.tv2api.R;

import java.util.Vector;

public class TeamSelectionController {

 
  Activity m_activity;
  TeamAdapter teamAdapter;

  public TeamSelectionController(Activity activity, int leagueid) {
	  m_activity = activity;
	  // The season id is looked up from the selected leagues' info for this league before the
	  // teams string is read.
	  String teams = ScoreDB.getDB().get_league_teams(ScoreDB.getDB().selected_leagues.get_league_info(leagueid).season_id, leagueid);
	  Vector<Team> t = new Vector<Team>();
	  WebMessageParser parser = new WebMessageParser();
	  parser.ParseTeamListString(teams, t);

	  teamAdapter = new TeamAdapter(m_activity, leagueid, t);
	  ListView list = (ListView) m_activity.findViewById(R.id.team_selection_root);

	  list.setAdapter(teamAdapter);
      GuiUtils.setFotMobSelector(list);
  }

  public void Refresh()
  {
	  teamAdapter.notifyDataSetChanged();
  }
  public void onClick(View v) {
  }
}
