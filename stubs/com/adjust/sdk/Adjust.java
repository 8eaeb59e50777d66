package com.adjust.sdk;

import android.util.Log;

/**
 * STAND-IN for Adjust, an ad-attribution service that no registry here serves: it writes each
 * tracked event to the log, with its token, revenue and currency.
 */
public class Adjust {
    public static final String TAG = "Adjust";

    /**
     * This only writes to the log, whereas Adjust's SDK sends the event to its servers.
     */
    public static void trackEvent(AdjustEvent event) {
        Log.i(TAG, "event token=" + event.eventToken + " revenue=" + event.revenue + " currency=" + event.currency);
    }
}
