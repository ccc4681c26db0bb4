/*
 * Fixed values shared across the app: asset folder prefixes and the picture extension, the toast
 * time in milliseconds, numeric codes for sort orders and verb groups, and package names of two
 * app variants.
 */
package com.solderex.irregularverbspro.common;

public final class Constants {

    // Toast duration
    public static final long TOAST_DURATION_SPECIAL = 1000;

    // Path
    public static final String PATH_PICTURES = "pictures/";
    /**
     * Each path ends in a slash so a file name can be appended directly, as MediaHelper does with
     * PATH_SOUNDS.
     */
    public static final String PATH_SOUNDS = "sounds/";
    public static final String PATH_FONTS = "fonts/";

    // File ext
    public static final String PIC_EXT = ".jpg";

    // Sort by
    public static final int SORT_BY_ALPHABET = 0;
    public static final int SORT_BY_COLOR = 1;
    public static final int SORT_BY_PROGRESS = 2;
    public static final int SORT_BY_REGULAR_VERBS = 3;

    // Group IDs
    public static final int GROUP_ID_ALL_VERBS = 0;
    public static final int GROUP_ID_FAVOURITES = 1;
    public static final int GROUP_ID_PRACTICE = 2;

    // Google Play
    public static final String GPLAY_PRO_VERSION = "com.solderex.irregularverbspropro";
    public static final String GPLAY_FREE_VERSION = "com.solderex.irregularverbspro";
}
