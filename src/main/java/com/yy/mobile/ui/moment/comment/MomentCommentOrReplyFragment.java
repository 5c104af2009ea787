/*
 * Screen for writing a comment on a moment, or a reply to one user when a positive target uid is
 * passed in. On every edit the text gets emoticon rich text and a length counter. An emoticon
 * panel swaps with the soft keyboard, and @mentions are appended from the follower chooser started
 * with request code 33. Publishing checks the text, builds a message list through publishDraft,
 * prepends a reply marker when replying, and hands the serialized list to MomentCore.sendComment.
 * The result arrives in onCommentNotify, which closes the progress dialog and finishes on success;
 * mentioned followers survive recreation under SAVED_MSG_KEY.
 */
package com.yy.mobile.ui.moment.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.yy.meplus.R;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.richtext.RichTextSpans;
import com.yy.mobile.richtext.EmoticonItems;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.moment.ListenSelectionEditText;
import com.yy.mobile.ui.moment.msgParser.MomentMsgParser;
import com.yy.mobile.ui.moment.publish.MomentPublishData;
import com.yy.mobile.ui.shenqu.videoplayer.FollowerChooserActivity;
import com.yy.mobile.ui.shenqu.videoplayer.FollowerItem;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.dialog.DialogManager;
import com.yy.mobile.ui.widget.emoticons.adapter.EmoticonAdapter;
import com.yy.mobile.ui.widget.emoticons.EmoticonPanel;
import com.yy.mobile.ui.widget.listenkeyboard.ListenIntoKeyboardShowOrHideRelativeLayout;
import com.yy.mobile.ui.widget.listenkeyboard.KeyboardStateListener;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ServiceLocator;
import com.garvato.core.moment.IMomentClient;
import com.garvato.core.moment.MomentCore;
import com.garvato.core.moment.msgParser.MsgSerializer;
import com.garvato.core.moment.msgParser.msg.AtMsg;
import com.garvato.core.moment.msgParser.msg.Msg;
import com.garvato.core.moment.msgParser.msg.ReplyMsg;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;
import com.garvato.core.statistic.StatisticCore;

import java.util.ArrayList;
import java.util.List;

public class MomentCommentOrReplyFragment extends BaseFragment implements View.OnClickListener {
    public static final String FRAGMENT_TAG = "MomentCommentOrReplyFragment";
    public static final String SAVED_MSG_KEY = "saved_msg";
    private SimpleTitleBar titleBar;
    private Button cancelButton;
    private Button publishButton;
    private ListenIntoKeyboardShowOrHideRelativeLayout keyboardLayout;
    private ListenSelectionEditText commentEditText;
    private EmoticonPanel emoticonView;
    private View keyboardButton;
    private View emoticonButton;

    private ArrayList<FollowerItem> selectedFollowers;
    /**
     * Holds the mentioned followers between onActivityResult, publishComment and
     * onSaveInstanceState. It is restored in onCreate only when a non-empty list was saved;
     * otherwise onCreateView creates an empty one, so it exists before any click or result can use
     * it.
     */
    MomentPublishData publishDraft;
    long replyToUid;
    String replyToName;
    String commentId;
    View rootView;
    /**
     * Only emoticons are rendered as rich text in the editor.
     */
    private List<RichTextManager.Feature> richTextFeatures = new ArrayList<RichTextManager.Feature>() {
        {
            add(RichTextManager.Feature.EMOTICON);
        }
    };

    /**
     * The argument keys reuse the activity's intent extra names, so onCreate reads them back under
     * the same keys.
     */
    public static MomentCommentOrReplyFragment newInstance(String commentId, long toUid, String toName) {
        Bundle bundle = new Bundle();
        bundle.putString(MomentCommentOrReplyActivity.EXTRA_COMMENT_ID, commentId);
        bundle.putLong(MomentCommentOrReplyActivity.EXTRA_COMMENT_TO_UID, toUid);
        bundle.putString(MomentCommentOrReplyActivity.EXTRA_COMMENT_TO_NAME, toName);
        MomentCommentOrReplyFragment fragment = new MomentCommentOrReplyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Defaults mirror the activity's, so a missing uid of 0 means a plain comment rather than
        // a reply.
        replyToUid = getArguments().getLong(MomentCommentOrReplyActivity.EXTRA_COMMENT_TO_UID, 0);
        replyToName = getArguments().getString(MomentCommentOrReplyActivity.EXTRA_COMMENT_TO_NAME, "");
        commentId = getArguments().getString(MomentCommentOrReplyActivity.EXTRA_COMMENT_ID, "");

        if (bundle != null) {
            ArrayList<FollowerItem> items = bundle.getParcelableArrayList(SAVED_MSG_KEY);
            // An empty saved list is ignored, leaving publishDraft null so that onCreateView
            // builds a fresh draft.
            if (items != null && bundle.getParcelableArrayList(SAVED_MSG_KEY).size() > 0) {
                publishDraft = new MomentPublishData();
                publishDraft.followers = bundle.getParcelableArrayList(SAVED_MSG_KEY);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Logger2.log(this, "onCreateView");
        rootView = inflater.inflate(R.layout.er, null, false);

        setupTitleBar();
        setupInputArea();

        if (publishDraft == null) {
            publishDraft = new MomentPublishData();
        }

        return rootView;
    }

    private void setupTitleBar() {
        titleBar = (SimpleTitleBar) rootView.findViewById(R.id.a2b);
        titleBar.setBg(R.color.e7);

        cancelButton = new Button(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelButton.setBackgroundResource(R.color.e7);
        cancelButton.setText(getString(com.lib_zxing.R.string.cancel));
        cancelButton.setTextSize(16);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Text that is empty after trimming has nothing to lose, so the screen closes
                // without asking.
                if (commentEditText.getText().toString().trim().length() == 0) {
                    getActivity().finish();
                    return;
                }
                // onConfirm (退出) finishes the activity. onCancel (取消) only closes the dialog and
                // stays in the editor.
                getDialogManager().showConfirmDialog("确认退出编辑？", "退出", "取消",
                        new DialogManager.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                getActivity().finish();
                            }

                            @Override
                            public void onCancel() {
                                getDialogManager().dismissDialog();
                            }
                        });
            }
        });

        publishButton = new Button(getContext());
        params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        publishButton.setBackgroundResource(R.color.e7);
        publishButton.setText(getString(com.lib_zxing.R.string.moment_publish_moment));
        publishButton.setTextSize(16);
        publishButton.setTextColor(getResources().getColor(R.color.b6));
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                publishComment();
            }
        });

        titleBar.setLeftView(cancelButton);
        titleBar.setRightView(publishButton);
        // A positive replyToUid picks the reply title; 0 or less falls back to the comment title
        // resource.
        titleBar.setTitlte(replyToUid > 0 ? "回复" : getString(R.string.yp),
                getResources().getColor(R.color.bn), 16);
    }

    private void setupInputArea() {
        keyboardButton = rootView.findViewById(R.id.a2h);
        emoticonButton = rootView.findViewById(R.id.a2g);

        keyboardLayout = (ListenIntoKeyboardShowOrHideRelativeLayout) rootView.findViewById(R.id.a2a);
        keyboardLayout.setKeyboardStateListener(new KeyboardStateListener() {
            @Override
            public void onKeyboardStateChanged(boolean isShown) {
                // When the soft keyboard appears while the emoticon panel is open, the panel is
                // hidden and the toggle returns to the emoticon icon, so the two never show at
                // once.
                if (isShown) {
                    if (emoticonView != null && emoticonView.getPanelVisibility() == View.VISIBLE) {
                        emoticonView.setPanelVisibility(View.GONE);
                        changeEmoticonAndKeyboardState(false);
                    }
                }
            }
        });
        commentEditText = (ListenSelectionEditText) rootView.findViewById(R.id.a2c);
        String name = replyToName;
        // The hint always names replyToName, which is an empty string for a plain comment.
        commentEditText.setHint("回复@" + name + ":");
        commentEditText.setOnClickListener(this);
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // All rich-text spans are stripped before being reapplied, so spans from the
                // previous text do not pile up or stay on characters that no longer form an
                // emoticon.
                RichTextSpans.Span[] spans = editable.getSpans(0, editable.length(), RichTextSpans.Span.class);
                for (RichTextSpans.Span span : spans) {
                    editable.removeSpan(span);
                }

                RichTextManager.getInstance().applyRichText(getContext(), editable, richTextFeatures,
                        (int) commentEditText.getTextSize());
                // The publish colour only signals whether text exists; clickability is left
                // unchanged here.
                if (editable.length() > 0) {
                    publishButton.setTextColor(getResources().getColor(R.color.b3));
                } else {
                    publishButton.setTextColor(getResources().getColor(R.color.b6));
                }

                // The counter shows MomentMsgParser.formatLength of the full current text.
                TextView tv = (TextView) rootView.findViewById(R.id.a2d);
                CharSequence msg = MomentMsgParser.formatLength(commentEditText.getText().toString());
                tv.setText(msg);
            }
        });
        emoticonView = new EmoticonPanel(getContext(), rootView.findViewById(com.lib_zxing.R.id.emoticon_layout), new EmoticonPanel.OnEmoticonListener() {
            @Override
            public void onEmoticonSelected(String text) {
            }
        }, new EmoticonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object item) {
                insertEmoticon(((EmoticonItems.EmoticonItem) item));
            }

            public void insertEmoticon(EmoticonItems.EmoticonItem item) {
                if (commentEditText != null) {
                    // The delete item calls onKeyDown with KEYCODE_DEL (67) instead of editing the
                    // text directly. That way, a cursor at the end of an @mention first selects
                    // the whole mention, just as a hardware backspace does.
                    if (item.getText().equals("/{del")) {
                        int deleteCode = 67;
                        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, deleteCode);
                        commentEditText.onKeyDown(deleteCode, keyEvent);
                    } else {
                        // Other emoticons are inserted at the selection start without replacing a
                        // selected range; getText returns the Editable, so afterTextChanged then
                        // restyles them.
                        commentEditText.getText().insert(commentEditText.getSelectionStart(), item.getText());
                    }
                }
            }

        });

        emoticonButton.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);
        View followingButton = rootView.findViewById(R.id.a2i);
        followingButton.setOnClickListener(this);
    }

    /**
     * true means the emoticon panel is open, so the keyboard icon is shown; false shows the
     * emoticon icon. Each branch acts only when the buttons are not already in the requested
     * state.
     */
    public void changeEmoticonAndKeyboardState(boolean source) {
        if (!source && emoticonButton.getVisibility() == View.GONE) {
            emoticonButton.setVisibility(View.VISIBLE);
            keyboardButton.setVisibility(View.GONE);
        } else if (source && emoticonButton.getVisibility() == View.VISIBLE) {
            emoticonButton.setVisibility(View.GONE);
            keyboardButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.a2c:
                if (emoticonView != null && emoticonView.getPanelVisibility() == View.VISIBLE) {
                    emoticonView.setPanelVisibility(View.GONE);
                    changeEmoticonAndKeyboardState(false);
                }
                break;
            case R.id.a2g://点击表情图标（切换到表情键盘）
                // The soft keyboard is hidden before the panel opens so they do not overlap. The
                // keyboard branch below does the reverse: it closes the panel first, then shows
                // the keyboard.
                KeyboardUtils.hideKeyboard(getActivity(), commentEditText);
                emoticonView.setPanelVisibility(View.VISIBLE);
                changeEmoticonAndKeyboardState(true);
                break;
            case R.id.a2h://点击键盘图标（切换到字母键盘）
                emoticonView.setPanelVisibility(View.GONE);
                changeEmoticonAndKeyboardState(false);
                KeyboardUtils.showKeyboard(getActivity(), commentEditText);
                break;
            case R.id.a2i:
                // Reports a statistic event for opening the mention picker. The chooser is then
                // started through the activity on this fragment's behalf, so its result comes back
                // to onActivityResult here with request code 33.
                CoreManager.getCore(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "50501", "0008");
                Intent intent = new Intent(getContext(), FollowerChooserActivity.class);
                getActivity().startActivityFromFragment(this, intent, 33);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == 33) {//处理@接口返回
            if (data == null) {
                return;
            }
            // Each chosen follower becomes an AtMsg span with text "@" plus nickname, appended at
            // the end of the text rather than at the cursor. The item's nickName is rewritten to
            // that "@"-prefixed text before it is stored in publishDraft.followers.
            ArrayList<FollowerItem> atuid = data.getParcelableArrayListExtra("last_subscribe_datas");
            for (FollowerItem item : atuid) {
                AtMsg msg = new AtMsg();
                msg.txt =  "@"+item.nickName;
                msg.uid = item.uid;
                CharSequence ssb = MomentMsgParser.buildMsgSpan(msg, getContext(), (int) commentEditText.getTextSize(), false);
                commentEditText.getText().append(ssb);
                item.nickName = msg.txt;
                publishDraft.followers.add(item);
            }
        }
    }

    /**
     * Unlike the text watcher, this also toggles whether the button accepts clicks, using b6 for
     * the disabled colour.
     */
    public void enablePublish(boolean enabled) {
        if (publishButton != null) {
            if (enabled) {
                publishButton.setTextColor(this.getResources().getColor(R.color.bf));
                publishButton.setClickable(true);
            } else {
                publishButton.setTextColor(this.getResources().getColor(R.color.b6));
                publishButton.setClickable(false);
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure: empty text, then a high-sensitivity word,
     * then MomentMsgParser.isValidContent. Nothing is sent unless all three pass.
     */
    public void publishComment() {
        if (commentEditText.getText().length() == 0) {
            toast("请输入内容!");
            return;
        }

        if (CoreManager.getCore(ISensitiveWordsCore.class).containHighSensitiveWord(commentEditText.getText().toString())) {
            Logger2.log("containHighSensitiveWord", commentEditText.getText().toString());
            toast(R.string.adg);
            return;
        }

        if (!MomentMsgParser.isValidContent(commentEditText.getText().toString())) {
            toast(getString(R.string.yn));
            return;
        }

        // The progress dialog stays up until onCommentNotify dismisses it.
        getDialogManager().showProgressDialog(getContext(), "正在发布评论，请稍后！");

        publishDraft.buildFromText(commentEditText.getText());
        List<Msg> msg = publishDraft.getMsgs();
        // For a reply, a ReplyMsg carrying the target uid and "回复@name" goes in at index 0, so the
        // serialized list starts with the reply target ahead of the typed content.
        if (replyToUid > 0) {
            ReplyMsg replyMsg = new ReplyMsg();
            replyMsg.toUid = replyToUid;
            replyMsg.txt = "回复" + "@" + replyToName;
            msg.add(0, replyMsg);
        }
        // commentId is empty for a plain comment.
        CoreManager.getCore(MomentCore.class).sendComment(MsgSerializer.serialize(msg).toString(), commentId);
    }

    @CoreEvent(value = IMomentClient.class)
    public void onCommentNotify(final int result, String msg) {

        getDialogManager().dismissDialog();//关闭发布评论状态框

        // Result 0 means success and always shows a fixed message; on failure, the server's
        // message is shown unless ValidUtils marks it invalid, in which case a generic failure
        // text is used.
        if (result == 0) {
            msg = "评论成功";
        } else if (ValidUtils.isInvalid(msg)) {
            msg = "评论失败";
        }
        toast(msg);

        // Only on success is the statistic reported and the screen closed; a failure leaves the
        // text in place so the user can try again.
        if (result == 0) {
            CoreManager.getCore(StatisticCore.class).reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "50501", "0006");
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (emoticonView.getPanelVisibility() == View.GONE) {//当表情键盘是隐藏时,延迟500毫秒后弹出键盘
            KeyboardUtils.showKeyboardDelayed(getActivity(), commentEditText, 500);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves only the mentioned followers, which onCreate restores into a new draft; the text
        // itself is not written here.
        outState.putParcelableArrayList(SAVED_MSG_KEY, publishDraft.followers);
        super.onSaveInstanceState(outState);
    }
}
