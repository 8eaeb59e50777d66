package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN for Google Play's billing service, which is no part of this project and which no
 * registry here serves. It answers unpaid, with the user-canceled code, unless a test's own call
 * has set it to pay; then it answers with an order id made from the product.
 */
public final class InAppBillingService {
    private static boolean paying = false;

    private InAppBillingService() {
    }

    /** For tests only. */
    public static void setPaying(boolean pay) {
        paying = pay;
    }

    /**
     * This answers at once with purchase data, unlike Play billing, which first returns a buy
     * intent.
     */
    public static Bundle buy(String packageName, String sku, String developerPayload) {
        Bundle answer = new Bundle();
        if (!paying) {
            answer.putInt("RESPONSE_CODE", 1);
            return answer;
        }
        try {
            JSONObject purchase = new JSONObject();
            purchase.put("orderId", "GPA." + sku + "." + System.currentTimeMillis());
            purchase.put("packageName", packageName);
            purchase.put("productId", sku);
            purchase.put("developerPayload", developerPayload);
            answer.putInt("RESPONSE_CODE", 0);
            answer.putString("INAPP_PURCHASE_DATA", purchase.toString());
        } catch (JSONException e) {
            answer.putInt("RESPONSE_CODE", 6);
        }
        return answer;
    }
}
