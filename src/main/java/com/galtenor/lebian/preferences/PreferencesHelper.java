/*
 * Static wrappers over private SharedPreferences files whose file name is the group. Every write
 * goes through commit(), which writes to disk before returning, so a later read sees the value.
 */
package com.galtenor.lebian.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The module manager's preferences: one SharedPreferences file for each group.
 */
public class PreferencesHelper {
	/**
	 * The file is looked up on each call rather than cached here; the platform returns the same
	 * instance for a given name.
	 */
	private static SharedPreferences prefs(Context context, String group) {
		return context.getSharedPreferences(group, Context.MODE_PRIVATE);
	}

	public static void putInt(Context context, String group, String key, int value) {
		prefs(context, group).edit().putInt(key, value).commit();
	}

	public static int getInt(Context context, String group, String key, int defValue) {
		return prefs(context, group).getInt(key, defValue);
	}

	public static void putBoolean(Context context, String group, String key, boolean value) {
		prefs(context, group).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String group, String key, boolean defValue) {
		return prefs(context, group).getBoolean(key, defValue);
	}

	public static void remove(Context context, String group, String key) {
		prefs(context, group).edit().remove(key).commit();
	}

	/**
	 * Removes every key in the group but leaves the file in place.
	 */
	public static void clear(Context context, String group) {
		prefs(context, group).edit().clear().commit();
	}
}
