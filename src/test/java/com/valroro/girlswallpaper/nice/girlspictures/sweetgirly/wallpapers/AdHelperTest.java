/*
 * Tests the ad helper and the settings sync by running a real gallery activity under Robolectric.
 * Each test starts the gallery, which applies the bundled defaults to the "deepindercarat"
 * preferences, stores the settings record as JSON under "wings" and syncs it with a Firebase node.
 * The tests then call AdHelper's static pickAndShow and pickAndLoad and read per-day counters back
 * from the same preferences. Shows are counted under the "butcher" prefix and clicks under
 * "monument", each keyed by date and slot id. AdHelper keeps static state (adsEnabled,
 * googleInterstitial, unityLoaded) that outlives a single test, so any test that turns adsEnabled
 * off turns it back on.
 */
package com.valroro.girlswallpaper.nice.girlspictures.sweetgirly.wallpapers;

import static com.valroro.girlswallpaper.nice.girlspictures.sweetgirly.wallpapers.GalleryTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.Gallery;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {
    /**
     * Kept so a test can pause and resume the first gallery and trigger the pick made on return.
     */
    ActivityController<WallpaperGalleryActivity> controller;
    WallpaperGalleryActivity activity;
    SharedPreferences prefs;
    Settings record;
    DatabaseReference remote;

    @Before
    public void openGallery() {
        // setup() runs create, start and resume, and the idle call then lets posted work settle.
        // After that the defaults are in the preferences and the record has been stored.
        controller = Robolectric.buildActivity(WallpaperGalleryActivity.class).setup();
        idle();
        activity = controller.get();
        prefs = activity.getSharedPreferences("deepindercarat", 0);
        record = new Gson().fromJson(prefs.getString("wings", ""), Settings.class);
        // The node path is the "summarized" value followed by the "enforced" value, the same node
        // the gallery reads and writes.
        remote = FirebaseDatabase.getInstance().getReference(prefs.getString("summarized", "") + prefs.getString("enforced", ""));
    }

    @After
    public void emptyDatabase() {
        // Clears the node so that the next test's gallery start finds no remote record.
        remote.setValue(null);
    }

    SettingsRecord readRemote() {
        // A one-element array lets the anonymous listener hand its value out, since a captured
        // local must be effectively final.
        SettingsRecord[] read = new SettingsRecord[1];
        remote.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Stays null when the node holds nothing, so a null result means nothing was
                // uploaded.
                read[0] = dataSnapshot.getValue(SettingsRecord.class);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Flushes the main looper so the listener has run before the slot is read. If onCancelled
        // fires instead, the result is null.
        idle();
        return read[0];
    }

    void reopenGallery() {
        // A fresh activity, built without keeping its controller, that repeats the start-up sync
        // against whatever the node now holds.
        activity = Robolectric.buildActivity(WallpaperGalleryActivity.class).setup().get();
        idle();
    }

    Settings storedRecord() {
        return new Gson().fromJson(prefs.getString("wings", ""), Settings.class);
    }

    static String today() {
        // java.sql.Date prints the local date as year-month-day. Removing the dashes gives the
        // eight digits that are part of every counter key.
        return new java.sql.Date(System.currentTimeMillis()).toString().replace("-", "");
    }

    /** Today's count under the prefix for the slot whose id is stored under slotKey. */
    long today(String prefix, String slotKey) {
        // When slotKey has no stored id, the key itself is used as the id. This lets ad-hoc ids
        // such as "rule" or "unity" be counted without any setup.
        return prefs.getLong(prefix + today() + prefs.getString(slotKey, slotKey), 0);
    }

    void setToday(String prefix, String slotKey, long count) {
        prefs.edit().putLong(prefix + today() + prefs.getString(slotKey, slotKey), count).commit();
    }

    /** The three slots that the settings record applies, in the order loadSettings passes them. */
    boolean pickAndShow() {
        // Each slot id is passed followed by the config string the record holds for it.
        boolean picked = AdHelper.pickAndShow(activity, prefs.getString("phanindra", ""), record.making11,
                prefs.getString("swings", ""), record.making12, prefs.getString("lent", ""), record.making13);
        idle();
        return picked;
    }

    boolean pickAndLoad() {
        boolean picked = AdHelper.pickAndLoad(activity, prefs.getString("phanindra", ""), record.making11,
                prefs.getString("swings", ""), record.making12, prefs.getString("lent", ""), record.making13, false);
        idle();
        return picked;
    }

    @Test
    public void defaultsRecordIsStoredAndUploadedWhenTheDatabaseHasNone() {
        // The first start has stored the bundled defaults: the record matches the "overly13" and
        // "licensees" values, and the local count "arrange" starts at the "fraction" default.
        assertEquals(prefs.getString("overly13", null), record.making13);
        assertEquals(Long.parseLong(prefs.getString("licensees", "")), record.stew);
        long defaultCount = Long.parseLong(prefs.getString("fraction", ""));
        assertEquals(defaultCount, prefs.getLong("arrange", 0));

        // With the node emptied, the next start uploads the local count together with the whole
        // record. The JSON comparison checks that every field made the trip.
        remote.setValue(null);
        reopenGallery();
        SettingsRecord uploaded = readRemote();
        assertEquals(defaultCount, uploaded.lakshmidhar);
        assertEquals(new Gson().toJson(record), new Gson().toJson(uploaded.subsection));
    }

    @Test
    public void aHigherRemoteCountIsFetchedStoredAndApplied() {
        SettingsRecord newer = new SettingsRecord();
        // One above the local count is enough for the remote record to win.
        newer.lakshmidhar = prefs.getLong("arrange", 0) + 1;
        newer.subsection = storedRecord();
        newer.subsection.stew = 0;
        newer.subsection.making11 = "1,1,1000,0,1,0,google,remote-unit";
        remote.setValue(newer);
        reopenGallery();

        assertEquals(newer.lakshmidhar, prefs.getLong("arrange", 0));
        assertEquals("1,1,1000,0,1,0,google,remote-unit", storedRecord().making11);
        // Applied again: with stew 0 no ad is picked any more.
        assertFalse(AdHelper.adsEnabled);
    }

    @Test
    public void aLowerOrEqualRemoteCountKeepsTheLocalRecord() {
        String local = prefs.getString("wings", "");
        // The first pass, below = 0, covers an equal count and the second covers a lower one. The
        // remote record is an empty Settings, so if it were applied, "wings" would change and ads
        // would turn off.
        for (long below = 0; below <= 1; below++) {
            SettingsRecord older = new SettingsRecord();
            older.lakshmidhar = prefs.getLong("arrange", 0) - below;
            older.subsection = new Settings();
            remote.setValue(older);
            reopenGallery();
            assertEquals(local, prefs.getString("wings", ""));
            assertTrue(AdHelper.adsEnabled);
        }
    }

    @Test
    public void offlineTheDatabaseIsNotAsked() {
        remote.setValue(null);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the start never reaches the database, so nothing is uploaded and
        // the read finds nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        reopenGallery();
        assertNull(readRemote());
    }

    @Test
    public void theFirstSlotBelowItsCapsIsLoadedAndShownOnItsNetwork() {
        assertTrue(pickAndShow());
        // A show raises both the slot's own count and the total kept under "performed".
        assertEquals(1, today("butcher", "phanindra"));
        assertEquals(1, today("butcher", "performed"));
        // After a show, the "rims" marker holds the "memorial" value.
        assertEquals(prefs.getString("memorial", null), prefs.getString("rims", null));

        // Slot A has had its shows today: B, on the Audience Network, is shown.
        setToday("butcher", "phanindra", new SlotConfig(record.making11).maxShows);
        assertTrue(pickAndShow());
        assertEquals(1, today("butcher", "swings"));

        // Slot B has had its clicks today: C, on Unity, is shown and counted once.
        setToday("monument", "swings", new SlotConfig(record.making12).maxClicks);
        assertTrue(pickAndShow());
        assertEquals(1, today("butcher", "lent"));

        // With all three slots at their caps, nothing is picked.
        setToday("butcher", "lent", new SlotConfig(record.making13).maxShows);
        assertFalse(pickAndShow());
        // Slot A is freed again, but with ads disabled the pick still fails. The flag is restored
        // because it is static.
        setToday("butcher", "phanindra", 0);
        AdHelper.adsEnabled = false;
        assertFalse(pickAndShow());
        AdHelper.adsEnabled = true;
    }

    @Test
    public void showsFollowShowFromShowEveryAndTheBlocCap() {
        String config = "9,9,1000,2,3,0,google,rule-unit";
        // Records each request's show count for the slot, after the looper has run the load and
        // the show.
        long[] shown = new long[6];
        for (int request = 0; request < 6; request++) {
            AdHelper.pickAndShow(activity, "rule", config, null, null, null, null);
            idle();
            shown[request] = today("butcher", "rule");
        }
        // Six requests lead to shows on the third and the sixth only: two requests pass before the
        // first show, then one show follows every three requests.
        assertEquals("[0, 0, 1, 1, 1, 2]", java.util.Arrays.toString(shown));

        // The bloc value for slot id "held" is 1000. With the same config, none of the six
        // requests shows an ad.
        prefs.edit().putLong("blocheld", 1000).commit();
        for (int request = 0; request < 6; request++) {
            AdHelper.pickAndShow(activity, "held", config, null, null, null, null);
            idle();
        }
        assertEquals(0, today("butcher", "held"));
    }

    @Test
    public void aClickOnAShownAdCountsForItsSlotAndTheTotal() throws Exception {
        pickAndLoad();
        // Captured before the show, because showing moves the helper on from this ad.
        com.google.android.gms.ads.interstitial.InterstitialAd ad = AdHelper.googleInterstitial;
        assertTrue(pickAndShow());
        // Reaches the callback that the helper set on the ad and fires a click on it directly.
        Field callback = ad.getClass().getDeclaredField("callback");
        callback.setAccessible(true);
        ((FullScreenContentCallback) callback.get(ad)).onAdClicked();
        assertEquals(1, today("monument", "phanindra"));
        assertEquals(1, today("monument", "performed"));
    }

    @Test
    public void aLoadErrorWithAListedCodeUsesTheSlotUpAndLoadsTheNext() {
        // A load that fails with a listed code sets the slot's show count to 9999. This puts the
        // slot over its cap for the day, so the show that follows falls through to slot B.
        com.google.android.gms.ads.interstitial.InterstitialAd.failNextLoad(3);
        assertTrue(pickAndLoad());
        assertEquals(9999, today("butcher", "phanindra"));
        assertTrue(pickAndShow());
        assertEquals(1, today("butcher", "swings"));

        // The same rule holds for the Audience Network slot with its own listed code, and the pick
        // then reaches slot C.
        com.facebook.ads.InterstitialAd.failNextLoad(1001);
        assertTrue(pickAndLoad());
        assertEquals(9999, today("butcher", "swings"));
        assertTrue(pickAndShow());
        assertTrue(today("butcher", "lent") > 0);

        // Another code leaves the slot as it was.
        setToday("butcher", "phanindra", 0);
        com.google.android.gms.ads.interstitial.InterstitialAd.failNextLoad(2);
        assertTrue(pickAndLoad());
        assertEquals(0, today("butcher", "phanindra"));
    }

    @Test
    public void unityUnitIdsAreSplitIntoGameAndPlacement() throws Exception {
        AdHelper.pickAndShow(activity, "unity", "9,9,1000,0,1,0,unity,1234#placement", null, null, null, null);
        idle();
        assertEquals(1, today("butcher", "unity"));
        // The shown ad is used up: the next call loads a new one before showing it.
        Field loaded = AdHelper.class.getDeclaredField("unityLoaded");
        loaded.setAccessible(true);
        // Read by reflection because the field is private. It is false once the loaded Unity ad
        // has been shown.
        assertFalse(loaded.getBoolean(null));
        AdHelper.pickAndShow(activity, "unsplit", "9,9,1000,0,1,0,unity,1234placement", null, null, null, null);
        idle();
        // Without '#' the id cannot be split, so no ad is shown and the count stays at zero.
        assertEquals(0, today("butcher", "unsplit"));
    }

    @Test
    public void aPickWhoseLoadCannotStartLeavesTheNextPickFreeToLoad() {
        // One config names an unknown network and the other a Unity id with no '#'. Neither can
        // start a load.
        String[] unloadable = {"9,9,1000,0,1,0,elsewhere,unit", "9,9,1000,0,1,0,unity,1234placement"};
        for (int i = 0; i < unloadable.length; i++) {
            AdHelper.pickAndShow(activity, "x" + i, unloadable[i], null, null, null, null);
            // This call comes before any idle, while the first pick has just failed. It must still
            // load and show, so the failed pick must not leave a load marked as pending.
            AdHelper.pickAndShow(activity, "next" + i, "9,9,1000,0,1,0,google,next-unit", null, null, null, null);
            idle();
            assertEquals(1, today("butcher", "next" + i));
        }
    }

    @Test
    public void eachStartResetsTheCountersAndDrawsEachSlotsBlocAtRandom() {
        // Each slot's bloc is stored under "bloc" followed by the slot id.
        String bloc = "bloc" + prefs.getString("phanindra", "");
        prefs.edit().putLong("overdose", 5).putLong(bloc, 0).commit();
        reopenGallery();
        // The start resets "overdose" and draws a new bloc for each slot. With a "fraction" of N,
        // the draw falls between 1 and N inclusive.
        assertEquals(0, prefs.getLong("overdose", -1));
        long drawn = prefs.getLong(bloc, 0);
        assertTrue(drawn >= 1 && drawn <= Long.parseLong(prefs.getString("fraction", "")));
    }

    @Test
    public void theGalleryPicksOnReturnAndShowsOnThe33rdThenEvery26thBind() {
        Object loaded = AdHelper.googleInterstitial;
        assertNotNull(loaded);
        // Coming back to the gallery picks again, which replaces the interstitial that was loaded
        // at start.
        controller.pause().resume();
        idle();
        assertNotSame(loaded, AdHelper.googleInterstitial);

        Gallery gallery = activity.findViewById(R.id.necklace);
        // Starting from zero makes the bind count exact.
        activity.adCounter = 0;
        int[] binds = {33, 26};
        for (int round = 0; round < 2; round++) {
            for (int bind = 1; bind <= binds[round]; bind++) {
                gallery.getAdapter().getView(0, null, gallery);
                idle();
                // The count is expected to step to 1 on the 33rd bind, then to 2 on the 26th bind
                // after that (the 59th overall), and to stay flat on every other bind.
                assertEquals(bind == binds[round] ? round + 1 : round, today("butcher", "phanindra"));
            }
        }
    }

    @Test
    public void errorsAreToastedOnlyWhenTheRecordsTroyIsTheSoldier() {
        String unknownNetwork = "9,9,1000,0,1,0,elsewhere,unit";
        // Under the default record, the unknown-network error produces no toast.
        AdHelper.pickAndShow(activity, "x", unknownNetwork, null, null, null, null);
        assertNull(ShadowToast.getLatestToast());

        Settings debug = storedRecord();
        // Setting troy to the "soldier" value and reopening reloads the record. The same error
        // then shows the "irwin" text as a toast.
        debug.troy = prefs.getString("soldier", null);
        prefs.edit().putString("wings", new Gson().toJson(debug)).commit();
        reopenGallery();
        AdHelper.pickAndShow(activity, "x", unknownNetwork, null, null, null, null);
        assertEquals(prefs.getString("irwin", null), ShadowToast.getTextOfLatestToast());
    }
}
