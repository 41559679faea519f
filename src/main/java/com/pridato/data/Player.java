/*
 * Plain player record whose names start as empty strings and whose other fields start null;
 * toString gives "id: Name".
 */
package com.pridato.data;

// Information about a player, e.g. name, position, goals scored
public class Player {
	public String id;
	public String FirstName = "";
	public String LastName = "";
	public String Name = "";
	public String Team;
	public String Goals;
	public PlayerPosition Position;
	public String ImageUrl;
	public String ShirtNr;

	public enum PlayerPosition {
		Keeper, Defender, Midfielder, Attacker, Subst
	}

	public Player() {

	}

	@Override
	public String toString() {
		return this.id + ": " + this.Name;
	}	

}
