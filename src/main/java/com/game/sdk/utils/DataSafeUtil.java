/*
 * Holds a static code and derives request hashes from it with Md5Util.md5; ititCode or radomCode
 * sets the code that getApiToken mixes in.
 */
package com.game.sdk.utils;

import java.util.Random;

public class DataSafeUtil {

    public static int code = 0;
    public static int defultCode = 0;
    public static final int SEED = 10000;

    /**
     * 初始化唯一表识
     */
    public static void ititCode(int c){
        if(c>0) {
            code = c;
        }
    }

    /**
     * 初始化唯一表识
     */
    public static void radomCode(){
        // A Random seeded with the constant SEED returns the same value on every call.
        code = new Random(SEED).nextInt();
    }

    public static String getApiToken(String key, long time, String identifykey) {
        return Md5Util.md5(key + code + identifykey);
    }

    public static String getIdentifyKey(String md5,String key){
        return Md5Util.md5( Md5Util.md5(md5) + key);
    }

}
