/*
 * Shows a splash screen with a version label, starts loading an AdMob interstitial, a Facebook
 * interstitial and a Google native ad, then opens Startactivity after a fixed delay and finishes
 * itself. The two interstitials sit in static fields, so other screens can reach them after this
 * activity is gone. The delayed start is posted on the handler field, and onDestroy clears that
 * handler.
 */
package spunit.fakechatgirl.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.InterstitialAd;

import com.google.android.gms.ads.AdRequest;

import spunit.fakechatgirl.Ads;
import spunit.fakechatgirl.Appzone;
import spunit.fakechatgirl.R;

public class SplashActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds before Startactivity opens; 5000 gives five seconds.
     */
    public static int SPLASH_TIME_OUT = 5000;
    public TextView tv_title;

    /**
     * Static, so it outlives this activity; it is built with the application context and so holds
     * no reference to the splash screen.
     */
    public static com.google.android.gms.ads.InterstitialAd googleInterstitialAd;
    public static InterstitialAd interstitialAdFB;
    public Typeface typeface;
    /**
     * Created while the activity is built on the main thread, so the posted Runnable also runs on
     * the main thread.
     */
    public Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        String versionNo = "1.0";
        TextView versionTW=findViewById(R.id.versionName);
        versionTW.setText("Version :"+versionNo);

        //for admob interstitial ads
        googleInterstitialAd= new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
        googleInterstitialAd.setAdUnitId(Appzone.Ad_Mob_Inter);
        googleInterstitialAd.loadAd(new AdRequest.Builder().build());

        //for fb interstitial ads
        interstitialAdFB = new InterstitialAd(getApplicationContext(), Appzone.Fb_Interstital);
        interstitialAdFB.loadAd();

        Ads.loadNativeAdGoogle(getApplicationContext());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent(SplashActivity.this, Startactivity.class);
                startActivity(intent);
                // Finishing removes the splash from the back stack, so Back from Startactivity
                // does not return here.
                finish();
            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    public void onDestroy() {
        // Back before the delay ends the splash, and the pending start of Startactivity with it.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
