/*
 * Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk), which no
 * reachable registry serves. Ad services are not rebuilt: there is no ad server, so no ad ever
 * fills. Only the members that the app calls.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The container that a native ad is shown in: a plain view group that layouts can hold.
 */
public class NativeAdLayout extends FrameLayout {

    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
