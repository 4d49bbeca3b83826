package org.galdalin.ringtonesen.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.galdalin.ringtonesen.AppConstants;
import org.galdalin.ringtonesen.R;
import org.galdalin.ringtonesen.RingtonesBoxApplication;
import org.galdalin.ringtonesen.activity.RingtoneFullPlayerActivity;
import org.galdalin.ringtonesen.data.entity.Page;
import org.galdalin.ringtonesen.data.network.BaseNetworkHandler;
import org.galdalin.ringtonesen.manager.RingtonePlayerManager;
import org.galdalin.ringtonesen.service.PagesDataService;
import org.galdalin.ringtonesen.view.RingtonePlayerToolbar;

/**
 * A strip of the pages' titles (the selected one highlighted, a now-playing button at its end)
 * over the selected page, a child BasePageFragment.
 */
public class BasePagesFragment extends Fragment implements View.OnClickListener {
    public ArrayList<Page> pages;
    public int tabPosition;

    private int currentIndex;
    private String shownPagesKey;
    private BasePageFragment currentPageFragment;
    private LinearLayout titlesLayout;
    private Button nowPlayingButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pages, container, false);
        bindPagesViews(view);
        return view;
    }

    /**
     * Finds the strip in a layout that holds fragment_pages.
     */
    protected void bindPagesViews(View view) {
        this.titlesLayout = (LinearLayout) view.findViewById(R.id.pages_titles);
        this.nowPlayingButton = (Button) view.findViewById(R.id.pages_now_playing);
        this.nowPlayingButton.setOnClickListener(this);
    }

    /**
     * Pages set before the view existed (ForwardPagesActivity) are shown now.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (this.pages != null) {
            showPages(this.pages);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resetFullPlayerState();
    }

    /**
     * Shows the pages held now by the service and again once the server's answer is in (the
     * service only returns what it holds, so it is asked again after the reply; the answer to
     * that second request is not shown).
     */
    protected void loadPages(final String pagesName, final String cacheKey) {
        PagesDataService pagesDataService = new PagesDataService() {
            private boolean answered;

            @Override
            public void didLoadSuccess(BaseNetworkHandler handler, JSONObject jsonObject) {
                super.didLoadSuccess(handler, jsonObject);
                if (!this.answered) {
                    this.answered = true;
                    showPages(loadPagesForName(pagesName, cacheKey));
                }
            }
        };
        showPages(pagesDataService.loadPagesForName(pagesName, cacheKey));
    }

    /**
     * Rebuilds the strip and shows the selected page; the same pages (names and titles) again
     * change nothing.
     */
    public void showPages(ArrayList<Page> pages) {
        if (pages == null || pages.isEmpty()) {
            return;
        }
        StringBuilder key = new StringBuilder();
        for (Page page : pages) {
            key.append(page.getName()).append('/').append(page.getTitle()).append('\n');
        }
        if (key.toString().equals(this.shownPagesKey)) {
            return;
        }
        this.shownPagesKey = key.toString();
        this.pages = pages;
        this.titlesLayout.removeAllViews();
        for (int i = 0; i < pages.size(); i++) {
            TextView titleView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_page_strip_title, this.titlesLayout, false);
            titleView.setText(pages.get(i).getTitle());
            titleView.setTag(i);
            titleView.setOnClickListener(this);
            this.titlesLayout.addView(titleView);
        }
        selectPage(Math.min(this.currentIndex, pages.size() - 1));
    }

    /**
     * Highlights the page's title and shows the page.
     */
    public void selectPage(int index) {
        this.currentIndex = index;
        for (int i = 0; i < this.titlesLayout.getChildCount(); i++) {
            ((TextView) this.titlesLayout.getChildAt(i)).setTextColor(getResources().getColor(
                    i == index ? R.color.app_main_color : R.color.tab_title_color));
        }
        this.currentPageFragment = createPageFragment(index, this.pages.get(index));
        getChildFragmentManager().beginTransaction().replace(R.id.pages_content, this.currentPageFragment)
                .commitAllowingStateLoss();
    }

    /**
     * The fragment that shows a page; the tabs give their pages their cache keys.
     */
    protected BasePageFragment createPageFragment(int index, Page page) {
        return BasePageFragment.newInstance(page, null);
    }

    /**
     * The cache key of a tab's page: the tab's key for its first page (the one with bundled
     * default data), the key and the page's name for the others.
     */
    protected static String pageCacheKey(String key, int index, Page page) {
        return index == 0 ? key : key + "_" + page.getName();
    }

    public BasePageFragment getCurrentPageFragment() {
        return this.currentPageFragment;
    }

    /**
     * Shows the page's items again if it is the page on screen; a page whose list is not made yet
     * shows them when it is. Categories and Search fill their local page as the data comes.
     */
    protected void reloadPage(Page page) {
        if (this.currentPageFragment != null && this.currentPageFragment.page == page && this.currentPageFragment.adapter != null) {
            this.currentPageFragment.loadPageItemsData();
        }
    }

    /**
     * Called by the main screen each time this tab is selected.
     */
    public void didTabChange(int position) {
    }

    /**
     * Shows the now-playing button while a ringtone plays.
     */
    public void resetFullPlayerState() {
        if (this.nowPlayingButton != null) {
            boolean playing = RingtonePlayerManager.getRingtonePlayerManager().isPlaying();
            this.nowPlayingButton.setVisibility(playing ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == this.nowPlayingButton) {
            // PageItemBuildManager reads the item to build the full player's list page.
            RingtonesBoxApplication.runtimeStorage.put(AppConstants.RKSuperPageItemForFullPlayer,
                    RingtonePlayerToolbar.getRingtonePlayerToolbar().superPageItem);
            startActivity(new Intent(getActivity(), RingtoneFullPlayerActivity.class));
        } else {
            selectPage((Integer) view.getTag());
        }
    }
}
