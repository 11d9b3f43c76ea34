/*
 * A mutable holder for three id strings, pid, gameId and companyId, each with a getter and setter.
 * Nothing validates them, so an id that was never set stays null.
 */
package com.common.lib.model;

/**
 * The game's ids from the manifest meta-data.
 */
public class GameParams {
    private String pid;
    private String gameId;
    private String companyId;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }
}
