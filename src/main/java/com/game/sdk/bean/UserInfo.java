/*
 * Mutable account holder shared by the login callbacks and the account store. The public mem_id
 * and user_token stay null until a login response fills them, while the four credential fields
 * start as empty strings.
 */
package com.game.sdk.bean;

/**
 * 账号信息：当前或已保存的账号、最近一次登录的账号，登录后的 mem_id 和 user_token
 */
public class UserInfo {

    public String mem_id;
    public String user_token;

    /**
     * username and password start as "" but their setters store null unchanged, so getUsername or
     * getPassword can return null once set, for example from a stored row whose password is null.
     */
    private String username = "";
    private String password = "";
    private String lastusername = "";
    private String lastpassword = "";
    private String imeil;
    private String deviceinfo;
    private String agent;
    /**
     * Starts at 0 until setIssend is called.
     */
    private int issend;
    private String sendcode;

    public void setMem_id(String mem_id) {
        this.mem_id = mem_id;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLastusername() {
        return lastusername;
    }

    public void setLastusername(String lastusername) {
        // Null becomes "", so this setter never leaves lastusername null; setUsername has no such
        // guard.
        this.lastusername = lastusername == null ? "" : lastusername;
    }

    public String getLastpassword() {
        return lastpassword;
    }

    /**
     * Same null-to-empty rule as setLastusername.
     */
    public void setLastpassword(String lastpassword) {
        this.lastpassword = lastpassword == null ? "" : lastpassword;
    }

    public void setImeil(String imeil) {
        this.imeil = imeil;
    }

    public void setDeviceinfo(String deviceinfo) {
        this.deviceinfo = deviceinfo;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public void setIssend(int issend) {
        this.issend = issend;
    }

    public void setSendcode(String sendcode) {
        this.sendcode = sendcode;
    }
}
