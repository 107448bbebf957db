/*
 * Backs the list of chats. Each row shows the contact's name and photo and a preview of the last
 * message read from Database. The user's own last message gets read ticks, while a friend's gets
 * an unread counter and a green time. When the incoming list has at least ITEM_ADS_PLACE entries,
 * the constructor copies it and inserts a dummy entry at that index; shorter lists are used as
 * given. Every getView call for a chat row runs two database queries for that chat.
 */
package spunit.fakechatgirl.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import spunit.fakechatgirl.Database;
import spunit.fakechatgirl.Model.ChatsResult;
import spunit.fakechatgirl.Model.MsgResult;
import spunit.fakechatgirl.R;
import spunit.fakechatgirl.Utils.Utils;

public class ChatsListPageAdapter extends BaseAdapter {

    /**
     * Index at which the dummy entry goes, and also the minimum list size that triggers the
     * insertion.
     */
    public static int ITEM_ADS_PLACE = 100;

    /**
     * View-type codes compared against getItemViewType in getView.
     */
    public int ITEM_ADS = 1;
    public int ITEM_CHAT = 0;

    public Activity            activity;
    public LayoutInflater      inflater;
    public List<ChatsResult>   ChatsList;
    public Database            db;

    public ChatsListPageAdapter(Activity activity, List<ChatsResult> ChatsList) {
        this.activity = activity;
        this.ChatsList = new ArrayList<>();

        // With 150 chats, items 0 to 99 are copied, the dummy is added when i reaches 100, and
        // then the rest follow: 151 entries with the dummy at index 100. With exactly 100, the
        // loop never reaches i == 100, so the later check appends the dummy at the end, again at
        // index 100.
        if (ChatsList.size() >= ITEM_ADS_PLACE) {
            for (int i = 0; i < ChatsList.size(); i++) {
                if (i == ITEM_ADS_PLACE) {
                    ChatsResult chatsResult = new ChatsResult(0, "-", "-", 0, 0, 0, "-");
                    this.ChatsList.add(chatsResult);
                }

                this.ChatsList.add(ChatsList.get(i));

            }
            if (ChatsList.size() == ITEM_ADS_PLACE) {
                ChatsResult chatsResult = new ChatsResult(0, "-", "-", 0, 0, 0, "-");
                this.ChatsList.add(chatsResult);
            }

        } else {
            // Below the threshold the caller's list is kept by reference, not copied.
            this.ChatsList = ChatsList;
        }
        db = Database.getInstance(activity);



    }

    @Override
    public int getCount() {
        return ChatsList.size();
    }

    @Override
    public Object getItem(int i) {
        return ChatsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("WrongConstant")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final int viewType = getItemViewType(i);

        if (this.inflater == null) {
            this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // Only ITEM_CHAT rows are built; for any other type the passed view is returned unchanged.
        if (viewType == ITEM_CHAT) {
            view = this.inflater.inflate(R.layout.chats_list_row, null);

            TextView last_message = view.findViewById(R.id.last_message_row);
            TextView datee = view.findViewById(R.id.date_row);
            TextView count = view.findViewById(R.id.counter);
            ImageView imageView = view.findViewById(R.id.profile_photo_row_imageview);
            ImageView readStatus = view.findViewById(R.id.readStatus_row);
            ImageView messageType = view.findViewById(R.id.messageType_row);

            TextView nameTW = view.findViewById(R.id.name_text_row);
            nameTW.setText(String.valueOf(ChatsList.get(i).getName()));


            // The layout's own text colors are saved so the date can be reset to them after a
            // green highlight.
            ColorStateList defaultTextColorMessage = last_message.getTextColors();
            // The last message and the full history are both queried on each call, so scrolling
            // repeats these database reads.
            MsgResult lastMessage = db.getLastMessage(ChatsList.get(i).getId());
            List<MsgResult> messageList = db.getAllMessages(ChatsList.get(i).getId());
            int count_int = 0;
            // Counts the run of friend messages (getFrom 1) at the end of the history and stops at
            // the first other sender. Index 0 is never checked because the loop needs j > 0.
            // Example senders 0,0,1,1 give j=3 and j=2 counted, then a stop at j=1, for a count of
            // 2.
            for (int j=messageList.size()-1; j>0; j--){
                if (messageList.get(j).getFrom() == 1){
                    count_int++;
                }else {
                    break;
                }
            }
            if (lastMessage != null) {
                // The preview kind is chosen in order: text first, then photo, then record, and
                // otherwise an empty preview.
                if (lastMessage.getMessage() != null) {
                    last_message.setVisibility(View.VISIBLE);
                    last_message.setText(lastMessage.getMessage());
                    // A last message from the user (getFrom 0) shows ticks and hides the counter.
                    // Status 0 is blue, 1 gray double, and 3 single gray; any other status leaves
                    // the layout's default image.
                    if (lastMessage.getFrom()==0) {
                        readStatus.setVisibility(View.VISIBLE);
                        count.setVisibility(View.INVISIBLE);
                        datee.setTextColor(defaultTextColorMessage);
                        if (lastMessage.getStatus() == 0) {
                            readStatus.setImageResource(R.drawable.v_2_blues);
                        }else if (lastMessage.getStatus() == 1) {
                            readStatus.setImageResource(R.drawable.v_2_gray);
                        }else if (lastMessage.getStatus() == 3) {
                            readStatus.setImageResource(R.drawable.v_1_gray);
                        }
                    } else{
                        readStatus.setVisibility(View.GONE);
                        // The counter and green time show only when the chat's isRead flag is 1;
                        // otherwise the counter is hidden and the date color restored.
                        if (ChatsList.get(i).getIsRead() == 1) {
                            count.setVisibility(View.VISIBLE);

                            count.setText(String.valueOf(count_int));
                            datee.setTextColor(Color.parseColor("#05D364"));
                        } else {
                            count.setVisibility(View.INVISIBLE);
                            datee.setTextColor(defaultTextColorMessage);
                        }

                    }
                    messageType.setVisibility(View.GONE);
                } else if (lastMessage.getPhoto() != null) {
                    if (lastMessage.getFrom()==0) {
                        readStatus.setVisibility(View.VISIBLE);
                        count.setVisibility(View.INVISIBLE);
                        datee.setTextColor(defaultTextColorMessage);
                        if (lastMessage.getStatus() == 0) {
                            readStatus.setImageResource(R.drawable.v_2_blues);
                        }else if (lastMessage.getStatus() == 1) {
                            readStatus.setImageResource(R.drawable.v_2_gray);
                        }else if (lastMessage.getStatus() == 3) {
                            readStatus.setImageResource(R.drawable.v_1_gray);
                        }
                    } else{
                        readStatus.setVisibility(View.GONE);
                        if (ChatsList.get(i).getIsRead() == 1) {
                            count.setVisibility(View.VISIBLE);
                            count.setText(String.valueOf(count_int));
                            datee.setTextColor(Color.parseColor("#05D364"));
                        } else {
                            count.setVisibility(View.INVISIBLE);
                            datee.setTextColor(defaultTextColorMessage);
                        }
                    }
                    messageType.setImageResource(R.drawable.camera);
                    // Photo messages show the localized "image" string with a camera icon in place
                    // of text.
                    last_message.setText(activity.getString(R.string.image));
                    last_message.setVisibility(View.VISIBLE);
                    messageType.setVisibility(View.VISIBLE);
                } else if (lastMessage.getRecord() != null) {
                    if (lastMessage.getFrom()==0) {
                        readStatus.setVisibility(View.VISIBLE);
                        count.setVisibility(View.INVISIBLE);
                        datee.setTextColor(defaultTextColorMessage);
                        if (lastMessage.getStatus() == 0) {
                            readStatus.setImageResource(R.drawable.v_2_blues);
                        }else if (lastMessage.getStatus() == 1) {
                            readStatus.setImageResource(R.drawable.v_2_gray);
                        }else if (lastMessage.getStatus() == 3) {
                            readStatus.setImageResource(R.drawable.v_1_gray);
                        }
                        // The mic icon differs by sender, and this branch does not set
                        // messageType's visibility, so it stays as the inflated layout defines it.
                        messageType.setImageResource(R.drawable.voice_mic);
                    } else{
                        readStatus.setVisibility(View.GONE);
                        if (ChatsList.get(i).getIsRead() == 1) {
                            count.setVisibility(View.VISIBLE);
                            count.setText(String.valueOf(count_int));
                            datee.setTextColor(Color.parseColor("#05D364"));
                        } else {
                            count.setVisibility(View.INVISIBLE);
                            datee.setTextColor(defaultTextColorMessage);
                        }
                        messageType.setImageResource(R.drawable.voice_mic_green);
                    }
                    last_message.setText(lastMessage.getRecord());

                } else {
                    last_message.setText("");
                    last_message.setVisibility(View.GONE);
                    readStatus.setVisibility(View.GONE);
                    messageType.setVisibility(View.GONE);
                }

                // The time string is parsed as epoch milliseconds and shown as 24-hour HH:mm; a
                // missing time leaves the date blank.
                if (lastMessage.getTime() != null) {
                    datee.setText(new SimpleDateFormat("HH:mm").format(new Date(Long.valueOf(lastMessage.getTime()))));
                } else {
                    datee.setText("");
                }
             }else {
                        last_message.setText("");
                        last_message.setVisibility(View.GONE);
                        readStatus.setVisibility(View.GONE);
                        messageType.setVisibility(View.GONE);
                        count.setVisibility(View.INVISIBLE);
                        datee.setTextColor(defaultTextColorMessage);
                    }
            // The contact photo path is decoded through Utils with a requested size of 100 by 100,
            // with the avatar as fallback when the path is null.
            if (ChatsList.get(i).getPhoto() != null) {
                imageView.setImageBitmap(Utils.decodeSampledBitmapFromResource(ChatsList.get(i).getPhoto(), 100 , 100));
            } else {
                imageView.setImageResource(R.drawable.avatar);
            }
        }
        return view;
    }
}
