/*
 * Small UI and data helpers. The only shared state is the last click time used by the debounce
 * check. The ID-card helper turns an 18- or 15-character ID number into birthday and age, returned
 * as JSON text, and passes any other input through unchanged.
 */
package com.game.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicUtil {

    /**
     * Elapsed-realtime of the last isFastClick2 call. It is shared by every caller in the process
     * and is 0 before the first call.
     */
    private static long lastClickTime = 0;

    /**
     * 由身份证号得出生日与年龄：{"birthday":"yyyy-MM-dd","age":"n"}。
     * 无法解析的号码（如 "-1" 未实名、"" 未填写）原样作为两项的值
     */
    public static String buildBirthdayAndAgeJson(String idCard, Context context) {
        // A null ID is treated as "".
        String birthday = idCard == null ? "" : idCard;
        String age = birthday;
        String digits = null;
        if (birthday.length() == 18) {
            // In an 18-character ID, characters 6 to 13 hold the date as yyyyMMdd.
            digits = birthday.substring(6, 14);
        } else if (birthday.length() == 15) {
            // A 15-character ID holds yyMMdd at characters 6 to 11, and the century is taken as
            // 19.
            digits = "19" + birthday.substring(6, 12);
        }
        // Guards the parseInt calls below. A letter in the date part leaves the input unchanged as
        // both values.
        if (digits != null && digits.matches("\\d{8}")) {
            int year = Integer.parseInt(digits.substring(0, 4));
            int month = Integer.parseInt(digits.substring(4, 6));
            int day = Integer.parseInt(digits.substring(6, 8));
            Calendar now = Calendar.getInstance();
            int years = now.get(Calendar.YEAR) - year;
            int nowMonth = now.get(Calendar.MONTH) + 1;
            // The year difference drops by one before this year's birthday. For someone born on
            // the 7th of a month, checked on the 6th of that month, the result is one less than
            // the plain year difference.
            if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
                years--;
            }
            birthday = digits.substring(0, 4) + "-" + digits.substring(4, 6) + "-" + digits.substring(6, 8);
            age = String.valueOf(years);
        }
        JSONObject json = new JSONObject();
        try {
            json.put("birthday", birthday);
            json.put("age", age);
        } catch (JSONException e) {
            Log.e("catch", "err: ", e);
        }
        return json.toString();
    }

    public static void hideSoftInput(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 距上一次点击不足 ms 毫秒时返回 true
     */
    public static boolean isFastClick2(long ms) {
        long now = SystemClock.elapsedRealtime();
        // The first call never counts as fast. Each call, fast or not, resets the reference time,
        // so steady tapping at shorter intervals keeps returning true.
        boolean fast = lastClickTime != 0 && now - lastClickTime < ms;
        lastClickTime = now;
        return fast;
    }
}
