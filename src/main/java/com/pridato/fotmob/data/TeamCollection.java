/*
 * Holds an ordered list of Team objects, filled in one of four ways: a hard-coded roster chosen by
 * an int code, a '#'-separated text of ':'-separated records that carry standings, or a Vector the
 * caller supplies. Callers read teams by position through Count and items, or by ID through
 * getTeamByID, which scans the list in order. TCType records which roster the int constructor
 * loaded.
 */
package com.pridato.fotmob.data;

import com.pridato.fotmob.util.StringTokenizer;

import java.util.Vector;

public class TeamCollection {

	/**
	 * Defaults to 1 (TC_TIPPELIGAEN), and only the int constructor changes it, when given
	 * TC_PREMIER; the string and Vector constructors leave it at 1 whatever teams they load.
	 */
	public int TCType = 1;
	public static final int TC_PREMIER = 0;
	public static final int TC_TIPPELIGAEN = 1;
	
    private Vector<Team> teams;

    public TeamCollection() {
        InitTippeliga();
    }

    /**
     * A code other than the two constants runs neither branch, which leaves teams null, so Count,
     * items and getTeamByID then throw NullPointerException.
     */
    public TeamCollection(int TC)
    {
    	if (TC == TC_TIPPELIGAEN)
        {
            InitTippeliga();
        }
        else if (TC == TC_PREMIER)
        {
        	TCType = TC_PREMIER;
            InitPremierLeague();
        }
    }
    
    /**
     * Each record needs eight fields in this order: ID, name, short name, played, won, lost,
     * drawn, points. For example "5:Lyn:Lyn:10:6:2:2:20#" gives team 5 with 6 won, 2 lost, 2 drawn
     * and 20 points. A record with too few fields fails in nextToken, and a non-numeric count
     * throws NumberFormatException, which aborts the constructor.
     */
    public TeamCollection(String data)
    {
    	StringTokenizer stkteams = new StringTokenizer(data, "#");
    	int counter = 0;
        teams = new Vector<Team>();
        String token;
        
        while (stkteams.hasMoreTokens()) {
        	token = stkteams.nextToken();
        	// An empty token ends the loop, so no record after it is read.
        	if (token.equals(""))
        		break;
        	System.out.println(token);
        	StringTokenizer props = new StringTokenizer(token, ":");
        	// A record that yields no fields is skipped rather than parsed.
        	if (props.hasMoreTokens())
        	{
	        	int ID = Integer.parseInt(props.nextToken());
	        	String teamname = props.nextToken();
	        	String shortname = props.nextToken();       	
	        	int played = Integer.parseInt(props.nextToken());
	        	int won = Integer.parseInt(props.nextToken());
	        	int lost = Integer.parseInt(props.nextToken());
	        	int drawn = Integer.parseInt(props.nextToken());
	        	int points = Integer.parseInt(props.nextToken());
	        	TeamStats st = new TeamStats();
	        	st.setPlayed(played);
	        	st.setDrawn(drawn);
	        	st.setWon(won);
	        	st.setLost(lost);
	        	st.setPoints(points);
	        	
	        	Team t = new Team(teamname, shortname, ID);
	        	t.setStats(st);
	        	teams.addElement(t);
	        	// counter serves only this debug line, where it equals t's index in teams.
	        	System.out.println(counter + ": " + t);
	        	counter++;
        	}
        }
    }
    
    public TeamCollection(Vector<Team> vTeams) {
        // The caller's Vector is stored as it is, so later changes the caller makes to it show up
        // here.
        teams = vTeams;
    }


    /**
     * IDs skip values (53, 66, 68), so a team's ID is not its position; look teams up with
     * getTeamByID.
     */
    private void InitPremierLeague()
    {
        teams = new Vector<Team>();
        teams.addElement(new Team("Arsenal","Arsenal", 51));
        teams.addElement(new Team("Aston Villa","A Villa", 52));
        teams.addElement(new Team("Blackburn","Blackb'n", 54));
        teams.addElement(new Team("Bolton","Bolton", 55));
        teams.addElement(new Team("Charlton","Charlton", 56));
        teams.addElement(new Team("Chelsea","Chelsea", 57));
        teams.addElement(new Team("Everton","Everton", 58));
        teams.addElement(new Team("Fulham","Fulham", 59));
        teams.addElement(new Team("Liverpool","Liv'pool", 60));
        teams.addElement(new Team("Man City","ManC", 61));
        teams.addElement(new Team("Man Utd","ManU", 62));
        teams.addElement(new Team("Middlesbrough","M'brough", 63));
        teams.addElement(new Team("Newcastle","N'castle", 64));
        teams.addElement(new Team("Portsmouth","Portsm'h", 65));
        teams.addElement(new Team("Tottenham","Tot'ham", 67));
        teams.addElement(new Team("West Ham","West Ham", 69));
        teams.addElement(new Team("Wigan","Wigan", 70));
        teams.addElement(new Team("Sheffield United","ShefU", 71));
        teams.addElement(new Team("Watford","W'ford", 72));
        teams.addElement(new Team("Reading","R'ding", 73));        
    }

    /**
     * IDs jump from 9 to 11 and from 13 to 105, so lookups must go by ID rather than by index.
     */
    private void InitTippeliga()
    {
        teams = new Vector<Team>();
        teams.addElement(new Team("Brann","BRA",1));
        teams.addElement(new Team("Rosenborg","RBK",2));
        teams.addElement(new Team("Vålerenga","VIF",3));
        teams.addElement(new Team("Tromsø","TIL",4));
        teams.addElement(new Team("Lyn","Lyn",5));
        teams.addElement(new Team("Lillestrøm","LSK",6));
        teams.addElement(new Team("Odd","Odd",7));
        teams.addElement(new Team("HamKam","H/K",8));
        teams.addElement(new Team("Viking","VIK",9));
        teams.addElement(new Team("Stabæk","STA",11));
        teams.addElement(new Team("FFK","FFK",12));
        teams.addElement(new Team("Molde","MFK",13));
        teams.addElement(new Team("Start","Start",105));
        teams.addElement(new Team("Sandefjord","S'fjord",106));
    }

    public int Count() {
        return teams.size();
    }

    /**
     * index must be from 0 to Count()-1; elementAt throws ArrayIndexOutOfBoundsException for any
     * other value.
     */
    public Team items(int index) {
        return teams.elementAt(index);
    }

    /**
     * Returns the first team whose ID matches, so with duplicate IDs the earlier entry wins;
     * returns null when none matches.
     */
    public Team getTeamByID(int teamID)
    {
    	// Try to find the team in the collection
        for (int i = 0; i < Count(); i++) {
            if (teamID == items(i).getID())
                return items(i);
        }
    	
    	return null;
    }
}
