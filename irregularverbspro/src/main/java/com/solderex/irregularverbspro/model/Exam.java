/*
 * Maps rows of the exams table to Exam objects and back. getExamList turns a cursor into a list,
 * getBestExam builds a name filter and fetches a cursor from the app's database helper, and insert
 * writes an instance's fields as a new row. All three rely on the shared column-name constants.
 * The five level names are paired with size constants that rise by five, from 10 to 30.
 */
package com.solderex.irregularverbspro.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.solderex.irregularverbspro.App;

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
    public static final int SIZE_ELEMENTARY = 10;
    public static final String PRE_INTERMEDIATE = "Pre-Intermediate";
    public static final int SIZE_PRE_INTERMEDIATE = 15;
    public static final String INTERMEDIATE = "Intermediate";
    public static final int SIZE_INTERMEDIATE = 20;
    public static final String UPPER_INTERMEDIATE = "Upper-Intermediate";
    public static final int SIZE_UPPER_INTERMEDIATE = 25;
    public static final String ADVANCED = "Advanced";
    public static final int SIZE_ADVANCED = 30;

    /**
     * id is filled only from a cursor, and insert leaves it unset, so a freshly inserted instance
     * still reports 0 from getId.
     */
    private int id;
    private String name;
    private int verbCount;
    private int correctAnswerCount;
    private int incorrectAnswerCount;
    private long passTimeInMillis;

    /**
     * Reads every row of the cursor into a new Exam and closes the cursor in the finally block,
     * even if a read throws, so callers must not use the cursor afterwards. The cursor must carry
     * all six columns named above, and an empty cursor yields an empty list.
     */
    public static ArrayList<Exam> getExamList(Cursor c) {
        ArrayList<Exam> examArrayList = new ArrayList<>();
        try {
            if (c.moveToFirst()) {
                do {
                    // A row with a null _id discards everything read so far and returns an empty
                    // list, so two valid rows followed by one null-_id row give no exams.
                    if (c.isNull(c.getColumnIndex(Exam.COL_ID))) {
                        examArrayList.clear();
                        return examArrayList;
                    }
                    Exam exam = new Exam();
                    exam.id = c.getInt(c.getColumnIndex(Exam.COL_ID));
                    exam.name = c.getString(c.getColumnIndex(Exam.COL_NAME));
                    exam.verbCount = c.getInt(c.getColumnIndex(Exam.COL_VERB_COUNT));
                    exam.correctAnswerCount = c.getInt(c.getColumnIndex(Exam.COL_CORRECT_ANSWER_COUNT));
                    exam.incorrectAnswerCount = c.getInt(c.getColumnIndex(Exam.COL_INCORRECT_ANSWER_COUNT));
                    exam.passTimeInMillis = c.getLong(c.getColumnIndex(Exam.COL_PASS_TIME_IN_MILLIS));
                    examArrayList.add(exam);
                } while (c.moveToNext());
            }
        } finally {
            c.close();
        }
        return examArrayList;
    }

    /**
     * Returns an exam only when the lookup yields exactly one row; zero rows, a null-_id row, or
     * two or more rows all give null. sqlEscapeString quotes and escapes the name before it enters
     * the where clause, and String.valueOf turns a null name into the text null, which is then
     * matched literally.
     */
    public static Exam getBestExam(String name) {
        String where = COL_NAME + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(name));
        ArrayList<Exam> examArrayList = Exam.getExamList(App.dbHelper.getBestExamCursor(App.db, where));
        if (examArrayList.size() == 1) {
            return examArrayList.get(0);
        }
        return null;
    }

    /**
     * Writes every field except id, so the database assigns the key; returns the new row id, or -1
     * when the insert fails.
     */
    public long insert(SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put(COL_NAME, name);
        cv.put(COL_VERB_COUNT, verbCount);
        cv.put(COL_CORRECT_ANSWER_COUNT, correctAnswerCount);
        cv.put(COL_INCORRECT_ANSWER_COUNT, incorrectAnswerCount);
        cv.put(COL_PASS_TIME_IN_MILLIS, passTimeInMillis);
        return db.insert(TABLE_NAME, null, cv);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVerbCount() {
        return verbCount;
    }

    public void setVerbCount(int verbCount) {
        this.verbCount = verbCount;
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

    public long getPassTimeInMillis() {
        return passTimeInMillis;
    }

    public void setPassTimeInMillis(long passTimeInMillis) {
        this.passTimeInMillis = passTimeInMillis;
    }

}
