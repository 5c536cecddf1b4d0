// Test-only placeholder for an SDK 36 class: Robolectric 4.18.1's ShadowWallpaperManager names
// it in its signatures, and android-all for SDK 35 lacks it, so WallpaperManager could not load.
// On SDK 35 the shadow never makes one.
package android.app.wallpaper;

import android.util.SparseArray;

/**
 * Final and without fields, so it can neither be extended nor hold state.
 */
public final class WallpaperDescription {
    /**
     * Always returns null, so callers get no crop hints.
     */
    public SparseArray<?> getCropHints() {
        return null;
    }
}
