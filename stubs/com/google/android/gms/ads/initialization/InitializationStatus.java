// Stand-in for the Google Mobile Ads SDK (not served): the status of a completed initialization.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
