/*
 * Drives the main activity through config broadcasts on the main looper's virtual clock. First the
 * start-up load and its dialogs play out. Then a fresh load's broadcast shows the update dialog
 * after 11 s and the rate dialog 50 s later. Once "don't notify" is ticked, a further broadcast
 * builds no new rate dialog. Each dialog is closed before the next step, so only one dialog's
 * views are in the window.
 */
package org.galdalin.ringtonesen.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;

import java.time.Duration;

import org.galdalin.ringtonesen.R;
import org.galdalin.ringtonesen.TestServer;
import org.galdalin.ringtonesen.activity.RingtonesBoxMainActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The config broadcast reaches the receivers the application registers; the update dialog shows
 * after rt_delay_show_update, the rate dialog after rt_delay_show_rate until "don't notify" is
 * ticked.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigDialogsTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Test
    public void configBroadcastShowsUpdateThenRateDialogUntilDontNotify() {
        RingtonesBoxMainActivity main = Robolectric.buildActivity(RingtonesBoxMainActivity.class).setup().get();
        View decor = main.getWindow().getDecorView();
        // What the application's start asked for plays out first.
        TestServer.waitFor(() -> ReflectionHelpers.<Boolean>getStaticField(AWConfig.class, "isLoaded")
                || ReflectionHelpers.<Integer>getStaticField(AWConfig.class, "loadCount") > 5);
        // 61 s runs past the longest delay, rt_delay_show_rate at 60000 ms, so the dialogs
        // scheduled at start-up have fired before the test's own load.
        idleFor(61);
        cancelDialog(decor);

        // Only the load flags are reset. The instance and configMaps stay, so initialization
        // reloads into the existing AWConfig and broadcasts again.
        ReflectionHelpers.setStaticField(AWConfig.class, "loadCount", 0);
        ReflectionHelpers.setStaticField(AWConfig.class, "isLoaded", false);
        AWConfig.getInstance().initialization();
        TestServer.waitFor(() -> ReflectionHelpers.getStaticField(AWConfig.class, "isLoaded"));
        // 11 s passes the 10000 ms rt_delay_show_update but not the 60000 ms rate delay.
        idleFor(11);
        TextView version = decor.findViewById(R.id.view_update_version_description);
        assertTrue(version.getText().toString().contains("1.1"));
        cancelDialog(decor);
        // 11 + 50 = 61 s after the broadcast, past the 60000 ms rate delay.
        idleFor(50);
        assertNotNull(decor.findViewById(R.id.view_dialog_rate_text));
        // Kept so the assertion at the end can tell whether a new rate dialog was built.
        DialogPlus rate = RateAppService.getInstance().dialog;

        decor.findViewById(R.id.view_clear_history_dialog_dont_notif).performClick();
        cancelDialog(decor);
        // Sent directly, with no reload, so only the receivers' handling of the broadcast is
        // tested.
        main.sendBroadcast(new Intent(AWConfig.AWConfigUpdateAction));
        idleFor(61);
        // The same instance after 61 s: the receiver built no second rate dialog.
        assertSame(rate, RateAppService.getInstance().dialog);
    }

    private static void idleFor(int seconds) {
        // Advances the virtual clock and runs the tasks that fall due; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Closes the dialog on screen, if any; it is gone once its closing animation has run. */
    private static void cancelDialog(View decor) {
        // The update and rate dialogs both use this cancel id, so one helper closes either of
        // them.
        View cancel = decor.findViewById(R.id.view_clear_history_dialog_cancel);
        if (cancel != null) {
            cancel.performClick();
            idleFor(1);
        }
    }
}
