/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which no reachable
 * registry serves. Ad services are not rebuilt: there is no ad server, so no ad ever loads. Only
 * the members that the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public final class AdLoader {

    private AdLoader() {
    }

    /**
     * No ad server: nothing loads, so no listener is ever called.
     */
    public void loadAd(AdRequest adRequest) {
    }

    public static final class Builder {

        public Builder(Context context, String adUnitId) {
        }

        /**
         * The listener is ignored, never stored.
         */
        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader();
        }
    }
}
