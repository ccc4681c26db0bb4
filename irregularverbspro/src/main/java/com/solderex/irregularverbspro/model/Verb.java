package com.solderex.irregularverbspro.model;

import android.database.Cursor;

import com.solderex.irregularverbspro.App;
import com.solderex.irregularverbspro.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class Verb {
    public static final String COL_ID = "_id";
    public static final String COL_FORM_1 = "form_1";
    public static final String COL_FORM_1_TRANS = "form_1_trans";
    public static final String COL_FORM_2 = "form_2";
    public static final String COL_FORM_2_TRANS = "form_2_trans";
    public static final String COL_FORM_3 = "form_3";
    public static final String COL_FORM_3_TRANS = "form_3_trans";
    public static final String COL_ED_END = "ed_end";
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
    private int id;
    private String form1;
    private String form1Trans;
    private String form2;
    private String form2Trans;
    private String form3;
    private String form3Trans;
    private int edEnd;
    private String english;
    private String translation;
    private int color;
    private int progress;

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
     * groupId 1 loads only highlighted verbs, and any other value loads all verbs. Both use the
     * current sort mode and the current regular-verb setting.
     */
    public static List<Verb> loadVerbList(int groupId) {
        List<Verb> verbList;
        switch (groupId) {
            // default is listed first, but case 1 is still matched by value, so this order does
            // not change the result.
            default:
                verbList = Verb.getAllVerbsList(App.dbHelper.getAllVerbs(App.db, getOrderByColumn(), App.isShownRegularVerbs()));
                break;
            case 1:
                verbList = Verb.getAllVerbsList(App.dbHelper.getHighlightedVerbs(App.db, getOrderByColumn(), App.isShownRegularVerbs()));
                break;
        }

        return verbList;
    }

    // return order by clause for the current sort mode
    private static String getOrderByColumn() {
        String orderByClause;
        // Sort mode 1 orders by b_color, 2 by b_progress and 3 by ed_end, all descending. Mode 0
        // or any unknown mode falls back to form_1 ascending. With one sort key, rows that tie
        // have no fixed order.
        switch (MainActivity.getSortMode()) {
            default:
                orderByClause = Verb.COL_FORM_1 + " ASC";
                break;
            case 1:
                orderByClause = VerbProperty.COL_B_COLOR + " DESC";
                break;
            case 2:
                orderByClause = VerbProperty.COL_B_PROGRESS + " DESC";
                break;
            case 3:
                orderByClause = Verb.COL_ED_END + " DESC";
                break;
        }
        return orderByClause;
    }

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
}
