/*
 * Stand-in for the anti-fraud SDK's payload packer (not served by any registry): v3 wraps the JSON
 * payload with the organization, channel and package name as plain JSON
 * {"organization","channel","pkg","data":<payload>}; it encrypts nothing, so the public key is not
 * used. A payload that isn't JSON gives "". Written from this project's callers only.
 */
package com.ishumei.dfp;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class SMSDK {

    public static String v3(Context context, String payload, String publicKey, String organization, String channel) {
        try {
            JSONObject packed = new JSONObject();
            packed.put("organization", organization);
            packed.put("channel", channel);
            packed.put("pkg", context == null ? null : context.getPackageName());
            packed.put("data", new JSONObject(payload));
            return packed.toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
