/*
 * Wraps the app-private preferences file named by PREF_NAME, so every instance from
 * getGzPreference reads and writes the same values whichever context built it.
 */
package com.obvono.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's settings (GZ_*) and registration_id, in one preferences file of the app.
 */
public class GzPrefData {
	private static final String PREF_NAME = "GzPreference";

	private final SharedPreferences mPref;

	private GzPrefData(Context context) {
		mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static GzPrefData getGzPreference(Context context) {
		return new GzPrefData(context.getApplicationContext());
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPref.getBoolean(key, defValue);
	}

	public String getString(String key, String defValue) {
		return mPref.getString(key, defValue);
	}

	public void putString(String key, String value) {
		// commit writes before returning, so a reader created right after sees the value.
		mPref.edit().putString(key, value).commit();
	}
}
