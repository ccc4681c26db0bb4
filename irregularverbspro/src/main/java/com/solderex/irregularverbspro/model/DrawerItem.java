/*
 * Pairs a display title with a drawable resource id, and builds the fixed list of seven
 * navigation-drawer entries from string and drawable resources.
 */
package com.solderex.irregularverbspro.model;

import android.content.Context;

import com.solderex.irregularverbspro.R;

import java.util.ArrayList;

public class DrawerItem {
    private String title;
    /**
     * Drawable resource id, not a loaded image; it is shown alongside the title.
     */
    private int imageSrcId;

    public DrawerItem(String title, int imageSrcId) {
        this.title = title;
        this.imageSrcId = imageSrcId;
    }

    /**
     * Builds a new list on every call, resolving each title through the given Context so it
     * follows the current locale; the position of each entry is fixed by the add order below.
     */
    public static ArrayList<DrawerItem> getDrawerItems(Context context) {
        ArrayList<DrawerItem> drawerItemArrayList = new ArrayList<>();

        drawerItemArrayList.add(new DrawerItem(context.getString(R.string.title_activity_cards), R.drawable.ic_cards_white));
        drawerItemArrayList.add(new DrawerItem(context.getString(R.string.hide_columns), R.drawable.ic_hide));
        drawerItemArrayList.add(new DrawerItem(context.getString(R.string.sort), R.drawable.ic_sort));
        drawerItemArrayList.add(new DrawerItem(context.getString(R.string.font_size), R.drawable.ic_font));
        drawerItemArrayList.add(new DrawerItem(context.getString(R.string.settings), R.drawable.ic_settings));
        drawerItemArrayList.add(new DrawerItem(context.getString(R.string.color_words), R.drawable.ic_free));
        drawerItemArrayList.add(new DrawerItem(context.getString(R.string.rate_us), R.drawable.ic_like));

        return drawerItemArrayList;
    }


    public String getTitle() {
        return title;
    }

    public int getImageSrcId() {
        return imageSrcId;
    }
}
