/*
 * Builds a GET to /page with the page name as "name"; the owning service queues request and hears
 * back through the delegate.
 */
package org.galdalin.ringtonesen.data.network;

import com.android.volley.Request;

import org.galdalin.ringtonesen.data.BaseDataInterface;

/**
 * The items of one page.
 */
public class PageHandler extends BaseNetworkHandler {

    public void loadPageForName(String pageName, BaseDataInterface delegate) {
        buildRequest(Request.Method.GET, "/page", delegate, "name", pageName);
    }
}
