/*
 * Re-arms stored local notifications after the device boots and, at most once per SetAlarmGapTime,
 * on any other broadcast this receiver gets. A boot action clears the stored stamp, saves the
 * reboot wall-clock time and always re-arms. Re-arming reloads NotificationHelper's persisted JSON
 * under its shared lock and passes each string value to setLocalNotification. It then saves the
 * elapsed-realtime stamp in both the static field and preferences, which is what throttles the
 * next non-boot broadcast.
 */
package com.yh.syjl.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONObject;

public class NotificationAlarmBootReceiver extends BroadcastReceiver {
	static String TAG = "NotificationAlarmBootReceiver";
	/**
	 * Fifteen minutes in milliseconds (900,000), compared against differences of
	 * SystemClock.elapsedRealtime.
	 */
	static final long SetAlarmGapTime = 15 * 60 * 1000;
	// Elapsed-realtime of the last alarm reset; -1 until loaded from preferences.
	static long s_lastSetAlarmTime = -1;

	private void recordRebootTime(Context context) {
		// Epoch milliseconds do not depend on the calendar's zone, so choosing GMT does not change
		// the stored number.
		TimeZone timeZone = TimeZone.getTimeZone("GMT");
		Calendar calendar = new GregorianCalendar(timeZone);
		long rebootTime = calendar.getTimeInMillis();
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putLong("ReceivedRebootTimeInMillis", rebootTime).apply();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {

			Log.i(TAG,
					String.format(
							"NotificationAlarmBootReceiver onReceive %s",
							intent.getAction() != null ? intent.getAction()
									: ""));
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(context);

			boolean shouldHandleJson = false;
			if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")
					|| intent.getAction().equals("android.intent.action.QUICKBOOT_POWERON"))
			{
				// Elapsed realtime restarts from zero at boot, so a stamp saved before the reboot
				// means nothing; it is cleared here and rewritten once re-arming finishes.
				s_lastSetAlarmTime = 0;
				preferences.edit().remove("lastSetAlarmTime").apply();
				recordRebootTime(context);
				shouldHandleJson = true;
			} else {
				// The field is -1 only in a fresh process, so preferences are read once; with
				// nothing stored it becomes 0 and the check passes once uptime reaches 15 minutes.
				if (s_lastSetAlarmTime < 0L)
					s_lastSetAlarmTime = preferences.getLong("lastSetAlarmTime",
							0);

				// Example: last re-arm at 600,000 ms and now 1,200,000 ms gives a delta of
				// 600,000, below 900,000, so nothing is re-armed.
				long delta = SystemClock.elapsedRealtime() - s_lastSetAlarmTime;
				if (delta >= SetAlarmGapTime) {
					shouldHandleJson = true;
				} else {
					shouldHandleJson = false;
				}
			}

			Log.i(TAG, String.format(
					"NotificationAlarmBootReceiver onReceive %s shouldHandleJson = %s",
					intent.getAction() != null ? intent.getAction() : "",
					String.valueOf(shouldHandleJson)));

			if (shouldHandleJson) {
				// The lock covers both the reload and the iteration of the shared
				// persistentJsonObject.
				synchronized (NotificationHelper.persistentJsonSyncObject) {
					NotificationHelper.readPersistentJsonObject(context);
					resetNotifications(context,
							NotificationHelper.persistentJsonObject);
				}

				// If reading the JSON throws, control jumps to the outer catch and no stamp is
				// saved, so the next broadcast tries again.
				s_lastSetAlarmTime = SystemClock.elapsedRealtime();

				preferences
						.edit()
						.putLong("lastSetAlarmTime", s_lastSetAlarmTime)
						.apply();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void resetNotifications(Context context, JSONObject jsonObj) {
		// Any exception ends the loop, leaving the remaining keys un-armed, and is only printed.
		try {
			Log.i(TAG, "NotificationAlarmBootReceiver resetNotifications");
			if (NotificationHelper.persistentJsonObject != null) {
				Iterator<String> iterator = jsonObj.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					Object value = jsonObj.get(key);
					// Only string values are re-armed; values of any other type are skipped.
					if (value instanceof String) {
						Log.i(TAG, String.format(
								"NotificationAlarmBootReceiver resetNotifications:%s",
								key));
						NotificationHelper.setLocalNotification(context,
								(String) value, true);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
