package org.galdalin.ringtonesen.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.galdalin.ringtonesen.data.entity.PageItem;
import org.galdalin.ringtonesen.data.entity.Ringtone;
import org.galdalin.ringtonesen.data.entity.SuperPageItem;
import org.galdalin.ringtonesen.enums.PageItemForwardTypeEnum;
import org.galdalin.ringtonesen.listenter.servicelistenter.RingtonesDataServiceListenter;
import org.galdalin.ringtonesen.service.RingtonesDataService;
import org.galdalin.ringtonesen.view.RingtonePlayerToolbar;
import org.galdalin.ringtonesen.view.adapter.PageStyleRingtoneViewHolder;

/**
 * A ringtone list: the page's one item names the list (RingtonesDataService, 25 a page); more are
 * loaded when the list is scrolled to its end, until the service is finished.
 */
public class RingtonesLoadMorePageFragment extends BasePageFragment implements RingtonesDataServiceListenter, AbsListView.OnScrollListener {
    private RingtonesDataService ringtonesDataService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        this.listView.setOnScrollListener(this);
        return view;
    }

    /**
     * Loads the list again from its first page with a new service (NetChangeReceiver calls this
     * on a network change). The name is the item's forwardName or else its name; a search list
     * searches it.
     */
    @Override
    public void loadPageItemsData() {
        SuperPageItem listItem = this.page.getSuperPageItems().get(0);
        PageItem pageItem = listItem.getPageItem();
        if (this.ringtonesDataService != null) {
            this.ringtonesDataService.cancel();
        }
        this.ringtonesDataService = new RingtonesDataService(this);
        this.ringtonesDataService.name = pageItem.getForwardName() != null ? pageItem.getForwardName() : pageItem.getName();
        this.ringtonesDataService.flag = pageItem.getName();
        this.ringtonesDataService.sort = pageItem.getSort();
        this.ringtonesDataService.isSearch = pageItem.getForward() == PageItemForwardTypeEnum.PageItemForwardTypeToSearchList.getIndex();
        this.ringtonesDataService.resetPageInfo();
        this.ringtonesDataService.loadMore();
    }

    public void playPreviousRingtone() {
        playAt(RingtonePlayerToolbar.getRingtonePlayerToolbar().currentPosition - 1);
    }

    public void playNextRingtone() {
        playAt(RingtonePlayerToolbar.getRingtonePlayerToolbar().currentPosition + 1);
    }

    /**
     * Plays the row at position, scrolling to it when it is off screen; reaching the last row
     * loads more.
     */
    private void playAt(int position) {
        if (position < 0 || position >= this.superPageItems.size()) {
            return;
        }
        View row = this.listView.getChildAt(position - this.listView.getFirstVisiblePosition());
        playItem(position, row == null ? null : (PageStyleRingtoneViewHolder.RingtoneViewHolder) row.getTag());
        if (row == null) {
            this.listView.setSelection(position);
        }
        if (position == this.superPageItems.size() - 1) {
            loadMore();
        }
    }

    private void loadMore() {
        if (!this.ringtonesDataService.isLoading && !this.ringtonesDataService.isFinished) {
            this.ringtonesDataService.loadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadMore();
        }
    }

    @Override
    public void didLoadRingtonesStart(RingtonesDataService ringtonesDataService) {
    }

    /**
     * ringtones is the whole list loaded so far; every ringtone becomes a row of the list's item.
     */
    @Override
    public void didLoadRingtonesSuccess(RingtonesDataService ringtonesDataService, ArrayList<Ringtone> ringtones, ArrayList<Ringtone> dailyRecommendationRingtones) {
        if (ringtonesDataService != this.ringtonesDataService) {
            return;
        }
        SuperPageItem listItem = this.page.getSuperPageItems().get(0);
        ArrayList<SuperPageItem> rows = new ArrayList<>();
        for (Ringtone ringtone : ringtones) {
            SuperPageItem row = newRow(listItem.getPageItem(), ringtone, listItem.getLocalStyleType(), listItem.getSectionIndex());
            row.setCategory(listItem.getCategory());
            rows.add(row);
        }
        this.superPageItems = rows;
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void didLoadRingtonesFail(RingtonesDataService ringtonesDataService, VolleyError error) {
    }

    @Override
    public void didLoadRingtonesFinished(RingtonesDataService ringtonesDataService) {
    }
}
