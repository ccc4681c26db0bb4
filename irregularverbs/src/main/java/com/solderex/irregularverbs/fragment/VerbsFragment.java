/*
 * Lists the verbs of one group in a vertical RecyclerView, where a tap opens a verb's info dialog
 * or a progress popup. onCreateView reads the group id stored by newInstance, builds an empty
 * adapter and styles the column titles. Each onStart reloads the verbs from the database in
 * MainActivity's current sort mode, notifies the adapter and reapplies MainActivity's search
 * query. Opening a verb records a view before its dialog shows, which may come after an
 * interstitial ad.
 */
package com.solderex.irregularverbs.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solderex.irregularverbs.App;
import com.solderex.irregularverbs.activity.MainActivity;
import com.solderex.irregularverbs.adapter.OnVerbItemClickListener;
import com.solderex.irregularverbs.adapter.VerbsAdapter;
import com.solderex.irregularverbs.common.Const;
import com.solderex.irregularverbs.util.Analytics;
import com.solderex.irregularverbs.dialog.VerbInfoDialog;
import com.solderex.irregularverbs.model.Verb;
import com.solderex.irregularverbspro.R;

import java.util.ArrayList;

public class VerbsFragment extends Fragment {

    private RecyclerView recyclerView;
    private VerbsAdapter adapter;
    /**
     * Set from the arguments in onCreateView. It chooses the favourites filter in loadVerbs and is
     * passed to the adapter and the info dialog.
     */
    private int groupId;

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        ArrayList<Verb> verbs = new ArrayList<>();
        // Starts empty; loadVerbs fills it on each onStart. The third argument is true only for
        // group id 2.
        adapter = new VerbsAdapter(getContext(), verbs, groupId == 2, groupId);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnVerbItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position) {
                // A tap on the row opens the info dialog, and a tap on the progress image opens
                // the progress menu. Any other id is ignored but still reported as handled.
                switch (view.getId()) {
                    case R.id.relativeLayout:
                        showVerbInfo(position);
                        break;
                    case R.id.progress_bar_imageView:
                        showProgressMenu(view, position);
                        break;
                }
                return true;
            }
        });
    }

    public static VerbsFragment newInstance(int groupId) {
        VerbsFragment fragment = new VerbsFragment();
        Bundle args = new Bundle();

        args.putInt("key_group_id", groupId);
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * Adds one to the view count, stamps the current time and saves both before the dialog is
     * built, so the stats change even when showing is delayed. If App.ads.showInterstitial()
     * returns true, the dialog shows after 1000 ms and an extra analytics event is logged;
     * otherwise it shows at once.
     */
    private void showVerbInfo(int position) {
        Verb verb = adapter.getVerb(position);
        verb.setViewCount(verb.getViewCount() + 1);
        verb.setLastViewTimeInMillis(System.currentTimeMillis());
        verb.update(App.database);

        final VerbInfoDialog dialog = new VerbInfoDialog(getActivity(), groupId, verb);

        if (App.ads.showInterstitial()) {
            // Open the dialog once the interstitial ad has had time to appear
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    dialog.show();
                    Analytics.logAction();
                    Analytics.logEvent("Interstitial Ad: MainActivity-MainActivity(VerbInfoDialog)");
                }
            }, 1000);
        } else {
            dialog.show();
            Analytics.logAction();
        }
    }

    /**
     * A null or empty query does nothing, so the list stays as loaded.
     */
    public void applySearchFilter() {
        String query = ((MainActivity) getActivity()).getSearchQuery();
        if (query != null && query.length() > 0) {
            adapter.filter(query);
        }
    }

    public void styleTitles(View v) {
        TextView infinitiveTitle = v.findViewById(R.id.infinitive_title_textView);
        TextView simplePastTitle = v.findViewById(R.id.simple_past_title_textView);
        TextView pastParticipleTitle = v.findViewById(R.id.past_participle_title_textView);

        infinitiveTitle.setTypeface(App.fonts.getPrimaryTypeface());
        simplePastTitle.setTypeface(App.fonts.getPrimaryTypeface());
        pastParticipleTitle.setTypeface(App.fonts.getPrimaryTypeface());

        // Converts the dimen from pixels back to sp, adds the app's offset and truncates to whole
        // sp. For example, 42 px at scaledDensity 3.0 is 14 sp, and with an offset of 2 the titles
        // get 16 sp.
        float scaledDensity = getActivity().getResources().getDisplayMetrics().scaledDensity;
        float defaultTextSizePx = getActivity().getResources().getDimensionPixelSize(R.dimen.verbs_text_size);
        float defaultTextSize = defaultTextSizePx / scaledDensity;
        float updatedTextSize = App.getFontSizeOffset() + defaultTextSize;

        infinitiveTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) updatedTextSize);
        simplePastTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) updatedTextSize);
        pastParticipleTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) updatedTextSize);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading on each start picks up a changed sort mode or edits made on other screens. The
        // search filter is applied after the reload so it acts on the fresh list.
        loadVerbs();
        adapter.notifyDataSetChanged();
        applySearchFilter();
    }

    public int getGroupId() {
        return groupId;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public VerbsAdapter getAdapter() {
        return adapter;
    }

    /**
     * Sort modes 1 to 5 sort descending on colour, progress, ed_end, correct answers and incorrect
     * answers. Any other mode sorts alphabetically by form 1.
     */
    public static String getSortOrder() {
        // The returned text becomes the sort order passed to queryVerbs. For example, the progress
        // mode yields "progress DESC", so verbs rated 3 come first.
        switch (MainActivity.getSortMode()) {
            case Const.SORT_BY_COLOR:
                return "color DESC";
            case Const.SORT_BY_PROGRESS:
                return "progress DESC";
            case Const.SORT_BY_REGULAR_VERBS:
                return "ed_end DESC";
            case Const.SORT_BY_CORRECT_ANSWERS:
                return "correct_answer_count DESC";
            case Const.SORT_BY_INCORRECT_ANSWERS:
                return "incorrect_answer_count DESC";
        }
        return "form_1 ASC";
    }

    public void loadVerbs() {
        // The favourites group keeps only verbs whose colour code is above 0, which is any colour
        // but white; other groups are not filtered.
        String selection = groupId == Const.GROUP_ID_FAVOURITES ? "color > 0" : null;
        String sortOrder = getSortOrder();
        Cursor c = App.databaseHelper.queryVerbs(App.database, selection, sortOrder, 0, true);
        ArrayList<Verb> verbs = Verb.fromCursor(c);
        adapter.setVerbs(verbs);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        groupId = getArguments().getInt("key_group_id");
        View view = inflater.inflate(R.layout.fragment_verbs, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        setupRecyclerView();
        styleTitles(view);
        return view;
    }

    /**
     * Offers the same four progress levels as the card, with item ids used as progress. After
     * saving, the chosen level and the verb id also go to MainActivity.updateVerbLevel. The verb
     * is fetched by position when an item is picked, not when the menu opens.
     */
    private void showProgressMenu(View v, final int position) {
        final PopupMenu popup = new PopupMenu(getContext(), v);
        // Menu item ids are the progress values
        popup.getMenu().add(0, 0, 0, getString(R.string.progress_0_stars));
        popup.getMenu().add(0, 1, 1, getString(R.string.progress_1_star));
        popup.getMenu().add(0, 2, 2, getString(R.string.progress_2_stars));
        popup.getMenu().add(0, 3, 3, getString(R.string.progress_3_stars));

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                Verb verb = adapter.getVerb(position);
                verb.setProgress(item.getItemId());
                verb.update(App.database);
                MainActivity activity = (MainActivity) getActivity();
                activity.updateVerbLevel(verb.getId(), item.getItemId());
                return true;
            }
        });
        popup.show();
    }
}
