/*
 * Loads ringtones page by page and reports each step to a list of listeners. loadMore picks one of
 * two paths: a name equal to a history key reads a page directly from the local database, and any
 * other name goes to RingtonesHandler, whose request is queued and answered through didLoadStart,
 * didLoadSuccess or didLoadFail. Both paths append new items to the shared ringtones list and
 * update total, nextPage and isFinished. The network path also keeps an after cursor. Calling
 * resetPageInfo first restarts paging and makes the next non-empty network page replace the old
 * items.
 */
package org.galdalin.ringtonesen.service;

import com.android.volley.VolleyError;
import com.arasthel.asyncjob.AsyncJob;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.galdalin.ringtonesen.data.BaseDataInterface;
import org.galdalin.ringtonesen.data.db.DBRingtonesManager;
import org.galdalin.ringtonesen.data.entity.Ringtone;
import org.galdalin.ringtonesen.data.network.BaseNetworkHandler;
import org.galdalin.ringtonesen.data.network.RingtonesHandler;
import org.galdalin.ringtonesen.listenter.servicelistenter.RingtonesDataServiceListenter;
import org.galdalin.ringtonesen.utils.AWUtils;

/**
 * Passes itself to RingtonesHandler as the callback target, so network results arrive in the
 * didLoad methods below.
 */
public class RingtonesDataService extends BaseDataService implements BaseDataInterface {
    /**
     * Holds the items from every page loaded so far. During a network refresh it is set to null
     * and then replaced by the new page's list.
     */
    public ArrayList<Ringtone> ringtones = new ArrayList<>();
    public ArrayList<RingtonesDataServiceListenter> listenters = new ArrayList<>();
    public boolean isKeyword = true;
    /**
     * Taken from info.total in a network response, or from getHistoryCount for a local history. It
     * is set to 0 when a local page comes back empty.
     */
    public int total;
    public String sort;
    public boolean isLoading;
    public boolean isFinished;
    public boolean isSearch;
    public String flag;
    /**
     * Decides the local or network path and is the search keyword when isSearch is set.
     */
    public String name;
    /**
     * On the network path this is the server's next_page, where -1 means no more pages. On the
     * local path it is one above the page index passed to queryHistories.
     */
    private int nextPage;
    /**
     * Cursor read from pagination.after and sent with every network request.
     */
    private long after;
    /**
     * While set, the next non-empty network page clears the accumulated list before it is
     * appended.
     */
    private boolean isRefreshing;
    /**
     * Page size for both paths. A local page shorter than this ends the list.
     */
    public static final int limit = 25;

    public RingtonesDataService(RingtonesDataServiceListenter delegate) {
        this.dataHandler = new RingtonesHandler();
        listenters.add(delegate);
    }

    /**
     * Sets the state for a fresh list: paging restarts at 1, the cursor resets and a refresh is
     * pending.
     */
    public void resetPageInfo() {
        this.nextPage = 1;
        this.after = 0;
        this.isRefreshing = true;
        this.isFinished = false;
    }

    /**
     * An exact match of getName() (empty when no name was set) with one of these history keys
     * selects the local path.
     */
    private boolean isLocalName(){
        String name = getName();
        return name.equals(DBRingtonesManager.LikeHistory) ||
                name.equals(DBRingtonesManager.DownloadHistory) ||
                name.equals(DBRingtonesManager.ListenHistory) ||
                name.equals(DBRingtonesManager.ShareHistory) ||
                name.equals(DBRingtonesManager.SetCallHistory) ||
                name.equals(DBRingtonesManager.SetNotificationHistory) ||
                name.equals(DBRingtonesManager.SetAlarmHistory);
    }

    /**
     * isLoading is cleared before return on the local path, and by didLoadSuccess or didLoadFail
     * on the network path.
     */
    public void loadMore() {
        isLoading = true;
        if(isLocalName()){
            // After resetPageInfo, nextPage is 1, so the query gets page 0 and nextPage becomes 2;
            // the next call then queries page 1. A value of 0 or below is set to 1 and used as is.
            if(nextPage >= 1){
                nextPage -= 1;
            }else{
                nextPage = 1;
            }
            ArrayList<Ringtone> list =  DBRingtonesManager.getDBRingtonesManager().queryHistories(name,nextPage,limit);
            if(list!=null && list.size()>0){
                if(ringtones == null){
                    ringtones = list;
                }else {
                    ringtones.addAll(list);
                }
                if (this.listenters != null) {
                    for (RingtonesDataServiceListenter listenter : this.listenters) {
                        // Listeners receive both the whole list and just the new page.
                        listenter.didLoadRingtonesSuccess(this, ringtones,list);
                    }
                }
                // With limit 25, a page of 12 rows means no further local pages.
                if(list.size()< limit){
                    isFinished = true;
                    if (this.listenters != null) {
                        for (RingtonesDataServiceListenter listenter : this.listenters) {
                            listenter.didLoadRingtonesFinished(this);
                        }
                    }
                }
                // nextPage was lowered by one for the query, so it goes up by two.
                nextPage += 2;
                total = DBRingtonesManager.getDBRingtonesManager().getHistoryCount(name);
                isLoading = false;
            }else{
                // An empty page still reports success with the empty result, then reports
                // finished.
                if (this.listenters != null) {
                    for (RingtonesDataServiceListenter listenter : this.listenters) {
                        listenter.didLoadRingtonesSuccess(this, ringtones,list);
                    }
                    isFinished = true;
                    for (RingtonesDataServiceListenter listenter : this.listenters) {
                        listenter.didLoadRingtonesFinished(this);
                    }
                }
                total = 0;
                isLoading = false;
            }

        }else {
            // cancel from the base class runs before the handler builds the next request.
            cancel();
            // A search passes the raw name field and isKeyword. Other loads use the getters, which
            // supply "" or "new" for null values.
            if (isSearch) {
                ((RingtonesHandler) this.dataHandler).loadRingtonesForKeyword(name, nextPage, limit, after, isKeyword, this);
                getRequestQueue().add(dataHandler.request);
            } else {
                ((RingtonesHandler) this.dataHandler).loadRingtonesForName(getName(), getFlag(), getSort(), nextPage, limit, after, this);
                getRequestQueue().add(dataHandler.request);
            }
        }
    }

    /**
     * Returns 1 in place of 0 or below and stores it.
     */
    public int getNextPage() {
        if (this.nextPage <= 0) {
            this.nextPage = 1;
        }
        return this.nextPage;
    }

    /**
     * Storing "" lets isLocalName call equals without a null check.
     */
    public String getName() {
        if (this.name == null) {
            this.name = "";
        }
        return this.name;
    }
    public String getFlag() {
        if (this.flag == null) {
            this.flag = "";
        }
        return this.flag;
    }
    /**
     * Defaults to "new" and keeps that value in the field.
     */
    public String getSort() {
        if (this.sort == null) {
            this.sort = "new";
        }
        return this.sort;
    }

    @Override
    public void didLoadStart(BaseNetworkHandler handler) {
        if (listenters != null) {
            for (RingtonesDataServiceListenter listenter : listenters) {
                listenter.didLoadRingtonesStart(this);
            }
        }
    }

    @Override
    public void didLoadSuccess(BaseNetworkHandler handler, final JSONObject jsonObject) {
        // Parsing and list updates run on a background thread. Each listener call is posted back
        // to the main thread.
        AsyncJob.doInBackground(new AsyncJob.OnBackgroundJob() {
            @Override
            public void doOnBackground() {
                try {
                    // A null response or a non-zero status skips all parsing and notifies no one.
                    // Only the finally block runs.
                    if (jsonObject != null && jsonObject.getInt("status") == 0) {
                        Gson gson = new Gson();

                        JSONObject infoJson = jsonObject.getJSONObject("info");
                        if(infoJson!=null && infoJson.has("total")){
                            total = (int)infoJson.get("total");
                        }
                        JSONObject pageInfoJson = jsonObject.getJSONObject("pagination");
                        if (pageInfoJson != null) {
                            nextPage = (int)pageInfoJson.get("next_page");
                            after = pageInfoJson.getLong("after");
                        }
                        // A next_page of -1 marks the end. Any other value reopens loading.
                        if(nextPage == -1){
                            isFinished = true;
                        }else{
                            isFinished = false;
                        }
                        // A non-array data value is logged and then handled like an empty array.
                        Object object = jsonObject.get("data");
                        JSONArray array = null;
                        if (object instanceof JSONArray) {
                            array = jsonObject.getJSONArray("data");
                        }else{
                            Logger.e("not array");
                        }

                        if (array != null && array.length() > 0) {
                            final String dataString = array.toString();
                            if (dataString != null && ! "".equalsIgnoreCase(dataString)) {
                                Type type = new TypeToken<ArrayList<Ringtone>>() {
                                }.getType();
                                Logger.i("dataString:%s", dataString);

                                final ArrayList<Ringtone> currentRingtones = gson.fromJson(dataString, type);
                                for(Ringtone ringtone:currentRingtones){
                                    String rawUrl = ringtone.getUrl();
                                    // Each url is replaced by what AWUtils.decryptionUrl returns
                                    // for it.
                                    String downloadUrl = AWUtils.decryptionUrl(rawUrl);
                                    ringtone.setUrl(downloadUrl);
                                    // "Title-Description" is split into name and description
                                    String title = ringtone.getName();
                                    if(title!=null){
                                        // The split happens at the first hyphen. "Bell-Soft chime"
                                        // gives name "Bell" and description "Soft chime". "Bell-"
                                        // gives name "Bell" and leaves the description as it was.
                                        // "A-B-C" gives "A" and "B-C".
                                        int index = title.indexOf("-");
                                        if(index!=-1){
                                            ringtone.setName(title.substring(0,index));
                                            if(title.length()>(index+1)){
                                                ringtone.setDescription(title.substring(index+1));
                                            }
                                        }
                                    }
                                }
                                // The old list is dropped only when a parsed array was present.
                                // After that, the refresh flag is cleared.
                                if(isRefreshing){
                                    if(ringtones!=null){
                                        ringtones.clear();
                                        ringtones = null;
                                    }
                                    isRefreshing = false;
                                }
                                if (currentRingtones != null && currentRingtones.size()>0) {
                                    if(ringtones == null){
                                        ringtones = currentRingtones;
                                    }else {
                                        ringtones.addAll(currentRingtones);
                                    }
                                    if (RingtonesDataService.this.listenters != null) {
                                        AsyncJob.doOnMainThread(new AsyncJob.OnMainThreadJob() {
                                            @Override
                                            public void doInUIThread() {
                                                for (RingtonesDataServiceListenter listenter : RingtonesDataService.this.listenters) {
                                                    listenter.didLoadRingtonesSuccess(RingtonesDataService.this, ringtones,currentRingtones);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }else{
                            // An empty or missing array ends the list, and listeners get an empty
                            // page.
                            isFinished = true;
                            AsyncJob.doOnMainThread(new AsyncJob.OnMainThreadJob() {
                                @Override
                                public void doInUIThread() {
                                    for (RingtonesDataServiceListenter listenter : RingtonesDataService.this.listenters) {
                                        listenter.didLoadRingtonesSuccess(RingtonesDataService.this, ringtones,new ArrayList<Ringtone>());
                                    }
                                }
                            });
                        }
                        // Sent after the success notification whenever this response set
                        // isFinished.
                        if (RingtonesDataService.this.listenters != null && isFinished) {
                            AsyncJob.doOnMainThread(new AsyncJob.OnMainThreadJob() {
                                @Override
                                public void doInUIThread() {
                                    for (RingtonesDataServiceListenter listenter : RingtonesDataService.this.listenters) {
                                        listenter.didLoadRingtonesFinished(RingtonesDataService.this);
                                    }
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    // A JSON error stops parsing and notifies no listener. The finally block still
                    // clears isLoading.
                    e.printStackTrace();
                }finally {
                    isLoading = false;
                }
            }
        });
        // isLoading stays set while parsing runs; the finally block clears it when the job ends.
    }

    @Override
    public void didLoadFail(BaseNetworkHandler handler, VolleyError error) {
        // Paging state is left as it was, so the next loadMore asks for the same page again.
        isLoading = false;
        if (this.listenters != null) {
            for (RingtonesDataServiceListenter listenter : this.listenters) {
                listenter.didLoadRingtonesFail(this, error);
            }
        }
    }
}
