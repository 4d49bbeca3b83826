/*
 * Checks RingtonesDataService paging over a local history table and its handling of a server
 * reply. The Recorder listener keeps each batch passed to didLoadRingtonesSuccess and notes
 * didLoadRingtonesFinished; a failure callback fails the test. For a history, name must be set and
 * resetPageInfo called before each loadMore pulls a page. For a server reply, didLoadSuccess is
 * given a JSONObject directly, and getInt is held on a latch so the loading flag can be observed
 * while parsing is under way.
 */
package org.galdalin.ringtonesen.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.galdalin.ringtonesen.TestServer;
import org.galdalin.ringtonesen.data.db.DBRingtonesManager;
import org.galdalin.ringtonesen.data.entity.Ringtone;
import org.galdalin.ringtonesen.listenter.servicelistenter.RingtonesDataServiceListenter;
import org.galdalin.ringtonesen.service.RingtonesDataService;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Ringtone lists from the local histories.
 */
@RunWith(RobolectricTestRunner.class)
public class RingtonesDataServiceTest {

    /**
     * Keeps what a RingtonesDataService reports.
     */
    private static class Recorder implements RingtonesDataServiceListenter {
        final List<ArrayList<Ringtone>> batches = new ArrayList<>();
        boolean finished;

        @Override
        public void didLoadRingtonesStart(RingtonesDataService service) {
        }

        @Override
        public void didLoadRingtonesSuccess(RingtonesDataService service, ArrayList<Ringtone> ringtones, ArrayList<Ringtone> batch) {
            // Only the batch for the current page is kept, not the cumulative ringtones list.
            this.batches.add(batch);
        }

        @Override
        public void didLoadRingtonesFail(RingtonesDataService service, VolleyError error) {
            fail(String.valueOf(error));
        }

        @Override
        public void didLoadRingtonesFinished(RingtonesDataService service) {
            this.finished = true;
        }
    }

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Test
    public void historiesPageNewestFirst() {
        DBRingtonesManager db = DBRingtonesManager.getDBRingtonesManager();
        for (int i = 1; i <= 30; i++) {
            db.addHistory(DBRingtonesManager.ListenHistory, ringtone(i));
        }
        // Adding ringtone 3 again moves it to the front instead of adding a row, so the total
        // stays 30.
        db.addHistory(DBRingtonesManager.ListenHistory, ringtone(3));
        Recorder recorder = new Recorder();
        RingtonesDataService service = new RingtonesDataService(recorder);
        service.name = DBRingtonesManager.ListenHistory;
        service.resetPageInfo();
        service.loadMore();
        service.loadMore();
        // The 31 adds give 30 distinct rows, paged as 25 then 5. The first batch is 3, 30, 29 ...
        // 7 and the second is 6, 5, 4, 2, 1, which is why the last entry of the second batch is 1.
        assertEquals(25, recorder.batches.get(0).size());
        assertEquals(5, recorder.batches.get(1).size());
        assertTrue(recorder.finished);
        assertEquals(30, service.total);
        assertEquals(3, recorder.batches.get(0).get(0).getFullname());
        assertEquals(30, recorder.batches.get(0).get(1).getFullname());
        assertEquals(1, recorder.batches.get(1).get(4).getFullname());
    }

    /**
     * A server reply: loading stays on until it is parsed, so no end of list asks for the same page
     * again; an after past the int range (a time) is taken.
     */
    @Test
    public void serverPageIsParsedBeforeTheNextIsAsked() throws Exception {
        Recorder recorder = new Recorder();
        RingtonesDataService service = new RingtonesDataService(recorder);
        service.resetPageInfo();
        // Set by hand because no request is made; didLoadSuccess is called directly.
        service.isLoading = true;
        CountDownLatch parsing = new CountDownLatch(1);
        // The after value 1765000000000 exceeds Integer.MAX_VALUE (2147483647), so the reply
        // parses only if after is read as a long.
        service.didLoadSuccess(null, new JSONObject("{\"status\":0,\"info\":{\"total\":40},"
                + "\"pagination\":{\"next_page\":2,\"after\":1765000000000},\"data\":[{\"name\":\"Whistle-Referee\"}]}") {
            @Override
            public int getInt(String name) throws JSONException {
                try {
                    // Blocks parsing until the test counts down. The test thread goes on to the
                    // next assertion meanwhile, so parsing must run on another thread; otherwise
                    // didLoadSuccess would never return.
                    parsing.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return super.getInt(name);
            }
        });
        // Loading is still on while parsing is blocked, so reaching the list's end at this point
        // does not ask for page 2 again.
        assertTrue(service.isLoading);
        parsing.countDown();
        TestServer.waitFor(() -> recorder.batches.size() == 1);
        // The description is taken from the part of the name after the hyphen, so
        // "Whistle-Referee" gives "Referee".
        assertEquals("Referee", recorder.batches.get(0).get(0).getDescription());
        assertEquals(2, service.getNextPage());
    }

    private static Ringtone ringtone(long fullname) {
        Ringtone ringtone = new Ringtone();
        ringtone.setFullname(fullname);
        ringtone.setName("Ringtone " + fullname);
        return ringtone;
    }
}
