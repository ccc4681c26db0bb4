package com.solderex.irregularverbs.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.solderex.irregularverbs.App;
import com.solderex.irregularverbs.common.Const;
import com.solderex.irregularverbs.fragment.CardFragment;
import com.solderex.irregularverbs.model.Verb;

import java.util.List;

/**
 * One card per verb, ordered by form_1 ascending: all verbs (group 0) or the coloured ones
 * (group 1). The list is loaded once, so later database changes appear only in a new adapter.
 */
public class CardsPagerAdapter extends FragmentStatePagerAdapter {

    private List<Verb> verbs;

    public CardsPagerAdapter(Context context, FragmentManager fm, int groupId) {
        super(fm);
        String selection = groupId == Const.GROUP_ID_FAVOURITES ? "color > 0" : null;
        verbs = Verb.fromCursor(App.databaseHelper.queryVerbs(App.database, selection, "form_1 ASC", 0, true));
    }

    @Override
    public Fragment getItem(int position) {
        // Only the position reaches the fragment, which reads its verb from getVerbs.
        return CardFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return verbs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return verbs.get(position).getForm1();
    }

    public List<Verb> getVerbs() {
        return verbs;
    }
}
