package org.galdalin.ringtonesen.activity;

import android.support.v4.app.FragmentActivity;

import org.galdalin.ringtonesen.RingtonesBoxApplication;
import org.galdalin.ringtonesen.manager.FlurryManager;
import org.galdalin.ringtonesen.view.RingtonePlayerToolbar;

/**
 * Every screen: tells the application and the player toolbar which activity is on screen, and
 * opens/closes the analytics session.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onStart() {
        super.onStart();
        FlurryManager.onStartSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RingtonesBoxApplication.getInstance().setCurrentActivity(this);
        RingtonePlayerToolbar.getRingtonePlayerToolbar().activity = this;
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryManager.onEndSession(this);
    }
}
