package com.solderex.irregularverbs.adapter;

import static com.solderex.irregularverbs.Screens.setProperty;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.solderex.irregularverbs.App;
import com.solderex.irregularverbs.activity.MainActivity;
import com.solderex.irregularverbs.fragment.VerbsFragment;
import com.solderex.irregularverbs.model.Verb;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The verb lists of MainActivity's tabs, as far as they run without MainActivity (whose start
 * check refuses here): the sort order chosen in the sort dialog, the search filter, and the
 * lookup by id through which a colour or progress change reaches the lists.
 */
@RunWith(RobolectricTestRunner.class)
public class VerbsAdapterTest {

    @After
    public void sortByAlphabetAgain() {
        MainActivity.setSortMode(0);
    }

    @Test
    public void listSortedByProgressFindsVerbsByIdWhateverTheirRowOrTheFilter() {
        setProperty(70, "progress", 3);
        setProperty(5, "progress", 2);
        MainActivity.setSortMode(2);
        VerbsAdapter adapter = new VerbsAdapter(RuntimeEnvironment.getApplication(), Verb.fromCursor(
                App.databaseHelper.queryVerbs(App.database, null, VerbsFragment.getSortOrder(), 0, true)), false, 0);
        assertEquals(70, adapter.getVerb(0).getId());
        assertEquals(5, adapter.getVerb(1).getId());
        assertNotEquals(5, adapter.getVerbs().get(5).getId());

        adapter.filter("WENT");
        assertEquals(1, adapter.getItemCount());
        assertEquals("go", adapter.getVerb(0).getForm1());
        assertEquals(5, adapter.getVerbById(5).getId());
        assertEquals(3, adapter.getVerbById(70).getProgress());

        adapter.clearFilter();
        assertEquals(100, adapter.getItemCount());
    }
}
