package org.galdalin.ringtonesen.view.fragment;

import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONObject;
import org.galdalin.ringtonesen.AppConstants;
import org.galdalin.ringtonesen.R;
import org.galdalin.ringtonesen.data.entity.Category;
import org.galdalin.ringtonesen.data.entity.Page;
import org.galdalin.ringtonesen.data.network.BaseNetworkHandler;
import org.galdalin.ringtonesen.enums.CategoriesTypeEnum;
import org.galdalin.ringtonesen.manager.PageItemForwardManager;
import org.galdalin.ringtonesen.service.CategoriesDataService;

/**
 * The Categories tab: a page of the categories (each opens its ringtone list) followed by the
 * category pages; all shown from cache or bundled data at once and from the server when it
 * answers.
 */
public class CategoriesPagesFragment extends BasePagesFragment {
    /**
     * Nameless, so it loads no items of its own: it shows the categories.
     */
    private Page categoriesPage = new Page();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.categoriesPage.setTitle(getString(R.string.categories));
        CategoriesDataService categoriesDataService = new CategoriesDataService() {
            @Override
            public void didLoadSuccess(BaseNetworkHandler handler, JSONObject jsonObject) {
                super.didLoadSuccess(handler, jsonObject);
                showCategories(this.categories);
            }
        };
        showCategories(categoriesDataService.loadCategoriesForName("all", null, CategoriesTypeEnum.CategoriesTypeEnumAll, true));
        loadPages("category", AppConstants.CategoryPagesCache);
    }

    /**
     * The categories page comes first.
     */
    @Override
    public void showPages(ArrayList<Page> pages) {
        ArrayList<Page> allPages = new ArrayList<>();
        allPages.add(this.categoriesPage);
        if (pages != null) {
            allPages.addAll(pages);
        }
        super.showPages(allPages);
    }

    private void showCategories(ArrayList<Category> categories) {
        this.categoriesPage.getSuperPageItems().clear();
        PageItemForwardManager.addCategories(this.categoriesPage, categories);
        reloadPage(this.categoriesPage);
    }

    @Override
    protected BasePageFragment createPageFragment(int index, Page page) {
        return BasePageFragment.newInstance(page, pageCacheKey(AppConstants.CategoryPageCache, index - 1, page));
    }
}
