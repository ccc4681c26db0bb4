/*
 * Hosts the main screen: a tabbed ViewPager of verb lists, a navigation drawer, a toolbar search
 * box and a banner ad. Drawer entries and menu items open dialogs for hiding columns, sorting,
 * font size, practice, translation language and rating. Each dialog stores its result in the
 * static column flags, the static sort mode or App-held settings, then pushes it to every
 * VerbsFragment the support fragment manager holds, using the reset/notify methods. Search text is
 * kept in mSearchQuery and applied as a filter on each fragment's adapter. onCreate must build the
 * drawer and toggle before onStart and onPostCreate run, and onCreateOptionsMenu must have set
 * mSearchView before the sort dialog can open.
 */
package com.solderex.irregularverbspro.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.solderex.irregularverbspro.App;
import com.solderex.irregularverbspro.R;
import com.solderex.irregularverbspro.adapter.DrawerRecyclerAdapter;
import com.solderex.irregularverbspro.adapter.PagerAdapter;
import com.solderex.irregularverbspro.adapter.VerbRecyclerAdapter;
import com.solderex.irregularverbspro.common.Ads;
import com.solderex.irregularverbspro.common.Constants;
import com.solderex.irregularverbspro.common.Util;
import com.solderex.irregularverbspro.dialog.LangDialogAdapter;
import com.solderex.irregularverbspro.dialog.LangDialogItem;
import com.solderex.irregularverbspro.fragment.VerbsFragment;
import com.solderex.irregularverbspro.model.DrawerItem;
import com.solderex.irregularverbspro.model.Verb;
import com.solderex.irregularverbspro.notification.NotificationIntentService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself as the query listener of the toolbar SearchView in onCreateOptionsMenu, so
 * typing in the search box reaches onQueryTextChange.
 */
public class MainActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    public static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Sort modes stored in sortMode; showSortDialog maps each one to a radio button in both
     * directions.
     */
    private static final int SORT_BY_ALPHABET = 0;
    private static final int SORT_BY_COLOR = 1;
    private static final int SORT_BY_PROGRESS = 2;
    private static final int SORT_BY_REGULAR_VERBS = 3;

    /**
     * Static, so the chosen order is shared by all instances and outlives a recreated activity
     * within the same process; any unknown value is shown as alphabetical in the sort dialog.
     */
    private static int sortMode = SORT_BY_ALPHABET;
    /**
     * Starts empty and is overwritten on every non-null text change, including when the box is
     * cleared.
     */
    private String mSearchQuery = "";

    private AdView mAdView;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private RecyclerView mDrawerRecyclerView;

    private SearchView mSearchView;
    private RelativeLayout mHideColumnsRelativeLayout;

    /**
     * Column visibility flags read outside this class; onCreate sets all four to true,
     * onClickHideColumn flips one, and closing the hide panel sets all four back to true.
     */
    public static boolean showForm1;
    public static boolean showForm2;
    public static boolean showForm3;
    public static boolean showTranslation;
    /**
     * Base verb text size in sp taken from resources; the user's offset from App.getSpFontSizeMain
     * is added on top wherever a size is shown or limited.
     */
    private float mTextSizeInSp;

    private ViewPager mViewPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Converts pixels back to sp by dividing by scaledDensity, e.g. a dimension of 42 px with
        // scaledDensity 3.0 gives 14 sp.
        float fontScale = getResources().getDisplayMetrics().scaledDensity;
        mTextSizeInSp = getResources().getDimensionPixelSize(R.dimen.verbs_text_size) / fontScale;

        mHideColumnsRelativeLayout = (RelativeLayout) findViewById(R.id.hide_columns_panel_relativeLayout);
        // Every new activity starts with all columns visible, whatever the static flags held
        // before.
        showForm1 = true;
        showForm2 = true;
        showForm3 = true;
        showTranslation = true;

        initToolbarAndDrawer();
        initViewPagerAndTabs();
        mAdView = (AdView) findViewById(R.id.adView);
        // Ads.initSmartBanner receives the banner view looked up on the line before; the lifecycle
        // methods below then pause, resume and destroy the same view.
        Ads.initSmartBanner(this, mAdView);
    }


    private void initToolbarAndDrawer() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar shows the logo drawable instead of a text title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setLogo(R.drawable.logo_title);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        // The toggle tracks drawer open and close to draw the navigation icon; its state is synced
        // in onPostCreate and on configuration changes.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Replaces the toggle's default click handling; the keyboard is hidden in both branches so
        // an open search keyboard does not stay up while the drawer slides in or out.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                    Util.hideKeyboard(MainActivity.this, MainActivity.this.getCurrentFocus());
                    mDrawerLayout.closeDrawers();
                } else {
                    Util.hideKeyboard(MainActivity.this, MainActivity.this.getCurrentFocus());
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        mDrawerRecyclerView = (RecyclerView) findViewById(R.id.drawerRecyclerView);
        mDrawerRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // onClickDrawerEntry expects each clicked entry view to carry an Integer tag from 0 to 7,
        // matched to its switch cases.
        DrawerRecyclerAdapter drawerRecyclerAdapter = new DrawerRecyclerAdapter(this, DrawerItem.getDrawerItems(this));
        mDrawerRecyclerView.setAdapter(drawerRecyclerAdapter);
    }


    private void initViewPagerAndTabs() {
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // Keeps pages up to two positions away from the current one alive, so more VerbsFragment
        // instances stay in the fragment manager and are reached by the notify and search loops.
        mViewPager.setOffscreenPageLimit(2);
        PagerAdapter pagerAdapter = new PagerAdapter(this, getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);

        // The TabLayout's first child is the strip that holds the tab views, so the font helper is
        // given that container.
        App.fonts.setTabLayoutFont((ViewGroup) tabLayout.getChildAt(0));
    }


    @Override
    protected void onStart() {
        super.onStart();

        // The language dialog appears only on the first start; the flag is saved as soon as the
        // dialog is shown, so it will not return even if the user never presses submit.
        if (App.getSpIsShownDialogChooseTranslation() == false) {
            showChooseLanguageDialog();
            App.setSpIsShownDialogChooseTranslation(true);
        }
        // Called on every start; the method itself decides from stored times whether anything is
        // shown.
        showRateUsDialog();

        // Cards and Settings are opened from the drawer without closing it, so the drawer is
        // closed here when the user comes back.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawers();
        }
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the activity when the drawer is already
        // closed.
        if (mDrawerLayout.isDrawerOpen(Gravity.START))
            mDrawerLayout.closeDrawers();
        else
            super.onBackPressed();
    }


    @Override
    public void onPause() {
        // The ad is paused before the activity pauses, resumed after it resumes and destroyed
        // before it is destroyed.
        if (mAdView != null)
            mAdView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null)
            mAdView.resume();
        NotificationIntentService.showNotifDialog(this, null, App.lastNotifVerbId);
    }

    @Override
    public void onDestroy() {
        if (mAdView != null)
            mAdView.destroy();
        super.onDestroy();
    }


    /**
     * Full rebuild used after a language or sort change: for each VerbsFragment with an adapter
     * and loaded items, the fragment rebuilds its adapter, redraws and reruns its search so the
     * current query applies to the new data. Null entries and fragments whose adapter is not built
     * yet are skipped.
     */
    public void resetFragmentsAdapters() {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment != null && fragment instanceof VerbsFragment) {
                VerbsFragment verbsFragment = (VerbsFragment) fragment;
                VerbRecyclerAdapter recyclerViewAdapter = verbsFragment.getVerbRecyclerAdapter();
                if (recyclerViewAdapter != null && recyclerViewAdapter.getItems() != null) {
                    verbsFragment.resetAdapter();
                    recyclerViewAdapter.notifyDataSetChanged();
                    verbsFragment.search();
                }
            }
        }
    }


    /**
     * Lightest refresh: only rebinds rows of each fragment's adapter with unchanged data, enough
     * for the column visibility flags.
     */
    public void notifyFragmentsDataChanged() {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment != null && fragment instanceof VerbsFragment) {
                VerbsFragment verbsFragment = (VerbsFragment) fragment;
                VerbRecyclerAdapter recyclerViewAdapter = verbsFragment.getVerbRecyclerAdapter();
                if (recyclerViewAdapter != null)
                    recyclerViewAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Rebuilds column titles from each fragment's view and rebinds rows; fragments without a view,
     * such as detached pages, are skipped.
     */
    public void notifyFragmentsFontSizeChanged() {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment != null && fragment instanceof VerbsFragment) {
                VerbsFragment verbsFragment = (VerbsFragment) fragment;
                VerbRecyclerAdapter recyclerViewAdapter = verbsFragment.getVerbRecyclerAdapter();
                if (recyclerViewAdapter != null && verbsFragment.getView() != null) {
                    verbsFragment.initColumnTitles(verbsFragment.getView());
                    recyclerViewAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * Patches one verb in place: each fragment's id-to-verb map is looked up, and only fragments
     * holding that id are updated and redrawn, e.g. progress for id 17 changes tabs containing
     * verb 17 and leaves the others untouched.
     */
    public void notifyFragmentsProgressChanged(int verb_id, int changedProgress) {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment != null && fragment instanceof VerbsFragment) {
                VerbsFragment verbsFragment = (VerbsFragment) fragment;
                VerbRecyclerAdapter recyclerViewAdapter = verbsFragment.getVerbRecyclerAdapter();
                if (recyclerViewAdapter != null && recyclerViewAdapter.getItemsHashMap() != null) {
                    Verb changedItem = recyclerViewAdapter.getItemsHashMap().get(verb_id);
                    if (changedItem != null) {
                        changedItem.setProgress(changedProgress);
                        recyclerViewAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }


    /**
     * The favourites tab is rebuilt and re-searched instead of patched, so a verb missing from its
     * map can still appear there; other tabs only update the verb object they already hold and
     * redraw when it is found.
     */
    public void notifyFragmentsColorChanged(int verb_id, int changedColor) {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment != null && fragment instanceof VerbsFragment) {
                VerbsFragment verbsFragment = (VerbsFragment) fragment;
                VerbRecyclerAdapter recyclerViewAdapter = verbsFragment.getVerbRecyclerAdapter();
                if (recyclerViewAdapter != null && recyclerViewAdapter.getItemsHashMap() != null) {
                    if (verbsFragment.getGroupId() == Constants.GROUP_ID_FAVOURITES) {
                        verbsFragment.resetAdapter();
                        recyclerViewAdapter.notifyDataSetChanged();
                        verbsFragment.search();
                    } else {
                        Verb changedItem = recyclerViewAdapter.getItemsHashMap().get(verb_id);
                        if (changedItem != null) {
                            changedItem.setColor(changedColor);
                            recyclerViewAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }


    /**
     * mSearchView stays null until this runs, and showSortDialog calls it without a null check.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        mSearchView.setOnQueryTextListener(this);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        /* The action bar home/up action should open or close the drawer.
           mDrawerToggle will take care of this. */
        if (mDrawerToggle.onOptionsItemSelected(item))
            return true;

        // Only the practice item is handled here; anything else goes to the superclass.
        int id = item.getItemId();
        switch (id) {
            // Practice option
            case R.id.action_practice:
                onClickPractice();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Unboxes the clicked view's Integer tag and dispatches on it; tags outside 0 to 7 do nothing.
     */
    public void onClickDrawerEntry(View view) {
        int entryId = (int) view.getTag();
        switch (entryId) {
            case 0: // Cards
                // Cards start at verb id 0 within the all-verbs group.
                Intent intent = new Intent(this, CardsActivity.class);
                intent.putExtra(CardsActivity.EXTRA_VERB_ID, 0);
                intent.putExtra(CardsActivity.EXTRA_GROUP_ID, Constants.GROUP_ID_ALL_VERBS);
                startActivity(intent);
                Util.setActivityInAnimation(this);

                // Interstitial ads are requested only after opening another activity from the
                // drawer, never for the dialog entries.
                App.ads.showInterstitialAd();
                break;

            case 1: // Hide columns
                showHideColumnsPanel();
                mDrawerLayout.closeDrawers();
                break;

            case 2: // Sort
                showSortDialog();
                mDrawerLayout.closeDrawers();
                break;

            case 3: // Text size
                showChooseFontDialog();
                mDrawerLayout.closeDrawers();
                break;

            case 4: // Settings
                startActivity(new Intent(this, PreferencesActivity.class));
                Util.setActivityInAnimation(this);

                App.ads.showInterstitialAd();
                break;

            case 5: // More apps
                // Entries 5 and 7 open the Google Play page of another package, while entry 6
                // opens this app's page.
                Util.goToGooglePlay(this, "com.example.colorwords");
                break;

            case 6: // Rate us
                Util.goToGooglePlay(this, getPackageName());
                // Opening the store from the drawer counts as rating, so the rate-us dialog is
                // switched off.
                App.setShowRateUsDialog(false);
                break;

            case 7: // Other version of the app
                Util.goToGooglePlay(this, "com.example.irregularverbspropro");
                break;
        }
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        mDrawerToggle.onConfigurationChanged(newConfig);
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        Util.hideKeyboard(this, getCurrentFocus());
        return true;
    }


    @Override
    public boolean onQueryTextChange(String newText) {
        // An empty string clears each adapter's filter instead of filtering with an empty query;
        // any other text becomes the filter for every VerbsFragment.
        if (newText != null) {
            mSearchQuery = newText;

            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragmentList) {
                if (fragment != null && fragment instanceof VerbsFragment) {
                    VerbsFragment verbsFragment = (VerbsFragment) fragment;
                    final VerbRecyclerAdapter recyclerViewAdapter = verbsFragment.getVerbRecyclerAdapter();
                    if (recyclerViewAdapter != null) {
                        if (newText.length() == 0)
                            recyclerViewAdapter.flushFilter();
                        else
                            recyclerViewAdapter.setFilter(mSearchQuery);
                    }
                    // Scrolls each list to the top so matches are visible; any exception, such as
                    // a page whose recycler view or layout manager does not exist yet, is ignored
                    // so the loop carries on to the other fragments.
                    try {
                        verbsFragment.getRecyclerView().getLayoutManager().scrollToPosition(0);
                    } catch (Exception ignored) {}
                }
            }
        }

        return true;
    }


    /**
     * Acts as a toggle: opening sets all four icons from the current flags before fading in, while
     * closing makes every column visible again and redraws before fading out.
     */
    private void showHideColumnsPanel() {
        if (mHideColumnsRelativeLayout.getVisibility() != View.VISIBLE) {
            setHideButtonState(R.id.hide_form_1_imageView);
            setHideButtonState(R.id.hide_form_2_imageView);
            setHideButtonState(R.id.hide_form_3_imageView);
            setHideButtonState(R.id.hide_translation_imageView);
            Util.startViewFadeInAnimation(this, mHideColumnsRelativeLayout);
            mHideColumnsRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            showForm1 = true;
            showForm2 = true;
            showForm3 = true;
            showTranslation = true;

            notifyFragmentsDataChanged();

            Util.startViewFadeOutAnimation(this, mHideColumnsRelativeLayout);
            mHideColumnsRelativeLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Flips only the flag of the tapped button, then refreshes that button's icon and redraws all
     * lists with the new flags.
     */
    public void onClickHideColumn(View view) {
        switch (view.getId()) {
            case R.id.hide_translation_imageView:
                showTranslation = !showTranslation;
                break;

            case R.id.hide_form_1_imageView:
                showForm1 = !showForm1;
                break;

            case R.id.hide_form_2_imageView:
                showForm2 = !showForm2;
                break;

            case R.id.hide_form_3_imageView:
                showForm3 = !showForm3;
                break;
        }
        setHideButtonState(view.getId());
        notifyFragmentsDataChanged();
    }


    /**
     * The icon shows the action a tap will take: while a column is visible its button gets the
     * "invisible" drawable, and once hidden the "visible" one.
     */
    public void setHideButtonState(int viewId) {
        ImageView newImageView = (ImageView) findViewById(viewId);
        switch (viewId) {
            case R.id.hide_translation_imageView:
                if (showTranslation)
                    newImageView.setImageResource(R.drawable.bt_set_trans_invisible);
                else
                    newImageView.setImageResource(R.drawable.bt_set_trans_visible);
                break;

            case R.id.hide_form_1_imageView:
                if (showForm1)
                    newImageView.setImageResource(R.drawable.bt_set_form_invisible);
                else
                    newImageView.setImageResource(R.drawable.bt_set_form_visible);
                break;

            case R.id.hide_form_2_imageView:
                if (showForm2)
                    newImageView.setImageResource(R.drawable.bt_set_form_invisible);
                else
                    newImageView.setImageResource(R.drawable.bt_set_form_visible);
                break;

            case R.id.hide_form_3_imageView:
                if (showForm3)
                    newImageView.setImageResource(R.drawable.bt_set_form_invisible);
                else
                    newImageView.setImageResource(R.drawable.bt_set_form_visible);
                break;
        }
    }


    /** Shows the font size dialog. */
    public void showChooseFontDialog() {
        // Same dialog setup as the other dialogs here: no title bar, transparent background,
        // closes on outside touch, and a dim amount of 0 so the lists behind stay undimmed and
        // show the new size live.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_choose_font_layout);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();

        windowLayoutParams.dimAmount = 0.0f;
        window.setAttributes(windowLayoutParams);

        // Increase and decrease font size
        final TextView fontValueTextView = (TextView) dialog.findViewById(R.id.font_value_textView);
        fontValueTextView.setTypeface(App.fonts.getGelPenHeavyTypeface());
        // Shows base size plus stored offset, truncated to an int, e.g. 14.0 sp with offset 2
        // shows "16".
        fontValueTextView.setText(String.valueOf((int) (mTextSizeInSp + App.getSpFontSizeMain())));

        View.OnClickListener mOnButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.minus_imageView:
                        // Limits the total size to 10 sp; with base 14 and offset -4 the total is
                        // 10, so a further minus would give 9 and shows the MIN toast instead of
                        // saving.
                        if (mTextSizeInSp + App.getSpFontSizeMain() - 1 >= 10.0f) {
                            App.setSpFontSizeMain(App.getSpFontSizeMain() - 1);

                            fontValueTextView.setText(String.valueOf((int) (mTextSizeInSp + App.getSpFontSizeMain())));

                            // The new offset is already saved through App, so the fragments
                            // rebuild titles and rows with it.
                            notifyFragmentsFontSizeChanged();
                        } else {
                            final Toast toast = Toast.makeText(MainActivity.this, "MIN", Toast.LENGTH_SHORT);
                            toast.show();
                            // Shortens the toast: a background thread sleeps
                            // Constants.TOAST_DURATION_SPECIAL milliseconds and then cancels it;
                            // an interrupt only ends the wait early.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(Constants.TOAST_DURATION_SPECIAL);
                                    } catch (InterruptedException ignored) {
                                    }
                                    toast.cancel();
                                }
                            }).start();
                        }
                        break;

                    case R.id.plus_imageView:
                        // Upper limit of 45 sp on base plus offset, checked the same way as the
                        // minimum.
                        if (mTextSizeInSp + App.getSpFontSizeMain() + 1 <= 45.0f) {
                            App.setSpFontSizeMain(App.getSpFontSizeMain() + 1);
                            fontValueTextView.setText(String.valueOf((int) (mTextSizeInSp + App.getSpFontSizeMain())));

                            notifyFragmentsFontSizeChanged();
                        } else {
                            final Toast toast = Toast.makeText(MainActivity.this, "MAX", Toast.LENGTH_SHORT);
                            toast.show();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(Constants.TOAST_DURATION_SPECIAL);
                                    } catch (InterruptedException ignored) {
                                    }
                                    toast.cancel();
                                }
                            }).start();
                        }
                        break;
                }
            }
        };

        dialog.findViewById(R.id.minus_imageView).setOnClickListener(mOnButtonClickListener);
        dialog.findViewById(R.id.plus_imageView).setOnClickListener(mOnButtonClickListener);

        dialog.show();
    }


    /**
     * Practice only starts when the chosen set yields at least one verb from the database query;
     * otherwise a toast explains why and the dialog stays open so another mode can be picked.
     */
    public void onClickPractice() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_practice_start_layout);
        final RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.start_practice_mode_radioGroup);

        // Submit dialog window button
        dialog.findViewById(R.id.bt_submit_textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selectedRadioButton = radioGroup.getCheckedRadioButtonId();

                Intent intent = new Intent(MainActivity.this, PracticeActivity.class);
                switch (selectedRadioButton) {
                    case R.id.all_verbs_radioButton:
                        // The regular-verb setting from App is passed to the query, so the
                        // emptiness check matches the setting the user has chosen.
                        if (Verb.getAllVerbsList(App.dbHelper.getAllVerbsProgressLessThen3(App.db,
                                App.isShownRegularVerbs())).size() > 0) {
                            intent.putExtra(PracticeActivity.PRACTICE_MODE, PracticeActivity.PRACTICE_MODE_ALL_VERBS);
                            startActivity(intent);
                            Util.setActivityInAnimation(MainActivity.this);

                            App.ads.showInterstitialAd();
                            dialog.dismiss();
                        } else {
                            Toast.makeText(MainActivity.this, getString(R.string.you_need_verbs_message,
                                    getString(R.string.all_verbs).toUpperCase()),
                                    Toast.LENGTH_LONG).show();
                        }
                        break;

                    case R.id.favourites_radioButton:
                        if (Verb.getAllVerbsList(App.dbHelper.getHighlightedVerbsProgressLessThen3(App.db,
                                App.isShownRegularVerbs())).size() > 0) {
                            intent.putExtra(PracticeActivity.PRACTICE_MODE, PracticeActivity.PRACTICE_MODE_FAVOURITES);
                            startActivity(intent);
                            Util.setActivityInAnimation(MainActivity.this);

                            App.ads.showInterstitialAd();
                            dialog.dismiss();
                        } else {
                            Toast.makeText(MainActivity.this, getString(R.string.you_need_favourites_verbs_message),
                                    Toast.LENGTH_LONG).show();
                        }
                        break;

                    // Pressing submit with no mode checked just closes the dialog.
                    default: // No practice mode selected
                        dialog.dismiss();
                }
            }
        });

        dialog.show();
    }


    /** Shows the choose default translation language dialog. */
    private void showChooseLanguageDialog() {
        // Touching outside does not close this dialog, so the submit button is the way out;
        // submitting rebuilds every fragment's list after the dialog closes.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_choose_language_layout);
        TextView chooseLanguageTitleTextView = (TextView) dialog.findViewById(R.id.choose_language_title_textView);
        TextView submitButtonTextView = (TextView) dialog.findViewById(R.id.bt_submit_textView);
        ListView languagesListView = (ListView) dialog.findViewById(R.id.languages_listView);

        chooseLanguageTitleTextView.setTypeface(App.fonts.getGelPenHeavyTypeface());

        // Fill languages list view
        ArrayList<LangDialogItem> langDialogItemList = new ArrayList<>();
        String[] languageEntries = getResources().getStringArray(R.array.languagesArray);
        String[] languageEntryValues = getResources().getStringArray(R.array.languagesValuesArray);

        // Names and values are paired by index, and the loop runs over the values array, so the
        // names array must be at least as long.
        for (int counter = 0; counter < languageEntryValues.length; counter++) {
            LangDialogItem langDialogItem = new LangDialogItem(languageEntryValues[counter], languageEntries[counter]);
            langDialogItemList.add(langDialogItem);
        }

        // Init listview adapter
        LangDialogAdapter languagesAdapter = new LangDialogAdapter(this, R.layout.dialog_choose_language_entry,
                langDialogItemList);
        languagesListView.setAdapter(languagesAdapter);

        // Submit dialog window button
        submitButtonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                resetFragmentsAdapters();
            }
        });

        dialog.show();
    }


    /** Shows the sort dialog. */
    private void showSortDialog() {
        // Collapses the search box both before and after sorting; this needs onCreateOptionsMenu
        // to have run.
        mSearchView.onActionViewCollapsed();
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_sort_layout);
        final RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.sort_radioGroup);

        // Preselects the button of the current mode; any unknown value falls back to alphabetical.
        switch (sortMode) {
            case SORT_BY_ALPHABET:
                radioGroup.check(R.id.sort_by_alphabet_radioButton);
                break;

            case SORT_BY_COLOR:
                radioGroup.check(R.id.sort_by_color_radioButton);
                break;

            case SORT_BY_PROGRESS:
                radioGroup.check(R.id.sort_by_progress_radioButton);
                break;

            case SORT_BY_REGULAR_VERBS:
                radioGroup.check(R.id.sort_by_regular_verbs_radioButton);
                break;

            default:
                radioGroup.check(R.id.sort_by_alphabet_radioButton);
        }

        dialog.findViewById(R.id.bt_submit_textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selectedRadioButton = radioGroup.getCheckedRadioButtonId();

                // If no known button is checked, sortMode keeps its old value and the lists are
                // still rebuilt.
                switch (selectedRadioButton) {
                    case R.id.sort_by_alphabet_radioButton:
                        sortMode = SORT_BY_ALPHABET;
                        break;

                    case R.id.sort_by_color_radioButton:
                        sortMode = SORT_BY_COLOR;
                        break;

                    case R.id.sort_by_progress_radioButton:
                        sortMode = SORT_BY_PROGRESS;
                        break;

                    case R.id.sort_by_regular_verbs_radioButton:
                        sortMode = SORT_BY_REGULAR_VERBS;
                        break;

                }

                dialog.dismiss();
                mSearchView.onActionViewCollapsed();
                // The adapters are rebuilt after sortMode changes so the new order takes effect.
                resetFragmentsAdapters();
            }
        });

        dialog.show();
    }


    /**
     * Shows the rate us dialog.
     */
    public void showRateUsDialog() {
        // Shown only while the stored flag allows it, and only once 21 days have passed both since
        // install and since the last showing; e.g. installed 30 days ago but last shown 10 days
        // ago, the second check fails and nothing is shown.
        if (App.showRateUsDialog()) {
            long daysNeedToPass = TimeUnit.DAYS.toMillis(21);

            long currentTimeMillis = System.currentTimeMillis();
            long previousTimeMillis = App.getLastShowTimeRateUsDialog();

            long installTimeInMillis;
            try {
                // If the package info cannot be read, the dialog is skipped silently for this
                // start.
                installTimeInMillis = getPackageManager().getPackageInfo(getPackageName(), 0).firstInstallTime;
            } catch (PackageManager.NameNotFoundException ignored) {
                return;
            }

            if (currentTimeMillis - installTimeInMillis < daysNeedToPass ||
                    currentTimeMillis - previousTimeMillis < daysNeedToPass)
                return;

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.rate_us_title_dialog));
            builder.setMessage(getString(R.string.rate_us_body_dialog));

            // Rate and No both turn the dialog off for good, while Later only dismisses it, so the
            // saved show time lets it come back after another 21 days.
            builder.setPositiveButton(R.string.rate_us_rate_dialog, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Util.goToGooglePlay(MainActivity.this, getPackageName());
                    App.setShowRateUsDialog(false);
                    dialog.dismiss();
                }
            });

            builder.setNeutralButton(R.string.rate_us_later_dialog, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.setNegativeButton(R.string.rate_us_no_dialog, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    App.setShowRateUsDialog(false);
                    dialog.dismiss();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();

            // The title view exists only after show(), so the custom font is applied after the
            // dialog is displayed.
            TextView alertTitle = (TextView) alert.findViewById(R.id.alertTitle);
            alertTitle.setTypeface(App.fonts.getRobotoBoldTypeface());

            // The show time is saved whichever button is later pressed, restarting the 21-day
            // wait.
            App.setLastShowTimeRateUsDialog(System.currentTimeMillis());
        }
    }


    /**
     * Static access to the shared sort mode; setSortMode only stores the value, and lists change
     * order only after resetFragmentsAdapters runs.
     */
    public static int getSortMode() {
        return sortMode;
    }

    public static void setSortMode(int mode) {
        sortMode = mode;
    }

    /**
     * Returns the latest search text, an empty string until the user types.
     */
    public String getSearchQuery() {
        return mSearchQuery;
    }
}
