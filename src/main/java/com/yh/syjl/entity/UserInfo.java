package com.yh.syjl.entity;

//用户类型信息
public class UserInfo {
    
    public boolean isVip; //是否是vip客户
    public String level;//vip等级
    public String type; //用户的vip类型
}
