package org.galdalin.ringtonesen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import apiserver.ApiServer;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.galdalin.ringtonesen.manager.VolleyRequestQueueManager;

/**
 * The API server stand-in shared by the tests, and waiting on it under Robolectric's paused main
 * looper.
 */
public class TestServer {

    private static ApiServer server;

    /**
     * Starts the server once and points the app at it; call it before the application starts
     * (in @BeforeClass), as the application asks for its config at once.
     */
    public static ApiServer start() {
        if (server == null) {
            try {
                server = ApiServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty(VolleyRequestQueueManager.ServerProperty, server.url());
        return server;
    }

    /**
     * Runs the main looper (Volley replies, AsyncJob posts) until condition holds, 10 s at most.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The requests to path the server received since it had received `from` requests.
     */
    public static List<Map<String, String>> received(int from, String path) {
        List<Map<String, String>> received = server.received();
        return received.subList(from, received.size()).stream().filter(r -> r.get("path").equals(path)).collect(Collectors.toList());
    }
}
