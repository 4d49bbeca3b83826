/*
 * Callbacks through which a PageItemsDataService reports a page-item load: its start, success with
 * the PageItem list, failure with the Volley error, and finish. Each call passes the service, so
 * one listener can serve several.
 */
package org.galdalin.ringtonesen.listenter.servicelistenter;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.galdalin.ringtonesen.data.entity.PageItem;
import org.galdalin.ringtonesen.service.PageItemsDataService;

public interface PageItemsDataServiceListenter {
    void didPageItemsLoadStart(PageItemsDataService pageItemsDataService);
    void didPageItemsLoadSuccess(PageItemsDataService pageItemsDataService, ArrayList<PageItem> pageItems);
    void didPageItemsLoadFail(PageItemsDataService pageItemsDataService, VolleyError error);
    void didPageItemsLoadFinished(PageItemsDataService pageItemsDataService);
}
