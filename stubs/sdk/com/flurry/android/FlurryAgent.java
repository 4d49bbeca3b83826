// Stand-in for the Flurry analytics SDK (com.flurry.android), which no registry serves: the called
// members only; events are kept in memory so a run can see them.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Records analytics calls instead of sending them.
 */
public class FlurryAgent {

    /** Every event logged so far, as "name" or "name {params}". */
    public static final List<String> events = new ArrayList<String>();

    public static void setCaptureUncaughtExceptions(boolean capture) {
    }

    public static void init(Context context, String apiKey) {
    }

    public static void setLogEvents(boolean logEvents) {
    }

    public static void onStartSession(Context context) {
    }

    public static void onEndSession(Context context) {
    }

    public static void onEvent(String eventId) {
        events.add(eventId);
    }

    public static void onEvent(String eventId, Map<String, String> params) {
        events.add(eventId + " " + params);
    }
}
