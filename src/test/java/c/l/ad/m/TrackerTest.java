/*
 * Drives BoxTracker, which stores each event as a row of the Box_Note table and uploads stored
 * events to the stub server by its upload policy, deleting them afterwards. The tests check the
 * stored row, the interval upload after 30 seconds of main-looper time, the batch and development
 * policies, and what happens to events recorded before the tracker is initialized and after the
 * app's end closes the database. Policies are static tracker state, so a test that changes the
 * policy sets the interval policy back at its end.
 */
package c.l.ad.m;

import android.database.Cursor;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import c.l.TestServer;
import c.l.ad.m.tracker.report.core.BoxTracker;
import c.l.ad.m.tracker.report.core.BoxTracker.UploadPolicy;
import c.l.ad.m.tracker.report.db.database.DataAccess;
import c.l.ad.m.tracker.report.db.database.DataBaseHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** BoxTracker stores events in Box_Note, uploads them by its policy, then deletes them. */
public class TrackerTest extends AdTestBase {

    /**
     * A one-entry map under key "k", which the assertions read back from stored and uploaded
     * events.
     */
    private static Map<String, String> param(String value) {
        return Collections.singletonMap("k", value);
    }

    /** The uploaded event of this name, with the report it came in as "_report". */
    private JSONObject uploaded(String name) {
        // Searches every report the server received, in the order it received them, and returns
        // the first event with this name; it returns null if none has it.
        for (String upload : server.uploads()) {
            JSONObject report = JSON.parseObject(upload);
            for (Object e : report.getJSONArray("events")) {
                if (name.equals(((JSONObject) e).getString("event_name"))) {
                    ((JSONObject) e).put("_report", report);
                    return (JSONObject) e;
                }
            }
        }
        return null;
    }

    private static int rows(String where) {
        // Counts Box_Note rows matching a raw SQL condition; rows("1") counts every row.
        Cursor c = DataBaseHandler.getInstance().getReadConnection("test").rawQuery("select count(*) from Box_Note where " + where, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void eventsAreStoredUploadedOnTheIntervalAndThenDeleted() {
        BoxTracker.onEvent("t_interval", new java.util.HashMap<>(param("v1")));
        assertEquals("v1", last("t_interval").get("k"));
        // One row holds the event in eventinfo, with pageinfo filled.
        assertEquals(1, rows("eventinfo like '%t_interval%' and pageinfo != ''"));
        assertEquals(null, uploaded("t_interval"));

        // Runs 30 seconds of posted main-looper work, which is expected to include the interval
        // upload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Waits until the server has the event and events() no longer lists it.
        TestServer.await(() -> uploaded("t_interval") != null && events("t_interval").isEmpty());
        JSONObject event = uploaded("t_interval");
        assertEquals("v1", event.getString("k"));
        assertNotNull(event.getString("event_id"));
        JSONObject report = event.getJSONObject("_report");
        assertEquals("official", report.getString("channel_name"));
        assertEquals(BoxTracker.getSessionId(), report.getString("session_id"));
        // After the upload, the table holds no rows at all.
        assertEquals(0, rows("1"));
    }

    @Test
    public void batchAndDevelopmentPoliciesUpload() throws Exception {
        // an interval upload with nothing stored leaves the batch policy free to send
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Thread.sleep(300);
        try {
            // A batch of 3: the third event is expected to send the first three in one upload.
            BoxTracker.setUploadPolicy(UploadPolicy.UPLOAD_POLICY_BATCH, 3);
            for (int i = 1; i <= 4; i++) {
                BoxTracker.onEvent("t_batch" + i, param("b"));
            }
            TestServer.await(() -> uploaded("t_batch3") != null);
            assertNotNull(uploaded("t_batch1"));

            try {
                // reportData throws a RuntimeException under any policy but the development one.
                BoxTracker.reportData();
                fail("reportData outside the development policy");
            } catch (RuntimeException expected) {
                // only for UPLOAD_POLICY_DEVELOPMENT
            }
            BoxTracker.setUploadPolicy(UploadPolicy.UPLOAD_POLICY_DEVELOPMENT);
            BoxTracker.onEvent("t_dev", param("d"));
            // Under the development policy, reportData sends the stored event at once.
            BoxTracker.reportData();
            TestServer.await(() -> uploaded("t_dev") != null && events("t_dev").isEmpty());
        } finally {
            // Puts back the interval policy, with 50, for the tests that follow.
            BoxTracker.setUploadPolicy(UploadPolicy.UPLOAD_POLICY_INTERVAL, 50);
        }
    }

    @Test
    public void eventsBeforeInitializeAreKeptAndReplayedAndTheDatabaseReopens() {
        // the database of this test's app (an earlier test's may still be open), as at a process start
        DataBaseHandler.getInstance().close();
        DataAccess.getInstance().createAllTables();
        // With isInit false, recorded events are held back, not stored, so events() shows none.
        BoxTracker.isInit.set(false);
        try {
            BoxTracker.onEvent("t_early", new java.util.HashMap<>(param("e")));
            BoxTracker.recordPageResume("early_page", new java.util.HashMap<String, String>());
            assertTrue(events("t_early").isEmpty());
        } finally {
            // Set back in finally so later tests see an initialized tracker even if an assertion
            // fails.
            BoxTracker.isInit.set(true);
        }
        // The first event after isInit is set back replays the held ones, so both appear.
        BoxTracker.onEvent("t_late", new java.util.HashMap<>(param("l")));
        assertEquals("e", last("t_early").get("k"));
        assertEquals("l", last("t_late").get("k"));
        // The page resume recorded early is stored as a b_entry_page event naming the page.
        assertEquals("early_page", last("b_entry_page").get("act_page"));

        // the app's end closes the database; the next event opens it again
        BoxTracker.recordAppEnd();
        // recordAppEnd stores one row with appaction '2' before the database closes.
        assertEquals(1, rows("appaction = '2'"));
        BoxTracker.onEvent("t_after_end", new java.util.HashMap<>(param("a")));
        assertEquals("a", last("t_after_end").get("k"));
    }
}
