/*
 * Holds app-wide configuration: a singleton instance created lazily by getAppConfig, plus two
 * static tables of resource ids that describe the rows of a settings list and a contact-us list.
 * The tables are plain static arrays read directly, without going through the instance. In
 * settingItems each row pairs a drawable id with a string id. Rows holding
 * R.id.setting_placeholder in both slots are spacer rows that split the entries into groups. In
 * contactUsItems, a two-element row starting with R.id.contactUs_placeholder is a section header
 * that carries only its title string id. A three-element row holds an icon id, a label string id
 * and a second string id.
 */
package org.galdalin.ringtonesen;

public class AppConfig {

    /**
     * volatile makes the fully constructed instance visible to other threads once it is assigned,
     * which the unlocked first check in getAppConfig relies on.
     */
    private static volatile AppConfig appConfig;

    private AppConfig() {

    }

    public static AppConfig getAppConfig() {
        // The first check skips locking once the instance exists; the second check, inside the
        // lock, stops two threads that both saw null from each building one.
        if (appConfig == null) {
            synchronized (AppConfig.class) {
                if (appConfig == null) {
                    appConfig = new AppConfig();
                }
            }
        }
        return appConfig;
    }
    //设置对应的 1.icon 2. string 值
    public static final int[][] settingItems = {
            {R.id.setting_placeholder, R.id.setting_placeholder}, // 占位

            {R.drawable.icon_setting_clear_like, R.string.clear_like_history}, // 清除喜欢记录

            {R.drawable.icon_setting_clear_share, R.string.clear_share_history}, // 清除分享记录

            {R.drawable.icon_setting_clear_listen, R.string.clear_listen_history}, // 清除试听记录

            {R.drawable.icon_setting_clear_call, R.string.clear_call_history},

            {R.drawable.icon_setting_clear_message, R.string.clear_message_history},

            {R.drawable.icon_setting_clear_alarm, R.string.clear_alarm_history},

            {R.drawable.icon_setting_clear_cache, R.string.clear_cache},


            {R.id.setting_placeholder, R.id.setting_placeholder}, // 占位


            {R.drawable.icon_setting_rate, R.string.rate_me},

            {R.drawable.icon_setting_feedback, R.string.feed_back},

            {R.drawable.icon_setting_check_update, R.string.check_update},

            {R.id.setting_placeholder, R.id.setting_placeholder}, // 占位

            {R.drawable.icon_setting_contact_us, R.string.contact_us},

            {R.drawable.icon_setting_about_us, R.string.about_us},


            {R.id.setting_placeholder, R.id.setting_placeholder} // 占位
    };

    /**
     * Rows differ in length, two elements for headers and three for entries, so a reader must
     * check each row's length before reading index 2.
     */
    public static final int[][] contactUsItems = {
            {R.id.contactUs_placeholder, R.string.content_cooperate},

            {R.drawable.icon_contactus_qq, R.string.content_cooperate_qq,
                    R.string.aw_content_cooperate_qq},

            {R.drawable.icon_contactus_email, R.string.content_cooperate_email,
                    R.string.aw_content_cooperate_email},

            {R.id.contactUs_placeholder, R.string.business_cooperate},

            {R.drawable.icon_contactus_qq, R.string.business_cooperate_qq,
                    R.string.aw_business_cooperate_qq},

            {R.drawable.icon_contactus_email, R.string.business_cooperate_email,
                    R.string.aw_business_cooperate_email},

            {R.id.contactUs_placeholder, R.string.copyright_report},

            {R.drawable.icon_contactus_email, R.string.copyright_report_email,
                    R.string.aw_report_email},
    };
}
