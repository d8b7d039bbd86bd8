/*
 * Stand-in for the anti-fraud SDK's cipher helper (not served by any registry): AES/ECB/PKCS5Padding
 * with the key's UTF-8 bytes as the AES key (16 bytes: AES-128), the result read as UTF-8. The
 * stand-in server encrypts the same way. Written from this project's callers only.
 */
package com.ishumei.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtil {

    public static String decrypt(String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }
}
