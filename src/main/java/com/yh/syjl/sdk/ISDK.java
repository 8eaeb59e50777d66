/*
 * Declares the contract for a channel SDK: initialisation, login, logout, account switch, payment,
 * role and user info, home page, float icon, exit, and forwarding of the host activity's lifecycle
 * callbacks. Each action takes the activity, an ISdkCallback for results and untyped varargs
 * extras, so the number and order of extras must be agreed between caller and implementation.
 * SdkFactory forwards its calls to one instance of this interface.
 */
package com.yh.syjl.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Result codes are grouped by tens per operation: 10s for init, 20s for login, 30s for pay, 50s
 * for exit and 60s for switching, with the lowest of each group meaning success.
 */
public interface ISDK {
    /**初始化success*/
    public static final int INIT_SUCCESS = 10;
    /**切换成功*/
    public static final int SWITCH_SUCCESS = 60;
    /**切换失败*/
    public static final int SWITCH_FAILURE = 61;
    /**初始化失败*/
    public static final int INIT_FAILURE = 11;
    /**登录成功*/
    public static final int LOGIN_SUCCESS = 20;
    /**登录失败*/
    public static final int LOGIN_FAILURE = 21;
    /**用户取消登录*/
    public static final int LOGIN_CANCEL = 22;
    /**登录其他结果*/
    public static final int LOGIN_OTHER = 23;
    /**登录提示*/
    public static final int LOGIN_ALERT = 24;
    /**支付成功*/
    public static final int PAY_SUCCESS = 30;
    /**支付失败*/
    public static final int PAY_FAILURE = 31;
    /**支付取消*/
    public static final int PAY_CANCEL = 32;
    /**正在支付中*/
    public static final int PAY_PAYING = 33;
    /**支付结果未知，请稍后查询*/
    public static final int PAY_OTHER = 34;
    /**无支付回调，请稍后去服务器找结果*/
    public static final int PAY_NOCALLBACK = 35;
    /**支付提示*/
    public static final int PAY_ALERT = 36;
    /**玩家关闭退出游戏窗口退出游戏*/
    public static final int EXIT_COMFIRM = 50;
    /**玩家取消退出游戏操作*/
    public static final int EXIT_CANCEL = 51;


    /**
     * 初始化
     */
    public void init(Activity activity, ISdkCallback callback, Object... extras);
    /**
     * 登录
     */
    public void login(Activity activity, ISdkCallback callback, Object... extras);
    /**
     * 注销登录
     */
    public void logout(Activity activity, ISdkCallback callback, Object... extras);
    /**
     * 切换用户
     */
    public void switchAccount(Activity activity, ISdkCallback callback, Object... extras);
    /**
     * 退出游戏
     */
    public void exitGame(Activity activity, ISdkCallback callback, Object... extras);
    /**
     * 页面完成跳转后的相应处理
     */
    public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data);
    /**
     * 普通支付接口
     */
    public void pay(Activity activity,  ISdkCallback callback, Object... extras);
    /**
     * 提交角色
     */
    public void updateRoleInfo(Activity activity,  ISdkCallback callback, Object... extras);
    /**
     * 获取最新的用户信息
     */
    public void getUserInfo(Activity activity, ISdkCallback callback, Object... extras);
    /**
     * 打开渠道中心
     */
    public void openHomePage(Activity activity, ISdkCallback callback, Object... extras);
    /**
     * 自行设置渠道悬浮窗的显示，参数可能不一样，对应渠道参数解析
     */
    public void showFloatIcon(Activity activity, ISdkCallback callback, Object... extras);
    /**
     * 自行设置渠道悬浮窗的隐藏，参数可能不一样，对应渠道参数解析
     */
    public void hideFloatIcon(Activity activity, ISdkCallback callback, Object... extras);
    /**
     * 获取渠道标识
     */
    public String getChannel();
    /**
     * 获取渠道SDK的版本号
     */
    public String getSdkVersion();

    /**
     * The methods from here on mirror Activity callbacks of the same names, for the host activity
     * to call from its own overrides.
     */
    public void onStart(Activity activity);
    public void onBackPressed(Activity activity);
    public void onPause(Activity activity);
    public void onResume(Activity activity);
    public void onStop(Activity activity);
    public void onDestroy(Activity activity);
    public void onRestart(Activity activity);
    public void onNewIntent(Activity activity, Intent intent);
    /**
     * Receives the new configuration together with the activity it was delivered to.
     */
    public void onConfigurationChanged(Activity activity, Configuration configuration);
}
