package spunit.fakechatgirl;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import spunit.fakechatgirl.Utils.Utils;

/**
 * The call screen: the contact's name and photo, and a hang-up button that closes it.
 */
public class CallPage extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_page);

        // The extras must be present, because they are read without a null check.
        Bundle bundle = getIntent().getExtras();
        ((TextView) findViewById(R.id.call_name)).setText(bundle.getString("Name"));
        // Without a photo the layout's avatar stays.
        String profilePhoto = bundle.getString("ProfilePhoto");
        if (profilePhoto != null) {
            ((ImageView) findViewById(R.id.call_photo)).setImageBitmap(Utils.decodeSampledBitmapFromResource(profilePhoto, 300, 300));
        }
    }

    public void hangUp(View view) {
        finish();
    }
}
