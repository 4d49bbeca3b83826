/*
 * Loads search keywords and reports them to a KeywordsDataServiceListenter. loadKeywords cancels
 * earlier work and queues a KeywordsHandler request. If no list is held yet, it also parses the
 * database cache or bundled default data right away. Each successful parse calls
 * didLoadKeywordsSuccess, so the listener can hear twice, once from the cache and again from the
 * network. Start and failure callbacks from the handler are passed on to the listener. The network
 * success path also rewrites the cache with the raw response.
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
import org.galdalin.ringtonesen.AppConstants;
import org.galdalin.ringtonesen.data.BaseDataInterface;
import org.galdalin.ringtonesen.data.db.DBJsonCacheManager;
import org.galdalin.ringtonesen.data.entity.Keyword;
import org.galdalin.ringtonesen.data.network.BaseNetworkHandler;
import org.galdalin.ringtonesen.data.network.KeywordsHandler;
import org.galdalin.ringtonesen.listenter.servicelistenter.KeywordsDataServiceListenter;
import org.galdalin.ringtonesen.utils.AWUtils;

/**
 * 搜索数据service层
 */
public class KeywordsDataService extends BaseDataService implements BaseDataInterface{
    /**
     * May be null; every callback checks it before use.
     */
    public KeywordsDataServiceListenter listenter;
    public KeywordsDataService(KeywordsDataServiceListenter lis) {
        this.dataHandler = new KeywordsHandler();
        this.listenter = lis;
    }

    /**
     * 搜索关键字列表
     */
    public ArrayList<Keyword> keywords;
    /**
     * Returns nothing; results arrive through the listener and the keywords field.
     */
    public void loadKeywords() {
        cancel();
        ((KeywordsHandler) this.dataHandler).loadKeywordsForName(this);
        getRequestQueue().add(dataHandler.request);

        // The cache is read only when no list is held, so repeat calls rely on the network reply
        // alone.
        if (keywords == null) {

            String cacheString = DBJsonCacheManager.getDBJsonCacheManager().getJsonFromCache(AppConstants.KeywordsCache);
            if (cacheString == null) {
                cacheString = AWUtils.getDefaultDataByName(AppConstants.KeywordsCache);
            }

            JSONObject json = null;
            // When neither the cache nor the default data exists, nothing is parsed and the
            // listener hears nothing until the network replies.
            if (cacheString != null) {
                try {
                    json = new JSONObject(cacheString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                parseKeywords(json);
            }

        }
    }
    /**
     * Updates keywords and notifies the listener only when "status" is 0 and "data" is a non-empty
     * array. Any other status, a non-array, or an empty array leaves both unchanged.
     */
    private void parseKeywords(JSONObject jsonObject){
        try {
            if (jsonObject != null) {
                int status = jsonObject.getInt("status");
                if (status == 0) {
                    Gson gson = new Gson();
                    JSONArray jsonArray = null;
                    Object jsonData = jsonObject.get("data");
                    if (jsonData instanceof JSONArray){
                        jsonArray = jsonObject.getJSONArray("data");
                    }else {
                        Logger.e("not array");
                    }

                    if (jsonArray != null && jsonArray.length() > 0) {
                        String response = jsonArray.toString();
                        if (response != null && !"".equalsIgnoreCase(response)) {
                            Type listType = new TypeToken<ArrayList<Keyword>>() {
                            }.getType();
                            this.keywords = gson.fromJson(response, listType);
                            // During a cache parse this runs synchronously inside loadKeywords, so
                            // the listener can be called before loadKeywords returns.
                            if (this.listenter != null) {
                                this.listenter.didLoadKeywordsSuccess(this, this.keywords);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void didLoadStart(BaseNetworkHandler handler) {
        if (listenter != null) {
            this.listenter.didLoadKeywordsStart(this);
        }
    }

    @Override
    public void didLoadSuccess(BaseNetworkHandler handler, JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                int status = jsonObject.getInt("status");
                if (status == 0) {
                    // The listener is notified during parsing, before the response is written to
                    // the cache.
                    parseKeywords(jsonObject);
                    //缓存结果
                    DBJsonCacheManager.getDBJsonCacheManager().cacheJson(AppConstants.KeywordsCache, jsonObject.toString(), true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void didLoadFail(BaseNetworkHandler handler, VolleyError error) {
        // A failed request is reported, but any keywords already parsed from the cache are kept.
        if (this.listenter != null) {
            this.listenter.didLoadKeywordsFail(this, error);
        }
    }
}
