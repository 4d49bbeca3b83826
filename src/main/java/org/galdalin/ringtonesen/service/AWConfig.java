/*
 * Fetches a remote key-value configuration, keeps it in memory and on disk, and serves typed
 * lookups with defaults. initialization() queues a GET through Volley. On a non-empty JSON
 * response the body is parsed into a map, isLoaded is set, and the raw string is saved in
 * SharedPreferences under ConfigCacheName. An AWConfigUpdateAction broadcast is then sent. Failed
 * requests retry against numbered hosts. Lookups read the in-memory map and fall back to the saved
 * string when no map has been loaded in this process.
 */
package org.galdalin.ringtonesen.service;

import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;
import org.galdalin.ringtonesen.RingtonesBoxApplication;
import org.galdalin.ringtonesen.data.SharedPreferencesManager;
import org.galdalin.ringtonesen.manager.VolleyRequestQueueManager;
import org.galdalin.ringtonesen.utils.AWUtils;

public class AWConfig {

    /**
     * Broadcast after each successful load; CheckUpdateService acts on this action.
     */
    public static final String AWConfigUpdateAction = "org.galdalin.ringtonesen.awconfigupdate";

    /**
     * loadCount counts the requests queued so far; it both caps retries and picks the host for the
     * next request.
     */
    private static volatile AWConfig instance = null;private static int loadCount = 0;

    private static boolean isLoaded = false;
    private static final String CacheName = "ConfigCacheName";
    /**
     * Shared by every lookup; it stays null until a response is parsed or the saved copy is read
     * back.
     */
    private static Map<String,Object> configMaps = null;


    RequestQueue requestQueue;
    private AWConfig() {
    }
    /**
     * Creates the single instance under a class lock and gives it the "other" request queue from
     * VolleyRequestQueueManager.
     */
    public static AWConfig getInstance() {
        if (instance == null) {
            synchronized (AWConfig.class) {
                if (instance == null) {
                    instance = new AWConfig();
                    instance.requestQueue = VolleyRequestQueueManager.getInstance().getOtherRequestQueue();
                }
            }
        }
        return instance;
    }

    private void loadRemoteConfig() {
        loadRemoteConfigInBG();
    }

    /**
     * Does nothing once a response has been parsed. Each call made before that queues another
     * request and uses up one of the six attempts.
     */
    public void initialization() {
        if (!isLoaded) {
            loadRemoteConfig();
        }
    }


    // Retries through numbered fallback hosts on failure, up to six attempts
    private void loadRemoteConfigInBG() {
        // Requests run for loadCount 0 through 5, so at most six are queued in total across
        // retries and repeated initialization calls.
        if (loadCount > 5){return;}
        if (isLoaded){ return;}
        String config_service_url = "http://conf.app-config.example/conf?"+AWUtils.getAppParams();
        // The first request goes to the base host and later ones to a numbered host; for example,
        // loadCount 2 gives the "conf2" host.
        if (loadCount != 0){
            config_service_url = String.format("http://conf%d.app-config.example/conf?%s",loadCount,AWUtils.getAppParams());
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, config_service_url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A null or empty object is ignored without a retry, so isLoaded stays
                        // false and the map keeps its previous value.
                        if (response != null && response.length() > 0) {
                            String responseString = response.toString();
                            if (responseString != null) {
                                Gson gson = new Gson();
                                Type mapType = new TypeToken<Map<String, Object>>() {}.getType();
                                Map<String, Object> configMaps = gson.fromJson(responseString, mapType);
                                if (configMaps != null) {
                                    AWConfig.configMaps = configMaps;
                                    // Setting the flag here makes later initialization() calls and
                                    // retries return early.
                                    isLoaded = true;
                                    SharedPreferencesManager.getInstance().updateString(CacheName, responseString);
                                    Intent intent = new Intent(AWConfigUpdateAction);
                                    RingtonesBoxApplication.getInstance().sendBroadcast(intent);
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure queues the next attempt. loadCount was already raised after the failed
                // request was queued, so the retry uses the next numbered host.
                loadRemoteConfigInBG();
            }
        });
        requestQueue.add(request);
        loadCount++;
    }

    private static Object getValueByName(String name){

        Object value = null;
        if (AWConfig.configMaps == null) {
            // The saved copy is read only when no map exists yet; a later remote load replaces the
            // map it produced.
            String cacheString = SharedPreferencesManager.getInstance().getString(CacheName,null);
            if (cacheString != null) {
                Gson gson = new Gson();
                Type mapType = new TypeToken<Map<String, Object>>() {}.getType();
                Map<String, Object> configMaps = gson.fromJson(cacheString, mapType);
                if (configMaps != null) {
                    AWConfig.configMaps = configMaps;
                }
            }
        }

        if (AWConfig.configMaps != null){
            value = AWConfig.configMaps.get(name);
        }

        return value;
    }

    public static String getStringByName(String name,String default_value){
        Object object = getValueByName(name);
        // Missing keys and non-string values such as numbers or booleans both give the default.
        if (object == null || ! (object instanceof String)){
            object =default_value;
        }
        return (String)object;
    }

    public static int getIntByName(String name,int default_value){
        Object object = getValueByName(name);
        // Gson parses JSON numbers in an Object map as Double, so any Number is accepted and
        // truncated; for example, 10000.0 gives 10000 and 2.7 gives 2.
        if (object == null || !(object instanceof Number)){
            return default_value;
        }
        return ((Number)object).intValue();
    }

    public static float getFloatByName(String name,float default_value){
        Object object = getValueByName(name);
        // Same Number rule as getIntByName; non-numeric values give the default.
        if (object == null || !(object instanceof Number)){
            return default_value;
        }
        return ((Number)object).floatValue();
    }

}
