/*
 * Gathers the app's shared constants: identifiers and store links, playback type codes, cache
 * names for the tab screens, intent-extra and runtime-storage keys, dialog keys and third-party
 * ids. Everything is static and final, and most values are literals. MAX_HEAP_SIZE and MarketName
 * are computed once, when the class is first loaded. MarketName reads the "market" metadata entry
 * through AppUtil, using the instance returned by RingtonesBoxApplication.getInstance(), so first
 * use of this class depends on that instance.
 */
package org.galdalin.ringtonesen;

import org.galdalin.ringtonesen.utils.AppUtil;

public class AppConstants {
    //--------------------APP-------------------
    public static final String AppName = "RT_RingtonesBox_Android";
    public static final String AppId = "org.galdalin.ringtonesen";
    public static final int VERSION = 1;
    /**
     * Type codes 0, 1 and 2 stand for ringtone, notification and alarm targets; each value is
     * distinct, so callers can switch on them.
     */
    public static final int RINGTONE = 0;       //铃声
    public static final int NOTIFICATION = 1;    //消息提醒
    public static final int ALARM = 2;          //闹钟
    /**
     * The market: scheme link opens the store app directly, while AppHttpUrl is the https form of
     * the same listing, which a browser can open.
     */
    public static final String AppUrl = "market://details?id=org.galdalin.ringtonesen";
    public static final String AppHttpUrl="https://market.android.com/details?id=org.galdalin.ringtonesen";
    //--------------------Debug-------------------
    public static final boolean DEBUG = true;
    /**
     * Read once at class load from the runtime's maximum heap size in bytes; the long is narrowed
     * by an int cast, so a limit above Integer.MAX_VALUE would wrap around.
     */
    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    //--------------------URL-----------------
    public static final String URLRoot = "http://api.example";
    //--------------------MainTabBarFragment-----------------
    public static final String HomePagesCache = "default_home_pages";
    /**
     * Cache names used by the home tab: one for the list of pages and one for a single page.
     */
    public static final String HomePageCache = "default_home_page";
    //--------------------CategoryFragment-----------------
    public static final String CategoriesCache = "default_categories";
    /**
     * Category cache names follow the same single-page and page-list split as the home ones,
     * alongside CategoriesCache for the category list itself.
     */
    public static final String CategoryPageCache = "default_category_page";
    public static final String CategoryPagesCache = "default_category_pages";
    //--------------------KeywordFragment-----------------
    public static final String KeywordsCache = "default_keywords";
    //--------------------EssenceFragment-----------------
    public static final String EssenceRankPageCache = "default_essence_rank_page";
    public static final String EssenceSectionPageCache = "default_essence_section_page";
    public static final String EssencePagesCache = "default_essence_pages";
    //--------------------------Market----------------------
    public static final String MarketName = AppUtil.getMetadata(RingtonesBoxApplication.getInstance(), "market");
    //--------------------------Flurry----------------------
    public static final String FlurryKey = "YOUR_FLURRY_KEY";
    //--------------------页面跳转----------------------
    public static final String ActivityTitle = "ActivityTitle";
    /**
     * Intent extra keys; for example, ForwardPagesActivity reads its navigation title from the
     * extra named by ActivityTitle.
     */
    public static final String WebViewUrl = "WebViewUrl";

    //--------------------TempData----------------------
    public static final String RKPagesNameForActivity = "RKPagesNameForActivity";
    /**
     * Keys for values placed in RingtonesBoxApplication.runtimeStorage. ForwardPagesActivity reads
     * its page list under RKPagesNameForActivity, so whatever stores the list must use the same
     * key.
     */
    public static final String RKSuperPageItemForFullPlayer = "RKSuperPageItemForFullPlayer";
    public static final String RKRingtoneDataServiceForFullPlayer = "RKRingtoneDataServiceForFullPlayer";
    public static final String RKActivityForFullPlayer = "RKActivityForFullPlayer";
    public static final String RKCurrentFragmentForFullPlayer = "RKCurrentFragmentForFullPlayer";
    public static final String RKRingtoneForFullPlayer = "RKRingtoneForFullPlayer";
    public static final String RKIsToolbarTouch = "RKIsToolbarTouch";
    public static final String RKISCyclePlayer = "RKISCyclePlayer";
    public static final String RKRingtoneNeedLoadMoreForFullPlayer = "RKRingtoneNeedLoadMoreForFullPlayer";

//--------------------Dialog提示----------------------
    public static final String ShowRateDialogKey = "ShowRateDialogKey";
    public static final String ShowUpdateDialogKey = "ShowUpdateDialogKey";

    //--------------------GDT----------------------
    public static final String GDTID="YOUR_GDT_APP_ID";
    public static final String GDTPOS="YOUR_GDT_POS_ID";
}
