package com.yy.mobile.ui.im.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvato.core.im.ImMsgInfo;
import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.dialog.ActionSheetItem;
import com.yy.mobile.ui.widget.dialog.DialogManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The base of the chat screens: the title bar, the message list with its menu (copy, delete, clear), the
 * unread navigator and the input bar; what is typed is sent through the screen's presenter.
 */
public abstract class ChatActivity extends BaseActivity {

    /** Sends a message the screen made from the input. */
    public interface ChatPresenter {
        void sendMsg(ImMsgInfo info);
    }

    protected SimpleTitleBar titleBar;
    protected ListView listView;
    protected ChatMsgAdapter msgAdapter;
    protected DialogManager dialogManager;
    protected View voiceBtn;
    protected View imageBtn;
    protected View channelLayoutBg;
    private EditText input;
    private TextView unreadNavigator;
    private ChatPresenter presenter;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** A new message of the screen's kind, to be filled with the typed text. */
    protected abstract ImMsgInfo obtainMsgInfo();

    /** The menu of the message at the position: 0 copy, 1 delete, 2 clear the chat. */
    protected abstract void onItemMenuSelected(int position, int option);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_chat);
        titleBar = (SimpleTitleBar) findViewById(R.id.ii);
        listView = (ListView) findViewById(R.id.im_chat_list);
        channelLayoutBg = findViewById(R.id.im_chat_channel_bg);
        unreadNavigator = (TextView) findViewById(R.id.im_chat_unread);
        voiceBtn = findViewById(R.id.im_chat_voice);
        imageBtn = findViewById(R.id.im_chat_image);
        input = (EditText) findViewById(R.id.im_chat_input);
        dialogManager = getDialogManager();
        msgAdapter = new ChatMsgAdapter(this);
        findViewById(R.id.im_chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    /** Takes the screen's presenter, then builds the title bar and the list. */
    protected void initChatPresenter(ChatPresenter chatPresenter) {
        presenter = chatPresenter;
        initTitleBar();
        initListView();
    }

    public void initTitleBar() {
        titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initListView() {
        listView.setAdapter(msgAdapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                List<ActionSheetItem> items = new ArrayList<>();
                String[] names = {"复制", "删除", "清空聊天记录"};
                for (int i = 0; i < names.length; i++) {
                    final int option = i;
                    items.add(new ActionSheetItem(names[i], new ActionSheetItem.ActionSheetItemListener() {
                        @Override
                        public void onClick() {
                            onItemMenuSelected(position, option);
                        }
                    }));
                }
                dialogManager.showActionSheet(items, "取消");
                return true;
            }
        });
    }

    private void send() {
        String text = input.getText().toString().trim();
        if (text.isEmpty() || presenter == null) {
            return;
        }
        ImMsgInfo info = obtainMsgInfo();
        info.msgText = text;
        presenter.sendMsg(info);
        input.setText("");
    }

    /** The chat's messages, the oldest first; the list shows the newest. */
    public void showMessages(List<? extends ImMsgInfo> messages) {
        msgAdapter.setItems(messages);
        listView.setSelection(msgAdapter.getCount() - 1);
    }

    public void addMessages(List<? extends ImMsgInfo> messages) {
        msgAdapter.addItems(messages);
    }

    public void updateMessage(ImMsgInfo message) {
        msgAdapter.addItems(Collections.singletonList(message));
    }

    /** More unread messages than the list shows: a tip leads to the first of them. */
    protected void showUnreadNavigatorIfNeed(int count) {
        int shown = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition() + 1;
        if (count <= 0 || count <= shown) {
            unreadNavigator.setVisibility(View.GONE);
            return;
        }
        unreadNavigator.setText(count + "条新消息");
        unreadNavigator.setVisibility(View.VISIBLE);
        unreadNavigator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int first = msgAdapter.getFirstUnreadPosition();
                listView.setSelection(first < 0 ? msgAdapter.getCount() - 1 : first);
                unreadNavigator.setVisibility(View.GONE);
            }
        });
    }

    /** This chat sends text: voice and pictures are not offered. */
    protected void onVoiceBtnClick() {
        Toast.makeText(this, "暂只支持文字消息", Toast.LENGTH_SHORT).show();
    }

    protected void onImageBtnClick() {
        Toast.makeText(this, "暂只支持文字消息", Toast.LENGTH_SHORT).show();
    }

    public Handler getHandler() {
        return handler;
    }
}
