/*
 * Phone listener that turns each signal-strength callback into a string in
 * NetworkStats.mobileSignalIntensity, which NetworkMonitor reports when the device is not on wifi.
 * On LTE the value is taken by position from the text form of SignalStrength, except for operator
 * "ctcc", where it is computed from GSM strength. On other network types it is always computed
 * from GSM strength.
 */
package com.prirotor.dataSdk.services;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.prirotor.dataSdk.core.DebugLog;
import com.prirotor.dataSdk.entity.NetworkStats;

class SignalStrengthListener extends PhoneStateListener {
    final PhoneStateMonitor owner;

    SignalStrengthListener(PhoneStateMonitor monitor) {
        this.owner = monitor;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        try {
            // The network type is read at callback time, so the next update after leaving LTE uses
            // the GSM formula.
            int networkType = owner.telephonyManager.getNetworkType();
            if (networkType == TelephonyManager.NETWORK_TYPE_LTE) {
                // This depends on the SignalStrength text layout. A string with fewer tokens makes
                // the indexed read throw; the catch below logs it, and the previous value stays.
                String[] fields = signalStrength.toString().split(" ");
                if ("cucc".equals(DeviceInfo.operators)) {      //联通
                    NetworkStats.mobileSignalIntensity = fields[owner.signalIndexHigh];
                } else if ("ctcc".equals(DeviceInfo.operators)) {   //电信
                    // Converts the GSM strength value to dBm as 2 × value − 113; for example, 20
                    // gives −73.
                    NetworkStats.mobileSignalIntensity = String.valueOf(signalStrength.getGsmSignalStrength() * 2 - 113);
                } else {
                    NetworkStats.mobileSignalIntensity = fields[owner.signalIndexLow];
                }
                DebugLog.logInfo("onSignalStrengthsChanged 4G:" + NetworkStats.mobileSignalIntensity);
            } else {
                NetworkStats.mobileSignalIntensity = String.valueOf(signalStrength.getGsmSignalStrength() * 2 - 113);
                DebugLog.logInfo("onSignalStrengthsChanged 2G/3G:" + NetworkStats.mobileSignalIntensity);
            }
        } catch (Exception e) {
            DebugLog.logError("error:" + e.getMessage());
        }
    }

}
