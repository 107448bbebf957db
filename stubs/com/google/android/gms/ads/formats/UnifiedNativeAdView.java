/*
 * Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which no reachable
 * registry serves. Ad services are not rebuilt: there is no ad server, so no ad ever loads. Only
 * the members that the app calls.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The view group that a native ad is shown in: a plain one here.
 */
public final class UnifiedNativeAdView extends FrameLayout {

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
    }

    /**
     * Ignored; nothing is bound or shown.
     */
    public void setNativeAd(UnifiedNativeAd unifiedNativeAd) {
    }
}
