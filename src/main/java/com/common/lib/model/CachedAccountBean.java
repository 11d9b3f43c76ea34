/*
 * A plain mutable record of account, password and user id. It implements Serializable with no
 * serialVersionUID, so any field change alters the default serial id and copies written earlier
 * with Java serialization no longer deserialize.
 */
package com.common.lib.model;

import java.io.Serializable;

/**
 * A remembered account in the local "selectphone" list.
 */
public class CachedAccountBean implements Serializable {
    private String account;
    private String password;
    private String userId;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
