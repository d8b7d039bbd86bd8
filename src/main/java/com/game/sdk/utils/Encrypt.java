/*
 * Encodes request bodies and decodes responses for the JSON endpoints. computeData and
 * readNetStream apply DES only when both of their flags are true; otherwise the UTF-8 text passes
 * through. readFromNetStream drains and closes a stream, and readNetStream uses it first. Both
 * directions share des, which builds a new Cipher on each call, so requests on the thread pool do
 * not share cipher state.
 */
package com.game.sdk.utils;

import android.util.Base64;

import com.game.sdk.YTAppService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求加解密：DES/ECB/PKCS5Padding，密钥为 YTAppService.keyChars（DesDeclaration.getK()）的前 8 个字节，
 * 密文以 Base64（NO_WRAP）传输
 */
public class Encrypt {

    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    /**
     * 请求体：wap 与 mobile 都为 true 时加密后 Base64，否则为 JSON 原文的 UTF-8 字节
     */
    public static byte[] computeData(String json, boolean wap, boolean mobile) throws Exception {
        if (wap && mobile) {
            // Encrypt first, then Base64 without line breaks, then ASCII bytes for the request
            // body.
            byte[] encrypted = des(Cipher.ENCRYPT_MODE, json.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP).getBytes(StandardCharsets.US_ASCII);
        }
        return json.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * JSON 接口的响应：encrypt 与 encrypt2 都为 true 时先 Base64 解码再解密
     */
    public static String readNetStream(InputStream in, boolean encrypt, boolean encrypt2) throws Exception {
        String text = readFromNetStream(in);
        if (encrypt && encrypt2) {
            // trim removes whitespace around the Base64 text, and DEFAULT decoding accepts
            // embedded line breaks. A wrong key or broken data throws out of this method.
            byte[] plain = des(Cipher.DECRYPT_MODE, Base64.decode(text.trim(), Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        }
        return text;
    }

    /**
     * 表单接口的响应：UTF-8 原文
     */
    public static String readFromNetStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Reads until end of stream in 4 KB blocks; the stream is closed in finally even if a
            // read fails.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    private static byte[] des(int mode, byte[] data) throws Exception {
        // The key needs at least 8 bytes after UTF-8 encoding, or SecretKeySpec throws; any bytes
        // after the first 8 are ignored.
        byte[] key = new String(YTAppService.keyChars).getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key, 0, 8, "DES"));
        return cipher.doFinal(data);
    }
}
