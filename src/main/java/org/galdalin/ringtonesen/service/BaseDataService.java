/*
 * Base class for data services that hold a network handler and share one list request queue.
 * cancel stops the handler's work, and finalize calls cancel when the service is collected.
 */
package org.galdalin.ringtonesen.service;

import com.android.volley.RequestQueue;

import org.galdalin.ringtonesen.data.network.BaseNetworkHandler;
import org.galdalin.ringtonesen.manager.VolleyRequestQueueManager;

/**
 * 数据service抽象
 */
public class BaseDataService {

    protected BaseNetworkHandler dataHandler;
    private static RequestQueue requestQueue;
    /**
     * Static, so every service of every subclass shares the list queue fetched on the first call.
     */
    protected static RequestQueue getRequestQueue(){
        if (requestQueue == null) {
            requestQueue = VolleyRequestQueueManager.getInstance().getListRequestQueue();
        }
        return requestQueue;
    }

    public void cancel(){

        // Exceptions during cancellation are swallowed, so callers and finalize always continue.
        try {
            if (dataHandler != null) {
                this.dataHandler.cancel();
            }
            if (requestQueue != null){
                requestQueue.cancelAll(new Object());
            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            cancel();
            dataHandler = null;
        } finally {
            super.finalize();
        }
    }
}
