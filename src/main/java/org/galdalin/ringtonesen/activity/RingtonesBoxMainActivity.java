/*
 * Runs the app's main tabbed screen. Five tab buttons map to positions 0–4, and setTabSelection
 * turns a position into a FragmentTypeEnum constant by ordinal. getItem creates fragments lazily
 * and caches them in fragmentMap; after that they are only hidden or shown, so each tab's fragment
 * is reused across switches. Each switch hides all cached fragments, then shows or adds the chosen
 * one, resets its full-player state and reports the change, all in one transaction, and then logs
 * a Flurry event. The activity also hides the soft keyboard on every touch and exits only on a
 * second back press within two seconds.
 */
package org.galdalin.ringtonesen.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.HashMap;

import org.galdalin.ringtonesen.AppConstants;
import org.galdalin.ringtonesen.R;
import org.galdalin.ringtonesen.enums.FragmentTypeEnum;
import org.galdalin.ringtonesen.manager.FlurryManager;
import org.galdalin.ringtonesen.manager.RingtonePlayerManager;
import org.galdalin.ringtonesen.service.OpenLog;
import org.galdalin.ringtonesen.view.fragment.BasePagesFragment;
import org.galdalin.ringtonesen.view.fragment.CategoriesPagesFragment;
import org.galdalin.ringtonesen.view.fragment.EssencePagesFragment;
import org.galdalin.ringtonesen.view.fragment.HomePagesFragment;
import org.galdalin.ringtonesen.view.fragment.MinePagesFragment;
import org.galdalin.ringtonesen.view.fragment.SearchFragment;

public class RingtonesBoxMainActivity extends BaseActivity implements View.OnClickListener {

    private Button homeButton;
    private Button essenceButton;
    private Button mineButton;
    private Button searchButton;
    private Button categoriesButton;
    private ImageView launchImageView;
    private LinearLayout contentLayout;

    private FragmentManager fragmentManager;
    /**
     * Holds at most one fragment per FragmentTypeEnum constant; an entry is added the first time
     * its tab is selected and is never removed.
     */
    private HashMap<FragmentTypeEnum, Fragment> fragmentMap;
    /**
     * The fragment shown for the current tab; it is replaced on every setTabSelection and exposed
     * through getCurrentFragment.
     */
    private BasePagesFragment currentFragment;
    /**
     * Time of the last back press that showed the exit toast. Starting at 0 means the first press
     * always shows the toast, because the current time minus 0 is far above 2000 ms.
     */
    private long exitTime = 0;

    public BasePagesFragment getCurrentFragment() {
        return this.currentFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Every creation of this activity sends the open log and records an app-open Flurry event
        // tagged with the market name.
        OpenLog.getInstance().sendOpenLog();
        FlurryManager.onEvent(FlurryManager.OpenApp, AppConstants.MarketName);
        // requestWindowFeature must run before setContentView; the framework throws if a feature
        // is requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ringtonesbox_main);

        this.contentLayout = (LinearLayout) findViewById(R.id.activity_ringtonesbox_mainlayout);
        this.fragmentManager = this.getSupportFragmentManager();
        this.fragmentMap = new HashMap<FragmentTypeEnum, Fragment>();

        this.searchButton = (Button) findViewById(R.id.tab_search);
        this.categoriesButton = (Button) findViewById(R.id.tab_categories);
        this.homeButton = (Button) findViewById(R.id.tab_home);
        this.essenceButton = (Button) findViewById(R.id.tab_essence);
        this.mineButton = (Button) findViewById(R.id.tab_mine);
        this.launchImageView = (ImageView) findViewById(R.id.main_launch_image);
        this.launchImageView.setVisibility(View.GONE);

        // Position 2 selects the home tab, the same position the tab_home case in onClick uses.
        setTabSelection(2);//默认-->首页
    }

    // 不保存实例状态
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }


    //重写onKeyDown方法实现双击返回键退出应用。第一次按下返回键提示，第二次按下则退出。
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean flag = true;

        // Only back key-down events are handled here; the key-up event and every other key go to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            // Example: a first press at t=10000 shows the toast and stores 10000. A press at 11500
            // gives 1500, which is not above 2000, so the player stops and the activity finishes.
            // A press at 12500 instead would show the toast again and restart the two-second
            // window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {

                Toast.makeText(getApplicationContext(), getString(R.string.tip_exit), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();

            } else {

                // Playback from the shared player manager is stopped before finishing, so audio
                // ends together with the screen.
                RingtonePlayerManager.getRingtonePlayerManager().stop();
                finish();

            }

        } else {

            flag = super.onKeyDown(keyCode, event);
        }

        return flag;

    }

    private void hideFragments(FragmentTransaction transaction) {

        // Hides every cached fragment, including the one about to be chosen; getItem then shows
        // that one again in the same transaction, so only it ends up visible.
        for (Fragment fragment : this.fragmentMap.values()) {

            transaction.hide(fragment);
        }
    }

    /**
     * position must be a valid index into FragmentTypeEnum.values(), because getItem returns null
     * otherwise and the result is dereferenced right after. Every fragment getItem creates is cast
     * to BasePagesFragment, so every tab fragment, including the search fragment, must extend it.
     */
    private void setTabSelection(int position) {

        this.currentTabPosition = position;

        FragmentTransaction transaction = this.fragmentManager.beginTransaction();

        this.hideFragments(transaction);

        this.currentFragment = (BasePagesFragment) getItem(position, transaction);

        // These calls run before commit, so on a tab's first selection the fragment has been
        // created but not yet attached when it is reset and told its position.
        this.currentFragment.resetFullPlayerState();

        this.currentFragment.tabPosition = position;
        this.currentFragment.didTabChange(position);

        // 需要调用该方法才能更新UI
        transaction.commit();

        // Logs one Flurry event per tab; positions outside 0–4 log nothing.
        switch (position){
            case 0:
                //搜索
                FlurryManager.onEvent(FlurryManager.SelectedTabSearch);
                break;
            case 1:
                //分类
                FlurryManager.onEvent(FlurryManager.SelectedTabCategory);
                break;
            case 2:
                //主页
                FlurryManager.onEvent(FlurryManager.SelectedTabHome);
                break;
            case 3:
                //精华
                FlurryManager.onEvent(FlurryManager.SelectedTabEssence);
                break;
            case 4:
                // 我的
                FlurryManager.onEvent(FlurryManager.SelectedTabMine);
                break;
        }
    }

    /**
     * Returns the cached fragment for ordinal i after queuing a show on the transaction; if none
     * is cached, it creates one, caches it and queues an add into R.id.content. The caller must
     * commit the transaction. Returns null when i is not a valid ordinal.
     */
    public Fragment getItem(int i, FragmentTransaction transaction) {

        Fragment fragment = null;

        if (FragmentTypeEnum.values().length <= i) {

            return fragment;
        }

        FragmentTypeEnum fragmentEnum = FragmentTypeEnum.values()[i];

        fragment = this.fragmentMap.get(fragmentEnum);

        if (fragment == null) {

            switch (fragmentEnum) {

                case FragmentTypeEnumSearch:
                    fragment = new SearchFragment();
                    break;
                case FragmentTypeEnumCategories:
                    fragment = new CategoriesPagesFragment();
                    break;
                case FragmentTypeEnumHome:
                    fragment = new HomePagesFragment();
                    break;
                case FragmentTypeEnumEssence:
                    fragment = new EssencePagesFragment();
                    break;

                case FragmentTypeEnumMine:
                    fragment = new MinePagesFragment();
                    break;

            }

            // Caching before the add means a later selection of this tab takes the show branch
            // instead of adding a second copy.
            this.fragmentMap.put(fragmentEnum, fragment);
            transaction.add(R.id.content, fragment);

        } else {

            transaction.show(fragment);
        }

        return fragment;
    }

    /**
     * Puts all five tab buttons back to their unselected icon and title color; onClick calls this
     * before highlighting the clicked button.
     */
    private void resetTabState() {

        this.searchButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_tab_search, 0, 0);
        this.searchButton.setTextColor(getResources().getColor(R.color.tab_title_color));

        this.categoriesButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_tab_categories, 0, 0);
        this.categoriesButton.setTextColor(getResources().getColor(R.color.tab_title_color));

        this.homeButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_tab_home, 0, 0);
        this.homeButton.setTextColor(getResources().getColor(R.color.tab_title_color));

        this.essenceButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_tab_essence, 0, 0);
        this.essenceButton.setTextColor(getResources().getColor(R.color.tab_title_color));

        this.mineButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_tab_mine, 0, 0);
        this.mineButton.setTextColor(getResources().getColor(R.color.tab_title_color));
    }

    /**
     * Each case highlights the clicked button and selects its tab. An unknown view id falls to
     * default, which leaves every button unselected and the shown fragment unchanged.
     */
    @Override
    public void onClick(View v) {

        this.resetTabState();

        switch (v.getId()) {
            case R.id.tab_search:
                this.searchButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_tab_search_selected, 0, 0);
                this.searchButton.setTextColor(getResources().getColor(R.color.app_main_color));
                this.setTabSelection(0);
                break;
            case R.id.tab_categories:
                this.categoriesButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_tab_categories_selected, 0, 0);
                this.categoriesButton.setTextColor(getResources().getColor(R.color.app_main_color));
                this.setTabSelection(1);
                break;
            case R.id.tab_home:
                this.homeButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_tab_home_selected, 0, 0);
                this.homeButton.setTextColor(getResources().getColor(R.color.app_main_color));
                this.setTabSelection(2);
                break;
            case R.id.tab_essence:
                this.essenceButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_tab_essence_selected, 0, 0);
                this.essenceButton.setTextColor(getResources().getColor(R.color.app_main_color));
                this.setTabSelection(3);
                break;
            case R.id.tab_mine:
                this.mineButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_tab_mine_selected, 0, 0);
                this.mineButton.setTextColor(getResources().getColor(R.color.app_main_color));
                this.setTabSelection(4);
                break;
            default:
                break;
        }
    }

    /**
     * Last position passed to setTabSelection; it is public, so other classes can read it.
     */
    public int currentTabPosition;


    // 触屏事件监听,主要用来隐藏键盘的
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Runs before any child sees the touch: focus moves to the content layout and the soft
        // keyboard is hidden on every touch. The event is then dispatched as usual, so taps still
        // reach their targets.
        contentLayout.requestFocus();
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(contentLayout.getWindowToken(), 0);

        return super.dispatchTouchEvent(ev);
    }
}
