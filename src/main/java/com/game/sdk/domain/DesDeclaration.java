package com.game.sdk.domain;

/**
 * 请求加密的密钥，由 native 库 duojiao_sdk（src/main/jni/duojiao_sdk.c）提供；
 * YTSDKManager 加载该库
 */
public class DesDeclaration {

    public native char[] getK();
}
