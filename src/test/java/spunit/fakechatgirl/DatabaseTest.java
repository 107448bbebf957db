/*
 * Exercises Database on its own, with no screen, and reads back what each call stored: profile
 * fields, per-chat message lists and their order, deletion and in-place updates. Each test builds
 * its rows with the inherited chat and message helpers and queries db. As the asserted fields
 * show, chat takes name, online flag, typing flag and status, and message takes chat id, type,
 * text, photo path, record length, sender, time and status.
 */
package spunit.fakechatgirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;

import spunit.fakechatgirl.Model.ChatsResult;
import spunit.fakechatgirl.Model.MsgResult;

public class DatabaseTest extends AppTest {

    /** Job 19: the calls that no screen reaches. */
    @Test
    public void callsNoScreenReaches() {
        int ann = chat("Ann", 1, 0, "Busy now");
        chat("Ben", 0, 1, "");
        message(ann, 0, "Hi", null, null, 1, 1000, 2);
        // Index 1 skips the blank entry that every message list begins with; getChatID of a real
        // entry is its message row id, the key that getMessage, getMessages and messageUpdate
        // take.
        int messageId = db.getAllMessages(ann).get(1).getChatID();

        db.setUnReadProfile(ann, 1);
        // Ann is row 0 because she alone has a message and chats without one sort last.
        assertEquals(1, db.getAllProfile().get(0).getIsRead());
        // The row count counts profiles, not messages: Ann and Ben give 2.
        assertEquals(2, db.getRowCount());

        HashMap<String, String> profile = db.getProfile(ann);
        assertEquals("Ann", profile.get(Database.PROFILE_NAME));
        assertEquals("1", profile.get(Database.PROFILE_ONLINE));
        assertEquals("0", profile.get(Database.PROFILE_TYPING));
        assertEquals("Busy now", profile.get(Database.PROFILE_STATUS));
        assertEquals("Today", profile.get(Database.PROFILE_CONSV_DATE));
        assertTrue(db.getProfile(99).isEmpty());

        HashMap<String, String> fields = db.getMessage(messageId);
        assertEquals(String.valueOf(ann), fields.get(Database.CHAT_PROFILE_ID));
        assertEquals("Hi", fields.get(Database.CHAT_MESSAGE));
        assertEquals("1", fields.get(Database.CHAT_FROM));
        assertEquals("1000", fields.get(Database.CHAT_TIME));
        assertEquals("2", fields.get(Database.CHAT_STATUS));
        assertEquals("Hi", db.getMessages(messageId).getMessage());
        // messageId + 1 has no row, since Hi was the only message inserted, so getMessages returns
        // null.
        assertNull(db.getMessages(messageId + 1));

        db.resetTables();
        assertEquals(0, db.getRowCount());
    }

    @Test
    public void chatsAreOrderedByTheirNewestMessageEmptyOnesLast() {
        int ann = chat("Ann", 0, 0, "");
        chat("Ben", 0, 0, "");
        // Cid's newest message is c1 at 3000 even though c2 was stored later, Ann's is at 2000 and
        // Ben has none, so the order is Cid, Ann, Ben: chats sort by their largest time, not by
        // insert order.
        int cid = chat("Cid", 0, 0, "");
        message(ann, 0, "a", null, null, 0, 2000, 0);
        message(cid, 0, "c1", null, null, 0, 3000, 0);
        message(cid, 0, "c2", null, null, 0, 1000, 0);
        List<ChatsResult> chats = db.getAllProfile();
        assertEquals("Cid", chats.get(0).getName());
        assertEquals("Ann", chats.get(1).getName());
        assertEquals("Ben", chats.get(2).getName());
    }

    @Test
    public void messagesFollowTheBlankEntryInTimeThenInsertOrder() {
        int ann = chat("Ann", 0, 0, "");
        message(ann, 0, "late", null, null, 0, 3000, 0);
        message(ann, 0, "first", null, null, 0, 1000, 0);
        message(ann, 0, "second", null, null, 1, 1000, 0);
        // Stored as 3000, 1000, 1000, the messages read back as first and second (tied at 1000,
        // kept in insert order) and then late, all after the blank entry with id 0 and empty text,
        // so 3 messages give size 4; a chat with none still returns the blank entry alone.
        List<MsgResult> messages = db.getAllMessages(ann);
        assertEquals(4, messages.size());
        assertEquals(0, messages.get(0).getChatID());
        assertEquals("", messages.get(0).getMessage());
        assertEquals("first", messages.get(1).getMessage());
        assertEquals("second", messages.get(2).getMessage());
        assertEquals("late", messages.get(3).getMessage());
        assertEquals(1, db.getAllMessages(chat("Ben", 0, 0, "")).size());
    }

    @Test
    public void deletingAChatRemovesItsMessagesOnly() {
        int ann = chat("Ann", 0, 0, "");
        int ben = chat("Ben", 0, 0, "");
        message(ann, 0, "a", null, null, 0, 1000, 0);
        message(ben, 0, "b", null, null, 0, 1000, 0);
        db.deleteProfile(ann);
        // Only Ben's profile is left; the deleted id still yields the blank entry but no last
        // message, while Ben's message stays.
        assertEquals(1, db.getRowCount());
        assertEquals(1, db.getAllMessages(ann).size());
        assertNull(db.getLastMessage(ann));
        assertEquals("b", db.getLastMessage(ben).getMessage());
    }

    @Test
    public void updatingAMissingMessageChangesNothing() {
        int ann = chat("Ann", 0, 0, "");
        message(ann, 0, "a", null, null, 0, 1000, 0);
        int id = db.getAllMessages(ann).get(1).getChatID();
        // messageUpdate returns how many rows it changed: 0 for an id with no row, and 1 for the
        // real one, whose type, text, record and time are all replaced, the null text included.
        assertEquals(0, db.messageUpdate(id + 1, 0, "b", null, null, 0, "1000", 0));
        assertEquals(1, db.messageUpdate(id, 2, null, null, "00:20", 1, "2000", 1));
        MsgResult updated = db.getMessages(id);
        assertEquals(2, updated.getChatType());
        assertNull(updated.getMessage());
        assertEquals("00:20", updated.getRecord());
    }
}
