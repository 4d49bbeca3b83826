// Stand-in for the ShareSDK sharing SDK (cn.sharesdk), which no registry serves.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Answers of a share.
 */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
