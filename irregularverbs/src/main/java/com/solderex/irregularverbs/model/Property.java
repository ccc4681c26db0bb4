/*
 * Maps rows of the properties table, which hold per-verb values such as colour, progress, answer
 * counts and view data, to Property objects and back. fromCursor reads a result into a list and
 * closes the cursor, update rewrites the row matching the verb id, and insert adds a new row. The
 * verb id set through setVerbId is the key that links a Property to its verb in both writes.
 */
package com.solderex.irregularverbs.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class Property {
    public static final String TABLE_NAME = "properties";
    public static final String COL_ID = "_id";
    public static final String COL_VERB_ID = "verb_id";
    public static final String COL_COLOR = "color";
    public static final String COL_PROGRESS = "progress";
    public static final String COL_CORRECT_ANSWER_COUNT = "correct_answer_count";
    public static final String COL_INCORRECT_ANSWER_COUNT = "incorrect_answer_count";
    public static final String COL_VIEW_COUNT = "view_count";
    public static final String COL_LAST_VIEW_TIME_IN_MILLIS = "last_view_time_in_millis";

    private int id;
    /**
     * Key used by update; only a change to exactly one row per verb id counts as success.
     */
    private int verbId;
    private int color;
    private int progress;
    private int correctAnswerCount;
    private int incorrectAnswerCount;
    private int viewCount;
    private long lastViewTimeInMillis;

    /**
     * The first four columns must be present in the cursor. The last four are optional and keep
     * their default of 0 when the query leaves them out. The cursor is closed in finally, so it
     * cannot be reused.
     */
    public static ArrayList<Property> fromCursor(Cursor cursor) {
        ArrayList<Property> list = new ArrayList<>();

        try {
            if (cursor.moveToFirst()) {
                do {
                    Property property = new Property();
                    property.id = cursor.getInt(cursor.getColumnIndex(COL_ID));
                    property.verbId = cursor.getInt(cursor.getColumnIndex(COL_VERB_ID));
                    property.color = cursor.getInt(cursor.getColumnIndex(COL_COLOR));
                    property.progress = cursor.getInt(cursor.getColumnIndex(COL_PROGRESS));

                    // getColumnIndex returns -1 for a column missing from the result, so these
                    // checks let narrower queries be read without asking for absent columns.
                    if (cursor.getColumnIndex(COL_CORRECT_ANSWER_COUNT) != -1)
                        property.correctAnswerCount = cursor.getInt(cursor.getColumnIndex(COL_CORRECT_ANSWER_COUNT));
                    if (cursor.getColumnIndex(COL_INCORRECT_ANSWER_COUNT) != -1)
                        property.incorrectAnswerCount = cursor.getInt(cursor.getColumnIndex(COL_INCORRECT_ANSWER_COUNT));
                    if (cursor.getColumnIndex(COL_VIEW_COUNT) != -1)
                        property.viewCount = cursor.getInt(cursor.getColumnIndex(COL_VIEW_COUNT));
                    if (cursor.getColumnIndex(COL_LAST_VIEW_TIME_IN_MILLIS) != -1)
                        property.lastViewTimeInMillis = cursor.getLong(cursor.getColumnIndex(COL_LAST_VIEW_TIME_IN_MILLIS));

                    list.add(property);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        return list;
    }

    /**
     * Matches on verb_id rather than _id and leaves verb_id itself unchanged. Returns true only
     * when exactly one row changed, so no matching row reports false. Duplicate rows for the verb
     * also report false, although every one of them is still updated.
     */
    public boolean update(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(COL_COLOR, color);
        values.put(COL_PROGRESS, progress);
        values.put(COL_CORRECT_ANSWER_COUNT, correctAnswerCount);
        values.put(COL_INCORRECT_ANSWER_COUNT, incorrectAnswerCount);
        values.put(COL_VIEW_COUNT, viewCount);
        values.put(COL_LAST_VIEW_TIME_IN_MILLIS, lastViewTimeInMillis);
        String whereClause = Property.COL_VERB_ID + " = ?";
        String[] whereArgs = {String.valueOf(verbId)};
        int count = db.update(
                Property.TABLE_NAME,
                values,
                whereClause,
                whereArgs);
        return count == 1;
    }

    /**
     * Unlike update, this writes verb_id as well. id is left for the database, and the result is
     * the new row id, or -1 on failure.
     */
    public long insert(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(Property.COL_VERB_ID, verbId);
        values.put(Property.COL_COLOR, color);
        values.put(Property.COL_PROGRESS, progress);
        values.put(Property.COL_CORRECT_ANSWER_COUNT, correctAnswerCount);
        values.put(Property.COL_INCORRECT_ANSWER_COUNT, incorrectAnswerCount);
        values.put(Property.COL_VIEW_COUNT, viewCount);
        values.put(Property.COL_LAST_VIEW_TIME_IN_MILLIS, lastViewTimeInMillis);
        long newRowId = db.insert(Property.TABLE_NAME, null, values);
        return newRowId;
    }

    public void setVerbId(int verbId) {
        this.verbId = verbId;
    }
}
