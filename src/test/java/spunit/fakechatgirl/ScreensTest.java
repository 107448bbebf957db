/*
 * Checks rules shared by several screens: which status line a chat header shows, how the tick
 * image cycles in all three message editors, and how the chat page and the new-chat form handle a
 * refused storage permission, also when the refusal reaches a recreated screen. Rows come from the
 * inherited chat helper and db, and each check opens a fresh screen so that it reads what was just
 * stored.
 */
package spunit.fakechatgirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import spunit.fakechatgirl.Model.MsgResult;

public class ScreensTest extends AppTest {

    /**
     * Opens a new chat page on every call, so the header reflects the latest profileUpdate.
     */
    static TextView statusLine() {
        return openChat().findViewById(R.id.lastSeenTextView);
    }

    @Test
    public void theStatusLineShowsTypingOverOnlineOverAStatusOfFourCharacters() {
        int ann = chat("Ann", 1, 1, "Busy now");
        // Typing 1 wins over online 1, and online wins over the status; with both off, Busy now
        // shows, while Hey, three characters long, leaves the line GONE.
        assertEquals("typing…", text(statusLine()));
        db.profileUpdate(ann, "Ann", null, 1, 0, "Busy now", "Today");
        assertEquals("online", text(statusLine()));
        db.profileUpdate(ann, "Ann", null, 0, 0, "Busy now", "Today");
        assertEquals("Busy now", text(statusLine()));
        db.profileUpdate(ann, "Ann", null, 0, 0, "Hey", "Today");
        assertEquals(View.GONE, statusLine().getVisibility());
    }

    @Test
    public void eachEditorCyclesTheTicks() throws Exception {
        String photo = picture(4, 4).getPath();
        Class<?>[] editors = {EditChatMessage.class, EditChatPhoto.class, EditChatVoice.class};
        for (int type = 0; type < 3; type++) {
            // Each message has the type equal to its editor's index and status 1, which all three
            // editors show as v_2_gray; three taps go through v_1_gray and v_2_blues and back to
            // it.
            MsgResult message = new MsgResult(1, type, "text", photo, "00:14", 0, "1000", 1);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), editors[type]).putExtra("editMessage", message);
            @SuppressWarnings("unchecked")
            Activity editor = open((Class<? extends Activity>) editors[type], intent);
            ImageView ticks = editor.findViewById(R.id.forward_status);
            assertEquals(R.drawable.v_2_gray, drawn(ticks));
            int[] cycle = {R.drawable.v_1_gray, R.drawable.v_2_blues, R.drawable.v_2_gray};
            for (int tick : cycle) {
                ticks.performClick();
                assertEquals(tick, drawn(ticks));
            }
        }
    }

    /** Not asked yet: it is requested; asked and refused: a snackbar, and neither a request nor the gallery. */
    static void checkPermissionSteps(Activity screen, View.OnClickListener tap) {
        tap.onClick(null);
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // The first tap requests read storage under code 124.
        assertEquals(124, asked.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Drains whatever the first tap started, so the null check below sees only what the second
        // tap starts.
        next(screen);
        screen.onRequestPermissionsResult(124, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("1 permission rejected", snackbar(screen));

        tap.onClick(null);
        assertEquals("1 permission rejected", snackbar(screen));
        assertNull("asked again or opened the gallery", next(screen));
    }

    /** Recreated (turned, say) while the request was open: the new screen gets the refusal. */
    static void checkRefusalAfterRecreation(Activity screen) {
        screen.onRequestPermissionsResult(124, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("1 permission rejected", snackbar(screen));
    }

    @Test
    public void aPhotoAsksForStorageOnceThenTellsOfTheRefusal() {
        chat("Ann", 0, 0, "");
        final ChatPage page = openChat();
        checkPermissionSteps(page, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                page.addPictureMsg(view);
            }
        });
        // A freshly opened chat page stands for one recreated while the request was open.
        checkRefusalAfterRecreation(openChat());
        final CreateChatProfile form = open(CreateChatProfile.class, null);
        // Cleared so that the form starts at the not-yet-asked step that checkPermissionSteps
        // begins with.
        form.sharedPreferences.edit().clear().commit();
        checkPermissionSteps(form, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                form.SelectProfilePhoto(view);
            }
        });
        checkRefusalAfterRecreation(open(CreateChatProfile.class, null));
    }
}
