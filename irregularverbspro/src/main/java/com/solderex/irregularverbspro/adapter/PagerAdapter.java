package com.solderex.irregularverbspro.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solderex.irregularverbspro.R;
import com.solderex.irregularverbspro.common.Constants;
import com.solderex.irregularverbspro.fragment.VerbsFragment;

/**
 * The three verb tables of the main screen: all verbs, favourites and practice (all verbs with
 * their progress). A page's position is its group id.
 */
public class PagerAdapter extends FragmentPagerAdapter {

    private Context mContext;

    public PagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        return VerbsFragment.createInstance(position);
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case Constants.GROUP_ID_FAVOURITES:
                return mContext.getString(R.string.favourites);
            case Constants.GROUP_ID_PRACTICE:
                return mContext.getString(R.string.practice);
            default:
                return mContext.getString(R.string.all_verbs);
        }
    }
}
