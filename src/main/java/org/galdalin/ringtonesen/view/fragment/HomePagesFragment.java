package org.galdalin.ringtonesen.view.fragment;

import android.os.Bundle;

import org.galdalin.ringtonesen.AppConstants;
import org.galdalin.ringtonesen.data.entity.Page;

/**
 * The Home tab: the home pages and each page's items, from cache or bundled data at once and from
 * the server when it answers.
 */
public class HomePagesFragment extends BasePagesFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadPages("home", AppConstants.HomePagesCache);
    }

    @Override
    protected BasePageFragment createPageFragment(int index, Page page) {
        return BasePageFragment.newInstance(page, pageCacheKey(AppConstants.HomePageCache, index, page));
    }
}
