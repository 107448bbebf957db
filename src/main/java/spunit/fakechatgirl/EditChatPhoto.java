package spunit.fakechatgirl;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import spunit.fakechatgirl.Model.MsgResult;
import spunit.fakechatgirl.Utils.Utils;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

/**
 * Activity for editing an existing photo message. It expects an "editMessage" parcelable in the
 * launching intent; without it onCreate fails when reading the photo path.
 */
public class EditChatPhoto extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {
    public CoordinatorLayout coordinatorLayout;
    public String setTime;
    public String selectedImagePath;
    public boolean whoSent;
    public int forwardStatus;
    public ImageView forwardStatusIW;
    public int statusCount;
    public TextView timeTW;
    public ToggleButton whoSentButton;
    public ImageView messageIW;
    public String resultUri;
    public Database db;

    public MsgResult editMessage;

    /**
     * Picking an image sets the preview twice: once at once from the gallery result at 500x500,
     * then again at 100x100 after the crop step returns with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        Bitmap photo;
        // Request code 2 is the gallery pick started by openGallery; both switches react to it,
        // first to show the raw pick, then to launch the cropper on the same uri.
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    // getData() can be null on a result with no uri, which would make getPath fail
                    // here.
                    Uri selectedImage = imageReturnedIntent.getData();
                    selectedImagePath = Utils.getPath(getBaseContext(), selectedImage);
                    photo = Utils.decodeSampledBitmapFromResource(selectedImagePath, 500, 500);
                    messageIW.setImageBitmap(photo);
                }
                break;
        }
        if (resultCode == RESULT_OK) {
            switch(requestCode){
                case 2:
                    Uri uri = imageReturnedIntent.getData();
                    resultUri = String.valueOf(uri);
                    // The uri is turned into a string and parsed back, so resultUri keeps the last
                    // picked gallery uri for later use.
                    CropImage.activity(Uri.parse(resultUri)).start(this);
                    break;

                // result of the crop activity
                case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                    // selectedImagePath is replaced by the
                    // cropped file, so the save writes the cropped image, not the gallery one.
                    CropImageView.CropResult result = CropImage.getActivityResult(imageReturnedIntent);
                    Uri croppedImage = result.getUri();
                    selectedImagePath = Utils.getPath(getBaseContext(), croppedImage);
                    photo = Utils.decodeSampledBitmapFromResource(selectedImagePath, 100, 100);
                    messageIW.setImageBitmap(photo);
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set what the UI looks like
        setContentView(R.layout.edit_chat_photo);

        //Create toolbar for the activity
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(getString(R.string.edit_message));

        // Load the database
        db = Database.getInstance(this);

        //Get the message passed to this activity
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            editMessage = extras.getParcelable("editMessage");
        }
        // Initial path comes from the stored message, so saving without picking a new image keeps
        // the old photo.
        selectedImagePath = editMessage.getPhoto();

        // Load the view and set the onClicklistener for the messageIW
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        timeTW = findViewById(R.id.timeTextView);
        messageIW = findViewById(R.id.messageImageView_edit);
        messageIW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });

        // load the togglebutton for who sent the message
        whoSentButton = findViewById(R.id.who_sent_toggle);
        whoSentButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                whoSent = isChecked;
            }
        });

        // load the status for the message
        statusCount = editMessage.getStatus();
        forwardStatusIW = findViewById(R.id.forward_status);
        forwardStatusIW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusCount++;

                // Status cycles 0, 1, 2 and back to 0 on each tap, e.g. a stored status of 2
                // becomes 0 on the first tap.
                if (statusCount == 3) statusCount = 0;
                setMessageStatus();
            }
        });

        // Set the data for all the views
        setData();
    }

    /**
     * Set the UI data to reflect the message being edited
     */
    private void setData() {
        // setTime starts as the stored timestamp string, so the time is kept unchanged unless the
        // picker sets a new one.
        setTime = editMessage.getTime();
        messageIW.setImageBitmap(Utils.decodeSampledBitmapFromResource(selectedImagePath, 500, 500));

        // Set the toggle to who sent
        if (editMessage.getFrom() == 0) {
            whoSentButton.setChecked(true);
            whoSent = true;
        } else {
            whoSentButton.setChecked(false);
            whoSent = false;
        }

        setMessageStatus();
        // Create a date from the message time
        long timeStamp = Long.parseLong(editMessage.getTime());
        Date date = new Date(timeStamp);
        // Only hour and minute are shown, in the device's default time zone.
        DateFormat sdfDate = new SimpleDateFormat("HH:mm");
        timeTW.setText(sdfDate.format(date));
    }


    /**
     * A function to set tick's acording to how many time is forwardStatusIW pressed
     */
    private void setMessageStatus(){
        if(statusCount == 0) {
            forwardStatusIW.setImageResource(R.drawable.v_2_blues);
            forwardStatus = 0;
        } else if(statusCount == 1) {
            forwardStatusIW.setImageResource(R.drawable.v_2_gray);
            forwardStatus = 1;
        } else if(statusCount == 2) {
            forwardStatusIW.setImageResource(R.drawable.v_1_gray);
            forwardStatus = 2;
        }
    }


    /**
     * A function to open gallery for the app
     */
    public void openGallery() {

        // Create an intent and start the activity
        // Will return the data that we get and use the parts we want
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickerIntent, 2);
    }


    // When we get back the selected time we need to do something with it
    @SuppressLint("WrongConstant")
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute, int second) {
        // Change time to string
        String hourstring = hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay;
        String minutestring = minute < 10 ? "0" + minute : "" + minute;

        // Use calendar to change the time to a long value we can store in a database
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Milliseconds are not reset, so the stored value keeps the current millisecond part.
        calendar.set(year, month, day, hourOfDay, minute, second);
        setTime = String.valueOf(calendar.getTimeInMillis());
        String timeString = hourstring + ":" + minutestring;
        timeTW.setText(timeString);

    }


    /**
     * Call the timepickerdialog when we click the postedAt button
     * @param view
     */
    public void postedAt(View view) {
        // Create new instance of the timepicker
        Calendar now = Calendar.getInstance();
        TimePickerDialog tpd = TimePickerDialog.newInstance(EditChatPhoto.this, now.get(Calendar.HOUR_OF_DAY),now.get(Calendar.MINUTE), true);

        // Set the right theme for the pop up
        tpd.setAccentColor(Color.parseColor("#075e54"));
        tpd.setThemeDark(false);
        tpd.vibrate(true);
        tpd.setTitle(getString(R.string.posted_at));
        tpd.show(getSupportFragmentManager(), "Timepickerdialog");
    }


    /**
     * The function that executes when we press delete button
     * @param view
     */
    public void deleteButton(View view) {
        // delete the message with the index of editMessage
        db.deleteMessage(editMessage.getChatID());

        // close the database and finish the activity
        db.close();
        finish();
    }


    /**
     * Execute the code in the background. This is where all the code gets executed when we press the
     * save button. Everything happens in a async task for saveSQLiteMessage
     */
    public class saveSQLiteMessage extends AsyncTask<String, Void, Integer> {
        @Override
        @SuppressLint("WrongConstant")
        public void onPreExecute() {
            // show a loading snackbar
            super.onPreExecute();
            Snackbar.make(coordinatorLayout, getString(R.string.one_second), Snackbar.LENGTH_LONG).show();

        }

        @Override
        public Integer doInBackground(String... urls) {
            // get the chatID of the message we are editing
            int chatID = editMessage.getChatID();

            //  set all the data we want to insert the database
            String imagePath = selectedImagePath;

            // Inverse of the mapping in setData: toggle checked is stored as 0, unchecked as 1.
            int who = 0;
            if (whoSent) who = 0;
            else who = 1;

            // check if a image is selected or not
            int success = 0;

            // With no image path nothing is written and success stays 0.
            if(selectedImagePath != null) {

                // Update the message in the database with type photo and setTime that is how
                // the user want this message posted
                db.messageUpdate(chatID, 1, null, imagePath,
                        null, who, setTime, forwardStatus);

                // Type 1 marks a photo message; the text and record fields are passed as null.
                success = db.messageUpdate(chatID, 1, null, imagePath,
                        null, who, setTime, forwardStatus);

            }
            return success;
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onPostExecute(Integer success) {
            super.onPostExecute(success);

            // check if there was selected a image
            if(selectedImagePath != null) {
                //  close the database and finsih the activity to get back to the activity we started with
                db.close();
                finish();
            } else {
                Snackbar.make(coordinatorLayout, getString(R.string.select_picture), Snackbar.LENGTH_LONG).show();
            }

        }
    }


    /**
     * When the save button is pressed, store the edited message
     * @param view
     */
    public void saveButton(View view) {
        // The update runs off the UI thread; each press starts a new task.
        new saveSQLiteMessage().execute();
    }


    /**
     * The picker calls this one; it is forwarded to the RadialPickerLayout overload, which does
     * the work.
     */
    @Override
    public void onTimeSet(TimePickerDialog dialog, int hourOfDay, int minute, int second) {
        onTimeSet((RadialPickerLayout) null, hourOfDay, minute, second);
    }


    /**
     * Here we say what will happen when we start the activity
     */
    @Override
    public void onStart() {
        super.onStart();

    }


    /**
     * WHen we stop the activity
     */
    @Override
    public void onStop() {
        super.onStop();
    }
}
