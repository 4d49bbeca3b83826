package org.galdalin.ringtonesen.data.network;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.galdalin.ringtonesen.AppConstants;
import org.galdalin.ringtonesen.data.BaseDataInterface;
import org.galdalin.ringtonesen.utils.AWUtils;

/**
 * Builds one request to the API server into request; the owning service adds it to its queue.
 * The reply or the error goes to the BaseDataInterface given.
 */
public class BaseNetworkHandler {

    public Request<JSONObject> request;

    /**
     * Builds request for path under AppConstants.URLRoot with the app's parameters in its query.
     * params are name, value pairs (a null value is sent empty): in the query for GET, as a JSON
     * object body for POST.
     */
    protected void buildRequest(int method, String path, final BaseDataInterface delegate, String... params) {
        StringBuilder url = new StringBuilder(AppConstants.URLRoot).append(path).append('?').append(AWUtils.getAppParams());
        Map<String, String> body = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            String value = params[i + 1] == null ? "" : params[i + 1];
            if (method == Request.Method.GET) {
                url.append('&').append(params[i]).append('=').append(Uri.encode(value));
            } else {
                body.put(params[i], value);
            }
        }
        this.request = new JsonObjectRequest(method, url.toString(), method == Request.Method.GET ? null : new JSONObject(body),
                response -> delegate.didLoadSuccess(this, response),
                error -> delegate.didLoadFail(this, error));
        delegate.didLoadStart(this);
    }

    public void cancel() {
        if (this.request != null) {
            this.request.cancel();
        }
    }
}
