/*
 * Stand-in for ShareSDK's WeChat friends platform (not served by any registry): its name, under
 * which its dev info is set and the platform is fetched. Written from this project's callers only.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
