/*
 * Builds a version-1 dormenix.db by hand with raw SQL, then opens it through DatabaseImpl.init so
 * that the helper upgrades it, and checks the result only through the Database interface. HISTORY
 * and PERSON rows must survive with their values, and the migrated HISTORY row reads a send count
 * of zero. CARD comes back empty but still usable, a NOTICE table exists, and new HISTORY ids
 * continue after the old ones. The old file must be written and closed before init, because init
 * opens the same path.
 */
package com.dormenix.classface.dao.dbmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dormenix.classface.dao.Card;
import com.dormenix.classface.dao.History;
import com.dormenix.classface.dao.Notice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * A dormenix.db from an older schema is upgraded through MyOpenHelper when DatabaseImpl opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyOpenHelperUpgradeTest {

    @Test
    public void upgradeKeepsMigratedRowsAndAddsNewColumnsAndTables() {
        Context context = RuntimeEnvironment.getApplication();
        File file = context.getDatabasePath("dormenix.db");
        // The databases directory may not exist yet in a fresh test application, and the file
        // cannot be created without it.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Version 1: HISTORY without the retry columns, PERSON as today, CARD (not migrated).
        old.execSQL("CREATE TABLE \"HISTORY\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"NAME\" TEXT,\"PERSON_ID\" TEXT,"
                + "\"IS_UPDATE\" INTEGER NOT NULL ,\"TIMESTAMP\" INTEGER NOT NULL ,\"UPLOAD_ID\" TEXT)");
        old.execSQL("INSERT INTO HISTORY (NAME, PERSON_ID, IS_UPDATE, TIMESTAMP, UPLOAD_ID) VALUES ('张三', 'p1', 1, 100, 'u1')");
        old.execSQL("CREATE TABLE \"PERSON\" (\"PERSON_ID\" TEXT PRIMARY KEY NOT NULL ,\"PERSON_NAME\" TEXT,\"ROLE_TYPE_ID\" TEXT,"
                + "\"IMAGE_TOKEN\" TEXT,\"IMAGE_URL\" TEXT,\"IMAGE_PATH\" TEXT,\"ACCESS_CARD_NUMBER\" TEXT,"
                + "\"ACCESS_CARD_STATUS\" INTEGER NOT NULL ,\"PHONE_NUMBER\" TEXT)");
        old.execSQL("INSERT INTO PERSON VALUES ('p1', '张三', '2', 'tok', 'u', '/lib', 'C1', 1, '138')");
        old.execSQL("CREATE TABLE \"CARD\" (\"PARENT_ID\" TEXT PRIMARY KEY NOT NULL ,\"CARD_NUMBER\" TEXT,\"CARD_STATUS\" INTEGER NOT NULL )");
        old.execSQL("INSERT INTO CARD VALUES ('p1', 'C1', 1)");
        // Marking the file as version 1 makes it look like an old schema, so opening it goes
        // through the upgrade path instead of creation.
        old.setVersion(1);
        // Closing releases the file before DatabaseImpl opens the same path.
        old.close();

        Database db = DatabaseImpl.getInstance();
        db.init(context);

        History history = db.queryHistoryByUploadId("u1");
        assertEquals("张三", history.getName());
        assertEquals(100L, history.getTimestamp());
        // The version-1 table had no such column, so this value can only come from the upgrade,
        // and it is 0 for the old row.
        assertEquals(0, history.getSendCount());
        assertEquals("张三", db.queryPersonByPersonId("p1").getPersonName());
        // CARD is empty after the upgrade (checked below), so finding p1 by 'C1' shows that
        // PERSON's ACCESS_CARD_NUMBER column kept its data.
        assertEquals("p1", db.queryPersonByCardNumber("C1").getPersonId());
        // Tables not named in the migration come back empty, with the current schema.
        assertNull(db.queryCardByParentId("p1"));
        // An insert result above 0 shows the recreated CARD table accepts rows in the current
        // schema.
        assertTrue(db.insertCard(new Card("p2", "C2", 1)) > 0);
        db.insertNotice(new Notice("n1", null, null, "t", null, 0, null, null, null, null));
        assertEquals(1, db.queryNotice().size());
        // A new row continues the old id sequence.
        History next = new History();
        db.insertHistory(next);
        // The migrated row keeps id 1, the first AUTOINCREMENT value in the old file, so a larger
        // new id shows the sequence was carried over.
        assertTrue(next.getId() > history.getId());
    }
}
