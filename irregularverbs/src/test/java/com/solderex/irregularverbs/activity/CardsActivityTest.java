/*
 * Robolectric tests drive CardsActivity, a ViewPager of verb cards, through paging, search
 * suggestions, the group popup, the controls on one card and the text-to-speech card player. The
 * private helpers read the pager's current index, the verb the pager adapter holds at that index,
 * and the card on screen. This lets each assertion check that the adapter and the shown
 * CardFragment agree. Verb properties are set through the Screens helpers before the activity
 * starts, and read back through them after each click.
 */
package com.solderex.irregularverbs.activity;

import static com.solderex.irregularverbs.Screens.clickPopupItem;
import static com.solderex.irregularverbs.Screens.idle;
import static com.solderex.irregularverbs.Screens.idleFor;
import static com.solderex.irregularverbs.Screens.intent;
import static com.solderex.irregularverbs.Screens.property;
import static com.solderex.irregularverbs.Screens.setProperty;
import static com.solderex.irregularverbs.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.solderex.irregularverbs.fragment.CardFragment;
import com.solderex.irregularverbspro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CardsActivityTest {

    /** The cards of all verbs, opened on "go" (id 5). */
    private static CardsActivity startOnGo() {
        // Screens.start creates the activity with these extras already in its intent, so the first
        // assertion can expect the pager to open on verb 5 rather than on page 0.
        return start(CardsActivity.class, intent(CardsActivity.class).putExtra("verb_id", 5).putExtra("group_id", 0));
    }

    private static int page(CardsActivity cards) {
        // The current item is an index into the pager adapter's verb list, which is what
        // verbOnPage reads.
        return ((ViewPager) cards.findViewById(R.id.viewPager)).getCurrentItem();
    }

    private static String verbOnPage(CardsActivity cards) {
        // This reads the infinitive from the adapter, not from a view, so comparing it with the
        // shown card's text checks that the pager and the visible fragment agree.
        return cards.getPagerAdapter().getVerbs().get(page(cards)).getForm1();
    }

    private static View shownCard(CardsActivity cards) {
        // The pager keeps neighbouring pages alive as fragments too, so several CardFragments can
        // be attached at once; the one whose user-visible hint is set is taken as the card on
        // screen.
        for (Fragment fragment : cards.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CardFragment && fragment.getUserVisibleHint()) return fragment.getView();
        }
        // When no visible CardFragment is found, this returns null and the next text() call on it
        // fails with a NullPointerException.
        return null;
    }

    private static String text(View view, int id) {
        // The cast expects the id to name a TextView inside the given view.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void opensOnTheVerbSwipesJumpsToASearchedVerbAndSwitchesToFavourites() {
        // Verb 3 ("do") and verb 60 get colours 1 and 4 before the start. The Favourites asserts
        // below expect exactly these two verbs in that group, with "do" on its first page.
        setProperty(3, "color", 1);
        setProperty(60, "color", 4);
        CardsActivity cards = startOnGo();
        assertEquals("go", verbOnPage(cards));
        assertEquals("go", text(shownCard(cards), R.id.form_1_textView));

        ((ViewPager) cards.findViewById(R.id.viewPager)).setCurrentItem(page(cards) + 1);
        // Idling the main looper lets the page change settle, so the fragment of the new page has
        // become the visible one before it is read.
        idle();
        assertEquals(verbOnPage(cards), text(shownCard(cards), R.id.form_1_textView));

        // A past form is typed as the query, and the first suggestion is expected to move the
        // pager to its infinitive, "buy".
        cards.onQueryTextChange("bought");
        cards.onSuggestionClick(0);
        idle();
        assertEquals("buy", verbOnPage(cards));

        // The title opens a popup of groups, and item 1 is expected to be Favourites, which
        // shrinks the adapter to the two coloured verbs.
        cards.findViewById(R.id.titleLinearLayout).performClick();
        clickPopupItem(1);
        assertEquals("Favourites", ((TextView) cards.findViewById(R.id.groupTitleTextView)).getText().toString());
        assertEquals(2, cards.getPagerAdapter().getCount());
        assertEquals("do", verbOnPage(cards));
    }

    @Test
    public void cardSavesColourAndProgressPlaysCopiesAndHidesItsForms() {
        // The MediaPlayer shadow needs media info for a data source before it can play it; this
        // provider gives every source a 500 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
        CardsActivity cards = startOnGo();
        View card = shownCard(cards);
        // The red radio button is expected to store colour 4 for verb 5 ("go"), the card on
        // screen.
        card.findViewById(R.id.redRadioButton).performClick();
        assertEquals(4, property(5, "color"));
        card.findViewById(R.id.progress_bar_imageView).performClick();
        // The progress icon opens a popup whose item 2 is expected to store progress 2, so here
        // the item index equals the stored value.
        clickPopupItem(2);
        assertEquals(2, property(5, "progress"));

        // Playing the third form is expected to toast that form's text, "gone".
        card.findViewById(R.id.sound_3_imageView).performClick();
        assertEquals("gone", ShadowToast.getTextOfLatestToast());
        // Clicking the definition copies its text, which is then compared with the first item of
        // the primary clip.
        card.findViewById(R.id.definition_textView).performClick();
        ClipboardManager clipboard = (ClipboardManager) cards.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(card, R.id.definition_textView), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Hiding makes the forms table INVISIBLE, which keeps its layout space, while the covering
        // layout becomes visible in its place.
        shadowOf(cards).clickMenuItem(R.id.action_hide);
        assertEquals(View.INVISIBLE, card.findViewById(R.id.formsTableLayout).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.hideFormsTableLayout).getVisibility());
    }

    @Test
    public void cardPlayerSpeaksEachFormAndThenTurnsToTheNextCard() {
        CardsActivity cards = startOnGo();
        // The menu item creates the TextToSpeech engine, but the shadow never initialises it on
        // its own, so onInit(SUCCESS) is called by hand to start the player.
        shadowOf(cards).clickMenuItem(R.id.action_card_player);
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The expected timing is: the first form is spoken within 1 s, then each further form 3 s
        // apart, and 3 s after "gone" the pager turns and the next verb's infinitive is spoken.
        idleFor(1000);
        assertEquals("go", shadowOf(speech).getLastSpokenText());
        idleFor(3000);
        assertEquals("went", shadowOf(speech).getLastSpokenText());
        idleFor(3000);
        assertEquals("gone", shadowOf(speech).getLastSpokenText());
        idleFor(3000);
        String nextVerb = verbOnPage(cards);
        assertFalse("go".equals(nextVerb));
        assertEquals(nextVerb, shadowOf(speech).getLastSpokenText());

        // The second click stops the player: after 10 more seconds only four texts have been
        // spoken, the three forms of "go" plus the next verb's first form.
        shadowOf(cards).clickMenuItem(R.id.action_card_player);
        idleFor(10000);
        assertEquals(4, shadowOf(speech).getSpokenTextList().size());
    }
}
