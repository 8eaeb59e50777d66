/*
 * ImeiHolder backed by a private SharedPreferences file. setImei writes the value under one key
 * and commits it, and getImei reads it back, returning "" when nothing is stored.
 */
package com.prirotor.dataSdk.services;

import android.content.Context;
import android.content.SharedPreferences;

import com.prirotor.dataSdk.core.SdkLog;

final class SharedPrefImeiStore implements ImeiHolder {

    private SdkLog logger = null;
    private SharedPreferences prefs = null;

    SharedPrefImeiStore (Context appContext)
    {
        logger = SdkLog.getInstance();
        this.prefs = appContext.getSharedPreferences("yhsdk_sharepren_info", Context.MODE_PRIVATE);
    }

    @Override
    public void setImei( String imei) {
        logger.info("SharedPrefDataServicewriteImei:" + imei );
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("yhsdk_imei",imei);
        // commit writes synchronously before returning; its boolean result is not checked.
        editor.commit();
        logger.info("SharedPrefDataServicewriteImei:" + imei + ",end");
    }

    @Override
    public String getImei() {
        logger.info("SharedPrefDataServicegetImei:" + this.prefs.getString("yhsdk_imei",""));
        return this.prefs.getString("yhsdk_imei","");
    }
}
