package com.yh.syjl;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

/**
 * Tracks the game's events with Adjust.
 */
public class AdjustSdk {
    private static AdjustSdk instance;

    private AdjustSdk() {
    }

    public static synchronized AdjustSdk getInstance() {
        if (instance == null) {
            instance = new AdjustSdk();
        }
        return instance;
    }

    /** Tracks the event of this token, with the price as its revenue in that currency. */
    public void trackEvent(String eventName, double price, String currency) {
        // eventName is the event token that Adjust expects.
        AdjustEvent event = new AdjustEvent(eventName);
        // The price goes as given, for example 0.99 with "USD"; the currency is an ISO 4217 code.
        event.setRevenue(price, currency);
        Adjust.trackEvent(event);
    }
}
