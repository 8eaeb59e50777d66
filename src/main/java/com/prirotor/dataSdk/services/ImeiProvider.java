/*
 * Lazily created singleton that gives callers one shared ImeiHolder. The holder is a
 * SharedPreferences store created on the first request and kept in a static field, so every later
 * call returns that same store.
 */
package com.prirotor.dataSdk.services;

import android.content.Context;

import com.prirotor.dataSdk.Callback;
import com.prirotor.dataSdk.core.SdkLog;

public final class ImeiProvider{
    private static ImeiProvider inst;
    private static ImeiHolder imeiStore;

    public Callback<String> callback = null;
    private SdkLog logger = null;

    private ImeiProvider() {
       logger = SdkLog.getInstance();
    }

    public ImeiHolder getImeiStore(Context context){
        // The store is built from the first context passed in; contexts given on later calls are
        // not used.
        if(imeiStore == null){
            imeiStore = new SharedPrefImeiStore(context);
        }
        return  imeiStore;
    }

    public static ImeiProvider getInstance(){
        if(inst==null){
            inst = new ImeiProvider();
        }
        return inst;
    }
}
