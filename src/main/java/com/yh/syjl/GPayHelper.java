/*
 * Parses the payment JSON, buys through IabHelper and reports the outcome on the callback:
 * paySuccess with the order id, or payFail with PAY_CANCEL or PAY_FAILURE. The helper is a lazily
 * made singleton, but each pay call creates a fresh IabHelper.
 */
package com.yh.syjl;

import android.app.Activity;

import com.google.pay.IabException;
import com.google.pay.IabHelper;
import com.google.pay.IabResult;
import com.yh.syjl.entity.PayInfo;
import com.yh.syjl.sdk.ISDK;
import com.yh.syjl.sdk.ISdkCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play payment: buys the payInfo's product and answers through the callback.
 */
public class GPayHelper {
    private static GPayHelper instance;

    private GPayHelper() {
    }

    public static synchronized GPayHelper getInstance() {
        if (instance == null) {
            instance = new GPayHelper();
        }
        return instance;
    }

    /**
     * payInfo is JSON with PayInfo's field names: productId, and privateField as the developer
     * payload.
     */
    public void pay(Activity activity, ISdkCallback callback, String payInfo) {
        PayInfo info = new PayInfo();
        try {
            JSONObject json = new JSONObject(payInfo);
            info.productId = json.getString("productId");
            // A missing privateField gives an empty payload; a missing productId or a null payInfo
            // ends in payFail before any purchase.
            info.privateField = json.optString("privateField");
        } catch (JSONException | NullPointerException e) {
            callback.payFail(ISDK.PAY_FAILURE, "invalid payInfo: " + payInfo);
            return;
        }
        try {
            String order = new IabHelper(activity).purchase(info.productId, info.privateField);
            callback.paySuccess(order);
        } catch (IabException e) {
            IabResult result = e.getResult();
            // Only a user cancel maps to PAY_CANCEL; every other Play response becomes
            // PAY_FAILURE.
            int code = result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED
                    ? ISDK.PAY_CANCEL : ISDK.PAY_FAILURE;
            callback.payFail(code, result.getMessage());
        }
    }
}
