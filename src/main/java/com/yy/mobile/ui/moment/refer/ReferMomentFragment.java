/*
 * Runs the editor for forwarding a moment. onCreate reads the moment from the arguments and, when
 * the saved state holds a non-empty mention list, restores it into a new MomentPublishData.
 * onCreateView then builds the title bar, prefill, emoticon panel and counters around that
 * builder. Mentions picked in FollowerChooserActivity return through onActivityResult with request
 * code 33. publishMoment validates the text, serializes it and calls MomentCore.forwardMoment, and
 * the outcome arrives later in onPublishMomentResult as a core event.
 */
package com.yy.mobile.ui.moment.refer;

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

import com.duowan.mobile.utils.CollectionUtils;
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
import com.garvato.core.ServiceLocator;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.moment.IMomentClient;
import com.garvato.core.moment.MomentInfo;
import com.garvato.core.moment.MomentCore;
import com.garvato.core.moment.msgParser.MsgSerializer;
import com.garvato.core.moment.msgParser.msg.AtMsg;
import com.garvato.core.moment.msgParser.msg.ImgMsg;
import com.garvato.core.moment.msgParser.msg.Msg;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;
import com.garvato.core.statistic.StatisticCore;

import java.util.ArrayList;
import java.util.List;

/**
 * Compose screen for forwarding a moment. The field is prefilled with the original author's @
 * mention and body, and msgBuilder.followers records the uid and "@"-prefixed name of every
 * mention that appears in the text.
 */
public class ReferMomentFragment extends BaseFragment implements View.OnClickListener {
    /**
     * ReferMomentActivity uses this tag to find an instance the fragment manager has already
     * restored.
     */
    public static final String FRAGMENT_TAG = "ReferMomentFragment";
    /**
     * The child preview fragment uses this same argument key.
     */
    public static final String KEY_MOMENT_INFO = "moment_info";
    /**
     * Bundle key for msgBuilder.followers. Only the mention list is saved across recreation.
     */
    public static final String KEY_SAVED_MSG = "saved_msg";

    private View rootView;
    /**
     * Comes from the arguments. Its mid is the moment that publishMoment forwards.
     */
    MomentInfo momentInfo;
    /**
     * Created in onCreate when saved mentions exist, otherwise in onCreateView. The prefill and
     * the chooser result add to followers, and buildFromText fills the message list before
     * serialization.
     */
    MomentPublishData msgBuilder;


    /**
     * The arguments carry a moment that holds only the id, so the prefill is skipped and
     * publishMoment forwards the moment of that id.
     */
    public static ReferMomentFragment newInstance(long momentId) {
        ReferMomentFragment fragment = new ReferMomentFragment();
        Bundle args = new Bundle();
        MomentInfo momentInfo = new MomentInfo();
        momentInfo.mid = String.valueOf(momentId);
        args.putSerializable(KEY_MOMENT_INFO, momentInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passes the whole moment, so the prefill and the preview can use its lists and names.
     */
    public static ReferMomentFragment newInstance(MomentInfo momentInfo) {
        ReferMomentFragment fragment = new ReferMomentFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_MOMENT_INFO, momentInfo);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the arguments were set by one of the newInstance factories.
        momentInfo = (MomentInfo) getArguments().getSerializable(KEY_MOMENT_INFO);
        // An empty saved list is treated like no saved state, and onCreateView then creates a
        // fresh builder.
        if (savedInstanceState != null && savedInstanceState.getParcelableArrayList(KEY_SAVED_MSG) != null && savedInstanceState.getParcelableArrayList(KEY_SAVED_MSG).size() > 0) {
            msgBuilder = new MomentPublishData();
            msgBuilder.followers = savedInstanceState.getParcelableArrayList(KEY_SAVED_MSG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.debug(this, "onCreateView");
        rootView = inflater.inflate(R.layout.g1, null, false);
        // Keeps any builder that onCreate restored, so saved mentions survive recreation.
        if (msgBuilder == null) {
            msgBuilder = new MomentPublishData();
        }
        initTitleBar();
        initContent();
        return rootView;
    }

    private SimpleTitleBar titleBar;
    private Button cancelButton;
    private Button publishButton;

    /**
     * Both title-bar buttons are built in code and share the bar's background colour.
     */
    private void initTitleBar() {
        titleBar = (SimpleTitleBar) rootView.findViewById(R.id.a7g);
        titleBar.setBg(R.color.e7);
        cancelButton = new Button(getContext());
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelButton.setBackgroundResource(R.color.e7);
        cancelButton.setText(getString(com.lib_zxing.R.string.cancel));
        cancelButton.setTextSize(16);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only text closes the screen at once. Any other text first
                // asks for confirmation.
                if (editText.getText().toString().trim().length() == 0) {
                    getActivity().finish();
                    return;
                }
                // Confirming finishes the activity. Cancelling only closes the dialog and keeps
                // the draft.
                getDialogManager().showConfirmDialog("确认退出编辑？", "退出", "取消", new DialogManager.ConfirmListener() {
                    @Override
                    public void onCancel() {
                        getDialogManager().dismissDialog();
                    }

                    @Override
                    public void onConfirm() {
                        getActivity().finish();
                    }
                });
            }
        });
        publishButton = new Button(getContext());
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        publishButton.setBackgroundResource(R.color.e7);
        publishButton.setText(getString(com.lib_zxing.R.string.moment_publish_moment));
        publishButton.setTextSize(16);
        publishButton.setTextColor(getResources().getColorStateList(R.color.b3));
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                publishMoment();
            }
        });
        titleBar.setLeftView(cancelButton);
        titleBar.setRightView(publishButton);
        // Sets the bar title to the forward label in colour b3 at size 16.
        titleBar.setTitlte("转发", getResources().getColor(R.color.b3), 16);
    }

    private View emoticonSwitchView;
    private View keyboardSwitchView;
    private ListenSelectionEditText editText;
    private EmoticonPanel emoticonPanel;
    private ListenIntoKeyboardShowOrHideRelativeLayout keyboardLayout;
    private void initContent() {
        // The original moment is shown read-only in a child fragment above the editor; after
        // recreation the child fragment manager has restored it already.
        if (getChildFragmentManager().findFragmentById(R.id.a7h) == null) {
            getChildFragmentManager().beginTransaction().add(R.id.a7h, ReferdMomentInfoFragment.newInstance(momentInfo)).commitAllowingStateLoss();
        }
        emoticonSwitchView = rootView.findViewById(R.id.a2h);
        keyboardSwitchView = rootView.findViewById(R.id.a2g);
        keyboardLayout = (ListenIntoKeyboardShowOrHideRelativeLayout) rootView.findViewById(R.id.a7f);
        // When the soft keyboard appears while the emoticon panel is open, the panel is hidden and
        // the switch icons are flipped, so the two never show together.
        keyboardLayout.setKeyboardStateListener(new KeyboardStateListener() {

            @Override
            public void onKeyboardStateChanged(boolean isShown) {
                if (isShown) {
                    if (emoticonPanel != null && emoticonPanel.getPanelVisibility() == View.VISIBLE) {
                        emoticonPanel.setPanelVisibility(View.GONE);
                        changeEmoticonAndKeyboardState(false);
                    }
                }
            }
        });

        editText = (ListenSelectionEditText) rootView.findViewById(R.id.a6g);

        //拼接被转发动态的 @作者 与原文，并记录其中的 @ 用户
        if (momentInfo != null && momentInfo.referMsgList != null) {
            // The prefill runs only when referMsgList is non-null. The text is "//", then a
            // mention span for the moment's author, then its body. For example, a name of "Ann"
            // with uid 7 gives "//@Ann…" and records ("@Ann", 7).
            editText.getText().append("//");
            AtMsg msg = new AtMsg();
            msg.uid = momentInfo.uid;
            msg.txt = "@" + momentInfo.name;
            editText.append(MomentMsgParser.buildMsgSpan(msg, getContext(), (int) editText.getTextSize(), false));
            FollowerItem item = new FollowerItem();
            item.nickName = msg.txt;
            item.uid = msg.uid;
            // The author mention is recorded with its "@"-prefixed text, the same format used for
            // chooser results.
            msgBuilder.followers.add(item);
            editText.append(RichTextManager.getInstance().buildSpannable(getContext(), MomentMsgParser.buildMsgsSpan(momentInfo.MsgList, getContext(), (int) editText.getTextSize(), false), richTextFeatures));
            if (momentInfo.MsgList != null && momentInfo.MsgList.size() > 0) {
                // Each AtMsg in the body is recorded with its txt as stored, so every prefilled
                // mention has a follower entry.
                for (Msg da : momentInfo.MsgList) {
                    if (da instanceof AtMsg) {
                        FollowerItem item1 = new FollowerItem();
                        item1.nickName = ((AtMsg) da).txt;
                        item1.uid = ((AtMsg) da).uid;
                        msgBuilder.followers.add(item1);
                    }
                }
            }
        }
        // Placing the cursor at the start makes the user's own comment go in front of the quoted
        // "//" chain.
        editText.setSelection(0);
        editText.setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every FeatureSpan is stripped and the emoticon feature is reapplied to the whole
                // text, so typed or inserted emoticon codes render and no stale spans remain. The
                // length counter a2d is then refreshed.
                RichTextSpans.FeatureSpan[] mSpans = s.getSpans(0, s.length(), RichTextSpans.FeatureSpan.class);

                for (RichTextSpans.FeatureSpan span : mSpans) {
                    s.removeSpan(span);
                }

                RichTextManager.getInstance().applyFeatures(getContext(), s, richTextFeatures,(int) ReferMomentFragment.this.editText.getTextSize());

                ((TextView) rootView.findViewById(R.id.a2d)).setText(MomentMsgParser.formatLength(editText.getText().toString()));

            }
        });

        ((TextView) rootView.findViewById(R.id.a2d)).setText(MomentMsgParser.formatLength(editText.getText().toString()));

        // onEmoticonSelected does nothing. Grid clicks go through insertEmoticonOrDelete instead.
        emoticonPanel = new EmoticonPanel(getContext(), rootView.findViewById(com.lib_zxing.R.id.emoticon_layout), new EmoticonPanel.OnEmoticonListener() {
            @Override
            public void onEmoticonSelected(String text) {

            }
        }, new EmoticonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object emoticon) {
                insertEmoticonOrDelete((EmoticonItems.Emoticon) emoticon);
            }

            public void insertEmoticonOrDelete(EmoticonItems.Emoticon emoticon) {
                if (editText != null) {
                    // The "/{del" item sends a DEL key-down to the editor, which deletes like
                    // backspace. Any other emoticon text is inserted at the selection start and
                    // then rendered by the watcher.
                    if (emoticon.getText().equals("/{del")) {
                        KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                        editText.onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown);
                    } else {
                        editText.getText().insert(editText.getSelectionStart(), emoticon.getText());
                    }
                }
            }
        });

        keyboardSwitchView.setOnClickListener(this);
        emoticonSwitchView.setOnClickListener(this);
        rootView.findViewById(R.id.a2i).setOnClickListener(this);
    }

    /**
     * 表情icon样式切换
     */
    public void changeEmoticonAndKeyboardState(boolean isEmoticon) {
        // With true, a2h is shown and a2g hidden; with false, the reverse. Each branch acts only
        // when the current state differs, so repeated calls do nothing.
        if (!isEmoticon && keyboardSwitchView.getVisibility() == View.GONE) {
            keyboardSwitchView.setVisibility(View.VISIBLE);
            emoticonSwitchView.setVisibility(View.GONE);
        } else if (isEmoticon && keyboardSwitchView.getVisibility() == View.VISIBLE) {
            keyboardSwitchView.setVisibility(View.GONE);
            emoticonSwitchView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Emoticons are the only rich-text feature applied, both in the prefill and in the text
     * watcher.
     */
    private List<RichTextManager.Feature> richTextFeatures = new ArrayList<RichTextManager.Feature>() {
        {
            add(RichTextManager.Feature.EMOTICON);
        }
    };
    @Override
    public void onClick(View view) {
        // a2g hides the keyboard and opens the panel, and a2h does the reverse. Tapping the editor
        // (a6g) closes an open panel. a2i reports a statistic and opens the follower chooser.
        switch (view.getId()) {
            case R.id.a2g:
                KeyboardUtils.hideKeyboard(getActivity(), editText);
                emoticonPanel.setPanelVisibility(View.VISIBLE);
                changeEmoticonAndKeyboardState(true);
                break;
            case R.id.a2h:
                emoticonPanel.setPanelVisibility(View.GONE);
                changeEmoticonAndKeyboardState(false);
                KeyboardUtils.showKeyboard(getActivity(), editText);
                break;
            case R.id.a6g:
                if (emoticonPanel != null && emoticonPanel.getPanelVisibility() == View.VISIBLE) {
                    emoticonPanel.setPanelVisibility(View.GONE);
                    changeEmoticonAndKeyboardState(false);
                }
                break;
            case R.id.a2i:
                //统计事件 0008
                CoreManager.getCore(StatisticCore.class)
                        .reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "50501", "0008");
                Intent intent = new Intent(getContext(), FollowerChooserActivity.class);
                // Starting the chooser from the fragment routes the result to this fragment's
                // onActivityResult under request code 33.
                getActivity().startActivityFromFragment(this, intent, 33);
                break;
            default:
                break;
        }
    }

    /**
     * Code 0 means success: the progress dialog is dismissed, a toast is shown, a statistic is
     * reported and the screen closes. Any other code opens a retry dialog showing the server
     * message, or a default text when that message is empty.
     */
    @CoreEvent(coreClientClass = IMomentClient.class)
    public void onPublishMomentResult(long code, String uid, String msg) {
        if (code == 0) {
            getDialogManager().dismissDialog();
            this.toast("转发成功");
            CoreManager.getCore(StatisticCore.class)
                    .reportEvent(ServiceLocator.getService(IAuthCore.class).getUserId(), "50501", "0004");
            getActivity().finish();
        } else {
            getDialogManager().showConfirmDialog(ValidUtils.isEmpty(msg) ? "发布动态失败，请重试！" : msg, "重试", "取消", false, new DialogManager.ConfirmListener() {
                @Override
                public void onCancel() {
                    getDialogManager().dismissDialog();
                    // Removes the last built message only if it is an ImgMsg. Retrying calls
                    // publishMoment, which rebuilds the messages from the text.
                    if (msgBuilder.getMsgs().size() != 0 && (msgBuilder.getMsgs().get(msgBuilder.getMsgs().size() - 1) instanceof ImgMsg)) {
                        msgBuilder.getMsgs().remove(msgBuilder.getMsgs().size() - 1);
                    }
                }

                @Override
                public void onConfirm() {
                    getDialogManager().dismissDialog();
                    publishMoment();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are ignored unless they are OK, use request code 33 and carry data.
        if (resultCode == Activity.RESULT_OK && requestCode == 33 && data != null) {
            List<FollowerItem> datas = data.getParcelableArrayListExtra("last_subscribe_datas");
            // Each chosen follower is appended at the end as a mention span. Its nickName is
            // rewritten with an "@" prefix before it is stored, so "Bo" becomes "@Bo", matching
            // the prefilled entries.
            for (FollowerItem da : datas) {
                AtMsg msg = new AtMsg();
                msg.txt = "@" + da.nickName;
                msg.uid = da.uid;
                editText.getText().append(MomentMsgParser.buildMsgSpan(msg, getContext(), (int) editText.getTextSize(), false));
                da.nickName = msg.txt;
                msgBuilder.followers.add(da);
            }
        }
    }

    /**
     * Switches the publish button between colour bf and clickable, and colour b6 and not
     * clickable. Nothing happens before the title bar is built.
     */
    public void enablePublish(boolean flag) {
        if (publishButton != null) {
            if (flag) {
                publishButton.setTextColor(getResources().getColor(R.color.bf));
                publishButton.setClickable(true);
            } else {
                publishButton.setTextColor(getResources().getColor(R.color.b6));
                publishButton.setClickable(false);
            }
        }
    }

    /**
     * Blank text is replaced with the default "转发动态", which also triggers the text watcher. Text
     * with high-sensitivity words is refused with a toast, and invalid content gets a different
     * toast. Otherwise the editable is built into messages, serialized and forwarded.
     */
    public void publishMoment() {
        if (editText.getText().toString().trim().length() == 0) {
            editText.setText("转发动态");
        }
        //检查是否为敏感词
        if (CoreManager.getCore(ISensitiveWordsCore.class).containHighSensitiveWord(editText.getText().toString())) {
            Logger2.debug("containHighSensitiveWord", editText.getText().toString());
            toast(R.string.adg);
            return;
        }
        if (!MomentMsgParser.isValidContent(editText.getText().toString())) {
            toast(this.getString(R.string.yn));
        } else {
            msgBuilder.buildFromText(editText.getText());
            String text = MsgSerializer.serialize(msgBuilder.getMsgs()).toString();
            // Without a mid, nothing is sent and no progress dialog appears. When a dialog is
            // shown, onPublishMomentResult dismisses it.
            if (momentInfo != null && !CollectionUtils.isEmpty(momentInfo.mid)) {
                getDialogManager().showProgressDialog(getContext(), "正在转发动态，请稍后！");
                CoreManager.getCore(MomentCore.class).forwardMoment(text, momentInfo.mid);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //表情面板未显示时弹出软键盘
        if (emoticonPanel.getPanelVisibility() == View.GONE) {
            // The keyboard is shown after a 500 ms delay.
            KeyboardUtils.showKeyboardDelayed(getActivity(), editText, 500L);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the follower list is written. onCreate reads it back only when it is non-empty.
        outState.putParcelableArrayList(KEY_SAVED_MSG, msgBuilder.followers);
        super.onSaveInstanceState(outState);
    }
}
