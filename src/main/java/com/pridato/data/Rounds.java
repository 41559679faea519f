package com.pridato.data;

import java.util.Vector;

/**
 * Rounds kept by their round number, from 1 to getCount(). A number with no round gives null.
 */
public class Rounds {
	private Vector<Round> rounds = new Vector<Round>();

	public int getCount() {
		return rounds.size();
	}

	public Round getRound(int roundId) {
		return (roundId >= 1 && roundId <= rounds.size()) ? rounds.elementAt(roundId - 1) : null;
	}

	public void addRound(Round round) {
		if (round.getRoundId() > rounds.size())
			rounds.setSize(round.getRoundId());
		rounds.set(round.getRoundId() - 1, round);
	}

	/**
	 * Adds the match to round roundId, creating the round on first use.
	 */
	public void addMatch(Match match, int roundId) {
		if (getRound(roundId) == null)
			addRound(new Round(roundId));
		getRound(roundId).addMatch(match);
	}
}
