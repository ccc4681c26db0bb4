/*
 * Checks the verbs database through App's shared helper under Robolectric: that startup builds it
 * at DB_VERSION with the asset contents, that queryVerbs applies its where, order, limit, language
 * and property arguments, and that opening a hand-built version-6 file keeps a verb's colour and
 * progress. The first two tests use App.database as the application opened it. The upgrade test
 * closes App's helper and deletes the file first, so a fresh DbHelper meets the old schema.
 */
package com.solderex.irregularverbs.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.solderex.irregularverbs.App;
import com.solderex.irregularverbs.model.Verb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The verbs database that App opens at start: created from the assets, queried, updated, upgraded. */
@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Reads the first column of the first row as a long, so each query passed here must yield a
     * single number.
     */
    private long count(SQLiteDatabase db, String sql) {
        return DatabaseUtils.longForQuery(db, sql, null);
    }

    @Test
    public void appStartCreatesTheDatabaseFromTheAssets() {
        SQLiteDatabase db = App.database;
        assertEquals(DbHelper.DB_VERSION, db.getVersion());
        // A null where counts all rows: 100 verbs, and the three categories below add up to 25 +
        // 25 + 50 = 100, so every verb sits in exactly one of them.
        assertEquals(100, App.databaseHelper.count(db, null));
        assertEquals(25, App.databaseHelper.count(db, "category = 25"));
        assertEquals(25, App.databaseHelper.count(db, "category = 50"));
        assertEquals(50, App.databaseHelper.count(db, "category = 100"));
        // The inner query keeps only verbs with exactly three example rows; 100 of them means
        // every verb has three.
        assertEquals(100, count(db, "SELECT COUNT(*) FROM (SELECT verb_id FROM examples GROUP BY verb_id HAVING COUNT(*) = 3)"));
        // DISTINCT keeps a duplicated properties row from inflating the count, so this proves that
        // each of the 100 verbs starts at colour 0 and progress 0.
        assertEquals(100, count(db, "SELECT COUNT(DISTINCT verb_id) FROM properties WHERE color = 0 AND progress = 0"));
    }

    @Test
    public void verbsQueryHonoursWhereOrderLimitLanguageAndProperties() {
        // Verbs 1, 2 and 3 get colours 1, 2 and 3 and progress 2. Each is reloaded before update
        // so the write starts from its stored row.
        for (int id : new int[]{1, 2, 3}) {
            Verb verb = new Verb();
            verb.setId(id);
            assertTrue(verb.reload(App.database));
            verb.setColor(id);
            verb.setProgress(2);
            assertTrue(verb.update(App.database));
        }
        App.setLanguage("russian");

        ArrayList<Verb> verbs = Verb.fromCursor(
                App.databaseHelper.queryVerbs(App.database, "color > 0", "form_1 DESC", 2, true));
        assertEquals(2, verbs.size());
        assertEquals("have", verbs.get(0).getForm1());
        assertEquals("do", verbs.get(1).getForm1());
        assertEquals(2, verbs.get(0).getColor());
        assertEquals(2, verbs.get(0).getProgress());
        assertEquals("иметь", verbs.get(0).getTranslation());

        // The verb cut off by the limit still kept its colour, and its translation follows the
        // language set above.
        Verb be = new Verb();
        be.setId(1);
        assertTrue(be.reload(App.database));
        assertEquals(1, be.getColor());
        assertEquals("быть", be.getTranslation());

        // No where, no order and a limit of 0 still return 94 rows, so a limit of 0 does not cap
        // the result, and the query leaves out 6 of the 100 verbs on its own.
        assertEquals(94, Verb.fromCursor(App.databaseHelper.queryVerbs(App.database, null, null, 0, false)).size());
        assertEquals(3, App.databaseHelper.count(App.database, "progress = 2"));
    }

    @Test
    public void upgradeFromVersion6KeepsColourAndProgress() {
        // App's helper is closed before its file is deleted and rebuilt under the same name.
        App.databaseHelper.close();
        app.deleteDatabase(DbHelper.DB_NAME);
        // The support-library generation's version-6 schema: no category, four-column properties.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(DbHelper.DB_NAME), null);
        old.execSQL("CREATE TABLE verbs (_id INTEGER PRIMARY KEY NOT NULL, form_1 TEXT, english TEXT)");
        old.execSQL("CREATE TABLE examples (_id INTEGER PRIMARY KEY NOT NULL, verb_id INTEGER NOT NULL, example TEXT)");
        old.execSQL("CREATE TABLE properties (_id INTEGER PRIMARY KEY NOT NULL, verb_id INTEGER NOT NULL,"
                + " color INTEGER NOT NULL DEFAULT (0), progress INTEGER NOT NULL DEFAULT (0))");
        // Verb 7 with colour 3 and progress 2 is the user state that must survive the upgrade.
        old.execSQL("INSERT INTO verbs (_id, form_1) VALUES (7, 'begin')");
        old.execSQL("INSERT INTO properties (verb_id, color, progress) VALUES (7, 3, 2)");
        // Version 6 makes the new helper take its upgrade path instead of creating the database.
        old.setVersion(6);
        old.close();

        DbHelper helper = new DbHelper(app);
        SQLiteDatabase db = helper.getWritableDatabase();
        // All 100 verbs exist after the upgrade, not just the single old row.
        assertEquals(100, helper.count(db, null));
        Cursor c = db.rawQuery("SELECT color, progress FROM properties WHERE verb_id = 7", null);
        assertTrue(c.moveToFirst());
        assertEquals(3, c.getInt(0));
        assertEquals(2, c.getInt(1));
        // Exactly one properties row for verb 7, so the upgrade did not add a second one.
        assertEquals(1, c.getCount());
        c.close();
        // No other verb picked up a colour from the old data.
        assertEquals(0, count(db, "SELECT COUNT(*) FROM properties WHERE verb_id <> 7 AND color > 0"));
        helper.close();
    }
}
