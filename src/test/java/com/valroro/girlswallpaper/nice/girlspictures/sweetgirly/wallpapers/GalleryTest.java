package com.valroro.girlswallpaper.nice.girlspictures.sweetgirly.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.ImageView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /** Idles the main looper until the preview's background decode has delivered its bitmap. */
    static BitmapDrawable awaitPreview(WallpaperGalleryActivity activity, int resId) throws InterruptedException {
        ImageView preview = activity.findViewById(R.id.lure);
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            BitmapDrawable shown = (BitmapDrawable) preview.getDrawable();
            if (shown != null && shadowOf(shown.getBitmap()).getCreatedFromResId() == resId) {
                return shown;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no preview of " + activity.getResources().getResourceEntryName(resId));
    }

    @Test
    public void opensGalleryWithDefaultsThumbnailsAndFirstPreview() throws Exception {
        WallpaperGalleryActivity activity = Robolectric.buildActivity(WallpaperGalleryActivity.class).setup().get();

        SharedPreferences prefs = activity.getSharedPreferences("deepindercarat", 0);
        gaussian record = new Gson().fromJson(prefs.getString("wings", ""), gaussian.class);
        assertEquals(prefs.getString("overly11", null), record.making11);
        assertEquals(Long.parseLong(prefs.getString("fraction", null)), prefs.getLong("arrange", 0));
        Gallery gallery = activity.findViewById(R.id.necklace);
        assertEquals(activity.getResources().getStringArray(R.array.loud).length, gallery.getAdapter().getCount());
        assertNotNull(awaitPreview(activity, R.drawable.rose));
    }
}
