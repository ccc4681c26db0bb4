/*
 * Reads example sentences from a query cursor into a list of strings, using the example column
 * named here.
 */
package com.solderex.irregularverbspro.model;

import android.database.Cursor;

import java.util.ArrayList;

public class VerbExample {
    public static final String COL_ID = "_id";
    public static final String COL_EXAMPLE = "example";

    public static ArrayList<String> getExamplesList(Cursor cursor) {
        ArrayList<String> examplesListTmp = new ArrayList<>();
        // moveToFirst returns false on an empty result, leaving the list empty; the cursor is
        // closed either way, so callers must not reuse it.
        if (cursor.moveToFirst()) {
            do {
                examplesListTmp.add(cursor.getString(cursor.getColumnIndex(COL_EXAMPLE)));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return examplesListTmp;
    }
}
