/*
 * Lets the user build a new chat profile from a name, a status, online and typing flags and an
 * optional cropped photo, then stores it as a chat through Database. Choosing a photo first checks
 * storage read permission on API 23 and up. Per-permission "may ask" flags are kept in the default
 * SharedPreferences, and the outcome is a permission request, the gallery, or a snackbar that
 * leads to the app's settings. The gallery result goes to the image cropper, whose output sets
 * selectedImagePath and the preview, and saveButton later reads that path together with the text
 * fields and flags. Saving may first show a full-screen ad, and in that case the chat is written
 * once the ad is dismissed or fails.
 */
package spunit.fakechatgirl;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.snackbar.Snackbar;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import spunit.fakechatgirl.Activity.SplashActivity;
import spunit.fakechatgirl.Utils.Utils;

public class CreateChatProfile extends AppCompatActivity
{
    public CoordinatorLayout coordinatorLayout;
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult, so both places
     * must use this same value.
     */
    public final int REQUEST_CODE_ASK_PERMISSIONS = 124;
    public EditText name_et = null;
    public CircleImageView profile_photo_iw = null;
    public File imageFile;
    public Bitmap myBitmap;
    public String resultUri;
    public int profileID;
    public String consvDate;
    public int permissionRequestCode = 0;
    /**
     * Stays null until a crop completes, so a chat saved without picking a photo is created with a
     * null image path.
     */
    public String selectedImagePath = null;
    public Matrix matrix;
    public int orientation;
    /**
     * Holds 0 or 1, because createChat takes ints; it starts at 0 and is changed only by the
     * online toggle listener set up in onCreate.
     */
    public int isOnline;
    public int isTyping;
    public SharedPreferences sharedPreferences;
    public EditText status_et = null;

    /**
     * Holds permissions that are neither granted nor askable; the snackbar count and its settings
     * action both read this list.
     */
    public ArrayList<String> permissionsRejected = new ArrayList<>();
    /**
     * Obtained in onCreate and closed right after the chat is written, just before the activity
     * finishes.
     */
    public Database db;

    @Override
    @SuppressLint({"MissingSuperCall", "LongLogTag"})
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any other result, such as a cancelled picker or cropper, is ignored and leaves the
        // previous photo and path in place.
        if (resultCode == RESULT_OK) {
            // Request code 2 matches the gallery intent sent by openGallery. The picked image is
            // then passed to the cropper, and the crop result comes back here under
            // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
            if (requestCode == 2)
            {
                Uri selectedImageUri = data.getData();
                resultUri = String.valueOf(selectedImageUri);
                CropImage.activity(Uri.parse(resultUri)).start(this);
            }
            else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)
            {
                CropImageView.CropResult result = CropImage.getActivityResult(data);
                // The cropper returns a URI, which Utils turns into a file path; that path is what
                // gets saved with the chat.
                selectedImagePath = Utils.getPath(getBaseContext(), result.getUri() );
                // The image is decoded at a reduced sample size aimed at 100 by 100, enough for
                // the small circular preview without loading the full bitmap.
                profile_photo_iw.setImageBitmap(Utils.decodeSampledBitmapFromResource(selectedImagePath, 100, 100));
            }
        }

    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.create_edit_chat_profile);

		Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(getString(R.string.new_chat));
		// This layout also serves editing, but a new chat has nothing to delete, so the button is
		// removed from the layout flow.
		Button delete = findViewById(R.id.delete);
		delete.setVisibility(View.GONE);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        name_et = this.findViewById(R.id.name_editText);
        profile_photo_iw = this.findViewById(R.id.profile_photo_imageview);
        ToggleButton online = this.findViewById(R.id.online_switch);
        ToggleButton typing = this.findViewById(R.id.typing_switch);
        online.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    isOnline = 1;
                } else {
                    isOnline = 0;
                }
            }
        });
        typing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    isTyping = 1;
                } else {
                    isTyping = 0;
                }
            }
        });
        // Looked up after the toggles, but saveButton needs it before any save, which onCreate
        // guarantees.
        status_et = this.findViewById(R.id.status_editText);

        db = Database.getInstance(this);
    }

    /**
     * LOLLIPOP_MR1 is API 22, so this is true from API 23, where runtime permissions begin.
     */
    private boolean canMakeSmores()
    {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    @SuppressLint("WrongConstant")
    @TargetApi(Build.VERSION_CODES.M)
    private boolean hasPermission(String permission)
    {
        // Below API 23 permissions are granted at install, so the check is skipped and true is
        // returned.
        if(canMakeSmores())
        {
            return (checkSelfPermission(permission)== PackageManager.PERMISSION_GRANTED);
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void SelectProfilePhoto(View view)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // Marshmallow+
            int permissionCheck = checkSelfPermission( android.Manifest.permission.READ_EXTERNAL_STORAGE );
            if (permissionCheck != PackageManager.PERMISSION_GRANTED)
            {
                // Only one permission is wanted, so each count below is either 0 or 1.
                ArrayList<String> storage = new ArrayList<>();
                storage.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);

                permissionRequestCode = REQUEST_CODE_ASK_PERMISSIONS;

                // First tap: no stored flag, so shouldWeAsk is true and toRequest is [READ] while
                // rejected is empty, and a request is made. After a denial the flag is false, so
                // toRequest is empty and rejected is [READ].
                ArrayList<String> permissionsToRequest = findUnAskedPermissions(storage);
                permissionsRejected = findRejectedPermissions(storage);
                if(permissionsToRequest.size()>0)//we need to ask for permission
                {

                    requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]),permissionRequestCode);

                    for (String perm : permissionsToRequest) {
                        // mark all these as asked..
                        markAsAsked(perm);
                    }
                    return;

                }
                else //nothing left to ask
                {
                    // With one permission, 1 < 1 is false when it is rejected, so the gallery
                    // opens only when nothing is rejected.
                    if(permissionsRejected.size()<storage.size())
                        // if not all  permission are rejected
                    {
                        openGallery();
                    }

                    if(permissionsRejected.size()>0)
                    {
                        //we have rejected some permission, so make a snack for user to prompt for permission
                        //then user go to settings and allow the permission
                        //each time the permission is checked and rejected mark it as asked
                        //so user can not be asked more than once

                        final Snackbar snackbar = Snackbar.make(
                                coordinatorLayout, String.valueOf(permissionsRejected.size()) + " " + getString(R.string.permission_rejected),
                                Snackbar.LENGTH_LONG);

                        snackbar.setAction(getString(R.string.allow_to_ask), new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {

                                for (String permission : permissionsRejected) {
                                    clearMarkAsAsked(permission);
                                }
                                Utils.startInstalledAppDetailsActivity(CreateChatProfile.this);
                            }
                        });
                        snackbar.show();
                    }
                    return;
                }
            }
            // Reached only when the permission is already granted.
            openGallery();
        }
        else
        {
            openGallery();
        }

    }

    /**
     * Returns the wanted permissions that are not granted and still have no "asked" mark.
     */
    private ArrayList<String> findUnAskedPermissions(ArrayList<String> wanted)
    {
        //find permission that are not rejected
        //for example on install rejected is 0
        //and all permission is in permissions so find will return all
        ArrayList<String> result = new ArrayList<>();

        for (String perm : wanted)
        {
            if (!hasPermission(perm) && shouldWeAsk(perm)) {
                result.add(perm);
            }
        }

        return result;
    }

    /**
     * Complements findUnAskedPermissions: each ungranted permission lands in exactly one of the
     * two lists, depending on its stored flag.
     */
    private ArrayList<String> findRejectedPermissions(ArrayList<String> wanted)
    {
        ArrayList<String> result = new ArrayList<>();

        for (String perm : wanted)
        {
            if (!hasPermission(perm) && !shouldWeAsk(perm)) {
                // if user is already rejected and choose don't ask again
                result.add(perm);
            }
        }

        return result;
    }

    /**
     * Stores false under the permission string itself as the preference key, so later calls treat
     * it as already asked.
     */
    private void markAsAsked(String permission)
    {
        sharedPreferences.edit().putBoolean(permission,false).apply();
    }



    private void clearMarkAsAsked(String permission)
    {
        // Resetting the flag to true lets the next SelectProfilePhoto call request the permission
        // again, once the user comes back from settings.
        sharedPreferences.edit().putBoolean(permission,true).apply();

    }

    private boolean shouldWeAsk(String permission)
    {
        // The default of true makes a permission that was never stored count as askable.
        return (sharedPreferences.getBoolean(permission, true));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS)
        {
            // Reads the actual permission state again instead of using grantResults.
            if(hasPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE))
            {
                openGallery();
            } else {
                // permissionsRejected was set by the SelectProfilePhoto call that made this
                // request (or is empty when the screen was recreated since), so the snackbar count
                // includes this denial.
                permissionsRejected.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
                makePostRequestSnack();
            }
        }
    }

    @SuppressLint("WrongConstant")
    private void makePostRequestSnack()
    {
        final Snackbar snackbar = Snackbar.make(
                coordinatorLayout, String.valueOf(permissionsRejected.size() ) +  " " + getString(R.string.permission_rejected),
                Snackbar.LENGTH_LONG);

        snackbar.setAction(getString(R.string.allow_to_ask), new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                for(String permission:permissionsRejected)
                {
                    clearMarkAsAsked(permission);
                }
                Utils.startInstalledAppDetailsActivity(CreateChatProfile.this);
            }
        });
        snackbar.show();
    }


    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * Request code 2 is the value onActivityResult matches to send the picked image on to the
     * cropper.
     */
    public void openGallery()
    {
        Intent i = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, 2);
    }

    @SuppressLint("WrongConstant")
    public void saveButton(View view)
    {
        // The fields are copied into finals because the ad listener below reads them later, after
        // this method has returned.
        final String name = name_et.getText().toString();
        final String imagePath = selectedImagePath;
        final String status = status_et.getText().toString();

        // Any non-empty name passes, including whitespace; an empty name falls through to the
        // warning snackbar.
        if ( name.length() > 0 )
        {
            // When this call returns false the chat is written at once; otherwise writing waits
            // for the ad listener.
            if (!Ads.ShowFBFullAd(this, true)){
                db.createChat(name, imagePath, isOnline, isTyping, status, getString(R.string.today));
                db.close();
                finish();
            } else {

                // The listener goes on the shared interstitial held by SplashActivity. Both
                // dismissal and error run the same save, close and finish steps, so the chat is
                // stored either way.
                SplashActivity.interstitialAdFB.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        Ads.ShowFBFullAd(CreateChatProfile.this, false);
                        db.createChat(name, imagePath, isOnline, isTyping, status, getString(R.string.today));
                        db.close();
                        finish();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.e("TAG", "Interstitial ad dismissed.");
                        Ads.ShowFBFullAd(CreateChatProfile.this, false);
                        db.createChat(name, imagePath, isOnline, isTyping, status, getString(R.string.today));
                        db.close();
                        finish();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
            }
            return;
        }

        // Reached only when the name is empty, because the save branch returns.
        Snackbar.make(coordinatorLayout, getString(R.string.enter_name_warning), Snackbar.LENGTH_LONG).show();
    }

    /**
     * Writes the bitmap to the given file as PNG, where the quality value 100 has no effect.
     * Errors are printed instead of thrown, and the stream is closed in finally if it was opened.
     */
    public void saveUserPicture(Bitmap finalBitmap, File fileImg)
    {
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(fileImg);
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            try{
                if (out != null) {
                    out.close();
                }
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
    }
}
