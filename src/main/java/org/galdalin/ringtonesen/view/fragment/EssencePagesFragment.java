package org.galdalin.ringtonesen.view.fragment;

import android.os.Bundle;

import org.galdalin.ringtonesen.AppConstants;
import org.galdalin.ringtonesen.data.entity.Page;

/**
 * The Essence tab: the rank page and the section page, shown like Home.
 */
public class EssencePagesFragment extends BasePagesFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadPages("essence", AppConstants.EssencePagesCache);
    }

    /**
     * The first page is the rank page, the others section pages.
     */
    @Override
    protected BasePageFragment createPageFragment(int index, Page page) {
        return BasePageFragment.newInstance(page, index == 0 ? AppConstants.EssenceRankPageCache : AppConstants.EssenceSectionPageCache);
    }
}
