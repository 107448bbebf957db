/*
 * Reuses the create form for an existing chat: CreateChatProfile's onCreate builds the form and
 * its toggle listeners, then this one fills the fields and profileID from the extras and shows the
 * delete button. Saving updates the row in place and opens ChatPage with the new values before
 * closing; deleting only closes, and MainActivity shows the change when it reloads in onResume.
 */
package spunit.fakechatgirl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import com.google.android.material.snackbar.Snackbar;

import spunit.fakechatgirl.Utils.Utils;

/**
 * CreateChatProfile's form used to edit a chat: it opens filled in from the extras that ChatPage
 * sends, saves into the same chat and reopens it, or deletes it.
 */
public class EditProfile extends CreateChatProfile {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(getString(R.string.edit_chat));
        findViewById(R.id.delete).setVisibility(View.VISIBLE);

        Bundle bundle = getIntent().getExtras();
        // Both buttons address the chat by profileID, so it must be set here before either can
        // run.
        profileID = bundle.getInt("PID");
        name_et.setText(bundle.getString("Name"));
        status_et.setText(bundle.getString("Status"));
        selectedImagePath = bundle.getString("ProfilePhoto");
        if (selectedImagePath != null) {
            profile_photo_iw.setImageBitmap(Utils.decodeSampledBitmapFromResource(selectedImagePath, 100, 100));
        }
        // The toggles' listeners, set by CreateChatProfile, keep isOnline and isTyping in step.
        ((ToggleButton) findViewById(R.id.online_switch)).setChecked(bundle.getInt("isOnline") == 1);
        ((ToggleButton) findViewById(R.id.typing_switch)).setChecked(bundle.getInt("isTyping") == 1);
    }

    @Override
    public void saveButton(View view) {
        String name = name_et.getText().toString();
        // An empty name is refused with a snackbar and nothing is saved; an empty status is
        // accepted.
        if (name.length() == 0) {
            Snackbar.make(coordinatorLayout, getString(R.string.enter_name_warning), Snackbar.LENGTH_LONG).show();
            return;
        }
        String status = status_et.getText().toString();
        // The chat's stored date is read back and passed through, so editing the profile leaves
        // that date as it was.
        db.profileUpdate(profileID, name, selectedImagePath, isOnline, isTyping, status, db.getConsvDate(profileID));

        Bundle bundle = new Bundle();
        bundle.putInt("PID", profileID);
        bundle.putString("Name", name);
        if (selectedImagePath != null) {
            bundle.putString("ProfilePhoto", selectedImagePath);
        }
        bundle.putInt("isOnline", isOnline);
        bundle.putInt("isTyping", isTyping);
        bundle.putString("Status", status);
        // ChatPage receives the same keys MainActivity sends, rebuilt from the saved values, so it
        // opens showing the edit.
        startActivity(new Intent(this, ChatPage.class).putExtras(bundle));
        finish();
    }

    public void deleteButton(View view) {
        // Removes the chat's messages too.
        db.deleteProfile(profileID);
        finish();
    }
}
