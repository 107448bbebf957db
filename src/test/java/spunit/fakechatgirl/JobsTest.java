/*
 * Runs each user job end to end under Robolectric: a screen is opened the way the user reaches it,
 * the test taps and types, then checks the widgets and the database rows left behind. Inherited
 * helpers build rows (chat, message, picture), start screens (open, openChat) and read outcomes:
 * next takes the intent a screen started or null, snackbar and text read what is shown, and drawn
 * names the drawable. The main looper is idled wherever a delayed step or background load has to
 * finish before an assertion, and storage is granted only in the jobs that need the gallery.
 */
package spunit.fakechatgirl;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import spunit.fakechatgirl.Activity.MainActivity;
import spunit.fakechatgirl.Activity.SplashActivity;
import spunit.fakechatgirl.Activity.Startactivity;
import spunit.fakechatgirl.Model.ChatsResult;
import spunit.fakechatgirl.Model.MsgResult;
import spunit.fakechatgirl.Utils.Utils;

/**
 * One test a job of ../shared/JOBS.md, each started as the user starts it.
 */
public class JobsTest extends AppTest {

    /**
     * Formats an epoch-millisecond string as local hours and minutes, the form the rows and
     * editors show, so a time picked as 9 and 5 reads back as 09:05.
     */
    static String hhmm(String time) {
        return new SimpleDateFormat("HH:mm").format(new Date(Long.parseLong(time)));
    }

    /**
     * Grants both storage permissions to the whole application, so screens opened afterwards find
     * them held.
     */
    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void start() {
        SplashActivity splash = open(SplashActivity.class, null);
        assertEquals("Version :1.0", text(splash.findViewById(R.id.versionName)));
        // The splash waits 5000 ms: after 4900 nothing has started, and the next 100 ms reach the
        // delay, start Startactivity and finish the splash.
        ShadowLooper.idleMainLooper(4900, MILLISECONDS);
        assertNull(next(splash));
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        assertEquals(Startactivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void home() {
        Startactivity home = open(Startactivity.class, null);
        assertEquals(Appzone.getTextTypeface(home), ((TextView) home.findViewById(R.id.tv_title)).getTypeface());
        assertEquals(View.GONE, home.findViewById(R.id.native_ad_container).getVisibility());
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.adView)).getChildCount());
        // With storage not granted, the home screen requests three permissions under code 10 on
        // opening; after grantStorage a fresh home screen requests none.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(10, asked.requestCode);
        assertEquals(3, asked.requestedPermissions.length);
        home.findViewById(R.id.iv_start).performClick();
        assertEquals(MainActivity.class.getName(), next(home).getComponent().getClassName());

        grantStorage();
        assertNull(shadowOf(open(Startactivity.class, null)).getLastRequestedPermission());
    }

    @Test
    public void homeMenu() {
        Startactivity home = open(Startactivity.class, null);
        home.findViewById(R.id.pop_menu).performClick();
        // Each menu item is judged by the intent it starts; share is wrapped, so the send intent
        // is read from EXTRA_INTENT.
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        menu.performIdentifierAction(R.id.more, 0);
        assertEquals("market://search?q=pub:" + Appzone.Developer_Name, next(home).getDataString());
        menu.performIdentifierAction(R.id.rate, 0);
        assertEquals("market://details?id=spunit.fakechatgirl", next(home).getDataString());
        menu.performIdentifierAction(R.id.share, 0);
        Intent share = next(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=spunit.fakechatgirl"));
        menu.performIdentifierAction(R.id.policy, 0);
        assertEquals(Appzone.Privecy_Link, next(home).getDataString());
    }

    @Test
    public void exitDialog() {
        Startactivity home = open(Startactivity.class, null);
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Exit Alert ?", text(dialog.findViewById(R.id.txt_title)));
        // NO only dismisses the dialog; the home screen keeps running.
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        SecurityManager before = System.getSecurityManager();
        // YES ends the process through System.exit, so a temporary SecurityManager turns the
        // exitVM check into an exception that the test catches, keeping the test JVM alive; the
        // message exitVM.0 shows exit was called with status 0.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
                if (permission.getName().startsWith("exitVM")) {
                    throw new SecurityException(permission.getName());
                }
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
            fail("YES did not end the app");
        } catch (SecurityException exit) {
            assertEquals("exitVM.0", exit.getMessage());
        } finally {
            // The earlier manager is put back even on failure, or every later test would run under
            // the exit trap.
            System.setSecurityManager(before);
        }
        // Still true after the exit attempt, this shows YES calls finish before System.exit.
        assertTrue(home.isFinishing());
    }

    @Test
    public void chatList() {
        // Ann's message at 1000, Ben's at 2000 and none for Cid put Ben first, shown with his last
        // text.
        int older = chat("Ann", 1, 0, "Busy now");
        int newer = chat("Ben", 0, 0, "");
        chat("Cid", 0, 0, "");
        message(older, 0, "old", null, null, 0, 1000, 0);
        message(newer, 0, "new", null, null, 1, 2000, 0);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity list = controller.get();
        ListView chats = list.findViewById(R.id.chats_listView);
        assertEquals(3, chats.getCount());
        View first = chats.getAdapter().getView(0, null, chats);
        assertEquals("Ben", text(first.findViewById(R.id.name_text_row)));
        assertEquals("new", text(first.findViewById(R.id.last_message_row)));

        list.findViewById(R.id.new_chat).performClick();
        assertEquals(CreateChatProfile.class.getName(), next(list).getComponent().getClassName());
        // Position 1 is Ann; the started intent carries her id, name, online flag and status, and
        // has no ProfilePhoto key because she was stored without a photo.
        chats.performItemClick(null, 1, 1);
        Intent opened = next(list);
        assertEquals(ChatPage.class.getName(), opened.getComponent().getClassName());
        Bundle extras = opened.getExtras();
        assertEquals(older, extras.getInt("PID"));
        assertEquals("Ann", extras.getString("Name"));
        assertEquals(1, extras.getInt("isOnline"));
        assertEquals("Busy now", extras.getString("Status"));
        assertFalse(extras.containsKey("ProfilePhoto"));

        message(older, 0, "newest", null, null, 0, 3000, 0);
        // A newer message for Ann at 3000 moves her to the top once the screen is paused and
        // resumed, so the list is rebuilt on resume.
        controller.pause().resume();
        assertEquals("Ann", text(chats.getAdapter().getView(0, null, chats).findViewById(R.id.name_text_row)));
    }

    @Test
    public void newChat() throws Exception {
        CreateChatProfile form = open(CreateChatProfile.class, null);
        // Saving with no name shows a snackbar and stores no profile.
        form.saveButton(null);
        assertEquals("Please enter a name", snackbar(form));
        assertEquals(0, db.getRowCount());

        grantStorage();
        // Storage is already granted, so the photo tap goes straight to the picker; the saved
        // profile must point at a file that decodes as the picked, cropped picture.
        form.findViewById(R.id.profile_photo_imageview).performClick();
        pickAndCrop(form, picture(40, 20));
        form.name_et.setText("Ann");
        form.status_et.setText("Hi all");
        // One tap turns online on; typing is left at 0.
        form.findViewById(R.id.online_switch).performClick();
        form.saveButton(null);
        assertTrue(form.isFinishing());
        ChatsResult saved = db.getAllProfile().get(0);
        assertEquals("Ann", saved.getName());
        assertEquals("Hi all", saved.getStatus());
        assertEquals(1, saved.getIsOnline());
        assertEquals(0, saved.getIsTyping());
        assertEquals(20, BitmapFactory.decodeFile(saved.getPhoto()).getWidth());
        assertEquals("Today", db.getConsvDate(saved.getId()));
    }

    @Test
    public void chatHeader() {
        int id = chat("Ann", 1, 0, "Busy now");
        // Online 1 with typing 0 reads online, and a profile with no photo shows the avatar.
        ChatPage page = openChat();
        assertEquals("Ann", text(page.findViewById(R.id.userNameTextView)));
        assertEquals("online", text(page.findViewById(R.id.lastSeenTextView)));
        assertEquals(R.drawable.avatar, drawn(page.findViewById(R.id.userPicture)));
        assertEquals("Today", text(page.topDateTW));

        page.findViewById(R.id.changeDate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first save, with nothing typed, leaves the dialog open and the date unchanged; once
        // Yesterday is typed, save closes it, stores the date and updates the header.
        dialog.findViewById(R.id.btn_save).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("Today", db.getConsvDate(id));
        ((EditText) dialog.findViewById(R.id.ed_date)).setText("Yesterday");
        dialog.findViewById(R.id.btn_save).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Yesterday", db.getConsvDate(id));
        assertEquals("Yesterday", text(page.topDateTW));
    }

    @Test
    public void sendText() {
        int id = chat("Ann", 0, 0, "");
        ChatPage page = openChat();
        page.messageEditText.setText("Hello");
        // sendButton stores the text as sent by me (from 0) and sendButtonwhite as sent by the
        // friend (from 1); the count is read before any idling, so the adapter must get the new
        // row at once.
        page.findViewById(R.id.sendButton).performClick();
        assertEquals("the list was not told of the new row", 2, page.chatListView.getCount());
        page.messageEditText.setText("Hi");
        page.findViewById(R.id.sendButtonwhite).performClick();
        // Idling lets the list lay out its children before getChildCount is read: the blank row,
        // Hello and Hi.
        ShadowLooper.idleMainLooper();

        List<MsgResult> stored = db.getAllMessages(id);
        assertEquals(3, stored.size());
        assertEquals("Hello", stored.get(1).getMessage());
        assertEquals(0, stored.get(1).getFrom());
        assertEquals("Hi", stored.get(2).getMessage());
        assertEquals(1, stored.get(2).getFrom());
        assertEquals(3, page.chatListView.getChildCount());
        View mine = page.chatListView.getChildAt(1);
        assertEquals("Hello", text(mine.findViewById(R.id.msgTextView)));
        assertEquals(hhmm(stored.get(1).getTime()), text(mine.findViewById(R.id.timeTextView)));
        // My row shows a read-status image; the friend's row has no such view.
        assertEquals(R.drawable.v_2_blues, drawn(mine.findViewById(R.id.readStatus)));
        View friends = page.chatListView.getChildAt(2);
        assertEquals("Hi", text(friends.findViewById(R.id.msgTextView)));
        assertNull(friends.findViewById(R.id.readStatus));

        // sent before the screen has loaded its messages: stored all the same
        List<Runnable> pending = new ArrayList<>();
        // Background tasks are collected instead of run, holding back the screen's message load so
        // the send below comes first; running them by hand and idling then lets the load finish.
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        ChatPage early = openChat();
        early.messageEditText.setText("Early");
        early.findViewById(R.id.sendButton).performClick();
        for (Runnable task : pending) {
            task.run();
        }
        ShadowLooper.idleMainLooper();
        // Index 3 comes after the blank entry and the Hello and Hi sent from the first page.
        assertEquals("Early", db.getAllMessages(id).get(3).getMessage());
    }

    @Test
    public void voiceMessage() {
        int id = chat("Ann", 0, 0, "");
        ChatPage page = openChat();
        // With the text field empty, the white send button stores a voice message from the friend,
        // 00:14 long, and its row shows that length.
        page.findViewById(R.id.sendButtonwhite).performClick();
        MsgResult voice = db.getAllMessages(id).get(1);
        assertEquals(2, voice.getChatType());
        assertEquals("00:14", voice.getRecord());
        assertEquals(1, voice.getFrom());
        View row = page.chatListView.getAdapter().getView(1, null, page.chatListView);
        assertEquals("00:14", text(row.findViewById(R.id.voice_record_time)));
    }

    @Test
    public void photoMessage() throws Exception {
        int id = chat("Ann", 0, 0, "");
        ChatPage page = openChat();
        grantStorage();
        page.findViewById(R.id.attachment_bottom_imageView).performClick();
        // A cancelled pick stores nothing: only the blank entry is listed.
        shadowOf(page).receiveResult(next(page), Activity.RESULT_CANCELED, null);
        assertEquals(1, db.getAllMessages(id).size());

        page.findViewById(R.id.cameraImageView).performClick();
        // The camera icon's pick is cropped and stored as a photo message (type 1), and the row
        // shows the same bitmap.
        pickAndCrop(page, picture(30, 60));
        MsgResult photo = db.getAllMessages(id).get(1);
        assertEquals(1, photo.getChatType());
        assertEquals(30, BitmapFactory.decodeFile(photo.getPhoto()).getHeight());
        View row = page.chatListView.getAdapter().getView(1, null, page.chatListView);
        ImageView shown = row.findViewById(R.id.msgPicture);
        assertEquals(30, ((BitmapDrawable) shown.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void emojiKeyboard() {
        chat("Ann", 0, 0, "");
        ChatPage page = openChat();
        ImageView toggle = page.findViewById(R.id.emojiToggleImageView);
        toggle.performClick();
        // Robolectric has no soft keyboard: answer as an open one does
        page.emojiPopup.onReceiveResult(InputMethodManager.RESULT_UNCHANGED_SHOWN, null);
        // Idling lets the popup appear; the toggle then shows the keyboard icon, and the smiley
        // again once the popup is closed.
        ShadowLooper.idleMainLooper();
        assertTrue(page.emojiPopup.isShowing());
        assertEquals(R.drawable.keyboard, drawn(toggle));
        toggle.performClick();
        assertFalse(page.emojiPopup.isShowing());
        assertEquals(R.drawable.smiley, drawn(toggle));

        toggle.performClick();
        page.emojiPopup.onReceiveResult(InputMethodManager.RESULT_UNCHANGED_SHOWN, null);
        ShadowLooper.idleMainLooper();
        // The first back only closes the open popup; the second finishes the page.
        page.onBackPressed();
        assertFalse(page.emojiPopup.isShowing());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void editTextMessage() {
        int id = chat("Ann", 0, 0, "");
        message(id, 0, "Hello", null, null, 0, 1000, 0);
        ChatPage page = openChat();
        // Position 0 is the blank row above the messages and opens nothing; position 1 is Hello.
        page.chatListView.performItemClick(null, 0, 0);
        assertNull("the blank row above the messages opened an editor", next(page));
        page.chatListView.performItemClick(null, 1, 1);
        EditChatMessage editor = open(EditChatMessage.class, next(page));
        assertEquals("Hello", text(editor.messageET));
        // Spaces alone count as no message: the snackbar shows, the editor stays open and the
        // stored text is kept.
        editor.messageET.setText("  ");
        editor.saveButton(null);
        assertEquals("Please type a message", snackbar(editor));
        assertFalse(editor.isFinishing());
        assertEquals("Hello", db.getAllMessages(id).get(1).getMessage());

        editor.messageET.setText("Edited");
        // One tap each moves the sender from 0 to 1 and the status from 0 to 1; the time picked as
        // 9 and 5 is kept as a timestamp that formats to 09:05.
        editor.whoSentButton.performClick();
        editor.forwardStatusIW.performClick();
        editor.postedAt(null);
        pickTime(editor, 9, 5);
        editor.saveButton(null);
        ShadowLooper.idleMainLooper();
        assertTrue(editor.isFinishing());
        MsgResult saved = db.getAllMessages(id).get(1);
        assertEquals("Edited", saved.getMessage());
        assertEquals(1, saved.getFrom());
        assertEquals(1, saved.getStatus());
        assertEquals("09:05", hhmm(saved.getTime()));

        page.chatListView.performItemClick(null, 1, 1);
        // Deleting leaves only the blank entry.
        open(EditChatMessage.class, next(page)).deleteButton(null);
        assertEquals(1, db.getAllMessages(id).size());
    }

    @Test
    public void editPhotoMessage() throws Exception {
        int id = chat("Ann", 0, 0, "");
        String before = picture(8, 8).getPath();
        // The photo message starts as sent by the friend (from 1), with status 2.
        message(id, 1, null, before, null, 1, 1000, 2);
        ChatPage page = openChat();
        page.chatListView.performItemClick(null, 1, 1);
        EditChatPhoto editor = open(EditChatPhoto.class, next(page));
        editor.messageIW.performClick();
        // A cancelled pick keeps the old path.
        shadowOf(editor).receiveResult(next(editor), Activity.RESULT_CANCELED, null);
        assertEquals(before, editor.selectedImagePath);

        editor.messageIW.performClick();
        pickAndCrop(editor, picture(50, 10));
        // Here one tap each wraps round: the sender goes from 1 to 0 and the status from 2 to 0.
        editor.whoSentButton.performClick();
        editor.forwardStatusIW.performClick();
        editor.postedAt(null);
        pickTime(editor, 9, 5);
        editor.saveButton(null);
        ShadowLooper.idleMainLooper();
        assertTrue(editor.isFinishing());
        MsgResult saved = db.getAllMessages(id).get(1);
        assertEquals(1, saved.getChatType());
        assertEquals(10, BitmapFactory.decodeFile(saved.getPhoto()).getWidth());
        assertEquals(0, saved.getFrom());
        assertEquals(0, saved.getStatus());
        assertEquals("09:05", hhmm(saved.getTime()));

        page.chatListView.performItemClick(null, 1, 1);
        open(EditChatPhoto.class, next(page)).deleteButton(null);
        assertEquals(1, db.getAllMessages(id).size());
    }

    @Test
    public void editVoiceMessage() {
        int id = chat("Ann", 0, 0, "");
        // The voice message starts as mine (from 0) with status 1, so one tap each gives sender 1
        // and status 2; the record time picked as 0 and 30 is stored as 00:30.
        message(id, 2, null, null, "00:14", 0, 1000, 1);
        ChatPage page = openChat();
        page.chatListView.performItemClick(null, 1, 1);
        EditChatVoice editor = open(EditChatVoice.class, next(page));
        assertEquals("00:14", text(editor.recordTimeTW));
        editor.recordTime(null);
        pickTime(editor, 0, 30);
        editor.postedAt(null);
        pickTime(editor, 9, 5);
        editor.whoSentButton.performClick();
        editor.forwardStatusIW.performClick();
        editor.saveButton(null);
        ShadowLooper.idleMainLooper();
        assertTrue(editor.isFinishing());
        MsgResult saved = db.getAllMessages(id).get(1);
        assertEquals("00:30", saved.getRecord());
        assertEquals("09:05", hhmm(saved.getTime()));
        assertEquals(1, saved.getFrom());
        assertEquals(2, saved.getStatus());

        page.chatListView.performItemClick(null, 1, 1);
        open(EditChatVoice.class, next(page)).deleteButton(null);
        assertEquals(1, db.getAllMessages(id).size());
    }

    @Test
    public void editContact() {
        int id = chat("Ann", 1, 0, "Busy now");
        message(id, 0, "Hello", null, null, 0, 1000, 0);
        ChatPage page = openChat();
        // Tapping the title finishes the chat page and starts the profile editor; the intent is
        // kept so a second editor can be opened later.
        page.findViewById(R.id.titleLayout).performClick();
        assertTrue(page.isFinishing());
        Intent edit = next(page);
        EditProfile editor = open(EditProfile.class, edit);
        assertEquals("Ann", text(editor.name_et));
        assertEquals("Busy now", text(editor.status_et));
        // The delete button is visible when an existing chat is edited.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.delete).getVisibility());
        // An empty name is refused and the stored name stays Ann.
        editor.name_et.setText("");
        editor.saveButton(null);
        assertEquals("Please enter a name", snackbar(editor));
        assertEquals("Ann", db.getAllProfile().get(0).getName());

        editor.name_et.setText("Bob");
        // One tap each flips online from 1 to 0 and typing from 0 to 1; saving keeps the
        // conversation date, finishes the editor and reopens the chat page with typing shown.
        editor.findViewById(R.id.online_switch).performClick();
        editor.findViewById(R.id.typing_switch).performClick();
        editor.saveButton(null);
        ChatsResult saved = db.getAllProfile().get(0);
        assertEquals("Bob", saved.getName());
        assertEquals(0, saved.getIsOnline());
        assertEquals(1, saved.getIsTyping());
        assertEquals("Today", db.getConsvDate(id));
        assertTrue(editor.isFinishing());
        ChatPage reopened = open(ChatPage.class, next(editor));
        assertEquals("Bob", text(reopened.findViewById(R.id.userNameTextView)));
        assertEquals("typing…", text(reopened.findViewById(R.id.lastSeenTextView)));

        // A second editor opened from the same intent deletes the chat: no profiles remain and no
        // last message is found for its id.
        EditProfile deleter = open(EditProfile.class, edit);
        deleter.findViewById(R.id.delete).performClick();
        assertTrue(deleter.isFinishing());
        assertEquals(0, db.getRowCount());
        assertNull(db.getLastMessage(id));
    }

    @Test
    public void settings() throws Exception {
        int id = chat("Ann", 0, 0, "");
        message(id, 0, "Hello", null, null, 1, 1000, 0);
        ChatPage page = openChat();
        page.findViewById(R.id.options_imageView).performClick();
        Settings settings = open(Settings.class, next(page));
        RadioGroup sizes = settings.findViewById(R.id.textSize_group);
        // The size group opens checked on 16; its fourth button gives 22 on the next chat page
        // opened, which reads the size and background when it opens.
        assertEquals("16", text(settings.findViewById(sizes.getCheckedRadioButtonId())));
        sizes.getChildAt(3).performClick();
        settings.pickBackground(null);
        // The picked 12x12 picture becomes the background; defaultBackground then brings back
        // R.drawable.bg on the next page.
        shadowOf(settings).receiveResult(next(settings), Activity.RESULT_OK, new Intent().setData(picture(12, 12)));

        ChatPage again = openChat();
        TextView shown = again.chatListView.getAdapter().getView(1, null, again.chatListView).findViewById(R.id.msgTextView);
        assertEquals(22f, shown.getTextSize(), 0.01f);
        assertEquals(12, ((BitmapDrawable) again.bgImage.getDrawable()).getBitmap().getWidth());

        settings.defaultBackground(null);
        assertEquals(R.drawable.bg, drawn(openChat().bgImage));
    }

    @Test
    public void callScreen() {
        chat("Ann", 0, 0, "");
        ChatPage page = openChat();
        // The phone icon opens the call screen with the chat's name and, since there is no photo,
        // the avatar; hanging up finishes it.
        page.findViewById(R.id.phone_imageView).performClick();
        CallPage call = open(CallPage.class, next(page));
        assertEquals("Ann", text(call.findViewById(R.id.call_name)));
        assertEquals(R.drawable.avatar, drawn(call.findViewById(R.id.call_photo)));
        call.hangUp(null);
        assertTrue(call.isFinishing());
    }

    @Test
    public void myPhoto() throws Exception {
        int id = chat("Ann", 0, 0, "");
        message(id, 2, null, null, "00:14", 0, 1000, 0);
        message(id, 2, null, null, "00:20", 1, 2000, 0);
        ChatPage page = openChat();
        // Row 1 is the voice message from 0; tapping its profile photo starts the photo changer,
        // whose intent is then used twice.
        View mine = page.chatListView.getAdapter().getView(1, null, page.chatListView);
        mine.findViewById(R.id.voice_my_profile_photo).performClick();
        Intent change = next(page);
        AutoChangeProfilePhoto cancelled = open(AutoChangeProfilePhoto.class, change);
        // A cancelled pick finishes the changer and leaves my photo preference empty.
        shadowOf(cancelled).receiveResult(next(cancelled), Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
        assertEquals("", Utils.getMyPP(page.sharedPreferences));

        AutoChangeProfilePhoto changer = open(AutoChangeProfilePhoto.class, change);
        // A picked picture is cropped and its path saved in preferences, and row 2, the voice
        // message from 1, then shows it.
        pickAndCrop(changer, picture(16, 16));
        assertTrue(changer.isFinishing());
        assertEquals(16, BitmapFactory.decodeFile(Utils.getMyPP(page.sharedPreferences)).getWidth());
        View friends = page.chatListView.getAdapter().getView(2, null, page.chatListView);
        ImageView shown = friends.findViewById(R.id.msgPicture);
        assertEquals(16, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }
}
