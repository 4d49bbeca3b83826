/*
 * Robolectric tests that drive real activities against the shared TestServer. One test checks that
 * the splash animates, then starts the main activity and finishes. Another checks that each of the
 * five tabs shows its own fragment and highlights only its button, and that pressing back twice
 * exits. A third checks that TestRingtonesActivity lists 25 ringtones and plays the tapped one
 * through a shadowed MediaPlayer.
 */
package org.galdalin.ringtonesen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;

import java.time.Duration;

import org.galdalin.ringtonesen.R;
import org.galdalin.ringtonesen.TestServer;
import org.galdalin.ringtonesen.view.fragment.CategoriesPagesFragment;
import org.galdalin.ringtonesen.view.fragment.EssencePagesFragment;
import org.galdalin.ringtonesen.view.fragment.HomePagesFragment;
import org.galdalin.ringtonesen.view.fragment.MinePagesFragment;
import org.galdalin.ringtonesen.view.fragment.SearchFragment;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The splash, the main screen's tabs and back key, the test ringtones screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    @BeforeClass
    public static void startServer() {
        // Runs once per class, before any activity is built, so every test here talks to the same
        // server.
        TestServer.start();
    }

    @Test
    public void splashAnimatesThenOpensTheMainScreen() {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(splash.findViewById(R.id.main_launch_image).getAnimation());
        // Advances the paused main looper's clock by 10 s, so posts delayed within that time run,
        // including the splash's hand-off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(RingtonesBoxMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tabsSwitchAndHighlightAndBackTwiceExits() {
        // The server's request log is shared by all tests, so the count taken before the activity
        // starts lets the wait below detect the new open log.
        int openLogs = TestServer.received(0, "/openlog").size();
        RingtonesBoxMainActivity main = Robolectric.buildActivity(RingtonesBoxMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getCurrentFragment() instanceof HomePagesFragment);
        TestServer.waitFor(() -> TestServer.received(0, "/openlog").size() > openLogs);

        int[] tabs = {R.id.tab_search, R.id.tab_categories, R.id.tab_home, R.id.tab_essence, R.id.tab_mine};
        Class<?>[] fragments = {SearchFragment.class, CategoriesPagesFragment.class, HomePagesFragment.class,
                EssencePagesFragment.class, MinePagesFragment.class};
        int selected = main.getResources().getColor(R.color.app_main_color);
        // The loop clicks tabs from Mine back to Search. Home, the starting tab, is also clicked
        // in passing. For example, i = 4 clicks tab_mine and expects MinePagesFragment.
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(fragments[i].isInstance(main.getCurrentFragment()));
            assertTrue(main.getCurrentFragment().isVisible());
            for (int j = 0; j < tabs.length; j++) {
                // Only the button for the clicked tab, where i == j, may have the main color.
                assertEquals(i == j, ((Button) main.findViewById(tabs[j])).getCurrentTextColor() == selected);
            }
        }
        // Every visited tab's fragment remains in the fragment manager: five tabs, five fragments.
        assertEquals(5, main.getSupportFragmentManager().getFragments().size());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the exit tip; the second one finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(main.getString(R.string.tip_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void testScreenListsRingtonesAndPlaysTheTappedOne() {
        // Every data source reports a 1000 ms duration and a 0 ms prepare delay, so preparing
        // completes on the next looper run.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<TestRingtonesActivity> controller = Robolectric.buildActivity(TestRingtonesActivity.class).setup();
        TestRingtonesActivity activity = controller.get();
        // 25 is the first page of ringtones the screen loads.
        TestServer.waitFor(() -> activity.ringtones.size() == 25);
        assertEquals(25, activity.ringtonesListView.getAdapter().getCount());
        // Taps row 3, with id 3 and no view.
        activity.ringtonesListView.performItemClick(null, 3, 3);
        // Prepared off the main thread: the tap returns at once.
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(activity.mediaPlayer).getState());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.mediaPlayer.isPlaying());
        Uri url = Uri.parse((String) activity.ringtones.get(3).get("url"));
        // The player's data source must be the fourth ringtone's url, matching the tapped row 3.
        assertEquals(DataSource.toDataSource(activity.getApplication(), url), shadowOf(activity.mediaPlayer).getDataSource());
        // Destroying the activity must release the player, which puts it in the END state.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mediaPlayer).getState());
    }
}
