/*
 * Tests the paged ringtone screens opened through ForwardPagesActivity. A list loads 25 rows at a
 * time until it ends, and reloads its first page when the network changes. The report form sends
 * its fields for the toolbar's current ringtone. The full player follows the list that is playing.
 * open() places the pages in RingtonesBoxApplication.runtimeStorage before the activity is built,
 * and rows() waits for the server's answer to fill a page. The player manager and the toolbar are
 * shared objects, so tearDown stops playback and the last test clears the toolbar's full-player
 * reference.
 */
package org.galdalin.ringtonesen.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.galdalin.ringtonesen.AppConstants;
import org.galdalin.ringtonesen.R;
import org.galdalin.ringtonesen.RingtonesBoxApplication;
import org.galdalin.ringtonesen.TestServer;
import org.galdalin.ringtonesen.activity.ForwardPagesActivity;
import org.galdalin.ringtonesen.activity.RingtoneFullPlayerActivity;
import org.galdalin.ringtonesen.data.entity.Ringtone;
import org.galdalin.ringtonesen.enums.PageItemForwardTypeEnum;
import org.galdalin.ringtonesen.manager.PageItemForwardManager;
import org.galdalin.ringtonesen.manager.RingtonePlayerManager;
import org.galdalin.ringtonesen.receiver.NetChangeReceiver;
import org.galdalin.ringtonesen.view.RingtonePlayerToolbar;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * A ringtone list in ForwardPagesActivity (paging, network change), the report page, and the full
 * player following the playing list.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    /**
     * Shared objects. Their state outlives each test, which is why tearDown stops the manager.
     */
    private final RingtonePlayerManager manager = RingtonePlayerManager.getRingtonePlayerManager();
    private final RingtonePlayerToolbar toolbar = RingtonePlayerToolbar.getRingtonePlayerToolbar();

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        this.manager.stop();
    }

    @Test
    public void listPagesBy25ToItsEndAndReloadsOnANetworkChange() {
        // Any other name than a category's or a tag's lists all the stand-in's 40 ringtones.
        ForwardPagesActivity activity = open(PageItemForwardTypeEnum.PageItemForwardTypeToList, "everything");
        // The title comes from the intent extra that open() sets to "Title " + name.
        assertEquals("Title everything", activity.navTitleView.getText().toString());
        ListView list = (ListView) rows(activity.pagesFragment, 25).getView();
        assertTrue(activity.pagesFragment.getCurrentPageFragment() instanceof RingtonesLoadMorePageFragment);
        Ringtone first = activity.pagesFragment.getCurrentPageFragment().superPageItems.get(0).getRingtone();
        assertEquals("Whistle", first.getName());
        assertEquals("Referee", first.getDescription());

        // Row 24 is the last of the first 25, and selecting it asks for the next page: 25 + 15 =
        // 40 rows.
        list.setSelection(24);
        rows(activity.pagesFragment, 40);
        // Request 1 is the second page. It carries the page number and, in "after", how many rows
        // are already loaded.
        assertEquals("2", requests().get(1).get("page"));
        assertEquals("25", requests().get(1).get("after"));
        // With the list at its end, scrolling to row 39 sends no third request.
        list.setSelection(39);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, requests().size());

        // At the list's top, so the reload's first page is not scrolled on to its second.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver's static network type is set to 1 and the active network is removed, so the
        // broadcast is handled as a network change: a bad-network toast and a reload.
        NetChangeReceiver.NetworkType = 1;
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestServer.waitFor(() -> requests().size() > 2);
        assertEquals(activity.getString(R.string.bad_network), ShadowToast.getTextOfLatestToast());
        // The reload starts again from page 1.
        assertEquals("1", requests().get(2).get("page"));
        rows(activity.pagesFragment, 25);
        // Only one page-1 request after the first two: the reload is sent once, and no second page
        // follows it.
        assertEquals(1, requests().stream().skip(2).filter(r -> "1".equals(r.get("page"))).count());
    }

    @Test
    public void reportPageSendsReasonTextAndMailAboutTheCurrentRingtone() {
        Ringtone ringtone = new Ringtone();
        // The report's id is taken from the toolbar's current ringtone, so fullname 17 is sent as
        // "17".
        ringtone.setFullname(17);
        this.toolbar.setRingtone(ringtone);
        ForwardPagesActivity activity = open(PageItemForwardTypeEnum.PageItemForwardTypeToReport, "Report");
        // The report page has a single row, the form.
        View form = ((ListView) rows(activity.pagesFragment, 1).getView()).getChildAt(0);
        form.findViewById(R.id.report_copyright).performClick();
        ((EditText) form.findViewById(R.id.report_text)).setText("Not theirs");
        ((EditText) form.findViewById(R.id.report_email)).setText("me@mail.example");
        // received(0, ...) counts every report since the server started, so from separates this
        // test's report from earlier ones.
        int from = TestServer.received(0, "/report").size();
        form.findViewById(R.id.report_send).performClick();
        // The activity finishes as soon as Send is tapped, before the request has reached the
        // server, so the test waits for it.
        assertTrue(activity.isFinishing());
        TestServer.waitFor(() -> TestServer.received(0, "/report").size() > from);
        Map<String, String> report = TestServer.received(0, "/report").get(from);
        assertEquals("17", report.get("id"));
        assertEquals("301", report.get("report_id"));
        assertEquals("Not theirs", report.get("desc"));
        assertEquals("me@mail.example", report.get("email"));
    }

    @Test
    public void fullPlayerShowsThePlayingRingtoneAndKeepsInStepWithItsList() {
        // Every source reports a 3000 ms duration, so the shadow player can prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ForwardPagesActivity activity = open(PageItemForwardTypeEnum.PageItemForwardTypeToList, "all");
        BasePageFragment page = rows(activity.pagesFragment, 25);
        ListView list = (ListView) page.getView();
        list.performItemClick(list.getChildAt(0), 0, 0);
        TestServer.waitFor(this.manager::isPlaying);
        View nowPlaying = activity.pagesFragment.getView().findViewById(R.id.pages_now_playing);
        assertEquals(View.VISIBLE, nowPlaying.getVisibility());
        nowPlaying.performClick();
        // Tapping the now-playing bar hands the toolbar's current item to the full player through
        // runtime storage.
        assertSame(this.toolbar.superPageItem, RingtonesBoxApplication.runtimeStorage.get(AppConstants.RKSuperPageItemForFullPlayer));

        // The full player is built from the intent the tap started, as the system would do.
        ActivityController<RingtoneFullPlayerActivity> controller = Robolectric.buildActivity(RingtoneFullPlayerActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        RingtoneFullPlayerPagesFragment player = (RingtoneFullPlayerPagesFragment) controller.get().pagesFragment;
        assertEquals(activity.getString(R.string.now_playing), ((TextView) controller.get().findViewById(R.id.nav_title)).getText());
        // The full player registers itself with the toolbar, which is how playback changes reach
        // it.
        assertSame(player, this.toolbar.fullPlayerPagesFragmentSoftReference.get());
        assertEquals(2, player.pages.size());
        // The info page has 3 rows. Its first row shows the title of the ringtone playing, row 0
        // of the list.
        ListView info = (ListView) rows(player, 3).getView();
        assertEquals(page.superPageItems.get(0).getRingtone().getName(), titleOf(info));
        ImageButton state = info.findViewById(R.id.fullplayer_play);
        assertEquals(R.drawable.icon_pause, shadowOf(state.getDrawable()).getCreatedFromResId());
        // While playing, the button shows pause; a tap pauses playback and it shows play.
        state.performClick();
        assertEquals(R.drawable.icon_play, shadowOf(state.getDrawable()).getCreatedFromResId());
        this.toolbar.setProgressState(0.5f);
        // A progress of 0.5 becomes 500, on a scale of 1000.
        assertEquals(500, ((ProgressBar) info.findViewById(R.id.fullplayer_progress)).getProgress());

        // Next plays row 1 of the list the ringtone came from, and the full player's title
        // follows.
        info.findViewById(R.id.fullplayer_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Ringtone second = page.superPageItems.get(1).getRingtone();
        assertEquals(second.getUrl(), this.manager.getCurrentUrl());
        assertEquals(second.getName(), titleOf(info));

        controller.pause().stop().destroy();
        // Destroying the full player clears the toolbar's reference.
        assertNull(this.toolbar.fullPlayerPagesFragmentSoftReference);

        // A full player collected under memory pressure before its destroy is passed over.
        this.toolbar.fullPlayerPagesFragmentSoftReference = new SoftReference<>(player);
        // A cleared reference returns null from get(). Playing next and setting progress must then
        // skip the player yet still move on to row 2.
        this.toolbar.fullPlayerPagesFragmentSoftReference.clear();
        this.toolbar.playNextRingtone();
        this.toolbar.setProgressState(0.5f);
        assertEquals(page.superPageItems.get(2).getRingtone().getUrl(), this.manager.getCurrentUrl());
        // Reset because the toolbar is shared with the other tests.
        this.toolbar.fullPlayerPagesFragmentSoftReference = null;
    }

    private static ForwardPagesActivity open(PageItemForwardTypeEnum type, String name) {
        // ForwardPagesActivity reads its pages from runtime storage when it is created, so they
        // are stored before the build.
        RingtonesBoxApplication.runtimeStorage.put(AppConstants.RKPagesNameForActivity,
                PageItemForwardManager.getPageByForwardType(type, new StringBuffer(name)));
        return Robolectric.buildActivity(ForwardPagesActivity.class, new Intent().putExtra(AppConstants.ActivityTitle, "Title " + name))
                .setup().get();
    }

    /** The page shown, once it has count rows. */
    private static BasePageFragment rows(BasePagesFragment pages, int count) {
        // Waits for exactly count rows, so it also waits out a load that is still adding rows.
        TestServer.waitFor(() -> pages.getCurrentPageFragment() != null && pages.getCurrentPageFragment().getView() != null
                && pages.getCurrentPageFragment().superPageItems.size() == count);
        return pages.getCurrentPageFragment();
    }

    /** The requests for the list "everything". */
    private static List<Map<String, String>> requests() {
        // All /ringtones requests since the server started, kept only for the name "everything".
        // Index 0 is the first page.
        return TestServer.received(0, "/ringtones").stream().filter(r -> "everything".equals(r.get("name"))).collect(Collectors.toList());
    }

    private static String titleOf(ListView info) {
        // The title shown in the info list's first row.
        return ((TextView) info.getChildAt(0).findViewById(R.id.page_item_title)).getText().toString();
    }
}
