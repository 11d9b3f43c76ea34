/*
 * Plain mutable holder for gid, sid and a role's name, level and ID, all kept as strings with no
 * validation; every field starts as null.
 */
package com.common.lib.bean;

/**
 * 角色信息
 */

public class GameRoleInfoBean {
    private String gid;
    private String sid;
    private String role_name;
    private String role_level;
    private String role_id;

    public String getGid() {
        return gid;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getRole_level() {
        return role_level;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getSid() {
        return sid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * Prints each field in single quotes, and unset fields appear as the text null; the label
     * differs from the class name, so search logs by that label.
     */
    @Override
    public String toString() {
        return "PurewhiteRoleInfo{" +
                "gid='" + gid + '\'' +
                ", sid='" + sid + '\'' +
                ", role_name='" + role_name + '\'' +
                ", role_level='" + role_level + '\'' +
                ", role_id='" + role_id + '\'' +
                '}';
    }
}
