/*
 * Tests the prompt screen, wallpaper, which opens after a set or save. Every creation raises
 * "set_or_save_count", and that count selects a message, which buttons are visible, and what the
 * action button does. The "cultural" count of ratings already given changes the rotation. The
 * tests call open to start from a chosen count, then check the "rims" marker and whether the
 * screen finishes when it is returned to. Ad state from AdHelper decides whether the prompt button
 * closes the screen.
 */
package com.valroro.girlswallpaper.nice.girlspictures.sweetgirly.wallpapers;

import static com.valroro.girlswallpaper.nice.girlspictures.sweetgirly.wallpapers.GalleryTest.idle;
import static com.valroro.girlswallpaper.nice.girlspictures.sweetgirly.wallpapers.GalleryTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PromptScreenTest {
    SharedPreferences prefs;

    @Before
    public void openGallery() {
        // The gallery applies the bundled defaults, as it does before it opens this screen.
        Robolectric.buildActivity(WallpaperGalleryActivity.class).setup();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("deepindercarat", 0);
    }

    /** Installs a store app of the "nitro" package that opens market links. */
    static ComponentName installStore(SharedPreferences prefs) {
        // The package comes from "nitro" and the class name is arbitrary.
        ComponentName store = new ComponentName(prefs.getString("nitro", ""), "store.Details");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // The filter accepts VIEW intents with the scheme of the "agendra" prefix, so market links
        // resolve to this app.
        filter.addDataScheme(android.net.Uri.parse(prefs.getString("agendra", "")).getScheme());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(store, filter);
        return store;
    }

    /** Opens the prompt screen as its creation number launch, with the given "cultural" count. */
    ActivityController<wallpaper> open(long launch, long cultural) {
        // Stores launch - 1 because creating the screen adds one. For example, open(3, 1) stores
        // 2, and the screen then runs as creation 3 with one rating recorded.
        prefs.edit().putLong("set_or_save_count", launch - 1).putLong("cultural", cultural).commit();
        ActivityController<wallpaper> controller = Robolectric.buildActivity(wallpaper.class).setup();
        // Lets work posted during creation, such as the ad load, run before the test checks
        // anything.
        idle();
        return controller;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static boolean shown(wallpaper screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void eachCreationRotatesRateUrlAndLinks() {
        // The messages cycle with a period of three, so the fourth creation repeats the first.
        String[] messages = {"tony", "bernard", "tiny", "tony"};
        for (int launch = 1; launch <= 4; launch++) {
            wallpaper screen = Robolectric.buildActivity(wallpaper.class).setup().get();
            // The count rises by one on each creation.
            assertEquals(launch, prefs.getLong("set_or_save_count", 0));
            assertEquals(prefs.getString(messages[launch - 1], null), text(screen, R.id.bracelets));
            // The typekey view is shown on creations 1 and 4, where launch % 3 is 1.
            assertEquals(launch % 3 == 1, shown(screen, R.id.typekey));
            // From the fourth creation on, rating hides the prompt button.
            assertEquals(launch != 4, shown(screen, R.id.springer));
        }
        // open(1, 0) resets the counter, so this is creation 1 again, and the texts of the rating
        // view are checked.
        wallpaper screen = open(1, 0).get();
        assertEquals(prefs.getString("charcoal", null), text(screen, R.id.shakira));
        assertEquals(prefs.getString("espresso", ""), text(screen, R.id.trademark));
        assertEquals(prefs.getString("sapan", null), text(screen, R.id.springer));
        assertEquals(prefs.getString("results", null), text(screen, R.id.ish));
    }

    @Test
    public void afterARatingOddCreationsOpenTheUrlAndEvenOnesTheLinks() {
        // Without a rating, creation 4 shows "tony". With one rating recorded, creation 3 shows
        // "bernard" and creation 4 shows "tiny".
        assertEquals(prefs.getString("bernard", null), text(open(3, 1).get(), R.id.bracelets));
        assertEquals(prefs.getString("tiny", null), text(open(4, 1).get(), R.id.bracelets));
    }

    @Test
    public void withAdsDisabledRatingIsForcedAndThePromptButtonHidden() {
        AdHelper.adsEnabled = false;
        // Creation 2 would otherwise show "bernard". The flag is turned back on right after setup,
        // because it is static.
        wallpaper screen = open(2, 0).get();
        AdHelper.adsEnabled = true;
        assertTrue(shown(screen, R.id.typekey));
        assertFalse(shown(screen, R.id.springer));
        assertEquals(prefs.getString("tony", null), text(screen, R.id.bracelets));
    }

    @Test
    public void rateAsksForAReviewThenOpensTheStorePageAndTurnsIntoBack() {
        wallpaper screen = open(1, 0).get();
        screen.findViewById(R.id.ish).performClick();
        idle();

        // A click on rate records one rating.
        assertEquals(1, prefs.getLong("cultural", 0));
        // The in-app review request fails here with a store-not-found error, shown in the one
        // toast. The store page is then opened by link instead.
        assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("PLAY_STORE_NOT_FOUND"));
        assertEquals(1, ShadowToast.shownToastCount());
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(prefs.getString("vinod", "") + screen.getPackageName(), store.getDataString());
        // Only one activity is started.
        assertNull(nextStarted());
        Button prompt = screen.findViewById(R.id.springer);
        assertEquals("BACK", prompt.getText().toString());
        assertTrue(shown(screen, R.id.springer));
        // After rating, only the prompt button is left, now labelled BACK.
        assertFalse(shown(screen, R.id.typekey) || shown(screen, R.id.bracelets) || shown(screen, R.id.ish));
        prompt.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rateOpensTheStoreAppWhenItIsInstalled() {
        ComponentName storeApp = installStore(prefs);
        wallpaper screen = open(1, 0).get();
        screen.findViewById(R.id.ish).performClick();
        idle();

        Intent store = nextStarted();
        assertEquals(storeApp, store.getComponent());
        assertEquals(prefs.getString("agendra", "") + screen.getPackageName(), store.getDataString());
    }

    @Test
    public void openUrlTakesThePrefixByTheIdAndReturningClosesTheScreen() {
        ActivityController<wallpaper> controller = open(2, 0);
        controller.get().findViewById(R.id.ish).performClick();
        // Creation 2 opens the "solids" prefix followed by "valerie", and marks "rims" with the
        // "pair" value.
        assertEquals(prefs.getString("solids", "") + prefs.getString("valerie", ""), nextStarted().getDataString());
        assertEquals(prefs.getString("pair", null), prefs.getString("rims", null));
        // Coming back with that marker finishes the screen.
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());

        // With "valerie" set to "sweetgirly", the "insider" prefix is used instead.
        prefs.edit().putString("valerie", "sweetgirly").commit();
        open(2, 0).get().findViewById(R.id.ish).performClick();
        assertEquals(prefs.getString("insider", "") + "sweetgirly", nextStarted().getDataString());
    }

    @Test
    public void linksOpensTheLinksScreenAndCloseFinishes() {
        wallpaper screen = open(3, 0).get();
        screen.findViewById(R.id.ish).performClick();
        assertEquals(assessment.class.getName(), nextStarted().getComponent().getClassName());
        // Opening the links screen leaves this screen open. Only the kerry button finishes it.
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.kerry).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void promptButtonClosesTheScreenOnlyWhenNoAdIsGiven() {
        wallpaper screen = open(3, 0).get();
        screen.findViewById(R.id.springer).performClick();
        idle();
        // An ad is picked and shown, so the screen stays open.
        assertFalse(screen.isFinishing());

        SharedPreferences.Editor editor = prefs.edit();
        // Sets today's show count to 9999 for the three slot ids stored under these keys, putting
        // every slot over its cap.
        for (String slot : new String[] {"undergoing", "obvious", "calculus"}) {
            editor.putLong("butcher" + AdHelperTest.today() + prefs.getString(slot, ""), 9999);
        }
        editor.commit();
        screen.findViewById(R.id.springer).performClick();
        // With no ad to pick, the same button closes the screen at once.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void returningFinishesOnTheThreeMarkersAndOtherwisePicksAnAdAgain() {
        for (String marker : new String[] {"suspected", "memorial", "pair"}) {
            ActivityController<wallpaper> controller = open(3, 0);
            // A marker placed in "rims" before returning makes the resume finish the screen.
            prefs.edit().putString("rims", prefs.getString(marker, null)).commit();
            controller.pause().resume();
            assertTrue(marker, controller.get().isFinishing());
        }
        ActivityController<wallpaper> controller = open(3, 0);
        Object loaded = AdHelper.googleInterstitial;
        assertNotNull(loaded);
        controller.pause().resume();
        // Without a marker, the resume clears the loaded interstitial before any idle. Idling then
        // loads a new one, and the screen stays open.
        assertNull(AdHelper.googleInterstitial);
        idle();
        assertFalse(controller.get().isFinishing());
        assertNotSame(loaded, AdHelper.googleInterstitial);
    }
}
