/*
 * Shows a rating prompt after the app's remote configuration is updated. onReceive reacts to the
 * config-update broadcast and, if AWUtils says a prompt is due, waits a configurable delay before
 * building the dialog on the main thread. showRateDialog builds a DialogPlus on the current
 * activity: OK opens AppConstants.AppUrl, cancel closes it, and a checkbox stores its state with
 * the app version in shared preferences. The icon and message come from the same remote config,
 * with local resources as fallbacks, and one shared instance holds the current dialog between
 * calls.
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import org.galdalin.ringtonesen.AppConstants;
import org.galdalin.ringtonesen.R;
import org.galdalin.ringtonesen.RingtonesBoxApplication;
import org.galdalin.ringtonesen.data.SharedPreferencesManager;
import org.galdalin.ringtonesen.utils.AWUtils;

public class RateAppService extends BroadcastReceiver {
    /**
     * Shared instance; volatile so the double-checked getInstance never sees a half-built object.
     */
    private static volatile RateAppService instance;
    public RateAppService() {
        // Every construction overwrites the shared instance, so a receiver created by the system
        // becomes the one getInstance returns.
        instance = this;
    }

    public static RateAppService getInstance() {
        if (instance == null) {
            synchronized (RateAppService.class) {
                if (instance == null) {
                    instance = new RateAppService();
                }
            }
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored; getAction is used directly, so the intent must carry an
        // action.
        if (intent.getAction().equals(AWConfig.AWConfigUpdateAction)) {
            // Delay in milliseconds from config key rt_delay_show_rate, defaulting to 60*1000 =
            // 60,000 ms, one minute.
            final int delayShow = AWConfig.getIntByName("rt_delay_show_rate", 60*1000);
            if (AWUtils.needShowRateDialog()) {
                // The Handler posts on the looper of the thread running onReceive; the extra
                // main-thread hop below ensures the dialog is built on the UI thread either way.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AsyncJob.doOnMainThread(new AsyncJob.OnMainThreadJob() {
                            @Override
                            public void doInUIThread() {
                                showRateDialog();
                            }
                        });
                    }
                }, delayShow);
            }
        }
    }

    /**
     * Last dialog built; kept so a new prompt first dismisses the previous one instead of stacking
     * on top of it.
     */
    DialogPlus dialog;
    public void showRateDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }

        // With no current activity nothing is shown, while any earlier dialog has already been
        // dismissed.
        final Activity activity = RingtonesBoxApplication.getInstance().getCurrentActivity();
        if (activity != null) {
            ViewHolder contentHolder = new ViewHolder(R.layout.view_dialog_rate_content);
            dialog = DialogPlus.newDialog(activity)
                    .setHeader(R.layout.view_dialog_rate_header)
                    .setFooter(R.layout.view_dialog_three_action)
                    .setContentHolder(contentHolder)
                    .setGravity(Gravity.CENTER)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            switch (view.getId()) {
                                // The footer's ids carry clear-history names; here OK opens
                                // AppConstants.AppUrl in a viewing activity and closes the dialog.
                                case R.id.view_clear_history_dialog_ok: {
                                    Uri uri = Uri.parse(AppConstants.AppUrl);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    activity.startActivity(intent);
                                    dialog.dismiss();
                                    break;
                                }
                                case R.id.view_clear_history_dialog_cancel: {
                                    dialog.dismiss();
                                    break;
                                }
                            }
                        }
                    })
                    .create();

            TextView okButton = (TextView) dialog.getFooterView().findViewById(R.id.view_clear_history_dialog_ok);
            // Relabels the three-action footer's OK button for this prompt.
            okButton.setText(R.string.give_rate);

            Button cancelButton = (Button) dialog.getFooterView().findViewById(R.id.view_clear_history_dialog_cancel);
            cancelButton.setBackgroundResource(R.drawable.dialog_cancel_button);


            CheckBox dontNotifCheckbox = (CheckBox) dialog.getFooterView().findViewById(R.id.view_clear_history_dialog_dont_notif);
            dontNotifCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Stored as "<appVersion>:<checked>"
                    String value = AWUtils.appVersion()+":" +isChecked;
                    // Written on every toggle, so unchecking replaces an earlier true with false
                    // for the same version.
                    SharedPreferencesManager.getInstance().updateString(AppConstants.ShowRateDialogKey, value);
                }
            });

            // Hides the footer's divider line.
            dialog.getFooterView().findViewById(R.id.view_dialog_spparated_line).setVisibility(View.GONE);

            SimpleDraweeView iconImageView = (SimpleDraweeView) dialog.getHeaderView().findViewById(R.id.view_dialog_rate_icon);
            
            // The remote icon is applied only when the config has a value; otherwise the header
            // layout's own image stays.
            if (AWConfig.getStringByName("rt_rate_icon",null) != null) {
                iconImageView.setImageURI(Uri.parse(AWConfig.getStringByName("rt_rate_icon","")));
            }

            // Message text falls back to the local rate_text string resource when the config has
            // no rt_rate_text value.
            String rateText = AWConfig.getStringByName("rt_rate_text", activity.getString(R.string.rate_text));
            TextView msg = (TextView) contentHolder.getInflatedView().findViewById(R.id.view_dialog_rate_text);
            msg.setText(rateText);

            dialog.show();
        }

    }


}
