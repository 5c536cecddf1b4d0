// Stand-in for the Unity Ads SDK (not served): no show options are used.
package com.unity3d.ads;

public class UnityAdsShowOptions {
}
