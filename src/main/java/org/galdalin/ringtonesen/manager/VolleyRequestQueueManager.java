package org.galdalin.ringtonesen.manager;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.net.URI;

import org.galdalin.ringtonesen.RingtonesBoxApplication;

/**
 * The app's two Volley queues: one for the screens' lists, one for everything else (config, open
 * log). Each has its own disk cache in the app's cache dir.
 */
public class VolleyRequestQueueManager {

    /**
     * The Java system property that points the app at another server (e.g.
     * http://127.0.0.1:8765): see rewriteUrl.
     */
    public static final String ServerProperty = "ringtones.server";

    private static volatile VolleyRequestQueueManager instance;
    private final RequestQueue listRequestQueue;
    private final RequestQueue otherRequestQueue;

    private VolleyRequestQueueManager(Context context) {
        this.listRequestQueue = newRequestQueue(context, "volley_list");
        this.otherRequestQueue = newRequestQueue(context, "volley_other");
    }

    public static VolleyRequestQueueManager getInstance() {
        if (instance == null) {
            synchronized (VolleyRequestQueueManager.class) {
                if (instance == null) {
                    instance = new VolleyRequestQueueManager(RingtonesBoxApplication.getInstance());
                }
            }
        }
        return instance;
    }

    private static RequestQueue newRequestQueue(Context context, String cacheName) {
        RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), cacheName)),
                new BasicNetwork(new HurlStack(VolleyRequestQueueManager::rewriteUrl)));
        queue.start();
        return queue;
    }

    public RequestQueue getListRequestQueue() {
        return this.listRequestQueue;
    }

    public RequestQueue getOtherRequestQueue() {
        return this.otherRequestQueue;
    }

    /**
     * The URL a request for url is sent to: url itself, or, when the ringtones.server property is
     * set, that server with url's path and query and the original host (and port) added as the
     * query parameter "_host", so the server can tell the hosts apart.
     */
    public static String rewriteUrl(String url) {
        String server = System.getProperty(ServerProperty);
        if (server == null || server.isEmpty()) {
            return url;
        }
        URI uri = URI.create(url);
        String query = uri.getRawQuery() == null ? "" : uri.getRawQuery() + "&";
        return server + uri.getRawPath() + "?" + query + "_host=" + uri.getRawAuthority();
    }
}
