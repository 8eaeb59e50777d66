/*
 * Periodic network probe. start() stores the server address and type, then schedules a MonitorTask
 * on a new Timer after a 5 s delay, but only once and only when the cycle is at least 30 s; it
 * also starts the PhoneStateMonitor that feeds mobile signal strength. Each tick calls doMonitor,
 * which refreshes operator, network type, IP, signal and delay values in the static DeviceInfo and
 * NetworkStats fields, then uploads them as one flat string list through
 * YhDataSDK.uploadWithArray.
 */
package com.prirotor.dataSdk.services;

import android.content.Context;

import com.prirotor.dataSdk.YhDataSDK;
import com.prirotor.dataSdk.core.DebugLog;
import com.prirotor.dataSdk.core.NetworkUtils;
import com.prirotor.dataSdk.entity.NetworkStats;

import java.util.ArrayList;

/**
 * NetworkMonitor, used to monitor network
 *
 */
public class NetworkMonitor {


    private final long initialDelayMs = 5000L; // delay before first execution
    /**
     * Lower bound checked by start(): a cycleTime of 29999 is rejected, and 30000 is accepted.
     */
    private final long cycleTimeMs = 30000L; // minimum cycleTime ms between executions
    /**
     * Application context set by start(); MonitorTask reads it to check connectivity, and
     * refreshNetworkData passes it to the probes. It is null until start() runs.
     */
    Context appContext;
    private static NetworkMonitor instance = null;

    /**
     * Set by the first accepted start() and never cleared, so one instance schedules at most one
     * Timer.
     */
    private volatile boolean running = false;
    /**
     * These may be changed by the setters between ticks; doMonitor copies them at the start of
     * each tick.
     */
    private String serverIp;
    private String serverType;

    private NetworkMonitor() {
    }

    /**
     * Synchronized so that concurrent first calls still share one instance.
     */
    public static synchronized NetworkMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkMonitor();
        }
        return instance;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    /**
     * start the periodic monitor; the cycle time should not be less than 30s,
     * and the monitor is started only once.
     */
    public void start(Context context, long cycleTime, String serverIp, String serverType) {
        // The context and server fields are stored before the checks, so a rejected or repeated
        // call still changes what an already running monitor probes and reports.
        appContext = context.getApplicationContext();
        this.serverIp = serverIp;
        this.serverType = serverType;
        if (cycleTime < cycleTimeMs) {
            DebugLog.logWarning("networkMonitor does not start, cycleTime should be more than 30*1000, current data is :" + cycleTime);
        } else if (running) {
            DebugLog.logError("networkMonitor start fail, timer is running");
        } else {
            // The flag is set before scheduling, so a later call sees it and is refused.
            running = true;
            DebugLog.logWarning("networkMonitor start");
            this.scheduleTimer(initialDelayMs, cycleTime);
            // Mobile signal values come from the phone listener; startListening ignores repeat
            // calls.
            PhoneStateMonitor.getInstance().startListening(appContext);
            DebugLog.logWarning("networkMonitor start success");
        }
    }

    private void scheduleTimer(long initialDelay, long cycleTime) {
        // schedule with a period uses fixed-delay timing: each run is timed from the actual start
        // of the previous run. The Timer reference is not kept after this method returns.
        java.util.Timer timer = new java.util.Timer();
        MonitorTask task = new MonitorTask(this);
        timer.schedule(task, initialDelay, cycleTime);
    }

    /**
     * Runs on the Timer thread and reads static fields that the setters and the phone listener can
     * change at the same time.
     */
    final void doMonitor() {
        // save status, in case that data may be changed during iteration.
        String tempServerIp, tempServerType;
        // The same copies are both probed and uploaded, so the reported delay always belongs to
        // the reported server.
        tempServerIp = this.serverIp;
        tempServerType = this.serverType;
        // This must run before the list is built, because it fills the DeviceInfo and NetworkStats
        // fields read below.
        refreshNetworkData(tempServerIp);

        DebugLog.logInfo("doMonitor networkType:" + DeviceInfo.networkType);
        DebugLog.logInfo("doMonitor ip:" + DeviceInfo.ip);
        DebugLog.logInfo("doMonitor SIGNAL_INTENSITY:" + NetworkStats.signalIntensity);
        DebugLog.logInfo("doMonitor ROUTER_DELAY:" + NetworkStats.routerDelay);
        DebugLog.logInfo("doMonitor BASESTATION_DELAY:" + NetworkStats.baseStationDelay);
        DebugLog.logInfo("doMonitor serverIp:" + tempServerIp);
        DebugLog.logInfo("doMonitor INTERNET_DELAY:" + NetworkStats.internetDelay);
        DebugLog.logInfo("doMonitor serverType:" + tempServerType);
        //upload
        ArrayList<String> array = new ArrayList<String>();
        // One timestamp fills both time slots of the record.
        String currentTime = YhDataSDK.getTimeString();
        // The upload is positional: addToList turns null into "" so every value keeps its slot and
        // later entries never shift. Add or remove entries only together with the matching
        // positions.
        addToList(array, currentTime);
        addToList(array, "dynamic_client");
        addToList(array, DeviceInfo.serverId);
        addToList(array, currentTime);
        addToList(array, "client_net");
        addToList(array, DeviceInfo.serverId);
        addToList(array, DeviceInfo.userAccount);
        addToList(array, DeviceInfo.userId);
        addToList(array, DeviceInfo.roleId);
        addToList(array, DeviceInfo.registerChannel);
        addToList(array, DeviceInfo.loginChannel);
        addToList(array, DeviceInfo.platform);
        addToList(array, DeviceInfo.gameId);
        addToList(array, DeviceInfo.gameVersion);
        addToList(array, DeviceInfo.sdkId);
        addToList(array, DeviceInfo.registerTime);
        addToList(array, DeviceInfo.operators);
        addToList(array, DeviceInfo.networkType);
        addToList(array, DeviceInfo.model);
        addToList(array, DeviceInfo.gameClientVersion);
        addToList(array, DeviceInfo.ip);
        addToList(array, DeviceInfo.imei);
        addToList(array, DeviceInfo.mac);
        addToList(array, NetworkStats.signalIntensity);
        addToList(array, NetworkStats.routerDelay);
        addToList(array, NetworkStats.baseStationDelay);
        addToList(array, tempServerIp);
        addToList(array, NetworkStats.internetDelay);
        addToList(array, tempServerType);
        // Fixed constant entries fill the slots that follow the server type.
        addToList(array, "IMEI");
        addToList(array, "");
        addToList(array, "auto");
        addToList(array, "");
        addToList(array, "1");
        addToList(array, "");
        YhDataSDK.uploadWithArray(array);
    }

    /**
     * The wifi branch measures wifi signal and router delay. Any other network type reuses the
     * mobile signal last stored by SignalStrengthListener and sets router delay to "".
     */
    private void refreshNetworkData(String serverIp) {
        DebugLog.logInfo("refreshNetworkData start");
        DeviceInfo.operators = DeviceInfo.getOperators(appContext);
        DeviceInfo.networkType = DeviceInfo.getNetworkType(appContext);
        DeviceInfo.ip = DeviceInfo.getIpNew(appContext);

        // The null check guards the equals call on the shared field.
        if (null != DeviceInfo.networkType && DeviceInfo.networkType.equals("wifi")) {
            NetworkStats.wifiSignalIntensity = NetworkUtils.getWifiSignalStrength(appContext);
            NetworkStats.signalIntensity = NetworkStats.wifiSignalIntensity;

            NetworkStats.routerDelay = NetworkUtils.getRouterDelay(appContext);

            NetworkStats.baseStationDelay = NetworkUtils.getBaseStationDelay(appContext, serverIp);
        } else {

            // Takes the latest value written by SignalStrengthListener instead of measuring here.
            NetworkStats.signalIntensity = NetworkStats.mobileSignalIntensity;
            // Router delay applies only to wifi; the empty string keeps its upload slot filled.
            NetworkStats.routerDelay = "";

            NetworkStats.baseStationDelay = NetworkUtils.getBaseStationDelay(appContext, serverIp);
        }

        // Game-server delay is measured on both branches, using the serverIp copy.
        NetworkStats.internetDelay = NetworkUtils.getGameServerDelay(serverIp);

        DebugLog.logInfo("refreshNetworkData end");
    }

    /**
     * add item into the array list. if item is null, will change the item value to ""
     *
     * @param array target list
     * @param value item to add
     */
    private void addToList(ArrayList<String> array, String value) {
        // A null list makes the call do nothing, and the value is dropped.
        if (array != null) {
            if (value == null) {
                array.add("");
            } else {
                array.add(value);
            }
        }
    }
}
