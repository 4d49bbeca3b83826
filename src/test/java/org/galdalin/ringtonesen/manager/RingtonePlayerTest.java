/*
 * Drives a ForwardPagesActivity listing keyword results for "piano" and exercises the player
 * through it. It covers tapping rows to download and play, the progress bar, cycle play, the
 * toolbar held in the playing row, and the toolbar's like, set, share and info buttons. setUp
 * stores the pages from buildPagesForKeyword in runtimeStorage before building the activity, then
 * waits until the current page fragment holds more than two rows. Row views come from the
 * fragment's ListView, icons are compared by drawable resource id, and server requests are matched
 * by ringtone id in the log after from. The manager and toolbar come from static getters, so
 * tearDown stops playback and clears the cycle flag and needAutoSet.
 */
package org.galdalin.ringtonesen.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.galdalin.ringtonesen.AppConstants;
import org.galdalin.ringtonesen.R;
import org.galdalin.ringtonesen.RingtonesBoxApplication;
import org.galdalin.ringtonesen.TestServer;
import org.galdalin.ringtonesen.activity.ForwardPagesActivity;
import org.galdalin.ringtonesen.data.db.DBRingtonesManager;
import org.galdalin.ringtonesen.data.entity.Keyword;
import org.galdalin.ringtonesen.data.entity.Ringtone;
import org.galdalin.ringtonesen.data.entity.SuperPageItem;
import org.galdalin.ringtonesen.view.RingtonePlayerToolbar;
import org.galdalin.ringtonesen.utils.AWUtils;
import org.galdalin.ringtonesen.view.fragment.BasePageFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * A ringtone list opened for the keyword "piano" from the API server stand-in, a row tapped, and
 * the player toolbar's actions on it.
 */
@RunWith(RobolectricTestRunner.class)
public class RingtonePlayerTest {
    /** The stand-in's audio plays this long for the media player shadow. */
    private static final int DURATION = 3000;

    /** How many requests the server had received before the test. */
    private int from;
    private ActivityController<ForwardPagesActivity> controller;
    private ForwardPagesActivity activity;
    private BasePageFragment page;
    private RingtonePlayerManager manager = RingtonePlayerManager.getRingtonePlayerManager();
    private RingtonePlayerToolbar toolbar = RingtonePlayerToolbar.getRingtonePlayerToolbar();
    private DBRingtonesManager db;

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Before
    public void setUp() {
        // Counting the requests already received lets received() ignore those from earlier tests.
        this.from = TestServer.start().received().size();
        // The media player shadow plays a file only once its media info is known.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        Keyword keyword = new Keyword();
        keyword.setName("piano");
        RingtonesBoxApplication.runtimeStorage.put(AppConstants.RKPagesNameForActivity, PageItemForwardManager.buildPagesForKeyword(keyword, true));
        this.controller = Robolectric.buildActivity(ForwardPagesActivity.class,
                new Intent().putExtra(AppConstants.ActivityTitle, "piano")).setup();
        this.activity = this.controller.get();
        // The assignment inside the condition keeps the latest fragment. Three rows are needed
        // because the tests use rows 0 to 2.
        TestServer.waitFor(() -> (this.page = this.activity.pagesFragment.getCurrentPageFragment()) != null && this.page.superPageItems.size() > 2);
        this.db = DBRingtonesManager.getDBRingtonesManager();
    }

    @After
    public void tearDown() {
        // Stopping here keeps a download or playback from one test running into the next.
        this.manager.stop();
        RingtonesBoxApplication.runtimeStorage.remove(AppConstants.RKISCyclePlayer);
        this.toolbar.needAutoSet = false;
    }

    @Test
    public void tappedRowDownloadsPlaysPausesAndMovesOn() {
        Ringtone ringtone = tapRow(0);
        TestServer.waitFor(() -> this.manager.isPlaying());
        assertEquals(ringtone.getUrl(), this.manager.getCurrentUrl());
        File file = cacheFile(ringtone);
        // The manager's cache path and name point at the same file that cacheFile derives from the
        // ringtone.
        assertEquals(new File(this.manager.getCachePath(), this.manager.getCacheName()), file);
        assertTrue(file.length() > 0);
        // One tap records both a download and a listen in the local histories.
        assertTrue(this.db.isExist(DBRingtonesManager.DownloadHistory, ringtone));
        assertTrue(this.db.isExist(DBRingtonesManager.ListenHistory, ringtone));
        TestServer.waitFor(() -> received("/feedback/listen", ringtone) != null);
        // The listen feedback's extra is the keyword the list was opened for.
        assertEquals("piano", received("/feedback/listen", ringtone).get("extra"));
        assertEquals(R.drawable.icon_pause, iconOf(0));

        // Half of the 3000 ms track, 1500 ms of main-looper time, moves the progress forward.
        // Another 300 ms must move it further while keeping it under 1000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DURATION / 2));
        ProgressBar progressBar = rowView(0).findViewById(R.id.ringtone_row_progress);
        int progress = progressBar.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DURATION / 10));
        assertTrue(progress > 0 && progressBar.getProgress() > progress && progressBar.getProgress() < 1000);

        // A tap on the playing row pauses it and the next tap resumes it, switching the state icon
        // between play and pause.
        tapRow(0);
        assertFalse(this.manager.isPlaying());
        assertEquals(R.drawable.icon_play, iconOf(0));
        tapRow(0);
        assertTrue(this.manager.isPlaying());
        assertEquals(R.drawable.icon_pause, iconOf(0));

        // Cycle play: at the end the next row plays.
        RingtonesBoxApplication.runtimeStorage.put(AppConstants.RKISCyclePlayer, true);
        // About 1500 ms of the track were left, so 3000 ms of looper time passes its end. With the
        // cycle flag set, playback moves to row 1 instead of stopping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DURATION));
        Ringtone next = this.page.superPageItems.get(1).getRingtone();
        assertEquals(next.getUrl(), this.manager.getCurrentUrl());
        assertEquals(1, this.toolbar.currentPosition);
        TestServer.waitFor(() -> this.manager.isPlaying());
        assertTrue(this.db.isExist(DBRingtonesManager.ListenHistory, next));

        // Back on the screen the rows are drawn anew and the playing row takes the toolbar again:
        // held to the row, which keeps its height, right of the state icon. Dragged right by more
        // than 50 px it hides.
        this.controller.pause().resume();
        // 100 ms on the main looper lets the redrawn rows lay out before their views are measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The toolbar is found as the parent of its like button, inside row 1, the row that is
        // playing.
        View toolbarView = (View) rowView(1).findViewById(R.id.toolbar_like).getParent();
        assertEquals(View.VISIBLE, toolbarView.getVisibility());
        assertEquals(rowView(2).getHeight(), rowView(1).getHeight());
        assertEquals(rowView(1).findViewById(R.id.ringtone_row_state).getRight(), toolbarView.getLeft());
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // The drag goes from x 0 to x 200, which is 200 px to the right and past the 50 px
            // needed to hide the toolbar.
            toolbarView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? 0 : 200, 0, 0));
        }
        assertEquals(View.GONE, toolbarView.getVisibility());

        this.manager.stop();
        assertFalse(this.manager.isPlaying());
        // Stopping clears the current URL and turns row 1's icon back to play.
        assertNull(this.manager.getCurrentUrl());
        assertEquals(R.drawable.icon_play, iconOf(1));
    }

    @Test
    public void likeTogglesHistoryAndIcon() {
        Ringtone ringtone = tapRow(0);
        ImageButton like = rowView(0).findViewById(R.id.toolbar_like);
        // Each click toggles both the like history and the icon. The two clicks also send the two
        // favorite feedback requests awaited at the end.
        like.performClick();
        assertTrue(this.db.isExist(DBRingtonesManager.LikeHistory, ringtone));
        assertEquals(R.drawable.icon_toolbar_like_red, shadowOf(like.getDrawable()).getCreatedFromResId());
        like.performClick();
        assertFalse(this.db.isExist(DBRingtonesManager.LikeHistory, ringtone));
        assertEquals(R.drawable.icon_toolbar_like, shadowOf(like.getDrawable()).getCreatedFromResId());
        TestServer.waitFor(() -> TestServer.received(this.from, "/feedback/favorite").size() == 2);
    }

    @Test
    public void setBeforeDownloadIsDeferredAndAfterDownloadIsDone() {
        Ringtone ringtone = tapRow(0);
        // Nothing is downloaded until the main looper runs the download's result.
        rowView(0).findViewById(R.id.toolbar_set).performClick();
        dialogView(R.id.setringtone_call).performClick();
        assertTrue(this.toolbar.needAutoSet);
        assertFalse(this.db.isExist(DBRingtonesManager.SetCallHistory, ringtone));

        // Once the download finishes, the deferred set runs and clears needAutoSet.
        TestServer.waitFor(() -> this.manager.isDownloadFinished());
        assertFalse(this.toolbar.needAutoSet);
        assertTrue(this.db.isExist(DBRingtonesManager.SetCallHistory, ringtone));
        Uri call = RingtoneManager.getActualDefaultRingtoneUri(this.activity, RingtoneManager.TYPE_RINGTONE);
        assertNotNull(call);
        ShadowContentResolver.InsertStatement insert = lastInsert();
        // The media row inserted for the call ringtone points at the cached download and is marked
        // as a ringtone.
        assertEquals(cacheFile(ringtone).getAbsolutePath(), insert.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(insert.getContentValues().getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));

        rowView(0).findViewById(R.id.toolbar_set).performClick();
        // The file is already downloaded now, so choosing alarm sets it at once.
        dialogView(R.id.setringtone_alarm).performClick();
        assertTrue(this.db.isExist(DBRingtonesManager.SetAlarmHistory, ringtone));
        assertTrue(lastInsert().getContentValues().getAsBoolean(MediaStore.Audio.Media.IS_ALARM));
        Uri alarm = RingtoneManager.getActualDefaultRingtoneUri(this.activity, RingtoneManager.TYPE_ALARM);
        // The alarm URI is a row under the insert URI and differs from the call ringtone's URI, so
        // each set gets its own media row.
        assertTrue(alarm.toString().startsWith(lastInsert().getUri() + "/") && !alarm.equals(call));
        TestServer.waitFor(() -> TestServer.received(this.from, "/feedback/set").size() == 2);
    }

    @Test
    public void shareHandsParamsToSdkAndRecords() {
        Ringtone ringtone = tapRow(0);
        rowView(0).findViewById(R.id.toolbar_share).performClick();
        dialogView(R.id.ringtone_share_image_qq).performClick();
        // Platform.lastPlatform and lastParams hold what the last share passed to the sharing
        // library.
        assertEquals(QQ.NAME, Platform.lastPlatform);
        // The shared URL is the one AWUtils.buildShareShortUrl gives for this ringtone with
        // "1002"; the music and image URLs are the ringtone's own URL and icon.
        assertEquals(AWUtils.buildShareShortUrl(ringtone, "1002"), Platform.lastParams.getUrl());
        assertEquals(ringtone.getUrl(), Platform.lastParams.getMusicUrl());
        assertEquals(ringtone.getIcon(), Platform.lastParams.getImageUrl());
        assertTrue(this.db.isExist(DBRingtonesManager.ShareHistory, ringtone));
        TestServer.waitFor(() -> received("/feedback/share", ringtone) != null);
    }

    @Test
    public void infoShowsTagsAndATagOpensItsResults() {
        Ringtone ringtone = tapRow(0);
        rowView(0).findViewById(R.id.toolbar_info).performClick();
        // The info view tags each tag's view with its text, so findViewWithTag finds the view for
        // the last tag.
        String tag = ringtone.getTags().get(ringtone.getTags().size() - 1);
        View tagView = this.activity.getWindow().getDecorView().findViewWithTag(tag);
        assertNotNull(tagView);
        tagView.performClick();
        Intent intent = shadowOf(this.activity).getNextStartedActivity();
        assertEquals(ForwardPagesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(tag, intent.getStringExtra(AppConstants.ActivityTitle));

        // Built from the started intent to check the results: every listed ringtone must carry the
        // tapped tag.
        ForwardPagesActivity results = Robolectric.buildActivity(ForwardPagesActivity.class, intent).setup().get();
        TestServer.waitFor(() -> results.pagesFragment.getCurrentPageFragment() != null
                && !results.pagesFragment.getCurrentPageFragment().superPageItems.isEmpty());
        for (SuperPageItem item : results.pagesFragment.getCurrentPageFragment().superPageItems) {
            assertTrue(item.getRingtone().getTags().contains(tag));
        }
    }

    /** Taps the row as a user does and returns its ringtone. */
    private Ringtone tapRow(int position) {
        ListView listView = (ListView) this.page.getView();
        // performItemClick runs the same listener as a user's tap, and the ringtone is read after
        // the click.
        listView.performItemClick(rowView(position), position, position);
        return this.page.superPageItems.get(position).getRingtone();
    }

    private View rowView(int position) {
        ListView listView = (ListView) this.page.getView();
        // A ListView's children cover only the visible rows, so the adapter position is offset by
        // the first visible one.
        return listView.getChildAt(position - listView.getFirstVisiblePosition());
    }

    private int iconOf(int position) {
        ImageView state = rowView(position).findViewById(R.id.ringtone_row_state);
        return shadowOf(state.getDrawable()).getCreatedFromResId();
    }

    private View dialogView(int id) {
        View view = this.activity.getWindow().getDecorView().findViewById(id);
        assertNotNull(view);
        return view;
    }

    private File cacheFile(Ringtone ringtone) {
        String url = ringtone.getUrl();
        // The extension includes the dot, so fullname 30 with a URL ending "/30.wav" gives
        // "30.wav".
        return new File(this.manager.getCachePath(), ringtone.getFullname() + url.substring(url.lastIndexOf('.')));
    }

    private ShadowContentResolver.InsertStatement lastInsert() {
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(this.activity.getApplication().getContentResolver()).getInsertStatements();
        // Inserts are logged in order, so the last one belongs to the most recent set.
        return inserts.get(inserts.size() - 1);
    }

    /** The request to path about the ringtone the server received during the test, null if none. */
    private Map<String, String> received(String path, Ringtone ringtone) {
        // Ids are logged as strings, so fullname is converted before comparing.
        return TestServer.received(this.from, path).stream()
                .filter(r -> String.valueOf(ringtone.getFullname()).equals(r.get("id"))).findFirst().orElse(null);
    }
}
