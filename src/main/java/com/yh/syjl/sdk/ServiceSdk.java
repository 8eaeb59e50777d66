/*
 * Exposes init, lanuch and report entry points taking game, device and report parameters; all
 * three bodies are empty, so each call returns without effect.
 */
package com.yh.syjl.sdk;

import android.app.Activity;
import android.content.Context;

public class ServiceSdk {
    public void init(Integer gameId, Integer version,String EXT,String oaid ,String androidid , String imei,String oldversion){
    }

    public void lanuch(Activity ext,int first,int second){
    }

    public void report(Context ctx, int type, int reportChannel, String byAccount, String byRoleId, String byRoleName, int byVIPLevel, int byLevel, String byPhoneType, String reportName, int reportVip, String content){
    }
}
