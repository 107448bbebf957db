/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which no reachable
 * registry serves. Ad services are not rebuilt: there is no ad server, so no ad ever loads. Only
 * the members that the app calls.
 */
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {

    public abstract String getHeadline();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
