// Stand-in for the ShareSDK sharing SDK (cn.sharesdk), which no registry serves: the platform name.
package cn.sharesdk.tencent.qzone;

/**
 * Names the QZone platform for ShareSDK.getPlatform.
 */
public class QZone {
    public static final String NAME = "QZone";
}
