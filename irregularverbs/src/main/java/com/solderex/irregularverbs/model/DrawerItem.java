package com.solderex.irregularverbs.model;

import android.content.Context;

import com.solderex.irregularverbs.Mode;
import com.solderex.irregularverbspro.R;

import java.util.ArrayList;

public class DrawerItem {

    private String title;
    private int imageSrcId;

    public DrawerItem(String title, int imageSrcId) {
        this.title = title;
        this.imageSrcId = imageSrcId;
    }

    /**
     * Builds the drawer entries in display order. The remove-ads entry is added last, and only
     * when Mode.PRO_VERSION is false, so the first six positions are the same either way.
     */
    public static ArrayList<DrawerItem> createDrawerItems(Context context) {
        ArrayList<DrawerItem> list = new ArrayList<>();
        list.add(new DrawerItem(context.getString(R.string.title_activity_cards), R.drawable.ic_cards_white));
        list.add(new DrawerItem(context.getString(R.string.hide_columns), R.drawable.ic_hide));
        list.add(new DrawerItem(context.getString(R.string.sort), R.drawable.ic_sort));
        list.add(new DrawerItem(context.getString(R.string.font_size), R.drawable.ic_font));
        list.add(new DrawerItem(context.getString(R.string.settings), R.drawable.ic_settings));
        list.add(new DrawerItem(context.getString(R.string.rate_us), R.drawable.ic_like));

        if (!Mode.PRO_VERSION) {
            list.add(new DrawerItem(context.getString(R.string.remove_ads), R.drawable.ic_buy_pro));
        }
        return list;
    }

    public String getTitle() {
        return title;
    }

    public int getImageSrcId() {
        return imageSrcId;
    }
}
