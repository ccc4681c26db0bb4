/*
 * SplashActivity is tested to finish and start MainActivity, passing EXTRA_VERB_ID on only when it
 * matches App's notified verb id. MainActivity itself is checked to throw when it is created in
 * this build.
 */
package com.solderex.irregularverbs.activity;

import static com.solderex.irregularverbs.Screens.intent;
import static com.solderex.irregularverbs.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solderex.irregularverbs.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start of the native screens: SplashActivity hands over to MainActivity, which refuses here. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static Intent mainStartedBy(int verbId) {
        // The helper fails the test unless the splash finishes and its next started activity is
        // MainActivity.
        SplashActivity splash = start(SplashActivity.class, intent(SplashActivity.class).putExtra("EXTRA_VERB_ID", verbId));
        assertTrue(splash.isFinishing());
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    @Test
    public void forwardsTheVerbIdOnlyWhenItIsTheNotifiedOne() {
        // With 7 notified, id 8 is dropped and id 7 is passed on; once the notified id is reset to
        // 0, even 7 is dropped.
        App.setNotifiedVerbId(7);
        assertFalse(mainStartedBy(8).hasExtra("EXTRA_VERB_ID"));
        assertEquals(7, mainStartedBy(7).getIntExtra("EXTRA_VERB_ID", 0));
        App.setNotifiedVerbId(0);
        assertFalse(mainStartedBy(7).hasExtra("EXTRA_VERB_ID"));
    }

    @Test
    public void mainActivityRefusesUnderThisBuildsPackage() {
        RuntimeException refusal = assertThrows(RuntimeException.class,
                () -> Robolectric.buildActivity(MainActivity.class).create());
        // The exception may arrive wrapped, so the test walks down to the innermost cause and
        // compares that message.
        Throwable cause = refusal;
        while (cause.getCause() != null) cause = cause.getCause();
        assertEquals("Ho-Ho-Ho!!!", cause.getMessage());
    }
}
