package org.galdalin.ringtonesen.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.galdalin.ringtonesen.R;
import org.galdalin.ringtonesen.data.entity.Keyword;
import org.galdalin.ringtonesen.data.entity.Page;
import org.galdalin.ringtonesen.listenter.servicelistenter.KeywordsDataServiceListenter;
import org.galdalin.ringtonesen.manager.PageItemForwardManager;
import org.galdalin.ringtonesen.service.KeywordsDataService;

/**
 * The Search tab: a search box over a page of keywords. A typed word or a tapped keyword opens
 * the ringtones found for it; an empty word searches nothing.
 */
public class SearchFragment extends BasePagesFragment implements KeywordsDataServiceListenter {
    private EditText searchEditText;
    /**
     * Nameless, so it loads no items of its own: it shows the keywords.
     */
    private Page keywordsPage = new Page();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        bindPagesViews(view);
        this.searchEditText = (EditText) view.findViewById(R.id.search_edit);
        view.findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                search(searchEditText.getText().toString().trim());
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.keywordsPage.setTitle(getString(R.string.hot_keywords));
        ArrayList<Page> pages = new ArrayList<>();
        pages.add(this.keywordsPage);
        showPages(pages);
        new KeywordsDataService(this).loadKeywords();
    }

    /**
     * Opens the ringtones found for the word.
     */
    private void search(String word) {
        if (word.length() == 0) {
            return;
        }
        PageItemForwardManager.openSearch(getActivity(), word);
    }

    @Override
    public void didLoadKeywordsStart(KeywordsDataService keywordsDataService) {
    }

    /**
     * Held keywords arrive at once, the server's when it answers.
     */
    @Override
    public void didLoadKeywordsSuccess(KeywordsDataService keywordsDataService, ArrayList<Keyword> keywords) {
        this.keywordsPage.getSuperPageItems().clear();
        PageItemForwardManager.addKeywords(this.keywordsPage, keywords);
        reloadPage(this.keywordsPage);
    }

    @Override
    public void didLoadKeywordsFail(KeywordsDataService keywordsDataService, VolleyError error) {
    }

    @Override
    public void didLoadKeywordsFinished(KeywordsDataService keywordsDataService) {
    }
}
