/*
 * Holds the same five string fields as GameRoleInfoBean and is what DataStore keeps as its service
 * info; unlike that class, it offers a constructor taking only gid and sid, and clearData does not
 * reset the stored instance.
 */
package com.common.lib.bean;

public class GameServiceInfoBean {
    private String gid;
    private String sid;
    private String role_name;
    private String role_level;
    private String role_id;

    public GameServiceInfoBean() {
    }

    /**
     * Sets gid and sid only; the role fields stay null until their setters run.
     */
    public GameServiceInfoBean(String gid, String sid) {
        this.gid = gid;
        this.sid = sid;
    }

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
     * Same format as GameRoleInfoBean.toString, with its own label and null shown as text.
     */
    @Override
    public String toString() {
        return "PurewhiteServiceInfo{" +
                "gid='" + gid + '\'' +
                ", sid='" + sid + '\'' +
                ", role_name='" + role_name + '\'' +
                ", role_level='" + role_level + '\'' +
                ", role_id='" + role_id + '\'' +
                '}';
    }
}
