package spunit.fakechatgirl.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

/**
 * Static helpers for picked images, file paths and settings stored as strings.
 */
public class Utils {

    /**
     * Decodes the image file at path, sampled down by powers of two while it stays at least
     * reqWidth by reqHeight; null when the file can't be decoded.
     */
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels. On a decode
        // error both are -1, so the loop never runs.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        // Example: 4000×3000 with 300×300 requested goes 2, 4, 8 and stops at 16 because 250 <
        // 300. It decodes 500×375.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The file path of a picked image: a file: Uri's own path, or a content: Uri's DATA column.
     */
    public static String getPath(Context context, Uri uri) {
        // A file: Uri needs no query.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Gives null when the query returns no cursor or no row, or when the column is empty.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    public static void startInstalledAppDetailsActivity(Activity activity) {
        // Opens this app's page in the system settings.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * A stored setting, "" when unset.
     */
    public static String getData(SharedPreferences prefs, String key) {
        // Unset keys read as "", so callers test isEmpty rather than null.
        return prefs.getString(key, "");
    }

    public static void setData(SharedPreferences prefs, String key, String value) {
        // apply writes to disk later, but getData on the same preferences sees the value at once.
        prefs.edit().putString(key, value).apply();
    }

    /**
     * The chat background's image file path; "" is the default background.
     */
    public static String getBackground(SharedPreferences prefs) {
        return getData(prefs, "background");
    }

    /**
     * The user's own photo, shown on the friend's voice messages; "" is the default avatar.
     */
    public static String getMyPP(SharedPreferences prefs) {
        return getData(prefs, "myPP");
    }
}
