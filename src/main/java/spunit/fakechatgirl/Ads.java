package spunit.fakechatgirl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import spunit.fakechatgirl.Activity.SplashActivity;

/**
 * Loads and shows the app's ads: the Google native ad, the Facebook banner, native and
 * interstitial ads.
 */
public class Ads {

    /**
     * The Google native ad that loaded last; null until one loads.
     */
    public static UnifiedNativeAd googleNativeAd;

    /**
     * The load runs in the background and only sets googleNativeAd. A show call made before the ad
     * arrives hides the container. A failed load keeps the earlier ad, or null.
     */
    public static void loadNativeAdGoogle(Context context) {
        AdLoader adLoader = new AdLoader.Builder(context, Appzone.Ad_Mob_Native).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                googleNativeAd = unifiedNativeAd;
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the loaded Google native ad in the container, or hides the container when there is
     * none.
     */
    public static void showGoogleNativeAds(Activity activity, LinearLayout container) {
        if (googleNativeAd == null) {
            container.setVisibility(View.GONE);
            return;
        }
        UnifiedNativeAdView adView = new UnifiedNativeAdView(activity);
        TextView headline = new TextView(activity);
        headline.setText(googleNativeAd.getHeadline());
        adView.addView(headline);
        adView.setHeadlineView(headline);
        adView.setNativeAd(googleNativeAd);
        // The container is cleared first so that repeated shows replace the ad view instead of
        // stacking a second one.
        container.removeAllViews();
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Adds a Facebook banner 50 dp high to the container and starts its load.
     */
    public static void showBannerAds(Activity activity, LinearLayout container) {
        AdView adView = new AdView(activity, Appzone.Fb_Banner, AdSize.BANNER_HEIGHT_50);
        container.addView(adView);
        adView.loadAd();
    }

    /**
     * Loads a Facebook native ad into the layout; the layout is hidden when the load fails.
     */
    public static void loadFbNativeAd(final Activity activity, final NativeAdLayout nativeAdLayout) {
        // Declared final so that the listener can read this ad's headline in onAdLoaded.
        final NativeAd nativeAd = new NativeAd(activity, Appzone.Fb_Native);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Ads", "Native ad failed: " + adError.getErrorMessage());
                // On failure the layout is hidden, so no empty ad space is left on screen.
                nativeAdLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                TextView headline = new TextView(activity);
                headline.setText(nativeAd.getAdHeadline());
                // The layout is cleared so that a later load replaces the earlier headline.
                nativeAdLayout.removeAllViews();
                nativeAdLayout.addView(headline);
                nativeAdLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }

    /**
     * With show true: shows the interstitial loaded at the splash and returns true, or returns
     * false when none is loaded. With show false (after an ad closed or failed): loads the next
     * one and returns false.
     */
    public static boolean ShowFBFullAd(Activity activity, boolean show) {
        if (show) {
            // Shows only an ad that has finished loading. A false return lets the caller go on
            // without an ad.
            if (SplashActivity.interstitialAdFB != null && SplashActivity.interstitialAdFB.isAdLoaded()) {
                SplashActivity.interstitialAdFB.show();
                return true;
            }
            return false;
        }
        // In this branch interstitialAdFB must already exist, because only the show branch checks
        // it for null.
        SplashActivity.interstitialAdFB.loadAd();
        return false;
    }
}
