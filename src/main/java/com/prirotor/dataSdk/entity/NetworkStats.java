package com.prirotor.dataSdk.entity;

/**
 * The network readings of the latest monitor cycle; the signal listener keeps the mobile signal
 * here between cycles.
 */
public class NetworkStats {
    /**
     * Each stays null until a monitor cycle or the signal listener writes it.
     */
    public static String signalIntensity;
    public static String wifiSignalIntensity;
    public static String mobileSignalIntensity;
    public static String routerDelay;
    public static String baseStationDelay;
    public static String internetDelay;
}
