/*
 * Keeps one shared action toolbar (like, set, share, info) that is inflated once from the
 * application context and moved into whichever ringtone list row is playing. It also passes player
 * state on to that row and to a full-screen player page. showInViewHolder must run first: it
 * records the page item, row, position and ringtone that the state setters, button handlers and
 * setDownloadFinished then act on. The list page and the full-screen page are held through
 * SoftReferences, so every relay first checks that they still exist. The set, share and info
 * dialogs open only while the public activity field is non-null. Dragging the toolbar right more
 * than 50 pixels hides it; a shorter drag slides it back.
 */
package org.galdalin.ringtonesen.view;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.arasthel.asyncjob.AsyncJob;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.orhanobut.logger.Logger;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.galdalin.ringtonesen.AppConstants;
import org.galdalin.ringtonesen.R;
import org.galdalin.ringtonesen.RingtonesBoxApplication;
import org.galdalin.ringtonesen.activity.BasePagesActivity;
import org.galdalin.ringtonesen.activity.ForwardPagesActivity;
import org.galdalin.ringtonesen.activity.RingtonesBoxMainActivity;
import org.galdalin.ringtonesen.data.db.DBRingtonesManager;
import org.galdalin.ringtonesen.data.entity.Keyword;
import org.galdalin.ringtonesen.data.entity.Page;
import org.galdalin.ringtonesen.data.entity.Ringtone;
import org.galdalin.ringtonesen.data.entity.SuperPageItem;
import org.galdalin.ringtonesen.enums.PageItemForwardTypeEnum;
import org.galdalin.ringtonesen.manager.AWShareCenter;
import org.galdalin.ringtonesen.manager.FlurryManager;
import org.galdalin.ringtonesen.manager.PageItemForwardManager;
import org.galdalin.ringtonesen.manager.RingtonePlayerManager;
import org.galdalin.ringtonesen.manager.SystemRingtoneManager;
import org.galdalin.ringtonesen.service.RingtoneFeedbackService;
import org.galdalin.ringtonesen.utils.ScreenUtil;
import org.galdalin.ringtonesen.view.adapter.PageStyleLocalViewHolder;
import org.galdalin.ringtonesen.view.adapter.PageStyleRingtoneViewHolder;
import org.galdalin.ringtonesen.view.fragment.RingtoneFullPlayerPagesFragment;
import org.galdalin.ringtonesen.view.fragment.RingtonesLoadMorePageFragment;

/**
 * 播放工具栏，单例，在各个页面共用
 */
public class RingtonePlayerToolbar implements View.OnClickListener,  View.OnTouchListener, PlatformActionListener {
    /**
     * The set, share and info dialogs are built on this activity, and the info dialog starts
     * ForwardPagesActivity from it; while it is null those buttons only log their event.
     */
    public Activity activity;//显示dialog的activity
    /**
     * Replaced in showInViewHolder with the list page that owns the new row; previous/next
     * requests and resetPlayFlagAnimation go through it.
     */
    public SoftReference<RingtonesLoadMorePageFragment>loadMorePageFragmentSoftReference;//当前的每个page
    /**
     * Not assigned in this class. Whenever it refers to a live fragment, setRingtone, each state
     * setter and previous/next also update that fragment.
     */
    public SoftReference <RingtoneFullPlayerPagesFragment> fullPlayerPagesFragmentSoftReference;//当前的全屏播放的page
    /**
     * Row that currently hosts contentViewLayout. showInViewHolder detaches the toolbar from the
     * old row before replacing this, so the view has at most one host.
     */
    public PageStyleRingtoneViewHolder.RingtoneViewHolder currentRingtoneViewHolder;
    public int currentPosition;//当前播放的位置,这个位置指在这个page中的列表里的位置
    public SuperPageItem superPageItem;//当前播放的page项
    /**
     * Inflated once in the constructor and re-parented between rows, never recreated, so every row
     * shares these same buttons.
     */
    LinearLayout contentViewLayout;


    /**
     * Looked up from contentViewLayout in the constructor; clicks on them reach onClick.
     */
    ImageButton likeButton;
    ImageButton setButton;
    ImageButton shareButton;
    ImageButton infoButton;
    ImageButton crbtButton;
    public boolean needAutoSet;//下载完成后需要自动设置这个铃声
    /**
     * setDownloadFinished compares this with AppConstants.RINGTONE, NOTIFICATION and ALARM; with
     * any other value nothing is set, but needAutoSet is still cleared.
     */
    public int autoSetType;//0: call 1:message 2.alarm

    /**
     * Share and info holders are built on first use and reused, so each new dialog only refreshes
     * their data through updateData.
     */
    PageStyleLocalViewHolder.RingtoneShareViewHolder shareViewHolder;
    PageStyleLocalViewHolder.RingtoneInfoViewHolder ringtoneInfoViewHolder;
    /**
     * Kept in a field so the share callbacks can dismiss the dialog that started the share.
     */
    DialogPlus shareDialogPlus;

    private boolean isMoveing =false;
    /**
     * Copied from the row's getToolbarX in showToolbar; it is the resting left margin and the
     * lowest left position a drag may reach.
     */
    private float toolbarX;//当前的播放面板的X坐标
    /**
     * Raw screen coordinates of the previous touch event. They are updated on each move, so the
     * next move's dx is measured from the last position, not from the touch start.
     */
    private float startX;
    private float startY;
    /**
     * Left position in pixels reached by the last drag move of the current touch (toolbarX when it
     * goes down). It is clamped to at least toolbarX and compared with toolbarX + 50 on release.
     */
    private int moveOffset;//移动位移
    /**
     * Slide-in animation from showToolbar, cancelled in showInViewHolder before the view is moved
     * to another row.
     */
    private TranslateAnimation currentAnimation;
    /**
     * volatile is required for the double-checked locking in getRingtonePlayerToolbar, so other
     * threads see a fully built instance.
     */
    private static volatile RingtonePlayerToolbar ringtonePlayerToolbar = null;
    /**
     * Written through setRingtone so the full-screen page follows the same ringtone.
     */
    private Ringtone ringtone;

    /**
     * Lazily builds the single instance. The first call inflates the toolbar layout. The outer
     * null check skips the lock once the instance exists; the inner check stops two threads that
     * both passed the outer check from building two toolbars.
     */
    public static RingtonePlayerToolbar getRingtonePlayerToolbar(){
        if (ringtonePlayerToolbar==null){
            synchronized (RingtonePlayerToolbar.class){
                if (ringtonePlayerToolbar==null){
                    ringtonePlayerToolbar = new RingtonePlayerToolbar();
                }
            }
        }
        return ringtonePlayerToolbar;
    }

    /**
     * Inflates with the application context and a null root, so the view belongs to no activity
     * and stays unattached until showToolbar adds it to a row.
     */
    private RingtonePlayerToolbar() {
        contentViewLayout = (LinearLayout) View.inflate(RingtonesBoxApplication.getInstance(), R.layout.view_ringtone_player_toolbar, null);

        likeButton = (ImageButton) contentViewLayout.findViewById(R.id.toolbar_like);
        likeButton.setOnClickListener(this);

        setButton = (ImageButton) contentViewLayout.findViewById(R.id.toolbar_set);
        setButton.setOnClickListener(this);

        shareButton = (ImageButton) contentViewLayout.findViewById(R.id.toolbar_share);
        shareButton.setOnClickListener(this);

        infoButton = (ImageButton) contentViewLayout.findViewById(R.id.toolbar_info);
        infoButton.setOnClickListener(this);

        // The touch listener is on the whole layout, so a drag that starts anywhere on the
        // toolbar, buttons excepted, moves it.
        contentViewLayout.setOnTouchListener(this);
    }

    /**
     * Makes the given row and item current. It cancels any running slide-in and detaches the
     * toolbar from the previous row, then records the item, ringtone, row, list page and position.
     * When isFull is true only the state is recorded: the toolbar is not attached and the like
     * icon is not refreshed. A null row keeps the old list page reference.
     */
    public void showInViewHolder(SuperPageItem superPageItem, PageStyleRingtoneViewHolder.RingtoneViewHolder ringtoneViewHolder, int position, boolean needAnimation, boolean isFull){
        if (currentAnimation!=null) {
            currentAnimation.cancel();
        }
        if (contentViewLayout!=null) {
            contentViewLayout.clearAnimation();
        }
        if (currentRingtoneViewHolder!=null){
            currentRingtoneViewHolder.removeToolbarView();
        }

        this.superPageItem = superPageItem;
        // Goes through setRingtone instead of the field so a live full-screen page switches to the
        // new ringtone too.
        this.setRingtone(superPageItem.getRingtone());
        currentRingtoneViewHolder = ringtoneViewHolder;
        if (currentRingtoneViewHolder !=null){
            loadMorePageFragmentSoftReference = new SoftReference<RingtonesLoadMorePageFragment>(currentRingtoneViewHolder.getCurrentPlayerLoadMorePage());
        }
        this.currentPosition = position;
        // Both branches call showToolbar; needAnimation only chooses between the 500 ms slide-in
        // and an immediate placement.
        if (isFull==false) {
            if (needAnimation) {
                showToolbar(true);
            } else {
                showToolbar(false);
            }
            // Refreshed on every show because the shared like button still shows the previous
            // ringtone's state.
            this.resetLikeButton();
        }
    }

    /**
     * Tells whether pageItem belongs to the list that is playing now; it needs superPageItem set
     * by an earlier showInViewHolder. Checks run in order, and result stays true unless one fails.
     * In full mode a matching recorded URL is enough. Otherwise the page item name and page name
     * must match and the item URL must equal the player's current URL. If both sides have a
     * category sort, those must be equal. Otherwise, if both page items have a sort, the sorts and
     * section indexes must be equal. Example: same names and URL but category sorts 3 and 5 gives
     * false.
     */
    public boolean isCurrentPlayList(SuperPageItem pageItem, boolean isFull) {
        boolean result = true;
        // The full-mode test compares with the URL recorded in this toolbar; the later test
        // compares with RingtonePlayerManager's current URL.
        if (isFull && pageItem.getRingtone().getUrl().equals(this.superPageItem.getRingtone().getUrl())){
            result = true;
        }else if (!pageItem.getPageItem().getName().equals(ringtonePlayerToolbar.superPageItem.getPageItem().getName())||
                !pageItem.getPageName().equals(ringtonePlayerToolbar.superPageItem.getPageName())||
                !pageItem.getRingtone().getUrl().equals(RingtonePlayerManager.getRingtonePlayerManager().getCurrentUrl())){
            result = false;
        }else if (pageItem.getCategory()!=null&&ringtonePlayerToolbar.superPageItem.getCategory()!=null&&
                pageItem.getCategory().getSort()!=null&&ringtonePlayerToolbar.superPageItem.getCategory().getSort()!=null){
            if (!pageItem.getCategory().getSort().equals(ringtonePlayerToolbar.superPageItem.getCategory().getSort())){
                result = false;
            }
        }else if (pageItem.getPageItem().getSort()!=null&&ringtonePlayerToolbar.superPageItem.getPageItem().getSort()!=null){
            if (pageItem.getPageItem().getSort().equals(ringtonePlayerToolbar.superPageItem.getPageItem().getSort())){
                if (pageItem.getSectionIndex()!= ringtonePlayerToolbar.superPageItem.getSectionIndex()){
                    result = false;
                }
            }else {
                result = false;
            }
        }
        return result;
    }

    public Ringtone getRingtone() {
        return ringtone;
    }

    /**
     * Pushes the new ringtone to the full-screen page when it is still alive, so the two stay on
     * the same track.
     */
    public void setRingtone(Ringtone ringtone) {
        this.ringtone = ringtone;
        if (fullPlayerPagesFragmentSoftReference!=null&&fullPlayerPagesFragmentSoftReference.get()!=null){
            fullPlayerPagesFragmentSoftReference.get().changeRingtone(ringtone);
        }
    }

    /**
     * Shows icon_play on the row and play state on the full-screen page, then lets the hosting
     * activity reset its full-player indicator.
     */
    public void setStopState() {
        if (currentRingtoneViewHolder != null) {
            currentRingtoneViewHolder.getStateImageView().setImageResource(R.drawable.icon_play);
        }
        if (fullPlayerPagesFragmentSoftReference != null && fullPlayerPagesFragmentSoftReference.get() != null) {
            fullPlayerPagesFragmentSoftReference.get().setPlayState();
        }
        resetPlayFlagAnimation();
    }

    /**
     * Fills both progress views first (1000 is full on the row's 0 to 1000 scale, 1f on the page),
     * then shows icon_play and hides the row's progress view. Unlike the other state setters it
     * does not call resetPlayFlagAnimation.
     */
    public void setCompleteState() {
        if (currentRingtoneViewHolder != null) {
            currentRingtoneViewHolder.getProgressView().setProgress(1000);
        }
        if (fullPlayerPagesFragmentSoftReference != null && fullPlayerPagesFragmentSoftReference.get() != null) {
            fullPlayerPagesFragmentSoftReference.get().setProgressState(1f);
        }
        if (currentRingtoneViewHolder != null) {
            currentRingtoneViewHolder.getStateImageView().setImageResource(R.drawable.icon_play);
            currentRingtoneViewHolder.getProgressView().setVisibility(View.GONE);
        }
        if (fullPlayerPagesFragmentSoftReference != null && fullPlayerPagesFragmentSoftReference.get() != null) {
            fullPlayerPagesFragmentSoftReference.get().setPlayState();
        }
    }

    /**
     * Shows the same icon and page state as setStopState.
     */
    public void setPlayState() {
        if (currentRingtoneViewHolder != null) {
            currentRingtoneViewHolder.getStateImageView().setImageResource(R.drawable.icon_play);
        }
        if (fullPlayerPagesFragmentSoftReference!=null&&fullPlayerPagesFragmentSoftReference.get()!=null){
            fullPlayerPagesFragmentSoftReference.get().setPlayState();
        }
        resetPlayFlagAnimation();
    }

    /**
     * The only setter that shows icon_pause on the row and pause state on the full-screen page.
     */
    public void setPauseState() {
        if (currentRingtoneViewHolder != null) {
            currentRingtoneViewHolder.getStateImageView().setImageResource(R.drawable.icon_pause);
        }
        if (fullPlayerPagesFragmentSoftReference != null && fullPlayerPagesFragmentSoftReference.get() != null) {
            fullPlayerPagesFragmentSoftReference.get().setPauseState();
        }
        resetPlayFlagAnimation();
    }

    /**
     * progress is a fraction; the row scales it to 0 to 1000 and truncates, so 0.4567 becomes 456,
     * while the page receives the fraction unchanged.
     */
    public void setProgressState(float progress) {
        if (currentRingtoneViewHolder!=null){
            currentRingtoneViewHolder.getProgressView().setProgress((int)(progress*1000));
        }
        if (fullPlayerPagesFragmentSoftReference!=null&&fullPlayerPagesFragmentSoftReference.get()!=null){
            fullPlayerPagesFragmentSoftReference.get().setProgressState(progress);
        }
    }

    /**
     * Finishes a deferred set chosen in the set dialog before the download was complete. The
     * cached file path is the player's cache path and cache name joined with a slash. The file is
     * applied as ringtone, notification or alarm, a toast is shown and history is recorded.
     * needAutoSet is then cleared, so one request sets the sound at most once.
     */
    public void setDownloadFinished(){
        if (this.needAutoSet){
            RingtonesBoxApplication application = RingtonesBoxApplication.getInstance();
            DBRingtonesManager dbMan = DBRingtonesManager.getDBRingtonesManager();
            String cachePath = String.format("%s/%s", RingtonePlayerManager.getRingtonePlayerManager().getCachePath(), RingtonePlayerManager.getRingtonePlayerManager().getCacheName());
            if (this.autoSetType==AppConstants.RINGTONE){
                SystemRingtoneManager.getSystemRingtoneManager().setVoice(cachePath, AppConstants.RINGTONE);
                Toast.makeText(application, application.getResources().getText(R.string.set_call_success), Toast.LENGTH_SHORT).show();
                dbMan.addHistory(DBRingtonesManager.SetCallHistory, this.ringtone);
            }else if (this.autoSetType==AppConstants.NOTIFICATION){
                SystemRingtoneManager.getSystemRingtoneManager().setVoice(cachePath, AppConstants.NOTIFICATION);
                Toast.makeText(application, application.getResources().getText(R.string.set_message_success), Toast.LENGTH_SHORT).show();
                dbMan.addHistory(DBRingtonesManager.SetNotificationHistory, this.ringtone);
            }else if(this.autoSetType==AppConstants.ALARM){
                SystemRingtoneManager.getSystemRingtoneManager().setVoice(cachePath, AppConstants.ALARM);
                Toast.makeText(application, application.getResources().getText(R.string.set_alarm_success), Toast.LENGTH_SHORT).show();
                dbMan.addHistory(DBRingtonesManager.SetAlarmHistory, this.ringtone);
            }
            this.needAutoSet = false;
        }
    }

    /**
     * Reaches the activity that hosts the current list page. A BasePagesActivity resets its
     * full-player state directly; RingtonesBoxMainActivity passes this on to its current fragment.
     * Nothing happens once the list page has been reclaimed or has no activity.
     */
    private void resetPlayFlagAnimation(){
        if (loadMorePageFragmentSoftReference!=null&&loadMorePageFragmentSoftReference.get()!=null){
            Activity listActivity = loadMorePageFragmentSoftReference.get().getActivity();
            if (listActivity!=null&&listActivity instanceof BasePagesActivity){
                ((BasePagesActivity)listActivity).resetFullPlayerState();
            }
            if (listActivity!=null&&listActivity instanceof RingtonesBoxMainActivity){
                ((RingtonesBoxMainActivity)listActivity).getCurrentFragment().resetFullPlayerState();
            }
        }
    }

    /**
     * Both relays run independently, so when the list page and the full-screen page are both alive
     * each moves to its previous ringtone.
     */
    public void playPreviousRingtone() {
        if (loadMorePageFragmentSoftReference!=null&&loadMorePageFragmentSoftReference.get()!=null){
            loadMorePageFragmentSoftReference.get().playPreviousRingtone();
        }
        if (fullPlayerPagesFragmentSoftReference!=null&&fullPlayerPagesFragmentSoftReference.get()!=null){
            fullPlayerPagesFragmentSoftReference.get().playPreviousRingtone();
        }
    }

    public void playNextRingtone() {
        if (loadMorePageFragmentSoftReference!=null&&loadMorePageFragmentSoftReference.get()!=null){
            loadMorePageFragmentSoftReference.get().playNextRingtone();
        }
        if (fullPlayerPagesFragmentSoftReference!=null&&fullPlayerPagesFragmentSoftReference.get()!=null){
            fullPlayerPagesFragmentSoftReference.get().playNextRingtone();
        }
    }

    /**
     * Attaches the toolbar to the current row. It is sized to the screen width, with height width
     * minus toolbarX, and rests at left margin toolbarX. The margin is first set to the screen
     * width and then changed on the same params object after adding. Example: width 1080 and
     * toolbarX 600 give 1080 by 480 params at margin 600, sliding in from 1080 pixels right over
     * 500 ms. Without a row only the params are rebuilt, using the previous toolbarX.
     */
    private void showToolbar(boolean animation) {
        float width = ScreenUtil.getScreenWidth(RingtonesBoxApplication.getInstance());
        if (currentRingtoneViewHolder != null) {
            removeToolbar();
            contentViewLayout.setVisibility(View.VISIBLE);
            this.toolbarX = currentRingtoneViewHolder.getToolbarX();
            // Android refuses to add a view that already has a parent, so the shared view is
            // removed from any remaining parent first. The cast assumes that parent is a
            // RelativeLayout.
            if (contentViewLayout!=null&&contentViewLayout.getParent()!=null) {
                ((RelativeLayout) contentViewLayout.getParent()).removeView(contentViewLayout);
            }
            RelativeLayout.LayoutParams layoutParams;
            layoutParams = new RelativeLayout.LayoutParams((int)width, (int)(width-this.toolbarX));
            layoutParams.leftMargin = (int)width;
            contentViewLayout.setLayoutParams(layoutParams);
            currentRingtoneViewHolder.addToolbarView(contentViewLayout);
            // Changes the params object the view already holds, so the next layout pass puts the
            // toolbar at toolbarX.
            layoutParams.setMargins((int) this.toolbarX, 0, 0, 0);

            if (animation) {
                currentAnimation = new TranslateAnimation(width, 0, 0, 0);
                currentAnimation.setDuration(500);
                currentAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                contentViewLayout.startAnimation(currentAnimation);
            }
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)width, (int)(width-this.toolbarX));
            layoutParams.setMargins((int) this.toolbarX, 0, 0, 0);
            contentViewLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Changes only the left margin on the existing params. It does nothing before showToolbar has
     * given the view RelativeLayout params.
     */
    private void changeContentViewOffsetX(int offset) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentViewLayout.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.leftMargin = offset;
            contentViewLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Returns 0 when the view has no layout params yet.
     */
    private int getContentViewOffsetX() {
        int result = 0;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentViewLayout.getLayoutParams();
        if (layoutParams != null) {
            result = layoutParams.leftMargin;
        }
        return result;
    }

    /**
     * Puts the margin back to toolbarX at once, then animates from the dragged distance to 0, so
     * the jump looks like a slide back. Example: dragged left 630 and toolbarX 600 start the slide
     * at 30 pixels. The end listener sets the margin again.
     */
    private void resetAnimation() {
        changeContentViewOffsetX((int) this.toolbarX);
        // getLeft still reflects the setLeft calls from onTouch, because a margin change does not
        // move the view until the next layout pass.
        TranslateAnimation slideBack = new TranslateAnimation(contentViewLayout.getLeft()- getContentViewOffsetX(), 0, 0, 0);
        slideBack.setDuration(500);
        slideBack.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                changeContentViewOffsetX((int) toolbarX);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentViewLayout.startAnimation(slideBack);
    }

    /**
     * Hides the toolbar at once, then runs a 10 ms slide toward the screen edge. Its end listener
     * detaches the view from the row.
     */
    private void hideAnimation() {
        contentViewLayout.setVisibility(View.GONE);
        float width = ScreenUtil.getScreenWidth(RingtonesBoxApplication.getInstance());
        TranslateAnimation slideAway = new TranslateAnimation(getContentViewOffsetX() - this.toolbarX, width, 0, 0);
        slideAway.setDuration(10);
        slideAway.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                removeToolbar();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentViewLayout.startAnimation(slideAway);
    }

    /**
     * Does nothing without a current row; otherwise removes the shared view from that row's
     * content view.
     */
    private void removeToolbar(){
        if (currentRingtoneViewHolder!=null){
            currentRingtoneViewHolder.getContentView().removeView(contentViewLayout);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Toggles the like: present in LikeHistory means remove and report delete, absent
            // means add and report add. Then the icon is redrawn from the database. The feedback
            // flag is the page item name, or empty when there is none.
            case R.id.toolbar_like:
                String flag = "";
                if (this.superPageItem!=null&&this.superPageItem.getPageItem()!=null){
                    flag = this.superPageItem.getPageItem().getName();
                }
                if (DBRingtonesManager.getDBRingtonesManager().isExist(DBRingtonesManager.LikeHistory, ringtone)) {
                    DBRingtonesManager.getDBRingtonesManager().remove(DBRingtonesManager.LikeHistory, ringtone);
                    new RingtoneFeedbackService().feedbackFavorite(ringtone.getFullname(), "delete", flag);
                }else {
                    DBRingtonesManager.getDBRingtonesManager().addHistory(DBRingtonesManager.LikeHistory, ringtone);
                    new RingtoneFeedbackService().feedbackFavorite(ringtone.getFullname(), "add", flag);
                }
                resetLikeButton();
                FlurryManager.onEvent(FlurryManager.RingtoneAction, "Like");
                break;
            case R.id.toolbar_set:
                // Each branch opens its dialog only when activity is set, but the FlurryManager
                // event after it is logged either way.
                setRingtoneForDevice();
                FlurryManager.onEvent(FlurryManager.RingtoneAction, "Set");
                break;
            case R.id.toolbar_share:
                showShare(this.ringtone);
                FlurryManager.onEvent(FlurryManager.RingtoneAction, "Share");
                break;
            case R.id.toolbar_info:
                showRingtoneInfo(this.ringtone);
                FlurryManager.onEvent(FlurryManager.RingtoneAction, "Info");
                break;
        }
    }

    /**
     * Builds a new bottom dialog on each call and reuses one content holder. A click on a platform
     * icon picks that platform's name, and the cancel button only dismisses. After a platform is
     * picked the ringtone is shared with this toolbar as the result listener, recorded in
     * ShareHistory and reported, and the dialog closes. Clicks on any other view do nothing.
     */
    private void showShare(Ringtone ringtone) {
        if (activity != null) {
            if (shareViewHolder == null) {
                shareViewHolder = new PageStyleLocalViewHolder.RingtoneShareViewHolder(View.inflate(RingtonesBoxApplication.getInstance(), R.layout.view_ringtone_share, null));
            }
            shareViewHolder.updateData(ringtone);
            shareDialogPlus = DialogPlus.newDialog(activity)
                    .setHeader(R.layout.view_dialog_setringtone_header)
                    .setFooter(R.layout.view_dialog_setringtone_footer)
                    .setContentHolder(shareViewHolder)
                    .setGravity(Gravity.BOTTOM)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            // The title appends the description only when it is non-empty; for
                            // example name Rain and description Piano give "Rain · Piano". The
                            // same string is used as the share text.
                            String title = ringtone.getName();
                            if (ringtone.getDescription() != null && !"".equals(ringtone.getDescription())) {
                                title = String.format("%s · %s", ringtone.getName(), ringtone.getDescription());
                            }
                            String text = title;
                            String imageUrl = ringtone.getIcon();
                            String mediaUrl = ringtone.getUrl();
                            String name = null;
                            switch (view.getId()) {
                                case R.id.ringtone_share_image_qzone:
                                    name = QZone.NAME;
                                    break;
                                case R.id.ringtone_share_image_qq:
                                    name = QQ.NAME;
                                    break;
                                case R.id.ringtone_share_image_sina:
                                    name = SinaWeibo.NAME;
                                    break;
                                case R.id.ringtone_share_image_weixin:
                                    name = Wechat.NAME;
                                    break;
                                case R.id.ringtone_share_image_weixinfriends:
                                    name = WechatMoments.NAME;
                                    break;
                                case R.id.ringtone_share_image_message:
                                    name = ShortMessage.NAME;
                                    break;
                                case R.id.view_setringtone_footer_cancel:

                                    dialog.dismiss();
                                    break;
                            }
                            if (name != null) {
                                // RingtonePlayerToolbar.this is the PlatformActionListener, so the
                                // result arrives in onComplete, onError or onCancel below.
                                AWShareCenter.getInstance().shareToPlatform(name, activity, ringtone, mediaUrl, imageUrl, title, text, RingtonePlayerToolbar.this);
                                DBRingtonesManager.getDBRingtonesManager().addHistory(DBRingtonesManager.ShareHistory, ringtone);
                                String flag = "";
                                if (superPageItem!=null&&superPageItem.getPageItem()!=null){
                                    flag = superPageItem.getPageItem().getName();
                                }
                                new RingtoneFeedbackService().feedbackShare(ringtone.getFullname(), flag);
                                dialog.dismiss();
                            }
                        }
                    })
                    .create();
            // The header is shared with the other dialogs, so its title is set after create for
            // each dialog.
            TextView view = (TextView) shareDialogPlus.getHeaderView().findViewById(R.id.view_dialog_title);
            view.setText(R.string.ringtone_share);
            shareDialogPlus.show();
        }
    }

    /**
     * Opens the info dialog. Cancel closes it, report opens the report pages, and a tag opens
     * pages built for that keyword. The keyword text is read from the clicked view's tag.
     */
    private void showRingtoneInfo(Ringtone ringtone) {
        if (activity != null) {
            if (ringtoneInfoViewHolder == null) {
                ringtoneInfoViewHolder = new PageStyleLocalViewHolder.RingtoneInfoViewHolder(View.inflate(RingtonesBoxApplication.getInstance(), R.layout.view_ringtone_info, null));
            }
            ringtoneInfoViewHolder.updateData(ringtone);
            // Results open in ForwardPagesActivity. The pages are passed through runtimeStorage
            // under AppConstants.RKPagesNameForActivity, not as intent extras. The dialog closes
            // only when there are pages to show.
            DialogPlusBuilder builder = DialogPlus.newDialog(activity)
                    .setHeader(R.layout.view_dialog_setringtone_header)
                    .setFooter(R.layout.view_dialog_setringtone_footer)
                    .setContentHolder(ringtoneInfoViewHolder)
                    .setGravity(Gravity.BOTTOM)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            switch (view.getId()) {
                                case R.id.view_setringtone_footer_cancel:
                                    dialog.dismiss();
                                    break;
                                case R.id.view_ringtone_info_report:
                                    StringBuffer forwardName = new StringBuffer(activity.getResources().getString(R.string.ringtone_info_report));
                                    ArrayList<Page> pages = PageItemForwardManager.getPageByForwardType(PageItemForwardTypeEnum.PageItemForwardTypeToReport, forwardName);
                                    if (pages != null && pages.size() > 0) {
                                        Intent intent = new Intent();
                                        intent.setClass(activity, ForwardPagesActivity.class);
                                        intent.putExtra(AppConstants.ActivityTitle, String.valueOf(forwardName));
                                        RingtonesBoxApplication.runtimeStorage.put(AppConstants.RKPagesNameForActivity, pages);
                                        activity.startActivity(intent);
                                        dialog.dismiss();
                                    }
                                    break;
                                case R.id.ringtone_tag:
                                    String keywordName = (String) view.getTag();
                                    // A null or empty tag opens nothing, but the Tag event below
                                    // is still logged.
                                    if (keywordName != null && !"".equals(keywordName)) {
                                        Keyword keyword = new Keyword();
                                        keyword.setName(keywordName);
                                        ArrayList<Page> keywordPages = PageItemForwardManager.buildPagesForKeyword(keyword, true);
                                        if (keywordPages != null && keywordPages.size() > 0) {
                                            Intent intent = new Intent();
                                            intent.setClass(activity, ForwardPagesActivity.class);
                                            intent.putExtra(AppConstants.ActivityTitle, keyword.getName());
                                            RingtonesBoxApplication.runtimeStorage.put(AppConstants.RKPagesNameForActivity, keywordPages);
                                            activity.startActivity(intent);
                                            dialog.dismiss();
                                        }
                                    }
                                    FlurryManager.onEvent(FlurryManager.RingtoneAction, "Tag");
                                    break;
                            }
                        }
                    });
            DialogPlus infoDialogPlus = builder.create();
            TextView view = (TextView) infoDialogPlus.getHeaderView().findViewById(R.id.view_dialog_title);
            view.setText(R.string.ringtone_info_dialog);
            infoDialogPlus.show();
        }
    }

    /**
     * Each set option applies the cached file at once when the player has finished downloading,
     * then toasts, records history and closes the dialog. Otherwise it stores autoSetType and
     * needAutoSet for setDownloadFinished and leaves the dialog open. After any click in the
     * dialog a set feedback is sent with type 1, 2 or 3. Clicks that match no option, cancel among
     * them, keep the default 1.
     */
    private void setRingtoneForDevice() {
        if (activity != null) {
            Holder holder = new ViewHolder(R.layout.view_dialog_setringtone_content);
            DialogPlus setringtoneDialogPlus = DialogPlus.newDialog(activity)
                    .setHeader(R.layout.view_dialog_setringtone_header)
                    .setFooter(R.layout.view_dialog_setringtone_footer)
                    .setContentHolder(holder)
                    .setGravity(Gravity.BOTTOM)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            RingtonePlayerManager ringtonePlayerManager = RingtonePlayerManager.getRingtonePlayerManager();
                            RingtonesBoxApplication application = RingtonesBoxApplication.getInstance();
                            DBRingtonesManager dbMan = DBRingtonesManager.getDBRingtonesManager();
                            String cachePath = String.format("%s/%s", RingtonePlayerManager.getRingtonePlayerManager().getCachePath(), RingtonePlayerManager.getRingtonePlayerManager().getCacheName());
                            String setType = "1";
                            switch (view.getId()) {
                                case R.id.setringtone_call:
                                    setType = "1";
                                    if (ringtonePlayerManager.isDownloadFinished()) {
                                        SystemRingtoneManager.getSystemRingtoneManager().setVoice(cachePath, AppConstants.RINGTONE);
                                        Toast.makeText(application, application.getResources().getText(R.string.set_call_success), Toast.LENGTH_SHORT).show();
                                        dbMan.addHistory(DBRingtonesManager.SetCallHistory, ringtone);
                                        dialog.dismiss();
                                    } else {
                                        // getRingtonePlayerToolbar returns this same singleton, so
                                        // these writes are the fields setDownloadFinished reads.
                                        RingtonePlayerToolbar.getRingtonePlayerToolbar().autoSetType = AppConstants.RINGTONE;
                                        RingtonePlayerToolbar.getRingtonePlayerToolbar().needAutoSet = true;
                                        Toast.makeText(RingtonesBoxApplication.getInstance(), R.string.downloading_auto_set, Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case R.id.setringtone_message:
                                    setType = "2";
                                    if (ringtonePlayerManager.isDownloadFinished()) {
                                        SystemRingtoneManager.getSystemRingtoneManager().setVoice(cachePath, AppConstants.NOTIFICATION);
                                        Toast.makeText(application, application.getResources().getText(R.string.set_message_success), Toast.LENGTH_SHORT).show();
                                        dbMan.addHistory(DBRingtonesManager.SetNotificationHistory, ringtone);
                                        dialog.dismiss();
                                    } else {
                                        RingtonePlayerToolbar.getRingtonePlayerToolbar().autoSetType = AppConstants.NOTIFICATION;
                                        RingtonePlayerToolbar.getRingtonePlayerToolbar().needAutoSet = true;
                                        Toast.makeText(RingtonesBoxApplication.getInstance(), R.string.downloading_auto_set, Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case R.id.setringtone_alarm:
                                    setType = "3";
                                    if (ringtonePlayerManager.isDownloadFinished()) {
                                        SystemRingtoneManager.getSystemRingtoneManager().setVoice(cachePath, AppConstants.ALARM);
                                        Toast.makeText(application, application.getResources().getText(R.string.set_alarm_success), Toast.LENGTH_SHORT).show();
                                        dbMan.addHistory(DBRingtonesManager.SetAlarmHistory, ringtone);
                                        dialog.dismiss();
                                    } else {
                                        RingtonePlayerToolbar.getRingtonePlayerToolbar().autoSetType = AppConstants.ALARM;
                                        RingtonePlayerToolbar.getRingtonePlayerToolbar().needAutoSet = true;
                                        Toast.makeText(RingtonesBoxApplication.getInstance(), R.string.downloading_auto_set, Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case R.id.view_setringtone_footer_cancel:
                                    dialog.dismiss();
                                    break;
                            }
                            String flag = "";
                            if (superPageItem!=null&&superPageItem.getPageItem()!=null){
                                flag = superPageItem.getPageItem().getName();
                            }
                            new RingtoneFeedbackService().feedbackSet(ringtone.getFullname(), flag, setType);

                        }
                    })
                    .create();
            TextView view = (TextView) setringtoneDialogPlus.getHeaderView().findViewById(R.id.view_dialog_title);
            view.setText(R.string.set_ringtone);
            setringtoneDialogPlus.show();
        }
    }

    /**
     * Shows the red icon while the current ringtone is in LikeHistory. It is called after each
     * toggle and each non-full show.
     */
    private void resetLikeButton() {
        if (DBRingtonesManager.getDBRingtonesManager().isExist(DBRingtonesManager.LikeHistory, ringtone)) {
            likeButton.setImageResource(R.drawable.icon_toolbar_like_red);
        } else {
            likeButton.setImageResource(R.drawable.icon_toolbar_like);
        }
    }

    /**
     * Handles dragging the toolbar sideways. AppConstants.RKIsToolbarTouch in runtimeStorage stays
     * true while a touch is in progress. Returning true consumes every event so the gesture stays
     * here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                RingtonesBoxApplication.runtimeStorage.put(AppConstants.RKIsToolbarTouch,true);
                startX = event.getRawX();
                startY = event.getRawY();
                // Starting at toolbarX means a touch without any move ends below the hide
                // threshold and just resets.
                moveOffset = (int)toolbarX;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                isMoveing = false;
                RingtonesBoxApplication.runtimeStorage.put(AppConstants.RKIsToolbarTouch,false);
                //向右拖动超过50像素则隐藏工具栏，否则复位
                if (moveOffset>(this.toolbarX+50)){
                    hideAnimation();
                }else {
                    resetAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                RingtonesBoxApplication.runtimeStorage.put(AppConstants.RKIsToolbarTouch,true);
                // dx is the movement since the previous event, because startX is reset below after
                // each move.
                int dx = (int)(event.getRawX()-startX);
                moveOffset = v.getLeft()+dx;
                // Stops the toolbar from being dragged left of its resting position. Example: at
                // left 600, a move of -40 gives 560, which is clamped back to 600.
                if (moveOffset<toolbarX){
                    moveOffset = (int)toolbarX;
                }
                // setLeft moves the view without a layout pass. On release, resetAnimation reads
                // this position through getLeft.
                v.setLeft(moveOffset);
                startX = event.getRawX();
                startY = event.getRawY();
            default:
                break;
        }
        return true;
    }

    /**
     * Each callback posts its UI work through AsyncJob to the main thread, so the dialog and
     * toasts are used only there, whatever thread the share library calls back on.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        Logger.d("share complete");
        AsyncJob.doOnMainThread(new AsyncJob.OnMainThreadJob() {
            @Override
            public void doInUIThread() {
                shareDialogPlus.dismiss();
            }
        });
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Logger.d("share fail:throwable:%s", throwable.getMessage());
        AsyncJob.doOnMainThread(new AsyncJob.OnMainThreadJob() {
            @Override
            public void doInUIThread() {
                Toast.makeText(RingtonesBoxApplication.getInstance(), R.string.share_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCancel(Platform platform, int i) {
        Logger.d("share cancel");
        AsyncJob.doOnMainThread(new AsyncJob.OnMainThreadJob() {
            @Override
            public void doInUIThread() {
                Toast.makeText(RingtonesBoxApplication.getInstance(), R.string.share_canceled, Toast.LENGTH_SHORT).show();
                shareDialogPlus.dismiss();
            }
        });
    }
}
