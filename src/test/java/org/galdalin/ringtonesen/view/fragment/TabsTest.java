/*
 * Tests the five tabs of the main activity against the API server. Each test builds a fresh main
 * activity, switches tabs and pages through their views, and waits for rows to arrive. Taps on
 * rows are checked through the intent started and the pages left in
 * RingtonesBoxApplication.runtimeStorage for ForwardPagesActivity. The helpers run the main looper
 * after each click, so the posted work is done before anything is checked. Any global state a test
 * changes, such as AWConfig's configMaps, it puts back.
 */
package org.galdalin.ringtonesen.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.flurry.android.FlurryAgent;
import com.qq.e.gdtnativead.GDTNativeAd;

import org.galdalin.ringtonesen.AppConstants;
import org.galdalin.ringtonesen.R;
import org.galdalin.ringtonesen.RingtonesBoxApplication;
import org.galdalin.ringtonesen.TestServer;
import org.galdalin.ringtonesen.activity.ForwardPagesActivity;
import org.galdalin.ringtonesen.activity.RingtonesBoxMainActivity;
import org.galdalin.ringtonesen.data.db.DBJsonCacheManager;
import org.galdalin.ringtonesen.data.db.DBRingtonesManager;
import org.galdalin.ringtonesen.data.entity.Page;
import org.galdalin.ringtonesen.data.entity.Ringtone;
import org.galdalin.ringtonesen.data.entity.SuperPageItem;
import org.galdalin.ringtonesen.enums.PageItemForwardTypeEnum;
import org.galdalin.ringtonesen.service.AWConfig;
import org.galdalin.ringtonesen.utils.AWUtils;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Home, Categories, Essence, Search and Mine tabs against the API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    /**
     * Rebuilt before every test, so each test starts on the Home tab of a new activity.
     */
    private RingtonesBoxMainActivity main;

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Before
    public void setUp() {
        this.main = Robolectric.buildActivity(RingtonesBoxMainActivity.class).setup().get();
        // Runs the tasks posted during setup, such as showing the first tab.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeShowsHeldDataThenTheServersAndForwardsATappedItem() {
        BasePagesFragment home = this.main.getCurrentFragment();
        // Home has two pages. The first is keyed HomePageCache and is filled from held data before
        // the server answers.
        assertEquals(2, home.pages.size());
        BasePageFragment page = rows(home);
        assertEquals(AppConstants.HomePageCache, page.cacheKey);
        // Waits until a row's URL points at the server, which shows the server's reply has
        // replaced the held rows.
        TestServer.waitFor(() -> page.superPageItems.stream().anyMatch(item -> item.getRingtone() != null
                && item.getRingtone().getUrl().startsWith(TestServer.start().url())));
        // The reply is also written to the cache under HomePagesCache.
        TestServer.waitFor(() -> DBJsonCacheManager.getDBJsonCacheManager().getJsonFromCache(AppConstants.HomePagesCache) != null);
        // The native-ad row reaches the ad stand-in, the tab switch the analytics one.
        assertTrue(GDTNativeAd.built > 0);
        assertTrue(FlurryAgent.events.contains("Home"));

        Intent intent = tap(page, "Rainy days");
        assertEquals("Rainy days", intent.getStringExtra(AppConstants.ActivityTitle));
        // The row is titled "Rainy days", but the list it opens is named "rain".
        assertEquals("rain", listItemOf(forwardedPages()).getPageItem().getName());

        selectPage(home, 1);
        // The second Home page uses its own key: HomePageCache + "_home_new".
        assertEquals(AppConstants.HomePageCache + "_home_new", rows(home).cacheKey);
    }

    @Test
    public void categoriesListCategoriesAndPagesAndACategoryOpensItsList() {
        BasePagesFragment categories = tab(R.id.tab_categories);
        BasePageFragment page = rows(categories);
        assertEquals(2, categories.pages.size());
        // The first Categories page has 6 rows.
        assertEquals(6, page.superPageItems.size());

        ForwardPagesActivity list = Robolectric.buildActivity(ForwardPagesActivity.class, tap(page, "Nature")).setup().get();
        assertEquals("Nature", list.navTitleView.getText().toString());
        rows(list.pagesFragment);
        // The category's list asks for the name "nature", sorted by "new".
        assertTrue(TestServer.received(0, "/ringtones").stream().anyMatch(r -> "nature".equals(r.get("name")) && "new".equals(r.get("sort"))));

        // A new main activity, on which the second Categories page is opened.
        this.main = Robolectric.buildActivity(RingtonesBoxMainActivity.class).setup().get();
        categories = tab(R.id.tab_categories);
        selectPage(categories, 1);
        assertEquals(AppConstants.CategoryPageCache, rows(categories).cacheKey);
        tap(rows(categories), "Piano");
        assertEquals("piano", listItemOf(forwardedPages()).getPageItem().getName());
    }

    @Test
    public void essenceShowsRankAndSectionPages() {
        BasePagesFragment essence = tab(R.id.tab_essence);
        BasePageFragment rank = rows(essence);
        assertEquals(AppConstants.EssenceRankPageCache, rank.cacheKey);
        // The rank page is complete once 5 of its rows carry a ringtone.
        TestServer.waitFor(() -> rank.superPageItems.stream().filter(item -> item.getRingtone() != null).count() == 5);
        tap(rank, "Most played");
        SuperPageItem listItem = listItemOf(forwardedPages());
        // "Most played" opens a rank list sorted by "hot".
        assertEquals(PageItemForwardTypeEnum.PageItemForwardTypeToRankList.getIndex(), listItem.getPageItem().getForward());
        assertEquals("hot", listItem.getPageItem().getSort());

        selectPage(essence, 1);
        assertEquals(AppConstants.EssenceSectionPageCache, rows(essence).cacheKey);
    }

    @Test
    public void searchListsKeywordsAndSearchesATypedOrTappedWord() {
        BasePagesFragment search = tab(R.id.tab_search);
        BasePageFragment keywords = rows(search);
        // The keyword page is complete at 8 rows.
        TestServer.waitFor(() -> keywords.superPageItems.size() == 8);
        View searchButton = search.getView().findViewById(R.id.search_button);
        EditText word = search.getView().findViewById(R.id.search_edit);
        word.setText("  ");
        searchButton.performClick();
        // Text of spaces only starts no search.
        assertNull(shadowOf(this.main).getNextStartedActivity());

        word.setText(" rain ");
        searchButton.performClick();
        Intent intent = shadowOf(this.main).getNextStartedActivity();
        // The surrounding spaces are trimmed, so the title is "rain".
        assertEquals("rain", intent.getStringExtra(AppConstants.ActivityTitle));
        assertEquals(PageItemForwardTypeEnum.PageItemForwardTypeToSearchList.getIndex(),
                listItemOf(forwardedPages()).getPageItem().getForward());

        ForwardPagesActivity results = Robolectric.buildActivity(ForwardPagesActivity.class, intent).setup().get();
        for (SuperPageItem item : rows(results.pagesFragment).superPageItems) {
            Ringtone ringtone = item.getRingtone();
            // Every result contains "rain", case ignored, in its name, description or tags.
            assertTrue((ringtone.getName() + ringtone.getDescription() + ringtone.getTags()).toLowerCase().contains("rain"));
        }
        assertEquals("piano", tap(keywords, "piano").getStringExtra(AppConstants.ActivityTitle));
    }

    @Test
    public void mineShowsHistoriesAndSettingsAct() {
        DBRingtonesManager db = DBRingtonesManager.getDBRingtonesManager();
        // Clearing first means the like history holds exactly the one ringtone added next.
        db.clearHistory(DBRingtonesManager.LikeHistory);
        db.addHistory(DBRingtonesManager.LikeHistory, ringtone(901));
        BasePagesFragment mine = tab(R.id.tab_mine);
        // Mine has 8 pages. The first lists the like history.
        assertEquals(8, mine.pages.size());
        assertEquals(1, rows(mine).superPageItems.size());
        // Adding a ringtone while the tab is shown does not refresh it. Switching away and back
        // reloads it, with the newest, 902, first.
        db.addHistory(DBRingtonesManager.LikeHistory, ringtone(902));
        tab(R.id.tab_home);
        tab(R.id.tab_mine);
        assertEquals(902, rows(mine).superPageItems.get(0).getRingtone().getFullname());

        // Page 7 is the last of the 8, the settings.
        selectPage(mine, 7);
        BasePageFragment settings = rows(mine);
        tap(settings, this.main.getString(R.string.clear_like_history));
        // Clearing asks first; only OK clears the history and shows the toast.
        dialogButton(R.id.view_clear_history_dialog_ok);
        assertEquals(0, db.getHistoryCount(DBRingtonesManager.LikeHistory));
        assertEquals(this.main.getString(R.string.cleared), ShadowToast.getTextOfLatestToast());

        Intent mail = tap(settings, this.main.getString(R.string.feed_back));
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + this.main.getString(R.string.feedback_email), mail.getDataString());
        tap(settings, this.main.getString(R.string.rate_me));
        assertNotNull(this.main.getWindow().getDecorView().findViewById(R.id.view_dialog_rate_text));
        dialogButton(R.id.view_clear_history_dialog_cancel);
        tap(settings, this.main.getString(R.string.check_update));
        assertNotNull(this.main.getWindow().getDecorView().findViewById(R.id.view_update_version_description));
        dialogButton(R.id.view_clear_history_dialog_cancel);
        // With no newer version in the config, a toast instead.
        Map<String, Object> config = ReflectionHelpers.getStaticField(AWConfig.class, "configMaps");
        // A config naming the app's own version means no update is offered.
        ReflectionHelpers.setStaticField(AWConfig.class, "configMaps", Map.of("rt_current_version", AWUtils.appVersion()));
        tap(settings, this.main.getString(R.string.check_update));
        assertNull(this.main.getWindow().getDecorView().findViewById(R.id.view_update_version_description));
        assertEquals(this.main.getString(R.string.up_to_date), ShadowToast.getTextOfLatestToast());
        ReflectionHelpers.setStaticField(AWConfig.class, "configMaps", config);
        assertEquals(this.main.getString(R.string.contact_us), tap(settings, this.main.getString(R.string.contact_us))
                .getStringExtra(AppConstants.ActivityTitle));
        // Contact us forwards a single page of 8 rows.
        assertEquals(8, forwardedPages().get(0).getSuperPageItems().size());
    }

    /** Taps a dialog's button; the dialog is gone once its closing animation has run. */
    private void dialogButton(int id) {
        this.main.getWindow().getDecorView().findViewById(id).performClick();
        // One second of virtual time lets the dialog's closing animation run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private BasePagesFragment tab(int id) {
        // Runs the tasks posted by the click before reading the current fragment.
        this.main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return this.main.getCurrentFragment();
    }

    private static void selectPage(BasePagesFragment pages, int index) {
        ((ViewGroup) pages.getView().findViewById(R.id.pages_titles)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page shown, once it has rows. */
    private static BasePageFragment rows(BasePagesFragment pages) {
        // Waits until the current page fragment exists, has a view and has at least one row.
        TestServer.waitFor(() -> pages.getCurrentPageFragment() != null && pages.getCurrentPageFragment().getView() != null
                && !pages.getCurrentPageFragment().superPageItems.isEmpty());
        return pages.getCurrentPageFragment();
    }

    /** Taps the row titled title and returns the activity it started, if any. */
    private Intent tap(BasePageFragment page, String title) {
        // Rows are matched by their PageItem title; rows without a PageItem are skipped.
        for (int i = 0; i < page.superPageItems.size(); i++) {
            SuperPageItem item = page.superPageItems.get(i);
            if (item.getPageItem() != null && title.equals(item.getPageItem().getTitle())) {
                ((ListView) page.getView()).performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                // Null when the tap started no activity, as for the rows that open a dialog.
                return shadowOf(page.getActivity()).getNextStartedActivity();
            }
        }
        // A missing row fails the test here rather than passing silently.
        throw new AssertionError("no row " + title);
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<Page> forwardedPages() {
        // The pages most recently forwarded to ForwardPagesActivity.
        return (ArrayList<Page>) RingtonesBoxApplication.runtimeStorage.get(AppConstants.RKPagesNameForActivity);
    }

    private static SuperPageItem listItemOf(List<Page> pages) {
        // The first row of the first forwarded page, which holds the list item opened.
        return pages.get(0).getSuperPageItems().get(0);
    }

    private static Ringtone ringtone(long id) {
        // The id is used as the fullname and appears in the name and the URL, so rows can be told
        // apart.
        Ringtone ringtone = new Ringtone();
        ringtone.setFullname(id);
        ringtone.setName("Mine " + id);
        ringtone.setUrl("http://api.example/audio/" + id + ".wav");
        return ringtone;
    }
}
