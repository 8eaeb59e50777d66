/*
 * Holds a game role's id, name, level, zone and extra fields as plain strings, and toString joins
 * all seven into one labelled line.
 */
package com.yh.syjl.entity;

//游戏透传的角色数据
public class RoleInfo {
    public String id;         //角色ID
    public String name;       //角色名
    public String level;      //角色等级
    public String zoneId;     //区服id
    public String zoneName;   //区服名
    public String type;       //类型
    public String ext;        //保留字段
    
    @Override
    public String toString() {
        return "RoleInfo toString:id="+id+",name="+name+",level="+level+",zoneId="+zoneId+",zoneName="+zoneName+",type="+type+",ext="+ext;
    }
}
