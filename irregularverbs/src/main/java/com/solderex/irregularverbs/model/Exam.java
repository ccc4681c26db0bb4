/*
 * Maps rows of the exams table to Exam objects and back. fromCursor turns a query result into a
 * list and closes the cursor. findByName builds a name filter, runs it through the app-wide
 * database helper and reduces the result to at most one exam. insert writes a new row. The id is
 * filled only when reading; insert leaves it for the database to assign and does not store the
 * returned row id back into the object.
 */
package com.solderex.irregularverbs.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solderex.irregularverbs.App;

import java.util.ArrayList;

public class Exam {
    public static final String TABLE_NAME = "exams";
    public static final String COL_ID = "_id";
    public static final String COL_NAME = "name";
    public static final String COL_VERB_COUNT = "verb_count";
    public static final String COL_CORRECT_ANSWER_COUNT = "correct_answer_count";
    public static final String COL_INCORRECT_ANSWER_COUNT = "incorrect_answer_count";
    public static final String COL_PASS_TIME_IN_MILLIS = "pass_time_in_millis";

    public static final String ELEMENTARY = "Elementary";
    public static final String PRE_INTERMEDIATE = "Pre-Intermediate";
    public static final String INTERMEDIATE = "Intermediate";
    public static final String UPPER_INTERMEDIATE = "Upper-Intermediate";
    public static final String ADVANCED = "Advanced";

    /**
     * Verb counts per level, from 10 up to 30 in steps of five.
     */
    public static final int SIZE_ELEMENTARY = 10;
    public static final int SIZE_PRE_INTERMEDIATE = 15;
    public static final int SIZE_INTERMEDIATE = 20;
    public static final int SIZE_UPPER_INTERMEDIATE = 25;
    public static final int SIZE_ADVANCED = 30;

    private int id;
    private String name;
    private int verbCount;
    private int correctAnswerCount;
    private int incorrectAnswerCount;
    private long passTimeInMillis;

    /**
     * Reads every row into an Exam. The cursor is closed in the finally block even when the method
     * returns early, so callers must not use it afterwards.
     */
    public static ArrayList<Exam> fromCursor(Cursor cursor) {
        ArrayList<Exam> list = new ArrayList<>();

        try {
            if (cursor.moveToFirst()) {
                do {
                    // A row with a null id makes the whole result empty, discarding rows already
                    // read, rather than yielding an Exam with id 0.
                    if (cursor.isNull(cursor.getColumnIndex(COL_ID))) {
                        list.clear();
                        return list;
                    }
                    Exam exam = new Exam();
                    exam.id = cursor.getInt(cursor.getColumnIndex(COL_ID));
                    exam.name = cursor.getString(cursor.getColumnIndex(COL_NAME));
                    exam.verbCount = cursor.getInt(cursor.getColumnIndex(COL_VERB_COUNT));
                    exam.correctAnswerCount = cursor.getInt(cursor.getColumnIndex(COL_CORRECT_ANSWER_COUNT));
                    exam.incorrectAnswerCount = cursor.getInt(cursor.getColumnIndex(COL_INCORRECT_ANSWER_COUNT));
                    exam.passTimeInMillis = cursor.getLong(cursor.getColumnIndex(COL_PASS_TIME_IN_MILLIS));

                    list.add(exam);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        return list;
    }

    /**
     * Returns the exam only when exactly one row matches; no match and several matches both give
     * null. String.valueOf turns a null name into the text null, so a null argument searches for
     * that word instead of throwing.
     */
    public static Exam findByName(String name) {
        // Single quotes are doubled so the name cannot break out of the SQL literal
        String selection = Exam.COL_NAME + " = '" + String.valueOf(name).replace("'", "''") + "'";
        ArrayList<Exam> list = fromCursor(App.databaseHelper.queryExams(App.database, selection));

        Exam exam = null;
        if (list.size() == 1) {
            exam = list.get(0);
        }

        return exam;
    }

    public String getName() {
        return name;
    }

    public long getPassTimeInMillis() {
        return passTimeInMillis;
    }

    public int getVerbCount() {
        return verbCount;
    }

    public void setVerbCount(int verbCount) {
        this.verbCount = verbCount;
    }

    public int getIncorrectAnswerCount() {
        return incorrectAnswerCount;
    }

    public void setIncorrectAnswerCount(int incorrectAnswerCount) {
        this.incorrectAnswerCount = incorrectAnswerCount;
    }

    /**
     * Writes every field except id, which the database assigns. Returns the new row id, or -1 when
     * SQLiteDatabase.insert fails.
     */
    public long insert(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(COL_NAME, name);
        values.put(COL_VERB_COUNT, verbCount);
        values.put(COL_CORRECT_ANSWER_COUNT, correctAnswerCount);
        values.put(COL_INCORRECT_ANSWER_COUNT, incorrectAnswerCount);
        values.put(COL_PASS_TIME_IN_MILLIS, passTimeInMillis);
        long newRowId = db.insert(Exam.TABLE_NAME, null, values);
        return newRowId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCorrectAnswerCount() {
        return correctAnswerCount;
    }

    public void setCorrectAnswerCount(int correctAnswerCount) {
        this.correctAnswerCount = correctAnswerCount;
    }

    public void setPassTimeInMillis(long passTimeInMillis) {
        this.passTimeInMillis = passTimeInMillis;
    }
}
