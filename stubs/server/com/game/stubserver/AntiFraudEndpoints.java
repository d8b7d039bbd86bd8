/*
 * Part of the stand-in backend (see StubServer): the anti-fraud server. Requests are plain UTF-8
 * JSON posted as application/octet-stream (so StubServer leaves them as they are) and replies are
 * bare JSON. The cloud config comes from settings.antifraud. A base-info upload gets the device's
 * server id, derived from its ANDROID_ID (none without one), in the plain or the encrypted form
 * (settings.antifraud.encryptId), under the keys the client reads them by. Touch batches (a
 * top-level "data") are kept in Store.touchBatches. The slider captcha hands out a gap per rid and
 * passes a slider within 5 of it; the rids that passed are kept in Store.passedRids.
 */
package com.game.stubserver;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class AntiFraudEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();

    private AntiFraudEndpoints() {
    }

    static void register(StubServer server) {
        server.route("/antifraud/conf", req -> {
            JSONObject conf = server.settings.getJSONObject("antifraud");
            server.store.antifraudConfs.add(req.body);
            return Reply.json(new JSONObject().put("retryLimit", conf.getInt("retryLimit"))
                    .put("cloudMode", conf.getBoolean("cloudMode"))
                    .put("uploadInterval", Math.max(1, conf.getInt("uploadInterval")))
                    .put("maxUploads", conf.getInt("maxUploads")).put("batchSize", conf.getInt("batchSize")));
        });
        server.route("/antifraud/profile", req -> {
            JSONObject body = new JSONObject(req.body);
            if (body.has("data")) {
                server.store.touchBatches.add(body.getJSONObject("data"));
                return Reply.json(new JSONObject().put("received", body.getJSONObject("data").getJSONArray("wevent").length()));
            }
            server.store.deviceProfiles.add(body);
            String androidId = body.optString("androidId");
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((body.optString("organization") + ":" + androidId).getBytes(StandardCharsets.UTF_8));
            String serverId = androidId.isEmpty() ? "" : "D" + String.format("%064x", new BigInteger(1, digest)).substring(0, 31);
            JSONObject id = new JSONObject().put("9b9a89969c9ab69b", serverId);
            if (server.settings.getJSONObject("antifraud").optBoolean("encryptId")) {
                Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
                aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("859e8ece929490cf".getBytes(StandardCharsets.UTF_8), "AES"));
                id = new JSONObject().put("8c", Base64.getEncoder().encodeToString(
                        aes.doFinal(id.toString().getBytes(StandardCharsets.UTF_8))));
            }
            return Reply.json(new JSONObject().put("9b9a8b9e9693", id));
        });
        server.route("/antifraud/captcha/register", req -> {
            String rid = Store.newId();
            int gap = 10 + RANDOM.nextInt(81);
            server.store.sliderGaps.put(rid, gap);
            return Reply.json(new JSONObject().put("rid", rid).put("position", gap));
        });
        server.route("/antifraud/captcha/verify", req -> {
            JSONObject body = new JSONObject(req.body);
            String rid = body.optString("rid");
            Integer gap = server.store.sliderGaps.get(rid);
            boolean pass = gap != null && Math.abs(body.optInt("position", -100) - gap) <= 5;
            if (pass) {
                server.store.sliderGaps.remove(rid);
                server.store.passedRids.add(rid);
            }
            return Reply.json(new JSONObject().put("rid", rid).put("pass", pass));
        });
    }
}
