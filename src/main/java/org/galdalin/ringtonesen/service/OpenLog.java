/*
 * One lazily created instance builds a single URL that carries every report field in its query and
 * queues a POST with no body on the "other" Volley queue, so it is sent through rewriteUrl like
 * any request.
 */
package org.galdalin.ringtonesen.service;

import android.os.Build;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import org.galdalin.ringtonesen.AppConstants;
import org.galdalin.ringtonesen.RingtonesBoxApplication;
import org.galdalin.ringtonesen.manager.VolleyRequestQueueManager;
import org.galdalin.ringtonesen.utils.AWUtils;
import org.galdalin.ringtonesen.utils.NetworkUtil;

/**
 * Tells the server the app was opened (app parameters, device model, Android version, network
 * type). The reply is ignored.
 */
public class OpenLog {

    /**
     * Volatile is needed for the double-checked locking in getInstance.
     */
    private static volatile OpenLog instance;

    private OpenLog() {
    }

    public static OpenLog getInstance() {
        if (instance == null) {
            synchronized (OpenLog.class) {
                if (instance == null) {
                    instance = new OpenLog();
                }
            }
        }
        return instance;
    }

    public void sendOpenLog() {
        // The model and release strings are encoded because device values can hold spaces, while
        // getAppParams encodes its own values.
        String url = String.format("%s/openlog?%s&model=%s&os=%s&net=%d", AppConstants.URLRoot, AWUtils.getAppParams(),
                Uri.encode(Build.MODEL), Uri.encode(Build.VERSION.RELEASE), NetworkUtil.getNetype(RingtonesBoxApplication.getInstance()));
        // The success and error listeners are both null, so no reply or failure is handled.
        VolleyRequestQueueManager.getInstance().getOtherRequestQueue().add(
                new JsonObjectRequest(Request.Method.POST, url, null, null, null));
    }
}
