/*
 * Lists message conversations and lets the user open, delete, clear or share them.
 * MessagePresenter drives the data and calls back through the MessageView methods, reading the
 * list, adapter and main handler via getters and toggling the greeting tip. A tap either shares
 * the message, when the host reports share mode, or marks it read and opens a chat chosen by
 * message type. A long press builds an action sheet whose entries call handleItemAction with an
 * id: 1 deletes, 2 clears the chat record after confirmation, and 3 cancels. Presenter state is
 * written in onSaveInstanceState and passed back to the constructor in onCreate.
 */
package com.yy.mobile.ui.im;

import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.meplus.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.richtext.TextLinkHelper;
import com.yy.mobile.richtext.EmoticonItems;
import com.yy.mobile.richtext.MentionHelper;
import com.yy.mobile.richtext.media.MediaUrlHelper;
import com.yy.mobile.richtext.media.UrlUtils;
import com.yy.mobile.ui.profile.anchor.AtLinkParser;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.dialog.DialogManager;
import com.yy.mobile.ui.widget.dialog.ActionSheetItem;
import com.yy.mobile.ui.widget.pager.PagerFragment;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.PrefHelper;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.MessageType;
import com.garvato.core.im.MyMessageInfo;
import com.garvato.core.utils.IConnectivityCore;

import java.util.ArrayList;
import java.util.List;

public class MyMessageFragment extends PagerFragment implements MessageView {
    /**
     * Assigned in onCreateView and exposed to the presenter through getListView, so it is null
     * until the view exists.
     */
    private ListView listView;
    private RelativeLayout greetTipLayout;
    private TextView clearTextView;
    private ImageView closeImage;
    /**
     * Taken in onCreate and used by the long-press and greeting-tip action sheets.
     */
    private DialogManager dialogManager;

    private MessagePresenter messagePresenter;
    private MessageListAdapter messageAdapter;

    /**
     * May be null, in which case isShareTicket returns false and no share dialog can appear.
     */
    private SearchHostCallback shareTicketHost;

    /**
     * Builds a context menu whose item ids 1 and 3 match the cases handled in
     * onContextItemSelected.
     */
    private View.OnCreateContextMenuListener contextMenuListener = new View.OnCreateContextMenuListener() {

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // -1 marks that the menu info carried no list position, and no items are added.
            int mainItemId = -1;
            if (menuInfo != null && menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
                mainItemId = info.position;
            }

            if (mainItemId != -1) {
                MyMessageInfo message = messageAdapter.getMessage(mainItemId);

                // Messages with id 0 get no menu entries.
                if (message != null && message.id != 0) {
                    menu.clear();
                    menu.setHeaderTitle(R.string.air);
                    menu.add(0, 1, 0, R.string.aiq);
                    menu.add(0, 3, 0, R.string.aij);
                }
            }
        }

    };

    /**
     * The host is stored on a plain field, so a fragment rebuilt through its empty constructor
     * starts with it null; onCreate covers that case.
     */
    public static PagerFragment getInstance(SearchHostCallback shareTicketHost) {
        MyMessageFragment fragment = new MyMessageFragment();
        fragment.shareTicketHost = shareTicketHost;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the chat presenter when hosted in MyChatActivity; otherwise the host stays
        // null.
        if (shareTicketHost == null && getActivity() instanceof MyChatActivity) {
            shareTicketHost = ((MyChatActivity) getActivity()).getChatPresenter();
        }

        // Receives the saved bundle so the presenter can restore what saveState wrote into it.
        messagePresenter = new MessagePresenter(this, savedInstanceState);
        dialogManager = getDialogManager();
    }

    @Override
    public void onPageScrollComplete(int oldPageIndex) {
        super.onPageScrollComplete(oldPageIndex);
        // Requests messages each time the pager finishes scrolling, besides the requests made on
        // resume, retry and delete.
        messagePresenter.reqMessage();
    }

    @Override
    public Handler getMainHandler() {
        // Gives the presenter the fragment's handler for posting work to the main thread.
        return super.getHandler();
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.fr, container, false);
        Logger2.info(this, "MyMessageFragment onCreateView");

        listView = (ListView) view.findViewById(R.id.a6o);

        initView();
        messageAdapter = new MessageListAdapter(getContext());
        listView.setAdapter(messageAdapter);
        // Ties the image loader to the list's scroll state through PauseOnScrollListener.
        PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
        listView.setOnScrollListener(pauseOnScrollListener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Taps on positions with no adapter or no item are ignored.
                if (parent.getAdapter() != null && parent.getAdapter().getItem(position) != null) {
                    MyMessageInfo item = (MyMessageInfo) parent.getAdapter().getItem(position);
                    // In share mode a tap only shares and does not mark the message read.
                    if (isShareTicket()) {
                        shareMessage(item);
                    } else {
                        Logger2.info(this, "zs -- item " + item + " " + position);
                        if (item != null) {
                            // Marks the message read before leaving, whatever type it is.
                            messagePresenter.markAsRead(item.id);
                            switch (item.msgType) {
                                // System messages open the system-message screen; the three
                                // personal types open a chat by sender uid, and group messages
                                // open a chat by group and folder id.
                                case SysMsg:
                                    NavigationUtils.toSystemMessage(getContext());
                                    break;
                                case FriendMsg:
                                case Stranger:
                                case SayHello:
                                    NavigationUtils.toPersonalChat(getActivity(), item.senderUid);
                                    break;
                                case GroupMsg:
                                    NavigationUtils.toGroupChat(getActivity(), item.senderGid, item.senderFid, 0);
                                    break;
                                default:
                                    Logger2.error(this, "unknow message type!");
                            }
                        }
                    }
                }
            }
        });

        // A recreated view is refilled at once from messages the presenter already holds, but only
        // if there is at least one; the share flag tells the adapter which mode to render.
        if (messagePresenter.getMessages() != null && messagePresenter.getMessages().size() != 0 && messageAdapter != null) {
            messageAdapter.setMessages(messagePresenter.getMessages(), isShareTicket());
        }

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // In share mode, or on a non-message item, no sheet is shown, but the method still
                // returns true and consumes the long press.
                if (!isShareTicket() && parent.getAdapter() != null && parent.getAdapter().getItem(position) != null && parent.getAdapter().getItem(position) instanceof MyMessageInfo) {
                    MyMessageInfo item = (MyMessageInfo) parent.getAdapter().getItem(position);
                    List<ActionSheetItem> items = new ArrayList<ActionSheetItem>();
                    // The delete entry is always offered; each entry passes the captured position
                    // and its action id to handleItemAction.
                    items.add(new ActionSheetItem(getString(R.string.aiq), new ActionSheetItem.ActionSheetItemListener() {
                        @Override
                        public void onClick() {
                            handleItemAction(position, 1);
                        }
                    }));
                    // Only these five types get the clear-record entry (id 2); any other type gets
                    // only delete and cancel.
                    if (item.msgType == MessageType.FriendMsg || item.msgType == MessageType.GroupMsg
                            || item.msgType == MessageType.Stranger || item.msgType == MessageType.SayHello
                            || item.msgType == MessageType.SysMsg) {
                        items.add(new ActionSheetItem(getString(R.string.ail), new ActionSheetItem.ActionSheetItemListener() {
                            @Override
                            public void onClick() {
                                handleItemAction(position, 2);
                            }
                        }));
                    }
                    ActionSheetItem cancelItem = new ActionSheetItem(getString(R.string.aij), 1
                            , new ActionSheetItem.ActionSheetItemListener() {
                        @Override
                        public void onClick() {
                            handleItemAction(position, 3);
                        }
                    });

                    // Titled sheet with the entries built above plus the separate cancel item.
                    dialogManager.showActionSheet(getString(R.string.air), items, cancelItem);
                }
                return true;
            }
        });

        greetTipLayout = (RelativeLayout) view.findViewById(R.id.a6k);
        // Hidden until the presenter calls setGreetTipVisibility.
        greetTipLayout.setVisibility(View.GONE);

        clearTextView = (TextView) greetTipLayout.findViewById(R.id.a6m);
        clearTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ActionSheetItem> items = new ArrayList<ActionSheetItem>();
                ActionSheetItem item = new ActionSheetItem(getString(R.string.anf),
                        new ActionSheetItem.ActionSheetItemListener() {
                            @Override
                            public void onClick() {
                                // Clearing greeting messages is delegated to the presenter only
                                // after the user picks it from this sheet.
                                messagePresenter.clearSayHelloMessages();
                            }
                        });
                items.add(item);

                // The cancel entry has an empty handler and only dismisses the sheet.
                ActionSheetItem cancelItem = new ActionSheetItem(getString(R.string.an3),
                        new ActionSheetItem.ActionSheetItemListener() {
                            @Override
                            public void onClick() {
                            }
                        });

                dialogManager.showActionSheet(items, cancelItem);
            }
        });

        closeImage = (ImageView) greetTipLayout.findViewById(R.id.a6n);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                greetTipLayout.setVisibility(View.GONE);
                // Besides hiding the tip, stores a persisted flag recording that it was closed.
                PrefHelper.getInstance().putBoolean("SAY_HELLO_MSG_RCEV_TIP_CLICKED", true);
            }
        });

        return view;
    }


    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState oldState, IConnectivityCore.ConnectivityState newState) {
        super.onConnectivityChange(oldState, newState);
    }

    @Override
    public void onDestroy() {
        // The presenter is detached after the superclass teardown.
        super.onDestroy();
        messagePresenter.detach();
    }

    @Override
    public MessageListAdapter getMessageAdapter() {
        return messageAdapter;
    }

    @Override
    public boolean isShareTicket() {
        // A null host counts as not sharing.
        return shareTicketHost != null ? shareTicketHost.isShareTicket() : false;
    }

    private void shareMessage(final MyMessageInfo messageInfo) {
        // Only friend, stranger, greeting and group messages can be shared; any other type, system
        // messages included, is ignored silently.
        if (messageInfo != null &&
                (messageInfo.msgType == MessageType.Stranger || messageInfo.msgType == MessageType.FriendMsg ||
                        messageInfo.msgType == MessageType.SayHello || messageInfo.msgType == MessageType.GroupMsg)) {
            DialogManager.DialogCallback dialogCallback = null;
            // Personal types go to shareToBuddy, and the remaining group type goes to
            // shareToGroup.
            if (messageInfo.msgType == MessageType.FriendMsg || messageInfo.msgType == MessageType.Stranger ||
                    messageInfo.msgType == MessageType.SayHello) {
                dialogCallback = new DialogManager.DialogCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm(String remarkText, String alternateText) {
                        messagePresenter.shareToBuddy(messageInfo, remarkText, alternateText);
                    }
                };
            } else {
                dialogCallback = new DialogManager.DialogCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm(String remarkText, String alternateText) {
                        messagePresenter.shareToGroup(messageInfo, remarkText, alternateText);
                    }
                };
            }
            // A host is present whenever this is reached from a tap, because the tap path calls it
            // only when isShareTicket is true.
            if (shareTicketHost != null) {
                shareTicketHost.showShareDialog(dialogCallback);
            }
        }
    }


    /**
     * The message is looked up again by position when the action runs, so it acts on whatever the
     * adapter holds at that position at that moment.
     */
    protected void handleItemAction(int position, int itemId) {
        if (listView.getAdapter() != null && listView.getAdapter().getItem(position) != null && listView.getAdapter().getItem(position) instanceof MyMessageInfo) {
            final MyMessageInfo item = (MyMessageInfo) listView.getAdapter().getItem(position);


            if (item != null) {
                switch (itemId) {
                    case 1:
                        messagePresenter.deleteMessage(item.id);
                        // Re-requests the list so the deleted row disappears.
                        messagePresenter.reqMessage();
                        break;
                    case 2:
                        // Clearing the record waits for a confirmation dialog, and the message
                        // captured here is the one cleared.
                        DialogHelper.showConfirmDialog(getActivity(), getDialogManager(), new ActionSheetItem.ActionSheetItemListener() {
                            @Override
                            public void onClick() {
                                messagePresenter.clearChatRecord(item);
                            }
                        });
                        break;
                    // Id 3 is cancel and does nothing.
                    case 3:
                        break;
                    default:
                        Logger2.error(this, "unknow item id!");
                }
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.info(this, "zs------onResume  reqMessage()");
        // Both reload the messages and refresh the presenter whenever the fragment becomes visible
        // again.
        messagePresenter.reqMessage();
        messagePresenter.refresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the bundle passed to the presenter's constructor in onCreate.
        messagePresenter.saveState(outState);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int mainItemId = -1;

        // Handles the ids built by contextMenuListener: 1 deletes and reloads, 3 does nothing.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        mainItemId = menuInfo.position;
        MyMessageInfo messageInfo = messageAdapter.getMessage(mainItemId);
        if (messageInfo != null) {
            switch (item.getItemId()) {
                case 1:
                    messagePresenter.deleteMessage(messageInfo.id);
                    messagePresenter.reqMessage();
                    break;
                case 3:
                    break;
                default:
                    Logger2.error(this, "unknow item id!");
            }
        }

        // Returns the superclass result even when the item was handled here.
        return super.onContextItemSelected(item);
    }

    @Override
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.info(this, "ly--getLoadListener--");
                messagePresenter.reqMessage();
            }
        };
    }

    private void initView() {
    }

    @Override
    public void setInitSayHelloInfo() {
    }

    @Override
    public void updateMySayHelloInfo(ImFriendInfo info, String content, String wealth, String charm, boolean isSeniorVIP) {
    }

    @Override
    public void updateRedCount(boolean friend, int count) {
    }

    @Override
    public void setGreetTipVisibility(int visibility) {
        // The presenter may call this before onCreateView has created the tip layout.
        if (greetTipLayout != null) {
            greetTipLayout.setVisibility(visibility);
        }
    }

    /**
     * Builds a plain preview line in a fixed order: content with media becomes a single resource
     * string, then links, URLs and mentions are swapped for placeholder strings, at-links are
     * rewritten by AtLinkParser, and emoticons are replaced last. Because media replaces the whole
     * text, content with media reaches the later steps only as that one string.
     */
    private String formatContent(String content) {
        String text = content;
        if (MediaUrlHelper.containsMedia(text)) {
            text = AppConfig.getInstance().getContext().getResources().getString(R.string.zd);
        }
        if (TextLinkHelper.containsLink(text)) {
            text = TextLinkHelper.replaceLink(text, AppConfig.getInstance().getContext().getResources().getString(R.string.z5));
        }
        if (UrlUtils.containsUrl(text)) {
            text = UrlUtils.replaceUrl(text, AppConfig.getInstance().getContext().getResources().getString(R.string.z_));
        }
        if (MentionHelper.containsMention(text)) {
            text = MentionHelper.replaceMention(text, AppConfig.getInstance().getContext().getResources().getString(R.string.z5));
        }
        if (AtLinkParser.containsAtLink(text)) {
            AtLinkParser textSpanHelper = new AtLinkParser();
            SpannableString spanContent = new SpannableString(text);
            textSpanHelper.addSpans(null, spanContent, spanContent.length());
            text = textSpanHelper.getMessage();
        }

        return EmoticonItems.replaceEmoticons(text, AppConfig.getInstance().getContext().getResources().getString(R.string.z9));
    }

    @Override
    public void onUpdateUserMsgSettingState(boolean succeed) {

    }
}
