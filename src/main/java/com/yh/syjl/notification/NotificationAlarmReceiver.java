/*
 * Handles a fired alarm by passing its "push.json" string extra to
 * NotificationHelper.fireLocalNotification; a missing extra is passed as null, and any exception
 * is printed and swallowed.
 */
package com.yh.syjl.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationAlarmReceiver extends BroadcastReceiver{
	static String TAG = "NotificationAlarmReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			Log.i(TAG, "NotificationAlarmReceiver onReceive");
			String pushJson = intent.getStringExtra("push.json");
			NotificationHelper.fireLocalNotification(context, pushJson);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
