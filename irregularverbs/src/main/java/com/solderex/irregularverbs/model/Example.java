/*
 * Reads the example sentences of a query result into a list of strings, one per row in cursor
 * order, and closes the cursor even when reading fails.
 */
package com.solderex.irregularverbs.model;

import android.database.Cursor;

import java.util.ArrayList;

public class Example {

    public static final String TABLE_NAME = "examples";
    public static final String COL_ID = "_id";
    public static final String COL_EXAMPLE = "example";

    public static ArrayList<String> fromCursor(Cursor cursor) {
        ArrayList<String> list = new ArrayList<>();
        try {
            // An empty result gives an empty list.
            if (cursor.moveToFirst()) {
                do {
                    list.add(cursor.getString(cursor.getColumnIndex(COL_EXAMPLE)));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
