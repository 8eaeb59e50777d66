package com.galtenor.lebian.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by ModuleManager.startBase: promotes the downloaded modules that wait, then starts the
 * background check with the intent's extras.
 */
public class BaseService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ModuleManager manager = ModuleManager.getInstance(this);
		// Promotion runs before startBg, so the background check sees the modules just installed.
		manager.installPending();
		manager.startBg(intent != null ? intent.getExtras() : null);
		// Not sticky: a killed process is not recreated for this service unless a new start is
		// pending.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
