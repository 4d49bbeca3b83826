/*
 * Reacts to connectivity broadcasts by showing a toast when the network type changes, then asking
 * the visible paged list to reload. The last seen type is kept in the static NetworkType, which
 * starts at 1. The first broadcast on a type 1 network therefore shows no toast. The reload runs
 * on every broadcast, changed or not, but only when the current page is a
 * RingtonesLoadMorePageFragment.
 */
package org.galdalin.ringtonesen.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import org.galdalin.ringtonesen.R;
import org.galdalin.ringtonesen.RingtonesBoxApplication;
import org.galdalin.ringtonesen.activity.BasePagesActivity;
import org.galdalin.ringtonesen.activity.RingtonesBoxMainActivity;
import org.galdalin.ringtonesen.utils.NetworkUtil;
import org.galdalin.ringtonesen.view.fragment.BasePageFragment;
import org.galdalin.ringtonesen.view.fragment.BasePagesFragment;
import org.galdalin.ringtonesen.view.fragment.RingtonesLoadMorePageFragment;

/**
 * 网络变化监听广播
 */
public class NetChangeReceiver extends BroadcastReceiver {

    /**
     * Compared with NetworkUtil.getNetype: -1 is shown as a bad network, 1 as wifi, and any other
     * value as mobile.
     */
    public static int NetworkType = 1;//当前网络类型
    @Override
    public void onReceive(Context context, Intent intent) {

        RingtonesBoxApplication app = RingtonesBoxApplication.getInstance();
        int my_type = NetworkUtil.getNetype(app);

        //如果类型发生改变
        if (my_type != NetworkType) {
            int resId = R.string.wifi_network;
            if (my_type == -1) {
                resId = R.string.bad_network;
            }else if (my_type == 1){
                resId = R.string.wifi_network;
            }else {
                resId = R.string.moblie_network;
            }
            Toast.makeText(context,resId,Toast.LENGTH_SHORT).show();
            // Recording the new type means a repeat broadcast for the same network shows no second
            // toast.
            NetworkType = my_type;
        }

        // The page comes from the main activity's current fragment or a BasePagesActivity's
        // pagesFragment; any other activity, or none, leaves page null and skips the reload.
        Activity activity = app.getCurrentActivity();
        BasePagesFragment page = null;
        if (activity instanceof RingtonesBoxMainActivity) {
            RingtonesBoxMainActivity main = (RingtonesBoxMainActivity) activity;
            page = main.getCurrentFragment();
        }else if (activity instanceof BasePagesActivity) {
            BasePagesActivity pages = (BasePagesActivity)activity;
            page = pages.pagesFragment;
        }
        if (page != null) {
            BasePageFragment basePage = page.getCurrentPageFragment();
            if (basePage instanceof RingtonesLoadMorePageFragment) {
                RingtonesLoadMorePageFragment loadMorePage = (RingtonesLoadMorePageFragment)basePage;
                loadMorePage.loadPageItemsData();
            }
        }
    }
}
