/*
 * Reads and writes typed values in the private "config" preferences file.
 */
package com.sydetia.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the app's SharedPreferences file.
 */
public class PreferenceUtils {

	private SharedPreferences sp;

	private PreferenceUtils(Context context) {
		sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	/**
	 * Each call builds a new wrapper, but all of them share the same "config" file.
	 */
	public static PreferenceUtils getInstance(Context context) {
		return new PreferenceUtils(context);
	}

	/** null when the key was never set */
	public String getStringPreference(String key) {
		return sp.getString(key, null);
	}

	public void setStringPreference(String key, String value) {
		// commit writes to storage before returning, so a value set here is on disk when the call
		// ends.
		sp.edit().putString(key, value).commit();
	}

	/** 0 when the key was never set */
	public long getLongPreference(String key) {
		return sp.getLong(key, 0);
	}

	public void setLongPreference(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}

	public void setBooleanPreference(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
