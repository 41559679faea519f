/*
 * Holds one statistics value for a match, pairing a numeric token type with its raw text value.
 * The constructor maps the token code to a ValueType and keeps the value string as given, logging
 * before and after parsing.
 */
package com.pridato.data;

import android.util.Log;

// Datatype used in Match to hold a match statistics value, e.g. attendance
public class MatchValue {
	public ValueType MatchValueType;
	public String StatsValue;

	// Describes which value type this match element is
	public enum ValueType {
		ShotsOnTarget, ShotsOffTarget, BallPossesion, Corners, Fouls, Offsides, Subs, Attendance
	}

	/**
	 * Codes 900 to 906 and 950 are mapped; any other number leaves MatchValueType null. A
	 * non-numeric tokenType throws NumberFormatException. The value is kept as unparsed text.
	 */
	public MatchValue(String tokenType, String tokenValue) {

		int iToken;

		Log.i("MatchStatsAdapter", "Parsing tokentype: " + tokenType);
		iToken = Integer.parseInt(tokenType);
		
		switch(iToken) {
		case 900:
			MatchValueType = ValueType.ShotsOnTarget;
			break;

		case 901:
			MatchValueType = ValueType.ShotsOffTarget;
			break;

		case 902:
			MatchValueType = ValueType.BallPossesion;
			break;

		case 903:
			MatchValueType = ValueType.Corners;
			break;

		case 904:
			MatchValueType = ValueType.Fouls;
			break;

		case 905:
			MatchValueType = ValueType.Offsides;
			break;
			
		case 906:
			MatchValueType = ValueType.Subs;
			break;

		case 950:
			MatchValueType = ValueType.Attendance;
			break;
		}
		
		StatsValue = tokenValue;

		Log.i("MatchStatsAdapter", "Finished parsing");
	}
}
