/*
 * Stand-in for the anti-fraud SDK's data helpers (not served by any registry): decode is Base64
 * (the server id reply's encrypted field), toJson puts an object's own fields into a JSONObject.
 * Written from this project's callers only.
 */
package com.ishumei.util;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class DataUtils {

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    public static JSONObject toJson(Object o) throws JSONException {
        JSONObject json = new JSONObject();
        for (Field f : o.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) {
                continue;
            }
            try {
                f.setAccessible(true);
                json.put(f.getName(), f.get(o));
            } catch (IllegalAccessException e) {
                throw new JSONException(e.toString());
            }
        }
        return json;
    }
}
