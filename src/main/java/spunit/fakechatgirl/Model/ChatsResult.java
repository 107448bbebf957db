/*
 * Holds one chat's profile row for the list: set once through the constructor and read only
 * through getters.
 */
package spunit.fakechatgirl.Model;

/**
 * One chat of the list: the contact's profile row.
 */
public class ChatsResult {

    /**
     * The int flags are 1 for on, as EditProfile tests for isOnline and isTyping.
     */
    private int id, isOnline, isTyping, isRead;
    /**
     * photo may be null for a chat without a picture, which MainActivity checks before passing it
     * on.
     */
    private String name, photo, status;

    public ChatsResult(int id, String name, String photo, int isOnline, int isTyping, int isRead, String status) {
        this.id = id;
        this.name = name;
        this.photo = photo;
        this.isOnline = isOnline;
        this.isTyping = isTyping;
        this.isRead = isRead;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public int getIsTyping() {
        return isTyping;
    }

    public int getIsRead() {
        return isRead;
    }

    public String getStatus() {
        return status;
    }
}
