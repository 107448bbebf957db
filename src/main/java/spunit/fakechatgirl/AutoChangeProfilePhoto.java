/*
 * Chains two results: onCreate asks the gallery for an image under request code 1, that Uri goes
 * to the cropper, and the cropped file's path is stored under the myPP preference.
 */
package spunit.fakechatgirl;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import com.theartofdev.edmodo.cropper.CropImage;

import spunit.fakechatgirl.Utils.Utils;

/**
 * Picks and crops the user's own photo, the one that Utils.getMyPP reads, then closes; a
 * cancelled pick or crop closes it too.
 */
public class AutoChangeProfilePhoto extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful pick returns without finishing, so the activity is still there to receive
        // the crop result.
        if (resultCode == RESULT_OK && requestCode == 1) {
            CropImage.activity(data.getData()).start(this);
            return;
        }
        if (resultCode == RESULT_OK && requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            String path = Utils.getPath(getBaseContext(), CropImage.getActivityResult(data).getUri());
            Utils.setData(PreferenceManager.getDefaultSharedPreferences(this), "myPP", path);
        }
        // Every result except a successful pick reaches here, so a cancelled or failed pick or
        // crop also closes the screen.
        finish();
    }
}
