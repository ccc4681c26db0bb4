/*
 * Shows irregular-verb flashcards in a tabbed ViewPager for one verb group, either all verbs or
 * favourites. The group comes from an intent extra or from a popup on the title. The search box
 * filters the pager adapter's verb list into a MatrixCursor of suggestions, and clicking a
 * suggestion jumps the pager to that card. The group id and the showVerbForms flag are static, so
 * they outlive any one instance. initViewPagerAndTabs must run in onCreate before goToInitTab and
 * populateAdapter read the adapter's verb list.
 */
package com.solderex.irregularverbspro.activity;

import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.solderex.irregularverbspro.App;
import com.solderex.irregularverbspro.R;
import com.solderex.irregularverbspro.adapter.CardStatePagerAdapter;
import com.solderex.irregularverbspro.common.Constants;
import com.solderex.irregularverbspro.common.Util;
import com.solderex.irregularverbspro.fragment.CardFragment;
import com.solderex.irregularverbspro.model.Verb;

import java.util.List;

/**
 * Acts as its own SearchView listener, so query changes and suggestion clicks both work against
 * mCardStatePagerAdapter and mViewPager.
 */
public class CardsActivity extends AppCompatActivity implements SearchView.OnQueryTextListener,
        SearchView.OnSuggestionListener {
    /**
     * Intent extra keys; each is removed from the intent once it has been used.
     */
    public static final String EXTRA_VERB_ID = "verb_id";
    public static final String EXTRA_GROUP_ID = "group_id";

    /**
     * Cursor column names, shared by the MatrixCursor rows in populateAdapter and the from-array
     * that maps them to text1 and text2.
     */
    public static final String COL_FORMS = "forms";
    public static final String COL_TRANSLATION = "translation";

    private Toolbar mToolbar;
    private SearchView mSearchView;
    private TextView mGroupTitleTextView;
    private TabLayout mTabLayout;
    private SimpleCursorAdapter mSearchAdapter;
    private CardStatePagerAdapter mCardStatePagerAdapter;
    private ViewPager mViewPager;

    /**
     * Static, so when no group extra arrives the group from the previous instance (or 0 initially)
     * is kept.
     */
    private static int mGroupId;
    /**
     * Public static flag, reset to true on every onCreate and flipped by onClickHide.
     */
    public static boolean showVerbForms;
    private boolean mMakeScreenshot = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cards);
        Bundle extras = getIntent().getExtras();
        // The group extra is read once and then removed, so a later onCreate on the same intent
        // does not override a group picked from the popup.
        if (extras != null) {
            if (extras.containsKey(EXTRA_GROUP_ID)) {
                mGroupId = extras.getInt(EXTRA_GROUP_ID, 0);
                getIntent().removeExtra(EXTRA_GROUP_ID);
            }
        }
        showVerbForms = true;
        String[] from = new String[]{COL_FORMS, COL_TRANSLATION};
        // Starts with no cursor; populateAdapter supplies a fresh one on each non-empty query.
        mSearchAdapter = new SimpleCursorAdapter(this, R.layout.search_suggestion, null,
                from, new int[]{android.R.id.text1, android.R.id.text2}, 0);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mGroupTitleTextView = (TextView) findViewById(R.id.groupTitleTextView);
        mGroupTitleTextView.setTypeface(App.fonts.getGelPenHeavyTypeface());
        TextView activityTitleTextView = (TextView) findViewById(R.id.activityTitleTextView);
        activityTitleTextView.setTypeface(App.fonts.getGelPenHeavyTypeface());
        // Only the favourites constant gets its own title; any other id is labelled as all verbs.
        if (mGroupId == Constants.GROUP_ID_FAVOURITES) {
            mGroupTitleTextView.setText(getString(R.string.favourites));
        } else {
            mGroupTitleTextView.setText(getString(R.string.all_verbs));
        }
        findViewById(R.id.titleLinearLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSelectGroup(v);
            }
        });
        initViewPagerAndTabs();
    }

    /**
     * Builds a new adapter for the current mGroupId and replaces the old one on the pager; also
     * called after a group change from the popup.
     */
    public void initViewPagerAndTabs() {
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mCardStatePagerAdapter = new CardStatePagerAdapter(this,
                getSupportFragmentManager(), mGroupId);

        mViewPager.setAdapter(mCardStatePagerAdapter);
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        //Fix tab layout font
        App.fonts.setTabLayoutFont((ViewGroup) mTabLayout.getChildAt(0));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_card, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setOnSuggestionListener(this);
        mSearchView.setSuggestionsAdapter(mSearchAdapter);
        // OR-ing in IME_FLAG_NO_EXTRACT_UI keeps existing IME flags while stopping the full-screen
        // extract editor from covering the activity.
        int options = mSearchView.getImeOptions();
        mSearchView.setImeOptions(options | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        SearchView.SearchAutoComplete editTextView = (SearchView.SearchAutoComplete)
                mSearchView.findViewById(R.id.search_src_text);
        // The lookup may return null, so the dropdown background is set only when the view is
        // found.
        if (editTextView != null) {
            editTextView.setDropDownBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.abc_popup_background_mtrl_mult));
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean toReturn;
        switch (item.getItemId()) {
            // The Up arrow goes through onBackPressed, so it gets the same out-animation as the
            // back key.
            case android.R.id.home:
                onBackPressed();
                toReturn = true;
                break;
            case R.id.action_hide:
                onClickHide();
                toReturn = true;
                break;
            default:
                toReturn = super.onOptionsItemSelected(item);
        }
        return toReturn;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Util.setActivityOutAnimation(this);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Runs on every resume, after the fragments are resumed; it does nothing once the verb
        // extra has been consumed.
        goToInitTab();
    }

    private void goToInitTab() {
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(EXTRA_VERB_ID)) {
                // Example: verbId 42 at list position 5 gives setCurrentItem(5), and the extra is
                // removed. If the id is 0, not found, or at position 0, the index stays 0 and the
                // method returns early, leaving the extra for the next resume.
                int verbId = extras.getInt(EXTRA_VERB_ID, 0);
                int initTabIndex = 0;
                if (verbId != 0) {
                    for (int i = 0; i < mCardStatePagerAdapter.getVerbList().size(); i++) {
                        Verb verb = mCardStatePagerAdapter.getVerbList().get(i);
                        if (verb.getId() == verbId) {
                            initTabIndex = i;
                            break;
                        }
                    }
                }
                if (initTabIndex <= 0)
                    return;
                mViewPager.setCurrentItem(initTabIndex);
                this.getIntent().removeExtra(EXTRA_VERB_ID);
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Null or empty text keeps the previous suggestion cursor as it is.
        if (newText != null && newText.length() != 0) {
            populateAdapter(newText);
        }
        return false;
    }

    private void populateAdapter(String query) {
        // CursorAdapter needs the _ID column. Here it holds the verb's pager position i, not its
        // id.
        final MatrixCursor c = new MatrixCursor(new String[]{BaseColumns._ID, COL_FORMS,
                COL_TRANSLATION});
        List<Verb> verbList = mCardStatePagerAdapter.getVerbList();
        Verb verb;
        for (int i = 0; i < verbList.size(); i++) {
            verb = verbList.get(i);
            // Matching is case-insensitive and trims whitespace, comparing a substring against
            // verb.toString(). Example: the query " Go " becomes "go" and matches any verb whose
            // string contains "go".
            if (verb.toString().toLowerCase().trim().contains(query.toLowerCase().trim())) {
                // Shown as "form1 | form2 | form3", with the translation in the second line.
                String forms = verb.getForm1() + " | " + verb.getForm2() + " | " + verb.getForm3();
                String translation = verb.getTranslation();
                c.addRow(new Object[]{i, forms, translation});
            }
        }
        // changeCursor swaps in the new cursor and closes the old one.
        mSearchAdapter.changeCursor(c);
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        return false;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        // getItem returns the suggestion cursor moved to the clicked row.
        MatrixCursor matrixCursor = (MatrixCursor) mSearchAdapter.getItem(position);
        // The _ID value is the pager index stored by populateAdapter. It stays correct only while
        // the adapter's verb list is unchanged since the query.
        int fragmentPosition = matrixCursor.getInt(matrixCursor.getColumnIndex(BaseColumns._ID));
        mViewPager.setCurrentItem(fragmentPosition);
        // Returning false leaves SearchView to do its own default click handling after the jump.
        return false;
    }

    public CardStatePagerAdapter getCardPagerAdapter() {
        return mCardStatePagerAdapter;
    }

    /**
     * Static accessor, so the group id can be read without a reference to the activity.
     */
    public static int getGroupId() {
        return mGroupId;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public TabLayout getTabLayout() {
        return mTabLayout;
    }

    private void onClickHide() {
        // The static flag is flipped first. Then each CardFragment that is added, not removing and
        // not detached gets showVerbForms(true).
        showVerbForms = !showVerbForms;
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        Fragment f;
        for (int i = 0; i < fragmentList.size(); i++) {
            f = fragmentList.get(i);
            // The fragment manager's list can hold null entries, so they are skipped.
            if (f == null) {
                continue;
            }
            if (f instanceof CardFragment) {
                CardFragment curFragment = (CardFragment) fragmentList.get(i);
                if (!curFragment.isAdded() || curFragment.isRemoving() || curFragment.isDetached()) {
                    continue;
                }
                curFragment.showVerbForms(true);
            }
        }
    }

    public void onClickSelectGroup(View v) {
        // Item ids are 0 for all verbs and 1 for favourites; any id other than 0 is treated as
        // favourites.
        PopupMenu popup = new PopupMenu(this, v);
        popup.getMenu().add(0, 0, 0, getString(R.string.all_verbs));
        popup.getMenu().add(0, 1, 1, getString(R.string.favourites));
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Collapsing the search view drops suggestions whose stored positions belong to
                // the old group's list.
                mSearchView.onActionViewCollapsed();
                if (menuItem.getItemId() == 0) {
                    mGroupTitleTextView.setText(getString(R.string.all_verbs));
                    mGroupId = Constants.GROUP_ID_ALL_VERBS;
                } else {
                    mGroupTitleTextView.setText(getString(R.string.favourites));
                    mGroupId = Constants.GROUP_ID_FAVOURITES;
                }
                // Rebuilds the pager for the new group before the fade-in is applied to the card
                // now showing.
                initViewPagerAndTabs();
                List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
                Fragment f;
                for (int i = 0; i < fragmentList.size(); i++) {
                    f = fragmentList.get(i);
                    if (f == null) {
                        continue;
                    }
                    if (f instanceof CardFragment) {
                        CardFragment curFragment = (CardFragment) f;
                        // Only an added, visible CardFragment is faded in, together with the tab
                        // layout. If more than one matches, the tab layout fade starts again for
                        // each.
                        if (curFragment.isAdded() && curFragment.isVisible()) {
                            Util.startViewFadeInAnimation(CardsActivity.this, mTabLayout);
                            Util.startViewFadeInAnimation(CardsActivity.this, curFragment.getView());
                        }
                    }
                }
                return true;
            }
        });
        popup.show();
    }
}
