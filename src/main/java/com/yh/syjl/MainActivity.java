package com.yh.syjl;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galtenor.lebian.base.ModuleManager;
import com.yh.syjl.sdk.SdkFactory;

/**
 * The game's activity: installs the channel SDK, makes the SDKMgr that the game's scripts call,
 * starts the module manager and forwards its lifecycle to the channel SDK.
 */
public class MainActivity extends Activity {
    /** Every message to the game's scripts is logged under LogUtil's tag with this prefix. */
    public static final String TO_GAME = "to game: ";

    /**
     * Static so the scripts reach it without the activity; each onCreate replaces it.
     */
    private static SDKMgr sdkMgr;

    /** The SDKMgr of the running activity, where the game's scripts reach it. */
    public static SDKMgr getSDKMgr() {
        return sdkMgr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The channel SDK is installed first, before SDKMgr and before the lifecycle calls below
        // forward to SdkFactory.
        SdkFactory.getInstance().createSdk(new EmptySdk());
        sdkMgr = new SDKMgr(this, new BaseSdkCallback(this));

        ModuleManager moduleManager = ModuleManager.getInstance(this);
        // init runs before load: on the first start after an install it clears the module
        // preferences and marks the install.
        moduleManager.init();
        // Loads lbmust.jar for this process name, where the jar is present.
        moduleManager.load(getApplicationInfo().processName);
        // Starts BaseService, which promotes waiting modules and then begins the background check.
        moduleManager.startBase();
    }

    /**
     * Where results go to the game's scripts; the game engine is no part of this project, so the
     * message goes to the log.
     */
    public void sendMessage(String message) {
        LogUtil.D(TO_GAME + message);
    }

    @Override
    protected void onStart() {
        // Each callback lets Activity do its part first, then forwards to the channel SDK.
        super.onStart();
        SdkFactory.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkFactory.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkFactory.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkFactory.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkFactory.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkFactory.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkFactory.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SdkFactory.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkFactory.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SdkFactory.getInstance().onBackPressed(this);
    }
}
