/*
 * Provides an ISDK that does no SDK work: no method calls the ISdkCallback it receives, and the
 * only effect in init is a debug log. Version and channel are fixed strings.
 */
package com.yh.syjl;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.yh.syjl.sdk.ISDK;
import com.yh.syjl.sdk.ISdkCallback;

public class EmptySdk implements ISDK {

    /**
     * Because initSuccess is never called, a BaseSdkCallback passed here keeps reporting
     * isInitSuccess as false.
     */
    @Override
    public void init(Activity mainActivity, ISdkCallback c, Object... param) {
        LogUtil.D(">>>EmptySdk initSdk ");
    }

    /**
     * No login result is reported, so a caller waiting on loginSuccess or loginFail receives
     * neither.
     */
    @Override
    public void login(Activity mainActivity, ISdkCallback c, Object... param) {

    }

    @Override
    public void updateRoleInfo(Activity mainActivity, ISdkCallback c, Object... param) {
    }

    @Override
    public void switchAccount(Activity mainActivity, ISdkCallback c, Object... param) {
    }

    /**
     * Neither finishes the activity nor ends the process. With this SDK, BaseSdkCallback.exitGame
     * runs only if something else calls it.
     */
    @Override
    public void exitGame(Activity mainActivity, ISdkCallback c, Object... param) {

    }

    @Override
    public void logout(Activity mainActivity, ISdkCallback c, Object... param) {
    }

    /**
     * Payment requests are dropped without a paySuccess or payFail callback.
     */
    @Override
    public void pay(Activity mainActivity, ISdkCallback c, Object... param) {
    }

    @Override
    public void getUserInfo(Activity mainActivity, ISdkCallback c, Object... param) {
    }

    @Override
    public void showFloatIcon(Activity mainActivity, ISdkCallback c, Object... param) {
    }

    @Override
    public void hideFloatIcon(Activity mainActivity, ISdkCallback c, Object... param) {
    }

    @Override
    public void openHomePage(Activity mainActivity, ISdkCallback c, Object... param) {
    }

    /**
     * This and the lifecycle hooks after it accept the forwarded activity events and do nothing
     * with them.
     */
    @Override
    public void onPause(Activity mainActivity) {
    }

    @Override
    public void onResume(Activity mainActivity) {
    }

    @Override
    public void onDestroy(Activity mainActivity) {
    }

    @Override
    public void onBackPressed(Activity mainActivity) {
    }

    @Override
    public void onConfigurationChanged(Activity mainActivity, Configuration newConfig) {
    }

    @Override
    public void onActivityResult(Activity mainActivity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRestart(Activity mainActivity) {
    }

    @Override
    public void onStop(Activity mainActivity) {
    }

    @Override
    public void onNewIntent(Activity mainActivity, Intent intent) {
    }

    @Override
    public void onStart(Activity mainActivity) {
    }

    @Override
    public String getSdkVersion() {
        return "1.0";
    }

    @Override
    public String getChannel() {
        return "1";
    }
}
