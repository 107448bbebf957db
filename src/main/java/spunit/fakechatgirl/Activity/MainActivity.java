/*
 * Shows every chat and routes the user from it: onCreate wires the new-chat button to
 * CreateChatProfile and each list tap to ChatPage, and onResume builds a fresh
 * ChatsListPageAdapter from Database.getAllProfile whenever the screen comes forward. A tapped
 * chat travels as Bundle extras under PID, Name, ProfilePhoto, isOnline, isTyping and Status, the
 * keys that EditProfile also reads and sends back to ChatPage.
 */
package spunit.fakechatgirl.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import spunit.fakechatgirl.Adapter.ChatsListPageAdapter;
import spunit.fakechatgirl.ChatPage;
import spunit.fakechatgirl.CreateChatProfile;
import spunit.fakechatgirl.Database;
import spunit.fakechatgirl.Model.ChatsResult;
import spunit.fakechatgirl.R;

/**
 * The chat list: every chat, newest message first; a tap opens the chat, the new chat button
 * opens CreateChatProfile.
 */
public class MainActivity extends AppCompatActivity {

    public ListView chatsListView;
    public Database db;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // onResume relies on db being set here, which holds because onCreate runs before the first
        // onResume.
        db = Database.getInstance(this);

        findViewById(R.id.new_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, CreateChatProfile.class));
            }
        });

        chatsListView = findViewById(R.id.chats_listView);
        chatsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds only while ChatsListPageAdapter returns ChatsResult items from
                // getItem.
                ChatsResult chat = (ChatsResult) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putInt("PID", chat.getId());
                bundle.putString("Name", chat.getName());
                // ProfilePhoto is left out rather than put as null, so readers such as EditProfile
                // get null from getString and keep their default picture.
                if (chat.getPhoto() != null) {
                    bundle.putString("ProfilePhoto", chat.getPhoto());
                }
                bundle.putInt("isOnline", chat.getIsOnline());
                bundle.putInt("isTyping", chat.getIsTyping());
                bundle.putString("Status", chat.getStatus());
                startActivity(new Intent(MainActivity.this, ChatPage.class).putExtras(bundle));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every return, so created, edited, deleted and written chats show as they are.
        chatsListView.setAdapter(new ChatsListPageAdapter(this, db.getAllProfile()));
    }
}
