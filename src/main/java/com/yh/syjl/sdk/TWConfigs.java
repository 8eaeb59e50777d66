/*
 * Holds a fixed channel string and a game id as compile-time constants.
 */
package com.yh.syjl.sdk;

public class TWConfigs {
    public static final String channel = "1098@109800001@2547833018786219";
    public final static int gameId = 80153;
}
