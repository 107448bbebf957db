/*
 * Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk), which no
 * reachable registry serves. Ad services are not rebuilt: there is no ad server, so no ad ever
 * fills. Only the members that the app calls.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A banner: a plain, empty view, since no ad ever loads into it.
 */
public class AdView extends LinearLayout implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * Never loads or calls back.
     */
    public void loadAd() {
    }
}
