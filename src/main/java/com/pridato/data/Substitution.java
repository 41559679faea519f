/*
 * Substitution record: players in and out, home-side flag, event and real times.
 */
package com.pridato.data;

import java.util.Date;

public class Substitution {
	public Player PlayerIn;
	public Player PlayerOut;
	public boolean HomeTeam;
	public int EventTime;
	public Date realtime;
}
