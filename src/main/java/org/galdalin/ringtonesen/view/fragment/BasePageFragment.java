package org.galdalin.ringtonesen.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.galdalin.ringtonesen.R;
import org.galdalin.ringtonesen.data.entity.Page;
import org.galdalin.ringtonesen.data.entity.PageItem;
import org.galdalin.ringtonesen.data.entity.Ringtone;
import org.galdalin.ringtonesen.data.entity.SuperPageItem;
import org.galdalin.ringtonesen.enums.PageItemStyleTypeEnum;
import org.galdalin.ringtonesen.listenter.servicelistenter.PageItemsDataServiceListenter;
import org.galdalin.ringtonesen.manager.PageItemForwardManager;
import org.galdalin.ringtonesen.manager.RingtonePlayerManager;
import org.galdalin.ringtonesen.service.PageItemsDataService;
import org.galdalin.ringtonesen.view.RingtonePlayerToolbar;
import org.galdalin.ringtonesen.view.adapter.PageStyleLocalViewHolder;
import org.galdalin.ringtonesen.view.adapter.PageStyleRingtoneViewHolder;

/**
 * One page: a list of rows, each drawn by its style. A page with items of its own shows them; one
 * without loads the items of the page of its name (PageItemsDataService) and shows each item as a
 * header followed by its ringtones or sub items. A ringtone row plays when tapped, a setting cell
 * acts, any other row forwards.
 */
public class BasePageFragment extends Fragment implements PageItemsDataServiceListenter, AdapterView.OnItemClickListener {
    public Page page;
    /**
     * The cache key the loaded items are kept under; null keeps them uncached.
     */
    public String cacheKey;
    public ArrayList<SuperPageItem> superPageItems = new ArrayList<>();
    protected ListView listView;
    protected BaseAdapter adapter;
    private PageItemsDataService pageItemsDataService;

    /**
     * A ringtone list page (its one item in a ringtone-list style) loads more as it scrolls.
     */
    public static BasePageFragment newInstance(Page page, String cacheKey) {
        BasePageFragment fragment = page.getSuperPageItems().size() == 1 && isRingtoneListStyle(styleOf(page.getSuperPageItems().get(0)))
                ? new RingtonesLoadMorePageFragment() : new BasePageFragment();
        fragment.page = page;
        fragment.cacheKey = cacheKey;
        return fragment;
    }

    /**
     * A row of a ringtone list; the full player's rows and the report form hold a ringtone too, in
     * styles of their own.
     */
    public static boolean isRingtoneRow(SuperPageItem item) {
        return item.getRingtone() != null && isRingtoneListStyle(styleOf(item));
    }

    /**
     * The styles whose items hold ringtones: single list and rank list.
     */
    private static boolean isRingtoneListStyle(int style) {
        return style == PageItemStyleTypeEnum.PageItemTypeFlowLayoutSingleList.getIndex()
                || style == PageItemStyleTypeEnum.PageItemTypeFlowLayoutRankList.getIndex();
    }

    /**
     * The row's style code; PageItemTypeNotFound when it has none.
     */
    public static int styleOf(SuperPageItem item) {
        String style = item.getLocalStyleType();
        return style == null ? PageItemStyleTypeEnum.PageItemTypeNotFound.getIndex() : Integer.parseInt(style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.listView = (ListView) inflater.inflate(R.layout.fragment_page, container, false);
        this.adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return superPageItems.size();
            }

            @Override
            public Object getItem(int position) {
                return superPageItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            /**
             * Separators and the full player's rows (no title) take no taps.
             */
            @Override
            public boolean isEnabled(int position) {
                SuperPageItem item = superPageItems.get(position);
                return isRingtoneRow(item) || item.getPageItem().getTitle() != null;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SuperPageItem item = superPageItems.get(position);
                if (isRingtoneRow(item)) {
                    return PageStyleRingtoneViewHolder.getView(BasePageFragment.this, item, position, parent);
                }
                return PageStyleLocalViewHolder.getView(BasePageFragment.this, item, parent);
            }
        };
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);
        loadPageItemsData();
        return this.listView;
    }

    /**
     * Redrawn on return, so the player toolbar comes back to the playing row.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Shows the page's own items, or (re)loads the items of the page of its name; a nameless page
     * only shows its own.
     */
    public void loadPageItemsData() {
        if (!this.page.getSuperPageItems().isEmpty() || this.page.getName() == null) {
            this.superPageItems = new ArrayList<>(this.page.getSuperPageItems());
            this.adapter.notifyDataSetChanged();
            return;
        }
        if (this.pageItemsDataService == null) {
            this.pageItemsDataService = new PageItemsDataService(this);
        }
        this.pageItemsDataService.loadPageForName(this.page.getName(), this.cacheKey);
    }

    /**
     * Plays the row's ringtone (or pauses/resumes it) and moves the player toolbar onto the row;
     * holder is null when the row is not on screen.
     */
    public void playItem(int position, PageStyleRingtoneViewHolder.RingtoneViewHolder holder) {
        SuperPageItem superPageItem = this.superPageItems.get(position);
        RingtonePlayerToolbar toolbar = RingtonePlayerToolbar.getRingtonePlayerToolbar();
        if (toolbar.currentRingtoneViewHolder != null && toolbar.currentRingtoneViewHolder != holder) {
            toolbar.currentRingtoneViewHolder.getProgressView().setVisibility(View.GONE);
        }
        RingtonePlayerManager.getRingtonePlayerManager().play(superPageItem.getRingtone(), superPageItem.getPageItem().getName());
        toolbar.showInViewHolder(superPageItem, holder, position, true, false);
        if (holder != null) {
            holder.getProgressView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SuperPageItem item = this.superPageItems.get(position);
        PageItem pageItem = item.getPageItem();
        if (isRingtoneRow(item)) {
            playItem(position, (PageStyleRingtoneViewHolder.RingtoneViewHolder) view.getTag());
        } else if (styleOf(item) == PageItemStyleTypeEnum.PageItemTypeSectionSettingCell.getIndex() && pageItem.getForward() == 0) {
            MinePagesFragment.didTapSetting(getActivity(), Integer.parseInt(pageItem.getName()));
        } else {
            PageItemForwardManager.forward(getActivity(), item);
        }
    }

    @Override
    public void didPageItemsLoadStart(PageItemsDataService pageItemsDataService) {
    }

    /**
     * Each item becomes a header row followed by a row per ringtone and per sub item.
     */
    @Override
    public void didPageItemsLoadSuccess(PageItemsDataService pageItemsDataService, ArrayList<PageItem> pageItems) {
        ArrayList<SuperPageItem> rows = new ArrayList<>();
        for (int i = 0; i < pageItems.size(); i++) {
            PageItem pageItem = pageItems.get(i);
            rows.add(newRow(pageItem, null, String.valueOf(PageItemStyleTypeEnum.PageItemTypeSectionHeader.getIndex()), i));
            if (pageItem.getRingtones() != null) {
                for (Ringtone ringtone : pageItem.getRingtones()) {
                    rows.add(newRow(pageItem, ringtone, pageItem.getStyle(), i));
                }
            }
            if (pageItem.getItems() != null) {
                for (PageItem subItem : pageItem.getItems()) {
                    rows.add(newRow(subItem, null, subItem.getStyle(), i));
                }
            }
        }
        this.superPageItems = rows;
        this.adapter.notifyDataSetChanged();
    }

    protected SuperPageItem newRow(PageItem pageItem, Ringtone ringtone, String style, int sectionIndex) {
        SuperPageItem row = new SuperPageItem();
        row.setPageName(this.page.getName());
        row.setPageItem(pageItem);
        row.setRingtone(ringtone);
        row.setLocalStyleType(style);
        row.setSectionIndex(sectionIndex);
        return row;
    }

    @Override
    public void didPageItemsLoadFail(PageItemsDataService pageItemsDataService, VolleyError error) {
    }

    @Override
    public void didPageItemsLoadFinished(PageItemsDataService pageItemsDataService) {
    }
}
