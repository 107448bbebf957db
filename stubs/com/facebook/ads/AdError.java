/*
 * Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk), which no
 * reachable registry serves. Ad services are not rebuilt: there is no ad server, so no ad ever
 * fills. Only the members that the app calls.
 */
package com.facebook.ads;

public class AdError {

    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final String errorMessage;

    /**
     * errorCode is dropped here.
     */
    public AdError(int errorCode, String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
