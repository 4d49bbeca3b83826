package org.galdalin.ringtonesen.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.galdalin.ringtonesen.TestServer;
import org.galdalin.ringtonesen.data.db.DBRingtonesManager;
import org.galdalin.ringtonesen.data.entity.Ringtone;
import org.galdalin.ringtonesen.listenter.servicelistenter.RingtonesDataServiceListenter;
import org.galdalin.ringtonesen.service.RingtonesDataService;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Ringtone lists from the server (paging, search) and from the local histories.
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

    /**
     * As TestRingtonesActivity does: no name, no resetPageInfo.
     */
    @Test
    public void aListPagesToItsEndWithNamesSplit() {
        int from = TestServer.start().received().size();
        Recorder recorder = new Recorder();
        RingtonesDataService service = new RingtonesDataService(recorder);
        service.loadMore();
        TestServer.waitFor(() -> recorder.batches.size() == 1);
        assertEquals(25, recorder.batches.get(0).size());
        assertEquals(40, service.total);
        assertFalse(service.isFinished);

        service.loadMore();
        TestServer.waitFor(() -> recorder.finished);
        assertEquals(15, recorder.batches.get(1).size());
        assertEquals(40, service.ringtones.size());
        Map<String, String> second = TestServer.received(from, "/ringtones").get(1);
        assertEquals("2", second.get("page"));
        assertEquals("25", second.get("after"));

        Ringtone newest = service.ringtones.get(0);
        assertEquals("Whistle", newest.getName());
        assertEquals("Referee", newest.getDescription());
        assertEquals(TestServer.start().url() + "/audio/40.wav", newest.getUrl());
    }

    @Test
    public void searchListsMatchesAndAnEmptyWordFindsNothing() {
        Recorder recorder = new Recorder();
        RingtonesDataService service = new RingtonesDataService(recorder);
        service.isSearch = true;
        service.name = "Piano";
        service.resetPageInfo();
        service.loadMore();
        TestServer.waitFor(() -> recorder.finished);
        ArrayList<Ringtone> found = recorder.batches.get(0);
        assertTrue(found.size() > 1);
        assertEquals(service.total, found.size());
        for (Ringtone ringtone : found) {
            assertTrue((ringtone.getName() + ringtone.getDescription() + ringtone.getTags()).toLowerCase().contains("piano"));
        }

        Recorder nothing = new Recorder();
        RingtonesDataService emptySearch = new RingtonesDataService(nothing);
        emptySearch.isSearch = true;
        emptySearch.name = "";
        emptySearch.resetPageInfo();
        emptySearch.loadMore();
        TestServer.waitFor(() -> nothing.finished);
        assertTrue(nothing.batches.get(0).isEmpty());
        assertEquals(0, emptySearch.total);
    }

    @Test
    public void historiesPageNewestFirst() {
        DBRingtonesManager db = DBRingtonesManager.getDBRingtonesManager();
        for (int i = 1; i <= 30; i++) {
            db.addHistory(DBRingtonesManager.ListenHistory, ringtone(i));
        }
        db.addHistory(DBRingtonesManager.ListenHistory, ringtone(3));
        Recorder recorder = new Recorder();
        RingtonesDataService service = new RingtonesDataService(recorder);
        service.name = DBRingtonesManager.ListenHistory;
        service.resetPageInfo();
        service.loadMore();
        service.loadMore();
        assertEquals(25, recorder.batches.get(0).size());
        assertEquals(5, recorder.batches.get(1).size());
        assertTrue(recorder.finished);
        assertEquals(30, service.total);
        assertEquals(3, recorder.batches.get(0).get(0).getFullname());
        assertEquals(30, recorder.batches.get(0).get(1).getFullname());
        assertEquals(1, recorder.batches.get(1).get(4).getFullname());

        assertFalse(db.isExist(DBRingtonesManager.LikeHistory, ringtone(5)));
        db.addHistory(DBRingtonesManager.LikeHistory, ringtone(5));
        assertTrue(db.isExist(DBRingtonesManager.LikeHistory, ringtone(5)));
        db.remove(DBRingtonesManager.LikeHistory, ringtone(5));
        assertFalse(db.isExist(DBRingtonesManager.LikeHistory, ringtone(5)));
        db.clearHistory(DBRingtonesManager.ListenHistory);
        assertEquals(0, db.getHistoryCount(DBRingtonesManager.ListenHistory));
    }

    private static Ringtone ringtone(long fullname) {
        Ringtone ringtone = new Ringtone();
        ringtone.setFullname(fullname);
        ringtone.setName("Ringtone " + fullname);
        return ringtone;
    }
}
