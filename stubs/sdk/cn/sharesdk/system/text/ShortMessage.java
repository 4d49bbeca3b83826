// Stand-in for the ShareSDK sharing SDK (cn.sharesdk), which no registry serves: the platform name.
package cn.sharesdk.system.text;

/**
 * Names the ShortMessage platform for ShareSDK.getPlatform.
 */
public class ShortMessage {
    public static final String NAME = "ShortMessage";
}
