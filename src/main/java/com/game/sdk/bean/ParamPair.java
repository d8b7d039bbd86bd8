/*
 * Name and value are fixed at construction and only read after that; null values are stored
 * unchecked.
 */
package com.game.sdk.bean;

/**
 * 表单请求的一个参数
 */
public class ParamPair {

    private String name;
    private String value;

    public ParamPair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
