package com.solderex.irregularverbs.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.solderex.irregularverbs.fragment.VerbsFragment;
import com.solderex.irregularverbspro.R;

/**
 * The three verb tabs of MainActivity: all verbs, favourites (coloured) and progress.
 */
public class VerbsPagerAdapter extends FragmentPagerAdapter {

    private static final int[] TITLES = {R.string.tab_all_verbs, R.string.tab_favourites, R.string.tab_progress};

    private Context context;

    public VerbsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // The position is the group id of the tab.
        return VerbsFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(TITLES[position]);
    }
}
