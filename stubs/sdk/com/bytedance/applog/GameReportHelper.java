/*
 * Stand-in for Toutiao AppLog's GameReportHelper (not served by any registry): each game event is
 * recorded by AppLog (AppLog.EVENTS, the log), nothing is sent. Written from this project's
 * callers only.
 */
package com.bytedance.applog;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.record("onEventRegister " + method + " " + isSuccess);
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        AppLog.record("onEventLogin " + method + " " + isSuccess);
    }

    public static void onEventCreateGameRole(String role) {
        AppLog.record("onEventCreateGameRole " + role);
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.record("onEventUpdateLevel " + level);
    }

    public static void onEventPurchase(String goodsId, String goodsName, String goodsDesc, int count,
            String goodsType, String currency, boolean isSuccess, int amount) {
        AppLog.record("onEventPurchase " + goodsId + " " + goodsName + " " + goodsDesc + " " + count + " "
                + goodsType + " " + currency + " " + isSuccess + " " + amount);
    }
}
