/*
 * Carries one message between the database, the chat adapter and other screens, and can cross an
 * Intent as a Parcelable. writeToParcel and the Parcel constructor move the eight fields in one
 * fixed order, and the two must stay in step or values land in the wrong fields.
 */
package spunit.fakechatgirl.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One message of a chat: type 0 text, 1 photo, 2 voice; from 0 is the user, 1 the friend; time is
 * epoch milliseconds as a string; status 0, 1, 2 are the tick states.
 */
public class MsgResult implements Parcelable {

    private int chatID, chatType, from, status;
    private String message, photo, record, time;

    /**
     * A new text message from the user, stamped with the current time.
     */
    public MsgResult() {
        // Only time is set; every int stays 0, so the draft is a text message (type 0) from the
        // user (from 0) with status 0 until the setters change it.
        this.time = String.valueOf(System.currentTimeMillis());
    }

    public MsgResult(int chatID, int chatType, String message, String photo, String record, int from, String time, int status) {
        this.chatID = chatID;
        this.chatType = chatType;
        this.message = message;
        this.photo = photo;
        this.record = record;
        this.from = from;
        this.time = time;
        this.status = status;
    }

    protected MsgResult(Parcel in) {
        // Reads in writeToParcel's order: chatID, chatType, message, photo, record, from, time,
        // status. That is also the main constructor's parameter order, so chaining to it puts each
        // value in place.
        this(in.readInt(), in.readInt(), in.readString(), in.readString(), in.readString(), in.readInt(), in.readString(), in.readInt());
    }

    public static final Creator<MsgResult> CREATOR = new Creator<MsgResult>() {
        @Override
        public MsgResult createFromParcel(Parcel in) {
            return new MsgResult(in);
        }

        @Override
        public MsgResult[] newArray(int size) {
            return new MsgResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adding a field means writing it here and reading it in the Parcel constructor at the same
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(chatID);
        dest.writeInt(chatType);
        dest.writeString(message);
        dest.writeString(photo);
        dest.writeString(record);
        dest.writeInt(from);
        dest.writeString(time);
        dest.writeInt(status);
    }

    public int getChatID() {
        return chatID;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }
}
