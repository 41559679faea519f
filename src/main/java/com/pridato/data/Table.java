package com.pridato.data;

import java.util.Vector;

/**
 * One table, or sub-table, of a LeagueTable.
 */
public class Table {
	public String Name;
	public Vector<TableLine> tableLines = new Vector<TableLine>();
}
