/*
 * Holds only the column-name constants for stored per-verb properties, with verb_id linking each
 * row to a verb.
 */
package com.solderex.irregularverbspro.model;

public class VerbProperty {
    public static final String COL_ID = "_id";
    public static final String COL_VERB_ID = "verb_id";
    public static final String COL_COLOR = "color";
    public static final String COL_B_COLOR = "b_color";
    public static final String COL_PROGRESS = "progress";
    public static final String COL_B_PROGRESS = "b_progress";
}
