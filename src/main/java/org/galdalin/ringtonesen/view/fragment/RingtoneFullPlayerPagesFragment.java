package org.galdalin.ringtonesen.view.fragment;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import java.lang.ref.SoftReference;

import org.galdalin.ringtonesen.R;
import org.galdalin.ringtonesen.data.entity.Ringtone;
import org.galdalin.ringtonesen.data.entity.SuperPageItem;
import org.galdalin.ringtonesen.manager.PageItemBuildManager;
import org.galdalin.ringtonesen.manager.RingtonePlayerManager;
import org.galdalin.ringtonesen.view.RingtonePlayerToolbar;

/**
 * The full player: the toolbar's ringtone's info page (title, tags, play controls) and the list
 * it plays from. The player toolbar keeps it up to date while it is registered.
 */
public class RingtoneFullPlayerPagesFragment extends BasePagesFragment {
    private ImageButton stateButton;
    private ProgressBar progressView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        RingtonePlayerToolbar toolbar = RingtonePlayerToolbar.getRingtonePlayerToolbar();
        this.pages = PageItemBuildManager.buildRingtonePages(toolbar.getRingtone());
        toolbar.fullPlayerPagesFragmentSoftReference = new SoftReference<>(this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        RingtonePlayerToolbar toolbar = RingtonePlayerToolbar.getRingtonePlayerToolbar();
        if (toolbar.fullPlayerPagesFragmentSoftReference != null && toolbar.fullPlayerPagesFragmentSoftReference.get() == this) {
            toolbar.fullPlayerPagesFragmentSoftReference = null;
        }
        super.onDestroy();
    }

    /**
     * The info page's toolbar row hands over its state button and progress bar when drawn.
     */
    public void bindToolbarRow(ImageButton stateButton, ProgressBar progressView) {
        this.stateButton = stateButton;
        this.progressView = progressView;
        if (RingtonePlayerManager.getRingtonePlayerManager().isPlaying()) {
            setPauseState();
        } else {
            setPlayState();
        }
    }

    /**
     * The info page shows the new ringtone; the page on screen is redrawn.
     */
    public void changeRingtone(Ringtone ringtone) {
        for (SuperPageItem superPageItem : this.pages.get(0).getSuperPageItems()) {
            superPageItem.setRingtone(ringtone);
        }
        BasePageFragment pageFragment = getCurrentPageFragment();
        if (pageFragment.adapter != null) {
            pageFragment.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the play button (the player is paused or stopped).
     */
    public void setPlayState() {
        if (this.stateButton != null) {
            this.stateButton.setImageResource(R.drawable.icon_play);
        }
    }

    /**
     * Shows the pause button (the player is playing).
     */
    public void setPauseState() {
        if (this.stateButton != null) {
            this.stateButton.setImageResource(R.drawable.icon_pause);
        }
    }

    /**
     * progress from 0 to 1.
     */
    public void setProgressState(float progress) {
        if (this.progressView != null) {
            this.progressView.setProgress((int) (progress * 1000));
        }
    }

    /**
     * Nothing to do here: the toolbar has the list play the previous ringtone first, and the new
     * ringtone reaches this page through changeRingtone.
     */
    public void playPreviousRingtone() {
    }

    /**
     * Nothing to do here, as for playPreviousRingtone.
     */
    public void playNextRingtone() {
    }

    /**
     * No now-playing button inside the full player (it stays hidden as the layout has it).
     */
    @Override
    public void resetFullPlayerState() {
    }
}
