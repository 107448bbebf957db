/*
 * Checks through Robolectric how the chat list and the conversation adapter draw rows from
 * database and message state. The chat-list tests build chats with AppTest's helpers, then render
 * the first row of MainActivity's list again after each change. This is needed because the list's
 * adapter is rebuilt only in onResume, and firstChat opens a new activity each time. The
 * conversation tests give ChatPageAdapter a fixed list of MsgResults and check which views each
 * position inflates and which grouping marks it shows.
 */
package spunit.fakechatgirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;

import spunit.fakechatgirl.Activity.MainActivity;
import spunit.fakechatgirl.Adapter.ChatPageAdapter;
import spunit.fakechatgirl.Model.MsgResult;

public class AdaptersTest extends AppTest {

    /** The chat list's first row, drawn as the list draws it. */
    static View firstChat() {
        // A newly built activity has run onResume, so its adapter reflects the database as it is
        // now; passing null as convertView asks for a new row instead of a recycled one.
        ListView chats = open(MainActivity.class, null).findViewById(R.id.chats_listView);
        return chats.getAdapter().getView(0, null, chats);
    }

    static MsgResult msg(int type, int from) {
        // Each kind carries only its own payload: text for type 0, a duration string for type 2,
        // nothing extra for type 1.
        return new MsgResult(1, type, type == 0 ? "text" : null, null, type == 2 ? "00:14" : null, from, "1000", 0);
    }

    static ChatPageAdapter conversation(MsgResult... messages) {
        return new ChatPageAdapter(open(MainActivity.class, null), Arrays.asList(messages), null);
    }

    @Test
    public void unreadCountIsTheFriendsTrailingMessagesWhenTheChatIsFlagged() {
        int ann = chat("Ann", 0, 0, "");
        // From 1 is the friend: the friend at 1000, the user at 2000, then the friend at 3000 and
        // 4000, so the trailing run from the friend is two messages and the counter reads 2, not
        // 3.
        message(ann, 0, "a", null, null, 1, 1000, 0);
        message(ann, 0, "b", null, null, 0, 2000, 0);
        message(ann, 0, "c", null, null, 1, 3000, 0);
        message(ann, 0, "d", null, null, 1, 4000, 0);
        View row = firstChat();
        // Unflagged, the counter stays hidden even though the friend wrote last.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.counter).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.readStatus_row).getVisibility());

        db.setUnReadProfile(ann, 1);
        row = firstChat();
        assertEquals(View.VISIBLE, row.findViewById(R.id.counter).getVisibility());
        assertEquals("2", text(row.findViewById(R.id.counter)));
        assertEquals(Color.parseColor("#05D364"), ((TextView) row.findViewById(R.id.date_row)).getCurrentTextColor());
    }

    @Test
    public void ticksFollowTheStatusOfTheUsersLastMessage() {
        int ann = chat("Ann", 0, 0, "");
        message(ann, 0, "a", null, null, 0, 1000, 0);
        // Index 1 is the message just written; getAllMessages puts another entry before it at
        // index 0.
        int id = db.getAllMessages(ann).get(1).getChatID();
        // Expected icons for status 0, 1 and 2 in turn; each pass rewrites the same message and
        // reopens the list.
        int[] ticks = {R.drawable.v_2_blues, R.drawable.v_2_gray, R.drawable.v_1_gray};
        for (int status = 0; status < 3; status++) {
            db.messageUpdate(id, 0, "a", null, null, 0, "1000", status);
            View row = firstChat();
            assertEquals(View.VISIBLE, row.findViewById(R.id.readStatus_row).getVisibility());
            assertEquals(ticks[status], drawn(row.findViewById(R.id.readStatus_row)));
        }
    }

    @Test
    public void thePreviewShowsTheLastMessageByItsKind() {
        int ann = chat("Ann", 0, 0, "");
        View row = firstChat();
        assertEquals(View.GONE, row.findViewById(R.id.last_message_row).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.messageType_row).getVisibility());

        // Each newer message replaces the preview: a photo shows "Image" with a camera icon, and a
        // voice message shows its duration with a green mic from the friend or a plain one from
        // the user. A text message shows itself with no icon.
        message(ann, 1, null, "/x.png", null, 0, 1000, 0);
        row = firstChat();
        assertEquals("Image", text(row.findViewById(R.id.last_message_row)));
        assertEquals(R.drawable.camera, drawn(row.findViewById(R.id.messageType_row)));

        message(ann, 2, null, null, "00:14", 1, 2000, 0);
        row = firstChat();
        assertEquals("00:14", text(row.findViewById(R.id.last_message_row)));
        assertEquals(R.drawable.voice_mic_green, drawn(row.findViewById(R.id.messageType_row)));

        message(ann, 2, null, null, "00:15", 0, 3000, 0);
        assertEquals(R.drawable.voice_mic, drawn(firstChat().findViewById(R.id.messageType_row)));

        message(ann, 0, "hello", null, null, 0, 4000, 0);
        row = firstChat();
        assertEquals("hello", text(row.findViewById(R.id.last_message_row)));
        assertEquals(View.GONE, row.findViewById(R.id.messageType_row).getVisibility());
    }

    @Test
    public void conversationRowsFollowKindAndSide() {
        ChatPageAdapter messages = conversation(msg(0, 0), msg(0, 0), msg(0, 1), msg(1, 0), msg(1, 1), msg(2, 0), msg(2, 1));
        // Position 0 is drawn invisible whatever message it holds, so the rows checked below start
        // at 1.
        assertEquals(View.INVISIBLE, messages.getView(0, null, null).findViewById(R.id.rootRL).getVisibility());
        View mine = messages.getView(1, null, null);
        assertNotNull(mine.findViewById(R.id.readStatus));
        // getTextSize is in pixels, so 16 holds where one sp is one pixel and no textSize is
        // stored.
        assertEquals(16f, ((TextView) mine.findViewById(R.id.msgTextView)).getTextSize(), 0.01f);
        assertNull(messages.getView(2, null, null).findViewById(R.id.readStatus));
        assertNotNull(messages.getView(3, null, null).findViewById(R.id.corner_user_photo));
        assertNotNull(messages.getView(4, null, null).findViewById(R.id.corner_friend_photo));
        View myVoice = messages.getView(5, null, null);
        assertEquals("00:14", text(myVoice.findViewById(R.id.voice_record_time)));
        assertEquals(R.drawable.avatar, drawn(myVoice.findViewById(R.id.msgPicture)));
        assertNull(messages.getView(6, null, null).findViewById(R.id.voice_my_profile_photo));
        assertEquals(R.drawable.avatar, drawn(messages.getView(6, null, null).findViewById(R.id.msgPicture)));
    }

    @Test
    public void messagesInARowFromOneSideGroupTogether() {
        // Positions 1 and 2 are both the friend's: 1 opens the run with its corner and top gap
        // shown, and 2 hides the corner photo and drops the gap. Positions 3 and 4 are both the
        // user's voice messages, so only 3 shows the voice corner.
        ChatPageAdapter messages = conversation(msg(0, 0), msg(0, 1), msg(1, 1), msg(2, 0), msg(2, 0));
        View first = messages.getView(1, null, null);
        assertEquals(View.VISIBLE, first.findViewById(R.id.corner_friend).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.topView).getVisibility());
        View grouped = messages.getView(2, null, null);
        assertEquals(View.INVISIBLE, grouped.findViewById(R.id.corner_friend_photo).getVisibility());
        assertEquals(View.GONE, grouped.findViewById(R.id.topView).getVisibility());
        assertEquals(View.VISIBLE, messages.getView(3, null, null).findViewById(R.id.corner_user_voice).getVisibility());
        assertEquals(View.INVISIBLE, messages.getView(4, null, null).findViewById(R.id.corner_user_voice).getVisibility());
    }
}
