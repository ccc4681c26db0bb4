package com.solderex.irregularverbs.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PropertyTest {

    @Test
    public void oldFourColumnRowsAreReadAndWrittenBackByVerbId() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE old (_id INTEGER PRIMARY KEY, verb_id INTEGER, color INTEGER, progress INTEGER)");
        db.execSQL("INSERT INTO old VALUES (1, 7, 3, 2)");
        db.execSQL("CREATE TABLE properties (_id INTEGER PRIMARY KEY, verb_id INTEGER NOT NULL,"
                + " color INTEGER NOT NULL DEFAULT 0, progress INTEGER NOT NULL DEFAULT 0,"
                + " correct_answer_count INTEGER NOT NULL DEFAULT 0, incorrect_answer_count INTEGER NOT NULL DEFAULT 0,"
                + " view_count INTEGER NOT NULL DEFAULT 0, last_view_time_in_millis INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("INSERT INTO properties (verb_id) VALUES (7)");

        ArrayList<Property> old = Property.fromCursor(db.rawQuery("SELECT * FROM old", null));
        assertEquals(1, old.size());
        assertTrue(old.get(0).update(db));

        Cursor c = db.rawQuery("SELECT color, progress, view_count FROM properties WHERE verb_id = 7", null);
        assertTrue(c.moveToFirst());
        assertEquals(3, c.getInt(0));
        assertEquals(2, c.getInt(1));
        assertEquals(0, c.getInt(2));
        c.close();
    }
}
