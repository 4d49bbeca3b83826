/*
 * Shows an update prompt after the remote configuration loads. On AWConfigUpdateAction it asks
 * AWUtils.needShowUpdateDialog(). If that returns true, it waits rt_delay_show_update milliseconds
 * (10000 by default) and builds a DialogPlus on the current activity. The version, size and
 * instruction texts come from config keys with built-in defaults. The confirm button opens
 * AppConstants.AppUrl. The "don't notify" checkbox saves the app version with its checked state
 * under ShowUpdateDialogKey.
 */
package org.galdalin.ringtonesen.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.arasthel.asyncjob.AsyncJob;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import org.galdalin.ringtonesen.AppConstants;
import org.galdalin.ringtonesen.R;
import org.galdalin.ringtonesen.RingtonesBoxApplication;
import org.galdalin.ringtonesen.data.SharedPreferencesManager;
import org.galdalin.ringtonesen.utils.AWUtils;

/**
 * 检查更新服务
 */
public class CheckUpdateService extends BroadcastReceiver {
    private static volatile CheckUpdateService instance = null;
    /**
     * Returns the shared instance, creating it under a class lock if no instance exists yet.
     */
    public static CheckUpdateService getInstance() {
        if (instance == null) {
            synchronized (CheckUpdateService.class) {
                if (instance == null) {
                    instance = new CheckUpdateService();
                }
            }
        }
        return instance;
    }

    public CheckUpdateService() {
        // Every constructor call replaces the shared instance, so getInstance returns the most
        // recently constructed receiver.
        instance = this;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(AWConfig.AWConfigUpdateAction)) {
            // Read when the broadcast arrives, after the new configuration is in memory, so a
            // remote delay value takes effect.
            int delayShow = AWConfig.getIntByName("rt_delay_show_update", 10000);
            if (AWUtils.needShowUpdateDialog()) {
                // The Handler posts to the looper of the thread running onReceive. doOnMainThread
                // then builds the dialog on the main thread, because it touches views.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AsyncJob.doOnMainThread(new AsyncJob.OnMainThreadJob() {
                            @Override
                            public void doInUIThread() {
                                showUpdateDialog();
                            }
                        });
                    }
                }, delayShow);
            }
        }
    }

    /**
     * Kept so a later prompt can dismiss an earlier one.
     */
    DialogPlus dialog;
    public void showUpdateDialog(){
        // Dismissing any previous dialog first keeps two prompts from being stacked.
        if (dialog != null){
            dialog.dismiss();
        }
        Activity activity = RingtonesBoxApplication.getInstance().getCurrentActivity();
        // With no current activity the prompt is skipped and is not retried.
        if (activity == null) return;
        ViewHolder holder = new ViewHolder(R.layout.view_dialog_update_content);
        dialog = DialogPlus.newDialog(activity)
                .setHeader(R.layout.view_dialog_setringtone_header)
                .setFooter(R.layout.view_dialog_three_action)
                .setContentHolder(holder)
                .setGravity(Gravity.CENTER)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialogPlus, View view) {
                        // The footer ids carry clear-history names: the "ok" id opens the app page
                        // and the "cancel" id only closes the dialog.
                        switch (view.getId()) {
                            case R.id.view_clear_history_dialog_ok:
                                Uri uri = Uri.parse(AppConstants.AppUrl);
                                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                // Starts the view intent from the activity captured when the
                                // dialog was built.
                                activity.startActivity(it);
                                dialogPlus.dismiss();
                                break;
                            case R.id.view_clear_history_dialog_cancel:
                                dialogPlus.dismiss();
                                break;

                        }

                    }
                })
                .create();

        TextView titleTextView = (TextView)dialog.getHeaderView().findViewById(R.id.view_dialog_title);
        titleTextView.setText(R.string.update_dialog_title);
        TextView updateTextView = (TextView)dialog.getFooterView().findViewById(R.id.view_clear_history_dialog_ok);
        updateTextView.setText(R.string.update_now);
        Button cancelButton = (Button)dialog.getFooterView().findViewById(R.id.view_clear_history_dialog_cancel);
        cancelButton.setBackgroundResource(R.drawable.dialog_cancel_button);
        CheckBox dontNotif = (CheckBox)dialog.getFooterView().findViewById(R.id.view_clear_history_dialog_dont_notif);
        dontNotif.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Every toggle overwrites the saved value with the app version, a colon and "true"
                // or "false", so the last state wins.
                String value = AWUtils.appVersion() + ":" + isChecked;
                SharedPreferencesManager.getInstance().updateString(AppConstants.ShowUpdateDialogKey,value);
            }
        });

        // The current app version is used when the key is missing or not a string.
        String rt_current_version = AWConfig.getStringByName("rt_current_version", AWUtils.appVersion());
        String version_desc = String.format(activity.getResources().getString(R.string.version_description), rt_current_version);
        TextView versionTextView = (TextView) holder.getInflatedView().findViewById(R.id.view_update_version_description);
        versionTextView.setText(version_desc);
        // "6.2M" is shown when the config has no string for rt_apk_size.
        String version_size = String.format(activity.getResources().getString(R.string.version_size), AWConfig.getStringByName("rt_apk_size", "6.2M"));
        TextView versionSizeTextView = (TextView) holder.getInflatedView().findViewById(R.id.view_update_version_size);
        versionSizeTextView.setText(version_size);

        TextView updateExTextView = (TextView) holder.getInflatedView().findViewById(R.id.view_update_instructions);
        // A built-in three-line list is used when the config has no text for this key.
        updateExTextView.setText(AWConfig.getStringByName("rt_update_nstructions", "1：新增排行榜\n" +
                "2：新增铃声设置\n" +
                "3：新增循环播放"));

        // Shown only after every header, footer and content view has been filled.
        dialog.show();
    }
}
