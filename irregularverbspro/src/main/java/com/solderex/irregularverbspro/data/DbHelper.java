/*
 * Creates, fills and upgrades the app's SQLite database and builds the queries through which the
 * rest of the app reads verbs, examples, per-verb properties and exams. On first open onCreate
 * makes the four tables, runs the SQL lines of two asset files into verbs and examples, then adds
 * one zeroed properties row per verb. onUpgrade saves properties and exams, drops and recreates
 * everything through onCreate, and restores the saved rows. The verb queries LEFT JOIN properties
 * on verb_id and take the translation column named by the language setting, while colour and
 * progress are written by verb_id.
 */
package com.solderex.irregularverbspro.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solderex.irregularverbspro.App;
import com.solderex.irregularverbspro.model.Exam;
import com.solderex.irregularverbspro.model.Property;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

public class DbHelper extends SQLiteOpenHelper {

    // Database
    public static final String DB_NAME = "irregular_verbs";
    /**
     * Raising this runs onUpgrade on existing installs, which rebuilds every table and carries the
     * properties and exams rows over.
     */
    public static final int DB_VERSION = 12;

    // Table
    public static final String TABLE_NAME_VERBS = "verbs";
    public static final String TABLE_NAME_EXAMPLES = "examples";
    public static final String TABLE_NAME_PROPERTIES = "properties";

    // Database stuff
    private Context mContext;
    /**
     * One TEXT column per translation language; the value of App.getSpLanguage() is pasted into
     * the verb queries as a column name, so it must match one of these names.
     */
    private static final String QUERY_CREATE_TABLE_VERBS = "CREATE TABLE \""
            + TABLE_NAME_VERBS + "\" (\"_id\" INTEGER PRIMARY KEY  NOT NULL , "
            + "\"form_1\" TEXT, "
            + "\"form_1_trans\" TEXT, "
            + "\"form_2\" TEXT, "
            + "\"form_2_trans\" TEXT, "
            + "\"form_3\" TEXT, "
            + "\"form_3_trans\" TEXT, "
            + "\"ed_end\" INTEGER, "
            + "\"category\" INTEGER, "
            + "\"english\" TEXT, "
            + "\"arabic\" TEXT, "
            + "\"czech\" TEXT, "
            + "\"french\" TEXT, "
            + "\"german\" TEXT, "
            + "\"greek\" TEXT, "
            + "\"italian\" TEXT, "
            + "\"japanese\" TEXT, "
            + "\"korean\" TEXT, "
            + "\"norwegian\" TEXT, "
            + "\"polish\" TEXT, "
            + "\"portuguese\" TEXT, "
            + "\"romanian\" TEXT, "
            + "\"russian\" TEXT, "
            + "\"spanish\" TEXT, "
            + "\"ukrainian\" TEXT, "

            + "\"chinese\" TEXT, "
            + "\"dutch\" TEXT, "
            + "\"hebrew\" TEXT, "
            + "\"hindi\" TEXT, "
            + "\"turkish\" TEXT, "
            + "\"indonesian\" TEXT, "
            + "\"hungarian\" TEXT, "
            + "\"slovak\" TEXT, "
            + "\"vietnamese\" TEXT)";

    /**
     * Each example row points to its verb through verb_id; getExamplesByVerbId reads them by that
     * id.
     */
    private static final String QUERY_CREATE_TABLE_EXAMPLES = "CREATE TABLE \"" + TABLE_NAME_EXAMPLES +
            "\" (\"_id\" INTEGER PRIMARY KEY  NOT NULL , " +
            "\"verb_id\" INTEGER NOT NULL , " +
            "\"example\" TEXT)";

    /**
     * Asset files read line by line by populateTable, so each statement must fit on a single line.
     */
    public static final String SRC_TABLE_VERB = "data/verbs.sql";
    public static final String SRC_TABLE_EXAMPLES = "data/examples.sql";

    /**
     * Every counter has DEFAULT 0, so inserting only verb_id gives a fully zeroed row. verb_id is
     * not declared unique; if two rows share a verb_id, the update methods below report false.
     */
    private static final String QUERY_CREATE_TABLE_PROPERTIES = "CREATE TABLE \"" +
            TABLE_NAME_PROPERTIES +
            "\" (\"_id\" INTEGER PRIMARY KEY  NOT NULL ," +
            "\"verb_id\" INTEGER NOT NULL ," +
            "\"color\" INTEGER NOT NULL  DEFAULT (0) ," +
            "\"progress\" INTEGER NOT NULL  DEFAULT (0) ," +
            "\"correct_answer_count\" INTEGER NOT NULL  DEFAULT (0) ," +
            "\"incorrect_answer_count\" INTEGER NOT NULL  DEFAULT (0) ," +
            "\"view_count\" INTEGER NOT NULL  DEFAULT (0) ," +
            "\"last_view_time_in_millis\" INTEGER NOT NULL  DEFAULT (0) )";

    /**
     * The exams table is created empty and is filled only by the app or by onUpgrade restoring
     * saved rows.
     */
    private static final String QUERY_CREATE_TABLE_EXAMS = "CREATE TABLE \"" + Exam.TABLE_NAME +
            "\" (\"_id\" INTEGER PRIMARY KEY  NOT NULL ," +
            "\"name\" TEXT NOT NULL ," +
            "\"verb_count\" INTEGER NOT NULL  DEFAULT (0) ," +
            "\"correct_answer_count\" INTEGER NOT NULL  DEFAULT (0) ," +
            "\"incorrect_answer_count\" INTEGER NOT NULL  DEFAULT (0) ," +
            "\"pass_time_in_millis\" INTEGER NOT NULL  DEFAULT (0) )";

    // Constructor
    public DbHelper(Context context) {
        // SQLiteOpenHelper opens the database lazily, so onCreate or onUpgrade runs on the first
        // readable or writable database request, not here.
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    /**
     * Tables are created before they are filled, and verbs is filled before
     * populatePropertiesTable, which counts the verb rows to decide how many properties rows to
     * add.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(QUERY_CREATE_TABLE_VERBS);
        db.execSQL(QUERY_CREATE_TABLE_EXAMPLES);
        db.execSQL(QUERY_CREATE_TABLE_PROPERTIES);
        db.execSQL(QUERY_CREATE_TABLE_EXAMS);
        populateTable(db, TABLE_NAME_VERBS, SRC_TABLE_VERB);
        populateTable(db, TABLE_NAME_EXAMPLES, SRC_TABLE_EXAMPLES);
        populatePropertiesTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The user's colours, progress and exams are read first and written back onto the
        // rebuilt tables. Properties rows point to verbs by verb_id, so ids in verbs.sql must stay
        // stable between versions. Versions before the exams table have no exams to keep.
        ArrayList<Property> propertyList = Property.getPropertyList(
                db.rawQuery("SELECT * FROM " + TABLE_NAME_PROPERTIES, null));
        ArrayList<Exam> examList = new ArrayList<>();
        // Looks the exams table up in sqlite_master, so an upgrade from a version without it does
        // not fail on the SELECT.
        if (DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
                new String[]{"table", Exam.TABLE_NAME}) > 0) {
            examList = Exam.getExamList(db.rawQuery("SELECT * FROM " + Exam.TABLE_NAME, null));
        }

        // IF EXISTS lets the drops succeed whichever of the four tables the old version had.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_VERBS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_EXAMPLES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_PROPERTIES);
        db.execSQL("DROP TABLE IF EXISTS " + Exam.TABLE_NAME);
        // Recreates all tables with fresh verbs, examples and default properties rows, so the
        // saved lists must already be in memory at this point.
        onCreate(db);

        for (Property property : propertyList) {
            property.updateByVerbId(db);
        }
        // onCreate leaves exams empty, so each saved exam is inserted again.
        for (Exam exam : examList) {
            exam.insert(db);
        }
    }

    /**
     * One properties row per verb, with colour, progress and counters 0. Verb ids must run from 1
     * to the row count without gaps.
     */
    private void populatePropertiesTable(SQLiteDatabase db) {
        // Example: with 150 verb rows the loop adds properties for verb_id 1 to 150; if the ids
        // were 1 to 149 and 151, verb 151 would get no row and a row for 150 would point at
        // nothing.
        long verbCount = DatabaseUtils.queryNumEntries(db, TABLE_NAME_VERBS);
        for (int i = 1; i <= verbCount; i++) {
            Property property = new Property();
            property.setVerbId(i);
            property.insert(db);
        }
    }

    // Private methods
    private boolean populateTable(SQLiteDatabase db, String tableName, String src) {
        BufferedReader br = null;
        // The whole file runs in one transaction, so an error on any line leaves none of that
        // file's rows behind.
        db.beginTransaction();
        try {
            br = new BufferedReader(new InputStreamReader(mContext.getAssets().open(src)));
            String lineTmp;
            // Each line is passed to execSQL as one complete statement.
            while ((lineTmp = br.readLine()) != null) {
                db.execSQL(lineTmp);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            // Any failure, such as a missing asset or a bad SQL line, returns false;
            // endTransaction then runs without setTransactionSuccessful and rolls back.
            return false;
        } finally {
            // Runs on success and on failure, ending the transaction and closing the reader if it
            // was opened.
            db.endTransaction();
            if (br != null)
                try {
                    br.close();
                } catch (IOException e) {
                }
        }
    }

    // Public methods

    public Cursor getAllVerbs(SQLiteDatabase db, String orderBy, boolean regularVerbs) {
        String where = "";
        // With regularVerbs false only rows with ed_end = 0 are kept; the clause starts with WHERE
        // because it is the first condition.
        if (!regularVerbs) {
            where = "WHERE ed_end = 0 ";
        }
        // LEFT JOIN keeps verbs that have no properties row, and IFNULL turns their missing colour
        // and progress into 0. orderBy is pasted in unchanged, so it must be valid ORDER BY text
        // and may use the b_color and b_progress aliases.
        String query = "SELECT " + TABLE_NAME_VERBS + "._id, "
                + "form_1, "
                + "form_1_trans, "
                + "form_2, "
                + "form_2_trans, "
                + "form_3, "
                + "form_3_trans, "
                + "ed_end, "
                + "english, "
                + App.getSpLanguage() + " AS translation, "
                + "IFNULL(color, 0) AS b_color, "
                + "IFNULL(progress, 0) AS b_progress "
                + " FROM "
                + TABLE_NAME_VERBS + " LEFT JOIN " + TABLE_NAME_PROPERTIES
                + " ON " + TABLE_NAME_VERBS + "._id=" + TABLE_NAME_PROPERTIES + ".verb_id "
                + where
                + "ORDER BY " + orderBy;
        return db.rawQuery(query, null);
    }

    public Cursor getAllVerbsProgressLessThen3(SQLiteDatabase db, boolean regularVerbs) {
        String where = "";
        // Here the filter starts with AND because it follows the fixed b_progress condition.
        if (!regularVerbs) {
            where = "AND ed_end = 0 ";
        }
        // A verb without a properties row has b_progress 0 and is included; progress 3 or more is
        // left out. The order is always form_1 ascending.
        String query = "SELECT " + TABLE_NAME_VERBS + "._id, "
                + "form_1, "
                + "form_1_trans, "
                + "form_2, "
                + "form_2_trans, "
                + "form_3, "
                + "form_3_trans, "
                + "ed_end, "
                + "english, "
                + App.getSpLanguage() + " AS translation, "
                + "IFNULL(color, 0) AS b_color, "
                + "IFNULL(progress, 0) AS b_progress "
                + " FROM "
                + TABLE_NAME_VERBS + " LEFT JOIN " + TABLE_NAME_PROPERTIES
                + " ON " + TABLE_NAME_VERBS + "._id=" + TABLE_NAME_PROPERTIES + ".verb_id "
                + "WHERE b_progress < 3 "
                + where
                + "ORDER BY form_1 ASC";
        return db.rawQuery(query, null);
    }

    /**
     * Only verbs with a colour above 0 are returned, so verbs with no properties row, where colour
     * becomes 0, never appear.
     */
    public Cursor getHighlightedVerbs(SQLiteDatabase db, String orderBy, boolean regularVerbs) {
        String where = "";
        if (!regularVerbs) {
            where = "AND ed_end = 0 ";
        }
        String query = "SELECT " + TABLE_NAME_VERBS + "._id, "
                + "form_1, "
                + "form_1_trans, "
                + "form_2, "
                + "form_2_trans, "
                + "form_3, "
                + "form_3_trans, "
                + "ed_end, "
                + "english, "
                + App.getSpLanguage() + " AS translation, "
                + "IFNULL(color, 0) AS b_color, "
                + "IFNULL(progress, 0) AS b_progress "
                + " FROM "
                + TABLE_NAME_VERBS + " LEFT JOIN " + TABLE_NAME_PROPERTIES
                + " ON " + TABLE_NAME_VERBS + "._id=" + TABLE_NAME_PROPERTIES + ".verb_id "
                + "WHERE b_color > 0 "
                + where
                + "ORDER BY " + orderBy;
        return db.rawQuery(query, null);
    }

    /**
     * Combines both filters: coloured verbs whose progress is below 3, for example colour 2 with
     * progress 1, in form_1 order.
     */
    public Cursor getHighlightedVerbsProgressLessThen3(SQLiteDatabase db, boolean regularVerbs) {
        String where = "";
        if (!regularVerbs) {
            where = "AND ed_end = 0 ";
        }
        String query = "SELECT " + TABLE_NAME_VERBS + "._id, "
                + "form_1, "
                + "form_1_trans, "
                + "form_2, "
                + "form_2_trans, "
                + "form_3, "
                + "form_3_trans, "
                + "ed_end, "
                + "english, "
                + App.getSpLanguage() + " AS translation, "
                + "IFNULL(color, 0) AS b_color, "
                + "IFNULL(progress, 0) AS b_progress "
                + " FROM "
                + TABLE_NAME_VERBS + " LEFT JOIN " + TABLE_NAME_PROPERTIES
                + " ON " + TABLE_NAME_VERBS + "._id=" + TABLE_NAME_PROPERTIES + ".verb_id "
                + "WHERE b_color > 0 AND b_progress < 3 "
                + where
                + "ORDER BY form_1 ASC";
        return db.rawQuery(query, null);
    }

    /**
     * Verbs with their raw properties columns and counters, the chosen language as translation.
     * whereClause is joined after "ed_end = 0 AND" when regular verbs are left out, so a clause
     * with OR needs its own brackets; its ? marks take selectionArgs. A count of 0 or less means
     * no limit.
     */
    public Cursor getVerbsCursor(SQLiteDatabase db, String whereClause, String orderByClause, int count,
                                 boolean includeRegularVerbs, String... selectionArgs) {
        String where = "";
        if (!includeRegularVerbs) {
            where = " WHERE ed_end = 0";
        }
        // Example: includeRegularVerbs false and whereClause "progress < ?" give " WHERE ed_end =
        // 0 AND progress < ?"; with regular verbs included the clause stands alone after WHERE.
        if (whereClause != null && whereClause.length() > 0) {
            where = where.isEmpty() ? " WHERE " + whereClause : where + " AND " + whereClause;
        }
        String orderBy = "";
        if (orderByClause != null && orderByClause.length() > 0) {
            orderBy = " ORDER BY " + orderByClause;
        }
        String limit = "";
        // The limit is bound as the last argument because LIMIT ? comes after every ? in
        // whereClause. Example: args {"3"} and count 10 become {"3", "10"}.
        if (count > 0) {
            limit = " LIMIT ?";
            selectionArgs = Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
            selectionArgs[selectionArgs.length - 1] = String.valueOf(count);
        }
        // Unlike the queries above, colour, progress and the counters are returned without IFNULL,
        // so they are NULL for verbs with no properties row.
        String query = "SELECT " + TABLE_NAME_VERBS + "._id, form_1, form_1_trans, form_2, form_2_trans, "
                + "form_3, form_3_trans, ed_end, category, english, "
                + App.getSpLanguage() + " AS translation, "
                + "color, progress, correct_answer_count, incorrect_answer_count, view_count, last_view_time_in_millis"
                + " FROM " + TABLE_NAME_VERBS + " LEFT JOIN " + TABLE_NAME_PROPERTIES
                + " ON " + TABLE_NAME_VERBS + "._id=" + TABLE_NAME_PROPERTIES + ".verb_id"
                + where + orderBy + limit;
        return db.rawQuery(query, selectionArgs);
    }

    public Cursor getVerbsCursor(SQLiteDatabase db, String whereClause, String orderByClause,
                                 boolean includeRegularVerbs) {
        // Passes no selection arguments and no limit, so whereClause must not contain ? marks.
        return getVerbsCursor(db, whereClause, orderByClause, 0, includeRegularVerbs);
    }

    public Cursor getExamsCursor(SQLiteDatabase db, String whereClause, String orderByClause) {
        // Null whereClause returns every exam; null orderByClause leaves the row order to SQLite.
        return db.query(Exam.TABLE_NAME, null, whereClause, null, null, null, orderByClause);
    }

    /**
     * The exam with the most correct answers. SQLite fills the other columns from that row; with
     * no matching rows it still returns one row, of NULLs.
     */
    public Cursor getBestExamCursor(SQLiteDatabase db, String whereClause) {
        String where = "";
        // whereClause is pasted in without arguments, so any values must already be inside it.
        if (whereClause != null && whereClause.length() > 0) {
            where = " WHERE " + whereClause;
        }
        return db.rawQuery("SELECT _id, name, verb_count, MAX(correct_answer_count) AS correct_answer_count, "
                + "incorrect_answer_count, pass_time_in_millis FROM " + Exam.TABLE_NAME + where, null);
    }

    public Cursor getExamplesByVerbId(SQLiteDatabase db, int verbId) {
        // verbId is an int, so concatenating it cannot change the shape of the query.
        String query = "SELECT * FROM " + TABLE_NAME_EXAMPLES + " WHERE verb_id=" + verbId;
        return db.rawQuery(query, null);
    }

    // Properties table
    public boolean updateVerbHighlightColor(SQLiteDatabase db, int _id, int color) {
        ContentValues cv = new ContentValues();
        cv.put("color", color);
        // Returns true only if exactly one properties row has this verb_id; none or several give
        // false.
        int updCount = db.update(TABLE_NAME_PROPERTIES, cv, "verb_id = ?", new String[]{String.valueOf(_id)});
        return updCount == 1;
    }

    public long insertVerbHighlightColor(SQLiteDatabase db, int _id, int color) {
        ContentValues cv = new ContentValues();
        cv.put("verb_id", _id);
        cv.put("color", color);
        // The other columns take their defaults of 0; insert returns the new row id, or -1 on
        // error.
        return db.insert(TABLE_NAME_PROPERTIES, null, cv);
    }

    public boolean updateVerbLearningProgress(SQLiteDatabase db, int _id, int progress) {
        ContentValues cv = new ContentValues();
        cv.put("progress", progress);
        int updCount = db.update(TABLE_NAME_PROPERTIES, cv, "verb_id = ?", new String[]{String.valueOf(_id)});
        return updCount == 1;
    }

    public long insertVerbLearningProgress(SQLiteDatabase db, int _id, int progress) {
        ContentValues cv = new ContentValues();
        cv.put("verb_id", _id);
        cv.put("progress", progress);
        return db.insert(TABLE_NAME_PROPERTIES, null, cv);
    }

    public void refreshVerbColor(SQLiteDatabase db, int _id, int color) {
        // Updates the existing properties row for the verb, or inserts one when none exists, so a
        // colour can be set for a verb without a row. The check and the write are two separate
        // statements.
        if (findVerbProperty(db, _id)) {
            updateVerbHighlightColor(db, _id, color);
        } else {
            insertVerbHighlightColor(db, _id, color);
        }
    }

    public boolean removeAllVerbsLearningProgress(SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put("progress", 0);
        // Clears progress on every row and returns true if at least one row changed, so an empty
        // properties table gives false.
        int updCount = db.update(TABLE_NAME_PROPERTIES, cv, null, null);
        return updCount > 0;
    }

    /**
     * Resets the correct and incorrect answer counters of every verb; colours and progress are
     * kept.
     */
    public boolean resetVerbsMistakes(SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put("correct_answer_count", 0);
        cv.put("incorrect_answer_count", 0);
        // Returns false when the properties table has no rows.
        return db.update(TABLE_NAME_PROPERTIES, cv, null, null) > 0;
    }

    public void refreshVerbLearningProgress(SQLiteDatabase db, int _id, int progressState) {
        if (findVerbProperty(db, _id)) {
            updateVerbLearningProgress(db, _id, progressState);
        } else {
            insertVerbLearningProgress(db, _id, progressState);
        }
    }

    public boolean findVerbProperty(SQLiteDatabase db, int _id) {
        Cursor cursor = db.query(TABLE_NAME_PROPERTIES, null, "verb_id = ?",
                new String[]{String.valueOf(_id)}, null, null, null);
        try {
            // moveToFirst is true when at least one row matches, so the row count is not needed.
            if (cursor.moveToFirst()) {
                return true;
            } else {
                return false;
            }
        } finally {
            // Closes the cursor even though both branches return from inside the try.
            cursor.close();
        }
    }
}
