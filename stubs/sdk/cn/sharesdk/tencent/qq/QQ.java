// Stand-in for the ShareSDK sharing SDK (cn.sharesdk), which no registry serves: the platform name.
package cn.sharesdk.tencent.qq;

/**
 * Names the QQ platform for ShareSDK.getPlatform.
 */
public class QQ {
    public static final String NAME = "QQ";
}
