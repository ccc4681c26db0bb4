/*
 * Robolectric tests for the verb card pager. Each test builds CardsActivity from an intent
 * carrying a verb id and a group id, then idles the main looper. It then drives the pager, the
 * search callbacks, the group popup, the options menu or the widgets on a card. The checks cover
 * the first form shown, the adapter's page count or rows of the properties table in the shared App
 * database. The card helper finds the visible page by matching its first-form text against the
 * adapter's title for the current item, since a ViewPager can also hold neighbouring pages as
 * children.
 */
package com.solderex.irregularverbspro.activity;

import static com.solderex.irregularverbspro.Screens.clickPopupItem;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.TextView;

import com.solderex.irregularverbspro.App;
import com.solderex.irregularverbspro.R;
import com.solderex.irregularverbspro.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CardsActivityTest {

    /**
     * setup() creates, starts and resumes the activity, and idling the main looper afterwards lets
     * posted work such as the pager's first layout run before any assertion reads a page.
     */
    private static CardsActivity start(int verbId, int groupId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CardsActivity.class);
        intent.putExtra(CardsActivity.EXTRA_VERB_ID, verbId);
        intent.putExtra(CardsActivity.EXTRA_GROUP_ID, groupId);
        CardsActivity activity = Robolectric.buildActivity(CardsActivity.class, intent).setup().get();
        Screens.idle();
        return activity;
    }

    /** The page on screen. */
    private static View card(CardsActivity activity) {
        View pager = activity.getViewPager();
        // Scans every pager child instead of taking the child at the current index, because child
        // order need not follow item order; only the page whose first form equals the current
        // item's title counts as on screen.
        for (int i = 0; i < activity.getViewPager().getChildCount(); i++) {
            View page = activity.getViewPager().getChildAt(i);
            TextView form1 = (TextView) page.findViewById(R.id.form_1_textView);
            if (form1.getText().toString().equals(activity.getCardPagerAdapter()
                    .getPageTitle(activity.getViewPager().getCurrentItem()).toString())) return page;
        }
        // Thrown when no child matches the current title, for example when the pager has not laid
        // out any page yet.
        throw new AssertionError("no card on screen in " + pager);
    }

    private static String form1(CardsActivity activity) {
        return ((TextView) card(activity).findViewById(R.id.form_1_textView)).getText().toString();
    }

    @Test
    public void opensOnTheGivenVerbAndSwipesToTheNext() {
        // Verb id 5 in group 0 opens on go, and one step forward must show grow, so the group-0
        // adapter puts grow directly after go.
        CardsActivity activity = start(5, 0);
        assertEquals("go", form1(activity));
        activity.getViewPager().setCurrentItem(activity.getViewPager().getCurrentItem() + 1);
        Screens.idle();
        assertEquals("grow", form1(activity));
    }

    @Test
    public void searchSuggestionJumpsToItsVerb() {
        CardsActivity activity = start(0, 0);
        assertEquals("be", form1(activity));
        // The search callbacks are called directly: the query is a past form, and taking
        // suggestion 0 moves the pager to think, whose past form is thought.
        activity.onQueryTextChange("thought");
        activity.onSuggestionClick(0);
        Screens.idle();
        assertEquals("think", form1(activity));
    }

    @Test
    public void groupPopupSwitchesToTheFavourites() {
        // Verb 9 gets colour 2 before the activity starts, and the test expects group 1, the
        // favourites, to hold exactly that one card; popup item 0 later brings back group 0 with
        // all 100 verbs.
        App.dbHelper.refreshVerbColor(App.db, 9, 2);
        CardsActivity activity = start(0, 0);
        activity.findViewById(R.id.titleLinearLayout).performClick();
        clickPopupItem(1);
        assertEquals(1, activity.getCardPagerAdapter().getCount());
        assertEquals(activity.getString(R.string.favourites),
                ((TextView) activity.findViewById(R.id.groupTitleTextView)).getText().toString());
        // getGroupId is static, so the chosen group is read from the class rather than from the
        // activity instance.
        assertEquals(1, CardsActivity.getGroupId());

        activity.findViewById(R.id.titleLinearLayout).performClick();
        clickPopupItem(0);
        assertEquals(100, activity.getCardPagerAdapter().getCount());
    }

    @Test
    public void hideFormsHidesThemOnTheCard() {
        CardsActivity activity = start(0, 0);
        // The hide action toggles. The first click makes the forms table invisible and shows the
        // table that replaces it, and the second click makes the forms visible again.
        shadowOf(activity).clickMenuItem(R.id.action_hide);
        assertEquals(View.INVISIBLE, card(activity).findViewById(R.id.formsTableLayout).getVisibility());
        assertEquals(View.VISIBLE, card(activity).findViewById(R.id.hideFormsTableLayout).getVisibility());
        shadowOf(activity).clickMenuItem(R.id.action_hide);
        assertEquals(View.VISIBLE, card(activity).findViewById(R.id.formsTableLayout).getVisibility());
    }

    @Test
    public void colourProgressSoundsAndCopyOnTheCard() {
        // Gives every data source media info with a 500 ms duration, so the shadow player can
        // prepare and play a form's sound.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
        CardsActivity activity = start(5, 0);
        View card = card(activity);
        // On the card of verb 5, the green radio button is expected to store colour 3 in that
        // verb's properties row.
        card.findViewById(R.id.greenRadionButton).performClick();
        assertEquals(3, DatabaseUtils.longForQuery(App.db, "SELECT color FROM properties WHERE verb_id = 5", null));

        // Progress popup item 2 stores progress 2, so in this popup the item index equals the
        // stored progress value.
        card.findViewById(R.id.progress_bar_imageView).performClick();
        clickPopupItem(2);
        assertEquals(2, DatabaseUtils.longForQuery(App.db, "SELECT progress FROM properties WHERE verb_id = 5", null));

        // The second-form sound button toasts that form, went for go; tapping the definition then
        // copies its text to the clipboard as the first item of the primary clip.
        card.findViewById(R.id.sound_2_imageView).performClick();
        assertEquals("went", ShadowToast.getTextOfLatestToast());
        card.findViewById(R.id.definition_textView).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(((TextView) card.findViewById(R.id.definition_textView)).getText().toString(),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
