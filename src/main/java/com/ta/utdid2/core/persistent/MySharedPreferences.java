/*
 * Declares a key-value preference store that reads strings and longs and writes through Android's
 * SharedPreferences.Editor.
 */
package com.ta.utdid2.core.persistent;

import android.content.SharedPreferences.Editor;

import java.util.Map;

public interface MySharedPreferences {

	public Editor edit();

	public String getString(String key, String defValue);

	public long getLong(String key, long defValue);

	public boolean isEmpty();

	/**
	 * Raw Map type, so callers cast keys and values themselves.
	 */
	public Map getAll();
}
