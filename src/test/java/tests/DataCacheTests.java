/*
 * Checks that DataCache stores and returns each value with its etag, keyed by data type plus id,
 * on top of an in-memory SimpleStorageMock. Each test builds its own mock, so no stored value
 * carries over from one test to another.
 */
package tests;

import com.pridato.fotmob.data.CachedData;
import com.pridato.fotmob.io.DataCache;
import com.pridato.fotmob.io.DataCache.DataType;

import junit.framework.TestCase;

public class DataCacheTests extends TestCase{
	
	public void testDataCache() {
		SimpleStorageMock mock = new SimpleStorageMock();
		// Nothing stored yet (the storage answers "") is a cache miss.
		assertNull(DataCache.getData(mock, DataType.dtTopScorer, "1"));
		
		// Two ids under the same type are written here, and each must read back separately.
		DataCache.setData(mock, DataType.dtTopScorer, "1", "Alex", "1");
		DataCache.setData(mock, DataType.dtTopScorer, "2", "Robin", "2");
		
		CachedData dt = DataCache.getData(mock, DataType.dtTopScorer, "1");
		assertEquals("Alex", dt.data);
		assertEquals("1", dt.etag);
		
		dt = DataCache.getData(mock, DataType.dtTopScorer, "2");
		assertEquals("Robin", dt.data);
		assertEquals("2", dt.etag);
	
		// The same type and id are written twice, so the second write ("Robin", etag "33") must
		// replace the first.
		DataCache.setData(mock, DataType.dtFixture, "2", "Alex", "9");
		DataCache.setData(mock, DataType.dtFixture, "2", "Robin", "33");
		
		dt = DataCache.getData(mock, DataType.dtFixture, "2");
		assertEquals("Robin", dt.data);
		assertEquals("33", dt.etag);
		
		// A null etag is stored without error and reads back as an empty string.
		DataCache.setData(mock, DataType.dtFixture, "2", "Alex", null);
		
		dt = DataCache.getData(mock, DataType.dtFixture, "2");
		assertEquals("Alex", dt.data);
		assertEquals("", dt.etag);
	}
	
	public void testDataCacheWithMultilineData() {
		SimpleStorageMock mock = new SimpleStorageMock();

		// CRLF line breaks inside the data must survive the round trip unchanged, so the stored
		// format cannot split on them.
		String data = "This is a test with multiple line \r\n";
		data += "line1\r\n";
		data += "line2\r\n";
		data += "Line3\r\n";

		// An empty id is accepted as a key.
		DataCache.setData(mock, DataType.dtAvailableLeagueList, "", data, "1");

		CachedData dt = DataCache.getData(mock, DataType.dtAvailableLeagueList, "");
		assertEquals(data, dt.data);

	}

}
