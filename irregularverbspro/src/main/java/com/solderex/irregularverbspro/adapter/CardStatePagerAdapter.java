/*
 * Builds a fragment pager with one card page per verb. The verbs are loaded once, in the
 * constructor, through App's database helper. They are sorted by form_1 ascending and include
 * regular verbs according to App's setting. Pages are created from their index alone. getVerbList
 * exposes the same list the indices refer to, so code holding the adapter can map a page back to
 * its verb.
 */
package com.solderex.irregularverbspro.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.solderex.irregularverbspro.App;
import com.solderex.irregularverbspro.common.Constants;
import com.solderex.irregularverbspro.fragment.CardFragment;
import com.solderex.irregularverbspro.model.Verb;

import java.util.List;

public class CardStatePagerAdapter extends FragmentStatePagerAdapter {

    private Context mContext;

    private List<Verb> mVerbList;

    private int mGroupId;

    public CardStatePagerAdapter(Context context, FragmentManager fm, int groupId) {
        super(fm);

        mContext = context;
        mGroupId = groupId;
        // group 1 shows only the highlighted verbs
        if (groupId == Constants.GROUP_ID_FAVOURITES) {
            // The list is fixed here and nothing in this adapter reloads it, so database changes
            // show only in a newly constructed adapter.
            mVerbList = Verb.getAllVerbsList(App.dbHelper.getHighlightedVerbs(App.db, "form_1 ASC", App.isShownRegularVerbs()));
        } else {
            mVerbList = Verb.getAllVerbsList(App.dbHelper.getAllVerbs(App.db, "form_1 ASC", App.isShownRegularVerbs()));
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Only the position is handed to the fragment, so the page index is the one link between a
        // card and its entry in mVerbList.
        return CardFragment.createInstance(position);
    }

    @Override
    public int getCount() {
        return mVerbList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the verb's first form, so position must lie within 0 to getCount() - 1.
        return mVerbList.get(position).getForm1();
    }

    public List<Verb> getVerbList() {
        return mVerbList;
    }
}
