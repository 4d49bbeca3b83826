package org.galdalin.ringtonesen.data;

import com.android.volley.VolleyError;

import org.json.JSONObject;
import org.galdalin.ringtonesen.data.network.BaseNetworkHandler;

/**
 * Callbacks of one network handler's request: the reply's JSON on success, Volley's error on
 * failure.
 */
public interface BaseDataInterface {
    void didLoadStart(BaseNetworkHandler handler);
    void didLoadSuccess(BaseNetworkHandler handler, JSONObject jsonObject);
    void didLoadFail(BaseNetworkHandler handler, VolleyError error);
}
