/*
 * Tests the links screen, assessment, which the gallery's stored defaults fill with eight entries.
 * Each entry has a label, a shared text and an image. A click on the image opens a web page built
 * from the "vinod" prefix and the entry's link key, or, when a store app is installed, opens the
 * same entry in that app with the "agendra" prefix. Both ways of closing the screen finish it and
 * leave the "suspected" value in "rims".
 */
package com.valroro.girlswallpaper.nice.girlspictures.sweetgirly.wallpapers;

import static com.valroro.girlswallpaper.nice.girlspictures.sweetgirly.wallpapers.PromptScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LinksScreenTest {
    // Each entry: its label view and key, the view of the shared text, its image and its link key.
    static final Object[][] ENTRIES = {
            {R.id.winxp, "task", R.id.ntsc, R.id.choral, "freelance"},
            {R.id.house, "night", R.id.summers, R.id.pupil, "primer"},
            {R.id.assessed, "bounty", R.id.innovative, R.id.navin, "editions"},
            {R.id.whats, "goose", R.id.achieves, R.id.crap, "taj"},
            {R.id.pachaimani, "general", R.id.apprentice, R.id.specialty, "credible"},
            {R.id.dwijain, "orioles", R.id.overcome, R.id.reducing, "awesome"},
            {R.id.compute, "syntax", R.id.unabridged, R.id.balasingam, "holdings"},
            {R.id.spying, "suppressed", R.id.lifelong, R.id.warwick, "abuse"},
    };
    SharedPreferences prefs;

    @Before
    public void openGallery() {
        // Only the gallery's start matters here: it writes the defaults that the links screen
        // reads.
        Robolectric.buildActivity(WallpaperGalleryActivity.class).setup();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("deepindercarat", 0);
    }

    @Test
    public void showsTheEightEntriesAndEachImageOpensItsWebPage() {
        assessment screen = Robolectric.buildActivity(assessment.class).setup().get();
        // Opening the screen sets "rims" to the "suspected" marker.
        assertEquals(prefs.getString("suspected", null), prefs.getString("rims", null));
        for (Object[] entry : ENTRIES) {
            assertEquals(prefs.getString((String) entry[1], null), text(screen, (Integer) entry[0]));
            // Every entry shows the same "rushed" text.
            assertEquals(prefs.getString("rushed", null), text(screen, (Integer) entry[2]));
            screen.findViewById((Integer) entry[3]).performClick();
            Intent opened = GalleryTest.nextStarted();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            // With no store app installed, the intent is left implicit.
            assertNull(opened.getComponent());
            assertEquals(prefs.getString("vinod", "") + prefs.getString((String) entry[4], ""), opened.getDataString());
        }
    }

    @Test
    public void eachImageOpensItsEntryInTheStoreAppWhenItIsInstalled() {
        ComponentName storeApp = PromptScreenTest.installStore(prefs);
        assessment screen = Robolectric.buildActivity(assessment.class).setup().get();
        for (Object[] entry : ENTRIES) {
            screen.findViewById((Integer) entry[3]).performClick();
            Intent opened = GalleryTest.nextStarted();
            // Once the store app's filter matches the "agendra" scheme, each click is aimed at
            // that app's component.
            assertEquals(storeApp, opened.getComponent());
            assertEquals(prefs.getString("agendra", "") + prefs.getString((String) entry[4], ""), opened.getDataString());
        }
    }

    @Test
    public void backAndCloseFinishAndLeaveTheMarker() {
        for (int closer : new int[] {R.id.fragments, R.id.exit}) {
            ActivityController<assessment> controller = Robolectric.buildActivity(assessment.class).setup();
            // "rims" is overwritten before the click, so the check after destroy shows that
            // closing wrote the marker again.
            prefs.edit().putString("rims", "elsewhere").commit();
            controller.get().findViewById(closer).performClick();
            assertTrue(controller.get().isFinishing());
            controller.destroy();
            assertEquals(prefs.getString("suspected", null), prefs.getString("rims", null));
        }
    }
}
