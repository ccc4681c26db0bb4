/*
 * Tests DbHelper through the shared App.db. It checks the database built from the shipped assets
 * and the verbs query with its where, order, limit, language and property columns. It also checks
 * that verb property writes read back through Verb, and that a hand-made version 6 file upgrades
 * to DB_VERSION with its user data kept.
 */
package com.solderex.irregularverbspro.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.solderex.irregularverbspro.App;
import com.solderex.irregularverbspro.model.Exam;
import com.solderex.irregularverbspro.model.Verb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    @Test
    public void databaseIsCreatedFromTheShippedAssets() {
        SQLiteDatabase db = App.db;
        // The three categories split the 100 verbs as 25 + 25 + 50.
        assertEquals(100, DatabaseUtils.queryNumEntries(db, "verbs"));
        assertEquals(25, DatabaseUtils.queryNumEntries(db, "verbs", "category = 25"));
        assertEquals(25, DatabaseUtils.queryNumEntries(db, "verbs", "category = 50"));
        assertEquals(50, DatabaseUtils.queryNumEntries(db, "verbs", "category = 100"));
        assertEquals(300, DatabaseUtils.queryNumEntries(db, "examples"));
        // The subquery counts each verb's examples and the outer query counts verbs whose total is
        // not 3, so 0 here plus 300 rows means exactly three examples per verb.
        assertEquals(0, DatabaseUtils.longForQuery(db,
                "SELECT COUNT(*) FROM verbs WHERE (SELECT COUNT(*) FROM examples WHERE verb_id = verbs._id) != 3", null));
        // One properties row per verb, so update-only writes find their row
        assertEquals(100, DatabaseUtils.queryNumEntries(db, "properties"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "exams"));
    }

    @Test
    public void verbsQueryHonoursWhereOrderLimitLanguageAndProperties() {
        // Russian is chosen so that the translation column differs from the English one.
        App.setSpLanguage("russian");
        App.dbHelper.refreshVerbColor(App.db, 5, 3);
        // The arguments are where clause, order, limit 3, and true to include regular verbs.
        ArrayList<Verb> verbs = Verb.getVerbList(App.dbHelper.getVerbsCursor(App.db,
                "category = 25", "form_1 DESC", 3, true));
        assertEquals(3, verbs.size());
        // With form_1 DESC, the first row's form_1 sorts after the second row's.
        assertTrue(verbs.get(0).getForm1().compareTo(verbs.get(1).getForm1()) > 0);

        // A null order is accepted.
        Verb go = Verb.getVerbList(App.dbHelper.getVerbsCursor(App.db, "verbs._id = 5", null, true)).get(0);
        assertEquals("went", go.getForm2());
        // Colour comes from the properties row joined to the verb, here the 3 set just above.
        assertEquals(3, go.getColor());
        assertFalse(go.getTranslation().isEmpty());
        assertFalse(go.getTranslation().equals(go.getEnglish()));

        // Without regular verbs the caller's clause is joined to "ed_end = 0"
        long all = Verb.getVerbList(App.dbHelper.getVerbsCursor(App.db, "category = 100", null, true)).size();
        long irregular = Verb.getVerbList(App.dbHelper.getVerbsCursor(App.db, "category = 100", null, false)).size();
        // Dropping regular verbs must remove exactly the rows with ed_end = 1 in that category, so
        // with and without differ by that count.
        assertEquals(DatabaseUtils.queryNumEntries(App.db, "verbs", "category = 100 AND ed_end = 1"), all - irregular);
        assertTrue(all > irregular);
    }

    @Test
    public void propertyUpdateIsReadBack() {
        Verb verb = new Verb();
        verb.setId(7);
        // reload returns true when a row with this id exists; a fresh Verb with no id set returns
        // false, as checked at the end.
        assertTrue(verb.reload(App.db));
        verb.setColor(4);
        verb.setProgress(2);
        verb.setCorrectAnswerCount(5);
        // Writes colour, progress and correct answer count to the existing properties row of verb
        // 7.
        assertTrue(verb.updateVerbProperty(App.db));

        Verb again = new Verb();
        again.setId(7);
        again.reload(App.db);
        assertEquals(4, again.getColor());
        assertEquals(2, again.getProgress());
        assertEquals(5, again.getCorrectAnswerCount());
        assertFalse(new Verb().reload(App.db));
    }

    @Test
    public void upgradeFromVersion6KeepsColourAndProgress() {
        Application app = RuntimeEnvironment.getApplication();
        // The shared helper is closed before its file is deleted and replaced.
        App.dbHelper.close();
        app.deleteDatabase(DbHelper.DB_NAME);
        // Builds a minimal version 6 layout by hand: three tables and one properties row for verb
        // 12 with colour 2 and progress 3.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(DbHelper.DB_NAME), null);
        old.execSQL("CREATE TABLE verbs (_id INTEGER PRIMARY KEY NOT NULL, form_1 TEXT, english TEXT)");
        old.execSQL("CREATE TABLE examples (_id INTEGER PRIMARY KEY NOT NULL, verb_id INTEGER NOT NULL, example TEXT)");
        old.execSQL("CREATE TABLE properties (_id INTEGER PRIMARY KEY NOT NULL, verb_id INTEGER NOT NULL,"
                + " color INTEGER NOT NULL DEFAULT (0), progress INTEGER NOT NULL DEFAULT (0))");
        old.execSQL("INSERT INTO properties (verb_id, color, progress) VALUES (?, ?, ?)", new Object[]{12, 2, 3});
        old.setVersion(6);
        old.close();

        // Opening a new helper on a version 6 file runs SQLiteOpenHelper's upgrade path up to
        // DB_VERSION.
        SQLiteDatabase db = new DbHelper(app).getWritableDatabase();
        assertEquals(DbHelper.DB_VERSION, db.getVersion());
        assertEquals(100, DatabaseUtils.queryNumEntries(db, "verbs"));
        // After the upgrade there are 100 verbs and one properties row per verb, and verb 12 keeps
        // colour 2 and progress 3.
        assertEquals(100, DatabaseUtils.queryNumEntries(db, "properties"));
        Cursor c = db.rawQuery("SELECT color, progress FROM properties WHERE verb_id = 12", null);
        assertTrue(c.moveToFirst());
        assertEquals(2, c.getInt(0));
        assertEquals(3, c.getInt(1));
        c.close();
        // The exams table that version 6 lacked is there for the exam screens
        assertEquals(0, Exam.getExamList(App.dbHelper.getExamsCursor(db, null, null)).size());
    }
}
