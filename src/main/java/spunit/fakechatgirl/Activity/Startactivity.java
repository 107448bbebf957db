/*
 * Home screen shown after the splash. It goes fullscreen, asks for storage and camera permissions
 * on Android 6 and later, and fills a banner and a Facebook native ad. A start image opens
 * MainActivity, and a popup menu offers more apps, rating, sharing and the privacy policy. Back is
 * caught and shows a custom exit dialog with a Google native ad. Only its YES button ends the app,
 * by finishing the activity and exiting the process.
 */
package spunit.fakechatgirl.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.ads.NativeAdLayout;

import spunit.fakechatgirl.Ads;
import spunit.fakechatgirl.Appzone;
import spunit.fakechatgirl.R;

public class Startactivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener {

    public ImageView iv_start, pop_menu;
    public Typeface typeface;
    public TextView tv_title;
    public SharedPreferences preferences;
    public boolean ranBefore;

    /**
     * super is never called, so Back never closes this screen directly; it only opens the exit
     * dialog.
     */
    @Override
    public void onBackPressed() {
        calldailog();
    }

    /**
     * Builds a new exit dialog on every Back press, from the back_dailog layout.
     */
    private void calldailog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.back_dailog);
        // Not cancelable, so Back or a tap outside does not dismiss it; only the NO and YES
        // buttons close it.
        dialog.setCancelable(false);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txt_title = dialog.findViewById(R.id.txt_title);
        txt_title.setText("Exit Alert ?");

        TextView desc = dialog.findViewById(R.id.txt_dia);
        desc.setText("Thank You Visiting  Appliction.\nAre You Want to exit Application...?");

        TextView btn_no = dialog.findViewById(R.id.btn_no);
        btn_no.setText("NO");
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView btn_yes = dialog.findViewById(R.id.btn_yes);
        btn_yes.setText("YES");
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Startactivity.this.finish();
                // System.exit(0) ends the whole process after finish(), not just this activity.
                System.exit(0);
                dialog.dismiss();

            }
        });
        LinearLayout mNativeAdContainer = dialog.findViewById(R.id.native_ad_container);
        // The native ad is attached to the dialog's container before the dialog is shown.
        Ads.showGoogleNativeAds(this, mNativeAdContainer);

        dialog.show();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startactivity);
        // Typeface comes from Appzone and is applied to the title further down.
        typeface = Appzone.getTextTypeface(Startactivity.this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Runtime permission checks exist from API 23 (M); below that, permissions are granted at
        // install and this block is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request is sent only when one of the two storage permissions is missing. CAMERA
            // is asked for in the same request but is not checked here, so with storage granted a
            // missing camera permission is not requested.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Request code 10 tags this request in the result callback.
                ActivityCompat.requestPermissions(Startactivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 10);
            }
        }


        LinearLayout mAdviewFb = findViewById(R.id.adView);
        Ads.showBannerAds(Startactivity.this, mAdviewFb);

        NativeAdLayout mNativeAdContainer = findViewById(R.id.native_ad_container);

        Ads.loadFbNativeAd(this, mNativeAdContainer );

        iv_start=findViewById(R.id.iv_start);
        pop_menu=findViewById(R.id.pop_menu);
        tv_title=findViewById(R.id.tv_title);

        tv_title.setTypeface(typeface);

        pop_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh popup is built on each tap, anchored to the tapped view, with this
                // activity receiving item clicks.
                PopupMenu popup = new PopupMenu(Startactivity.this, view);
                popup.setOnMenuItemClickListener(Startactivity.this);
                popup.inflate(R.menu.menu_main);

                popup.show();
            }
        });
        iv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This activity is not finished here, so Back from MainActivity returns to it.
                Intent intent = new Intent(Startactivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * More, rate and share report the click as handled by returning true. Policy and unknown items
     * break out and return whatever super.onOptionsItemSelected gives.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.more:
                Appzone.moreapp(Startactivity.this);

                return true;
            case R.id.rate:
                Appzone.Rating_method(Startactivity.this);

                return true;
            case R.id.share:

                Appzone.Share_method(Startactivity.this);
                return true;
            case R.id.policy:
                // ACTION_VIEW on the parsed link lets the system choose an app that can open it.
                Uri uri=Uri.parse(Appzone.Privecy_Link);
                Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);

    }

}
