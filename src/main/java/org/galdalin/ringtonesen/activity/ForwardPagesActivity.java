/*
 * Shows a titled screen whose pages come from shared runtime storage rather than from the intent,
 * and hands them to the fragment declared in its layout.
 */
package org.galdalin.ringtonesen.activity;

import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;

import org.galdalin.ringtonesen.AppConstants;
import org.galdalin.ringtonesen.R;
import org.galdalin.ringtonesen.RingtonesBoxApplication;
import org.galdalin.ringtonesen.view.fragment.ForwardPagesFragment;

public class ForwardPagesActivity extends BasePagesActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward_pages);

        this.navTitleView = (TextView)findViewById(R.id.nav_title);
        this.navTitleView.setText(getIntent().getStringExtra(AppConstants.ActivityTitle));
        // The caller must store the list in runtimeStorage under RKPagesNameForActivity before
        // starting this activity; the raw cast accepts any ArrayList.
        this.pages = (ArrayList)RingtonesBoxApplication.runtimeStorage.get(AppConstants.RKPagesNameForActivity);
        this.pagesFragment = (ForwardPagesFragment)getSupportFragmentManager()
                .findFragmentById(R.id.forward_pages_fragment);
        // The fragment exists only after setContentView inflates the layout, so this assignment
        // must stay below that call.
        this.pagesFragment.pages = this.pages;
    }
}
