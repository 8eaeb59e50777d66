/*
 * Plain mutable holder of game, SDK, role, device IP and client version strings.
 */
package com.prirotor.dataSdk.entity;

public class GameInfo {
    public String gameId;
    public String gameVersion;
    public String sdkVersion;
    public String roleId;

    public String deviceIp;

    public String gameClientVersion;
}
