/*
 * Sends a ringtone report to /report as a POST.
 */
package org.galdalin.ringtonesen.data.network;

import com.android.volley.Request;

import org.galdalin.ringtonesen.data.BaseDataInterface;

/**
 * Reports a ringtone; reportId is one of RingtoneReportService's reasons.
 */
public class RingtoneReportHandler extends BaseNetworkHandler {

    /**
     * Every field goes in the JSON body, not the query; a null desc or email is sent as an empty
     * string.
     */
    public void reportRingtone(String id, String reportId, String desc, String email, BaseDataInterface delegate) {
        buildRequest(Request.Method.POST, "/report", delegate, "id", id, "report_id", reportId, "desc", desc, "email", email);
    }
}
