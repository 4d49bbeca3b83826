package org.galdalin.ringtonesen.data.network;

import com.android.volley.Request;

import org.galdalin.ringtonesen.data.BaseDataInterface;

/**
 * Tells the server what was done with a ringtone: id is its fullname, extra the page item name
 * it was shown under.
 */
public class RingtoneFeedbackHandler extends BaseNetworkHandler {

    public void feedbackListen(String id, String extra, BaseDataInterface delegate) {
        buildRequest(Request.Method.POST, "/feedback/listen", delegate, "id", id, "extra", extra);
    }

    /**
     * action is "add" or "delete".
     */
    public void feedbackFavorite(String id, String extra, String action, BaseDataInterface delegate) {
        buildRequest(Request.Method.POST, "/feedback/favorite", delegate, "id", id, "extra", extra, "action", action);
    }

    public void feedbackShare(String id, String extra, BaseDataInterface delegate) {
        buildRequest(Request.Method.POST, "/feedback/share", delegate, "id", id, "extra", extra);
    }

    /**
     * setType is "1", "2" or "3" for call, message and alarm.
     */
    public void feedbackSet(String id, String extra, String setType, BaseDataInterface delegate) {
        buildRequest(Request.Method.POST, "/feedback/set", delegate, "id", id, "extra", extra, "type", setType);
    }
}
