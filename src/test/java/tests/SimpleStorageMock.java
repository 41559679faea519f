/*
 * Holds ISimpleStorage values in a HashMap. A missing key reads as an empty string instead of
 * null, while HasKey reports actual presence.
 */
package tests;

import com.pridato.fotmob.io.ISimpleStorage;

import java.util.HashMap;

public class SimpleStorageMock implements ISimpleStorage {
	HashMap<String,String> storage = new HashMap<String, String>();
	
	public String GetValue(String Key) {
		String data = storage.get(Key);	
		return (data == null) ? "" : data;
	}

	public boolean HasKey(String Key) {
		return storage.containsKey(Key);
	}

	public void SetValue(String Key, String value) {
		storage.put(Key, value);
	}
}
