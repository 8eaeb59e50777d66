/*
 * Plain mutable holder of user, account, channel, registration time, role and server strings.
 */
package com.prirotor.dataSdk.entity;

public class UserInfo {
    public String userId;
    public String userAccount;
    public String registerChannel;
    public String loginChannel;
    public String registerTime;

    public String roleId;

    public String serverId;
}
