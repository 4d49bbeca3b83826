/*
 * Builds the Mine tab and handles its settings. onActivityCreated makes one list page per row of
 * the histories table, titled from that row's string id, adds the settings page last and shows
 * them all in a single showPages call. didTabChange reloads only the page on screen. The static
 * didTapSetting maps a tapped setting's label id to an action. Every clear action goes through
 * confirmClear, whose dialog clears a named history on OK, or the whole JSON cache when the name
 * is null.
 */
package org.galdalin.ringtonesen.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;

import org.galdalin.ringtonesen.R;
import org.galdalin.ringtonesen.data.db.DBJsonCacheManager;
import org.galdalin.ringtonesen.data.db.DBRingtonesManager;
import org.galdalin.ringtonesen.data.entity.Page;
import org.galdalin.ringtonesen.enums.PageItemForwardTypeEnum;
import org.galdalin.ringtonesen.manager.PageItemForwardManager;
import org.galdalin.ringtonesen.service.CheckUpdateService;
import org.galdalin.ringtonesen.service.RateAppService;
import org.galdalin.ringtonesen.utils.AWUtils;

/**
 * The Mine tab: a ringtone list page per history (RingtonesDataService reads a local name from
 * DBRingtonesManager) and the settings page.
 */
public class MinePagesFragment extends BasePagesFragment {

    /**
     * The history names with the titles of their pages.
     */
    private static final Object[][] histories = {
            {DBRingtonesManager.LikeHistory, R.string.like_history},
            {DBRingtonesManager.ListenHistory, R.string.listen_history},
            {DBRingtonesManager.ShareHistory, R.string.share_history},
            {DBRingtonesManager.DownloadHistory, R.string.download_history},
            {DBRingtonesManager.SetCallHistory, R.string.call_history},
            {DBRingtonesManager.SetNotificationHistory, R.string.message_history},
            {DBRingtonesManager.SetAlarmHistory, R.string.alarm_history},
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pages follow the table's order, so with seven history rows the settings page ends up
        // eighth and last.
        ArrayList<Page> pages = new ArrayList<>();
        for (Object[] history : histories) {
            // getPageByForwardType returns a list and only its first page is kept. The history
            // name is wrapped in a StringBuffer before it is passed.
            Page page = PageItemForwardManager.getPageByForwardType(PageItemForwardTypeEnum.PageItemForwardTypeToList,
                    new StringBuffer((String) history[0])).get(0);
            // The table holds Objects, so the second slot must be an Integer resource id; any
            // other type fails here with a ClassCastException.
            page.setTitle(getString((Integer) history[1]));
            pages.add(page);
        }
        // The settings page is built the same way but with the settings forward type, so it shows
        // setting cells rather than a ringtone list.
        Page settings = PageItemForwardManager.getPageByForwardType(PageItemForwardTypeEnum.PageItemForwardTypeToSetting,
                new StringBuffer("settings")).get(0);
        settings.setTitle(getString(R.string.settings));
        pages.add(settings);
        showPages(pages);
    }

    /**
     * Back on this tab, the shown history is read again.
     */
    @Override
    public void didTabChange(int position) {
        // Nothing is reloaded until the current page fragment exists and has its adapter. After
        // that, each tab change re-reads the shown history, so entries added on other tabs appear.
        if (getCurrentPageFragment() != null && getCurrentPageFragment().adapter != null) {
            getCurrentPageFragment().loadPageItemsData();
        }
    }

    /**
     * What a setting cell (its label's string id) does: clear a history or the cache after a
     * confirm, rate, mail feedback, check for an update (a toast when there is none).
     */
    public static void didTapSetting(final Activity activity, int labelId) {
        // A label id that matches no case does nothing.
        switch (labelId) {
            case R.string.clear_like_history:
                confirmClear(activity, labelId, DBRingtonesManager.LikeHistory);
                break;
            case R.string.clear_share_history:
                confirmClear(activity, labelId, DBRingtonesManager.ShareHistory);
                break;
            case R.string.clear_listen_history:
                confirmClear(activity, labelId, DBRingtonesManager.ListenHistory);
                break;
            case R.string.clear_call_history:
                confirmClear(activity, labelId, DBRingtonesManager.SetCallHistory);
                break;
            case R.string.clear_message_history:
                confirmClear(activity, labelId, DBRingtonesManager.SetNotificationHistory);
                break;
            case R.string.clear_alarm_history:
                confirmClear(activity, labelId, DBRingtonesManager.SetAlarmHistory);
                break;
            // A null name makes confirmClear clear the JSON cache instead of a history.
            case R.string.clear_cache:
                confirmClear(activity, labelId, null);
                break;
            case R.string.rate_me:
                RateAppService.getInstance().showRateDialog();
                break;
            case R.string.feed_back:
                // The feedback address comes from a string resource. ACTION_SENDTO with a mailto
                // URI offers only apps that handle that scheme.
                activity.startActivity(new Intent(Intent.ACTION_SENDTO,
                        Uri.parse("mailto:" + activity.getString(R.string.feedback_email))));
                break;
            case R.string.check_update:
                // Only when hasNewVersion is true does the update dialog appear; otherwise a short
                // toast says the app is up to date.
                if (AWUtils.hasNewVersion()) {
                    CheckUpdateService.getInstance().showUpdateDialog();
                } else {
                    Toast.makeText(activity, R.string.up_to_date, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Clears the history (the JSON cache when historyName is null) once confirmed.
     */
    private static void confirmClear(final Activity activity, int labelId, final String historyName) {
        // The dialog reuses the set-ringtone header and the three-action footer, with
        // clear-specific content. One listener serves every clickable view and tells them apart by
        // id.
        DialogPlus dialog = DialogPlus.newDialog(activity)
                .setHeader(R.layout.view_dialog_setringtone_header)
                .setFooter(R.layout.view_dialog_three_action)
                .setContentHolder(new ViewHolder(R.layout.view_dialog_clear_content))
                .setGravity(Gravity.CENTER)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        // Clicks on ids other than OK and cancel are ignored, and the dialog stays
                        // open.
                        switch (view.getId()) {
                            case R.id.view_clear_history_dialog_ok:
                                // historyName is final so the listener can capture it. A null name
                                // empties the JSON cache; any other name clears only that history.
                                if (historyName == null) {
                                    DBJsonCacheManager.getDBJsonCacheManager().clearCache();
                                } else {
                                    DBRingtonesManager.getDBRingtonesManager().clearHistory(historyName);
                                }
                                // The toast is shown before dismiss, using the activity as its
                                // context, so it stays visible after the dialog closes.
                                Toast.makeText(activity, R.string.cleared, Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                break;
                            case R.id.view_clear_history_dialog_cancel:
                                dialog.dismiss();
                                break;
                        }
                    }
                })
                .create();
        ((TextView) dialog.getHeaderView().findViewById(R.id.view_dialog_title)).setText(labelId);
        // The footer's third button is hidden, leaving just OK and cancel.
        dialog.getFooterView().findViewById(R.id.view_clear_history_dialog_dont_notif).setVisibility(View.GONE);
        // The header title is set to the tapped label before show, so the dialog names the action
        // being confirmed.
        dialog.show();
    }
}
