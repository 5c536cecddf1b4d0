// Stand-in for the Audience Network SDK (not served): a load reports loaded, on the main thread,
// and a show reports displayed, the impression and then dismissed; nothing is fetched or drawn.
// failNextLoad, called only by a test, makes the next load report that error code instead.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private static Integer nextLoadError;
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public static void failNextLoad(int code) {
        nextLoadError = code;
    }

    public InterstitialLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        listener = config.listener;
        Integer error = nextLoadError;
        nextLoadError = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error == null) {
                loaded = true;
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, new AdError(error, "No fill for " + placementId));
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * The real SDK opens the ad and reports dismissed only when the user closes it. This stub
     * reports displayed, impression and dismissed at once, synchronously.
     */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        listener.onInterstitialDisplayed(this);
        listener.onLoggingImpression(this);
        listener.onInterstitialDismissed(this);
        return true;
    }

    public static class InterstitialLoadAdConfig {
        final InterstitialAdListener listener;

        InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }

    public class InterstitialLoadConfigBuilder {
        private InterstitialAdListener listener;

        public InterstitialLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }
}
