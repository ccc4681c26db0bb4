package com.solderex.irregularverbs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solderex.irregularverbs.App;
import com.solderex.irregularverbs.adapter.VerbsAdapter;
import com.solderex.irregularverbs.dialog.VerbInfoDialog;
import com.solderex.irregularverbs.fragment.VerbsFragment;
import com.solderex.irregularverbs.model.Verb;
import com.solderex.irregularverbspro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

/**
 * A change made in a verb dialog or a stars popup reaches the verb lists of MainActivity by the
 * verb's id. MainActivity's own onCreate refuses under this build's package (its start check
 * stays in force), so the tests bring up only the fragment host it inherits and put the verb
 * tabs in it.
 */
@RunWith(RobolectricTestRunner.class)
public class VerbUpdatesTest {

    private MainActivity activity;
    private VerbsAdapter all;
    private VerbsAdapter favourites;

    @Before
    public void showAllAndFavouritesTabs() throws Throwable {
        setColor(60, 1);
        setColor(70, 2);
        activity = Robolectric.buildActivity(MainActivity.class).get();
        MethodHandles.Lookup lookup = MethodHandles.privateLookupIn(MainActivity.class, MethodHandles.lookup());
        lookup.findSpecial(AppCompatActivity.class, "onCreate", MethodType.methodType(void.class, Bundle.class),
                MainActivity.class).invoke(activity, (Bundle) null);
        lookup.findSpecial(AppCompatActivity.class, "onStart", MethodType.methodType(void.class),
                MainActivity.class).invoke(activity);
        all = addTab(0);
        favourites = addTab(1);
        assertEquals(100, all.getVerbs().size());
        assertEquals(2, favourites.getVerbs().size());
    }

    private VerbsAdapter addTab(int groupId) {
        VerbsFragment fragment = VerbsFragment.newInstance(groupId);
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "tab" + groupId).commitNow();
        return fragment.getAdapter();
    }

    private static void setColor(int verbId, int color) {
        Verb verb = new Verb();
        verb.setId(verbId);
        verb.reload(App.database);
        verb.setColor(color);
        verb.update(App.database);
    }

    @Test
    public void starsReachTheVerbWithThatIdInEveryTab() {
        Verb atIndex70 = all.getVerbs().get(70);
        assertNotEquals(70, atIndex70.getId());

        activity.updateVerbLevel(70, 2);

        assertEquals(2, all.getVerbById(70).getProgress());
        assertEquals(2, favourites.getVerbById(70).getProgress());
        assertEquals(0, atIndex70.getProgress());
    }

    @Test
    public void notifiedVerbDialogLoadsItsVerbAndItsColourReachesTheLists() {
        VerbInfoDialog dialog = new VerbInfoDialog(activity, 0, 7);
        dialog.show();
        assertEquals("make", ((TextView) dialog.findViewById(R.id.form_1_textView)).getText().toString());
        assertEquals("Can you make some tea?", ((TextView) dialog.findViewById(R.id.example_1_textView)).getText().toString());

        Verb atIndex7 = all.getVerbs().get(7);
        assertNotSame(all.getVerbById(7), atIndex7);
        dialog.findViewById(R.id.blueRadioButton).performClick();

        assertEquals(1, all.getVerbById(7).getColor());
        assertEquals(0, atIndex7.getColor());
        assertEquals(3, favourites.getVerbs().size());
        Verb saved = new Verb();
        saved.setId(7);
        saved.reload(App.database);
        assertEquals(1, saved.getColor());
    }
}
