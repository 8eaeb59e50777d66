package com.prirotor.dataSdk.services;

import android.content.Context;

/** Reaches the monitor's package-private members for the data SDK's tests. */
public final class MonitorProbe {
    /**
     * Runs one monitor cycle now, without waiting for the period.
     */
    public static void runCycle() {
        NetworkMonitor.getInstance().doMonitor();
    }

    /**
     * The monitor's package-private context, set once it has been started.
     */
    public static Context context() {
        return NetworkMonitor.getInstance().appContext;
    }
}
