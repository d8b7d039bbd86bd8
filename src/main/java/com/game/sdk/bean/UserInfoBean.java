/*
 * Holds the real-name status read from a user-info response. It is Serializable so it can be saved
 * whole to preferences. The constructor copies five keys once, and after that only realID and
 * realName can be changed.
 */
package com.game.sdk.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 用户信息接口返回的资料（实名状态），以 "userInfobean" 保存在 SharedPreferences 中
 */
public class UserInfoBean implements Serializable {

    /**
     * Kept fixed so that a saved bean still matches this class's version id after a rebuild;
     * changing it makes previously stored copies unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String realID;
    private String realName;
    /**
     * 0 关闭，2 强制实名（隐藏返回和关闭），其它非 0 值为提示实名
     */
    private int identity_switch;
    /**
     * true 时由游戏自己弹出实名窗口
     */
    private boolean identity_switch_cp_control;

    public UserInfoBean(JSONObject json) {
        id = json.optString("id");
        realID = json.optString("realID");
        realName = json.optString("realName");
        // optInt and optBoolean give 0 and false for missing keys, so a response without these
        // fields means real-name prompting is off and not left to the game.
        identity_switch = json.optInt("identity_switch");
        identity_switch_cp_control = json.optBoolean("identity_switch_cp_control");
    }

    public String getId() {
        return id;
    }

    public String getRealID() {
        return realID;
    }

    public void setRealID(String realID) {
        this.realID = realID;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getIdentity_switch() {
        return identity_switch;
    }

    public boolean isIdentity_switch_cp_control() {
        return identity_switch_cp_control;
    }
}
