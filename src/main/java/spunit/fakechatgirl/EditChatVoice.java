package spunit.fakechatgirl;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import spunit.fakechatgirl.Model.MsgResult;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

/** This activity should edit a already existing voice message
 */
public class EditChatVoice extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {
    // some global variables
    public Database db;
    /**
     * Activity for editing an existing voice message, expecting an "editMessage" parcelable in the
     * launching intent.
     */
    public String setTime;
    public String setRecordTime;
    public boolean whoSent;
    public int statusCount;
    public ToggleButton whoSentButton;
    public TextView timeTW;
    public TextView recordTimeTW;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Selects which field a returned time updates: 0 is the posted time, 1 is the recording
     * duration.
     */
    public int selectPicker = 0;
    public int forwardStatus;
    public ImageView forwardStatusIW;
    public MsgResult editMessage;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_chat_voice);

        //Create toolbar for the activity
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(getString(R.string.edit_message));

        // Get the Database
        db = Database.getInstance(this);

        //Get the message from last activity that called puts the message into a message object
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            editMessage = extras.getParcelable("editMessage");
        }

        // Load the views of the activity
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        recordTimeTW = findViewById(R.id.recordTimeTextView);
        timeTW = findViewById(R.id.timeTextView);

        // Load the toggleButton with who wrote the message and create the onlisteners
        whoSentButton = findViewById(R.id.who_sent_toggle);
        whoSentButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                whoSent = checked;
            }
        });

        // Set the status count get the message forward status
        statusCount = editMessage.getStatus();
        forwardStatusIW = findViewById(R.id.forward_status);
        forwardStatusIW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusCount++;
                // Status cycles 0, 1, 2 and back to 0 on each tap.
                if (statusCount == 3) statusCount = 0;
                setMessageStatus();
            }
        });

        // Set the view to the data we got from the editMessage we got from the message
        setData();
    }



    /**
     * Set the UI data to reflect the message being edited
     */
    private void setData() {
        setTime = editMessage.getTime();
        // The duration is kept as the stored string and shown as-is.
        recordTimeTW.setText(editMessage.getRecord());
        setRecordTime = editMessage.getRecord();

        // Set the toggle to who sent so we now who sent the message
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
        DateFormat sdfDate = new SimpleDateFormat("HH:mm");
        timeTW.setText(sdfDate.format(date));
    }


    /**
     * A function to set tick's acording to how many time is forwardStatusIW pressed
     */
    private void setMessageStatus() {
        // Maps statusCount to the icon and to forwardStatus, the value saved; other counts change
        // nothing.
        if (statusCount == 0) {
            forwardStatusIW.setImageResource(R.drawable.v_2_blues);
            forwardStatus = 0;
        } else if (statusCount == 1) {
            forwardStatusIW.setImageResource(R.drawable.v_2_gray);
            forwardStatus = 1;
        } else if (statusCount == 2) {
            forwardStatusIW.setImageResource(R.drawable.v_1_gray);
            forwardStatus = 2;
        }
    }


    /**
     * When we get back the selected time we need to do something with it
     * @param radialPickerLayout
     * @param hourOfDay
     * @param minute
     * @param second
     */
    @SuppressLint("WrongConstant")
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute, int second) {

        // Change time to string
        String hourstring = hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay;
        String minutestring = minute < 10 ? "0" + minute : "" + minute;

        // Which field is changed depends on the last dialog opened, since each opener sets
        // selectPicker before showing.
        switch(selectPicker) {
            case 0:
                // Use calendar to change the time to a long value we can store in a database
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // The chosen time is placed on today's date, so the message's original day is not
                // kept.
                calendar.set(year, month, day, hourOfDay, minute, second);
                setTime = String.valueOf(calendar.getTimeInMillis());
                // Set the timeTW
                timeTW.setText(hourstring + ":" + minutestring);
                break;

            case 1:
                // The picker's hour and minute fields are reused as the duration text, e.g. 0 and
                // 14 give "00:14".
                setRecordTime = hourstring + ":" + minutestring;
                recordTimeTW.setText(setRecordTime);
                break;
        }
    }


    /**
     * Call the timepickerdialog when we click the postedAt button
     * @param view
     */
    public void postedAt(View view) {
        // pick time selectPicker false
        selectPicker = 0;

        // Create new instance of the timePickerDialog
        Calendar now = Calendar.getInstance();
        TimePickerDialog tpd = TimePickerDialog.newInstance(EditChatVoice.this, now.get(Calendar.HOUR_OF_DAY),now.get(Calendar.MINUTE), true);

        // Set the right theme for the pop up
        tpd.setAccentColor(Color.parseColor("#075e54"));
        tpd.setThemeDark(false);
        tpd.vibrate(true);
        tpd.setTitle(getString(R.string.posted_at));
        tpd.show(getSupportFragmentManager(), "Timepickerdialog");
    }


    /**
     * Open pop-up for editing the record time
     * @param view
     */
    public void recordTime(View view) {
        // pick time selectPicker true
        selectPicker = 1;

        // Create new instance of the timePickerdialog and start popup
        TimePickerDialog tpd = TimePickerDialog.newInstance(EditChatVoice.this, 0, 14, true);

        // Set the theme for the pop up
        tpd.setAccentColor(Color.parseColor("#075e54"));
        tpd.setThemeDark(false);
        tpd.vibrate(true);
        tpd.setTitle(getString(R.string.audio_duration));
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

            // set all the data we want to insert the database
            String recordTime = setRecordTime;
            // Toggle checked is stored as 0, unchecked as 1, the inverse of setData.
            int who = 0;
            if (whoSent) who = 0;
            else who = 1;

            // set success to 0 and insert into database
            int success = 0;
            // Type 2 marks a voice message; text and photo fields are passed as null. A second
            // attempt is made only when no row was updated.
            success = db.messageUpdate(chatID, 2, null, null, recordTime, who, setTime, forwardStatus);
            // try once more if nothing was updated
            if (success == 0) {
                success = db.messageUpdate(chatID, 2, null, null, recordTime, who, setTime, forwardStatus);
            }
            return success;
        }

        /**
         * The activity closes whatever the update count, so a failed save is not reported.
         */
        @Override
        public void onPostExecute(Integer success) {
            super.onPostExecute(success);

            // close the database and finsih the activity to get back to main
            db.close();
            finish();
        }
    }


    /**
     * When the save button is pressed, store the edited voice message
     * @param view
     */
    public void saveButton(View view) {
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
     * On start on activity what to do
     */
    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * When activity get stopped
     */
    @Override
    public void onStop() {
        super.onStop();
    }
}
