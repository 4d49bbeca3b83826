/*
 * Sends fire-and-forget ringtone feedback (listen, favorite, share, set) through a
 * RingtoneFeedbackHandler. Each public method normalises its input, has the handler build a
 * request with this service as the callback target, and adds that request to the inherited request
 * queue. Responses and errors are accepted and then dropped, since all three callbacks are empty.
 */
package org.galdalin.ringtonesen.service;

import com.android.volley.VolleyError;

import org.json.JSONObject;
import org.galdalin.ringtonesen.data.BaseDataInterface;
import org.galdalin.ringtonesen.data.network.BaseNetworkHandler;
import org.galdalin.ringtonesen.data.network.RingtoneFeedbackHandler;

public class RingtoneFeedbackService extends BaseDataService implements BaseDataInterface {

    public RingtoneFeedbackService() {
        this.dataHandler = new RingtoneFeedbackHandler();
    }

    /**
     * Unlike the report and page services, nothing is cancelled before queueing, so each call just
     * replaces the handler's request and adds the new one.
     */
    public void feedbackListen(long ringtoneID, String extraData) {
        // A null extra string is sent as empty text, and the numeric id becomes a decimal string,
        // so 42 is sent as "42".
        extraData = extraData == null ? "" : extraData;
        ((RingtoneFeedbackHandler) this.dataHandler).feedbackListen(String.valueOf(ringtoneID), extraData, this);
        this.getRequestQueue().add(this.dataHandler.request);
    }

    /**
     * The action is passed after extraData, matching the handler's parameter order rather than
     * this method's.
     */
    public void feedbackFavorite(long ringtoneID, String action, String extraData) {
        extraData = extraData == null ? "" : extraData;
        ((RingtoneFeedbackHandler) this.dataHandler).feedbackFavorite(String.valueOf(ringtoneID), extraData, action, this);
        this.getRequestQueue().add(this.dataHandler.request);
    }

    public void feedbackShare(long ringtoneID, String extraData) {
        extraData = extraData == null ? "" : extraData;
        ((RingtoneFeedbackHandler) this.dataHandler).feedbackShare(String.valueOf(ringtoneID), extraData, this);
        this.getRequestQueue().add(this.dataHandler.request);
    }

    public void feedbackSet(long ringtoneID, String extraData, String setType) {
        extraData = extraData == null ? "" : extraData;
        ((RingtoneFeedbackHandler) this.dataHandler).feedbackSet(String.valueOf(ringtoneID), extraData, setType, this);
        this.getRequestQueue().add(this.dataHandler.request);
    }

    @Override
    public void didLoadStart(BaseNetworkHandler handler) {

    }

    /**
     * Results are not used, so callers get no confirmation that feedback arrived.
     */
    @Override
    public void didLoadSuccess(BaseNetworkHandler handler, JSONObject jsonObject) {

    }

    @Override
    public void didLoadFail(BaseNetworkHandler handler, VolleyError error) {

    }

}
