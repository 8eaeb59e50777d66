/*
 * Tests the app layer under Robolectric. It covers SDKMgr calls and MainActivity lifecycle events
 * forwarded to whichever channel SDK SdkFactory holds, the callback that turns SDK results into
 * coded messages for the game, and AndroidDeviceInfo's device, network and operator answers. A
 * RecordingSdk writes each call's name and extras into calls. It writes the activity, plus the
 * callback when one is given, into seen. Messages to the game are read back from the log under
 * LogUtil.TAG with the TO_GAME prefix removed.
 */
package com.yh.syjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.yh.syjl.sdk.ISDK;
import com.yh.syjl.sdk.ISdkCallback;
import com.yh.syjl.sdk.SdkFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * One entry per recorded SDK call, as name followed by its bracketed extras.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Activities and callbacks in call order; a call with a callback adds two entries, a lifecycle
     * call adds one.
     */
    private final List<Object> seen = new ArrayList<>();

    /** Records every call; never calls back, so exitGame cannot reach System.exit. */
    private class RecordingSdk implements ISDK {
        /**
         * Returned by getChannel, so a test can choose the channel text the app parses, such as
         * "rec@7" or "10@3".
         */
        private final String channel;

        RecordingSdk(String channel) {
            this.channel = channel;
        }

        /**
         * Formats extras with Arrays.toString, so init("80153", "demo") records init[80153, demo]
         * and a call with no extras records login[].
         */
        private void rec(String name, Activity a, ISdkCallback c, Object... extras) {
            calls.add(name + Arrays.toString(extras));
            seen.add(a);
            if (c != null) {
                seen.add(c);
            }
        }

        public void init(Activity a, ISdkCallback c, Object... e) { rec("init", a, c, e); }
        public void login(Activity a, ISdkCallback c, Object... e) { rec("login", a, c, e); }
        public void logout(Activity a, ISdkCallback c, Object... e) { rec("logout", a, c, e); }
        public void switchAccount(Activity a, ISdkCallback c, Object... e) { rec("switchAccount", a, c, e); }
        public void exitGame(Activity a, ISdkCallback c, Object... e) { rec("exitGame", a, c, e); }
        public void pay(Activity a, ISdkCallback c, Object... e) { rec("pay", a, c, e); }
        public void updateRoleInfo(Activity a, ISdkCallback c, Object... e) { rec("updateRoleInfo", a, c, e); }
        public void getUserInfo(Activity a, ISdkCallback c, Object... e) { rec("getUserInfo", a, c, e); }
        public void openHomePage(Activity a, ISdkCallback c, Object... e) { rec("openHomePage", a, c, e); }
        public void showFloatIcon(Activity a, ISdkCallback c, Object... e) { rec("showFloatIcon", a, c, e); }
        public void hideFloatIcon(Activity a, ISdkCallback c, Object... e) { rec("hideFloatIcon", a, c, e); }
        /**
         * Only the request and result codes are kept, so RESULT_OK is recorded as
         * onActivityResult[5, -1].
         */
        public void onActivityResult(Activity a, int req, int res, Intent d) { rec("onActivityResult", a, null, req, res); }
        public void onStart(Activity a) { rec("onStart", a, null); }
        public void onBackPressed(Activity a) { rec("onBackPressed", a, null); }
        public void onPause(Activity a) { rec("onPause", a, null); }
        public void onResume(Activity a) { rec("onResume", a, null); }
        public void onStop(Activity a) { rec("onStop", a, null); }
        public void onDestroy(Activity a) { rec("onDestroy", a, null); }
        public void onRestart(Activity a) { rec("onRestart", a, null); }
        /**
         * Keeps the intent's action, so new Intent("push") records onNewIntent[push].
         */
        public void onNewIntent(Activity a, Intent i) { rec("onNewIntent", a, null, i.getAction()); }
        /**
         * Keeps only the orientation; landscape is recorded as 2.
         */
        public void onConfigurationChanged(Activity a, Configuration c) { rec("onConfigurationChanged", a, null, c.orientation); }
        public String getChannel() { return channel; }
        /**
         * 9.9 differs from the 1.0 reported without a recorder, so tests can tell which SDK
         * answered.
         */
        public String getSdkVersion() { return "9.9"; }
    }

    @After
    public void restoreEmptySdk() {
        // Reinstalls EmptySdk after each test so a recorder from one test never answers calls in
        // the next.
        SdkFactory.getInstance().createSdk(new EmptySdk());
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The callback MainActivity's SDKMgr hands to the channel SDK; EmptySdk is installed again after. */
    private ISdkCallback appCallback() {
        SdkFactory.getInstance().createSdk(new RecordingSdk("1"));
        MainActivity.getSDKMgr().init("1", "g");
        SdkFactory.getInstance().createSdk(new EmptySdk());
        ShadowLog.clear();
        // Index 1 is the callback of that init call, because index 0 is its activity.
        return (ISdkCallback) seen.get(1);
    }

    /** The messages that the app sent to the game, as the game receives them. */
    static List<String> toGame() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LogUtil.TAG)) {
            // Only log lines carrying the TO_GAME prefix are messages to the game; other lines
            // under the tag are skipped.
            if (item.msg.startsWith(MainActivity.TO_GAME)) {
                out.add(item.msg.substring(MainActivity.TO_GAME.length()));
            }
        }
        return out;
    }

    private static JSONObject initInfo(ISdkCallback cb) throws Exception {
        ShadowLog.clear();
        cb.initSuccess();
        // The log was cleared just before, so the first message is the one initSuccess sent.
        String msg = toGame().get(0);
        assertTrue(msg, msg.startsWith("10+"));
        // The message is "10+" followed by a JSON object, so the first three characters are cut
        // off before parsing.
        return new JSONObject(msg.substring(3));
    }

    private static void setNetwork(Activity activity, int type) {
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // Makes a connected, available network of the given type, with subtype 0, the active one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void sdkMgrAndLifecycleReachInstalledSdk() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Installed after the activity is set up, yet the calls below still reach it, so SDKMgr
        // uses the SDK installed when each call is made.
        SdkFactory.getInstance().createSdk(new RecordingSdk("rec@7"));
        SDKMgr mgr = MainActivity.getSDKMgr();
        mgr.init("80153", "demo");
        mgr.login();
        mgr.logout();
        mgr.accountSwitch();
        mgr.platform();
        mgr.showToolBar();
        mgr.hideToolBar();
        mgr.submitGameInfo("{\"lv\":3}");
        mgr.exit();
        // Shows the name mapping: accountSwitch reaches switchAccount, platform openHomePage,
        // showToolBar and hideToolBar the float icon calls, submitGameInfo updateRoleInfo with its
        // JSON, and exit exitGame.
        assertEquals(Arrays.asList("init[80153, demo]", "login[]", "logout[]", "switchAccount[]",
                "openHomePage[]", "showFloatIcon[]", "hideFloatIcon[]", "updateRoleInfo[{\"lv\":3}]", "exitGame[]"),
                calls);
        assertTrue(seen.get(1) instanceof BaseSdkCallback);
        // Every SDK call received this activity and the same BaseSdkCallback instance, checked
        // pair by pair.
        for (int i = 0; i < seen.size(); i += 2) {
            assertSame(activity, seen.get(i));
            assertSame(seen.get(1), seen.get(i + 1));
        }
        assertEquals("rec@7", mgr.getChannel());
        assertEquals("9.9", mgr.getSdkVersion());

        // Cleared so only the lifecycle forwarding below is checked.
        calls.clear();
        seen.clear();
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // After the stop, restart yields onRestart and then onStart before onResume, and all of
        // these reach the SDK.
        controller.pause().resume().newIntent(new Intent("push")).configurationChange(landscape)
                .pause().stop().restart().resume();
        activity.onActivityResult(5, Activity.RESULT_OK, null);
        activity.onBackPressed();
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("onPause[]", "onResume[]", "onNewIntent[push]", "onConfigurationChanged[2]",
                "onPause[]", "onStop[]", "onRestart[]", "onStart[]", "onResume[]", "onActivityResult[5, -1]",
                "onBackPressed[]", "onPause[]", "onStop[]", "onDestroy[]"), calls);
        // Lifecycle calls pass no callback, so seen holds only the activity.
        for (Object a : seen) {
            assertSame(activity, a);
        }
    }

    @Test
    public void callbackSendsResultsToGame() throws Exception {
        start();
        ISdkCallback cb = appCallback();
        // isInitSuccess turns true only after initSuccess has run.
        assertFalse(cb.isInitSuccess());
        JSONObject info = initInfo(cb);
        assertTrue(cb.isInitSuccess());
        assertEquals("1", info.getString("channel"));
        // With channel "1", the default ids 1098 and 109800001 are reported; the "10@3" case below
        // instead splits a channel into channelId and subChannelId.
        assertEquals("1098", info.getString("channelId"));
        assertEquals("109800001", info.getString("subChannelId"));
        assertEquals("1.0", info.getString("sSDKVersion"));
        assertEquals(Build.BRAND, info.getString("sBrand"));
        assertEquals(Build.MODEL, info.getString("sModel"));

        ShadowLog.clear();
        cb.loginSuccess("uid42", "ignored");
        cb.loginFail(ISDK.LOGIN_FAILURE, "denied");
        cb.initFail(ISDK.INIT_FAILURE, "no init");
        cb.switchAccount(ISDK.SWITCH_SUCCESS, "switched");
        cb.paySuccess("order1");
        cb.payFail(ISDK.PAY_CANCEL, "cancelled");
        // Each result becomes a code, a plus sign and its text: 20 login success with the uid (its
        // second argument is not sent), 21 login failure, 11 init failure, 60 switch, 30 pay
        // success and 32 pay cancel.
        assertEquals(Arrays.asList("20+uid42", "21+denied", "11+no init", "60+switched", "30+order1",
                "32+cancelled"), toGame());
    }

    @Test
    public void initInfoFollowsInstalledChannel() throws Exception {
        start();
        ISdkCallback cb = appCallback();
        // Installed after the callback was made, this SDK still changes the init info, so the
        // callback reads the current SDK when initSuccess runs.
        SdkFactory.getInstance().createSdk(new RecordingSdk("10@3"));
        JSONObject info = initInfo(cb);
        assertEquals("10", info.getString("channelId"));
        assertEquals("3", info.getString("subChannelId"));
        assertEquals("9.9", info.getString("sSDKVersion"));

        // With no SDK installed, SDKMgr calls do not throw, the channel is empty and the version
        // is 1.0. The init info then reports an empty channel with channelId 1098.
        SdkFactory.getInstance().createSdk(null);
        SDKMgr mgr = MainActivity.getSDKMgr();
        mgr.init("1", "g");
        mgr.login();
        mgr.exit();
        assertEquals("", mgr.getChannel());
        assertEquals("1.0", mgr.getSdkVersion());
        info = initInfo(cb);
        assertEquals("", info.getString("channel"));
        assertEquals("1098", info.getString("channelId"));
        assertEquals("1.0", info.getString("sSDKVersion"));
    }

    @Test
    public void deviceInfoAnswersQueries() {
        MainActivity activity = start();
        AndroidDeviceInfo info = AndroidDeviceInfo.getInstance(activity);
        assertEquals(Build.BRAND, info.getPhoneBrand());
        assertEquals(Build.MODEL, info.getPhoneModel());
        // No active network reports no; Wi-Fi reports wifi.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("no", info.getNetWorkType());
        setNetwork(activity, ConnectivityManager.TYPE_WIFI);
        assertEquals("wifi", info.getNetWorkType());
        // With no phone permission granted in this test, getImei returns autoimei followed by 18
        // or 19 digits, and the same value on a second call.
        String imei = info.getImei();
        assertTrue(imei, imei.matches("autoimei\\d{18,19}"));
        assertEquals(imei, info.getImei());
        String os = info.getosVersion();
        // The version reads as codename, space, release, a dot and more, ending with the API level
        // in brackets.
        assertTrue(os, os.startsWith(Build.VERSION.CODENAME + " " + Build.VERSION.RELEASE + "."));
        assertTrue(os, os.endsWith("(" + Build.VERSION.SDK_INT + ")"));
        assertEquals("unknown", info.getServiceProviderName());
    }

    @Test
    public void mobileClassOperatorAndDeviceIdRules() {
        MainActivity activity = start();
        // Grants the phone-state permission so the telephony values set below can be read.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager tm = shadowOf(activity.getSystemService(TelephonyManager.class));
        AndroidDeviceInfo info = AndroidDeviceInfo.getInstance(activity);
        setNetwork(activity, ConnectivityManager.TYPE_MOBILE);
        int[] types = {TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_NR};
        // On a mobile network, EDGE maps to 2G, HSPA to 3G and LTE to 4G, while NR maps to
        // unknown.
        String[] classes = {"2G", "3G", "4G", "unknown"};
        for (int i = 0; i < types.length; i++) {
            tm.setNetworkType(types[i]);
            assertEquals(classes[i], info.getNetWorkType());
        }

        String[] imsis = {"460021234", "460061234", "460111234", "310260123"};
        // The IMSI prefix picks the operator: 46002 maps to cmcc, 46006 to cucc and 46011 to ctcc,
        // while 31026 matches none and maps to unknown.
        String[] names = {"cmcc", "cucc", "ctcc", "unknown"};
        for (int i = 0; i < imsis.length; i++) {
            tm.setSubscriberId(imsis[i]);
            assertEquals(names[i], info.getServiceProviderName());
        }
        // With no subscriber id, a ready SIM's operator code 46005 is used instead and maps to
        // ctcc.
        tm.setSubscriberId(null);
        tm.setSimState(TelephonyManager.SIM_STATE_READY);
        tm.setSimOperator("46005");
        assertEquals("ctcc", info.getServiceProviderName());

        // With the permission granted, the real device id is returned unchanged rather than a
        // generated one.
        tm.setDeviceId("860000000000001");
        assertEquals("860000000000001", info.getImei());
    }
}
