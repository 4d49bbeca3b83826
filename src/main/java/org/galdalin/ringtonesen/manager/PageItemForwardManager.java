package org.galdalin.ringtonesen.manager;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import org.galdalin.ringtonesen.AppConfig;
import org.galdalin.ringtonesen.AppConstants;
import org.galdalin.ringtonesen.R;
import org.galdalin.ringtonesen.RingtonesBoxApplication;
import org.galdalin.ringtonesen.activity.ForwardPagesActivity;
import org.galdalin.ringtonesen.data.entity.Category;
import org.galdalin.ringtonesen.data.entity.Keyword;
import org.galdalin.ringtonesen.data.entity.Page;
import org.galdalin.ringtonesen.data.entity.PageItem;
import org.galdalin.ringtonesen.data.entity.SuperPageItem;
import org.galdalin.ringtonesen.enums.CategoriesTypeEnum;
import org.galdalin.ringtonesen.enums.PageItemForwardTypeEnum;
import org.galdalin.ringtonesen.enums.PageItemStyleTypeEnum;
import org.galdalin.ringtonesen.service.CategoriesDataService;
import org.galdalin.ringtonesen.service.KeywordsDataService;
import org.galdalin.ringtonesen.view.RingtonePlayerToolbar;

/**
 * Builds the pages a tapped item opens and opens them in ForwardPagesActivity.
 */
public class PageItemForwardManager {

    /**
     * The pages a forward type opens for the given name: a ringtone list page for the list types
     * (list, category, topic, rank list, search list), the items of the page of that name for
     * topics, the held categories or keywords, and the local setting, contact us, about us and
     * report pages (the report page sends about the ringtone the toolbar holds now). Null for the
     * types that open nothing. name is left as it came in; callers use it as the title.
     */
    public static ArrayList<Page> getPageByForwardType(PageItemForwardTypeEnum type, StringBuffer name) {
        if (type == null) {
            return null;
        }
        String pageName = String.valueOf(name);
        Page page = newPage(pageName, pageName);
        switch (type) {
            case PageItemForwardTypeToList:
            case PageItemForwardTypeToCategory:
            case PageItemForwardTypeToTopic:
            case PageItemForwardTypeToSearchList:
                addItem(page, newPageItem(pageName, pageName, PageItemStyleTypeEnum.PageItemTypeFlowLayoutSingleList, type));
                break;
            case PageItemForwardTypeToRankList:
                addItem(page, newPageItem(pageName, pageName, PageItemStyleTypeEnum.PageItemTypeFlowLayoutRankList, type));
                break;
            case PageItemForwardTypeToTopics:
                // No items: the page loads the items of the page of this name.
                break;
            case PageItemForwardTypeToCategories:
                ArrayList<Category> categories = new CategoriesDataService().loadCategoriesForName(pageName, null,
                        CategoriesTypeEnum.CategoriesTypeEnumAll, true);
                addCategories(page, categories);
                break;
            case PageItemForwardTypeToKeyWords:
                KeywordsDataService keywordsDataService = new KeywordsDataService(null);
                keywordsDataService.loadKeywords();
                addKeywords(page, keywordsDataService.keywords);
                break;
            case PageItemForwardTypeToSetting:
                addSettingItems(page, AppConfig.settingItems, R.id.setting_placeholder);
                break;
            case PageItemForwardTypeToContactUs:
                addSettingItems(page, AppConfig.contactUsItems, R.id.contactUs_placeholder);
                break;
            case PageItemForwardTypeToAboutUs:
                addItem(page, newPageItem(pageName, pageName, PageItemStyleTypeEnum.PageItemTypeAboutUs, null));
                break;
            case PageItemForwardTypeToReport:
                SuperPageItem report = addItem(page, newPageItem(pageName, pageName, PageItemStyleTypeEnum.PageItemTypeReport, null));
                report.setRingtone(RingtonePlayerToolbar.getRingtonePlayerToolbar().getRingtone());
                break;
            default:
                return null;
        }
        ArrayList<Page> pages = new ArrayList<>();
        pages.add(page);
        return pages;
    }

    /**
     * The ringtones of a keyword: searched by it (isSearch) or listed under its name.
     */
    public static ArrayList<Page> buildPagesForKeyword(Keyword keyword, boolean isSearch) {
        return getPageByForwardType(isSearch ? PageItemForwardTypeEnum.PageItemForwardTypeToSearchList
                : PageItemForwardTypeEnum.PageItemForwardTypeToList, new StringBuffer(keyword.getName()));
    }

    /**
     * Opens what a tapped item forwards to: what its forward type opens for its forwardName (else
     * its name), under its title. A list opened keeps the item's sort and category. Nothing
     * happens when that is no page.
     */
    public static void forward(Activity activity, SuperPageItem superPageItem) {
        PageItem pageItem = superPageItem.getPageItem();
        String name = pageItem.getForwardName() != null ? pageItem.getForwardName() : pageItem.getName();
        ArrayList<Page> pages = getPageByForwardType(PageItemForwardTypeEnum.getEnumByIndex(pageItem.getForward()), new StringBuffer(name));
        if (pages == null) {
            return;
        }
        if (pages.get(0).getSuperPageItems().size() == 1) {
            SuperPageItem listItem = pages.get(0).getSuperPageItems().get(0);
            listItem.getPageItem().setSort(pageItem.getSort());
            listItem.setCategory(superPageItem.getCategory());
        }
        if (pageItem.getTitle() != null) {
            pages.get(0).setTitle(pageItem.getTitle());
        }
        openPages(activity, pages);
    }

    /**
     * Opens the ringtones found for a word (a typed search, a tapped tag).
     */
    public static void openSearch(Activity activity, String word) {
        Keyword keyword = new Keyword();
        keyword.setName(word);
        openPages(activity, buildPagesForKeyword(keyword, true));
    }

    /**
     * Shows pages in ForwardPagesActivity under the first page's title.
     */
    private static void openPages(Activity activity, ArrayList<Page> pages) {
        RingtonesBoxApplication.runtimeStorage.put(AppConstants.RKPagesNameForActivity, pages);
        Intent intent = new Intent(activity, ForwardPagesActivity.class);
        intent.putExtra(AppConstants.ActivityTitle, pages.get(0).getTitle());
        activity.startActivity(intent);
    }

    /**
     * One row per category; a tap opens the category's ringtone list.
     */
    public static void addCategories(Page page, ArrayList<Category> categories) {
        if (categories == null) {
            return;
        }
        for (Category category : categories) {
            PageItem pageItem = newPageItem(category.getName(), category.getTitle(), PageItemStyleTypeEnum.PageItemTypeFlowLayoutRankCategorys,
                    PageItemForwardTypeEnum.PageItemForwardTypeToCategory);
            pageItem.setSort(category.getSort());
            addItem(page, pageItem).setCategory(category);
        }
    }

    /**
     * One row per keyword; a tap searches the keyword.
     */
    public static void addKeywords(Page page, ArrayList<Keyword> keywords) {
        if (keywords == null) {
            return;
        }
        for (Keyword keyword : keywords) {
            addItem(page, newPageItem(keyword.getName(), keyword.getName(), PageItemStyleTypeEnum.PageItemTypeFlowLayoutThreeOneLine,
                    PageItemForwardTypeEnum.PageItemForwardTypeToSearchList));
        }
    }

    /**
     * Setting cells from rows of {icon, label} or {icon, label, value} (a row holding the
     * placeholder id is a separator or, with a label, a section header). A cell's name is its
     * label's resource id, its icon the drawable's id, its forwardName the value text; contact us
     * and about us forward to their pages.
     */
    private static void addSettingItems(Page page, int[][] rows, int placeholder) {
        RingtonesBoxApplication application = RingtonesBoxApplication.getInstance();
        for (int[] row : rows) {
            if (row[0] == placeholder) {
                if (row[1] == placeholder) {
                    addItem(page, newPageItem(null, null, PageItemStyleTypeEnum.PageItemTypeSectionSettingSeparatedCell, null));
                } else {
                    addItem(page, newPageItem(null, application.getString(row[1]), PageItemStyleTypeEnum.PageItemTypeSectionHeader, null));
                }
                continue;
            }
            PageItemForwardTypeEnum forward = null;
            if (row[1] == R.string.contact_us) {
                forward = PageItemForwardTypeEnum.PageItemForwardTypeToContactUs;
            } else if (row[1] == R.string.about_us) {
                forward = PageItemForwardTypeEnum.PageItemForwardTypeToAboutUs;
            }
            PageItem pageItem = newPageItem(String.valueOf(row[1]), application.getString(row[1]),
                    PageItemStyleTypeEnum.PageItemTypeSectionSettingCell, forward);
            pageItem.setIcon(String.valueOf(row[0]));
            if (row.length > 2) {
                pageItem.setForwardName(application.getString(row[2]));
            }
            addItem(page, pageItem);
        }
    }

    private static Page newPage(String name, String title) {
        Page page = new Page();
        page.setName(name);
        page.setTitle(title);
        return page;
    }

    private static PageItem newPageItem(String name, String title, PageItemStyleTypeEnum style, PageItemForwardTypeEnum forward) {
        PageItem pageItem = new PageItem();
        pageItem.setName(name);
        pageItem.setTitle(title);
        pageItem.setPreload(1);
        if (style != null) {
            pageItem.setStyle(String.valueOf(style.getIndex()));
        }
        if (forward != null) {
            pageItem.setForward(forward.getIndex());
        }
        return pageItem;
    }

    /**
     * Adds a row for pageItem, drawn in the item's style.
     */
    private static SuperPageItem addItem(Page page, PageItem pageItem) {
        SuperPageItem superPageItem = new SuperPageItem();
        superPageItem.setPageName(page.getName());
        superPageItem.setPageItem(pageItem);
        superPageItem.setLocalStyleType(pageItem.getStyle());
        superPageItem.setSectionIndex(page.getSuperPageItems().size());
        page.getSuperPageItems().add(superPageItem);
        return superPageItem;
    }
}
