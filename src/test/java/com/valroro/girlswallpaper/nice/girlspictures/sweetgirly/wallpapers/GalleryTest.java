/*
 * Tests the wallpaper gallery end to end under Robolectric with native graphics, so bitmaps have
 * real pixels that can be checked. The first three bundled images are identified by the colour of
 * their pixels: ROSE at position 0, SKY at 1 and MINT at 2. Each test selects a thumbnail, lets
 * the main looper run the off-thread decode, and checks the preview, the wallpapers set for each
 * screen, files saved to Downloads, a MediaStore share, or the prompt screen launched afterwards.
 * Helpers here (idle, nextStarted) are reused by the other test classes.
 */
package com.valroro.girlswallpaper.nice.girlspictures.sweetgirly.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    static final int ROSE = 0xFFE91E63, SKY = 0xFF2196F3, MINT = 0xFF4CAF50;
    /**
     * Both storage permissions are granted together, as the save and share paths require.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    WallpaperGalleryActivity activity;
    Gallery gallery;
    SharedPreferences prefs;

    @Before
    public void openGallery() {
        activity = Robolectric.buildActivity(WallpaperGalleryActivity.class).setup().get();
        gallery = activity.findViewById(R.id.necklace);
        prefs = activity.getSharedPreferences("deepindercarat", 0);
    }

    static void idle() {
        // Runs every task queued on the main looper, including results posted back by background
        // decodes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the preview shows an image of the given colour. */
    void awaitPreview(int colour) throws InterruptedException {
        // The decode finishes off the main thread, so this polls up to 500 times, about five
        // seconds of sleeps in all.
        ImageView preview = activity.findViewById(R.id.lure);
        for (int i = 0; i < 500; i++) {
            idle();
            BitmapDrawable shown = (BitmapDrawable) preview.getDrawable();
            // A recycled bitmap is skipped, because reading a pixel from one throws.
            if (shown != null && !shown.getBitmap().isRecycled() && shown.getBitmap().getPixel(0, 0) == colour) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the preview never showed " + Integer.toHexString(colour));
    }

    /** A JPEG keeps a plain colour to within a few steps a channel. */
    static void assertNear(int colour, int pixel) {
        // Only the blue, green and red bytes (shifts 0, 8 and 16) are compared, and alpha is
        // ignored. For example, SKY 0xFF2196F3 against 0xFF2295F1 differs by 2, 1 and 1, which
        // passes.
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Integer.toHexString(pixel), Math.abs((pixel >> shift & 0xFF) - (colour >> shift & 0xFF)) <= 3);
        }
    }

    void select(int position) {
        // The idle call lets the selection listener run and start the decode.
        gallery.setSelection(position);
        idle();
    }

    static Intent nextStarted() {
        // Pops the oldest activity start recorded on the application, or returns null when none is
        // left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void opensGalleryWithDefaultsThumbnailsAndFirstPreview() throws Exception {
        Settings record = new Gson().fromJson(prefs.getString("wings", ""), Settings.class);
        assertEquals(prefs.getString("overly11", null), record.making11);
        // The local count starts at the "fraction" default.
        assertEquals(Long.parseLong(prefs.getString("fraction", null)), prefs.getLong("arrange", 0));
        // There is one thumbnail for each entry of the "loud" array.
        assertEquals(activity.getResources().getStringArray(R.array.loud).length, gallery.getAdapter().getCount());
        awaitPreview(ROSE);
    }

    @Test
    public void selectingAThumbnailPreviewsItsImage() throws Exception {
        awaitPreview(ROSE);
        select(1);
        awaitPreview(SKY);
    }

    @Test
    public void anOlderDecodeThatFinishesLastNeverReplacesTheNewerOne() throws Exception {
        awaitPreview(ROSE);
        List<Runnable> decodes = new ArrayList<>();
        // Decodes are collected instead of run, so the test controls the order in which they
        // finish.
        ShadowPausedAsyncTask.overrideExecutor(decodes::add);
        select(1);
        select(2);
        // Reversing runs the decode for position 2 first and the decode for position 1 last. The
        // preview must still end on MINT.
        Collections.reverse(decodes);
        decodes.forEach(Runnable::run);
        awaitPreview(MINT);
    }

    @Test
    public void setWallpaperDialogSetsEachScreenAndOpensThePrompt() throws Exception {
        String[] buttons = {"home", "lock", "both"};
        // Home sets only the system wallpaper, so the lock wallpaper stays unset (null). Lock then
        // sets the lock wallpaper alone, and both sets both screens to MINT.
        Integer[] system = {ROSE, ROSE, MINT};
        Integer[] lock = {null, SKY, MINT};
        for (int i = 0; i < 3; i++) {
            select(i);
            activity.findViewById(R.id.knit).performClick();
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            Button button = dialog.findViewById(i == 0 ? R.id.home_screen : i == 1 ? R.id.lock_screen : R.id.home_and_lock_screen);
            // The dialog is as wide as its longest label: each label fits on one line.
            assertEquals(buttons[i], 1, button.getLineCount());
            button.performClick();
            idle();
            assertFalse(buttons[i], dialog.isShowing());
            assertEquals(buttons[i], system[i], wallpaperColour(WallpaperManager.FLAG_SYSTEM));
            assertEquals(buttons[i], lock[i], wallpaperColour(WallpaperManager.FLAG_LOCK));
            // Every set is followed by the prompt screen.
            assertEquals(wallpaper.class.getName(), nextStarted().getComponent().getClassName());
        }
        // Each of the three sets raised "solved" and "overdose" by one. "espresso" ends up holding
        // the "posts" value.
        assertEquals(3, prefs.getLong("solved", 0));
        assertEquals(3, prefs.getLong("overdose", 0));
        assertEquals(prefs.getString("posts", null), prefs.getString("espresso", null));

        activity.findViewById(R.id.knit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Closing the dialog sets nothing, launches nothing and leaves the count at 3.
        dialog.findViewById(R.id.close).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(nextStarted());
        assertEquals(3, prefs.getLong("solved", 0));
    }

    /** The colour of what Robolectric's WallpaperManager keeps for the screen. */
    Integer wallpaperColour(int which) {
        Bitmap set = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(which);
        // Returns null when nothing has been set for that screen.
        return set == null ? null : set.getPixel(0, 0);
    }

    @Test
    public void saveWritesTheJpegToDownloadsAndOpensThePrompt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        select(1);
        activity.findViewById(R.id.pavani).performClick();
        idle();

        // The file name joins "upward" with its spaces removed, "plumbing", the literal "sky" for
        // position 1 and "zoofilia".
        String name = prefs.getString("upward", "").replace(" ", "") + prefs.getString("plumbing", "")
                + "sky" + prefs.getString("zoofilia", "");
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
        // The pixel is read away from the edge, and compared within the JPEG tolerance.
        assertNear(SKY, BitmapFactory.decodeFile(saved.getPath()).getPixel(5, 5));
        // "espresso" keeps the "stainless" prefix followed by the file name.
        assertEquals(prefs.getString("stainless", "") + name, prefs.getString("espresso", null));
        assertEquals(wallpaper.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void saveWithThePermissionsRefusedWritesNothing() throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // No permissions have been granted, so the click starts Dexter's permission flow instead
        // of saving.
        activity.findViewById(R.id.pavani).performClick();
        idle();

        // Dexter asks through its own activity: the user refuses.
        Intent ask = nextStarted();
        assertEquals(DexterActivity.class.getName(), ask.getComponent().getClassName());
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();

        String[] files = downloads.list();
        assertTrue(files == null || files.length == 0);
        // Drains every start left in the queue: none of them may be the prompt screen.
        for (Intent started = nextStarted(); started != null; started = nextStarted()) {
            assertNotEquals(new ComponentName(activity, wallpaper.class), started.getComponent());
        }
        assertEquals("", prefs.getString("espresso", ""));

        // The refused check has ended: a later one goes through.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        activity.findViewById(R.id.pavani).performClick();
        idle();
        assertEquals(1, downloads.list().length);
    }

    @Test
    public void shareOffersTheJpegInAMediaStoreRow() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        select(2);
        activity.findViewById(R.id.vivekananda).performClick();
        idle();

        // The share goes through a chooser that wraps an ACTION_SEND for a JPEG.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri row = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a row under the external images table, not a file path.
        assertTrue(row.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        try (InputStream in = activity.getContentResolver().openInputStream(row)) {
            // Reading the row back proves the MINT image was written into it.
            assertNear(MINT, BitmapFactory.decodeStream(in).getPixel(5, 5));
        }
    }
}
