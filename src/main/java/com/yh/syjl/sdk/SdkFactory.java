/*
 * Holds one process-wide ISDK implementation and forwards every call to it. createSdk must run
 * before the other methods, because each forwarding method checks for a null delegate and
 * otherwise returns without doing anything. The two string getters return defaults instead: "" for
 * the channel and "1.0" for the SDK version. Arguments, including the varargs extras, are passed
 * through unchanged.
 */
package com.yh.syjl.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

public class SdkFactory {
    /**
     * Null until createSdk is called; a later call replaces the delegate for all callers.
     */
    private ISDK mSdk;

    /**
     * Private, so the Holder instance is the only one.
     */
    private SdkFactory() {
    }

    /**
     * The instance is built when Holder is first initialised, which the JVM does once and without
     * races.
     */
    public static SdkFactory getInstance() {
        return SdkFactory.Holder.mInstance;
    }

    /**
     * Accepts null, which turns every forwarding method back into a no-op.
     */
    public void createSdk(ISDK isdk) {
        this.mSdk = isdk;
    }


    public void initSdk(Activity ctx, ISdkCallback iCallback, Object... objs) {
        if (this.mSdk != null) {
            this.mSdk.init(ctx, iCallback, objs);
        }
    }

    public void login(Activity ctx, ISdkCallback iCallback, Object... objs) {
        if (this.mSdk != null) {
            this.mSdk.login(ctx, iCallback, objs);
        }
    }

    public void logout(Activity ctx, ISdkCallback iCallback, Object... objs) {
        if (this.mSdk != null) {
            this.mSdk.logout(ctx, iCallback, objs);
        }
    }

    public void switchAccount(Activity ctx, ISdkCallback iCallback, Object... objs) {
        if (this.mSdk != null) {
            this.mSdk.switchAccount(ctx, iCallback, objs);
        }
    }

    public void exitGame(Activity ctx, ISdkCallback iCallback, Object... objs) {
        if (this.mSdk != null) {
            this.mSdk.exitGame(ctx, iCallback, objs);
        }
    }

    public void pay(Activity ctx, ISdkCallback iCallback, Object... objs) {
        if (this.mSdk != null) {
            this.mSdk.pay(ctx, iCallback, objs);
        }
    }

    public void updateRoleInfo(Activity ctx, ISdkCallback iCallback, Object... objs){
        if (this.mSdk != null) {
            this.mSdk.updateRoleInfo(ctx, iCallback,objs);
        }
    }

    public void getUserInfo(Activity ctx, ISdkCallback iCallback, Object... objs){
        if (this.mSdk != null) {
            this.mSdk.getUserInfo(ctx, iCallback,objs);
        }
    }

    public void openHomePage(Activity ctx, ISdkCallback iCallback, Object... objs){
        if (this.mSdk != null) {
            this.mSdk.openHomePage(ctx, iCallback,objs);
        }
    }

    public void showFloatIcon(Activity ctx, ISdkCallback iCallback, Object... objs){
        if (this.mSdk != null) {
            this.mSdk.showFloatIcon(ctx, iCallback,objs);
        }
    }

    public void hideFloatIcon(Activity ctx, ISdkCallback iCallback, Object... objs){
        if (this.mSdk != null) {
            this.mSdk.hideFloatIcon(ctx, iCallback,objs);
        }
    }

    /**
     * Returns "" when no delegate has been set.
     */
    public String getChannel(){
        if (this.mSdk != null) {
            return this.mSdk.getChannel();
        }else {
            return "";
        }
    }

    /**
     * Returns "1.0" when no delegate has been set.
     */
    public String getSdkVersion(){
        if (this.mSdk != null) {
            return this.mSdk.getSdkVersion();
        }else {
            return "1.0";
        }
    }

    public void onActivityResult(Activity activity,  int requestCode, int resultCode, Intent data){
        if (this.mSdk != null) {
          this.mSdk.onActivityResult(activity,requestCode,resultCode,data);
        }
    }

    public void onStart(Activity activity){
        if (this.mSdk != null) {
            this.mSdk.onStart(activity);
        }
    }

    public void onBackPressed(Activity activity){
        if (this.mSdk != null) {
            this.mSdk.onBackPressed(activity);
        }
    }

    public void onPause(Activity activity){
        if (this.mSdk != null) {
            this.mSdk.onPause(activity);
        }
    }

    public void onResume(Activity activity){
        if (this.mSdk != null) {
            this.mSdk.onResume(activity);
        }
    }

    public void onStop(Activity activity){
        if (this.mSdk != null) {
            this.mSdk.onStop(activity);
        }
    }

    public void onDestroy(Activity activity){
        if (this.mSdk != null) {
            this.mSdk.onDestroy(activity);
        }
    }

    public void onRestart(Activity activity){
        if (this.mSdk != null) {
            this.mSdk.onRestart(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent){
        if (this.mSdk != null) {
            this.mSdk.onNewIntent(activity,intent);
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration configuration){
        if (this.mSdk != null) {
            this.mSdk.onConfigurationChanged(activity,configuration);
        }
    }



    /**
     * A nested class defers creating the singleton until getInstance first touches it.
     */
    public static class Holder {
        public static SdkFactory mInstance = new SdkFactory();

        public Holder() {
        }
    }
}
