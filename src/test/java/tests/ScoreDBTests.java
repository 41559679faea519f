/*
 * Checks ScoreDB, the shared instance from getDB, against a new in-memory storage mock set before
 * each test. It covers the save and load round trip of the set of league ids to exclude.
 */
package tests;

import com.pridato.fotmob.io.ScoreDB;

import java.util.HashSet;

import junit.framework.TestCase;

public class ScoreDBTests extends TestCase {
	private SimpleStorageMock m_storage;

	private String TEAMS_LEAGUE1 = "<TL>1:Team1:T1|2:Team2:T2</TL>";

	private String TEAMS_LEAGUE2 = "<TL>3:Brann:T1|4:RBK:T2</TL>";

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		m_storage = new SimpleStorageMock();
		ScoreDB.setStorageInterface(m_storage);
	}

	/**
	 * Passes as long as getDB does not throw on empty storage.
	 */
	public void testClearCache() {
		ScoreDB.getDB();
	}

	public void testLeaguesToExclude() {
		
		ScoreDB sdb = ScoreDB.getDB();
		// Empty storage must give an empty set, not null.
		HashSet<Integer> idlist = sdb.LoadLeaguesToExclude();
		assertEquals(0, idlist.size());

		idlist.add(new Integer(1));
		idlist.add(new Integer(2));
		
		sdb.SaveLeaguesToExclude(idlist);
		
		// The saved ids must come back as a new set holding both values.
		HashSet<Integer> idlist2 = sdb.LoadLeaguesToExclude();
		assertEquals(2, idlist2.size());
		assertTrue(idlist2.contains(1));
		assertTrue(idlist2.contains(2));		
	}
}
