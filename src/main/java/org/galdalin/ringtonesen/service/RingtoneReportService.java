/*
 * Submits a report about a ringtone, with a reason code, description and email, through a
 * RingtoneReportHandler. Each call cancels through the inherited method before a new request is
 * built and queued, and every result is ignored.
 */
package org.galdalin.ringtonesen.service;

import com.android.volley.VolleyError;

import org.json.JSONObject;
import org.galdalin.ringtonesen.data.BaseDataInterface;
import org.galdalin.ringtonesen.data.network.BaseNetworkHandler;
import org.galdalin.ringtonesen.data.network.RingtoneReportHandler;

public class RingtoneReportService extends BaseDataService implements BaseDataInterface {
    /**
     * Predefined reason codes that callers can pass as reportID.
     */
    public static final String INDECENT = "101";
    public static final String COPYRIGHT = "301";


    public RingtoneReportService() {
        super();
        this.dataHandler = new RingtoneReportHandler();
    }

    public void reportRingtone(String ringtoneID, String reportID, String desc, String email) {
        this.cancel();
        ((RingtoneReportHandler)this.dataHandler).reportRingtone(ringtoneID, reportID, desc, email, this);
        this.getRequestQueue().add(this.dataHandler.request);
    }

    @Override
    public void didLoadStart(BaseNetworkHandler handler) {

    }

    @Override
    public void didLoadSuccess(BaseNetworkHandler handler, JSONObject jsonObject) {

    }

    @Override
    public void didLoadFail(BaseNetworkHandler handler, VolleyError error) {

    }
}
