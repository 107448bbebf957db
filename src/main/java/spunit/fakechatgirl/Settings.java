/*
 * Edits two values in the default SharedPreferences: the radio group stores the checked button's
 * label as textSize on each change, and the background is set to a gallery pick's file path or
 * reset to "" for the default. Nothing is applied here; the screens that read these keys see the
 * new values on their next read.
 */
package spunit.fakechatgirl;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import spunit.fakechatgirl.Utils.Utils;

/**
 * The chat's settings: the message text size that ChatPageAdapter reads as "textSize", and the
 * chat background that ChatPage reads through Utils.getBackground.
 */
public class Settings extends AppCompatActivity {

    public SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Each button's text is its size; 16 is the size when none is stored.
        String textSize = Utils.getData(sharedPreferences, "textSize");
        RadioGroup textSizeGroup = findViewById(R.id.textSize_group);
        // The stored size is checked before the listener is attached, so restoring it doesn't
        // write it straight back.
        for (int i = 0; i < textSizeGroup.getChildCount(); i++) {
            RadioButton size = (RadioButton) textSizeGroup.getChildAt(i);
            // With no stored size getData gives "", which maps to "16"; a stored value that
            // matches no label leaves every button unchecked.
            size.setChecked(size.getText().toString().equals(textSize.isEmpty() ? "16" : textSize));
        }
        textSizeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton size = findViewById(checkedId);
                Utils.setData(sharedPreferences, "textSize", size.getText().toString());
            }
        });
    }

    public void pickBackground(View view) {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
    }

    public void defaultBackground(View view) {
        // Stored as "" rather than removed, because getBackground reads "" as the default.
        Utils.setData(sharedPreferences, "background", "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // The file path, not the Uri, is stored, since the background is later read as a path.
            Utils.setData(sharedPreferences, "background", Utils.getPath(getBaseContext(), data.getData()));
        }
    }
}
