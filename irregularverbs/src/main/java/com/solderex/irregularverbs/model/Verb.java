/*
 * Holds one irregular verb with its three forms, their form_N_trans values, its English text and
 * translation, together with the per-verb progress values that live in the properties table.
 * fromCursor and reload both read a single cursor row that carries columns from the verbs and
 * properties tables, so the query behind them must return both sets. update writes only the
 * progress values back to properties, keyed by the verb id. writeToParcel and the private Parcel
 * constructor move a Verb between components field by field in one fixed order, and they also
 * carry formAnswerList, which is never read from or written to the database.
 */
package com.solderex.irregularverbs.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.solderex.irregularverbs.App;

import java.util.ArrayList;

public class Verb implements Parcelable {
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
    public static final String COL_ENGLISH = "english";
    public static final String COL_TRANSLATION = "translation";
    public static final String COL_RUSSIAN = "russian";
    public static final String COL_UKRAINIAN = "ukrainian";
    public static final String COL_FRENCH = "french";
    public static final String COL_GERMAN = "german";
    public static final String COL_SPANISH = "spanish";
    public static final String COL_KOREAN = "korean";
    public static final String COL_ARABIC = "arabic";
    public static final String COL_HEBREW = "hebrew";
    public static final String COL_HINDI = "hindi";
    public static final String COL_INDONESIAN = "indonesian";
    public static final String COL_CHINESE = "chinese";
    public static final String COL_JAPANESE = "japanese";
    public static final String COL_GREEK = "greek";
    public static final String COL_ITALIAN = "italian";
    public static final String COL_PORTUGUESE = "portuguese";
    public static final String COL_POLISH = "polish";
    public static final String COL_NORWEGIAN = "norwegian";
    public static final String COL_DUTCH = "dutch";
    public static final String COL_TURKISH = "turkish";
    public static final String COL_VIETNAMESE = "vietnamese";
    public static final String COL_ROMANIAN = "romanian";
    public static final String COL_CZECH = "czech";
    public static final String COL_SLOVAK = "slovak";
    public static final String COL_HUNGARIAN = "hungarian";

    /**
     * Required by Parcelable; rebuilds a Verb through the private Parcel constructor.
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
     * Row id in verbs; update also uses it as the verb_id key in properties.
     */
    private int id;
    private String form1;
    private String form1Trans;
    private String form2;
    private String form2Trans;
    private String form3;
    private String form3Trans;
    private int edEnd;
    private int category;
    private String english;
    /**
     * Never null after a database read, because a null column becomes the empty string.
     */
    private String translation;
    /**
     * color through lastViewTimeInMillis mirror this verb's properties row and are the only fields
     * update writes.
     */
    private int color;
    private int progress;
    private int correctAnswerCount;
    private int incorrectAnswerCount;
    private int viewCount;
    private long lastViewTimeInMillis;
    /**
     * Not backed by any column. It is set only through setFormAnswerList or the parcel, so a Verb
     * read from the database has it null.
     */
    private ArrayList<Boolean> formAnswerList;

    /**
     * Used by fromCursor, which then assigns the fields directly.
     */
    public Verb() {

    }

    /**
     * Reads each row into a new Verb. The cursor is closed in finally, so this call consumes it.
     */
    public static ArrayList<Verb> fromCursor(Cursor cursor) {
        ArrayList<Verb> list = new ArrayList<>();

        try {
            if (cursor.moveToFirst()) {
                do {
                    Verb verb = new Verb();
                    verb.id = cursor.getInt(cursor.getColumnIndex(COL_ID));
                    verb.form1 = cursor.getString(cursor.getColumnIndex(COL_FORM_1));
                    verb.form1Trans = cursor.getString(cursor.getColumnIndex(COL_FORM_1_TRANS));
                    verb.form2 = cursor.getString(cursor.getColumnIndex(COL_FORM_2));
                    verb.form2Trans = cursor.getString(cursor.getColumnIndex(COL_FORM_2_TRANS));
                    verb.form3 = cursor.getString(cursor.getColumnIndex(COL_FORM_3));
                    verb.form3Trans = cursor.getString(cursor.getColumnIndex(COL_FORM_3_TRANS));
                    verb.edEnd = cursor.getInt(cursor.getColumnIndex(COL_ED_END));
                    verb.category = cursor.getInt(cursor.getColumnIndex(COL_CATEGORY));
                    verb.english = cursor.getString(cursor.getColumnIndex(COL_ENGLISH));
                    // Progress values come from the properties columns of the same row, so the
                    // cursor must include them alongside the verb columns.
                    verb.color = cursor.getInt(cursor.getColumnIndex(Property.COL_COLOR));
                    verb.progress = cursor.getInt(cursor.getColumnIndex(Property.COL_PROGRESS));
                    verb.correctAnswerCount = cursor.getInt(cursor.getColumnIndex(Property.COL_CORRECT_ANSWER_COUNT));
                    verb.incorrectAnswerCount = cursor.getInt(cursor.getColumnIndex(Property.COL_INCORRECT_ANSWER_COUNT));
                    verb.viewCount = cursor.getInt(cursor.getColumnIndex(Property.COL_VIEW_COUNT));
                    verb.lastViewTimeInMillis = cursor.getLong(cursor.getColumnIndex(Property.COL_LAST_VIEW_TIME_IN_MILLIS));

                    // A null translation becomes "", so toString and callers never receive null
                    // from this field after a read.
                    int columnIndex = cursor.getColumnIndex(COL_TRANSLATION);
                    verb.translation = cursor.isNull(columnIndex) ? "" : cursor.getString(columnIndex);

                    list.add(verb);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        return list;
    }

    /**
     * Writes only the six progress fields, matching properties.verb_id to this id; the verb's own
     * columns are never changed. Returns true only when exactly one row was updated.
     */
    public boolean update(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(Property.COL_COLOR, color);
        values.put(Property.COL_PROGRESS, progress);
        values.put(Property.COL_CORRECT_ANSWER_COUNT, correctAnswerCount);
        values.put(Property.COL_INCORRECT_ANSWER_COUNT, incorrectAnswerCount);
        values.put(Property.COL_VIEW_COUNT, viewCount);
        values.put(Property.COL_LAST_VIEW_TIME_IN_MILLIS, lastViewTimeInMillis);
        String whereClause = Property.COL_VERB_ID + " = ?";
        String[] whereArgs = {String.valueOf(id)};
        int count = db.update(
                Property.TABLE_NAME,
                values,
                whereClause,
                whereArgs);
        return count == 1;
    }

    public int getEdEnd() {
        return edEnd;
    }

    public void setId(int id) {
        this.id = id;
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

    public ArrayList<Boolean> getFormAnswerList() {
        return formAnswerList;
    }

    public int getId() {
        return id;
    }

    public int getIncorrectAnswerCount() {
        return incorrectAnswerCount;
    }

    public int getProgress() {
        return progress;
    }

    public String getTranslation() {
        return translation;
    }

    public int getViewCount() {
        return viewCount;
    }

    /**
     * Joins the three forms and the translation with single spaces, for example go went gone
     * followed by the translation. A null form prints as null.
     */
    @Override
    public String toString() {
        return form1 + " " + form2 + " " + form3 + " " + translation;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in a fixed order that the Parcel constructor reads back in exactly the
     * same order. category is not written, so a Verb rebuilt from a parcel has category 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        dest.writeInt(correctAnswerCount);
        dest.writeInt(incorrectAnswerCount);
        dest.writeInt(viewCount);
        dest.writeLong(lastViewTimeInMillis);
        // writeList marks a null list so that readArrayList gives back null on the reading side.
        dest.writeList(formAnswerList);
    }

    /**
     * Mirrors writeToParcel step by step. Adding a field means adding it at the same position in
     * both methods, or every later value is read into the wrong field.
     */
    private Verb(Parcel in) {
        this.id = in.readInt();
        this.form1 = in.readString();
        this.form1Trans = in.readString();
        this.form2 = in.readString();
        this.form2Trans = in.readString();
        this.form3 = in.readString();
        this.form3Trans = in.readString();
        this.edEnd = in.readInt();
        this.english = in.readString();
        this.translation = in.readString();
        this.color = in.readInt();
        this.progress = in.readInt();
        this.correctAnswerCount = in.readInt();
        this.incorrectAnswerCount = in.readInt();
        this.viewCount = in.readInt();
        this.lastViewTimeInMillis = in.readLong();
        // Boolean's class loader lets readArrayList rebuild the Boolean elements.
        this.formAnswerList = in.readArrayList(Boolean.class.getClassLoader());
    }

    public void setCorrectAnswerCount(int correctAnswerCount) {
        this.correctAnswerCount = correctAnswerCount;
    }

    public String getEnglish() {
        return english;
    }

    public void setIncorrectAnswerCount(int incorrectAnswerCount) {
        this.incorrectAnswerCount = incorrectAnswerCount;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getCorrectAnswerCount() {
        return correctAnswerCount;
    }

    /**
     * Refreshes every database-backed field from the row whose verbs id equals this id. Returns
     * false and leaves the object untouched when no row matches. formAnswerList is kept as it is.
     */
    public boolean reload(SQLiteDatabase db) {
        // The id column is qualified with the table name because the properties columns read below
        // come from a table that also has an _id column.
        String selection = Verb.TABLE_NAME + "." + Verb.COL_ID + " = " + id;
        Cursor cursor = App.databaseHelper.queryVerbs(db, selection, null, 0, true);

        try {
            // The finally block closes the cursor on this early return too.
            boolean isEmpty = !cursor.moveToFirst();
            if (isEmpty)
                return false;

            // Only the first row is read; any further matches are ignored.
            this.id = cursor.getInt(cursor.getColumnIndex(Verb.COL_ID));
            this.form1 = cursor.getString(cursor.getColumnIndex(Verb.COL_FORM_1));
            this.form1Trans = cursor.getString(cursor.getColumnIndex(Verb.COL_FORM_1_TRANS));
            this.form2 = cursor.getString(cursor.getColumnIndex(Verb.COL_FORM_2));
            this.form2Trans = cursor.getString(cursor.getColumnIndex(Verb.COL_FORM_2_TRANS));
            this.form3 = cursor.getString(cursor.getColumnIndex(Verb.COL_FORM_3));
            this.form3Trans = cursor.getString(cursor.getColumnIndex(Verb.COL_FORM_3_TRANS));
            this.edEnd = cursor.getInt(cursor.getColumnIndex(Verb.COL_ED_END));
            this.category = cursor.getInt(cursor.getColumnIndex(Verb.COL_CATEGORY));
            this.english = cursor.getString(cursor.getColumnIndex(Verb.COL_ENGLISH));
            this.color = cursor.getInt(cursor.getColumnIndex(Property.COL_COLOR));
            this.progress = cursor.getInt(cursor.getColumnIndex(Property.COL_PROGRESS));
            this.correctAnswerCount = cursor.getInt(cursor.getColumnIndex(Property.COL_CORRECT_ANSWER_COUNT));
            this.incorrectAnswerCount = cursor.getInt(cursor.getColumnIndex(Property.COL_INCORRECT_ANSWER_COUNT));
            this.viewCount = cursor.getInt(cursor.getColumnIndex(Property.COL_VIEW_COUNT));
            this.lastViewTimeInMillis = cursor.getLong(cursor.getColumnIndex(Property.COL_LAST_VIEW_TIME_IN_MILLIS));

            int columnIndex = cursor.getColumnIndex(Verb.COL_TRANSLATION);
            this.translation = cursor.isNull(columnIndex) ? "" : cursor.getString(columnIndex);
        } finally {
            cursor.close();
        }

        return true;
    }

    /**
     * Maps 0, 1 and 2 to form1, form2 and form3, so getFormByIndex(1) returns form2. Any other
     * index, including a negative one, returns null.
     */
    public String getFormByIndex(int index) {
        String form;

        switch (index) {
            case 0:
                form = form1;
                break;
            case 1:
                form = form2;
                break;
            case 2:
                form = form3;
                break;
            default:
                form = null;
        }

        return form;
    }

    public int getColor() {
        return color;
    }

    public void setLastViewTimeInMillis(long lastViewTimeInMillis) {
        this.lastViewTimeInMillis = lastViewTimeInMillis;
    }

    /**
     * Stores the given list itself, so later changes by the caller show through getFormAnswerList
     * and travel in the parcel.
     */
    public void setFormAnswerList(ArrayList<Boolean> formAnswerList) {
        this.formAnswerList = formAnswerList;
    }
}
