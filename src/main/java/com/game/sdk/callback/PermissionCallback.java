/*
 * Success-only hook; no method is called when the permission is denied.
 */
package com.game.sdk.callback;

/**
 * 权限已获得（或本来就有）时回调
 */
public interface PermissionCallback {

    void hasPermission();
}
