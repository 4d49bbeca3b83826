/*
 * Checks PageItemForwardManager: getPageByForwardType builds the pages for each forward type, and
 * forward opens ForwardPagesActivity for a tapped item. The page helper asserts that exactly one
 * page comes back and returns it. Opening an item leaves its pages in
 * RingtonesBoxApplication.runtimeStorage under RKPagesNameForActivity and passes only the title in
 * the intent. The forwarded helper therefore reads the first item of the first stored page to see
 * what the new screen lists. Types that act in place build no pages and start no activity.
 */
package org.galdalin.ringtonesen.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import org.galdalin.ringtonesen.AppConfig;
import org.galdalin.ringtonesen.AppConstants;
import org.galdalin.ringtonesen.R;
import org.galdalin.ringtonesen.RingtonesBoxApplication;
import org.galdalin.ringtonesen.TestServer;
import org.galdalin.ringtonesen.activity.ForwardPagesActivity;
import org.galdalin.ringtonesen.data.entity.Category;
import org.galdalin.ringtonesen.data.entity.Page;
import org.galdalin.ringtonesen.data.entity.PageItem;
import org.galdalin.ringtonesen.data.entity.Ringtone;
import org.galdalin.ringtonesen.data.entity.SuperPageItem;
import org.galdalin.ringtonesen.enums.PageItemForwardTypeEnum;
import org.galdalin.ringtonesen.enums.PageItemStyleTypeEnum;
import org.galdalin.ringtonesen.view.RingtonePlayerToolbar;
import org.galdalin.ringtonesen.view.fragment.BasePageFragment;
import org.galdalin.ringtonesen.view.fragment.RingtonesLoadMorePageFragment;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The forwarding rules: the pages each forward type opens and what a tapped item opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PageItemForwardManagerTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Test
    public void eachForwardTypeBuildsItsPages() {
        // Each of these five types opens a list: one page holding one item named after the given
        // name, keeping the forward index, and shown by a RingtonesLoadMorePageFragment.
        PageItemForwardTypeEnum[] lists = {PageItemForwardTypeEnum.PageItemForwardTypeToList, PageItemForwardTypeEnum.PageItemForwardTypeToCategory,
                PageItemForwardTypeEnum.PageItemForwardTypeToTopic, PageItemForwardTypeEnum.PageItemForwardTypeToSearchList,
                PageItemForwardTypeEnum.PageItemForwardTypeToRankList};
        for (PageItemForwardTypeEnum type : lists) {
            Page page = page(type, "rain");
            PageItem list = page.getSuperPageItems().get(0).getPageItem();
            assertEquals("rain", list.getName());
            assertEquals(type.getIndex(), list.getForward());
            assertTrue(BasePageFragment.newInstance(page, null) instanceof RingtonesLoadMorePageFragment);
        }
        // Style types are kept as strings, so expected styles are compared as text, here and for
        // the settings and contact pages below.
        assertEquals("2003", page(PageItemForwardTypeEnum.PageItemForwardTypeToRankList, "all").getSuperPageItems().get(0).getLocalStyleType());
        assertTrue(page(PageItemForwardTypeEnum.PageItemForwardTypeToTopics, "topics").getSuperPageItems().isEmpty());
        // The categories for "all" give six items, the same count the categories service returns
        // in DataServicesTest, and the keywords give eight.
        assertEquals(6, page(PageItemForwardTypeEnum.PageItemForwardTypeToCategories, "all").getSuperPageItems().size());
        assertEquals(8, page(PageItemForwardTypeEnum.PageItemForwardTypeToKeyWords, "keywords").getSuperPageItems().size());

        Page settings = page(PageItemForwardTypeEnum.PageItemForwardTypeToSetting, "settings");
        // There is one item per entry of AppConfig.settingItems, and the first is drawn as a
        // separated setting cell.
        assertEquals(AppConfig.settingItems.length, settings.getSuperPageItems().size());
        assertEquals(String.valueOf(PageItemStyleTypeEnum.PageItemTypeSectionSettingSeparatedCell.getIndex()),
                settings.getSuperPageItems().get(0).getLocalStyleType());
        // A settings item's name holds a string resource id written as decimal text, not the
        // string itself.
        assertEquals(String.valueOf(R.string.clear_like_history), settings.getSuperPageItems().get(1).getPageItem().getName());
        Page contact = page(PageItemForwardTypeEnum.PageItemForwardTypeToContactUs, "contact");
        assertEquals(String.valueOf(PageItemStyleTypeEnum.PageItemTypeSectionHeader.getIndex()), contact.getSuperPageItems().get(0).getLocalStyleType());
        // The eighth contact item forwards to the report email address from the app's strings.
        assertEquals(RingtonesBoxApplication.getInstance().getString(R.string.aw_report_email),
                contact.getSuperPageItems().get(7).getPageItem().getForwardName());

        Ringtone ringtone = new Ringtone();
        RingtonePlayerToolbar.getRingtonePlayerToolbar().setRingtone(ringtone);
        // The report page wraps the same ringtone instance that the player toolbar holds.
        assertSame(ringtone, page(PageItemForwardTypeEnum.PageItemForwardTypeToReport, "Report").getSuperPageItems().get(0).getRingtone());
        // A type that plays a ringtone builds no pages, and a null type also gives null instead of
        // throwing.
        assertNull(PageItemForwardManager.getPageByForwardType(PageItemForwardTypeEnum.PageItemForwardTypePlayRingtone, new StringBuffer("x")));
        assertNull(PageItemForwardManager.getPageByForwardType(null, new StringBuffer("x")));
    }

    @Test
    public void aTappedItemOpensItsPagesUnderItsTitle() {
        // A plain activity is enough here, because the shadow only records the started intent.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageItem pageItem = new PageItem();
        pageItem.setTitle("Hot now");
        pageItem.setForward(PageItemForwardTypeEnum.PageItemForwardTypeToList.getIndex());
        pageItem.setForwardName("all");
        pageItem.setSort("hot");
        SuperPageItem item = new SuperPageItem();
        item.setPageItem(pageItem);
        // The item's title becomes the screen title in the intent, while name and sort reach the
        // list through the stored pages.
        PageItemForwardManager.forward(activity, item);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForwardPagesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Hot now", intent.getStringExtra(AppConstants.ActivityTitle));
        PageItem list = forwarded().getPageItem();
        assertEquals("all", list.getName());
        assertEquals("hot", list.getSort());

        Category category = new Category();
        category.setName("piano");
        category.setTitle("Piano");
        category.setSort("new");
        ArrayList<Category> categories = new ArrayList<>();
        categories.add(category);
        Page page = new Page();
        // addCategories wraps each category in an item whose page item takes the category's name
        // and sort, and forward uses the category's title for the screen.
        PageItemForwardManager.addCategories(page, categories);
        PageItemForwardManager.forward(activity, page.getSuperPageItems().get(0));
        assertEquals("Piano", shadowOf(activity).getNextStartedActivity().getStringExtra(AppConstants.ActivityTitle));
        assertSame(category, forwarded().getCategory());
        assertEquals("piano", forwarded().getPageItem().getName());
        assertEquals("new", forwarded().getPageItem().getSort());

        // This is the same item, now with a type that acts in place: setting the alarm ringtone
        // starts no activity.
        pageItem.setForward(PageItemForwardTypeEnum.PageItemForwardTypeSetCurrentAlarmRingtone.getIndex());
        PageItemForwardManager.forward(activity, item);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Fails unless exactly one page is built for the type and name.
     */
    private static Page page(PageItemForwardTypeEnum type, String name) {
        ArrayList<Page> pages = PageItemForwardManager.getPageByForwardType(type, new StringBuffer(name));
        assertEquals(1, pages.size());
        return pages.get(0);
    }

    @SuppressWarnings("unchecked")
    private static SuperPageItem forwarded() {
        // Reads what forward stored under RKPagesNameForActivity; the first item of the first page
        // is the list the opened screen shows.
        return ((ArrayList<Page>) RingtonesBoxApplication.runtimeStorage.get(AppConstants.RKPagesNameForActivity)).get(0).getSuperPageItems().get(0);
    }
}
