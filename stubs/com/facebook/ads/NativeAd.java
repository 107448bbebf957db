/*
 * Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk), which no
 * reachable registry serves. Ad services are not rebuilt: there is no ad server, so no ad ever
 * fills. Only the members that the app calls.
 */
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {

    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * No ad server: a listener that is set hears that the load failed.
     */
    public void loadAd() {
        if (listener != null) {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    /**
     * Always null here.
     */
    public String getAdHeadline() {
        return null;
    }
}
