/*
 * Team record with names, ids, a logo held both as a Bitmap and as a Drawable, and a player list.
 * getShortName falls back to the full name when no short name is set.
 */
package com.pridato.data;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.Vector;

public class Team {
	/**
	 * Set only through setLogo and read through getLogo; the separate logo2 field is set through
	 * setLogo2.
	 */
	Bitmap logo;
	public int leagueId;
	String Name;
	String ShortName;

	public String logoUrl;

	public int ID;
	public Drawable logo2 = null;
	public Vector<Player> players = new Vector<Player>();

	public Team() {
		
	}

	/**
	 * A single name fills both Name and ShortName.
	 */
	public Team(String aName) {
		Name = aName;
		ShortName = aName;
	}

	public Team(String aName, String aShortName, int aID) {
		Name = aName;
		ShortName = aShortName;
		ID = aID;
	}

	public Team(String aName, String aShortName, int aID, int league) {
		Name = aName;
		ShortName = aShortName;
		ID = aID;

		leagueId = league;
	}

	public String getName() {
		return Name;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public void setLeagueId(int id) {
		leagueId = id;
	}

	public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	/**
	 * Returns the full name when ShortName is null or empty, for example for a Team built with the
	 * no-argument constructor.
	 */
	public String getShortName() {
		if (ShortName != null && !ShortName.equals(""))
			return ShortName;

		return getName();
	}

	public void setShortName(String ShortName) {
		this.ShortName = ShortName;
	}

	public Bitmap getLogo() {
		return logo;
	}

	@Override
	public String toString() {
		return Name;
	}

	public int getLeagueId() {
		return leagueId;
	}

    public void setLogo2(Drawable bm) {
        logo2 = bm;
    }

	public void setLogo(Bitmap bm) {
		logo = bm;
	}
	
	

}
