// Stand-in for the ShareSDK sharing SDK (cn.sharesdk), which no registry serves: the called
// members only.
package cn.sharesdk.framework;

import android.content.Context;

/**
 * Hands out the platform a share goes to.
 */
public class ShareSDK {

    public static void initSDK(Context context) {
    }

    /** The platform named by one of the platform classes' NAME. */
    public static Platform getPlatform(Context context, String name) {
        return new Platform(name);
    }
}
