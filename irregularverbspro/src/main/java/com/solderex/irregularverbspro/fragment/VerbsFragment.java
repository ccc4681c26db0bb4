/*
 * Lists the verbs of one group in a RecyclerView. createInstance stores the group id, and
 * onCreateView builds the list with an empty adapter and styles the column titles. Each onStart
 * reloads the group's verbs and reapplies the hosting MainActivity's search query. Row clicks open
 * the verb info dialog. Progress changes go to the database and then to MainActivity, which
 * receives the verb id and the new value.
 */
package com.solderex.irregularverbspro.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solderex.irregularverbspro.App;
import com.solderex.irregularverbspro.R;
import com.solderex.irregularverbspro.activity.MainActivity;
import com.solderex.irregularverbspro.adapter.VerbRecyclerAdapter;
import com.solderex.irregularverbspro.adapter.VerbRecyclerAdapterListener;
import com.solderex.irregularverbspro.common.Constants;
import com.solderex.irregularverbspro.dialog.Dialogs;
import com.solderex.irregularverbspro.model.Verb;

import java.util.ArrayList;
import java.util.List;

/**
 * Must be hosted by a MainActivity, since search and the progress popup cast the activity to that
 * type.
 */
public class VerbsFragment extends Fragment {

    public static final String KEY_GROUP_ID = "key_group_id";

    private RecyclerView mRecyclerView;
    private VerbRecyclerAdapter mVerbRecyclerAdapter;

    /**
     * Read from the arguments in onCreateView; it selects which verbs loadVerbList returns and
     * whether the adapter runs in practice mode.
     */
    private int mGroupId;

    public static VerbsFragment createInstance(int groupId) {
        VerbsFragment fragment = new VerbsFragment();

        Bundle args = new Bundle();
        args.putInt(KEY_GROUP_ID, groupId);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get bundle
        mGroupId = getArguments().getInt(KEY_GROUP_ID);

        // Inflate and setup layout for fragment
        View view = inflater.inflate(R.layout.fragment_verbs, container, false);

        // RecyclerView
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // The adapter starts with an empty list; onStart fills it.
        initRecyclerView();

        // Column titles
        initColumnTitles(view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list is reloaded before search runs, so the query filters freshly loaded data rather
        // than the previous list.
        resetAdapter();
        mVerbRecyclerAdapter.notifyDataSetChanged();
        search();
    }

    private void initRecyclerView() {
        // Set layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        // Initialize verb recycler adapter
        List<Verb> verbList = new ArrayList<>();
        // The third argument is true only when mGroupId equals Constants.GROUP_ID_PRACTICE.
        mVerbRecyclerAdapter = new VerbRecyclerAdapter(
                getContext(), verbList, mGroupId == Constants.GROUP_ID_PRACTICE, mGroupId);
        mRecyclerView.setAdapter(mVerbRecyclerAdapter);

        // Set item click listener
        mVerbRecyclerAdapter.setAdapterListener(new VerbRecyclerAdapterListener() {
            @Override
            public boolean onItemClick(View view, int position) {
                // Returns true for any clicked view, including ids not handled by this switch.
                switch (view.getId()) {
                    case R.id.relativeLayout:
                        Dialogs.showVerbInfoDialog(getActivity(),
                                mVerbRecyclerAdapter.getItem(position), mGroupId);
                        break;
                    case R.id.progress_bar_imageView:
                        showProgressPopUp(view, position);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Initializes table column titles
     */
    public void initColumnTitles(View view) {
        TextView infinitiveTitle = (TextView) view.findViewById(R.id.infinitive_title_textView);
        TextView secondFormTitle = (TextView) view.findViewById(R.id.simple_past_title_textView);
        TextView thirdFormTitle = (TextView) view.findViewById(R.id.past_participle_title_textView);

        // Set fonts
        infinitiveTitle.setTypeface(App.fonts.getGelPenHeavyTypeface());
        secondFormTitle.setTypeface(App.fonts.getGelPenHeavyTypeface());
        thirdFormTitle.setTypeface(App.fonts.getGelPenHeavyTypeface());

        // Set title text size
        float scaledDensity = getActivity().getResources().getDisplayMetrics().scaledDensity;
        // Converts the dimension from pixels back to sp, then adds the user's font size setting.
        // For example, 48 px at a scaledDensity of 3 is 16 sp, and a setting of 2 gives 18 sp; the
        // int cast drops any fraction.
        float verbsTextSizeSP = getActivity().getResources()
                .getDimensionPixelSize(R.dimen.verbs_text_size) / scaledDensity;
        int fontSizeMain = (int) (verbsTextSizeSP + App.getSpFontSizeMain());

        infinitiveTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeMain);
        secondFormTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeMain);
        thirdFormTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeMain);
    }

    public void resetAdapter() {
        // Update verb list
        List<Verb> verbList = Verb.loadVerbList(mGroupId);
        mVerbRecyclerAdapter.setVerbList(verbList);
    }

    public void search() {
        String query = ((MainActivity) getActivity()).getSearchQuery();
        // A null or empty query applies no filter and leaves the full list set by resetAdapter.
        if (query != null && query.length() > 0) {
            mVerbRecyclerAdapter.setFilter(query);
        }
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public VerbRecyclerAdapter getVerbRecyclerAdapter() {
        return mVerbRecyclerAdapter;
    }

    public int getGroupId() {
        return mGroupId;
    }

    private void showProgressPopUp(View view, final int position) {
        PopupMenu popupMenu = new PopupMenu(getContext(), view);
        popupMenu.getMenu().add(0, 0, 0, getString(R.string.progress_0_stars));
        popupMenu.getMenu().add(0, 1, 1, getString(R.string.progress_1_star));
        popupMenu.getMenu().add(0, 2, 2, getString(R.string.progress_2_stars));
        popupMenu.getMenu().add(0, 3, 3, getString(R.string.progress_3_stars));

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Reads the verb at the position captured when the popup was opened, looked up
                // from the adapter only when an item is chosen.
                int verbId = mVerbRecyclerAdapter.getItem(position).getId();
                // Unlike the card page, this does not change the Verb object in the list; the new
                // value goes to the database and to MainActivity.notifyFragmentsProgressChanged.
                App.dbHelper.refreshVerbLearningProgress(App.db, verbId, item.getItemId());
                ((MainActivity) getActivity()).notifyFragmentsProgressChanged(verbId, item.getItemId());
                return true;
            }
        });

        popupMenu.show();
    }

}
