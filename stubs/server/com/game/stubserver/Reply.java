/*
 * Part of the stand-in backend (see StubServer): one answer. A result is written in the envelope
 * the request's path family reads: {"code","data","msg"} for JSON calls, {"status","data","msg"}
 * for form calls.
 */
package com.game.stubserver;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Reply {

    final int status;
    final List<String[]> headers = new ArrayList<>();
    String contentType = "application/json;charset=UTF-8";
    private int code;
    private Object data;
    private String msg;
    byte[] raw;

    private Reply(int status) {
        this.status = status;
    }

    public static Reply status(int httpStatus) {
        Reply r = new Reply(httpStatus);
        r.raw = new byte[0];
        return r;
    }

    public static Reply ok(Object data, String msg) {
        return result(200, data, msg);
    }

    public static Reply fail(int code, String msg) {
        return result(code, "", msg);
    }

    /** -240: the session is gone, the client logs in again. */
    public static Reply expired() {
        return fail(-240, "登录已失效，请重新登录");
    }

    public static Reply result(int code, Object data, String msg) {
        Reply r = new Reply(200);
        r.code = code;
        r.data = data;
        r.msg = msg;
        return r;
    }

    /** A body sent as it is (images, files, pages). */
    public static Reply raw(String contentType, byte[] body) {
        Reply r = new Reply(200);
        r.contentType = contentType;
        r.raw = body;
        return r;
    }

    /** A bare JSON body, without the envelope (the anti-fraud and channel servers answer so). */
    public static Reply json(JSONObject body) {
        return raw("application/json;charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    public Reply header(String name, String value) {
        headers.add(new String[] {name, value});
        return this;
    }

    byte[] bytes(Request req) throws Exception {
        if (raw != null) {
            return raw;
        }
        JSONObject envelope = new JSONObject();
        envelope.put(req.isJson() ? "code" : "status", code);
        envelope.put("data", data == null ? "" : data);
        envelope.put("msg", msg == null ? "" : msg);
        return envelope.toString().getBytes(StandardCharsets.UTF_8);
    }
}
