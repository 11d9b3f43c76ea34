/*
 * Captures the current user and game IDs from DataStore when an instance is created and lets
 * callers fill in the role, server, cpsid and extension values through setters; the class is
 * Serializable so the object can be passed or stored as a whole.
 */
package com.common.lib.bean;

import java.io.Serializable;

public class GameCosumerDataBean implements Serializable {
    /**
     * Evaluated once per construction: an empty string when no user is stored, otherwise the user
     * ID turned into text by string concatenation.
     */
    private String user_id = DataStore.getInstance().getUserInfo() == null ? "" : ("" + DataStore.getInstance().getUserInfo().getUserId());
    /**
     * No null check on getGameParams, so DataStore.setGameParams must have run before
     * construction; after clearData this initializer throws NullPointerException.
     */
    private String game_id = DataStore.getInstance().getGameParams().getGameId();
    /**
     * game_name and extension start as null, while the role and server fields start as empty
     * strings.
     */
    private String game_name;
    private String extension;
    private String role_id = "";
    private String role_name = "";
    private String server_id = "";
    private String cpsid = "";

    private String server_name="";

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getCpsid() {
        return cpsid;
    }

    public void setCpsid(String cpsid) {
        this.cpsid = cpsid;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getServer_id() {
        return server_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getGame_id() {
        return game_id;
    }

    public String getGame_name() {
        return game_name;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }


    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

}
