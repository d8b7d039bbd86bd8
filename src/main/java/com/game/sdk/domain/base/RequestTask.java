/*
 * Runs one POST off the main thread and returns the response body as a String, or null when no
 * body was read. Arguments are positional. Seven or more select the JSON path: context, URL, JSON,
 * then four booleans passed to postJson and Encrypt.readNetStream. Fewer select the form path:
 * context, URL and a list of ParamPair. For example, execute(ctx, url, json, true, false, true,
 * false) posts JSON, while execute(ctx, url, pairs) posts a form.
 */
package com.game.sdk.domain.base;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.game.sdk.bean.ParamPair;
import com.game.sdk.utils.DebugDevUtil;
import com.game.sdk.utils.Encrypt;

import java.io.InputStream;
import java.util.List;

public class RequestTask extends AsyncTask<Object, Object, Object> {

    /**
     * The argument count that separates the JSON path from the form path.
     */
    private static final int MIN_ARG_COUNT = 7;

    @Override
    protected Object doInBackground(Object... params) {
        return fetch(params);
    }

    protected String fetch(Object... params) {
        // When the ROBOLECTRIC system property is set, the request is skipped and an empty string
        // is returned.
        if (System.getProperty("ROBOLECTRIC") != null) {
            return "";
        }
        String result = null;
        if (hasFullArgs(params)) {
            try {
                Context context = (Context) params[0];
                String apiUrl = (String) params[1];
                String json = (String) params[2];
                // These casts unbox: a null or non-Boolean argument throws, is caught below, and
                // leaves result null.
                boolean wap = (Boolean) params[3];
                boolean mobile = (Boolean) params[4];
                boolean encrypt = (Boolean) params[5];
                boolean encrypt2 = (Boolean) params[6];
                DebugDevUtil.setDebugData(context, apiUrl);
                HttpDataSource dataSource = HttpDataSource.getInstance(context);
                InputStream inputStream = dataSource.postJson(apiUrl, json,
                        wap, mobile);
                if (inputStream != null) {
                    // The two boolean flags are passed through unchanged to decide how the stream
                    // is read.
                    result = Encrypt.readNetStream(inputStream,
                            encrypt, encrypt2);
                }
            } catch (Exception e) {
                Log.e("catch", "err: ", e);
            }
        } else {
            Context context = null;
            String apiUrl;
            try {
                context = (Context) params[0];
                apiUrl = (String) params[1];
                // An unchecked cast, so a list with wrong elements fails only when postForm reads
                // the items.
                List<ParamPair> pairs = (List<ParamPair>) params[2];
                String gameId = null;
                if (params.length > 3) {
                    gameId = (String) params[3];
                }
                DebugDevUtil.setDebugData(context, apiUrl);
                HttpDataSource dataSource = HttpDataSource.getInstance(context);
                InputStream inputStream = dataSource.postForm(apiUrl, pairs);
                if (inputStream != null) {
                    result = Encrypt.readFromNetStream(inputStream);
                }
            } catch (Exception e) {
                Log.e("catch", "err: ", e);
            }
        }
        return result;
    }

    private boolean hasFullArgs(Object... params) {
        return params.length >= MIN_ARG_COUNT;
    }
}
