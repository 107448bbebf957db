/*
 * Stores fake chat conversations in a local SQLite database with two tables: profiles, with one
 * row per conversation partner, and chats, with one row per message linked to a profile through
 * its PID column. getInstance hands out one shared helper. Each method opens the database itself,
 * runs one insert, update, delete or query, and mostly closes it again, so the methods need no set
 * calling order. Read methods turn cursor rows into ChatsResult or MsgResult objects, or into maps
 * keyed by the column-name constants. They rely on the fixed column positions that onCreate sets
 * up.
 */
package spunit.fakechatgirl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import spunit.fakechatgirl.Model.ChatsResult;
import spunit.fakechatgirl.Model.MsgResult;

public class Database extends SQLiteOpenHelper {

    /**
     * Shared helper created lazily by getInstance; calling the constructor directly makes a
     * separate helper instead.
     */
    public static Database instance;

    public static final int DATABASE_VERSION = 3;
    /**
     * The version is part of the file name, so version 3 opens "sqlite_db_3". Raising it to 4
     * opens a new file "sqlite_db_4", which onCreate builds from scratch; the older file is left
     * untouched rather than passed to onUpgrade.
     */
    public static final String DATABASE_NAME = "sqlite_db_" + DATABASE_VERSION;

    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so two threads cannot both see null and build two helpers; only the first
     * caller's context is used, and later contexts are ignored.
     */
    public static synchronized Database getInstance(Context context)
    {
        if(instance == null)
        {
            instance = new Database(context);
        }
        return instance;
    }

    // Profile Table
    public static final String CHAT_TABLE_NAME = "chats";
    public static String PROFILE_ID = "ID";
    public static String PROFILE_NAME = "Name";
    public static String PROFILE_PHOTO = "Photo";
    public static String PROFILE_ONLINE = "isOnline";
    public static String PROFILE_ISREAD = "isRead";
    public static String PROFILE_TYPING = "isTyping";
    public static String PROFILE_STATUS = "Status";
    public static String PROFILE_CONSV_DATE = "ConcvDate";

    // Chat Table
    public static String CHAT_ID = "ID";
    /**
     * PID holds a profile ID as a plain INTEGER with no foreign key, so deleting a profile removes
     * nothing here unless the code does it explicitly, as deleteProfile does.
     */
    public static String CHAT_PROFILE_ID = "PID";
    public static String CHAT_TYPE = "Type";
    public static String CHAT_MESSAGE = "Message";
    public static String CHAT_PHOTO = "Photo";
    public static String CHAT_RECORD = "Record";
    public static String CHAT_FROM = "toFrom";
    public static String CHAT_TIME = "SentTime";
    public static String CHAT_STATUS = "Status";

    public static final String PROFILE_TABLE_NAME = "profiles";
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here fixes the cursor indexes the read methods use: ID 0, Name 1, Photo
        // 2, isOnline 3, isTyping 4, isRead 5, Status 6, ConcvDate 7.
        String PROFILE_TABLE = "CREATE TABLE " + PROFILE_TABLE_NAME + "(" +
                PROFILE_ID +  " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + PROFILE_NAME + " TEXT,"
                + PROFILE_PHOTO + " TEXT,"
                + PROFILE_ONLINE + " INTEGER,"
                + PROFILE_TYPING + " INTEGER,"
                + PROFILE_ISREAD + " INTEGER,"
                + PROFILE_STATUS + " TEXT,"
                + PROFILE_CONSV_DATE + " TEXT" + ")";

        // Cursor indexes for this table: ID 0, PID 1, Type 2, Message 3, Photo 4, Record 5, toFrom
        // 6, SentTime 7, Status 8.
        String CHAT_TABLE = "CREATE TABLE " + CHAT_TABLE_NAME + "(" +
                CHAT_ID +  " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + CHAT_PROFILE_ID + " INTEGER,"
                + CHAT_TYPE + " INTEGER,"
                + CHAT_MESSAGE + " TEXT,"
                + CHAT_PHOTO + " TEXT,"
                + CHAT_RECORD + " TEXT,"
                + CHAT_FROM + " INTEGER,"
                + CHAT_TIME + " TEXT,"
                + CHAT_STATUS + " INTEGER" + ")";

        // Runs only when the database file is first created; the tables do not reference each
        // other, so their creation order does not matter.
        for(String table : new String[]{
                PROFILE_TABLE, CHAT_TABLE
        }) {
            db.execSQL(table);
        }
    }

    /**
     * Left empty; because the file name carries the version, a version change opens a new file and
     * this method is not reached for the old one.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    //********************************** Conversation ***************************************
    // Conversation Insert
    public void createChat(String name, String photo, int isOnline, int isTyping, String status, String ConsvDate) {
        // New conversations start with isRead 0; the ID is assigned by AUTOINCREMENT and is not
        // returned to the caller.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PROFILE_NAME, name);
        values.put(PROFILE_PHOTO, photo);
        values.put(PROFILE_ONLINE, isOnline);
        values.put(PROFILE_TYPING, isTyping);
        values.put(PROFILE_ISREAD, 0);
        values.put(PROFILE_STATUS, status);
        values.put(PROFILE_CONSV_DATE, ConsvDate);
        db.insert(PROFILE_TABLE_NAME, null, values);
        db.close();
    }

    // Conversation Update
    public void profileUpdate(int profileID, String Name, String Photo, int isOnline, int isTyping, String Status, String ConsvDate) {
        // Rewrites every profile column except ID and isRead; unlike the insert, it leaves the
        // connection open afterwards.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PROFILE_NAME, Name);
        values.put(PROFILE_PHOTO, Photo);
        values.put(PROFILE_ONLINE, isOnline);
        values.put(PROFILE_TYPING, isTyping);
        values.put(PROFILE_STATUS, Status);
        values.put(PROFILE_CONSV_DATE, ConsvDate);
        // If no row has this ID, nothing changes and no error is raised.
        db.update(PROFILE_TABLE_NAME, values, PROFILE_ID + " = ?", new String[]{String.valueOf(profileID)});
    }

    // Conversation Date Update
    public void setConsvDate(int profileID, String ConsvDate){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PROFILE_CONSV_DATE, ConsvDate);
        db.update(PROFILE_TABLE_NAME, values, PROFILE_ID + " = ?", new String[]{String.valueOf(profileID)});
    }

    // Conversation Date get
    public String getConsvDate(int profileID){
        SQLiteDatabase db = this.getReadableDatabase();
        // SQLite column names are case-insensitive, so "id" matches the ID column; the int is
        // concatenated straight into the SQL text.
        String selectQuery = "SELECT " + PROFILE_CONSV_DATE+ " FROM " + PROFILE_TABLE_NAME + " WHERE id="+profileID;
        Cursor cursor = db.rawQuery(selectQuery, null);
        // If no profile has this ID, the cursor is empty and getString(0) throws, so callers must
        // pass an existing ID.
        cursor.moveToFirst();
        String CONSV_DATE = cursor.getString(0);
        cursor.close();
        db.close();
        return CONSV_DATE;
    }

    // Conversation Unread Message Update
    public void setUnReadProfile(int profileID, int isRead){
        // Writes only isRead, leaving the other profile columns as they were.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PROFILE_ISREAD, isRead);
        db.update(PROFILE_TABLE_NAME, values, PROFILE_ID + " = ?", new String[]{String.valueOf(profileID)});
    }

    // Conversation Delete
    public void deleteProfile(int profileID) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Messages point to profiles only through PID, so both deletes use the same ID to remove
        // the profile and all of its messages.
        db.delete(PROFILE_TABLE_NAME, PROFILE_ID + " = ?", new String[]{String.valueOf(profileID)});
        db.delete(CHAT_TABLE_NAME, CHAT_PROFILE_ID + " = ?", new String[]{String.valueOf(profileID)});
        db.close();
    }

    // Get Latest Message
    public MsgResult getLastMessage(int profileId) {
        // "Latest" means the highest ID, which is insertion order and not SentTime, so a message
        // whose time is edited earlier still counts as last.
        String query = "SELECT * FROM "+CHAT_TABLE_NAME+" WHERE "+CHAT_PROFILE_ID+"="+profileId+" ORDER BY "+CHAT_ID+" DESC LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        MsgResult msgItem = null;
        // Returns null when the profile has no messages; Integer.valueOf throws if Type, toFrom or
        // Status is NULL in the row.
        if(cursor.getCount() > 0) {
            msgItem = new MsgResult(Integer.valueOf(cursor.getString(0)),Integer.valueOf(cursor.getString(2)),cursor.getString(3),cursor.getString(4),cursor.getString(5),Integer.valueOf(cursor.getString(6)),cursor.getString(7),Integer.valueOf(cursor.getString(8)));
        }
        cursor.close();
        db.close();
        return msgItem;
    }

    // Get All Conversation
    public List<ChatsResult> getAllProfile() {
        List<ChatsResult> profileResult = new ArrayList<>();
        // The inner query adds an "ord" column holding each profile's largest SentTime. SQLite
        // sorts NULL last in descending order, so profiles with no messages come after all others.
        // SentTime is TEXT, so comparisons are between strings; for millisecond strings of equal
        // length, that matches numeric order.
        String selectQuery = "SELECT * FROM ( SELECT p.*, ( SELECT max("+CHAT_TIME+") FROM "+CHAT_TABLE_NAME+" c WHERE c."+CHAT_PROFILE_ID+" = p.ID ) as ord FROM "+PROFILE_TABLE_NAME+" p ) ORDER BY ord DESC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                // Uses columns 0 to 6 of p.*; ConcvDate at 7 and ord at 8 are not passed on.
                profileResult.add(new ChatsResult(Integer.valueOf(cursor.getString(0)),cursor.getString(1), cursor.getString(2), Integer.valueOf(cursor.getString(3)), Integer.valueOf(cursor.getString(4)), Integer.valueOf(cursor.getString(5)),cursor.getString(6)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return profileResult;
    }

    // Profile row count
    public int getRowCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        String countQuery = "SELECT  * FROM " + PROFILE_TABLE_NAME;
        Cursor cursor = db.rawQuery(countQuery, null);
        // The count comes from fetching every profile row; an empty table gives 0.
        int count = cursor.getCount();
        db.close();
        cursor.close();
        return count;
    }

    // Get Conversation
    public HashMap<String, String> getProfile(int profileID) {
        HashMap<String,String> profile = new HashMap<String,String>();
        String selectQuery = "SELECT * FROM " + PROFILE_TABLE_NAME + " WHERE id="+profileID;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        // When no row matches, the returned map is empty rather than null.
        if(cursor.getCount() > 0) {
            profile.put(PROFILE_NAME, cursor.getString(1));
            profile.put(PROFILE_PHOTO, cursor.getString(2));
            profile.put(PROFILE_ONLINE, cursor.getString(3));
            profile.put(PROFILE_TYPING, cursor.getString(4));
            // Index 5 (isRead) is skipped, so the map has no isRead entry.
            profile.put(PROFILE_STATUS, cursor.getString(6));
            profile.put(PROFILE_CONSV_DATE, cursor.getString(7));
        }
        cursor.close();
        db.close();
        return profile;
    }

    // Delete all profiles
    public void resetTables(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Only the profiles table is cleared; rows in the chats table stay.
        db.delete(PROFILE_TABLE_NAME, null, null);
        db.close();
    }

    //********************************** Messages ***************************************
    // Message Insert
    public void createMessage(int profileId, MsgResult Msg) {
        // The row ID comes from AUTOINCREMENT; Msg's own chat ID is not written.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(CHAT_PROFILE_ID, profileId);
        values.put(CHAT_TYPE, Msg.getChatType());
        values.put(CHAT_MESSAGE, Msg.getMessage());
        values.put(CHAT_PHOTO, Msg.getPhoto());
        values.put(CHAT_RECORD, Msg.getRecord());
        values.put(CHAT_FROM, Msg.getFrom());
        values.put(CHAT_TIME, Msg.getTime());
        values.put(CHAT_STATUS, Msg.getStatus());
        db.insert(CHAT_TABLE_NAME, null, values);
        db.close();
    }

    // Message Update
    public int messageUpdate(int chatID, int Type, String Message, String Photo, String Record, int From, String Time, int Status) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(CHAT_TYPE, Type);
        values.put(CHAT_MESSAGE, Message);
        values.put(CHAT_PHOTO, Photo);
        values.put(CHAT_RECORD, Record);
        values.put(CHAT_FROM, From);
        values.put(CHAT_TIME, Time);
        values.put(CHAT_STATUS, Status);
        // Returns the number of rows changed: 1 when chatID exists and 0 otherwise.
        // EditChatMessage relies on this count to decide whether the save worked.
        return db.update(CHAT_TABLE_NAME, values, CHAT_ID + " = ?", new String[]{String.valueOf(chatID)});
    }

    // Message Delete
    public void deleteMessage(int chatID) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(CHAT_TABLE_NAME, CHAT_ID + " = ?", new String[]{String.valueOf(chatID)});
        db.close();
    }

    // Get All Messages by Conversation ID
    public List<MsgResult> getAllMessages(int profileId) {
        List<MsgResult> msgList = new ArrayList<MsgResult>();
        // The list starts with a placeholder entry (ID 0, empty strings), so a conversation with n
        // messages returns n+1 items and the real messages begin at index 1.
        msgList.add(new MsgResult(0, 0, "", "", "", 0, "", 0));
        // Sorted by SentTime and then by ID, so two messages with the same time keep their
        // insertion order.
        String selectQuery = "SELECT * FROM " + CHAT_TABLE_NAME + " WHERE " + CHAT_PROFILE_ID +"="+profileId+" ORDER BY "+CHAT_TIME+" ASC, "+CHAT_ID+" ASC";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                msgList.add(new MsgResult(Integer.valueOf(cursor.getString(0)),Integer.valueOf(cursor.getString(2)),cursor.getString(3),cursor.getString(4),cursor.getString(5),Integer.valueOf(cursor.getString(6)),cursor.getString(7),Integer.valueOf(cursor.getString(8))));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return msgList;
    }

    // Get Message by ChatID
    public MsgResult getMessages(int chatID) {

        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + CHAT_TABLE_NAME + " WHERE id="+chatID;
        Cursor cursor = db.rawQuery(selectQuery, null);
        MsgResult MsgItem = null;
        // ID is the primary key, so the loop sees at most one row; returns null when none matches.
        if (cursor.moveToFirst()) {
            do {
                MsgItem = new MsgResult(Integer.valueOf(cursor.getString(0)),Integer.valueOf(cursor.getString(2)),cursor.getString(3),cursor.getString(4),cursor.getString(5),Integer.valueOf(cursor.getString(6)),cursor.getString(7),Integer.valueOf(cursor.getString(8)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return MsgItem;
    }

    // Get Message fields by ChatID
    public HashMap<String, String> getMessage(int chatID) {
        HashMap<String,String> message = new HashMap<String,String>();
        String selectQuery = "SELECT * FROM " + CHAT_TABLE_NAME + " WHERE id="+chatID;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        if(cursor.getCount() > 0) {
            // Every value is the raw column string, including the numeric ones, and the map stays
            // empty when no row matches.
            message.put(CHAT_PROFILE_ID, cursor.getString(1));
            message.put(CHAT_TYPE, cursor.getString(2));
            message.put(CHAT_MESSAGE, cursor.getString(3));
            message.put(CHAT_PHOTO, cursor.getString(4));
            message.put(CHAT_RECORD, cursor.getString(5));
            message.put(CHAT_FROM, cursor.getString(6));
            message.put(CHAT_TIME, cursor.getString(7));
            message.put(CHAT_STATUS, cursor.getString(8));
        }
        cursor.close();
        db.close();
        return message;
    }

}
