/*
 * Reads one boolean from the app's manifest meta-data and falls back to the caller's default.
 */
package com.galtenor.lebian.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The app's own configuration: the meta-data of the manifest's application element.
 */
public class ConfigHelper {
	public static boolean getBoolean(Context context, String key, boolean defValue) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// No meta-data, a missing key or an unknown package name all yield defValue; the last
			// case is only printed.
			if (info.metaData != null && info.metaData.containsKey(key)) {
				return info.metaData.getBoolean(key, defValue);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return defValue;
	}
}
