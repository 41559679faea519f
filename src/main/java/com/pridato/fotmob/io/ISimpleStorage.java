package com.pridato.fotmob.io;

/**
 * String key/value store. GetValue returns "" for an absent key, HasKey tells an absent key from an
 * empty value, and SetValue replaces any earlier value.
 */
public interface ISimpleStorage {
	public String GetValue(String Key);

	public void SetValue(String Key, String value);

	public boolean HasKey(String Key);
}
