// Stand-in for the Audience Network SDK (not served): there is nothing to initialize.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /**
     * The body is empty here, whereas the real SDK starts its initialization.
     */
    public static void initialize(Context context) {
    }
}
