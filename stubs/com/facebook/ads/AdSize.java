/*
 * Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk), which no
 * reachable registry serves. Ad services are not rebuilt: there is no ad server, so no ad ever
 * fills. Only the members that the app calls.
 */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
