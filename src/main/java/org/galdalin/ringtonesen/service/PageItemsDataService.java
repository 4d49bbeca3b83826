/*
 * Loads a named page's items for a listener: it queues a network request through a PageHandler
 * and, on the first load, also parses cached JSON or bundled default data so items can appear
 * before the network answers. The cached copy and a successful response both go through the same
 * background parse. That parse turns the "data" array inside the response's "data" object into
 * PageItem objects and reports them to the listener on the main thread. A successful response is
 * written back to the cache under the key last given to loadPageForName, and start and failure
 * callbacks are passed straight to the listener.
 */
package org.galdalin.ringtonesen.service;

import com.android.volley.VolleyError;
import com.arasthel.asyncjob.AsyncJob;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.galdalin.ringtonesen.data.BaseDataInterface;
import org.galdalin.ringtonesen.data.db.DBJsonCacheManager;
import org.galdalin.ringtonesen.data.entity.PageItem;
import org.galdalin.ringtonesen.data.network.BaseNetworkHandler;
import org.galdalin.ringtonesen.data.network.PageHandler;
import org.galdalin.ringtonesen.data.network.PageItemDeserializer;
import org.galdalin.ringtonesen.listenter.servicelistenter.PageItemsDataServiceListenter;
import org.galdalin.ringtonesen.utils.AWUtils;

public class PageItemsDataService extends BaseDataService implements BaseDataInterface {

    /**
     * Cache key kept from the last loadPageForName call that passed a non-null key; didLoadSuccess
     * stores responses under it, and it stays null if no key was ever given.
     */
    private String cacheFileName;

    /**
     * Receives start, success and failure callbacks; every call site checks it for null, so it may
     * be left unset.
     */
    public PageItemsDataServiceListenter listenter;

    public PageItemsDataService(PageItemsDataServiceListenter listenter) {
        super();
        // The inherited handler is created once here; loadPageForName casts it back to
        // PageHandler, so it must stay that type.
        this.dataHandler = new PageHandler();
        this.listenter = listenter;

    }
    public void loadPageForName(String pageName, String cacheFileKeyName) {
        this.cancel();
        ((PageHandler) this.dataHandler).loadPageForName(pageName, this);
        // The request is queued before the cache is read, so the network response and the cached
        // parse may finish in either order, and both call the listener's success method.
        this.getRequestQueue().add(this.dataHandler.request);

        if (cacheFileKeyName != null) {
            cacheFileName = cacheFileKeyName;
            // The cache is consulted only while nothing has been parsed yet; once pageItems is
            // set, later loads rely on the network alone.
            if(pageItems == null) {
                String pagesString = DBJsonCacheManager.getDBJsonCacheManager().getJsonFromCache(cacheFileName);
                if (pagesString == null) {
                    // When nothing has been cached under this key, default data looked up by the
                    // same key is used instead.
                    pagesString = AWUtils.getDefaultDataByName(cacheFileName);
                }
                JSONObject jsonObject = null;
                if (pagesString != null) {
                    try {
                        jsonObject = new JSONObject(pagesString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Also runs when the string could not be parsed, passing null; the null check
                    // inside parsePageItem then makes it do nothing.
                    parsePageItem(jsonObject);
                }
            }
        }
    }
     /**
      * Last parsed list; written on the background thread in parsePageItem and read by
      * loadPageForName to decide whether the cache is needed.
      */
     public ArrayList<PageItem> pageItems;

    private void parsePageItem(final JSONObject jsonObject) {
        // Parsing and Gson mapping run off the main thread; only the listener callback is posted
        // back to it.
        AsyncJob.doInBackground(new AsyncJob.OnBackgroundJob() {
            @Override
            public void doOnBackground() {
                try {
                    // Status 0 marks a usable response; any other status, or a missing key that
                    // raises JSONException, ends the parse without any callback.
                    if (jsonObject != null && jsonObject.getInt("status") == 0) {
                        Gson gson = new GsonBuilder().registerTypeAdapter(PageItem.class, new PageItemDeserializer()).create();
                        JSONObject dataJson = jsonObject.getJSONObject("data");
                        JSONArray array = null;
                        if (dataJson != null) {
                            // Expected shape is {"status":0,"data":{"data":[...]}}; a non-array
                            // inner value is only logged and nothing is delivered.
                            Object jsonData = dataJson.get("data");
                            if(jsonData instanceof JSONArray) {
                                array = dataJson.getJSONArray("data");
                            } else {
                                Logger.e("not array");
                            }
                        }

                        // An empty array leaves pageItems as it was and sends no success callback.
                        if (array != null && array.length() > 0) {
                            String jsonString = array.toString();
                            if (jsonString != null && !"".equalsIgnoreCase(jsonString)) {
                                Type listType = new TypeToken<ArrayList<PageItem>>() {
                                }.getType();
                                // Each element is built by the PageItemDeserializer registered on
                                // the builder above.
                                pageItems = gson.fromJson(jsonString, listType);
                                if (listenter != null) {
                                    AsyncJob.doOnMainThread(new AsyncJob.OnMainThreadJob() {
                                        @Override
                                        public void doInUIThread() {
                                            listenter.didPageItemsLoadSuccess(PageItemsDataService.this, pageItems);
                                        }
                                    });
                                }
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void didLoadStart(BaseNetworkHandler handler) {
        if (listenter != null) {
            listenter.didPageItemsLoadStart(this);
        }
    }

    @Override
    public void didLoadSuccess(BaseNetworkHandler handler, final JSONObject jsonObject) {
        try {
            if (jsonObject != null && jsonObject.getInt("status") == 0) {
                this.parsePageItem(jsonObject);
                if (cacheFileName != null) {
                    AsyncJob.doInBackground(new AsyncJob.OnBackgroundJob() {
                        @Override
                        public void doOnBackground() {
                            DBJsonCacheManager.getDBJsonCacheManager().cacheJson(cacheFileName, jsonObject.toString(), true);
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void didLoadFail(BaseNetworkHandler handler, VolleyError error) {
        if (listenter != null) {
            listenter.didPageItemsLoadFail(this, error);
        }
    }

}
