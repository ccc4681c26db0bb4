/*
 * Shows irregular verbs as swipeable cards in a tabbed ViewPager for one group (all verbs or
 * favourites), with toolbar search, an auto-playing card player and a toggle that hides verb
 * forms. onCreate reads the group from the launch intent, builds the pager adapter for that group,
 * and then builds a CardPlayer bound to that pager. Picking another group rebuilds the adapter and
 * rebinds the player. Search fills a cursor from the adapter's verb list, using each verb's pager
 * index as the row id, so a chosen suggestion jumps to its card.
 */
package com.solderex.irregularverbs.activity;

import androidx.core.view.MenuItemCompat;
import androidx.cursoradapter.widget.SimpleCursorAdapter;

import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solderex.irregularverbs.App;
import com.solderex.irregularverbs.adapter.CardsPagerAdapter;
import com.solderex.irregularverbs.common.Const;
import com.solderex.irregularverbs.player.CardPlayer;
import com.solderex.irregularverbs.util.ActivityUtils;
import com.solderex.irregularverbs.util.SpeechHelper;
import com.solderex.irregularverbs.fragment.CardFragment;
import com.solderex.irregularverbs.model.Verb;
import com.solderex.irregularverbspro.R;

import java.util.List;

public class CardsActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, SearchView.OnSuggestionListener {

    /**
     * Public and static, so one value is shared by every instance and outlives the activity;
     * onCreate resets it to true and toggleHidden flips it.
     */
    public static boolean hidden;
    /**
     * Static, so a group picked here is still selected when the activity is recreated without a
     * group_id extra.
     */
    private static int groupId;

    private SimpleCursorAdapter searchAdapter;
    private Menu menu;
    private Toolbar toolbar;
    private CardsPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView groupTitleView;
    private SearchView searchView;
    private CardPlayer cardPlayer;
    /**
     * True only between onResume and onPause, so the player's callback knows whether speaking is
     * appropriate.
     */
    private boolean resumed;

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Runs on every resume, but the extra is removed once applied, so the jump to the verb
        // happens only once.
        selectVerbFromIntent();
    }

    private void selectVerbFromIntent() {
        Bundle b = getIntent().getExtras();

        if (b == null)
            return;

        if (b.containsKey("verb_id")) {

            // Stays 0 when the id is missing, zero or not in the current group's list. Example:
            // for ids [5, 9, 12] and verb_id 12, the loop stops at i = 2.
            int position = 0;
            int verbId = b.getInt("verb_id", 0);

            if (verbId != 0) {
                for (int i = 0; i < pagerAdapter.getVerbs().size(); i++) {
                    Verb verb = pagerAdapter.getVerbs().get(i);
                    if (verb.getId() == verbId) {
                        position = i;
                        break;
                    }
                }
            }

            // Only a nonzero index moves the pager and consumes the extra; an id found at index 0
            // leaves the extra in place.
            if (position > 0) {
                viewPager.setCurrentItem(position);
                getIntent().removeExtra("verb_id");
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityUtils.applyBackTransition(this);
    }

    public void onClickSelectGroup(View v) {
        PopupMenu popup = new PopupMenu(this, v);

        // The item ids 0 and 1 are what onMenuItemClick tests to tell the two groups apart.
        popup.getMenu().add(0, 0, 0, getString(R.string.all_verbs));
        popup.getMenu().add(0, 1, 1, getString(R.string.favourites));

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Closes any open search, because its suggestions index into the adapter that is
                // about to be replaced.
                searchView.onActionViewCollapsed();

                if (item.getItemId() == 0) {
                    groupTitleView.setText(getString(R.string.all_verbs));
                    groupId = Const.GROUP_ID_ALL_VERBS;
                } else {
                    groupTitleView.setText(getString(R.string.favourites));
                    groupId = Const.GROUP_ID_FAVOURITES;
                }

                // Builds a new adapter for the chosen groupId, so the player below must be rebound
                // to it.
                setupViewPager();

                for (Fragment f : getSupportFragmentManager().getFragments()) {
                    if (f == null || !(f instanceof CardFragment))
                        continue;

                    CardFragment fragment = (CardFragment) f;

                    if (!fragment.isAdded())
                        continue;

                    // Only the card currently on screen, together with the tabs, gets the entrance
                    // animation.
                    if (!fragment.isVisible())
                        continue;

                    ActivityUtils.animateIn(CardsActivity.this, tabLayout);
                    ActivityUtils.animateIn(CardsActivity.this, fragment.getView());
                }

                cardPlayer.stop();
                cardPlayer.setAdapter(pagerAdapter);
                return true;
            }
        });

        popup.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cards);

        Bundle b = getIntent().getExtras();

        if (b != null && b.containsKey("group_id")) {
            // Read before setupViewPager, because the adapter is constructed with groupId;
            // removing the extra keeps a later recreation from overriding a group picked in the
            // popup.
            groupId = b.getInt("group_id", 0);
            getIntent().removeExtra("group_id");
        }

        hidden = true;

        String[] from = new String[]{"forms", "translation"};
        int[] to = new int[]{android.R.id.text1, android.R.id.text2};
        // The cursor starts as null; filterVerbs supplies each result set, whose forms and
        // translation columns map to the two text views.
        searchAdapter = new SimpleCursorAdapter(this, R.layout.search_entry, null, from, to, 0);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setContentInsetStartWithNavigation(0);

        groupTitleView = findViewById(R.id.groupTitleTextView);
        groupTitleView.setTypeface(App.fonts.getPrimaryTypeface());

        TextView activityTitleView = findViewById(R.id.activityTitleTextView);
        activityTitleView.setTypeface(App.fonts.getPrimaryTypeface());

        if (groupId == Const.GROUP_ID_FAVOURITES)
            groupTitleView.setText(getString(R.string.favourites));
        else
            groupTitleView.setText(getString(R.string.all_verbs));

        View titleLayout = findViewById(R.id.titleLinearLayout);
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSelectGroup(v);
            }
        });

        // Order matters: setupCardPlayer needs the viewPager and pagerAdapter that this call
        // creates.
        setupViewPager();
        setupCardPlayer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Kept so the player listener can swap the play or pause icon later.
        this.menu = menu;

        getMenuInflater().inflate(R.menu.menu_card, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        searchView.setMaxWidth(android.R.attr.width);

        searchView.setOnQueryTextListener(this);
        searchView.setOnSuggestionListener(this);
        searchView.setSuggestionsAdapter(searchAdapter);

        // Stops the keyboard from opening a full-screen extract editor that would hide the
        // suggestions.
        searchView.setImeOptions(searchView.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        AutoCompleteTextView searchAutoCompleteTextView = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        if (searchAutoCompleteTextView != null) {
            searchAutoCompleteTextView.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.abc_popup_background_mtrl_mult));
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Each handled item returns true to consume the event; anything else goes to the
        // superclass.
        switch (id) {
            case R.id.action_hide:
                toggleHidden();
                return true;
            case R.id.action_card_player:
                toggleCardPlayer();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops playback whenever the activity leaves the screen, so cards do not keep advancing
        // in the background.
        cardPlayer.stop();
    }

    public CardsPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    private void setupCardPlayer() {
        cardPlayer = new CardPlayer(this, viewPager, pagerAdapter);
        cardPlayer.setListener(new CardPlayer.CardPlayerListener() {
            @Override
            public void onPlayerStarted() {
                // Relies on the play action being the third item (index 2) in the inflated
                // menu_card order.
                menu.getItem(2).setIcon(ContextCompat.getDrawable(CardsActivity.this, R.drawable.ic_pause_circle_outline_white_24dp));
            }

            @Override
            public void onCardShown(int page, Verb verb) {
                // Speak only while the activity is in the foreground
                if (resumed)
                    SpeechHelper.speak(CardsActivity.this, verb.getFormByIndex(page), 1000L);
            }

            @Override
            public void onPlayerStopped() {
                menu.getItem(2).setIcon(ContextCompat.getDrawable(CardsActivity.this, R.drawable.ic_play_circle_outline_white_24dp));
            }
        });
    }

    /**
     * The player reports its start and stop through the listener, which updates the icon.
     */
    private void toggleCardPlayer() {
        if (!cardPlayer.isPlaying())
            cardPlayer.start();
        else
            cardPlayer.stop();
    }

    public void setupViewPager() {
        viewPager = findViewById(R.id.viewPager);
        // A new adapter on every call, so verbs and indexes always reflect the current groupId.
        pagerAdapter = new CardsPagerAdapter(this, getSupportFragmentManager(), groupId);
        viewPager.setAdapter(pagerAdapter);

        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // The first child of the TabLayout holds the tab views, so the custom font is applied to
        // their labels.
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        App.fonts.applyTypeface(tabStrip);
    }

    private void toggleHidden() {
        hidden = !hidden;

        for (Fragment f : getSupportFragmentManager().getFragments()) {

            if (f == null || !(f instanceof CardFragment))
                continue;

            CardFragment fragment = (CardFragment) f;

            if (!fragment.isAdded())
                continue;

            if (fragment.isRemoving() || fragment.isDetached())
                continue;

            // Affects only fragments still attached; removed or detached ones are skipped.
            fragment.updateFormsVisibility(true);
        }
    }

    private void filterVerbs(String keyword) {

        // CursorAdapter needs an _id column. Here it holds the verb's index in the adapter list
        // rather than a database id.
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{BaseColumns._ID, "forms", "translation"});

        List<Verb> verbs = pagerAdapter.getVerbs();

        for (int i = 0; i < verbs.size(); i++) {
            Verb verb = verbs.get(i);

            // Matching is a case-insensitive substring test on verb.toString() with both sides
            // trimmed. For example, the keyword " Go " becomes "go" and matches any verb whose
            // text contains it.
            if (verb.toString().toLowerCase().trim().contains(keyword.toLowerCase().trim())) {
                // Shown as, for example, "form1 | form2 | form3", built from the three forms.
                String entry = verb.getForm1() + " | " + verb.getForm2() + " | " + verb.getForm3();
                String translation = verb.getTranslation();

                matrixCursor.addRow(new Object[]{i, entry, translation});
            }
        }

        // changeCursor closes the previous cursor and shows the new rows as suggestions.
        searchAdapter.changeCursor(matrixCursor);
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // An empty query skips filtering, so the last suggestion cursor is left unchanged.
        if (query != null && query.length() != 0)
            filterVerbs(query);
        // Returning false lets SearchView apply its default behaviour as well.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    @Override
    public boolean onSuggestionClick(int i) {

        // The row id holds the verb's position in the pager
        MatrixCursor matrixCursor = (MatrixCursor) searchAdapter.getItem(i);

        // The row id holds the verb's index in the current adapter list. That index stays valid
        // because a group change collapses the search and rebuilds the list.
        int position = matrixCursor.getInt(matrixCursor.getColumnIndex(BaseColumns._ID));

        viewPager.setCurrentItem(position);
        return false;
    }

    @Override
    public boolean onSuggestionSelect(int i) {

        // Not handled here; false leaves selection to SearchView's default.
        return false;
    }
}
