/*
 * Creates, upgrades and queries the app's SQLite database of verbs, per-verb learning properties,
 * usage examples and exam results. On first open, onCreate builds all four tables, then fills
 * verbs and examples from SQL asset files and inserts one default properties row per verb. On a
 * version bump, onUpgrade saves the properties and exams rows, drops and rebuilds everything the
 * same way, then writes the saved rows back. The query methods build raw SQL by appending
 * caller-supplied WHERE, ORDER BY and LIMIT fragments, and join verbs to properties on verb_id.
 */
package com.solderex.irregularverbs.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.solderex.irregularverbs.App;
import com.solderex.irregularverbs.model.Exam;
import com.solderex.irregularverbs.model.Property;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class DbHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "irregular_verbs";

    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade, which rebuilds every table from
     * the assets.
     */
    public static final int DB_VERSION = 12;

    /**
     * Asset paths read by populateTable; each line of these files must hold exactly one complete
     * SQL statement.
     */
    public static final String SRC_TABLE_VERB = "data/verbs.sql";

    public static final String SRC_TABLE_EXAMPLES = "data/examples.sql";

    /**
     * The language columns hold per-language translations; queryVerbs picks one of them by name at
     * query time.
     */
    private static final String QUERY_CREATE_TABLE_VERBS = "CREATE TABLE \"verbs\" (\"_id\" INTEGER PRIMARY KEY  NOT NULL , " +
            "\"form_1\" TEXT, " +
            "\"form_1_trans\" TEXT, " +
            "\"form_2\" TEXT, " +
            "\"form_2_trans\" TEXT, " +
            "\"form_3\" TEXT, " +
            "\"form_3_trans\" TEXT, " +
            "\"ed_end\" INTEGER, " +
            "\"category\" INTEGER, " +
            "\"english\" TEXT, " +
            "\"arabic\" TEXT, " +
            "\"czech\" TEXT, " +
            "\"french\" TEXT, " +
            "\"german\" TEXT, " +
            "\"greek\" TEXT, " +
            "\"italian\" TEXT, " +
            "\"japanese\" TEXT, " +
            "\"korean\" TEXT, " +
            "\"norwegian\" TEXT, " +
            "\"polish\" TEXT, " +
            "\"portuguese\" TEXT, " +
            "\"romanian\" TEXT, " +
            "\"russian\" TEXT, " +
            "\"spanish\" TEXT, " +
            "\"ukrainian\" TEXT, " +
            "\"chinese\" TEXT, " +
            "\"dutch\" TEXT, " +
            "\"hebrew\" TEXT, " +
            "\"hindi\" TEXT, " +
            "\"turkish\" TEXT, " +
            "\"indonesian\" TEXT, " +
            "\"hungarian\" TEXT, " +
            "\"slovak\" TEXT, " +
            "\"vietnamese\" TEXT)";

    private static final String QUERY_CREATE_TABLE_EXAM = "CREATE TABLE \"exams\" (\"_id\" INTEGER PRIMARY KEY  NOT NULL ," +
            "\"name\" TEXT NOT NULL ," +
            "\"verb_count\" INTEGER NOT NULL  DEFAULT (0) ," +
            "\"correct_answer_count\" INTEGER NOT NULL  DEFAULT (0) ," +
            "\"incorrect_answer_count\" INTEGER NOT NULL  DEFAULT (0) ," +
            "\"pass_time_in_millis\" INTEGER NOT NULL  DEFAULT (0) )";

    private static final String QUERY_CREATE_TABLE_EXAMPLES = "CREATE TABLE \"examples\" (\"_id\" INTEGER PRIMARY KEY  NOT NULL , \"verb_id\" INTEGER NOT NULL , \"example\" TEXT)";

    private static final String QUERY_CREATE_TABLE_PROPERTIES = "CREATE TABLE \"properties\" (\"_id\" INTEGER PRIMARY KEY  NOT NULL ," +
            "\"verb_id\" INTEGER NOT NULL ," +
            "\"color\" INTEGER NOT NULL  DEFAULT (0) ," +
            "\"progress\" INTEGER NOT NULL  DEFAULT (0) ," +
            "\"correct_answer_count\" INTEGER NOT NULL  DEFAULT (0) ," +
            "\"incorrect_answer_count\" INTEGER NOT NULL  DEFAULT (0) ," +
            "\"view_count\" INTEGER NOT NULL  DEFAULT (0) ," +
            "\"last_view_time_in_millis\" INTEGER NOT NULL  DEFAULT (0) )";

    /**
     * Kept only so populateTable can open the SQL asset files.
     */
    private Context mContext;

    public DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Verbs must be filled before populatePropertiesTable runs, because it counts the verbs
        // rows to decide how many properties rows to insert.
        db.execSQL(QUERY_CREATE_TABLE_VERBS);
        db.execSQL(QUERY_CREATE_TABLE_EXAMPLES);
        db.execSQL(QUERY_CREATE_TABLE_PROPERTIES);
        db.execSQL(QUERY_CREATE_TABLE_EXAM);
        populateTable(db, "verbs", SRC_TABLE_VERB);
        populateTable(db, "examples", SRC_TABLE_EXAMPLES);
        populatePropertiesTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Keep user progress and exam results across the schema rebuild
        Cursor propertyCursor = db.rawQuery("SELECT * FROM properties", null);
        // The rows are held in memory because the DROP statements below erase the table they came
        // from.
        ArrayList<Property> propertyList = Property.fromCursor(propertyCursor);
        ArrayList<Exam> examList = null;
        // The exams table is read only if it exists, so an upgrade from a database without it
        // still completes.
        if (isTableExists(db, "exams")) {
            Cursor examCursor = db.rawQuery("SELECT * FROM exams", null);
            examList = Exam.fromCursor(examCursor);
        }

        db.execSQL("DROP TABLE IF EXISTS verbs");
        db.execSQL("DROP TABLE IF EXISTS properties");
        db.execSQL("DROP TABLE IF EXISTS examples");
        db.execSQL("DROP TABLE IF EXISTS exams");

        db.execSQL(QUERY_CREATE_TABLE_VERBS);
        db.execSQL(QUERY_CREATE_TABLE_PROPERTIES);
        db.execSQL(QUERY_CREATE_TABLE_EXAMPLES);
        db.execSQL(QUERY_CREATE_TABLE_EXAM);
        populateTable(db, "verbs", SRC_TABLE_VERB);
        populateTable(db, "examples", SRC_TABLE_EXAMPLES);
        populatePropertiesTable(db);

        // Runs after populatePropertiesTable, so Property.update writes each saved row over the
        // freshly inserted default row.
        if (propertyList != null && !propertyList.isEmpty()) {
            for (Property property : propertyList) {
                property.update(db);
            }
        }

        if (examList != null && !examList.isEmpty()) {
            for (Exam exam : examList) {
                exam.insert(db);
            }
        }
    }

    boolean isTableExists(SQLiteDatabase db, String tableName) {
        if (tableName == null || db == null || !db.isOpen()) {
            return false;
        }
        Cursor cursor = null;
        try {
            // The name is passed as a bound argument, and the count is greater than zero only when
            // a table with that exact name exists.
            cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[]{"table", tableName});
            if (!cursor.moveToFirst()) {
                return false;
            }
            int count = cursor.getInt(0);
            return count > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Inserts one row for each id from 1 to the verbs row count. These rows match the verbs only
     * when verb ids run 1 to N without gaps; with 300 verbs, verb ids 1 to 300 get rows.
     */
    private void populatePropertiesTable(SQLiteDatabase db) {
        long verbCount = DatabaseUtils.queryNumEntries(db, "verbs");
        for (int i = 1; i <= verbCount; i++) {
            Property property = new Property();
            property.setVerbId(i);
            property.insert(db);
        }
    }

    // Executes each line of the asset file as one SQL statement inside a single transaction
    private boolean populateTable(SQLiteDatabase db, String tableName, String src) {
        boolean success = true;
        BufferedReader reader = null;

        // Any failing line, or a missing asset, leaves the transaction unmarked, so endTransaction
        // rolls back every line from that file and the method returns false.
        db.beginTransaction();
        try {
            reader = new BufferedReader(new InputStreamReader(mContext.getAssets().open(src)));
            String line;
            while ((line = reader.readLine()) != null) {
                db.execSQL(line);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(DbHelper.class.getSimpleName(), e.getMessage(), e);
            success = false;
        } finally {
            db.endTransaction();
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return success;
    }

    public long count(SQLiteDatabase db, String whereClause) {
        String where = "";
        if (whereClause != null && whereClause.length() > 0) {
            where = " WHERE " + whereClause;
        }

        // The LEFT JOIN lets whereClause test properties columns such as progress. Unlike
        // queryVerbs, regular verbs are not filtered out here.
        String rawQuery = "SELECT COUNT(*) FROM verbs LEFT JOIN properties ON verbs._id=properties.verb_id" + where;
        // With whereClause "progress > 0", the query counts every verb whose joined properties row
        // has progress above zero.
        return DatabaseUtils.longForQuery(db, rawQuery, null);
    }

    /**
     * The method builds one SELECT from optional parts. With includeRegularVerbs false,
     * whereClause "progress > 0", orderByClause "form_1" and count 10, the query ends " WHERE
     * ed_end = 0 AND progress > 0 ORDER BY form_1 LIMIT 10". A count of zero or less means no
     * LIMIT.
     */
    public Cursor queryVerbs(SQLiteDatabase db, String whereClause, String orderByClause, int count, boolean includeRegularVerbs) {
        String irregularVerbsClause = "";

        if (!includeRegularVerbs) {
            irregularVerbsClause = " WHERE ed_end = 0";
        }

        String where = irregularVerbsClause;
        if (whereClause != null && whereClause.length() > 0) {
            // Without this branch, appending " AND ..." to an empty string would produce invalid
            // SQL when regular verbs are included.
            if (!includeRegularVerbs) {
                where += " AND " + whereClause;
            } else {
                where = " WHERE " + whereClause;
            }
        }

        String orderBy = "";
        if (orderByClause != null && orderByClause.length() > 0) {
            orderBy = " ORDER BY " + orderByClause;
        }

        String limit = "";
        if (count > 0) {
            limit = " LIMIT " + count;
        }

        // App.getLanguage() is spliced in as a column name and aliased to translation, so it must
        // name one of the verbs language columns.
        String rawQuery = "SELECT verbs._id, form_1, form_1_trans, form_2, form_2_trans, form_3, form_3_trans, ed_end, category, english, "
                + App.getLanguage()
                + " AS translation, color, progress,  correct_answer_count,  incorrect_answer_count,  view_count,  last_view_time_in_millis  FROM verbs LEFT JOIN properties ON verbs._id=properties.verb_id"
                + where + orderBy + limit;
        return db.rawQuery(rawQuery, null);
    }

    /**
     * Returns every exams column, optionally filtered and ordered; empty or null clauses are left
     * out.
     */
    public Cursor getExamsCursor(SQLiteDatabase db, String whereClause, String orderByClause) {
        String where = "";
        if (whereClause != null && whereClause.length() > 0) {
            where = " WHERE " + whereClause;
        }

        String orderBy = "";
        if (orderByClause != null && orderByClause.length() > 0) {
            orderBy = " ORDER BY " + orderByClause;
        }

        String rawQuery = "SELECT * FROM exams" + where + orderBy;
        return db.rawQuery(rawQuery, null);
    }

    public Cursor queryExams(SQLiteDatabase db, String whereClause) {
        String where = "";
        if (whereClause != null && whereClause.length() > 0) {
            where = " WHERE " + whereClause;
        }

        // Because MAX is used without GROUP BY, SQLite returns a single row, and the other bare
        // columns come from the row with the highest correct_answer_count. On an empty or fully
        // filtered table, that one row holds nulls.
        String rawQuery = "SELECT _id, name, verb_count, MAX(correct_answer_count) as correct_answer_count, incorrect_answer_count, pass_time_in_millis FROM exams"
                + where;
        return db.rawQuery(rawQuery, null);
    }

    public Cursor getExamples(SQLiteDatabase db, int verbId) {
        // The verb id is written directly into the SQL, so the query returns all examples whose
        // verb_id equals it.
        String rawQuery = "SELECT * FROM examples WHERE verb_id=" + verbId;
        return db.rawQuery(rawQuery, null);
    }

    public static boolean resetVerbsLearningProgress(SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put("progress", 0);
        // A null WHERE clause resets progress on every properties row, for all verbs at once.
        int affectedRows = db.update("properties", cv, null, null);
        // Reports true when any row changed.
        return affectedRows > 0;
    }

    public static boolean resetVerbsMistakes(SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put("correct_answer_count", 0);
        cv.put("incorrect_answer_count", 0);
        // Both answer counters are cleared for all rows in a single update.
        int affectedRows = db.update("properties", cv, null, null);
        // Reports true when any row changed, the same rule as resetVerbsLearningProgress.
        return affectedRows > 0;
    }
}
