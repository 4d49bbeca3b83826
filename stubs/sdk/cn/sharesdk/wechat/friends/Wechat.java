// Stand-in for the ShareSDK sharing SDK (cn.sharesdk), which no registry serves: the platform name.
package cn.sharesdk.wechat.friends;

/**
 * Names the Wechat platform for ShareSDK.getPlatform.
 */
public class Wechat {
    public static final String NAME = "Wechat";
}
