/*
 * Turns SDK events into text messages for the game. Each success or failure is encoded as
 * "opCode+text" and handed to MainActivity.sendMessage. A successful init also sets a flag and
 * sends the SDK info as JSON. The constructor's activity must be a MainActivity, since every sent
 * message casts it.
 */
package com.yh.syjl;

import android.app.Activity;

import com.yh.syjl.entity.SDKInfo;
import com.yh.syjl.entity.UserInfo;
import com.yh.syjl.sdk.ISDK;
import com.yh.syjl.sdk.ISdkCallback;
import com.yh.syjl.sdk.SdkFactory;

public class BaseSdkCallback implements ISdkCallback {
    private boolean isInitSuccess = false;

    private Activity mActivity;

    public BaseSdkCallback(Activity activity) {
        mActivity = activity;
    }

    private String getSdkInfo() {
        String version = SdkFactory.getInstance().getSdkVersion();
        SDKInfo info = SDKInfo.init(mActivity, version);
        return info.getJsonString();
    }

    /**
     * For example, opCode 5 and "ok" give "5+ok", and a null message becomes "5+null".
     */
    private String createMessage(int opCode, String mess) {
        return String.valueOf(opCode) + "+" + mess;
    }

    private void sendMessage(int opCode, String mess) {
        String message = createMessage(opCode, mess);
        ((MainActivity) mActivity).sendMessage(message);
    }

    @Override
    public boolean isInitSuccess() {
        return isInitSuccess;
    }

    @Override
    public void initSuccess() {
        isInitSuccess = true;
        String sdkInfo = getSdkInfo();
        LogUtil.D(">>>>>>init sdk = " + sdkInfo);
        sendMessage(ISDK.INIT_SUCCESS, sdkInfo);
    }

    @Override
    public void initFail(int code, String msg) {
        sendMessage(ISDK.INIT_FAILURE, msg);
    }

    /**
     * Only args[0] is sent, so an empty argument array throws ArrayIndexOutOfBoundsException and a
     * null first argument is sent as "null". paySuccess behaves the same way.
     */
    @Override
    public void loginSuccess(Object... args) {
        sendMessage(ISDK.LOGIN_SUCCESS, String.valueOf(args[0]));
    }

    @Override
    public void getUserInfo(UserInfo userInfo) {
    }

    @Override
    public void loginFail(int code, String msg) {
        sendMessage(ISDK.LOGIN_FAILURE, msg);
        LogUtil.D(">>>BaseSdkCallback loginFail code=" + code + ",msg=" + msg);
    }

    /**
     * Forwards the SDK's own code as the op code instead of an ISDK constant, as payFail also
     * does.
     */
    @Override
    public void switchAccount(int code, String msg) {
        LogUtil.D(">>>BaseSdkCallback switchAccount ");
        sendMessage(code, msg);
    }

    @Override
    public void exitGame(Activity mainActivity) {
        LogUtil.D(">>>BaseSdkCallback exitGame 0 ");
        mainActivity.finish();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void paySuccess(Object... args) {
        sendMessage(ISDK.PAY_SUCCESS, String.valueOf(args[0]));
    }

    @Override
    public void payFail(int code, String msg) {
        sendMessage(code, msg);
    }
}
