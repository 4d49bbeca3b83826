package org.galdalin.ringtonesen.data.network;

import com.android.volley.Request;

import org.galdalin.ringtonesen.data.BaseDataInterface;

/**
 * Ringtone lists, a page of limit at a time: page and after are the server's pagination values
 * of the previous reply.
 */
public class RingtonesHandler extends BaseNetworkHandler {

    /**
     * The ringtones matching a searched word (a tapped keyword when isKeyword).
     */
    public void loadRingtonesForKeyword(String name, int page, int limit, long after, boolean isKeyword, BaseDataInterface delegate) {
        buildRequest(Request.Method.GET, "/search", delegate, "word", name, "page", String.valueOf(page),
                "limit", String.valueOf(limit), "after", String.valueOf(after), "keyword", isKeyword ? "1" : "0");
    }

    /**
     * The ringtones of the list called name (a category, a tag, a list), in sort order; flag names
     * the page item asking.
     */
    public void loadRingtonesForName(String name, String flag, String sort, int page, int limit, long after, BaseDataInterface delegate) {
        buildRequest(Request.Method.GET, "/ringtones", delegate, "name", name, "flag", flag, "sort", sort,
                "page", String.valueOf(page), "limit", String.valueOf(limit), "after", String.valueOf(after));
    }
}
