package com.yh.syjl.entity;

//支付需要返回的实体类
public class PayInfo {

    public String uid;                   //用户的ID
    public String serverId;              //用户的游戏区服的ID
    
    public String productId;             //产品Id（计费点）
    public String productName;           //计费点名字
    public String productDesc;           //计费点描述
    
    public String price;                 //计费价格
    public String ratio;                 //计费点与游戏内的货币汇率
    public String buyNum;                //一次购买资源的数量
    public String coinNum;               //已购买货币的总量
    
    public String gameName;              //游戏名字
    public String roleName;              //游戏角色名字
    public String roleLevel;             //游戏角色等级
    
    public String giftId;                        //赠送目标ID
    public String privateField;                  //游戏透传字段
}
