/*
 * Fixture result: the parsed rounds plus the league id they were requested for.
 */
package com.pridato.tv2api;

import com.pridato.data.Rounds;

public class FixtureEventArgs extends CallbackArgs {
	public Rounds rounds;
	public int leagueId;
}
