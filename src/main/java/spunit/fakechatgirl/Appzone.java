package spunit.fakechatgirl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;

import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.google.GoogleEmojiProvider;

/**
 * The application: installs the emoji provider and holds the ad unit ids, the store links and the
 * privacy address. The ids, the developer name and the address are placeholders (see README).
 */
public class Appzone extends Application {

    public static final String Ad_Mob_Inter = "ca-app-pub-0000000000000000/0000000001";
    public static final String Ad_Mob_Native = "ca-app-pub-0000000000000000/0000000002";
    public static final String Fb_Interstital = "YOUR_PLACEMENT_ID_INTERSTITIAL";
    public static final String Fb_Banner = "YOUR_PLACEMENT_ID_BANNER";
    public static final String Fb_Native = "YOUR_PLACEMENT_ID_NATIVE";
    public static final String Privecy_Link = "https://example.com/privacy-policy";
    public static final String Developer_Name = "YOUR_DEVELOPER_NAME";

    @Override
    public void onCreate() {
        super.onCreate();
        // EmojiEditText and EmojiPopup need a provider before they are inflated or built.
        EmojiManager.install(new GoogleEmojiProvider());
    }

    /**
     * The context is not read. Every call gives the same bold sans-serif-medium face.
     */
    public static Typeface getTextTypeface(Context context) {
        return Typeface.create("sans-serif-medium", Typeface.BOLD);
    }

    /**
     * The maker's other apps in the store.
     */
    public static void moreapp(Activity activity) {
        // The market: scheme needs an app that handles it. Without one, startActivity throws
        // ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + Developer_Name)));
    }

    /**
     * This app's store page, to rate it.
     */
    public static void Rating_method(Activity activity) {
        // The package name comes from the running app, so this keeps working after a package
        // rename.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    public static void Share_method(Activity activity) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // Shares the web store address rather than a market: Uri, so any app that receives it can
        // open it.
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // Opens the chooser every time, titled with the app name.
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.app_name)));
    }
}
