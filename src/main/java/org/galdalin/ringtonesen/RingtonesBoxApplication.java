package org.galdalin.ringtonesen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.HashMap;

import org.galdalin.ringtonesen.manager.FlurryManager;
import org.galdalin.ringtonesen.receiver.NetChangeReceiver;
import org.galdalin.ringtonesen.service.AWConfig;
import org.galdalin.ringtonesen.service.CheckUpdateService;
import org.galdalin.ringtonesen.service.RateAppService;

/**
 * The application: starts the image pipeline, analytics, the remote config and the receivers that
 * nothing else registers, and keeps the activity on screen.
 */
public class RingtonesBoxApplication extends Application {

    private static RingtonesBoxApplication instance;

    /**
     * Hands objects from one screen to the next (pages for ForwardPagesActivity, the item for the
     * full player), keyed by the AppConstants RK* names.
     */
    public static HashMap<String, Object> runtimeStorage = new HashMap<>();

    private Activity currentActivity;

    public static RingtonesBoxApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Fresco.initialize(this);
        FlurryManager.init(this);
        AWConfig.getInstance().initialization();

        // The config broadcast comes from this app only; the network one from the system, which
        // current Android delivers to receivers registered at runtime only.
        IntentFilter configFilter = new IntentFilter(AWConfig.AWConfigUpdateAction);
        registerReceiver(RateAppService.getInstance(), configFilter, Context.RECEIVER_NOT_EXPORTED);
        registerReceiver(CheckUpdateService.getInstance(), configFilter, Context.RECEIVER_NOT_EXPORTED);
        registerReceiver(new NetChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * The activity resumed last (set by BaseActivity); dialogs and the network receiver use it.
     */
    public Activity getCurrentActivity() {
        return this.currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }
}
