/*
 * Edits and publishes a forward of a moment. onCreate reads the MomentInfo from the arguments and,
 * after recreation, restores saved mentions into publishData. onCreateView then builds the title
 * bar buttons, the prefilled editor, the emoticon panel and the keyboard/emoticon toggles.
 * Publishing checks the text, hands the editable to publishData.buildFromText and appends a
 * ShareMsg describing the original moment, then sends the serialized list to MomentCore. The
 * outcome arrives through onPublishMomentResult, which either finishes the activity or offers a
 * retry. publishData is shared by the prefill, the follower picker result, state saving and
 * publishing.
 */
package com.yy.mobile.ui.moment.share;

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
import com.garvato.core.ServiceLocator;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.moment.IMomentClient;
import com.garvato.core.moment.MomentInfo;
import com.garvato.core.moment.MomentCore;
import com.garvato.core.moment.msgParser.MsgSerializer;
import com.garvato.core.moment.msgParser.msg.ActionMsg;
import com.garvato.core.moment.msgParser.msg.AtMsg;
import com.garvato.core.moment.msgParser.msg.ImgMsg;
import com.garvato.core.moment.msgParser.msg.LiveMsg;
import com.garvato.core.moment.msgParser.msg.ShareMsg;
import com.garvato.core.moment.msgParser.msg.TxtMsg;
import com.garvato.core.moment.msgParser.msg.VideoMsg;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;
import com.garvato.core.statistic.StatisticCore;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Editor for forwarding a moment. It holds prefilled text plus a mention of the original author,
 * and ShareMomentInfoFragment shows the quoted moment below. Mentions picked here are kept in
 * publishData.followers alongside the text.
 */
public class ShareMomentFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle key for publishData.followers in the saved state; onCreate reads it back.
     */
    public static final String SAVED_MSG_KEY = "saved_msg";
    /**
     * Argument key for the MomentInfo; ShareMomentInfoFragment reuses this same key for its own
     * arguments.
     */
    public static final String MOMENT_INFO_KEY = "moment_info";
    /**
     * Tag ShareMomentActivity uses when it places this fragment.
     */
    public static final String FRAGMENT_TAG = "ShareMomentFragment";
    private SimpleTitleBar titleBar;
    private Button cancelButton;
    private Button publishButton;
    private View rootView;
    private ListenIntoKeyboardShowOrHideRelativeLayout keyboardLayout;
    private ListenSelectionEditText editText;

    private View emoticonButton;
    private View keyboardButton;
    private EmoticonPanel emoticonPanel;
    /**
     * Created in onCreate only when saved followers are restored, otherwise in onCreateView. Later
     * steps assume it is non-null.
     */
    MomentPublishData publishData;
    /**
     * May be null; the prefill, publishMoment and publishShareMoment all check it before use.
     */
    MomentInfo momentInfo;
    /**
     * Holds only the EMOTICON feature, so every rich text pass in this fragment renders emoticon
     * codes and nothing else.
     */
    private List<RichTextManager.Feature> emoticonFeatures = new ArrayList<RichTextManager.Feature>() {
        {
            add(RichTextManager.Feature.EMOTICON);
        }
    };

    public static ShareMomentFragment newInstance(long mid) {
        ShareMomentFragment fragment = new ShareMomentFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The MomentInfo goes into the argument bundle, so it is available again in onCreate after the
     * fragment is recreated.
     */
    public static ShareMomentFragment newInstance(MomentInfo momentInfo) {
        ShareMomentFragment fragment = new ShareMomentFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(MOMENT_INFO_KEY, momentInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read on every creation, including recreation. Arguments are expected to come from a
        // newInstance call.
        momentInfo = (MomentInfo) getArguments().getSerializable(MOMENT_INFO_KEY);
        // Followers are restored only when the saved list exists and is non-empty. Otherwise
        // publishData stays null and onCreateView creates an empty one.
        if (savedInstanceState != null
                && savedInstanceState.getParcelableArrayList(SAVED_MSG_KEY) != null
                && savedInstanceState.getParcelableArrayList(SAVED_MSG_KEY).size() > 0) {
                publishData = new MomentPublishData();
                publishData.followers = savedInstanceState.getParcelableArrayList(SAVED_MSG_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.log(this, "onCreateView");

        rootView = inflater.inflate(R.layout.g1, null, false);
        // Keeps the instance restored in onCreate instead of overwriting the recovered mentions.
        if (publishData == null) {
            publishData = new MomentPublishData();
        }
        initTitleBar();
        initViews();
        return rootView;
    }

    /**
     * Builds the cancel and publish buttons in code with the same background colour and 16sp text,
     * and installs them as the title bar's left and right views under the title "转发".
     */
    private void initTitleBar() {
        titleBar = (SimpleTitleBar) rootView.findViewById(R.id.a7g);
        titleBar.setBg(R.color.e7);
        //left
        cancelButton = new Button(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelButton.setBackgroundResource(R.color.e7);
        cancelButton.setText(getString(com.lib_zxing.R.string.cancel));
        cancelButton.setTextSize(16);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only text exits at once. Any other text asks for
                // confirmation first, so a typed forward is not lost by accident.
                if (editText.getText().toString().trim().length() == 0) {
                    getActivity().finish();
                    return;
                }
                getDialogManager().showConfirmDialog("确认退出编辑？", "退出", "取消", new DialogManager.ConfirmListener() {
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
        //right
        publishButton = new Button(getContext());
        ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        publishButton.setBackgroundResource(R.color.e7);
        publishButton.setText(getString(com.lib_zxing.R.string.moment_publish_moment));
        publishButton.setTextSize(16);
        publishButton.setTextColor(getResources().getColor(R.color.as));

        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishMoment();
            }
        });

        titleBar.setLeftView(cancelButton);
        titleBar.setRightView(publishButton);
        titleBar.setTitlte("转发", getResources().getColor(R.color.bn), 16);
    }

    /**
     * Click listeners are attached at the end, after emoticonPanel exists. onClick uses the panel
     * for the a2h and a2g cases without a null check.
     */
    private void initViews() {
        // The quoted moment preview is a child fragment inside R.id.a7h; after recreation the
        // child fragment manager has restored it already.
        if (getChildFragmentManager().findFragmentById(R.id.a7h) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.a7h, ShareMomentInfoFragment.newInstance(momentInfo))
                    .commitAllowingStateLoss();
        }

        //hide emotion Panel when keyboard is visibled
        keyboardButton = rootView.findViewById(R.id.a2h);
        emoticonButton = rootView.findViewById(R.id.a2g);
        keyboardLayout = (ListenIntoKeyboardShowOrHideRelativeLayout) rootView.findViewById(R.id.a7f);
        // Only the keyboard-shown transition is handled. An open emoticon panel is hidden and the
        // emoticon button is restored, so the keyboard and the panel never show together.
        keyboardLayout.setKeyboardStateListener(new KeyboardStateListener() {
            @Override
            public void onKeyboardStateChanged(boolean isKeyboardShow) {
                if (isKeyboardShow) {
                    if (emoticonPanel != null && emoticonPanel.getPanelVisibility() == View.VISIBLE) {
                        emoticonPanel.setPanelVisibility(View.GONE);
                        changeEmoticonAndKeyboardState(false);
                    }
                }
            }
        });

        editText = (ListenSelectionEditText) rootView.findViewById(R.id.a6g);
        if (momentInfo != null) {
            // The prefill is "//分享", then an @ span for the original author, then the shared text
            // with emoticons rendered. The FollowerItem mirrors the @ span so the mention also
            // goes into publishData.followers.
            editText.getText().append("//分享");

            // The author's mention is built as an AtMsg so it renders as the same kind of span the
            // follower picker inserts.
            AtMsg atMsg = new AtMsg();
            atMsg.uid = momentInfo.uid;
            atMsg.txt = "@" + momentInfo.name;
            // The span is sized with the editor's text size so it lines up with the surrounding
            // text.
            editText.append(MomentMsgParser.buildMsgSpan(atMsg, getContext(),
                    (int) editText.getTextSize(), false));

            FollowerItem item= new FollowerItem();
            item.nickName = atMsg.txt;
            item.uid = atMsg.uid;
            publishData.followers.add(item);

            // The shared text is appended after the mention only when it is non-empty. Its
            // emoticons are rendered here because the text watcher is not yet attached.
            if (!ValidUtils.isEmpty(momentInfo.shareContent)) {
                editText.append(RichTextManager.getInstance().getRichText(getContext(),
                        momentInfo.shareContent, emoticonFeatures));
            }

        }
        // Putting the cursor at 0 makes the user's own words go in front of the "//分享" prefix and
        // the quoted text.
        editText.setSelection(0);
        editText.setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every RichSpan over the whole text is removed and then rebuilt at the editor's
                // size. An emoticon code inserted or typed anywhere is therefore rendered, and
                // stale spans from edited codes do not remain.
                RichTextSpans.RichSpan[] spans =  editable.getSpans(0, editable.length(), RichTextSpans.RichSpan.class);
                for (RichTextSpans.RichSpan span : spans) {
                    editable.removeSpan(span);
                }

                RichTextManager.getInstance().getSizedRichText(getContext(),
                        editable, emoticonFeatures, (int) editText.getTextSize());

                // The counter is refreshed from the plain string on every edit through
                // MomentMsgParser.formatLength.
                TextView msgLenTxt = (TextView) rootView.findViewById(R.id.a2d);
                msgLenTxt.setText(MomentMsgParser.formatLength(editText.getText().toString()));
            }
        });

        // The watcher was added after the prefill, so the prefill never triggered it. The counter
        // is set explicitly here for the initial text.
        TextView msgLenTxt = (TextView) rootView.findViewById(R.id.a2d);
        msgLenTxt.setText(MomentMsgParser.formatLength(editText.getText().toString()));

        // Selected emoticons reach the editor through the item click listener. onEmoticonSelected
        // is left empty.
        emoticonPanel = new EmoticonPanel(getContext(),
                rootView.findViewById(com.lib_zxing.R.id.emoticon_layout),
                new EmoticonPanel.OnEmoticonListener() {
                    @Override
                    public void onEmoticonSelected(String text) {
                    }
                }, new EmoticonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object bean) {
                insertEmoticon((EmoticonItems.Item) bean);
            }

            public void insertEmoticon(EmoticonItems.Item item) {
                if (editText != null) {
                    // The "/{del" item acts as backspace. A KEYCODE_DEL down event goes through
                    // the editor's own key handling, so it deletes just as the hardware key would.
                    if (item.getCode().equals("/{del")) {
                        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                        editText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
                    } else {
                        // The emoticon code is inserted as plain text at the cursor.
                        // afterTextChanged then turns it into a rendered span.
                        editText.getText().insert(editText.getSelectionStart(), item.getCode());
                    }
                }
            }
        });

        emoticonButton.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);
        rootView.findViewById(R.id.a2i).setOnClickListener(this);
    }

    /**
     * change emoticonButton and keyboardButton state when keyboard is sliding out or emoticon panel is hidden
     * @param isEmoticonPanelShow
     */
    public void changeEmoticonAndKeyboardState(boolean isEmoticonPanelShow) {
        // The two buttons are swapped only when the emoticon button's visibility disagrees with
        // the requested state, so repeated calls do nothing. Example: with true and the emoticon
        // button VISIBLE, it becomes GONE and the keyboard button VISIBLE; a second call with true
        // finds it GONE and returns unchanged.
        if (!isEmoticonPanelShow && emoticonButton.getVisibility() == View.GONE) {
            emoticonButton.setVisibility(View.VISIBLE);
            keyboardButton.setVisibility(View.GONE);
        } else if (isEmoticonPanelShow && emoticonButton.getVisibility() == View.VISIBLE) {
            emoticonButton.setVisibility(View.GONE);
            keyboardButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: a2h is the keyboard button, a2g the emoticon button, a6g the
        // editor and a2i the follower picker entry.
        switch (v.getId()) {
            case R.id.a2h:
                // The panel is hidden and the buttons swapped before the keyboard is requested, so
                // the keyboard listener finds the panel already closed.
                emoticonPanel.setPanelVisibility(View.GONE);
                changeEmoticonAndKeyboardState(false);

                KeyboardUtils.showKeyboard(getActivity(), editText);
                break;
            case R.id.a2g:
                // The keyboard is hidden first so it does not cover the emoticon panel as it
                // opens.
                KeyboardUtils.hideKeyboard(getActivity(), editText);
                emoticonPanel.setPanelVisibility(View.VISIBLE);
                changeEmoticonAndKeyboardState(true);
                break;
            case R.id.a6g:
                // Tapping the editor while the panel is open closes the panel and brings back the
                // emoticon button.
                if (emoticonPanel != null && emoticonPanel.getPanelVisibility() == View.VISIBLE) {
                    emoticonPanel.setPanelVisibility(View.GONE);
                    changeEmoticonAndKeyboardState(false);
                }
                break;
            case R.id.a2i:
                // Reports a statistic event with the current user id before opening the picker.
                CoreManager.getCore(StatisticCore.class).reportEvent(ServiceLocator.findCore(IAuthCore.class).getUserId(), "50501", "0008");
                Intent intent = new Intent(getContext(), FollowerChooserActivity.class);
                // Request code 33 must match the check in onActivityResult. Starting from the
                // fragment routes the result back here.
                getActivity().startActivityFromFragment(this, intent, 33);
                break;
        }
    }

    /**
     * Receives the publish outcome as a core event; ret 0 means success. Any other ret shows the
     * attachment text, or a default message when it is empty, with retry and cancel choices.
     */
    @CoreEvent(client = IMomentClient.class)
    public void onPublishMomentResult(long ret, String reason, String attachment) {
        if (ret == 0) {
            getDialogManager().dismissDialog();
            toast("转发成功");
            CoreManager.getCore(StatisticCore.class).reportEvent(ServiceLocator.findCore(IAuthCore.class).getUserId(), "50501", "0004");
            getActivity().finish();
        } else {
            String errReason = attachment;
            if (ValidUtils.isEmpty(errReason)) {
                errReason = "发布动态失败，请重试！";
            }
            getDialogManager().showConfirmDialog(errReason, "重试", "取消", false, new DialogManager.ConfirmListener() {
                @Override
                public void onConfirm() {
                    getDialogManager().dismissDialog();
                    // Retry runs the whole publishMoment flow again, including the sensitive word
                    // and content checks.
                    publishMoment();
                }

                @Override
                public void onCancel() {
                    getDialogManager().dismissDialog();
                    // On cancel, the last message is removed only when it is an ImgMsg. An empty
                    // list, or a list ending in any other message type, is left as it is.
                    if (publishData.getMsgs().size() != 0
                            && (publishData.getMsgs().get(publishData.getMsgs().size() -1 ) instanceof ImgMsg)) {
                        publishData.getMsgs().remove(publishData.getMsgs().size() - 1);
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each chosen follower is appended as an @ span at the end of the text and added to
        // publishData.followers. Its nickName is rewritten to the "@name" form used in the span.
        if (resultCode == Activity.RESULT_OK && requestCode == 33 && data != null) {
            List<FollowerItem> item =
                    data.getParcelableArrayListExtra("last_subscribe_datas");
            for (FollowerItem nickItem : item) {
                AtMsg atMsg = new AtMsg();
                atMsg.txt = "@" + nickItem.nickName;
                atMsg.uid = nickItem.uid;
                editText.getText().append(MomentMsgParser.buildMsgSpan(atMsg, getContext(),
                        (int) editText.getTextSize(), false));
                // The stored nickName matches the span text. For example, a nickName of "abc"
                // becomes "@abc".
                nickItem.nickName = atMsg.txt;
                publishData.followers.add(nickItem);
            }
        }
    }

    /**
     * Reflects the enabled state through both text colour and clickability. It does nothing before
     * onCreateView, when publishButton is still null.
     */
    public void enablePublish(boolean enable) {
        if (publishButton != null) {
            if (enable) {
                publishButton.setTextColor(getResources().getColor(R.color.bf));
                publishButton.setClickable(true);
            } else {
                publishButton.setTextColor(getResources().getColor(R.color.b6));
                publishButton.setClickable(false);
            }
        }
    }

    /**
     * Blank text is replaced by a default chosen from shareTab: SHORTVIDEO gives "分享作品", REPLAY
     * gives "分享回放", and any other tab or a null momentInfo gives "分享动态". setText fires the
     * watcher, so the counter updates too.
     */
    public void publishMoment() {
        if (editText.getText().toString().trim().length() == 0) {
            String defaultTxt = "分享动态";
            if (momentInfo != null && momentInfo.shareTab == MomentInfo.ShareTab.SHORTVIDEO) {
                defaultTxt = "分享作品";
            } else if (momentInfo != null && momentInfo.shareTab == MomentInfo.ShareTab.REPLAY) {
                defaultTxt = "分享回放";
            }
            editText.setText(defaultTxt);
        }

        // Sensitive words are checked before content validity. The loading dialog and the request
        // happen only when both pass and there is a moment to share.
        if (CoreManager.getCore(ISensitiveWordsCore.class).containHighSensitiveWord(editText.getText().toString())) {
            // The rejected text is logged before the user is told.
            Logger2.log("containHighSensitiveWord", editText.getText().toString());
            toast(R.string.adg);
        } else if (!MomentMsgParser.isValidContent(editText.getText().toString())) {
            toast(getString(R.string.yn));
        } else if (momentInfo != null) {
            getDialogManager().showProgressDialog(getContext(), "正在转发动态，请稍后！");
            // Must run before publishShareMoment, which appends its ShareMsg to the same message
            // list.
            publishData.buildFromText(editText.getText());
            publishShareMoment();
        }
    }

    /**
     * Builds a nested message array for the original moment. It always starts with an @ mention of
     * the author. SHORTVIDEO then adds the text, a video and a "查看详情" action; REPLAY adds the text
     * and a live entry; any other tab keeps only the mention. The array is wrapped in a ShareMsg,
     * appended to publishData's messages, and the whole list is sent as JSON with the original
     * moment id.
     */
    public void publishShareMoment() {
        if (momentInfo != null) {
            JSONArray msgs = new JSONArray();
            AtMsg atMsg = new AtMsg();
            atMsg.txt = "@" + momentInfo.name;
            atMsg.uid = momentInfo.uid;
            MsgSerializer.addMsg(msgs ,atMsg);
            if (momentInfo.shareTab == MomentInfo.ShareTab.SHORTVIDEO) {
                TxtMsg txtMsg = new TxtMsg();
                txtMsg.txt = momentInfo.shareContent;
                MsgSerializer.addMsg(msgs ,txtMsg);

                VideoMsg videoMsg = new VideoMsg();
                videoMsg.snapshot = momentInfo.icon;
                videoMsg.videoUrl = momentInfo.shareVideoUrl;
                String encodeVideoUrl = URLEncoder.encode(URLEncoder.encode(videoMsg.videoUrl));
                // "resid" is substituted before "url", so text inside the encoded URL is never hit
                // by the resid replacement. Example: resid 123 with the URL above gives
                // ".../TV/D/123/http%253A%252F%252Fx".
                String action =
                        "garvato://Shenqu/TV/D/resid/url".replace("resid",
                                String.valueOf(momentInfo.shareResId)).replace("url",encodeVideoUrl);
                MsgSerializer.addMsg(msgs ,videoMsg);

                ActionMsg actionMsg = new ActionMsg();
                actionMsg.txt = "查看详情";
                actionMsg.action = action;
                MsgSerializer.addMsg(msgs ,actionMsg);
            } else if (momentInfo.shareTab == MomentInfo.ShareTab.REPLAY) {
                TxtMsg txtMsg = new TxtMsg();
                txtMsg.txt = momentInfo.shareContent;
                MsgSerializer.addMsg(msgs ,txtMsg);

                LiveMsg liveMsg = new LiveMsg();
                liveMsg.pid = momentInfo.shareReplayPid;
                // The live entry's action points to the author's uid, not to the replay pid.
                liveMsg.action = "garvato://MobileLive/Uid/" + momentInfo.uid;
                liveMsg.snapshot = momentInfo.icon;
                MsgSerializer.addMsg(msgs ,liveMsg);
            }
            ShareMsg shareMsg = new ShareMsg();
            shareMsg.msgs = msgs;
            // The share block follows the messages built from the editor text, so the published
            // list is the user's text followed by the quoted moment.
            publishData.getMsgs().add(shareMsg);

            JSONArray jsonArray = MsgSerializer.toJsonArray(publishData.getMsgs());
            String contents = jsonArray.toString();
            CoreManager.getCore(MomentCore.class).publishShare(contents, momentInfo.mid);
        }
    }

    /**
     * After 500 ms the keyboard reopens on return, but only when the emoticon panel is closed and
     * the activity is still valid, so a chosen emoticon panel stays in place.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (emoticonPanel.getPanelVisibility() == View.GONE && checkActivityValid()) {
            KeyboardUtils.showKeyboardDelayed(getActivity(), editText, 500);
        }
    }

    /**
     * The list is put into the bundle before calling super.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // publishData.followers is saved so onCreate can restore the picked mentions.
        savedInstanceState.putParcelableArrayList(SAVED_MSG_KEY, publishData.followers);
        super.onSaveInstanceState(savedInstanceState);
    }
}
