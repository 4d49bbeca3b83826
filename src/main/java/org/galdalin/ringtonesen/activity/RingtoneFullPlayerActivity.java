/*
 * Hosts the full-screen player, binding pagesFragment to the fragment declared in its layout.
 */
package org.galdalin.ringtonesen.activity;

import android.content.Intent;
import android.os.Bundle;

import org.galdalin.ringtonesen.R;
import org.galdalin.ringtonesen.view.fragment.RingtoneFullPlayerPagesFragment;

public class RingtoneFullPlayerActivity extends BasePagesActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_fullplayer);

        this.pagesFragment = (RingtoneFullPlayerPagesFragment) getSupportFragmentManager().findFragmentById(
                R.id.ringtone_fullplayer_pages_fragment);
    }

    /**
     * Only delegates to the superclass; setIntent is not called, so getIntent keeps returning the
     * intent that created this activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
