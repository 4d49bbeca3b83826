/*
 * Callbacks through which a KeywordsDataService reports a keyword load: its start, success with
 * the Keyword list, failure with the Volley error, and finish. Each call passes the service, so
 * one listener can serve several.
 */
package org.galdalin.ringtonesen.listenter.servicelistenter;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.galdalin.ringtonesen.data.entity.Keyword;
import org.galdalin.ringtonesen.service.KeywordsDataService;

public interface KeywordsDataServiceListenter {
    void didLoadKeywordsStart(KeywordsDataService keywordsDataService);
    void didLoadKeywordsSuccess(KeywordsDataService keywordsDataService, ArrayList<Keyword> keywords);
    void didLoadKeywordsFail(KeywordsDataService keywordsDataService, VolleyError error);
    void didLoadKeywordsFinished(KeywordsDataService keywordsDataService);
}
