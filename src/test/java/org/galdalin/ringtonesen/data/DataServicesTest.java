/*
 * Checks the page-items and categories services against a test HTTP server, and checks the four
 * feedback calls. A page load goes through loadPage, whose listener appends each success to a list
 * that the test waits on with TestServer.waitFor. The host set from failingHosts turns off answers
 * for "api.example". This lets one test see the shipped data, then fill the JSON cache while the
 * host answers, then read that cache back while the host is off. Feedback requests are matched
 * against the server's received log, starting from a count taken before the calls.
 */
package org.galdalin.ringtonesen.data;

import static org.junit.Assert.assertEquals;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.galdalin.ringtonesen.AppConstants;
import org.galdalin.ringtonesen.TestServer;
import org.galdalin.ringtonesen.data.db.DBJsonCacheManager;
import org.galdalin.ringtonesen.data.entity.PageItem;
import org.galdalin.ringtonesen.enums.CategoriesTypeEnum;
import org.galdalin.ringtonesen.listenter.servicelistenter.PageItemsDataServiceListenter;
import org.galdalin.ringtonesen.service.CategoriesDataService;
import org.galdalin.ringtonesen.service.PageItemsDataService;
import org.galdalin.ringtonesen.service.RingtoneFeedbackService;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The JSON cache with the shipped defaults, and what feedback sends.
 */
@RunWith(RobolectricTestRunner.class)
public class DataServicesTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    /**
     * Starts loading a page's items; the returned list gets every answer the service gives.
     */
    private static List<ArrayList<PageItem>> loadPage(String pageName) {
        // The listener fills this list, possibly after the method returns, so callers wait on its
        // size instead of reading it at once.
        List<ArrayList<PageItem>> answers = new ArrayList<>();
        new PageItemsDataService(new PageItemsDataServiceListenter() {
            @Override
            public void didPageItemsLoadStart(PageItemsDataService service) {
            }

            @Override
            public void didPageItemsLoadSuccess(PageItemsDataService service, ArrayList<PageItem> pageItems) {
                answers.add(pageItems);
            }

            @Override
            public void didPageItemsLoadFail(PageItemsDataService service, VolleyError error) {
            }

            @Override
            public void didPageItemsLoadFinished(PageItemsDataService service) {
            }
        }).loadPageForName(pageName, AppConstants.HomePageCache);
        return answers;
    }

    /**
     * Without the server, a first start shows the shipped data and the next one the reply cached
     * when the server was there.
     */
    @Test
    public void shippedDataFirstThenTheLastReplyFromTheCache() {
        // The categories for "all" give six entries before any host is made to fail.
        assertEquals(6, new CategoriesDataService().loadCategoriesForName("all", null, CategoriesTypeEnum.CategoriesTypeEnumAll, true).size());
        Set<String> failingHosts = TestServer.start().failingHosts();
        try {
            // Adding the host makes its requests fail. With an empty cache the service answers
            // from the shipped data, whose first item is "hot_list".
            failingHosts.add("api.example");
            List<ArrayList<PageItem>> shipped = loadPage("home_new");
            TestServer.waitFor(() -> shipped.size() == 1);
            PageItem hotList = shipped.get(0).get(0);
            assertEquals("hot_list", hotList.getName());
            assertEquals("Glitch", hotList.getRingtones().get(0).getName());
            assertEquals("http://api.example/audio/30.wav", hotList.getRingtones().get(0).getUrl());
            // The second shipped item carries four sub-items.
            assertEquals(4, shipped.get(0).get(1).getItems().size());

            failingHosts.clear();
            // This answer is not read; the test waits instead for the reply to be written to the
            // JSON cache under HomePageCache.
            loadPage("home_new");
            TestServer.waitFor(() -> DBJsonCacheManager.getDBJsonCacheManager().getJsonFromCache(AppConstants.HomePageCache) != null);

            failingHosts.add("api.example");
            // With the host failing again, the answer now comes from the cache. The first item is
            // therefore "new_all" with ten ringtones, not the shipped "hot_list".
            List<ArrayList<PageItem>> cached = loadPage("home_new");
            TestServer.waitFor(() -> cached.size() == 1);
            assertEquals("new_all", cached.get(0).get(0).getName());
            assertEquals(10, cached.get(0).get(0).getRingtones().size());
        } finally {
            // Cleared in finally so that a failed assertion does not leave the host failing for
            // later tests in the same run.
            failingHosts.clear();
        }
    }

    @Test
    public void feedbackReachesTheServer() {
        // Counting the requests already logged first means sent() looks only past this index.
        int from = TestServer.start().received().size();
        new RingtoneFeedbackService().feedbackListen(7, "hot_list");
        new RingtoneFeedbackService().feedbackFavorite(7, "add", "hot_list");
        // A null extra reaches the server as an empty string, as the assertion on
        // "/feedback/share" below checks.
        new RingtoneFeedbackService().feedbackShare(7, null);
        new RingtoneFeedbackService().feedbackSet(7, "hot_list", "3");

        assertEquals("hot_list", sent(from, "/feedback/listen").get("extra"));
        assertEquals("add", sent(from, "/feedback/favorite").get("action"));
        assertEquals("", sent(from, "/feedback/share").get("extra"));
        assertEquals("3", sent(from, "/feedback/set").get("type"));
        for (String path : new String[]{"/feedback/listen", "/feedback/favorite", "/feedback/share", "/feedback/set"}) {
            assertEquals("7", sent(from, path).get("id"));
        }
    }

    /**
     * Waits until exactly one request to path is logged after from, then returns its parameters. A
     * second request to the same path would keep the wait from succeeding.
     */
    private static Map<String, String> sent(int from, String path) {
        TestServer.waitFor(() -> TestServer.received(from, path).size() == 1);
        return TestServer.received(from, path).get(0);
    }
}
