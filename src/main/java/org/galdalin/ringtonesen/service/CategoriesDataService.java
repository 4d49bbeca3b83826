/*
 * Loads the category list. Each call starts a new network request through CategoriesHandler. If no
 * list is held yet, it also fills categories at once from the database cache, or from bundled
 * default data when the cache is empty. When the request succeeds, the handler calls
 * didLoadSuccess, which replaces categories and rewrites the cache. No listener is notified, so
 * callers get the immediate list from the return value and must read the categories field again to
 * see newer network data.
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
import org.galdalin.ringtonesen.data.entity.Category;
import org.galdalin.ringtonesen.data.network.BaseNetworkHandler;
import org.galdalin.ringtonesen.data.network.CategoriesHandler;
import org.galdalin.ringtonesen.enums.CategoriesTypeEnum;
import org.galdalin.ringtonesen.utils.AWUtils;

/**
 * 分类数据service层
 */
public class CategoriesDataService extends BaseDataService implements BaseDataInterface {
    public boolean isLoading;
    /**
     * Null until the first successful parse; a later parse replaces it, but failed or empty
     * responses never clear it.
     */
    public ArrayList<Category> categories;
    public CategoriesDataService() {
        this.dataHandler = new CategoriesHandler();
    }
    /**
     * 获取分类列表
     */
    public ArrayList<Category> loadCategoriesForName(String name,String sortName,CategoriesTypeEnum type,boolean isImmediate) {
        // Earlier work is cancelled before the handler is rebuilt for the new name, sort and type.
        cancel();
        ((CategoriesHandler) this.dataHandler).loadCategoriesForName(name,sortName,type,this);
        // The handler call above must come first, because it creates the request that is queued
        // here.
        getRequestQueue().add(dataHandler.request);

        // When a list is already held it is returned unchanged, and the queued request updates it
        // later.
        if (categories == null) {

            String cacheString = DBJsonCacheManager.getDBJsonCacheManager().getJsonFromCache(AppConstants.CategoriesCache);
            if (cacheString == null) {
                cacheString = AWUtils.getDefaultDataByName(AppConstants.CategoriesCache);
            }
            JSONObject json = null;
            try {
                // If the text does not parse, json stays null and parseCategories leaves
                // categories as it was.
                json = new JSONObject(cacheString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            parseCategories(json);
        }


        // Can be null when neither the cache nor the default data yielded a list.
        return categories;
    }

    /**
     * Updates categories only when "status" is 0 and "data" is a non-empty array. For example,
     * {"status":0,"data":[]} keeps the previous list. A missing "status" key throws JSONException,
     * which is caught below.
     */
    private void parseCategories(JSONObject jsonObject){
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
                            Type listType = new TypeToken<ArrayList<Category>>() {
                            }.getType();
                            this.categories = gson.fromJson(response, listType);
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
    }

    @Override
    public void didLoadSuccess(BaseNetworkHandler handler, JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                int status = jsonObject.getInt("status");
                if (status == 0) {
                    // The full response, status included, is cached after parsing, so the same
                    // parser can read it back on the next cold start.
                    parseCategories(jsonObject);

                    DBJsonCacheManager.getDBJsonCacheManager().cacheJson(AppConstants.CategoriesCache, jsonObject.toString(), true);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Failures are ignored; categories keeps whatever the cache or the default data supplied.
     */
    @Override
    public void didLoadFail(BaseNetworkHandler handler, VolleyError error) {

    }
}
