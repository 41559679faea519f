/*
 * A league's standings held as one or more Table objects; more than one makes it composite. All
 * four position counts start at 1.
 */
package com.pridato.data;

import java.util.Vector;

public class LeagueTable {
	public String LeagueName = "";
	public Vector<Table> tables;
	
	public int WinningPositions;
	public int TopPositions;
	public int QualifyingPositions;
	public int RelegationPositions;
	
	public LeagueTable(){
		LeagueName = "";
		WinningPositions = TopPositions = QualifyingPositions
				= RelegationPositions = 1;
		tables = new Vector<Table>();
	}
	
	public int getCount(){
		return tables.size();
	}
	
	public boolean getIsComposite(){
		return (tables.size() > 1);
	}
}
