// Stand-in for the ShareSDK sharing SDK (cn.sharesdk), which no registry serves: the platform name.
package cn.sharesdk.wechat.moments;

/**
 * Names the WechatMoments platform for ShareSDK.getPlatform.
 */
public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
