/*
 * Timer job that runs on the Timer's background thread once per cycle: when the device reports a
 * usable network it asks the owning NetworkMonitor to sample and upload stats, otherwise it only
 * logs.
 */
package com.prirotor.dataSdk.services;

import java.util.TimerTask;

import com.prirotor.dataSdk.core.DebugLog;

class MonitorTask extends TimerTask {
    final NetworkMonitor monitor;

    MonitorTask(NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        // Catching every exception keeps it from ending the Timer's thread, which would cancel all
        // later runs of this task.
        try {
            DebugLog.logWarning("timerMonitor new thread run begin");
            if (!DeviceInfo.isNetAvailable(monitor.appContext)) {
                DebugLog.logWarning("timerMonitor network unconnected");
            } else {
                monitor.doMonitor();
            }

            DebugLog.logWarning("timerMonitor new thread run end");
        } catch (Exception e) {
            DebugLog.logException("timerMonitor new thread run error : " + e.getMessage(), e);
        }
    }
}
