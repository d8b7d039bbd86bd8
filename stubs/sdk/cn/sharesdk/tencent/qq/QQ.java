/*
 * Stand-in for ShareSDK's QQ platform (not served by any registry): its name, under which its dev
 * info is set and the platform is fetched. Written from this project's callers only.
 */
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
