/*
 * Models one verb joined with the user's per-verb state, and moves it between SQLite cursors, the
 * properties table and Parcels. getAllVerbsList fills verbs through the twelve-argument
 * constructor from the VerbProperty b_ columns, which leaves category, the answer and view
 * counters and the last view time at 0. getVerbList and reload instead fill every stored field
 * through readRow from the Property columns. loadVerbList picks an App.dbHelper query and passes
 * it the clause built by getOrderByColumn. Changes made through setters stay in memory until
 * updateVerbProperty writes them back, and writeToParcel and the Parcel constructor share one
 * fixed field order.
 */
package com.solderex.irregularverbspro.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.solderex.irregularverbspro.App;
import com.solderex.irregularverbspro.activity.MainActivity;
import com.solderex.irregularverbspro.common.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * A verb with the user's state from the properties table. It can be passed through a Parcel;
 * category is not parcelled and reads back as 0.
 */
public class Verb implements Parcelable {
    /**
     * Keys for cursor lookups and ContentValues. Of the language names from COL_RUSSIAN to
     * COL_GREEK, this class reads only COL_ENGLISH. COL_TRANSLATION may hold NULL.
     */
    public static final String TABLE_NAME = "verbs";
    public static final String COL_ID = "_id";
    public static final String COL_FORM_1 = "form_1";
    public static final String COL_FORM_1_TRANS = "form_1_trans";
    public static final String COL_FORM_2 = "form_2";
    public static final String COL_FORM_2_TRANS = "form_2_trans";
    public static final String COL_FORM_3 = "form_3";
    public static final String COL_FORM_3_TRANS = "form_3_trans";
    public static final String COL_ED_END = "ed_end";
    public static final String COL_CATEGORY = "category";
    public static final String COL_RUSSIAN = "russian";
    public static final String COL_ENGLISH = "english";
    public static final String COL_GERMAN = "german";
    public static final String COL_FRENCH = "french";
    public static final String COL_SPANISH = "spanish";
    public static final String COL_PORTUGUESE = "portuguese";
    public static final String COL_ITALIAN = "italian";
    public static final String COL_DUTCH = "dutch";
    public static final String COL_INDONESIAN = "indonesian";
    public static final String COL_CZECH = "czech";
    public static final String COL_POLISH = "polish";
    public static final String COL_SLOVAK = "slovak";
    public static final String COL_UKRAINIAN = "ukrainian";
    public static final String COL_TURKISH = "turkish";
    public static final String COL_ROMANIAN = "romanian";
    public static final String COL_HUNGARIAN = "hungarian";
    public static final String COL_JAPANESE = "japanese";
    public static final String COL_CHINESE = "chinese";
    public static final String COL_ARABIC = "arabic";
    public static final String COL_HEBREW = "hebrew";
	public static final String COL_HINDI = "hindi";
    public static final String COL_VIETNAMESE = "vietnamese";
    public static final String COL_NORWEGIAN = "norwegian";
    public static final String COL_KOREAN = "korean";
    public static final String COL_GREEK = "greek";
    public static final String COL_TRANSLATION = "translation";
    /**
     * Row key of the verbs table, which is also matched against Property.COL_VERB_ID when the
     * properties row is updated.
     */
    private int id;
    private String form1;
    private String form1Trans;
    private String form2;
    private String form2Trans;
    private String form3;
    private String form3Trans;
    /**
     * Read with getInt, and the sort key for Constants.SORT_BY_REGULAR_VERBS.
     */
    private int edEnd;
    private String english;
    private String translation;
    private int color;
    private int progress;
    private int category;
    /**
     * Filled only by readRow or the setters. Verbs built by getAllVerbsList keep 0 here.
     */
    private int correctAnswerCount;
    private int incorrectAnswerCount;
    private int viewCount;
    /**
     * Has a setter but no getter. It reaches only the properties row and the Parcel.
     */
    private long lastViewTimeInMillis;
    /**
     * The answers given for form 1, 2 and 3 in an exam; never read from the database.
     */
    private ArrayList<Boolean> formAnswerList;

    /**
     * Parcelable needs this static CREATOR; it hands each Parcel to the private Verb(Parcel)
     * constructor.
     */
    public static final Parcelable.Creator<Verb> CREATOR = new Parcelable.Creator<Verb>() {
        @Override
        public Verb createFromParcel(Parcel in) {
            return new Verb(in);
        }

        @Override
        public Verb[] newArray(int size) {
            return new Verb[size];
        }
    };

    /**
     * Used by getVerbList, where readRow fills the fields right after construction. formAnswerList
     * stays null.
     */
    public Verb() {
    }

    /**
     * Sets only the given fields; category, the counters, the last view time and formAnswerList
     * keep their defaults.
     */
    public Verb(int id, String form1, String form1Trans, String form2,
                String form2Trans, String form3, String form3Trans,
                int edEnd, String english, String translation,
                int color, int progress) {
        this.id = id;
        this.form1 = form1;
        this.form1Trans = form1Trans;
        this.form2 = form2;
        this.form2Trans = form2Trans;
        this.form3 = form3;
        this.form3Trans = form3Trans;
        this.edEnd = edEnd;
        this.english = english;
        this.translation = translation;
        this.color = color;
        this.progress = progress;
    }

    /**
     * Reads every row into a Verb and closes the cursor, even when it is empty, so the caller must
     * not use the cursor afterwards. The cursor must carry the verb columns plus the VerbProperty
     * b_color and b_progress columns. A missing column makes getColumnIndex return -1.
     */
    public static ArrayList<Verb> getAllVerbsList(Cursor cursor) {
        ArrayList<Verb> verbsListTmp = new ArrayList<>();
        // moveToFirst already puts the cursor on the first row, so a do-while is needed; a plain
        // while(moveToNext) would skip that row.
        if (cursor.moveToFirst()) {
            do {
                Verb verb = new Verb(cursor.getInt(cursor.getColumnIndex(COL_ID)),
                        cursor.getString(cursor.getColumnIndex(Verb.COL_FORM_1)),
                        cursor.getString(cursor.getColumnIndex(Verb.COL_FORM_1_TRANS)),
                        cursor.getString(cursor.getColumnIndex(Verb.COL_FORM_2)),
                        cursor.getString(cursor.getColumnIndex(Verb.COL_FORM_2_TRANS)),
                        cursor.getString(cursor.getColumnIndex(Verb.COL_FORM_3)),
                        cursor.getString(cursor.getColumnIndex(Verb.COL_FORM_3_TRANS)),
                        cursor.getInt(cursor.getColumnIndex(Verb.COL_ED_END)),
                        cursor.getString(cursor.getColumnIndex(Verb.COL_ENGLISH)),
                        cursor.isNull(cursor.getColumnIndex(COL_TRANSLATION)) ? "" :
                                cursor.getString(cursor.getColumnIndex(COL_TRANSLATION)),
                        cursor.getInt(cursor.getColumnIndex(VerbProperty.COL_B_COLOR)),
                        cursor.getInt(cursor.getColumnIndex(VerbProperty.COL_B_PROGRESS)));

                verbsListTmp.add(verb);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return verbsListTmp;
    }

    /**
     * Reads every row of a getVerbsCursor cursor (the verb columns with the raw properties columns
     * and the counters) and closes the cursor. A NULL translation becomes "".
     */
    public static ArrayList<Verb> getVerbList(Cursor cursor) {
        ArrayList<Verb> list = new ArrayList<>();
        try {
            // A fresh cursor sits before the first row, so moveToNext visits row 0 first. The
            // finally still closes the cursor when readRow throws.
            while (cursor.moveToNext()) {
                Verb verb = new Verb();
                verb.readRow(cursor);
                list.add(verb);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Re-reads this verb by id. Returns false and leaves every field unchanged when no row
     * matches.
     */
    public boolean reload(SQLiteDatabase db) {
        // The id is bound as a ? argument. Prefixing _id with the verbs table name names that
        // table's column in the condition.
        Cursor cursor = App.dbHelper.getVerbsCursor(db, TABLE_NAME + "." + COL_ID + " = ?", null, 1, true, String.valueOf(id));
        try {
            // Returning inside the try still runs the finally, so the cursor is closed on a miss
            // as well.
            if (!cursor.moveToFirst())
                return false;
            readRow(cursor);
        } finally {
            cursor.close();
        }
        return true;
    }

    /**
     * Copies every stored field except formAnswerList from the cursor's current row, so the caller
     * must position the cursor first. Only this path sets category.
     */
    private void readRow(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndex(COL_ID));
        form1 = cursor.getString(cursor.getColumnIndex(COL_FORM_1));
        form1Trans = cursor.getString(cursor.getColumnIndex(COL_FORM_1_TRANS));
        form2 = cursor.getString(cursor.getColumnIndex(COL_FORM_2));
        form2Trans = cursor.getString(cursor.getColumnIndex(COL_FORM_2_TRANS));
        form3 = cursor.getString(cursor.getColumnIndex(COL_FORM_3));
        form3Trans = cursor.getString(cursor.getColumnIndex(COL_FORM_3_TRANS));
        edEnd = cursor.getInt(cursor.getColumnIndex(COL_ED_END));
        category = cursor.getInt(cursor.getColumnIndex(COL_CATEGORY));
        english = cursor.getString(cursor.getColumnIndex(COL_ENGLISH));
        translation = cursor.isNull(cursor.getColumnIndex(COL_TRANSLATION)) ? "" :
                cursor.getString(cursor.getColumnIndex(COL_TRANSLATION));
        // These are Property columns, not the VerbProperty b_ columns that getAllVerbsList reads,
        // so each reader expects the columns of its own query.
        color = cursor.getInt(cursor.getColumnIndex(Property.COL_COLOR));
        progress = cursor.getInt(cursor.getColumnIndex(Property.COL_PROGRESS));
        correctAnswerCount = cursor.getInt(cursor.getColumnIndex(Property.COL_CORRECT_ANSWER_COUNT));
        incorrectAnswerCount = cursor.getInt(cursor.getColumnIndex(Property.COL_INCORRECT_ANSWER_COUNT));
        viewCount = cursor.getInt(cursor.getColumnIndex(Property.COL_VIEW_COUNT));
        lastViewTimeInMillis = cursor.getLong(cursor.getColumnIndex(Property.COL_LAST_VIEW_TIME_IN_MILLIS));
    }

    /**
     * Writes colour, progress and the counters to this verb's properties row. Returns true only
     * when exactly one row changed; nothing is inserted.
     */
    public boolean updateVerbProperty(SQLiteDatabase db) {
        // The id is not put in the values, so the row's key never changes; the id only selects the
        // row in the where clause.
        ContentValues cv = new ContentValues();
        cv.put(Property.COL_COLOR, color);
        cv.put(Property.COL_PROGRESS, progress);
        cv.put(Property.COL_CORRECT_ANSWER_COUNT, correctAnswerCount);
        cv.put(Property.COL_INCORRECT_ANSWER_COUNT, incorrectAnswerCount);
        cv.put(Property.COL_VIEW_COUNT, viewCount);
        cv.put(Property.COL_LAST_VIEW_TIME_IN_MILLIS, lastViewTimeInMillis);
        // update returns the number of rows changed. When no properties row has this verb id the
        // count is 0 and the method returns false.
        return db.update(Property.TABLE_NAME, cv, Property.COL_VERB_ID + " = ?",
                new String[]{String.valueOf(id)}) == 1;
    }

    /**
     * groupId 1 loads only highlighted verbs, and any other value loads all verbs. Both use the
     * current sort mode and the current regular-verb setting.
     */
    public static List<Verb> loadVerbList(int groupId) {
        List<Verb> verbList;
        switch (groupId) {
            // default is listed first, but case 1 is still matched by value, so this order does
            // not change the result.
            default:
                // App.isShownRegularVerbs() is read on every call, so a changed setting takes
                // effect on the next load without extra work here.
                verbList = Verb.getAllVerbsList(App.dbHelper.getAllVerbs(App.db, getOrderByColumn(), App.isShownRegularVerbs()));
                break;
            case Constants.GROUP_ID_FAVOURITES:
                verbList = Verb.getAllVerbsList(App.dbHelper.getHighlightedVerbs(App.db, getOrderByColumn(), App.isShownRegularVerbs()));
                break;
        }

        return verbList;
    }

    // return order by clause for the current sort mode
    private static String getOrderByColumn() {
        // Read on every call, so a sort change made in MainActivity applies to the next
        // loadVerbList.
        String orderByClause;
        // Sort mode 1 orders by b_color, 2 by b_progress and 3 by ed_end, all descending. Mode 0
        // or any unknown mode falls back to form_1 ascending. With one sort key, rows that tie
        // have no fixed order.
        switch (MainActivity.getSortMode()) {
            default:
                // The clause is passed as plain text; for example, the progress mode gives the
                // b_progress column followed by " DESC".
                orderByClause = Verb.COL_FORM_1 + " ASC";
                break;
            case Constants.SORT_BY_COLOR:
                orderByClause = VerbProperty.COL_B_COLOR + " DESC";
                break;
            case Constants.SORT_BY_PROGRESS:
                orderByClause = VerbProperty.COL_B_PROGRESS + " DESC";
                break;
            case Constants.SORT_BY_REGULAR_VERBS:
                orderByClause = Verb.COL_ED_END + " DESC";
                break;
        }
        return orderByClause;
    }

    /**
     * Includes only the three forms and the translation; ids and user state are left out.
     */
    @Override
    public String toString() {
        // With an empty translation this leaves a trailing space, e.g. "go went gone ".
        return form1 + " " + form2 + " " + form3 + " " + translation;
    }

    public int getId() {
        return id;
    }

    public String getForm1() {
        return form1;
    }

    public String getForm1Trans() {
        return form1Trans;
    }

    public String getForm2() {
        return form2;
    }

    public String getForm2Trans() {
        return form2Trans;
    }

    public String getForm3() {
        return form3;
    }

    public String getForm3Trans() {
        return form3Trans;
    }

    public int getEdEnd() {
        return edEnd;
    }

    public String getEnglish() {
        return english;
    }

    public String getTranslation() {
        return translation;
    }

    public int getColor() {
        return color;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Changes only this object's field.
     */
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Changes only this object's field.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setId(int id) {
        this.id = id;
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

    public void setLastViewTimeInMillis(long lastViewTimeInMillis) {
        this.lastViewTimeInMillis = lastViewTimeInMillis;
    }

    public ArrayList<Boolean> getFormAnswerList() {
        return formAnswerList;
    }

    public void setFormAnswerList(ArrayList<Boolean> formAnswerList) {
        this.formAnswerList = formAnswerList;
    }

    /**
     * Returns 0 because the object writes no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order of Verb(Parcel) field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString gives null back, so null forms survive the round
        // trip.
        dest.writeInt(id);
        dest.writeString(form1);
        dest.writeString(form1Trans);
        dest.writeString(form2);
        dest.writeString(form2Trans);
        dest.writeString(form3);
        dest.writeString(form3Trans);
        dest.writeInt(edEnd);
        dest.writeString(english);
        dest.writeString(translation);
        dest.writeInt(color);
        dest.writeInt(progress);
        // The three counters and the last view time are written here, unlike category.
        dest.writeInt(correctAnswerCount);
        dest.writeInt(incorrectAnswerCount);
        dest.writeInt(viewCount);
        dest.writeLong(lastViewTimeInMillis);
        // writeList also stores a null list, and readArrayList then returns null, so a verb with
        // no exam answers stays without a list.
        dest.writeList(formAnswerList);
    }

    /**
     * Private, so a Verb is rebuilt from a Parcel only through CREATOR.
     */
    private Verb(Parcel in) {
        id = in.readInt();
        form1 = in.readString();
        form1Trans = in.readString();
        form2 = in.readString();
        form2Trans = in.readString();
        form3 = in.readString();
        form3Trans = in.readString();
        edEnd = in.readInt();
        english = in.readString();
        translation = in.readString();
        color = in.readInt();
        progress = in.readInt();
        correctAnswerCount = in.readInt();
        incorrectAnswerCount = in.readInt();
        viewCount = in.readInt();
        lastViewTimeInMillis = in.readLong();
        // Boolean's class loader is passed so that readArrayList can rebuild the stored values.
        formAnswerList = in.readArrayList(Boolean.class.getClassLoader());
    }
}
