/*
 * Lazily created singleton that registers one SignalStrengthListener with the system
 * TelephonyManager the first time startListening is called. The listener reads the manager and the
 * two index fields kept here to update the shared mobile signal value.
 */
package com.prirotor.dataSdk.services;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * PhoneStateMonitor, used to monitor phone signal strength changes.
 */
public class PhoneStateMonitor {
    /**
     * Never reset, so repeated calls never register a second listener.
     */
    private volatile boolean started = false;
    private static PhoneStateMonitor instance = null;
    TelephonyManager telephonyManager;
    private SignalStrengthListener listener;
    /**
     * Token positions in the space-split SignalStrength text, read by SignalStrengthListener on
     * LTE: the higher index is used for operator "cucc", and the lower one for operators other
     * than "ctcc".
     */
    final int signalIndexLow = 9;
    final int signalIndexHigh = 11;

    private PhoneStateMonitor() {
    }

    public static synchronized PhoneStateMonitor getInstance() {
        if (instance == null) {
            instance = new PhoneStateMonitor();
        }
        return instance;
    }

    public void startListening(Context appContext) {
        if (!started) {
            started = true;
            telephonyManager = (TelephonyManager) (appContext.getSystemService(Context.TELEPHONY_SERVICE));
            listener = new SignalStrengthListener(this);
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }
}
