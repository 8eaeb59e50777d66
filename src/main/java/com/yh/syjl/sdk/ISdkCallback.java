/*
 * Receives results from an ISDK implementation: init state, login, payment and account-switch
 * outcomes with code and message, fetched user info, and the exit request for an activity.
 */
package com.yh.syjl.sdk;

import android.app.Activity;

import com.yh.syjl.entity.UserInfo;

public interface ISdkCallback {
    public boolean isInitSuccess();
    public void initSuccess();
    public void initFail(int code,String message);
    public void loginSuccess(Object... arg);
    public void loginFail(int code,String message);
    public void paySuccess(Object... arg);
    public void payFail(int code,String message);
    public void switchAccount(int code,String message);
    public void getUserInfo(UserInfo userInfo);
    public void exitGame(Activity activity);
}
