package org.galdalin.ringtonesen.data.network;

import com.android.volley.Request;

import org.galdalin.ringtonesen.data.BaseDataInterface;

/**
 * The pages of one screen (home, essence, category).
 */
public class PagesHandler extends BaseNetworkHandler {

    public void loadPagesForName(String pageName, BaseDataInterface delegate) {
        buildRequest(Request.Method.GET, "/pages", delegate, "name", pageName);
    }
}
