package com.galtenor.lebian.preferences.provider;

import android.content.Context;
import android.net.Uri;

/**
 * The content URIs of the preferences under the app's package: a default root and a backup root.
 */
class PreferenceUris {
	private static Uri root(Context context, String name) {
		return new Uri.Builder().scheme("content").authority(context.getPackageName() + ".lebian.preferences")
				.appendPath(name).build();
	}

	static Uri getDefault(Context context) {
		return root(context, "default");
	}

	static Uri getBackup(Context context) {
		return root(context, "backup");
	}
}
