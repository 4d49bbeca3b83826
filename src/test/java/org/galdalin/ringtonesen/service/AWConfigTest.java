/*
 * Tests how AWConfig loads the remote config and how AWUtils decides whether the rate and update
 * dialogs are due. One server is shared by every test in the class. resetConfig clears AWConfig's
 * static state through reflection, so a load or lookup starts as if the app had just started. Each
 * test first waits for the loads the application began at start-up, so they cannot race the test's
 * own load. The dialog checks combine stored preference strings with the config's
 * rt_current_version.
 */
package org.galdalin.ringtonesen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import apiserver.ApiServer;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.galdalin.ringtonesen.AppConstants;
import org.galdalin.ringtonesen.TestServer;
import org.galdalin.ringtonesen.data.SharedPreferencesManager;
import org.galdalin.ringtonesen.utils.AWUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The remote config and the dialogs that read it.
 */
@RunWith(RobolectricTestRunner.class)
public class AWConfigTest {

    /**
     * Runs once, before any test in the class, so the server is up before Robolectric creates the
     * application and its start-up requests go out.
     */
    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    /**
     * A fresh AWConfig, as at a first start (its state is static and outlives the test's
     * application).
     */
    private static void resetConfig(Map<String, Object> configMaps) {
        // A null instance makes getInstance build a new AWConfig. loadCount 0 and isLoaded false
        // make it load again. A null configMaps leaves nothing in memory, so lookups cannot be
        // answered from an earlier load.
        ReflectionHelpers.setStaticField(AWConfig.class, "instance", null);
        ReflectionHelpers.setStaticField(AWConfig.class, "loadCount", 0);
        ReflectionHelpers.setStaticField(AWConfig.class, "isLoaded", false);
        ReflectionHelpers.setStaticField(AWConfig.class, "configMaps", configMaps);
    }

    @Test
    public void configIsRetriedOnTheNextHostsCachedAndBroadcast() {
        ApiServer server = TestServer.start();
        // The requests of the application's start end first.
        TestServer.waitFor(() -> ReflectionHelpers.<Boolean>getStaticField(AWConfig.class, "isLoaded")
                || ReflectionHelpers.<Integer>getStaticField(AWConfig.class, "loadCount") > 5);
        // from is the count of requests already received, so the checks below see only this test's
        // requests.
        int from = server.received().size();
        // The first two config hosts fail, so the load can only succeed by moving on to the third
        // host.
        server.failingHosts().add("conf.app-config.example");
        server.failingHosts().add("conf1.app-config.example");
        try {
            resetConfig(null);
            AWConfig.getInstance().initialization();
            TestServer.waitFor(() -> ReflectionHelpers.getStaticField(AWConfig.class, "isLoaded"));
        } finally {
            server.failingHosts().clear();
        }
        // One entry per /conf request, in the order received: conf, then conf1, then conf2. Each
        // host is tried once, in turn.
        List<String> hosts = TestServer.received(from, "/conf").stream().map(r -> r.get("_host")).collect(Collectors.toList());
        assertEquals(List.of("conf.app-config.example", "conf1.app-config.example", "conf2.app-config.example"), hosts);
        assertEquals("google", TestServer.received(from, "/conf").get(0).get("market"));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the most recent broadcast is checked: the update action is sent after the
        // successful load.
        assertEquals(AWConfig.AWConfigUpdateAction, broadcasts.get(broadcasts.size() - 1).getAction());

        // One value read two ways: 60000 comes back both as an int and as a float.
        assertEquals(60000, AWConfig.getIntByName("rt_delay_show_rate", 1));
        assertEquals(60000f, AWConfig.getFloatByName("rt_delay_show_rate", 1f), 0f);
        assertEquals("3.1M", AWConfig.getStringByName("rt_apk_size", null));
        // "3.1M" is not an int, so the int lookup returns the default 7 rather than failing.
        assertEquals(7, AWConfig.getIntByName("rt_apk_size", 7));
        assertEquals("none", AWConfig.getStringByName("rt_missing", "none"));
        // Read back from the cached reply at the next start.
        resetConfig(null);
        // rt_delay_show_update was never read while configMaps was filled. Here configMaps is null
        // again, so 10000 must come from what the load stored.
        assertEquals(10000, AWConfig.getIntByName("rt_delay_show_update", 1));
    }

    @Test
    public void dontNotifyCountsForThisVersionOnly() {
        SharedPreferencesManager preferences = SharedPreferencesManager.getInstance();
        // With no stored preference, the rate dialog is due.
        assertTrue(AWUtils.needShowRateDialog());
        // The preference has the form "version:flag". The flag stops the dialog only while the
        // version part matches the running app: "0.9:true" is ignored.
        preferences.updateString(AppConstants.ShowRateDialogKey, AWUtils.appVersion() + ":true");
        assertFalse(AWUtils.needShowRateDialog());
        preferences.updateString(AppConstants.ShowRateDialogKey, "0.9:true");
        assertTrue(AWUtils.needShowRateDialog());

        // With a config version of "1.0.1", the update dialog is due, because this differs from
        // the app's version.
        resetConfig(Map.of("rt_current_version", "1.0.1"));
        assertTrue(AWUtils.needShowUpdateDialog());
        preferences.updateString(AppConstants.ShowUpdateDialogKey, AWUtils.appVersion() + ":true");
        assertFalse(AWUtils.needShowUpdateDialog());
        preferences.updateString(AppConstants.ShowUpdateDialogKey, AWUtils.appVersion() + ":false");
        // The stored flag is now false, yet the dialog is still not due, because the config names
        // the app's own version. No newer version means no update dialog.
        resetConfig(Map.of("rt_current_version", AWUtils.appVersion()));
        assertFalse(AWUtils.needShowUpdateDialog());
    }
}
