/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which no reachable
 * registry serves. Ad services are not rebuilt: there is no ad server, so no ad ever loads. Only
 * the members that the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /**
     * The unit id is ignored.
     */
    public void setAdUnitId(String adUnitId) {
    }

    /**
     * No ad server: nothing loads.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
