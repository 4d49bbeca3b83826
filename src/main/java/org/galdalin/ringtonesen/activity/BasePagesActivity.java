package org.galdalin.ringtonesen.activity;

import android.widget.TextView;

import java.util.ArrayList;

import org.galdalin.ringtonesen.data.entity.Page;
import org.galdalin.ringtonesen.view.fragment.BasePagesFragment;

/**
 * A screen with a title bar over one pages fragment.
 */
public class BasePagesActivity extends BaseActivity {
    public TextView navTitleView;
    public ArrayList<Page> pages;
    public BasePagesFragment pagesFragment;

    /**
     * The now-playing button sits in the pages fragment's title strip.
     */
    public void resetFullPlayerState() {
        this.pagesFragment.resetFullPlayerState();
    }
}
