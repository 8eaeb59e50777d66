/*
 * Exposes device details for the game client as strings or ints, mostly by delegating to
 * DeviceInfo, while several getters return fixed empty strings. One shared instance holds the
 * activity that the context-needing lookups pass to DeviceInfo.
 */
package com.yh.syjl;

import android.app.Activity;

import com.prirotor.dataSdk.services.DeviceInfo;

public class AndroidDeviceInfo {
    private static AndroidDeviceInfo _instance = null;

    private Activity mActivity;

    private AndroidDeviceInfo() {
    }

    /**
     * Creates the instance on the first call and replaces its activity on every call. Later
     * lookups therefore use the activity from the most recent call, including null if null was
     * passed.
     */
    public static AndroidDeviceInfo getInstance(Activity mainActivity) {
        if (null == _instance) {
            _instance = new AndroidDeviceInfo();
        }
        _instance.mActivity = mainActivity;
        return _instance;
    }

    public String getClientVersionName() {
        return "";
    }

    /**
     * 网络连接方式
     */
    public String getNetWorkType() {
        return DeviceInfo.getNetworkType(mActivity);
    }

    /**
     * 运营商
     */
    public String getServiceProviderName() {
        return DeviceInfo.getOperators(mActivity);
    }

    /**
     * 手机品牌
     */
    public String getPhoneBrand() {
        return DeviceInfo.getBrand();
    }

    /**
     * 手机型号
     */
    public String getPhoneModel() {
        return DeviceInfo.getModel();
    }

    /**
     * 设备的imei
     */
    public String getImei() {
        return DeviceInfo.getImei(mActivity);
    }

    /**
     * 获取Mac地址
     */
    public String getMACAddress() {
        return DeviceInfo.getMac(mActivity);
    }

    public String getosVersion() {
        return DeviceInfo.getSysVersion();
    }

    /**
     * 角色id
     */
    public String getRoleId() {
        return "";
    }

    /**
     * 服务器id
     */
    public String getServerId() {
        return "";
    }

    /**
     * 总内存
     */
    public int totalMemSize() {
        // Unlike freeMemSize, the total is fetched without the stored activity, as are brand,
        // model and OS version, so these do not depend on which activity was passed.
        return DeviceInfo.getBodyStore();
    }

    /**
     * 剩余内存
     */
    public int freeMemSize() {
        return DeviceInfo.getFreeStore(mActivity);
    }

    /**
     * 客户端ip地址
     */
    public String getIpAddress() {
        return "";
    }

    public String getRegisterChannel() {
        return "";
    }

    public String getLoginChannel() {
        return "";
    }
}
