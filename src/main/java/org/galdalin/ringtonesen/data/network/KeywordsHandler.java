/*
 * Builds the GET for /keywords, whose query carries only the app's parameters.
 */
package org.galdalin.ringtonesen.data.network;

import com.android.volley.Request;

import org.galdalin.ringtonesen.data.BaseDataInterface;

/**
 * The search screen's keywords.
 */
public class KeywordsHandler extends BaseNetworkHandler {

    public void loadKeywordsForName(BaseDataInterface delegate) {
        buildRequest(Request.Method.GET, "/keywords", delegate);
    }
}
