/*
 * Tests sign-in history storage through DatabaseImpl. Inserts are read back field by field, and
 * name and role search returns 20-row pages newest first. Other tests cover upload marking, retry
 * selection, counts by day and removal of old uploaded rows. Each row is made by history(), which
 * derives the person id and image token from the name.
 */
package com.dormenix.classface.dao.dbmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dormenix.classface.dao.History;
import com.dormenix.classface.entity.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Sign-in history through DatabaseImpl: insert, search, paging, upload marks, retries and clean-up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseImplHistoryTest {
    private Database db;

    @Before
    public void setUp() {
        db = DatabaseImpl.getInstance();
        db.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Person id is "p-" + name and image token "img-" + name; the id goes in as null so the insert
     * assigns one and writes it into h, which the first test checks.
     */
    private History history(String name, String role, long timestamp, String time, int isUpdate, int sendCount) {
        History h = new History(null, name, "p-" + name, role, "1", time, "dev", "img-" + name, "tok", "/lib", "url", "/take",
                isUpdate, timestamp, null, 36.5f, null, 0, 0, sendCount, true);
        db.insertHistory(h);
        return h;
    }

    @Test
    public void insertKeepsEveryFieldAndGivesId() {
        History h = history("张三", "2", 1000L, "2024-05-01 08:00:00", History.READY_UPDATE, 0);
        assertTrue(h.getId() > 0);
        History read = db.queryHistoryByParentId("p-张三").get(0);
        assertEquals(36.5f, read.getTemperature(), 0.001f);
        assertEquals(1000L, read.getTimestamp());
        assertTrue(read.getIsSuccess());
        assertEquals("img-张三", read.getImageToken());
        assertEquals(1, db.queryHistoryByTimestamp("1000").size());
    }

    @Test
    public void searchByNameAndRolePagesNewestFirst() {
        // Even i get role 2 and odd i role 3, with timestamps 1000 to 1024; 李四 adds role 1 at
        // 5000.
        for (int i = 0; i < 25; i++) {
            history("张" + i, i % 2 == 0 ? "2" : "3", 1000L + i, "t", 0, 0);
        }
        history("李四", "1", 5000L, "t", 0, 0);

        // 25 matches in pages of 20: page 0 has 20, page 1 has 5.
        assertEquals(20, db.queryHistoryByNameOrType("张", 0).size());
        assertEquals(5, db.queryHistoryByNameOrType("张", 1).size());
        // Role 3 is the 12 odd i from 1 to 23; newest first puts i = 23, timestamp 1023, at the
        // top.
        List<History> byRole = db.queryHistoryByNameOrType("张", "3", 0);
        assertEquals(12, byRole.size());
        assertEquals(1023L, byRole.get(0).getTimestamp());
        assertEquals(1, db.queryHistoryByNameOrType("", "1", 0).size());

        List<History> all = db.queryAllHistory(0);
        assertEquals(5000L, all.get(0).getTimestamp());
        // 26 rows in all leave 6 for page 1.
        assertEquals(6, db.queryAllHistory(1).size());
        assertEquals(26, db.queryHistoryCount());
    }

    @Test
    public void markUploadedRetriesAndCountByTime() {
        for (int i = 0; i < 12; i++) {
            // Send count equals i and the day is 1 + i % 3, so days 1, 2 and 3 each get four rows.
            history("n" + i, "2", 100L + i, "2024-05-0" + (1 + i % 3) + " 08:00:00", History.READY_UPDATE, i);
        }
        // 12 rows are pending, but this query gives 10 of them.
        assertEquals(10, db.queryHistoryByIsUpdate(History.READY_UPDATE).size());

        History sent = db.queryHistoryByParentId("p-n0").get(0);
        sent.setIsUpdate(History.IS_UPDATE);
        sent.setUploadId("up-1");
        db.updateHistory(sent);
        assertEquals("p-n0", db.queryHistoryByUploadId("up-1").getPersonId());
        assertNull(db.queryHistoryByUploadId("none"));
        assertEquals(1, db.queryAllHistoryByIsupdate(History.IS_UPDATE).size());
        assertEquals(11, db.queryAllHistoryByIsupdate(History.READY_UPDATE).size());

        // Pending records sent fewer than RETRY_COUNT_MAX times: send counts 1 and 2 (0 is uploaded).
        int max = Constants.RETRY_COUNT_MAX;
        // RETRY_COUNT_MAX is a static field; the finally block restores it so later tests see the
        // usual value.
        Constants.RETRY_COUNT_MAX = 3;
        try {
            assertEquals(2, db.queryAllHistoryByIsupdate().size());
        } finally {
            Constants.RETRY_COUNT_MAX = max;
        }

        // Day 2 is i = 1, 4, 7, 10, all pending: 4. Day 1 is i = 0, 3, 6, 9 minus n0, now
        // uploaded: 3.
        assertEquals(4, db.queryAllHistoryByIsupdateAndTime(History.READY_UPDATE, "2024-05-02 00:00:00", "2024-05-02 23:59:59"));
        assertEquals(3, db.queryAllHistoryByIsupdateAndTime(History.READY_UPDATE, "2024-05-01 00:00:00", "2024-05-01 23:59:59"));
    }

    @Test
    public void cleanUpRemovesOnlyUploadedOlderRows() {
        History oldSent = history("a", "2", 100L, "t", History.IS_UPDATE, 1);
        history("b", "2", 200L, "t", History.READY_UPDATE, 0);
        history("c", "2", 900L, "t", History.IS_UPDATE, 1);

        // Only uploaded rows older than 500 qualify: a does, b is still pending and c is newer.
        List<History> expired = db.queryHistoryByTimestampAndIsupdate("500");
        assertEquals(1, expired.size());
        assertEquals(oldSent.getId(), expired.get(0).getId());
        db.deleteHistory(expired);
        assertEquals(2, db.queryHistoryCount());
        assertEquals(0, db.queryHistoryByParentId("p-a").size());

        // Deletes by image token, here b's row.
        db.deleteHistoryByToken("img-b");
        assertEquals(1, db.queryHistoryCount());
    }
}
