/*
 * Maps rows of the properties table to Property objects and writes them back. getPropertyList
 * reads a cursor in which only the id, verb id, color and progress columns are required.
 * updateByVerbId rewrites the stored values of the row keyed by verbId, and insert adds a new row.
 * Because updates match on verb_id rather than _id, verbId must be set before updating. Neither
 * write method sends id.
 */
package com.solderex.irregularverbspro.model;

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

    /**
     * id is read from cursors only; setId can change it, but neither write method sends it to the
     * database.
     */
    private int id;
    private int verbId;
    private int color;
    private int progress;
    private int correctAnswerCount;
    private int incorrectAnswerCount;
    private int viewCount;
    private long lastViewTimeInMillis;

    /**
     * Reads every row into a new Property and closes the cursor in the finally block, so it is
     * closed even if a read throws and callers must not reuse it. An empty cursor yields an empty
     * list.
     */
    public static ArrayList<Property> getPropertyList(Cursor c) {
        ArrayList<Property> propertyArrayList = new ArrayList<>();
        try {
            if (c.moveToFirst()) {
                do {
                    Property property = new Property();
                    property.id = c.getInt(c.getColumnIndex(Property.COL_ID));
                    property.verbId = c.getInt(c.getColumnIndex(Property.COL_VERB_ID));
                    property.color = c.getInt(c.getColumnIndex(Property.COL_COLOR));
                    property.progress = c.getInt(c.getColumnIndex(Property.COL_PROGRESS));
                    // The four counters are optional: getColumnIndex returns -1 when the query
                    // lacks a column, and the field then keeps Java's default of 0. So a cursor
                    // selecting only _id, verb_id, color and progress gives objects with zero
                    // counts and a last-view time of 0.
                    if (c.getColumnIndex(Property.COL_CORRECT_ANSWER_COUNT) != -1)
                        property.correctAnswerCount = c.getInt(c.getColumnIndex(Property.COL_CORRECT_ANSWER_COUNT));
                    if (c.getColumnIndex(Property.COL_INCORRECT_ANSWER_COUNT) != -1)
                        property.incorrectAnswerCount = c.getInt(c.getColumnIndex(Property.COL_INCORRECT_ANSWER_COUNT));
                    if (c.getColumnIndex(Property.COL_VIEW_COUNT) != -1)
                        property.viewCount = c.getInt(c.getColumnIndex(Property.COL_VIEW_COUNT));
                    if (c.getColumnIndex(Property.COL_LAST_VIEW_TIME_IN_MILLIS) != -1)
                        property.lastViewTimeInMillis = c.getLong(c.getColumnIndex(Property.COL_LAST_VIEW_TIME_IN_MILLIS));
                    propertyArrayList.add(property);
                } while (c.moveToNext());
            }
        } finally {
            c.close();
        }
        return propertyArrayList;
    }

    /**
     * Copies the six mutable fields onto rows whose verb_id equals this.verbId, which is passed as
     * a bound argument. Returns true only when exactly one row changed: no matching row gives
     * false, and two matching rows are both updated yet still give false.
     */
    public boolean updateByVerbId(SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put(COL_COLOR, this.color);
        cv.put(COL_PROGRESS, this.progress);
        cv.put(COL_CORRECT_ANSWER_COUNT, this.correctAnswerCount);
        cv.put(COL_INCORRECT_ANSWER_COUNT, this.incorrectAnswerCount);
        cv.put(COL_VIEW_COUNT, this.viewCount);
        cv.put(COL_LAST_VIEW_TIME_IN_MILLIS, this.lastViewTimeInMillis);
        return db.update(TABLE_NAME, cv, COL_VERB_ID + " = ?", new String[]{String.valueOf( this.verbId )}) == 1;
    }

    /**
     * Inserts verbId with the six other fields and lets the database assign _id. The returned row
     * id is not stored in id, and -1 means the insert failed.
     */
    public long insert(SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put(COL_VERB_ID, this.verbId);
        cv.put(COL_COLOR, this.color);
        cv.put(COL_PROGRESS, this.progress);
        cv.put(COL_CORRECT_ANSWER_COUNT, correctAnswerCount);
        cv.put(COL_INCORRECT_ANSWER_COUNT, incorrectAnswerCount);
        cv.put(COL_VIEW_COUNT, viewCount);
        cv.put(COL_LAST_VIEW_TIME_IN_MILLIS, lastViewTimeInMillis);
        return db.insert(TABLE_NAME, null, cv);
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getVerbId() {
        return verbId;
    }

    public void setVerbId(int verbId) {
        this.verbId = verbId;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getCorrectAnswerCount() {
        return correctAnswerCount;
    }

    public void setCorrectAnswerCount(int correctAnswerCount) {
        this.correctAnswerCount = correctAnswerCount;
    }

    public int getIncorrectAnswerCount() {
        return incorrectAnswerCount;
    }

    public void setIncorrectAnswerCount(int incorrectAnswerCount) {
        this.incorrectAnswerCount = incorrectAnswerCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public long getLastViewTimeInMillis() {
        return lastViewTimeInMillis;
    }

    public void setLastViewTimeInMillis(long lastViewTimeInMillis) {
        this.lastViewTimeInMillis = lastViewTimeInMillis;
    }

}
