/*
 * Role report outcome; both outcomes carry an untyped Object.
 */
package com.game.sdk.login;

/**
 * 角色上报结果；未登录时 onFailure(null)
 */
public interface RolekCallback {

    void onSuccess(Object response);

    void onFailure(Object failure);
}
