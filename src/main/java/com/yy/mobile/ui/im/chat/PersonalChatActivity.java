/*
 * Runs the one-to-one chat screen. onCreate builds a PersonalChatPresenter from the intent extras,
 * subscribes to four Im1v1 chat events on the EventBus and then calls loadData. Event handlers and
 * view callbacks hand work to the presenter or update the message adapter, the title bar and the
 * input buttons. Unread-count and first-unread events are applied only when their buddy id matches
 * the presenter's friendInfo id. The Disposables are gathered in a list and disposed in onDestroy.
 * A back press goes first to a stack of weakly held listeners and reaches the activity only when
 * that stack is empty.
 */
package com.yy.mobile.ui.im.chat;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.meplus.R;
import com.yy.mobile.EventBus;
import com.yy.mobile.ui.home.BackPressHost;
import com.yy.mobile.ui.home.BackPressedListener;
import com.yy.mobile.ui.im.DialogHelper;
import com.yy.mobile.ui.im.ImResultCodes;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.dialog.ActionSheetItem;
import com.yy.mobile.ui.widget.dialog.DialogManager;
import com.yy.mobile.util.DensityUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.im.Im1v1MsgInfo;
import com.garvato.core.im.ImMsgInfo;
import com.garvato.core.im.event.Im1v1ChatEvent;
import com.garvato.core.im.event.Im1v1FirstUnreadMsgEvent;
import com.garvato.core.im.event.Im1v1NewMsgEvent;
import com.garvato.core.im.event.Im1v1UnreadCountEvent;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class PersonalChatActivity extends ChatActivity implements BackPressHost, PersonalChatView {

    private static final String TAG = "PersonalChatActivity";
    private ImageView officialIcon;
    private TextView titleView;
    private TextView remarkView;

    private PersonalChatPresenter chatPresenter;
    /**
     * Listeners are held through WeakReference. If a listener has been collected, its entry still
     * sits on the stack, and onBackPressed pops it and consumes that back press without doing
     * anything else.
     */
    private Stack<WeakReference<BackPressedListener>> backPressedListeners = new Stack<>();

    /**
     * Supplies the base class with a fresh outgoing message built by createMessageInfo, with
     * isSend set to true.
     */
    @Override
    protected ImMsgInfo obtainMsgInfo() {
        return createMessageInfo();
    }

    /**
     * Holds every Disposable created in subscribeEvents so that disposeSubscriptions can cancel
     * them all in onDestroy.
     */
    private final List<Disposable> subscriptions = new ArrayList<>();
    /**
     * The chat-event and first-unread subscriptions pass Functions.emptyConsumer as their error
     * handler. In RxJava an error ends a subscription, so an error there ends it with nothing
     * logged. The other two subscriptions log the error. Every handler dereferences chatPresenter,
     * so this method must run only after chatPresenter is assigned.
     */
    private void subscribeEvents(){
        Disposable chatEventSubscription = EventBus.getDefault().register(Im1v1ChatEvent.class).subscribe(new Consumer<Im1v1ChatEvent>() {
            @Override
            public void accept(@NonNull Im1v1ChatEvent event) {
                chatPresenter.onChatEvent(event);
            }
        }, Functions.emptyConsumer());
        subscriptions.add(chatEventSubscription);

        Disposable firstUnreadSubscription = EventBus.getDefault().register(Im1v1FirstUnreadMsgEvent.class).subscribe(new Consumer<Im1v1FirstUnreadMsgEvent>() {
            @Override
            public void accept(@NonNull Im1v1FirstUnreadMsgEvent event) {
                handleFirstUnreadMsg(event.getBuddyId(), event.getMsgInfo());
            }
        }, Functions.emptyConsumer());
        subscriptions.add(firstUnreadSubscription);

        Disposable newMsgSubscription = EventBus.getDefault().register(Im1v1NewMsgEvent.class).subscribe(new Consumer<Im1v1NewMsgEvent>() {
            @Override
            public void accept(@NonNull Im1v1NewMsgEvent event) {
                chatPresenter.onGetNewMessage(event.getBuddyId(), event.getMessages());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) {
                Logger2.error(TAG, "onGetNewMessage failed.", throwable);
            }
        });
        subscriptions.add(newMsgSubscription);

        Disposable unreadCountSubscription = EventBus.getDefault().register(Im1v1UnreadCountEvent.class).subscribe(new Consumer<Im1v1UnreadCountEvent>() {
            @Override
            public void accept(@NonNull Im1v1UnreadCountEvent event) {
                handleUnreadCount(event.getBuddyId(), event.getCount());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) {
                Logger2.error(TAG, "onQueryCountOf1v1UnreadMsg failed.", throwable);
            }
        });
        subscriptions.add(unreadCountSubscription);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is created before initChatPresenter and subscribeEvents because the event
        // handlers and the later view callbacks all go through it.
        chatPresenter = new PersonalChatPresenter(this, getIntent().getExtras());
        initChatPresenter(chatPresenter);

        subscribeEvents();

        // Runs after subscribeEvents, so any event posted from this point on reaches handlers that
        // are already registered.
        chatPresenter.loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        chatPresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        chatPresenter.onPause();
    }

    @Override
    public void updateFriendRemarkInfo(String remarkInfo) {
        remarkView.setText(remarkInfo);
    }

    @Override
    public void setChannelLayoutBgVisible(boolean visible) {
        channelLayoutBg.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Puts the location text in the title line and then grows it into view with animateShow.
     */
    @Override
    public void setTitleLocation(final String position) {
        titleView.setText(position);
        animateShow(titleView);
    }

    /**
     * Inflates layout e6 and colours two words of the tip text. It places the tip above view ki,
     * aligned to the parent's right with a 25dp right margin, inside container k9. The tip is
     * removed after 3000 ms.
     */
    @Override
    public void showImageAndVioceTips() {
        final View tipView = LayoutInflater.from(this).inflate(R.layout.e6, null);
        SpannableString spannableString = new SpannableString("对方回复了你,可以使用语音和图片啦!");
        // Span ranges are end-exclusive. In the tip text, [11,13) covers the two characters for
        // voice and [14,16) covers the two for images, so those two words take font_color_1.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(com.lib_zxing.R.color.font_color_1)), 11, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(com.lib_zxing.R.color.font_color_1)), 14, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) tipView.findViewById(R.id.yc)).setText(spannableString);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ABOVE, R.id.ki);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlp.setMargins(0, 0, DensityUtil.dip2px(this, 25f), 0);
        final ViewGroup container = (ViewGroup) findViewById(R.id.k9);
        container.addView(tipView, rlp);
        // If getHandler() returns null, no removal is scheduled and the tip stays on screen.
        if (null != getHandler()) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the removal when the activity is no longer valid by the time the delay
                    // ends.
                    if (checkActivityValid()) {
                        if (null != container && null != tipView) {
                            container.removeView(tipView);
                        }
                    }
                }
            }, 3000);
        }
    }

    /**
     * Sets up the resend click handler, turns off nicknames and gives the adapter friendInfo, all
     * before the base list setup runs.
     */
    @Override
    public void initListView() {
        msgAdapter.resendClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked message is held weakly while the confirm dialog is open. onConfirm
                // checks it again, so a message that has been collected in the meantime is not
                // resent.
                final WeakReference<Object> tagRef = new WeakReference<Object>(v.getTag());
                if (tagRef != null && tagRef.get() != null && tagRef.get() instanceof Im1v1MsgInfo) {
                    dialogManager.showConfirmDialog(getString(R.string.aob), "重发", "取消", new DialogManager.ConfirmListener() {

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            if (tagRef != null && tagRef.get() != null && tagRef.get() instanceof Im1v1MsgInfo) {
                                Im1v1MsgInfo item = (Im1v1MsgInfo) tagRef.get();
                                chatPresenter.resendMsg(item);
                            }
                        }
                    });
                }

            }
        };
        msgAdapter.setShowNickName(false);
        msgAdapter.setFriendInfo(chatPresenter.friendInfo);
        super.initListView();
    }

    protected Im1v1MsgInfo createMessageInfo() {
        Im1v1MsgInfo item = new Im1v1MsgInfo();
        item.isSend = true;
        return item;
    }

    /**
     * The remark line shows friendInfo.reserve1 when it is not empty and falls back to nickName
     * otherwise. If friendInfo is null, the remark line is left as inflated.
     */
    @Override
    public void initTitleBar() {
        super.initTitleBar();
        View topBar = LayoutInflater.from(this).inflate(R.layout.gt, null);
        titleBar.setCenterView(topBar);
        remarkView = (TextView) topBar.findViewById(R.id.a9x);
        if (chatPresenter.friendInfo != null) {
            if (!StringUtils.isNullOrEmpty(chatPresenter.friendInfo.reserve1)) {
                remarkView.setText(chatPresenter.friendInfo.reserve1);
            } else {
                remarkView.setText(chatPresenter.friendInfo.nickName);
            }
        }
        titleView = (TextView) topBar.findViewById(R.id.a9y);
        officialIcon = (ImageView) topBar.findViewById(R.id.a9z);

        // Called after titleView and officialIcon are bound, because callbacks such as
        // setTitleLocation and updateOfficialUIState write to those fields.
        chatPresenter.queryTitleInfo();
        titleBar.setRightImageBtn(R.drawable.gf, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the chat settings for this friend's id. onActivityResult closes the chat
                // when that screen returns RESULT_FINISH_CHAT.
                NavigationUtils.toChatSetting(PersonalChatActivity.this, chatPresenter.friendInfo.id);
            }
        });
    }

    /**
     * 渐显view，高度递增到maxheight
     */
    private void animateShow(TextView view) {
        view.setVisibility(View.VISIBLE);
        // Measuring with UNSPECIFIED specs gives the text's natural height, which becomes the end
        // value of the height animation.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        ObjectAnimator growHeight = ObjectAnimator.ofInt(view, "height", 0, view.getMeasuredHeight()).setDuration(300);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(100);
        AnimatorSet set = new AnimatorSet();
        // The height grows from 0 over 300 ms, then alpha goes from 0 to 1 over 100 ms, so the
        // whole reveal takes 400 ms.
        set.playSequentially(growHeight, fadeIn);
        set.start();
    }

    /**
     * Option 0 copies the message text to the clipboard. Option 1 deletes that one message. Option
     * 2 clears the whole conversation after a confirmation sheet. Any other option only logs a
     * warning. A null item at that position returns early, even for option 2.
     */
    @Override
    protected void onItemMenuSelected(int position, int option) {
        Im1v1MsgInfo item = msgAdapter.getMsgItem(position);
        if (item == null) {
            return;
        }
        switch (option) {
            case 0:
                ClipboardManager clip = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setPrimaryClip(ClipData.newPlainText("content", item.msgText)); // 文本型
                Toast.makeText(getContext(), R.string.arc, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                // The row is removed from the adapter first, so the list updates at once, and then
                // the presenter deletes the message for this friend id.
                msgAdapter.removeItem(position);
                chatPresenter.deleteMsg(chatPresenter.friendInfo.id, item);
                break;
            case 2:
                DialogHelper.showClearMsgDialog(this, getDialogManager(), new ActionSheetItem.ActionSheetItemListener() {
                    @Override
                    public void onClick() {
                        // Empties the adapter and asks the presenter to clear the stored messages
                        // for this friend.
                        msgAdapter.clearItems();
                        chatPresenter.clearMsgs(chatPresenter.friendInfo.id);
                    }
                });
                break;
            default:
                Logger2.warn(this, "unknow item id!");
                break;
        }
    }

    private void disposeSubscriptions() {

        for (Disposable subscription : subscriptions) {
            subscription.dispose();
        }

    }

    /**
     * The count is narrowed to int before being passed to showUnreadNavigatorIfNeed. Events for
     * other buddies are only logged.
     */
    private void handleUnreadCount(long id, long count) {
        Logger2.info(TAG, "onQueryCountOf1v1UnreadMsg. buddyId = " + id + ";count = " + count);
        if (id == chatPresenter.friendInfo.id) {
            showUnreadNavigatorIfNeed((int) count);
        }
    }

    /**
     * A null message is only logged. A message for another buddy is logged but not marked in the
     * adapter.
     */
    private void handleFirstUnreadMsg(long id, Im1v1MsgInfo info) {
        if (info == null) {
            Logger2.warn(TAG, "onQuery1v1FirstUnreadMsg info is NULL");
        } else {
            Logger2.info(TAG, "onQuery1v1FirstUnreadMsg. buddyId = " + id + ";info = " + info.toString());
            if (id == chatPresenter.friendInfo.id) {
                msgAdapter.setFirstUnreadMsg(info);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes after super.onDestroy, so event callbacks can still arrive during the base
        // teardown.
        disposeSubscriptions();
    }

    /**
     * state is used directly as a View visibility value for the official icon. The location title
     * is hidden whenever this runs on a valid activity.
     */
    @Override
    public void updateOfficialUIState(int state) {
        if (checkActivityValid()) {
            if (officialIcon != null) {
                officialIcon.setVisibility(state);

            }
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Scrolls to the newest message only when the list already shows its last row, so a user
     * reading older messages is not moved. For example, with 20 rows and the last visible position
     * at 19 it jumps; at 15 it stays.
     */
    @Override
    public void updateSelection() {
        boolean isLastVisible = listView.getLastVisiblePosition() == (listView.getCount()) - 1;
        Logger2.debug(TAG, "isLastVisible:" + isLastVisible);
        if (isLastVisible) {
            listView.setSelection(msgAdapter.getCount() - 1);
        }
    }

    /**
     * Both buttons stay clickable in either state. Enabled means full alpha and the real handler.
     * Disabled means alpha 0.2 and a toast saying the feature works once the other side replies.
     * Each call replaces the previous listener.
     */
    @Override
    public void updateEnableState(boolean enable) {
        if (checkActivityValid()) {
            if (voiceBtn != null) {
                if (enable) {
                    voiceBtn.setAlpha(1f);
                    voiceBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            onVoiceBtnClick();
                        }
                    });
                } else {
                    voiceBtn.setAlpha(0.2f);
                    voiceBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            toast("对方回复你后即可使用此功能", Toast.LENGTH_SHORT);
                        }
                    });
                }
            }

            if (imageBtn != null) {
                if (enable) {
                    imageBtn.setAlpha(1f);
                    imageBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            onImageBtnClick();
                        }
                    });
                } else {
                    imageBtn.setAlpha(0.2f);
                    imageBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            toast("对方回复你后即可使用此功能", Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        }
    }

    /**
     * Only the top listener is popped and called. If its referent was collected, the press is
     * consumed with no effect, and the next press tries the next entry.
     */
    @Override
    public void onBackPressed() {
        if (!StringUtils.isEmpty(backPressedListeners)) {
            BackPressedListener listener = backPressedListeners.pop().get();
            if (listener != null) {
                listener.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A null listener is ignored, so it never takes a slot on the stack.
     */
    @Override
    public void pushBackPressedListener(BackPressedListener listener) {
        if (listener != null) {
            backPressedListeners.push(new WeakReference<BackPressedListener>(listener));
        }
    }

    /**
     * Pops only when the top listener's hashCode equals code. A non-matching top, or a collected
     * top entry, leaves the stack unchanged.
     */
    @Override
    public void popBackPressedListener(int code) {
        if (!StringUtils.isEmpty(backPressedListeners)) {
            BackPressedListener listener = backPressedListeners.peek().get();
            if (listener != null && listener.hashCode() == code) {
                backPressedListeners.pop();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.info(this, "MyChatSettingActivity onActivityResult");
        if (resultCode == ImResultCodes.RESULT_FINISH_CHAT) {
            finish();
        }
    }
}
