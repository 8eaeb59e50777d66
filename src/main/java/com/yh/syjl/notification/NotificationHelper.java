package com.yh.syjl.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local notifications. A notification is a JSON object in a string:
 * {"id": 1, "title": "...", "text": "...", "time": epoch milliseconds to show it}.
 * The ones still to show are kept in persistentJsonObject under their id, saved in
 * SharedPreferences so that a reboot can arm them again.
 */
public class NotificationHelper {
	static String TAG = "NotificationHelper";
	static final String PREFS = "local_notifications";
	static final String PREFS_KEY = "persistent.json";
	static final String CHANNEL_ID = "local_notifications";

	public static final Object persistentJsonSyncObject = new Object();
	/**
	 * Keys are ids as strings, values the raw JSON strings; this class changes it under
	 * persistentJsonSyncObject.
	 */
	public static JSONObject persistentJsonObject = new JSONObject();

	/** Loads the saved set into persistentJsonObject; an empty one when nothing is saved. */
	public static void readPersistentJsonObject(Context context) {
		synchronized (persistentJsonSyncObject) {
			String saved = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(PREFS_KEY, null);
			try {
				// Saved text that cannot be read is dropped, leaving an empty set.
				persistentJsonObject = saved == null ? new JSONObject() : new JSONObject(saved);
			} catch (JSONException e) {
				persistentJsonObject = new JSONObject();
			}
		}
	}

	private static void savePersistentJsonObject(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString(PREFS_KEY, persistentJsonObject.toString()).apply();
	}

	/**
	 * Sets the alarm that shows the notification at its time, one per id, and keeps it in the
	 * saved set; with reset, as after a reboot, it only sets the alarm again.
	 */
	public static void setLocalNotification(Context context, String pushJson, boolean reset) {
		try {
			JSONObject push = new JSONObject(pushJson);
			int id = push.getInt("id");
			Intent intent = new Intent(context, NotificationAlarmReceiver.class);
			intent.putExtra("push.json", pushJson);
			// The id is the request code: a second call with the same id reuses the PendingIntent,
			// FLAG_UPDATE_CURRENT puts in the new JSON, and the new alarm replaces the old one.
			PendingIntent alarmIntent = PendingIntent.getBroadcast(context, id, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// A time already past fires at once; the system may defer the alarm to save power.
			alarmManager.set(AlarmManager.RTC_WAKEUP, push.getLong("time"), alarmIntent);
			if (!reset) {
				synchronized (persistentJsonSyncObject) {
					// Reloads under the lock before the change, so an entry saved since the last
					// read is not lost.
					readPersistentJsonObject(context);
					persistentJsonObject.put(String.valueOf(id), pushJson);
					savePersistentJsonObject(context);
				}
			}
		} catch (JSONException e) {
			Log.w(TAG, "not a notification: " + pushJson);
		}
	}

	/** Posts the notification, then drops its id from the saved set. */
	public static void fireLocalNotification(Context context, String pushJson) {
		try {
			JSONObject push = new JSONObject(pushJson);
			int id = push.getInt("id");
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder builder;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// Repeating this for an existing channel leaves that channel in place.
				manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications",
						NotificationManager.IMPORTANCE_DEFAULT));
				builder = new Notification.Builder(context, CHANNEL_ID);
			} else {
				builder = new Notification.Builder(context);
			}
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			builder.setSmallIcon(context.getApplicationInfo().icon)
					.setContentTitle(push.optString("title"))
					.setContentText(push.optString("text"))
					.setAutoCancel(true)
					.setContentIntent(PendingIntent.getActivity(context, id, launch,
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
			// The same id as the alarm: a later notification with this id replaces the one shown.
			manager.notify(id, builder.build());
			synchronized (persistentJsonSyncObject) {
				readPersistentJsonObject(context);
				persistentJsonObject.remove(String.valueOf(id));
				savePersistentJsonObject(context);
			}
		} catch (JSONException e) {
			Log.w(TAG, "not a notification: " + pushJson);
		}
	}
}
