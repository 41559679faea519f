/*
 * Holds a league's name, ids and matches, and orders leagues for display: the CurrentLeague one
 * first, then leagues whose Id is in CurrentData.favoriteLeagues, then by ascending
 * GuiUtils.getSortId. When the sort ids tie, the order is by Id if both are below 999 and by Name
 * otherwise.
 */
package com.pridato.fotmob.data;

import com.pridato.fotmob.util.GuiUtils;

import java.util.Vector;

public class League implements Comparable<League> {
    public String Name;
    public int Id;
    public int ParentId;
    public Vector<Match> Matches = new Vector<Match>();
    public boolean CurrentLeague;
    public boolean SimpleLeague;

    public int compareTo(League another) {
        int sortId1 = GuiUtils.getSortId(Id);
        int sortId2 = GuiUtils.getSortId(another.Id);

        boolean favLeague = CurrentData.favoriteLeagues.contains(new Integer(Id));
        boolean anotherFavLeague = CurrentData.favoriteLeagues.contains(new Integer(another.Id));

        //sort current league first
        if (CurrentLeague)
            return -1;
        if (another.CurrentLeague)
            return 1;

        //sort favorite leagues second
        if (favLeague && !anotherFavLeague)
            return -1;
        if (!favLeague && anotherFavLeague)
            return 1;

        if (GuiUtils.getSortId(Id) > GuiUtils.getSortId(another.Id))
            return 1;
        if (GuiUtils.getSortId(Id) < GuiUtils.getSortId(another.Id))
            return -1;
        // An equal sort id below 999 never yields 0; e.g. Ids 8 and 4 give 1, so 4 sorts first.
        if (sortId1 < 999 && sortId2 < 999) {
            return (Id < another.Id ? -1 : 1);
        } else {
            return Name.compareTo(another.Name);
        }
    }
}
