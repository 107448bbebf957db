/*
 * Runs the chat screen for one stored profile. onCreate reads the profile extras, fills the header
 * and wires the buttons. Every onResume reloads that profile's messages and conversation date from
 * Database on a background task, then binds them to the list. The two send buttons choose which
 * side of the conversation writes the next message, and sendFunc shows it in the list before a
 * second task stores it. Photos pass through a storage permission check, a gallery pick and a crop
 * step, chained through onActivityResult, before they are sent.
 */
package spunit.fakechatgirl;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.vanniktech.emoji.EmojiEditText;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import com.vanniktech.emoji.EmojiPopup;

import spunit.fakechatgirl.Adapter.ChatPageAdapter;
import spunit.fakechatgirl.Model.MsgResult;
import spunit.fakechatgirl.Utils.Utils;

import com.vanniktech.emoji.listeners.OnEmojiBackspaceClickListener;
import com.vanniktech.emoji.listeners.OnEmojiPopupDismissListener;
import com.vanniktech.emoji.listeners.OnEmojiPopupShownListener;
import com.vanniktech.emoji.listeners.OnSoftKeyboardCloseListener;
import com.vanniktech.emoji.listeners.OnSoftKeyboardOpenListener;

public class ChatPage extends AppCompatActivity {

    // Request code for the storage permission request
    public final int REQUEST_CODE_ASK_PERMISSIONS = 124;

    /**
     * Storage permissions found missing and already asked at the last addPictureMsg call; both
     * snackbars count it and their allow actions iterate it.
     */
    public ArrayList<String> permissionsRejected = new ArrayList<>();

    public ListView chatListView;
    public EmojiEditText messageEditText;
    public ImageView cameraImageView, attachImageView, sendButton, sendButtonwhite, emojiToggleIW, bgImage;
    /**
     * Author stamped through setFrom on the next message: 0 after sendButton, 1 after
     * sendButtonwhite. A photo sent from the crop step reuses whatever value the last send left.
     */
    public int nextMessageAuthor = 0;
    /**
     * File path of the last cropped image, set in onActivityResult just before sendFunc(1) reads
     * it.
     */
    public String selectedImagePath;

    public Database db;

    /**
     * Reassigned from Database by onResumeAsync and again on each row tap.
     */
    public List<MsgResult> messagesList;
    public ChatPageAdapter adapter;

    /**
     * resultUri holds the picked gallery Uri as a string between the pick result and the start of
     * cropping.
     */
    public String name, status, resultUri, profilePhoto;
    /**
     * The requestCode field is set to REQUEST_CODE_ASK_PERMISSIONS before a permission request.
     * onActivityResult and onRequestPermissionsResult read their own parameter of the same name,
     * not this field.
     */
    public int profileID, isOnline, isTyping, requestCode = 0;
    public EmojiPopup emojiPopup;
    public ViewGroup rootView;
    public TextView topDateTW;

    public SharedPreferences sharedPreferences;

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_page);

        CircleImageView profilePhotoCiv = findViewById(R.id.userPicture);
        RelativeLayout titleLayout = findViewById(R.id.titleLayout);
        ImageView call_imageView = findViewById(R.id.phone_imageView);

        chatListView = findViewById(R.id.chatPage_listView);
        msgAuthorBubble = findViewById(R.id.msgAuthorBubble);

        messageEditText = findViewById(R.id.messageEditText);
        cameraImageView = findViewById(R.id.cameraImageView);
        attachImageView = findViewById(R.id.attachment_bottom_imageView);
        sendButton = findViewById(R.id.sendButton);
        sendButtonwhite = findViewById(R.id.sendButtonwhite);
        emojiToggleIW = findViewById(R.id.emojiToggleImageView);
        rootView = findViewById(R.id.main_activity_root_view);
        topDateTW = findViewById(R.id.changeDateTW);
        bgImage = findViewById(R.id.bgImage);

        // Starts at one line; the text watcher below switches between 1 and 3 lines as text
        // appears or is cleared.
        messageEditText.setMaxLines(1);

        LinearLayout changeDate = findViewById(R.id.changeDate);
        changeDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeDate();
            }
        });
        ImageView options_imageView = findViewById(R.id.options_imageView);
        options_imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChatPage.this, Settings.class));
            }
        });

        db = Database.getInstance(this);

        // PID selects the profile whose messages and date this screen reads and writes. The same
        // keys are passed on to EditProfile below.
        Bundle bundle = this.getIntent().getExtras();
        profileID = bundle.getInt("PID");
        name = bundle.getString("Name");
        profilePhoto = bundle.getString("ProfilePhoto");
        isOnline = bundle.getInt("isOnline");
        isTyping = bundle.getInt("isTyping");
        status = bundle.getString("Status");

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Empty until onResumeAsync has loaded the messages, so a message sent or cropped before
        // that is stored instead of failing.
        messagesList = new ArrayList<>();
        adapter = new ChatPageAdapter(this, messagesList, profilePhoto);

        // The photo extra is a file path, decoded and downsampled toward 100x100 for the header
        // avatar; without it the bundled avatar is shown.
        if (profilePhoto != null) {
            profilePhotoCiv.setImageBitmap(Utils.decodeSampledBitmapFromResource(profilePhoto, 100, 100));
        } else {
            profilePhotoCiv.setImageResource(R.drawable.avatar);
        }

        TextView nameTextView = findViewById(R.id.userNameTextView);
        nameTextView.setText(name);

        TextView statusTextView = findViewById(R.id.lastSeenTextView);
        // Typing takes priority over online, which takes priority over the status text. For
        // example, isTyping=1 with isOnline=1 shows the typing string, and a status such as "ok"
        // (under 4 characters) hides the line.
        if (isTyping == 1) {
            statusTextView.setText(R.string.typing2);
        } else if (isOnline == 1) {
            statusTextView.setText(R.string.online);
        } else if (status.length() < 4) {
            statusTextView.setVisibility(View.GONE);
        } else {
            statusTextView.setText(status);
        }

        // Opens EditProfile with the same extras this screen received. finish() removes this
        // screen from the back stack, so leaving EditProfile does not return to this instance.
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                Intent startEditProfile = new Intent(ChatPage.this, EditProfile.class);
                bundle.putInt("PID", profileID);
                bundle.putString("Name", name);
                if (profilePhoto != null) {
                    bundle.putString("ProfilePhoto", profilePhoto);
                }
                bundle.putInt("isOnline", isOnline);
                bundle.putInt("isTyping", isTyping);
                bundle.putString("Status", status);
                startEditProfile.putExtras(bundle);
                startActivity(startEditProfile);
                finish();
            }
        });

        // CallPage receives only the name and the photo path, not the profile ID.
        call_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                Intent callIntent = new Intent(ChatPage.this, CallPage.class);

                bundle.putString("Name", name);
                if (profilePhoto != null) {
                    bundle.putString("ProfilePhoto", profilePhoto);
                }

                callIntent.putExtras(bundle);
                startActivity(callIntent);
            }
        });

        // Both callbacks apply the same toggle. beforeTextChanged sees the old text and
        // onTextChanged the new text, so the state that sticks follows the new text. Deleting the
        // last character first sets the send icons (old length 1), then the mic icons with camera
        // and attach visible (new length 0).
        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() > 0) {
                    sendButton.setImageResource(R.drawable.send);
                    sendButtonwhite.setImageResource(R.drawable.sendwhite);
                    cameraImageView.setVisibility(View.GONE);
                    attachImageView.setVisibility(View.GONE);
                    messageEditText.setMaxLines(3);
                } else {
                    sendButton.setImageResource(R.drawable.ic_rgtmic);
                    sendButtonwhite.setImageResource(R.drawable.ic_leftmic);
                    cameraImageView.setVisibility(View.VISIBLE);
                    attachImageView.setVisibility(View.VISIBLE);
                    messageEditText.setMaxLines(1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    sendButton.setImageResource(R.drawable.send);
                    sendButtonwhite.setImageResource(R.drawable.sendwhite);
                    cameraImageView.setVisibility(View.GONE);
                    attachImageView.setVisibility(View.GONE);
                    messageEditText.setMaxLines(3);
                } else {
                    sendButton.setImageResource(R.drawable.ic_rgtmic);
                    sendButtonwhite.setImageResource(R.drawable.ic_leftmic);
                    cameraImageView.setVisibility(View.VISIBLE);
                    attachImageView.setVisibility(View.VISIBLE);
                    messageEditText.setMaxLines(1);
                }
            }
        });
        setUpEmojiPopup();
    }

    /**
     * Asks for a free-text conversation date in a dialog that back presses and outside taps cannot
     * dismiss. Only the close icon or a non-empty save closes it. A save stores the text for this
     * profile with setConsvDate and shows it at once; onResumeAsync reads it back with
     * getConsvDate on later resumes.
     */
    public void changeDate() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dailog_change_date);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView btn_save = dialog.findViewById(R.id.btn_save);
        ImageView close = dialog.findViewById(R.id.ic_close);
        final EditText ed_date = dialog.findViewById(R.id.ed_date);

        close.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_save.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // Empty input is ignored and the dialog stays open.
                if (ed_date.getText().toString().length() != 0) {
                    db.setConsvDate(profileID, ed_date.getText().toString());
                    topDateTW.setText(ed_date.getText().toString());
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Builds the emoji popup over rootView, typing into messageEditText. The shown and dismiss
     * listeners swap the toggle icon between keyboard and smiley, and closing the soft keyboard
     * dismisses the popup. The keyboard-close listener reads the emojiPopup field, which is set
     * only once build returns.
     */
    private void setUpEmojiPopup() {
        final EmojiPopup.Builder builder = EmojiPopup.Builder.fromRootView(rootView);
        builder.setOnEmojiBackspaceClickListener(new OnEmojiBackspaceClickListener() {
            @Override
            public void onEmojiBackspaceClick(View v) {

            }
        });
        builder.setOnEmojiPopupShownListener(new OnEmojiPopupShownListener() {
            @Override
            public void onEmojiPopupShown() {
                emojiToggleIW.setImageResource(R.drawable.keyboard);
            }
        });
        builder.setOnSoftKeyboardOpenListener(new OnSoftKeyboardOpenListener() {
            @Override
            public void onKeyboardOpen(int i) {
            }
        });
        builder.setOnEmojiPopupDismissListener(new OnEmojiPopupDismissListener() {
            @Override
            public void onEmojiPopupDismiss() {
                emojiToggleIW.setImageResource(R.drawable.smiley);
            }
        });
        builder.setOnSoftKeyboardCloseListener(new OnSoftKeyboardCloseListener() {
            @Override
            public void onKeyboardClose() {
                emojiPopup.dismiss();
            }
        });

        emojiPopup = builder.build(messageEditText);
    }

    /**
     * Started from every onResume, so messages, background and date stored elsewhere appear when
     * this screen comes back. doInBackground replaces both messagesList and adapter with a fresh
     * load for profileID. onPostExecute runs on the UI thread and applies the background, binds
     * the new adapter and restores the date.
     */
    public class onResumeAsync extends AsyncTask<MsgResult, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(MsgResult... params) {

            messagesList = db.getAllMessages(profileID);
            adapter = new ChatPageAdapter(ChatPage.this, messagesList, profilePhoto);

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            // An empty stored background means the bundled bg drawable. Any other value is treated
            // as a file path and downsampled toward 500x500.
            if (Utils.getBackground(sharedPreferences).equals("")) {
                bgImage.setImageResource(R.drawable.bg);
            } else {
                bgImage.setImageBitmap(Utils.decodeSampledBitmapFromResource(Utils.getBackground(sharedPreferences), 500, 500));
            }

            chatListView.setAdapter(adapter);
            // Selecting index getCount() scrolls to the last row, so the newest message is in
            // view.
            chatListView.setSelection(chatListView.getCount());
            chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent startEditMessageClass;
                    Bundle bundle = new Bundle();

                    if (messagesList.isEmpty()) {
                        messagesList.clear();
                    }
                    // Reloaded from Database on every tap, so the message passed on is the stored
                    // copy.
                    messagesList = db.getAllMessages(profileID);
                    // Row 0 is the blank placeholder, and a message sent a moment ago may not be
                    // stored yet; a tap on either is ignored.
                    if (position == 0 || position >= messagesList.size()) {
                        return;
                    }
                    // The chat type chooses the editor: 0 text, 1 photo, 2 voice. Any other value
                    // opens nothing. The chosen editor receives the MsgResult as the parcelable
                    // extra editMessage.
                    int messageType = messagesList.get(position).getChatType();
                    switch (messageType) {
                        case 0:

                            startEditMessageClass = new Intent(ChatPage.this, EditChatMessage.class);
                            break;
                        case 1:
                            startEditMessageClass = new Intent(ChatPage.this, EditChatPhoto.class);
                            break;
                        case 2:
                            startEditMessageClass = new Intent(ChatPage.this, EditChatVoice.class);
                            break;
                        default:
                            startEditMessageClass = null;
                    }

                    if (startEditMessageClass != null) {
                        bundle.putParcelable("editMessage", messagesList.get(position));
                        startEditMessageClass.putExtras(bundle);
                        startActivity(startEditMessageClass);
                    }
                }

            });

            // Conversation date stored by changeDate for this profile.
            topDateTW.setText(db.getConsvDate(profileID));

        }
    }

    /**
     * Chains the photo flow. Request code 1 is the gallery pick started by openGallery, and its
     * Uri is handed to the crop screen. The crop result returns under the crop library's own
     * request code; its Uri is resolved to a file path and sent with sendFunc(1). A result other
     * than RESULT_OK ends the flow with nothing sent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // The Uri goes to a string and is parsed back; resultUri keeps the string form.
                resultUri = String.valueOf(data.getData());
                Uri uri = Uri.parse(resultUri);
                CropImage.activity(uri).start(ChatPage.this);
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImageView.CropResult result = CropImage.getActivityResult(data);
                selectedImagePath = Utils.getPath(getBaseContext(), result.getUri());
                sendFunc(1);
            }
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

    @Override
    public void onResume() {
        super.onResume();
        new onResumeAsync().execute();

    }

    /**
     * Starts the add-picture flow and takes a View, so it can serve as a click handler. On API 23
     * and above without storage read permission, the first call asks for it. Later calls count it
     * as rejected and show a snackbar instead. Whether a permission was asked is kept in the
     * default SharedPreferences under the permission's name.
     */
    @SuppressLint("WrongConstant")
    @TargetApi(Build.VERSION_CODES.M)
    public void addPictureMsg(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ArrayList<String> permissions = new ArrayList<>();
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);

                requestCode = REQUEST_CODE_ASK_PERMISSIONS;

                // With the single permission here, unAsked holds it until markAsAsked has run
                // once. After that, while it is still not granted, it lands in permissionsRejected
                // instead.
                ArrayList<String> unAskedPermissions = findUnAskedPermissions(permissions);
                permissionsRejected = findRejectedPermissions(permissions);

                // if there are un-asked permissions lets ask them
                if (unAskedPermissions.size() > 0) {
                    // Ask for permissions
                    requestPermissions(unAskedPermissions.toArray(new String[unAskedPermissions.size()]), requestCode);
                    // Mark these permissions as asked
                    for (String permission : unAskedPermissions) {
                        markAsAsked(permission);
                    }
                }
                // no un-asked permissions, all permissions are either granted or rejected
                else {
                    // If rejected permissions is smaller then permissions size
                    if (permissionsRejected.size() < permissions.size()) {
                        // Storage permission was granted
                        openGallery();
                    }

                    // if rejected permissions size is more then 0, at least on permission was rejected
                    if (permissionsRejected.size() > 0) {
                        // Reaching here, the storage permission is marked as asked and still not
                        // granted, so permissionsRejected holds it and the text reads 1 followed
                        // by the rejected message.
                        Snackbar snackBar = Snackbar.make(rootView, String.valueOf(permissionsRejected.size()) + " " + getString(R.string.permission_rejected), Snackbar.LENGTH_LONG);
                        snackBar.setAction(getString(R.string.allow_to_ask), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The action clears the asked marks, so the next addPictureMsg
                                // call requests the permission again. It then hands off to
                                // Utils.startInstalledAppDetailsActivity.
                                for (String permission : permissionsRejected) {
                                    clearMarkAsAsked(permission);
                                }
                                Utils.startInstalledAppDetailsActivity(ChatPage.this);
                            }
                        });
                        snackBar.show();
                    }
                }
            } else {
                openGallery();
            }
        } else {
            openGallery();
        }
    }

    /**
     * Acts only on the storage request code. It checks the permission again rather than reading
     * grantResults, and a grant opens the gallery straight away.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            // permission granted, so open the gallery

            if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                openGallery();
            } else {
                // permissionsRejected was filled in addPictureMsg before the request (or is empty
                // when the screen was recreated since), so the denied permission is added to it
                // for the snackbar count and the allow action.
                permissionsRejected.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                makePostRequestSnack();
            }
        }
    }

    /**
     * Same snackbar as in addPictureMsg, but its action only clears the asked marks without
     * leaving the screen, so the next add-picture tap asks again.
     */
    @SuppressLint("WrongConstant")
    private void makePostRequestSnack() {
        Snackbar snackBar = Snackbar.make(rootView, String.valueOf(permissionsRejected.size()) + " " + getString(R.string.permission_rejected), Snackbar.LENGTH_LONG);
        snackBar.setAction(getString(R.string.allow_to_ask), new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (String permission : permissionsRejected) {
                    clearMarkAsAsked(permission);
                }
            }
        });
        snackBar.show();
    }

    /**
     * onActivityResult matches request code 1 to start cropping.
     */
    public void openGallery() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickIntent, 1);
    }

    /**
     * When canMakeSmores is false (below API 23), permissions are granted at install, so this
     * reports true.
     */
    @SuppressLint("WrongConstant")
    @TargetApi(Build.VERSION_CODES.M)
    private boolean hasPermission(String permission) {
        if (canMakeSmores()) {
            return (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
        }
        return true;
    }

    /**
     * True from API 23 upward, the level where runtime permission checks apply.
     */
    private boolean canMakeSmores() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * Defaults to true, so a permission with no stored flag counts as never asked. markAsAsked
     * stores false and clearMarkAsAsked stores true again.
     */
    private boolean shouldWeAsk(String permission) {
        return (sharedPreferences.getBoolean(permission, true));
    }

    private void markAsAsked(String permission) {
        sharedPreferences.edit().putBoolean(permission, false).apply();
    }

    private void clearMarkAsAsked(String permission) {
        sharedPreferences.edit().putBoolean(permission, true).apply();
    }

    /**
     * Returns missing permissions not yet asked. findRejectedPermissions below returns the missing
     * ones already asked, so each missing permission lands in exactly one of the two lists.
     */
    private ArrayList<String> findUnAskedPermissions(ArrayList<String> wanted) {
        ArrayList<String> result = new ArrayList<String>();

        for (String perm : wanted) {
            if (!hasPermission(perm) && shouldWeAsk(perm)) {
                result.add(perm);
            }
        }

        return result;
    }

    private ArrayList<String> findRejectedPermissions(ArrayList<String> wanted) {
        ArrayList<String> result = new ArrayList<String>();

        for (String perm : wanted) {
            if (!hasPermission(perm) && !shouldWeAsk(perm)) {
                result.add(perm);
            }
        }

        return result;
    }

    /**
     * sendButton and sendButtonwhite take a View, so they can serve as click handlers. They differ
     * only in the author they set before sendFunc(0): 0 here, 1 for the white button.
     */
    public void sendButton(View view) {
        nextMessageAuthor = 0;
        sendFunc(0);
    }

    public void sendButtonwhite(View view) {
        nextMessageAuthor = 1;
        sendFunc(0);
    }

    /**
     * Builds one MsgResult from the current input. A non-zero type sends selectedImagePath as a
     * photo with chat type 1. Type 0 sends the typed text, or, when the field is empty, a voice
     * entry with the fixed duration 00:14 and chat type 2. Text messages get no chat type here, so
     * they keep MsgResult's initial value.
     */
    public void sendFunc(int type) {
        String msg = messageEditText.getText().toString();

        MsgResult message = new MsgResult();
        message.setFrom(nextMessageAuthor);

        if (type != 0) {
            message.setPhoto(selectedImagePath);
            message.setChatType(1);
        } else {
            if (msg.length() > 0) {
                message.setMessage(msg);
            } else {
                message.setRecord("00:14");
                message.setChatType(2);
            }
        }

        // messagesList is the list the adapter holds, so once the adapter is told the row appears
        // at once.
        messagesList.add(message);
        adapter.notifyDataSetChanged();
        // Clearing the field fires the text watcher, which restores the mic icons and the camera
        // and attach buttons.
        messageEditText.setText("");
        // The database write runs off the UI thread, after the row is already shown.
        new saveSQLiteMessage().execute(message);
        chatListView.setSelection(chatListView.getCount());
    }

    /**
     * Writes params[0] under the current profileID with db.createMessage. Only the first argument
     * is stored, and nothing runs on completion.
     */
    public class saveSQLiteMessage extends AsyncTask<MsgResult, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(MsgResult... params) {

            db.createMessage(profileID, params[0]);

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    public ImageView msgAuthorBubble;

    /**
     * emojiPopup is built at the end of onCreate, so this relies on onCreate having finished.
     */
    public void toggleEmojiKeyboard(View v) {
        emojiPopup.toggle();
    }

    /**
     * Back first closes an open emoji popup. Only when no popup is showing does it leave the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (emojiPopup != null) {
            if (emojiPopup.isShowing()) {
                emojiPopup.dismiss();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

}
