package com.google.pay;

import android.content.Context;
import android.os.Bundle;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Buys products through Google Play's billing service.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

    /**
     * Indexed by response code, 0 to 8: the array's order must follow the codes.
     */
    private static final String[] RESPONSE_DESC = {
            "OK",
            "User canceled",
            "Billing service unavailable",
            "Billing unavailable",
            "Item unavailable",
            "Developer error",
            "Error",
            "Item already owned",
            "Item not owned"};

    private final Context mContext;

    public IabHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    /** A short text for a response code of Google Play's billing. */
    public static String getResponseDesc(int code) {
        if (code >= 0 && code < RESPONSE_DESC.length) {
            // 7 gives "7:Item already owned"; 12 gives "12:Unknown response code".
            return code + ":" + RESPONSE_DESC[code];
        }
        return code + ":Unknown response code";
    }

    /**
     * Asks Google Play to buy the product and gives back the order's id.
     *
     * @throws IabException with the result that Google Play answered, when the purchase did not
     *                      go through
     */
    public String purchase(String productId, String developerPayload) throws IabException {
        Bundle answer = InAppBillingService.buy(mContext.getPackageName(), productId, developerPayload);
        // A bundle without a response code counts as an error, not a success.
        int response = answer.getInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_ERROR);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            throw new IabException(response, null);
        }
        try {
            // Missing purchase data or a missing orderId becomes an error, with the cause kept.
            return new JSONObject(answer.getString(RESPONSE_INAPP_PURCHASE_DATA)).getString("orderId");
        } catch (JSONException | NullPointerException e) {
            throw new IabException(BILLING_RESPONSE_RESULT_ERROR, null, e);
        }
    }
}
