/*
 * Screen for editing one stored chat message. The message arrives as a Parcelable extra, and its
 * text, sender, delivery status and time are shown so the user can change them, save the result
 * back or delete the message. The sender toggle, the status icon and the time picker each write
 * into fields (whoSent, forwardStatus, setTime) that the background save task reads when it builds
 * the update. Saving goes through an AsyncTask that calls Database.messageUpdate, and the screen
 * closes only when a row was changed.
 */
package spunit.fakechatgirl;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import spunit.fakechatgirl.Model.MsgResult;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

public class EditChatMessage extends AppCompatActivity
implements TimePickerDialog.OnTimeSetListener {

    //Initiate Variables
    public EditText messageET;
    public TextView timeTW;
    public ToggleButton whoSentButton;
    public ImageView forwardStatusIW;
    /**
     * statusCount counts taps on the status icon, cycling 0, 1, 2; forwardStatus is the value that
     * gets saved, and setMessageStatus keeps it equal to statusCount.
     */
    public int forwardStatus, statusCount;
    /**
     * Milliseconds since the epoch as a string; it starts as the message's stored time and is
     * replaced whenever a time is picked.
     */
    public String setTime;
    /**
     * true means the message is saved with from 0.
     */
    public boolean whoSent;
    public MsgResult editMessage;
    public Database db;
    public CoordinatorLayout coordinatorLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_chat_message);

        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(getString(R.string.edit_message));

        //DB
        db= Database.getInstance(this);

        Bundle extras = getIntent().getExtras();
        // Without extras editMessage stays null and reading its status below throws, so this
        // screen must be started with an "editMessage" extra.
        if (extras != null) {
            editMessage = extras.getParcelable("editMessage");
        }

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        messageET = findViewById(R.id.messageEditText_edit);
        timeTW= findViewById(R.id.timeTextView);
        whoSentButton = findViewById(R.id.who_sent_toggle);
        whoSentButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                whoSent = isChecked;
            }
        });
        // The tap cycle starts from the message's stored status.
        statusCount = editMessage.getStatus();
        forwardStatusIW = findViewById(R.id.forward_status);
        forwardStatusIW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: tapping at status 2 makes it 3, which is reset to 0, so the icon
                // returns to the two-blue-ticks drawable.
                statusCount++;
                if (statusCount == 3){
                    statusCount = 0;
                }
                setMessageStatus();
            }
        });
        // Runs after the listeners are attached, so setChecked in setData also fires the toggle
        // listener.
        setData();
    }

    private void setData() {
        setTime= editMessage.getTime();
        messageET.setText(editMessage.getMessage());
        messageET.setSelection(messageET.getText().length());

        // A from value of 0 checks the toggle; any other value unchecks it.
        if (editMessage.getFrom() == 0) {
            whoSentButton.setChecked(true);
            whoSent = true;
        }else {
            whoSentButton.setChecked(false);
            whoSent = false;
        }

        setMessageStatus();

        // Formats the time as 24-hour HH:mm in the device's default time zone.
        SimpleDateFormat df_time = new SimpleDateFormat("HH:mm");
        // The stored time must be a string of digits, because Long.valueOf throws otherwise.
        Date dateTime = new Date(Long.valueOf(editMessage.getTime()));
        String formattedDateTime = df_time.format(dateTime);
        timeTW.setText(formattedDateTime);

    }

    /**
     * Values outside 0 to 2 leave both the icon and forwardStatus unchanged.
     */
    private void setMessageStatus() {
        if(statusCount==0){
            forwardStatusIW.setImageResource(R.drawable.v_2_blues);
            forwardStatus=0;
        }
        else if(statusCount==1){
            forwardStatusIW.setImageResource(R.drawable.v_2_gray);
            forwardStatus=1;
        }
        else if(statusCount==2){
            forwardStatusIW.setImageResource(R.drawable.v_1_gray);
            forwardStatus=2;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
 
    }

    public void deleteButton(View view){
        // Delete Message
        db.deleteMessage(editMessage.getChatID());
        // Closes the shared helper; the next Database call reopens it through getWritableDatabase
        // or getReadableDatabase.
        db.close();
        finish();
    }

    public void saveButton(View view){
        String message = messageET.getText().toString();
        // The text is read on the UI thread and reaches the task as params[0].
        new saveSQLiteMessage().execute(message);
    }

    public void postedAt(View view){
        Calendar now = Calendar.getInstance();
        // The picker is preset to the current hour and minute in 24-hour mode; the chosen value
        // comes back through onTimeSet.
        TimePickerDialog tpd = TimePickerDialog.newInstance(this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
        tpd.setAccentColor(Color.parseColor("#075e54"));
        tpd.setThemeDark(false);
        tpd.vibrate(true);
        tpd.setTitle(getString(R.string.posted_at));
        tpd.show(getSupportFragmentManager(), "Timekeeping");
    }

    @SuppressLint("WrongConstant")
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        // Example: hour 9 and minute 5 give "09:05".
        String hourString = hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay;
        String minuteString = minute < 10 ? "0" + minute : "" + minute;

        Calendar cal = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        // Keeps today's date from the device clock and replaces only the hour, minute and second.
        // Milliseconds are left from the current moment, and the saved date becomes today rather
        // than the message's original date.
        cal.set(cal2.get(Calendar.YEAR), cal2.get(Calendar.MONTH), cal2.get(Calendar.DAY_OF_MONTH), hourOfDay, minute, second);
        setTime= String.valueOf(cal.getTimeInMillis());

        timeTW.setText(hourString + ":" + minuteString);
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // Forwards to the other overload, which does not use its view argument.
        onTimeSet((RadialPickerLayout) null, hourOfDay, minute, second);
    }

    public class saveSQLiteMessage extends AsyncTask<String,Void,Integer> {

        @SuppressLint("WrongConstant")
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shown before the background work starts.
            Snackbar.make(coordinatorLayout,
                    EditChatMessage.this.getString(R.string.one_second),
                    Snackbar.LENGTH_LONG).show();
        }

        @Override
        public Integer doInBackground(String... params) {
            int returnValue=0;
            int chatID = editMessage.getChatID();
            String Message = params[0];
            // Mirrors setData: a checked toggle maps to from 0.
            int fromInt = whoSent ? 0 : 1;
            // Only spaces are removed, so "   " becomes empty and is not saved, giving 0; text
            // made only of tabs or newlines still passes.
            if(Message.replace(" ", "").length() != 0) {
                // Update Message
                returnValue = db.messageUpdate(chatID,0, Message, null, null, fromInt,setTime,forwardStatus);
                // A second, identical attempt runs when the first one changed no rows.
                if(returnValue == 0)
                    returnValue = db.messageUpdate(chatID,0, Message, null, null, fromInt,setTime,forwardStatus);
            }
            return returnValue;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // A nonzero result means a row was updated. A result of 0 comes both from blank text
            // and from a missing chat ID, and both cases show the "type a message" prompt.
            if(result != 0) {
                db.close();
                finish();
            }else{
                Snackbar.make(coordinatorLayout,
                        EditChatMessage.this.getString(R.string.type_a_message),
                        Snackbar.LENGTH_LONG).show();
            }
        }
    }

}
