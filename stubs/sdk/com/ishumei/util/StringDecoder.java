/*
 * Stand-in for the anti-fraud SDK's string decoder (not served by any registry). It decodes
 * nothing: the owner forbids decoding the code's hidden strings, so it returns its argument and
 * the stand-in server answers in the keys the client asks for. Written from this project's
 * callers only.
 */
package com.ishumei.util;

public class StringDecoder {

    public static String decode(String s) {
        return s;
    }
}
