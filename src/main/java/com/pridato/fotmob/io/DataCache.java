/*
 * Saves and loads cached response text and its ETag in an ISimpleStorage, under a key built from
 * the data type and an id. setData writes both values, and getData returns null when no non-empty
 * text is stored.
 */
package com.pridato.fotmob.io;

import com.pridato.fotmob.data.CachedData;

public class DataCache {


	public enum DataType {
		dtTopScorer, dtFixture, dtTable, dtAvailableLeagueList, dtLiveLeagueList
	};

	public static CachedData getData(ISimpleStorage fs, DataType dataType, String id) {
		String filename = getFilename(dataType, id);
		if (filename == null)
			return null;

		CachedData cd = new CachedData();
		cd.data = fs.GetValue(filename);
		if (cd.data == null || cd.data.equals("")) {
			return null;
		} else {
			cd.etag = fs.GetValue(filename + ".etag");
		}
		return cd;
	}

	private static String getFilename(DataType dataType, String id) {

		// For example, dtFixture with id "12" gives "cd_fixtures.12", and the ETag goes under
		// "cd_fixtures.12.etag"; the two list types ignore id.
		String filename = "cd_";
		switch (dataType) {
			case dtTopScorer:
				filename += "scorers." + id;
				break;
			case dtFixture:
				filename += "fixtures." + id;
				break;
			case dtTable:
				filename += "table." + id;
				break;
			case dtAvailableLeagueList:
				filename += "al";
				break;
			case dtLiveLeagueList:
				filename += "ll";
				break;
			default:
				filename = null;
				break;
		}
		return filename;
	}

	public static void setData(ISimpleStorage fs, DataType dataType, String id, String data, String etag) {

		String filename = getFilename(dataType, id);
		if (filename != null) {
			fs.SetValue(filename, data);
			// A null ETag is stored as an empty string, so the ETag key is always written
			// alongside the data.
			if (etag == null)
				etag = "";
			fs.SetValue(filename + ".etag", etag);
		}
	}
}
