/*
 * Stores int settings by key in the private "setting" preferences file, opening it through the
 * given context on each call.
 */
package com.MeldeRix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings in its one preferences file.
 */
public class SharedPrefsUtil {
	private static final String NAME = "setting";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static int getValue(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void putValue(Context context, String key, int value) {
		// apply writes to disk in the background, but a getValue right after it already sees the
		// new value.
		prefs(context).edit().putInt(key, value).apply();
	}
}
