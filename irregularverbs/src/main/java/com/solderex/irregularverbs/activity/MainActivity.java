/*
 * Hosts the main verb screen: a toolbar with a navigation drawer, a tabbed ViewPager of verb
 * pages, a search box, a panel for hiding verb columns, a progress dialog and a banner ad. State
 * is shared through static fields (the sort mode and four column flags) and through the last
 * search query. Changes reach the pages by walking every fragment the fragment manager holds and
 * acting on each VerbsFragment's adapter. Some updates only redraw, some reload data, and some
 * patch one verb in place. setupDrawer must run in onCreate before onPostCreate, onStart,
 * onBackPressed and onConfigurationChanged use drawerLayout and drawerToggle.
 */
package com.solderex.irregularverbs.activity;

import androidx.core.view.MenuItemCompat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.solderex.irregularverbs.App;
import com.solderex.irregularverbs.adapter.DrawerAdapter;
import com.solderex.irregularverbs.adapter.VerbsAdapter;
import com.solderex.irregularverbs.adapter.VerbsPagerAdapter;
import com.solderex.irregularverbs.common.Const;
import com.solderex.irregularverbs.dialog.FontDialogFragment;
import com.solderex.irregularverbs.dialog.LangDialogFragment;
import com.solderex.irregularverbs.dialog.LearnModeDialogFragment;
import com.solderex.irregularverbs.dialog.RateUsDialog;
import com.solderex.irregularverbs.dialog.SortDialogFragment;
import com.solderex.irregularverbs.dialog.VerbInfoDialog;
import com.solderex.irregularverbs.fragment.VerbsFragment;
import com.solderex.irregularverbs.model.DrawerItem;
import com.solderex.irregularverbs.model.Verb;
import com.solderex.irregularverbs.util.ActivityUtils;
import com.solderex.irregularverbs.util.AdUtils;
import com.solderex.irregularverbs.util.Analytics;
import com.solderex.irregularverbspro.R;

public class MainActivity extends AppCompatActivity
        implements SearchView.OnQueryTextListener, LoadableActivity {

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private ViewPager viewPager;
    private RecyclerView drawerRecyclerView;

    private SearchView searchView;
    /**
     * Holds the last non-null text passed to onQueryTextChange. It starts empty, so getSearchQuery
     * returns "" until the user types.
     */
    private String searchQuery = "";

    /**
     * Static, so the chosen sort mode outlives this activity instance while the process lives.
     */
    private static int sortMode = 0;

    // hide column panel
    private RelativeLayout hideColumnsPanel;
    /**
     * Column visibility flags that onClickHideColumn toggles. onCreate and closing the hide panel
     * both reset them to true. Being static, they are shared by every instance and every reader.
     */
    public static boolean showForm1 = true, showForm2 = true, showForm3 = true, showTranslation = true;

    private AdView adView;

    /**
     * Built in setupProgressDialog during onCreate and handed out through getProgressDialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Stores any int without a range check; getSortMode returns it unchanged.
     */
    public static void setSortMode(int sortMode) {
        MainActivity.sortMode = sortMode;
    }

    public static int getSortMode() {
        return sortMode;
    }

    /**
     * Creates drawerLayout and drawerToggle, which several lifecycle methods read later, so this
     * must run inside onCreate.
     */
    private void setupDrawer() {
        // toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setLogo(R.drawable.logo_title);
        toolbar.setContentInsetStartWithNavigation(0);
        // drawer
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        // The two string arguments are the drawer open and close descriptions, and both use the
        // app name.
        drawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);
        // Replaces the toggle's default navigation click. In both branches the keyboard is hidden
        // first, so it never covers the drawer or stays up after the drawer closes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    ActivityUtils.hideKeyboard(MainActivity.this, getCurrentFocus());
                    drawerLayout.closeDrawers();
                } else {
                    ActivityUtils.hideKeyboard(MainActivity.this, getCurrentFocus());
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });
        drawerRecyclerView = findViewById(R.id.drawerRecyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        drawerRecyclerView.setLayoutManager(layoutManager);
        // onClickDrawerEntry dispatches on the integer tag of the tapped row, so rows built here
        // must carry Integer tags matching its cases.
        DrawerAdapter drawerAdapter = new DrawerAdapter(this, DrawerItem.createDrawerItems(this));
        drawerRecyclerView.setAdapter(drawerAdapter);
    }

    private void setupViewPager() {
        viewPager = findViewById(R.id.viewPager);
        // Keeps up to two pages on each side of the current one alive. The fragment loops in this
        // class therefore reach more than just the visible page.
        viewPager.setOffscreenPageLimit(2);
        // setup adapter
        VerbsPagerAdapter adapter = new VerbsPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // tabs
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        // connect this tab layout to the view pager
        tabLayout.setupWithViewPager(viewPager);
        // tab modes
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        // font
        App.fonts.applyTypeface((ViewGroup) tabLayout.getChildAt(0));
    }

    /**
     * Reverses a constant string and compares it with the package name after two normalisations:
     * ".debug" is removed, and the pro package segment is mapped to the base one. A debug build of
     * either package therefore compares like its base name. Any mismatch throws a
     * RuntimeException, and since onCreate calls this first, the activity stops before any layout
     * is set.
     */
    private void checkPackageName() {
        String targetpackage = new StringBuilder("sbrevralugerri.vedatikin.moc").reverse().toString();
        String appPackageName = getPackageName().replace(".debug", "").replace("irregularverbspro", "irregularverbs");
        if (!targetpackage.equals(appPackageName)) throw new RuntimeException("Ho-Ho-Ho!!!");
    }

    /**
     * Method to toggle the visibility
     */
    private void toggleHideColumnsPanel() {
        // Opening the panel refreshes all four icons from the current flags before animating it
        // in. Closing it resets every flag to true and notifies the pages, so all columns are
        // shown again whenever the panel closes.
        if (hideColumnsPanel.getVisibility() != View.VISIBLE) {
            // images
            updateHideColumnIcon(R.id.hide_form_1_imageView);
            updateHideColumnIcon(R.id.hide_form_2_imageView);
            updateHideColumnIcon(R.id.hide_form_3_imageView);
            updateHideColumnIcon(R.id.hide_translation_imageView);
            // show hide columns panel
            ActivityUtils.animateIn(this, hideColumnsPanel);
            hideColumnsPanel.setVisibility(View.VISIBLE);
        } else {
            showForm1 = showForm2 = showForm3 = showTranslation = true;
            // notify all verb fragments
            notifyVerbFragments();
            // hide hide columns panel
            ActivityUtils.animateOut(this, hideColumnsPanel);
            hideColumnsPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the dialog only if the app has a notified verb id above 0 and the intent carries
     * EXTRA_VERB_ID. The extra is removed before the ids are compared, so a later onResume cannot
     * show it again. Example: notified 12 and extra 12 shows the dialog and resets the id to 0.
     * Extra 7 drops the extra, shows nothing and leaves 12 stored.
     */
    private void showVerbInfoFromIntent() {
        if (App.getNotifiedVerbId() > 0) {
            if (getIntent().hasExtra("EXTRA_VERB_ID")) {
                int verbId = getIntent().getIntExtra("EXTRA_VERB_ID", 0);
                getIntent().removeExtra("EXTRA_VERB_ID");
                if (verbId == App.getNotifiedVerbId()) {
                    new VerbInfoDialog(this, 0, verbId).show();
                    App.setNotifiedVerbId(0);
                }
            }
        }
    }

    /**
     * Sets the level of the verb with this id in every loaded VerbsFragment that holds it.
     */
    public void updateVerbLevel(int verbId, int level) {
        // Patches the Verb object in place and redraws only adapters that actually contain the id;
        // adapters without a verbs list are skipped.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null) {
                if (fragment instanceof VerbsFragment) {
                    VerbsAdapter adapter = ((VerbsFragment) fragment).getAdapter();
                    if (adapter != null && adapter.getVerbs() != null) {
                        Verb verb2Update = adapter.getVerbById(verbId);
                        if (verb2Update != null) {
                            verb2Update.setProgress(level);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Update imageView Icon to reflect the column state
     */
    public void updateHideColumnIcon(int viewId) {
        // When a column's flag is true, its icon is set to the ..._invisible drawable, and
        // otherwise to the ..._visible one. Ids outside the four handled cases do nothing.
        ImageView imageView = findViewById(viewId);
        switch (viewId) {
            case R.id.hide_form_1_imageView:
                if (showForm1) imageView.setImageResource(R.drawable.bt_set_form_invisible);
                else imageView.setImageResource(R.drawable.bt_set_form_visible);
                break;
            case R.id.hide_form_2_imageView:
                if (showForm2) imageView.setImageResource(R.drawable.bt_set_form_invisible);
                else imageView.setImageResource(R.drawable.bt_set_form_visible);
                break;
            case R.id.hide_form_3_imageView:
                if (showForm3) imageView.setImageResource(R.drawable.bt_set_form_invisible);
                else imageView.setImageResource(R.drawable.bt_set_form_visible);
                break;
            case R.id.hide_translation_imageView:
                if (showTranslation) imageView.setImageResource(R.drawable.bt_set_trans_invisible);
                else imageView.setImageResource(R.drawable.bt_set_trans_visible);
                break;
            default:
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press and is closed; only with the drawer shut does back
        // leave the activity.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    public void onClickDrawerEntry(View tappedDrawerItem) {
        // The tag is cast straight to int, so it must be a non-null Integer. Values outside 0 to 6
        // match no case and are ignored.
        int drawerItem = (int) tappedDrawerItem.getTag();
        switch (drawerItem) {
            // start cards
            case 0:
                Intent intent = new Intent(this, CardsActivity.class);
                // Opens cards for all verbs, with verb_id 0. Here and in case 4, the analytics
                // event is logged only when showInterstitial reports that an ad was shown.
                intent.putExtra("verb_id", 0);
                intent.putExtra("group_id", Const.GROUP_ID_ALL_VERBS);
                startActivity(intent);
                ActivityUtils.applyForwardTransition(this);
                // interstitial ad
                if (App.ads.showInterstitial()) {
                    Analytics.logEvent("Interstitial Ad: MainActivity-CardsActivity");
                }
                break;
            // hide/show columns
            case 1:
                toggleHideColumnsPanel();
                drawerLayout.closeDrawers();
                break;
            // sort dialog
            case 2:
                new SortDialogFragment().show(getSupportFragmentManager(), SortDialogFragment.class.getSimpleName());
                drawerLayout.closeDrawers();
                break;
            // font dialog
            case 3:
                new FontDialogFragment().show(getSupportFragmentManager(), FontDialogFragment.class.getSimpleName());
                drawerLayout.closeDrawers();
                break;
            // preferences
            case 4:
                startActivity(new Intent(this, PreferencesActivity.class));
                ActivityUtils.applyForwardTransition(this);
                // interstitial ad
                if (App.ads.showInterstitial()) {
                    Analytics.logEvent("Interstitial Ad: MainActivity-PreferencesActivity");
                }
                break;
            // rate us
            case 5:
                ActivityUtils.openAppPage(this, getPackageName());
                // After opening this app's store page, rate-us prompting is switched off, even
                // though the user may not rate.
                App.setRateUsEnabled(false);
                break;
            // buy pro
            case 6:
                ActivityUtils.openAppPage(this, "com.solderex.irregularverbspro");
                break;
        }
    }

    public void onClickHideColumn(View tappedView) {
        // Flips only the flag of the tapped view. Its icon is then refreshed from the new flag,
        // and every page is redrawn so adapters read the new column state.
        switch (tappedView.getId()) {
            case R.id.hide_form_1_imageView:
                showForm1 = !showForm1;
                break;
            case R.id.hide_form_2_imageView:
                showForm2 = !showForm2;
                break;
            case R.id.hide_form_3_imageView:
                showForm3 = !showForm3;
                break;
            case R.id.hide_translation_imageView:
                showTranslation = !showTranslation;
                break;
        }

        updateHideColumnIcon(tappedView.getId());

        // update the data
        notifyVerbFragments();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the new configuration so the drawer toggle stays in step with the changed
        // screen.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so a failed check throws before any state or layout
        // exists.
        checkPackageName();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // hide columns
        hideColumnsPanel = findViewById(R.id.hide_columns_panel_relativeLayout);
        // The flags are static and may keep values from an earlier instance, so every new screen
        // starts with all columns shown.
        showForm1 = showForm2 = showForm3 = showTranslation = true;

        // Order matters: setupDrawer creates the drawer fields that later methods use, and the
        // progress dialog and ad come after the pages.
        setupDrawer();
        setupViewPager();
        setupProgressDialog();
        adView = findViewById(R.id.adView);
        AdUtils.loadBanner(this, adView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The search action's view is this activity's listener, so typing goes to
        // onQueryTextChange and submitting goes to onQueryTextSubmit.
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setMaxWidth(android.R.attr.width);
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public void onDestroy() {
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // drawerToggle gets the first chance at the item; only unconsumed items reach the
        // learn-mode case or the superclass.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.action_learn:
                new LearnModeDialogFragment().show(getSupportFragmentManager(), LearnModeDialogFragment.class.getSimpleName());
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // syncState runs after state restoration, so the toggle icon matches whether the drawer is
        // open.
        super.onPostCreate(savedInstanceState);
        // sync the toggle state
        drawerToggle.syncState();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
        // show the verb info requested by the intent
        showVerbInfoFromIntent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // show the lang dialog once
        if (!App.isLangSelected()) {
            new LangDialogFragment().show(getSupportFragmentManager(), LangDialogFragment.class.getSimpleName());
            App.setLangSelected(true);
        }
        // close drawer if it's open
        if (drawerLayout.isDrawerOpen(Gravity.START))
            drawerLayout.closeDrawers();
        // show rate us dialog
        RateUsDialog.show(this, false);
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    //region Progress dialog
    public void setupProgressDialog() {
        // A spinner that the user cannot cancel; owner and message are set once here and reused by
        // every caller of getProgressDialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setOwnerActivity(this);
        progressDialog.setMessage(getString(R.string.loading_please_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
    }

    @Override
    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }
    //endregion

    //region Verb updates
    public void notifyVerbFragments() {
        // Redraws each page from data it already holds without reloading anything, which is enough
        // after column flags change.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null) {
                if (fragment instanceof VerbsFragment) {
                    VerbsFragment verbsFragment = (VerbsFragment) fragment;
                    VerbsAdapter adapter = verbsFragment.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    public void reloadVerbFragments() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null) {
                if (fragment instanceof VerbsFragment) {
                    VerbsFragment verbsFragment = (VerbsFragment) fragment;
                    VerbsAdapter adapter = verbsFragment.getAdapter();
                    // Fragments without a view are skipped, because styleTitles needs the view;
                    // data is reloaded before the titles are restyled and the list redrawn.
                    if (adapter != null && verbsFragment.getView() != null) {
                        // reload data and title
                        adapter.reloadData();
                        verbsFragment.styleTitles(verbsFragment.getView());
                        // update UI
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    public void restoreVerbFragments() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null) {
                if (fragment instanceof VerbsFragment) {
                    VerbsFragment verbsFragment = (VerbsFragment) fragment;
                    VerbsAdapter adapter = verbsFragment.getAdapter();
                    // Reloads verbs, redraws and then reapplies the search filter, so the current
                    // query still holds after the data is restored. Adapters without an all-verbs
                    // list are skipped.
                    if (adapter != null && adapter.getAllVerbs() != null) {
                        // reload data
                        verbsFragment.loadVerbs();
                        // update UI
                        adapter.notifyDataSetChanged();
                        // filter
                        verbsFragment.applySearchFilter();
                    }
                }
            }
        }
    }

    public void updateVerbState(int verbId, int state) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null) {
                if (fragment instanceof VerbsFragment) {
                    VerbsFragment verbsFragment = (VerbsFragment) fragment;
                    VerbsAdapter adapter = verbsFragment.getAdapter();
                    if (adapter != null && adapter.getVerbs() != null) {
                        // Group 1 is reloaded and filtered again as a whole, instead of patching
                        // the single verb.
                        if (verbsFragment.getGroupId() == Const.GROUP_ID_FAVOURITES) {
                            // just reload data
                            verbsFragment.loadVerbs();
                            // update UI
                            adapter.notifyDataSetChanged();
                            // filter
                            verbsFragment.applySearchFilter();
                        } else {
                            // Pages other than favourites get the state written into the verb's
                            // color in place, and redraw only if the verb is present.
                            Verb verb2Update = adapter.getVerbById(verbId);
                            if (verb2Update != null) {
                                verb2Update.setColor(state);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
    }
    //endregion

    //region SearchView.OnQueryTextListener
    @Override
    public boolean onQueryTextSubmit(String searchQuery) {
        // hide the keyboard
        ActivityUtils.hideKeyboard(this, getCurrentFocus());
        // Returning true marks the submit as handled, so only the keyboard is hidden and no
        // further search action follows.
        return true;
    }

    /**
     * Filters all verb lists by the given text.
     *
     * @param searchQuery The text to filter by
     * @return true
     */
    @Override
    public boolean onQueryTextChange(String searchQuery) {
        // filter the recycler view
        if (searchQuery != null) {
            // A null query is ignored entirely. An empty query clears every adapter's filter and
            // any other text filters them. Example: typing "go" filters each page, and deleting
            // back to "" restores the full lists.
            this.searchQuery = searchQuery;
            // loop through all loaded fragments from this activity
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment != null) {
                    if (fragment instanceof VerbsFragment) {
                        VerbsFragment verbsFragment = (VerbsFragment) fragment;
                        VerbsAdapter adapter = verbsFragment.getAdapter();
                        if (adapter != null) {
                            if (searchQuery.length() == 0) {
                                adapter.clearFilter();
                            } else {
                                adapter.filter(this.searchQuery);
                            }
                        }
                        // scroll to 1st item(row)
                        try {
                            // The scroll to the first row sits inside the loop, and any exception
                            // is swallowed, so a page whose list is not ready does not stop the
                            // other pages from scrolling.
                            verbsFragment.getRecyclerView().getLayoutManager().scrollToPosition(0);
                        } catch (Exception e) {
                            // scrolling is best-effort
                        }
                    }
                }
            }
        }
        return true;
    }
    //endregion
}
