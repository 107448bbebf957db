package spunit.fakechatgirl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import spunit.fakechatgirl.Activity.MainActivity;
import spunit.fakechatgirl.Model.MsgResult;

/**
 * What the tests share: a fresh database, AsyncTasks run at once, and the user's steps (open a
 * screen, open a chat from the list, pick and crop a picture, pick a time).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    Database db;

    @Before
    public void freshApp() {
        // Resetting the singleton gives each test a new database on its own application, so no
        // rows carry over.
        Database.instance = null;
        // AsyncTasks run on the calling thread, so their results are in place when a step returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        db = Database.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A new chat dated "Today"; returns its id. */
    int chat(String name, int isOnline, int isTyping, String status) {
        db.createChat(name, null, isOnline, isTyping, status, "Today");
        // Takes the new chat's id to be the row count, as in a fresh database where ids count up
        // from 1.
        return db.getRowCount();
    }

    void message(int chat, int type, String text, String photo, String record, int from, long time, int status) {
        // The chat comes from the first argument. The MsgResult's own chatID is passed as 0.
        db.createMessage(chat, new MsgResult(0, type, text, photo, record, from, String.valueOf(time), status));
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start and resume, so onResume has loaded the list.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent next(Activity activity) {
        // Each call takes the next started intent off the queue, so a second call returns the one
        // after it.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the chat list and taps its first chat. */
    static ChatPage openChat() {
        MainActivity list = open(MainActivity.class, null);
        ListView chats = list.findViewById(R.id.chats_listView);
        // The null view is enough, because the tap listener reads the item from the list by
        // position.
        chats.performItemClick(null, 0, 0);
        return open(ChatPage.class, next(list));
    }

    static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    static int drawn(ImageView view) {
        // The resource id the drawable was created from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The text of the snackbar that the activity shows. */
    static String snackbar(Activity activity) {
        // Idles the main looper so the posted snackbar is shown before its text is read.
        ShadowLooper.idleMainLooper();
        return text(activity.findViewById(com.google.android.material.R.id.snackbar_text));
    }

    /** A red PNG file of that size, as a gallery would hand it on. */
    static Uri picture(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = File.createTempFile("picked", ".png", RuntimeEnvironment.getApplication().getFilesDir());
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file: Uri, so Utils.getPath returns its path without a query.
        return Uri.fromFile(file);
    }

    /** Answers the activity's gallery request with the picture, then lets the cropper crop it. */
    static void pickAndCrop(Activity activity, Uri picture) {
        // Answering the gallery request makes the activity start the cropper, whose intent is
        // taken next.
        shadowOf(activity).receiveResult(next(activity), Activity.RESULT_OK, new Intent().setData(picture));
        Intent crop = next(activity);
        // The cropper is only created. Its result code and intent are read as creation left them.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).create().get();
        shadowOf(activity).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** Sets the time picker that the activity shows, as its OK button does. */
    static void pickTime(AppCompatActivity activity, int hour, int minute) {
        ShadowLooper.idleMainLooper();
        // The time picker is taken to be the activity's only fragment.
        TimePickerDialog picker = (TimePickerDialog) activity.getSupportFragmentManager().getFragments().get(0);
        picker.getOnTimeSetListener().onTimeSet(picker, hour, minute, 0);
        // Dismissed and idled so the dialog is gone before the next step.
        picker.dismiss();
        ShadowLooper.idleMainLooper();
    }
}
