package com.adjust.sdk;

/**
 * STAND-IN for Adjust's event, an ad-attribution service that no registry here serves: an event
 * token with a revenue in a currency.
 */
public class AdjustEvent {
    final String eventToken;
    Double revenue;
    String currency;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }
}
