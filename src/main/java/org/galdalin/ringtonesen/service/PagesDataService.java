/*
 * Loads a named list of Page entries, returning whatever the local cache or bundled defaults hold
 * while a network request refreshes them. loadPagesForName queues the request and, only while
 * nothing has been parsed yet, fills pages from cached JSON so it can return a list at once;
 * didLoadSuccess later replaces the list and rewrites the cache. Parsing runs on the calling
 * thread, no listener is told of results, and the "data" array sits directly at the top level of
 * the response.
 */
package org.galdalin.ringtonesen.service;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.galdalin.ringtonesen.data.BaseDataInterface;
import org.galdalin.ringtonesen.data.db.DBJsonCacheManager;
import org.galdalin.ringtonesen.data.entity.Page;
import org.galdalin.ringtonesen.data.network.BaseNetworkHandler;
import org.galdalin.ringtonesen.data.network.PagesHandler;
import org.galdalin.ringtonesen.utils.AWUtils;

public class PagesDataService extends BaseDataService implements BaseDataInterface {

    /**
     * Filled by parsePages; stays null until JSON with status 0 and a non-empty data array has
     * been parsed.
     */
    private ArrayList<Page> pages;
    private String cacheFileName;

    public PagesDataService() {
        super();
        this.dataHandler = new PagesHandler();
    }

    public ArrayList<Page> loadPagesForName(String pageName, String cacheFilePath) {
        // The key is stored first because both the cache read below and didLoadSuccess depend on
        // it.
        cacheFileName = cacheFilePath;
        this.cancel();
        ((PagesHandler) this.dataHandler).loadPagesForName(pageName, this);
        // The network result is not returned here; callers get what the cache held, and a later
        // call returns the refreshed list.
        this.getRequestQueue().add(this.dataHandler.request);

        if(pages == null) {
            String pagesString = DBJsonCacheManager.getDBJsonCacheManager().getJsonFromCache(cacheFileName);
            if (pagesString == null) {
                pagesString = AWUtils.getDefaultDataByName(cacheFileName);
            }

            JSONObject jsonObject = null;
            if (pagesString != null) {
                try {
                    jsonObject = new JSONObject(pagesString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Also runs with null when the string could not be parsed; the status check inside
                // then skips it.
                parsePages(jsonObject);
            }
        }
        // May be null if neither cache nor defaults yielded pages; on later calls it is the list
        // from the most recent successful parse.
        return pages;
    }

    private void parsePages(JSONObject jsonObject) {
        Gson gson = new Gson();
        try {
            // Expected shape is {"status":0,"data":[...]}; another status, a non-array data value
            // or an empty array leaves pages unchanged.
            if (jsonObject != null && jsonObject.getInt("status") == 0) {
                JSONArray array = null;
                Object jsonData = jsonObject.get("data");
                if (jsonData instanceof JSONArray) {
                    array = jsonObject.getJSONArray("data");
                } else {
                    Logger.e("not array");
                }
                if (array != null && array.length() > 0) {
                    String jsonString = array.toString();
                    if (jsonString != null && !"".equalsIgnoreCase(jsonString)) {
                        Type listType = new TypeToken<ArrayList<Page>>() {
                        }.getType();
                        this.pages = gson.fromJson(jsonString, listType);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void didLoadStart(BaseNetworkHandler handler) {

    }

    @Override
    public void didLoadSuccess(BaseNetworkHandler handler, JSONObject jsonObject) {
        try {
            if (jsonObject != null && jsonObject.getInt("status") == 0) {
                this.parsePages(jsonObject);
                // The raw response is cached on the callback's own thread, right after the list is
                // replaced.
                DBJsonCacheManager.getDBJsonCacheManager().cacheJson(cacheFileName, jsonObject.toString(), true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void didLoadFail(BaseNetworkHandler handler, VolleyError error) {

    }
}
