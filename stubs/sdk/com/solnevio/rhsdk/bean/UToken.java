/*
 * Stand-in for the channel framework's verified user (com.solnevio.rhsdk, not served by any
 * registry): what the token check read from the channel server.
 */
package com.solnevio.rhsdk.bean;

public class UToken {
    private boolean success;
    private String activeTime;
    private String createTime;
    private String suid;
    private String uid;
    private String udid;
    private String token;
    private String realNameAuthStatus;
    private String openRealNameAuth;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRealNameAuthStatus() {
        return realNameAuthStatus;
    }

    public void setRealNameAuthStatus(String realNameAuthStatus) {
        this.realNameAuthStatus = realNameAuthStatus;
    }

    public String getOpenRealNameAuth() {
        return openRealNameAuth;
    }

    public void setOpenRealNameAuth(String openRealNameAuth) {
        this.openRealNameAuth = openRealNameAuth;
    }

    @Override
    public String toString() {
        return "UToken{success=" + success + ", uid=" + uid + ", suid=" + suid + ", udid=" + udid
                + ", token=" + token + ", createTime=" + createTime + ", activeTime=" + activeTime
                + ", realNameAuthStatus=" + realNameAuthStatus + ", openRealNameAuth=" + openRealNameAuth + "}";
    }
}
