/*
 * Builds one row view per chat message, choosing a layout by sender (getFrom 0 is the user side,
 * anything else the friend side) and by kind (getChatType 0 text, 1 picture, any other value
 * voice). Position 0 is an invisible placeholder, so real messages start at index 1. When a
 * message has the same sender as the one before it, its bubble corner and top spacer are hidden so
 * runs of messages group together. getView inflates a new view on every call and stores the row's
 * widgets in shared fields. isRead reads one of those fields, so it works only after readStatus
 * has been set for the current row. Text size comes from the "textSize" preference, and every real
 * row shows its time as HH:mm.
 */
package spunit.fakechatgirl.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import spunit.fakechatgirl.AutoChangeProfilePhoto;
import spunit.fakechatgirl.Model.MsgResult;
import spunit.fakechatgirl.R;
import spunit.fakechatgirl.Utils.Utils;

public class ChatPageAdapter extends BaseAdapter {


    /**
     * Used for the inflater service, the default preferences, and starting AutoChangeProfilePhoto
     * from voice rows.
     */
    public Activity                activity;
    /**
     * Created lazily on the first getView call and reused afterwards.
     */
    public LayoutInflater          inflater;
    public List<MsgResult>         messageList;
    /**
     * These widget fields are reassigned on every getView call and hold only the widgets of the
     * row built last.
     */
    public TextView                messageTW;
    public TextView                timeTW;
    public View                    topView;
    public ImageView               corner_user, corner_friend,readStatus,corner_record, msgPicture;
    public TextView                recordVoice;
    /**
     * Image path shown on the user's own voice rows; null falls back to the default avatar.
     */
    public String                  profilePhoto;
    public SharedPreferences       sharedPreferences;


    public ChatPageAdapter(Activity activity, List<MsgResult> messageList, String profilePhoto) {

        this.activity = activity;
        // The caller's list is stored by reference, so changes to it show after the adapter is
        // notified.
        this.messageList = messageList;
        this.profilePhoto = profilePhoto;
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public Object getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when messages are inserted before a row.
        return position;
    }
    /**
     * Chooses the tick icon from the status: 0 gives blue double ticks, 1 gray double ticks, and
     * any other value a single gray tick. It writes into the readStatus field, so the current row
     * must have set it first.
     */
    private void isRead(int position) {
        // to check isRead Or Not
        if (messageList.get(position).getStatus() == 0) {
            readStatus.setImageResource(R.drawable.v_2_blues);
        }
        else if (messageList.get(position).getStatus() == 1) {
            readStatus.setImageResource(R.drawable.v_2_gray);
        }else {
            readStatus.setImageResource(R.drawable.v_1_gray);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        if (inflater == null) {

            // Fetched from the activity's system services once; later calls reuse it.
            inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // The first list entry is never displayed. Its row stays INVISIBLE and keeps its space,
        // while GONE on topView removes that spacer's space.
        if (position == 0) {
            // Inflating with a null parent drops the root layout_* attributes from the XML, and
            // convertView is never reused.
            view = inflater.inflate(R.layout.conversation_user, null);
            LinearLayout   myLinearLayout = view.findViewById(R.id.rootRL);
            myLinearLayout.setVisibility(View.INVISIBLE);
            topView = view.findViewById(R.id.topView);
            topView.setVisibility(View.GONE);
        } else {
            if (messageList.get(position).getChatType() == 0) {
                if (messageList.get(position).getFrom() == 0) {
                    view = inflater.inflate(R.layout.conversation_user, null);
                    messageTW = view.findViewById(R.id.msgTextView);
                    timeTW = view.findViewById(R.id.timeTextView);
                    corner_user = view.findViewById(R.id.corner_user);
                    readStatus = view.findViewById(R.id.readStatus);
                    topView = view.findViewById(R.id.topView);


                    // Grouping compares with the previous message only from position 2 on, because
                    // index 0 is the placeholder. Example with senders 0,0,1 at positions 1 to 3:
                    // position 1 shows its corner, position 2 hides it (same sender as 1), and
                    // position 3 shows it again.
                    if (position > 1) {
                        if (messageList.get(position - 1).getFrom() == messageList.get(position).getFrom()) {

                            corner_user.setVisibility(View.INVISIBLE);
                            topView.setVisibility(View.GONE);
                        } else {
                            corner_user.setVisibility(View.VISIBLE);
                            topView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        corner_user.setVisibility(View.VISIBLE);
                        topView.setVisibility(View.VISIBLE);
                    }
                    // Called after readStatus is assigned for this row; friend rows have no tick
                    // view and skip it.
                    isRead(position);
                } else {


                    view = inflater.inflate(R.layout.conversation_friend, null);
                    messageTW = view.findViewById(R.id.msgTextView);
                    timeTW = view.findViewById(R.id.timeTextView);
                    corner_friend = view.findViewById(R.id.corner_friend);
                    topView = view.findViewById(R.id.topView);


                    if (position > 1) {
                        if (messageList.get(position - 1).getFrom() == messageList.get(position).getFrom()) {
                            corner_friend.setVisibility(View.INVISIBLE);
                            topView.setVisibility(View.GONE);
                        } else {
                            corner_friend.setVisibility(View.VISIBLE);
                            topView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        corner_friend.setVisibility(View.VISIBLE);
                        topView.setVisibility(View.VISIBLE);
                    }
                }

                //======= Read text size from settings =========
                if (Utils.getData(sharedPreferences,"textSize").isEmpty()){
                    messageTW.setTextSize(16.f);
                }else {
                    messageTW.setTextSize(Float.valueOf(Utils.getData(sharedPreferences,"textSize")));
                }

                messageTW.setText(messageList.get(position).getMessage());


            } else if (messageList.get(position).getChatType() == 1) {
                if (messageList.get(position).getFrom() == 0) {
                    view = inflater.inflate(R.layout.conversation_user_picture, null);
                    msgPicture = view.findViewById(R.id.msgPicture);
                    timeTW = view.findViewById(R.id.timeTextView);
                    corner_user = view.findViewById(R.id.corner_user_photo);
                    readStatus = view.findViewById(R.id.readStatus);
                    topView = view.findViewById(R.id.topView);
                    if (position > 1) {
                        if (messageList.get(position - 1).getFrom() == messageList.get(position).getFrom()) {
                            corner_user.setVisibility(View.INVISIBLE);
                            topView.setVisibility(View.GONE);
                        } else {
                            corner_user.setVisibility(View.VISIBLE);
                            topView.setVisibility(View.VISIBLE);
                        }
                    }else {
                        corner_user.setVisibility(View.VISIBLE);
                        topView.setVisibility(View.VISIBLE);
                    }
                    isRead(position);
                } else {
                    view = inflater.inflate(R.layout.conversation_friend_picture, null);
                    msgPicture = view.findViewById(R.id.msgPicture);
                    timeTW = view.findViewById(R.id.timeTextView);
                    corner_friend = view.findViewById(R.id.corner_friend_photo);
                    topView = view.findViewById(R.id.topView);

                    if (position > 1) {
                        if (messageList.get(position - 1).getFrom() == messageList.get(position).getFrom()) {
                            corner_friend.setVisibility(View.INVISIBLE);
                            topView.setVisibility(View.GONE);
                        } else {
                            corner_friend.setVisibility(View.VISIBLE);
                            topView.setVisibility(View.VISIBLE);
                        }
                    }else {
                        corner_friend.setVisibility(View.VISIBLE);
                        topView.setVisibility(View.VISIBLE);
                    }
                }

                // The message's photo path is decoded through Utils with a requested size of 500
                // by 500.
                msgPicture.setImageBitmap(Utils.decodeSampledBitmapFromResource(messageList.get(position).getPhoto(),   500, 500));


            } else {
                if (messageList.get(position).getFrom() == 0) {
                    view = inflater.inflate(R.layout.conversation_user_voice, null);
                    msgPicture = view.findViewById(R.id.msgPicture);
                    timeTW = view.findViewById(R.id.timeTextView);
                    recordVoice = view.findViewById(R.id.voice_record_time);
                    corner_record = view.findViewById(R.id.corner_user_voice);
                    readStatus = view.findViewById(R.id.readStatus);
                    topView = view.findViewById(R.id.topView);


                    if (position > 1) {
                        if (messageList.get(position - 1).getFrom() == messageList.get(position).getFrom()) {
                            corner_record.setVisibility(View.INVISIBLE);
                            topView.setVisibility(View.GONE);
                        } else {
                            corner_record.setVisibility(View.VISIBLE);
                            topView.setVisibility(View.VISIBLE);
                        }
                    }else {
                        corner_record.setVisibility(View.VISIBLE);
                        topView.setVisibility(View.VISIBLE);
                    }
                    isRead(position);
                    // The user's voice row shows the profilePhoto given to the constructor, or the
                    // bundled avatar when it is null.
                    if (profilePhoto != null) {
                        msgPicture.setImageBitmap(Utils.decodeSampledBitmapFromResource(profilePhoto, 500 , 500));
                    } else {
                        msgPicture.setImageResource(R.drawable.avatar);
                    }
                    RelativeLayout my_profile_photo_record = view.findViewById(R.id.voice_my_profile_photo);
                    // Tapping the user's photo on a voice row opens AutoChangeProfilePhoto.
                    my_profile_photo_record.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activity.startActivity(new Intent(activity, AutoChangeProfilePhoto.class));
                        }
                    });
                } else {
                    view = inflater.inflate(R.layout.conversation_friend_voice, null);
                    msgPicture = view.findViewById(R.id.msgPicture);
                    timeTW = view.findViewById(R.id.timeTextView);
                    recordVoice = view.findViewById(R.id.voice_record_time);
                    // Friend voice rows look up their corner view under the same corner_user_voice
                    // id as user voice rows.
                    corner_record = view.findViewById(R.id.corner_user_voice);
                    topView = view.findViewById(R.id.topView);

                    if (position > 1) {
                        if (messageList.get(position - 1).getFrom() == messageList.get(position).getFrom()) {
                            corner_record.setVisibility(View.INVISIBLE);
                            topView.setVisibility(View.GONE);
                        } else {
                            corner_record.setVisibility(View.VISIBLE);
                            topView.setVisibility(View.VISIBLE);
                        }
                    }else{

                        corner_record.setVisibility(View.VISIBLE);
                        topView.setVisibility(View.VISIBLE);
                    }

                    // The friend voice row's picture comes from Utils.getMyPP in the default
                    // preferences; when that is an empty string the bundled avatar is used
                    // instead.
                    String im = Utils.getMyPP(PreferenceManager.getDefaultSharedPreferences(activity));

                        if (im.equals(""))
                            msgPicture.setImageResource(R.drawable.avatar);
                         else
                            msgPicture.setImageBitmap(Utils.decodeSampledBitmapFromResource(im, 500 , 500));


                }
                // Both voice layouts set recordVoice, and it shows the message's record string.
                recordVoice.setText(messageList.get(position).getRecord());
            }

            // getTime must hold epoch milliseconds as a decimal string. It is formatted as 24-hour
            // HH:mm in the default time zone, so "3600000" shows 01:00 in UTC. A null or
            // non-numeric value throws.
            timeTW.setText(new SimpleDateFormat("HH:mm").format(new Date(Long.valueOf(messageList.get(position).getTime()))));

        }
        return view;
    }
}
