/*
 * Static wrapper over the Flurry analytics agent, with event-name constants for app open, ringtone
 * actions and each of five tabs (tab, action and scroll-page). init turns on crash capture and
 * event logging; the session and event methods forward to FlurryAgent. Every call catches
 * Throwable and discards it, so an analytics failure never reaches the caller.
 */
package org.galdalin.ringtonesen.manager;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryManager {


	public static final boolean ENABLE = true;

	public static final String OpenApp = "OpenApp";

	public static final String SelectedTabHome = "Home";//tab Home
	public static final String SelectedTabHomeAction = "HomeAction";
	public static final String SelectedTabHomeScrollPage = "HomeScrollPage";

	public static final String SelectedTabCategory = "Category";//tab Category
	public static final String SelectedTabCategoryAction = "CategoryAction";
	public static final String SelectedTabCategoryScrollPage = "CategoryScrollPage";

	public static final String SelectedTabEssence = "Essence";//tab Essence
	public static final String SelectedTabEssenceAction = "EssenceAction";
	public static final String SelectedTabEssenceScrollPage = "EssenceScrollPage";

	public static final String SelectedTabSearch = "Search";//tab Search
	public static final String SelectedTabSearchAction = "SearchAction";
	public static final String SelectedTabSearchScrollPage = "SearchScrollPage";

	public static final String SelectedTabMine = "Mine";//tab Mine
	public static final String SelectedTabMineAction = "MineAction";
	public static final String SelectedTabMineScrollPage = "MineScrollPage";

	public static final String RingtoneAction = "RingtoneAction";



	/**
	 * Sets uncaught-exception capture, then initialises the agent with the API key, then enables
	 * event logging; any failure leaves Flurry uninitialised without notice.
	 */
	public static final void init(Context context) {
		try {
			FlurryAgent.setCaptureUncaughtExceptions(true);
			FlurryAgent.init(context, "YOUR_FLURRY_API_KEY");
			FlurryAgent.setLogEvents(true);
		} catch (Throwable t) {
		}
	}

	/**
	 * Pairs with onEndSession; a failure in either is swallowed, so session counts can be missing
	 * without any error.
	 */
	public static final void onStartSession(Context context) {
		try {
			FlurryAgent.onStartSession(context);
		} catch (Throwable t) {
		}
	}

	public static final void onEndSession(Context context) {
		try {
			FlurryAgent.onEndSession(context);
		} catch (Throwable t) {
		}

	}

	public static final void onEvent(final String eventId) {
		try {
			FlurryAgent.onEvent(eventId);
		} catch (Throwable t) {
		}
	}

	/**
	 * The raw Map is passed to FlurryAgent unchecked, so its keys and values are whatever the
	 * caller put in.
	 */
	public static final void onEventUseMap(final String eventId, final Map map) {
		try {
			FlurryAgent.onEvent(eventId, map);
		} catch (Throwable t) {
		}
	}

	/**
	 * Uses eventId as both the event name and the only parameter key. For example, onEvent("Home",
	 * "tab2") logs event "Home" with {"Home": "tab2"}.
	 */
	public static final void onEvent(final String eventId, final String paramValue) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put(eventId, paramValue);
			FlurryAgent.onEvent(eventId, params);
		} catch (Throwable t) {
		}
	}

	/**
	 * Takes an explicit key. For example, onEvent("RingtoneAction", "type", "play") logs {"type":
	 * "play"} under event "RingtoneAction".
	 */
	public static final void onEvent(final String eventId, final String param,
	                                 final String paramValue) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put(param, paramValue);
			FlurryAgent.onEvent(eventId, params);
		} catch (Throwable t) {
		}
	}

}
