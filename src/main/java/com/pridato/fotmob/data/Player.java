package com.pridato.fotmob.data;

/**
 * A player of a line-up or substitution, with numeric player and team ids. Position takes
 * Player.PlayerPosition values.
 */
public class Player extends com.pridato.data.Player {
	public int PlayerId;
	public int TeamId;
}
