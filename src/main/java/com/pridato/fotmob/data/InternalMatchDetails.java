package com.pridato.fotmob.data;

import java.util.Date;

/**
 * Plain data holder with no behaviour; HomeTeam and AwayTeam use the Team type from
 * com.pridato.data, not this package.
 */
public class InternalMatchDetails {
    public String Id;
    public String Score;
    public com.pridato.data.Team HomeTeam;
    public com.pridato.data.Team AwayTeam;
    public String TeamDesc;
    public boolean Started;
    public boolean Lost;
    public Date MatchDate;
    public int HomeScore;
    public int AwayScore;
    public boolean Postponed;
}
