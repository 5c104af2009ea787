/*
 * Hosts a web page in a WebViewFragment under a SharpGirlTitleFragment title bar, and adds a
 * native bottom panel for text or voice comments and replies. The page drives the native side
 * through ApiChannel.SharpGirlsInfo messages, which arrive as an ISharpTabsClient core event and
 * are routed by dispatchInfo to handlers for the title, right buttons, sharing, badges, the back
 * button and the file picker. Native results go back to the page as javascript: URLs loaded into
 * the fragment's WebView, for likes and for finished uploads. A photo upload runs in two steps:
 * handleFileSelector stores the upload target in fields, and onActivityResult reads those fields
 * when the camera or album returns. Voice input state lives in voiceInfo, voicePlaying and a
 * one-second handler tick that caps a recording at RECORD_MAX_SECONDS.
 */
package com.yy.mobile.ui.sharpgirls;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.base.FileUtils;
import com.yy.meplus.R;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.share.BaseCopyClickListener;
import com.yy.mobile.share.BasePlatform;
import com.yy.mobile.share.BasePlatformActionListener;
import com.yy.mobile.share.BaseShareContentCustomizeCallback;
import com.yy.mobile.share.ShareApi;
import com.yy.mobile.share.ShareRequest;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.mobilelive.LiveStatistics;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.ImageFileUtils;
import com.yy.mobile.ui.utils.PermissionUtils;
import com.yy.mobile.ui.utils.js.bridge.ApiChannel;
import com.yy.mobile.ui.widget.ImTouchVoiceButton;
import com.yy.mobile.ui.widget.dialog.DialogManager;
import com.yy.mobile.ui.widget.emoticons.EmoticonPanel;
import com.yy.mobile.ui.widget.ToastUtils;
import com.yy.mobile.ui.widget.photopicker.AlbumPickActivity;
import com.yy.mobile.ui.widget.photopicker.PhotoInfo2;
import com.yy.mobile.ui.widget.photopicker.AlbumPickOptions;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.StorageUtils;
import com.yy.mobile.util.json.JsonUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.ServiceLocator;
import com.garvato.core.live.gson.RightBtnInfo;
import com.garvato.core.live.gson.TabInfo;
import com.garvato.core.sharpgirl.IPhotoSubmitClient;
import com.garvato.core.sharpgirl.ISharpTabsClient;
import com.garvato.core.sharpgirl.ISharpgirlVoiceClient;
import com.garvato.core.sharpgirl.SharpGirlsCore;
import com.garvato.core.sharpgirl.VoiceClient;
import com.garvato.core.sharpgirl.PhotoSubmitItem;
import com.garvato.core.sharpgirl.SubmitErrorCodes;
import com.garvato.core.sharpgirl.entity.VoiceInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IPhotoSubmitClient because SharpGirlsCore.submitPhotos receives this activity and
 * reports back through onImageFormSubmitSuccess or onImageFormSubmitError; onVoicePlayFinish is
 * the callback that resets playback when a clip ends.
 */
public class SharpGirlsActivity extends BaseActivity implements IPhotoSubmitClient, ISharpgirlVoiceClient {
    private static final String TAG = "SharpGirlsActivity";
    /**
     * Bundle key under which onSaveInstanceState stores the page's current URL; on recreation
     * onCreate reads it back in place of the URL from the intent.
     */
    private static final String KEY_URL = "key_url";

    /**
     * Values of inputMode. MODE_NONE makes sendInput submit nothing, MODE_COMMENT routes to
     * submitCommend with commendInfo, and MODE_REPLY routes to submitReply with replyInfo.
     */
    private static final int MODE_NONE = 0;

    private static final int MODE_COMMENT = 1;

    private static final int MODE_REPLY = 2;

    /**
     * JSON keys read from the page's comment and reply descriptors: toName fills the reply hint,
     * checkUser decides whether the voice record button may appear, and hasZan decides whether the
     * like button starts disabled.
     */
    private static final String KEY_TO_NAME = "toName";

    private static final String KEY_CHECK_USER = "checkUser";

    private static final String KEY_HAS_ZAN = "hasZan";
    /**
     * Script run in the WebView when the native like button is tapped; the page itself records the
     * like.
     */
    private static final String JS_ADD_ZAN = "javascript:invoke1931AddMessageZan()";

    /**
     * Template for reporting an upload result to the page; %s receives the JSON text from
     * toScriptArgument, or the literal null.
     */
    private static final String JS_FINISH_UPLOAD = "javascript:invokeFinish1931Upload(%s)";

    /**
     * 启动Activity时需要用的参数，要展示的页面的url
     */
    public static final String EXTRA_LOAD_URL = "load_url";

    /**
     * 推栈-退栈的数据
     */
    public static final String SAVE_STATE_TABS_INFO = "SAVESTATE_TABS_INFO";
    /**
     * File name in app storage that the camera writes to; onActivityResult looks up the same name
     * for request 2002, so both sides must use this constant.
     */
    public static final String TEMP_PICTURE_FILE_NAME = "picture_taker_temp.jpg";
    /**
     * Recording cap in seconds. voiceTimer advances recordProgress once per second and stops the
     * recording when the count passes this value; during the last COUNTDOWN_SECONDS seconds
     * timerText shows a countdown.
     */
    private static int RECORD_MAX_SECONDS = 60;
    private static int COUNTDOWN_SECONDS = 10;
    private String url;
    private SharpGirlTitleFragment titleFragment;
    private WebViewFragment webFragment;

    /**
     * Upload target from the page's file-selector message, kept until the picker returns in
     * onActivityResult; they are null until the first selector message and otherwise hold the most
     * recent values.
     */
    private String submitUrl;
    private String submitUid;
    private String submitHash;

    private LinearLayout webContainer;
    private View fullscreenMask;
    /**
     * Set by SET_LEFT_BTN and cleared by RESHOW_BACK_BUTTON; while it is true, back presses are
     * reported to the page and nothing is closed natively.
     */
    private boolean customBackBtn;
    private LayoutInflater inflater;

    private LinearLayout commentPanel;
    private RelativeLayout bottomContainer;
    private Button commentButton;
    private Button cancelButton;
    private ImageButton modeToggleButton;
    private Button recordButton;
    private ImTouchVoiceButton voiceButton;
    private ProgressBar recordProgress;
    private TextView statusText;
    private TextView timerText;
    private LinearLayout voicePanel;
    private EmoticonPanel emoticonPanel;
    private DialogManager voiceDialog;
    private EditText inputEdit;
    private Button zanButton;
    private ImageView playButton;
    private View playingPanel;
    private Button reRecordButton;
    private Button sendButton;
    private DialogManager dialogManager;

    /**
     * Descriptors supplied by the page for the current comment or reply target; they are passed
     * unchanged to SharpGirlsCore.submitComment, which receives nothing else that tells the two
     * apart.
     */
    private JSONObject commendInfo;
    private JSONObject replyInfo;

    /**
     * The fullscreen view and its callback from the chrome client, held only while a video view is
     * shown; hideCustomView clears both.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Tabs to return to on exit. onCreate replaces this value from the intent and then from saved
     * state, and either source can leave it null, which handleBack treats the same as an empty
     * list.
     */
    private ArrayList<TabInfo> tabsInfo =
            new ArrayList<TabInfo>();

    /**
     * Whether the current target allows voice input; every place that makes recordButton visible
     * checks this first.
     */
    private boolean checkUserEnabled = false;

    private int inputMode = MODE_NONE;

    /**
     * Statistic values for the current share. shareChannelCode is overwritten per platform in
     * onShare or by the copy-link listener, shareStatType is set from the share title, and
     * onComplete reports whatever values were set last.
     */
    String shareChannelCode = "00";
    int shareStatType = 0;
    /**
     * Rich-text features applied to the input while typing; the list holds only EMOTICON.
     */
    private List<RichTextManager.Feature> richTextFeatures = new ArrayList<RichTextManager.Feature>() {
        {
            add(RichTextManager.Feature.EMOTICON);
        }
    };


    /**
     * 评论输入框的监听器
     */
    public TextWatcher commentWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Keeps text and voice input exclusive. An empty box lets recordButton show when
        // checkUserEnabled is true; any text hides it and applies the emoticon feature to the
        // Editable in place.
        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s)) {
                if (checkUserEnabled) {
                    recordButton.setVisibility(View.VISIBLE);
                }
            } else {
                RichTextManager.getInstance().applyFeatures(SharpGirlsActivity.this, s, richTextFeatures);
                if (checkUserEnabled) {
                    recordButton.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * voicePlaying tracks playback of the recorded clip. voiceInfo is the clip returned by
     * VoiceClient.startRecord, and it is null when nothing is recorded or after the clip was sent
     * or discarded.
     */
    private boolean voicePlaying = false;
    private VoiceInfo voiceInfo = null;
    private Handler handler = new Handler();
    /**
     * Runs once per second while recording. Each run re-posts itself and raises recordProgress by
     * one; the recording is stopped once the count passes the cap.
     */
    private Runnable voiceTimer = new Runnable() {
        @Override
        public void run() {
            int progress = recordProgress.getProgress() + 1;
            // Countdown display: tick 50 shows 00:10 through the second branch, and tick 55 shows
            // 00:05 through the first branch, because 60 - 55 leaves a single digit after the
            // fixed 0.
            if (progress > RECORD_MAX_SECONDS - COUNTDOWN_SECONDS && progress <= RECORD_MAX_SECONDS) {
                timerText.setText("00:0" + (RECORD_MAX_SECONDS - progress));
            } else if (progress == RECORD_MAX_SECONDS - COUNTDOWN_SECONDS) {
                timerText.setText("00:" + (RECORD_MAX_SECONDS - progress));
            }
            recordProgress.setProgress(progress);
            // The next tick is queued before the cap check, so the removeCallbacks call below is
            // what cancels it when the cap is hit.
            handler.postDelayed(this, 1000);
            // At tick 61 the button is force-stopped and the clip is finished as if it were
            // released, so it is kept when the recorder reports it valid.
            if (progress > RECORD_MAX_SECONDS) {
                voiceButton.forceStop();
                ToastUtils.showToast(SharpGirlsActivity.this, getResources().getString(
                        R.string.atk));
                recordProgress.setProgress(0);
                timerText.setText("");
                statusText.setText(getResources().getString(R.string.alb));
                handler.removeCallbacks(this);
                finishVoiceRecord(true);
                if (dialogManager != null) {
                    voiceDialog.dismissDialog();
                }
            }
        }
    };

    /**
     * Shared by isClickTooFrequent and onStopRecord.
     */
    public long minClickInterval = 500;
    /**
     * Time of the last accepted start or of the last stop. onStopRecord writes it on every stop,
     * so a new press within minClickInterval of a release counts as too frequent.
     */
    public long lastClickTime = 0;

    /**
     * The title-bar back button runs the same decision chain as the hardware back key, but without
     * the fullscreen check done in onBackPressed.
     */
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleBack();
        }
    };
    /**
     * Receives WebView events from the fragment and updates the title bar, fullscreen video and
     * the back action that the page answers.
     */
    private WebViewFragment.AppearanceCallback appearanceCallback = new WebViewFragment.AppearanceCallback(this) {
        @Override
        public void onHeightChanged(int i) {

        }

        @Override
        public void onReceivedError2(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError2(view, errorCode, description, failingUrl);
            // A failed load leaves no usable title, so the title bar is cleared.
            titleFragment.clearTitle();
        }

        @Override
        public void onTitleChanged(WebView webView, String s) {
            Logger2.debug(this, "xuwakao, webview = " + webView + ", title = " + s);
            // Reacts only to titles from the fragment's own WebView; a page whose trimmed title is
            // 1931 gets the title image instead of text.
            if (!StringUtils.isNullOrEmpty(s) && webFragment.getWebView() == webView
                    && "1931".equals(s.trim())) {
                titleFragment.setTitleImage(R.drawable.af7);
            }
        }

        @Override
        public void onPageFinished2(WebView webView, String url) {
            Logger2.verbose(this, "xuwakao, onPageFinished url = " + url);
            super.onPageFinished2(webView, url);
        }

        @Override
        public void onPageStarted2(WebView webView, String s, Bitmap bitmap) {
            // Each new page starts with no title image and hidden title text until a title or
            // nav-info message arrives.
            titleFragment.setTitleImage(-1);
            titleFragment.hideTitleText();
        }

        @Override
        protected void onBridgeResult(Object data) {
            Logger2.verbose(this, "xuwakao, handleBackAction data = " + data);
            if (data instanceof Boolean) {
                if (!(Boolean) data) {
                    closeActivity();
                }
            } else {
                Logger2.warn(this, "xuwakao, handleBackAction data is not boolean");
            }
        }

        @Override
        public void onShowCustomView2(View view, WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView2(view, callback);
            Logger2.verbose(this, "xuwakao, onShowCustomView");
            // Only a view with a SurfaceView among its direct children goes fullscreen. Other
            // views are ignored and their callback is not kept, so hideCustomView will not notify
            // it.
            boolean b = false;
            // 进入全屏时，只处理包含SurfaceView的视图
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    if (((ViewGroup) view).getChildAt(i) instanceof SurfaceView) {
                        b = true;
                        break;
                    }
                }
            }
            if (b) {
                customView = view;
                customViewCallback = callback;
                showCustomView();
            }
        }

        @Override
        public void onHideCustomView2() {
            super.onHideCustomView2();
            Logger2.verbose(this, "xuwakao, onHideCustomView");
            // hideCustomView does nothing when no view was stored, so hiding an ignored view has
            // no effect here.
            hideCustomView();
        }
    };

    private View.OnClickListener rightBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Expects the button's RightBtnInfo as the view tag; views without one are ignored.
            Object tag = v.getTag();
            Logger2.verbose(SharpGirlsActivity.this, "xuwakao, tag = " + tag);
            if (null != tag && tag instanceof RightBtnInfo) {
                RightBtnInfo info = (RightBtnInfo) tag;
                if (info.selectable) {
                    titleFragment.updateBtnCheckedState(v, info);
                }

                // A button with icon 1002 needs the network: when offline it shows a toast and the
                // tap is not forwarded. All other taps go to the page through the API channel.
                if (info.icon == 1002 && !isNetworkAvailable()) {
                    Toast.makeText(SharpGirlsActivity.this, R.string.be, Toast.LENGTH_SHORT).show();
                } else {
                    webFragment.getApiChanel().
                            sendRightBtnTapped(
                                    (RightBtnInfo) v.getTag()
                            );
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with no input mode, so sendInput submits nothing until the page calls
        // showCommendView or showReplyView.
        inputMode = MODE_NONE;
        setContentView(R.layout.dl);

        // The share API is initialized here when present; handleShare looks it up again and logs
        // an error if it is absent.
        if (CoreApiManager.getInstance().getApi(ShareApi.class)!= null) {//初始化webview分享功能
            CoreApiManager.getInstance().getApi(ShareApi.class).init(getContext());
        }


        inflater = LayoutInflater.from(getContext());

        url = getIntent().getStringExtra(EXTRA_LOAD_URL);
        // Intent values come first; saved state read below overrides both url and tabsInfo after a
        // recreation.
        tabsInfo = getIntent().getParcelableArrayListExtra(SAVE_STATE_TABS_INFO);

        titleFragment = SharpGirlTitleFragment.getInstance();
        titleFragment.setBackListener(backListener);

        // The fragment tag is this activity's toString(). A fragment found under that tag is
        // reused and told to load url again, and a new one is created only when none is found.
        String tag = toString();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        Fragment fragment = fm.findFragmentByTag(tag);
        Logger2.verbose(this, "xuwakao, tag = " + tag + ", fragment = " + fragment);
        if (null != savedInstanceState) {
            url = savedInstanceState.getString(KEY_URL);
            tabsInfo = savedInstanceState.getParcelableArrayList(SAVE_STATE_TABS_INFO);
        }

        if (null != fragment) {
            webFragment = (WebViewFragment) fragment;
            webFragment.setUrl(url, true);
        } else {
            webFragment = WebViewFragment.newInstance(url);
        }
        webFragment.setAppearanceCallback(appearanceCallback);
        // Both containers are replaced, and executePendingTransactions runs the transaction
        // immediately, so the fragments are attached before initViews and before any later calls
        // into them.
        fragmentTransaction
                .replace(R.id.w5, titleFragment)
                .replace(R.id.w6, webFragment, tag)
                .commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();

        webContainer = (LinearLayout) findViewById(R.id.wf);
        fullscreenMask = findViewById(R.id.wd);
        // The mask's close control leaves fullscreen video.
        findViewById(R.id.we).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCustomView();
            }
        });
        initViews();
    }

    /**
     * Switches the panel to comment mode. checkUserEnabled defaults to true here and hasZan to
     * false; a missing or non-boolean checkUser makes getBoolean throw before hasZan is read, so
     * both keep their defaults. A null descriptor is stored but changes nothing else.
     */
    public void showCommendView(JSONObject commendInfo) {
        this.commendInfo = commendInfo;
        if (commendInfo != null) {
            inputMode = MODE_COMMENT;
            checkUserEnabled = true;
            boolean hasZan = false;
            try {
                checkUserEnabled = commendInfo.getBoolean(KEY_CHECK_USER);
                hasZan = commendInfo.getBoolean(KEY_HAS_ZAN);
            } catch (Throwable e) {
                Logger2.errorThrowable(TAG, e);
            }

            resetInputState();
            commentPanel.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.GONE);
            zanButton.setVisibility(View.VISIBLE);
            zanButton.setClickable(true);
            zanButton.setBackgroundResource(R.drawable.a3s);
            // Clearing the text runs commentWatcher with an empty value, so recordButton may
            // become visible again when voice is allowed.
            inputEdit.setText(null);
            inputEdit.setHint("评论：");
            inputEdit.setVisibility(View.VISIBLE);
            if (checkUserEnabled) {
                recordButton.setVisibility(View.VISIBLE);
            }
            if (hasZan) {
                zanButton.setBackgroundResource(R.drawable.a3t);
                zanButton.setClickable(false);
            }
        }
    }

    /**
     * Switches to reply mode. Any unsent recording is deleted first and checkUserEnabled defaults
     * to false. The hint names the target, e.g. toName abc gives 回复 abc：, and a missing toName
     * leaves the empty default between the prefix and the colon.
     */
    public void showReplyView(JSONObject replyInfo) {
        this.replyInfo = replyInfo;
        if (replyInfo != null) {
            inputMode = MODE_REPLY;
            cancelVoiceRecord();
            checkUserEnabled = false;
            String toName = "";
            try {
                checkUserEnabled = replyInfo.getBoolean(KEY_CHECK_USER);
                toName = replyInfo.getString(KEY_TO_NAME);
            } catch (Throwable e) {
                Logger2.errorThrowable(TAG, e);
            }


            resetInputState();
            commentPanel.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.GONE);
            zanButton.setVisibility(View.GONE);
            inputEdit.setText(null);
            inputEdit.setHint("回复 " + toName + "：");
            inputEdit.setVisibility(View.VISIBLE);
            if (checkUserEnabled) {
                recordButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Submits only when there is text or a recording. The box is cleared before the call so the
     * text cannot be sent twice; when both are empty nothing is sent.
     */
    private void submitCommend() {
        SharpGirlsCore core = ServiceLocator.getService(SharpGirlsCore.class);
        String msg = "";
        if (inputEdit.getText() != null) {
            msg = inputEdit.getText().toString();
        }
        if (!StringUtils.isNullOrEmpty(msg) || voiceInfo != null) {
            inputEdit.setText("");
            core.submitComment(this, commendInfo, msg, voiceInfo);
        }
    }

    /**
     * Follows the same rule as submitCommend but sends replyInfo as the target; both go through
     * submitComment, so only the descriptor separates a reply from a comment.
     */
    private void submitReply() {
        SharpGirlsCore core = ServiceLocator.getService(SharpGirlsCore.class);
        String msg = "";
        if (inputEdit.getText() != null) {
            msg = inputEdit.getText().toString();
        }
        if (!StringUtils.isNullOrEmpty(msg) || voiceInfo != null) {
            inputEdit.setText("");
            core.submitComment(this, replyInfo, msg, voiceInfo);
        }
    }


    /**
     * 获取元素，初始化UI
     */
    private void initViews() {
        // Views are looked up before the emoticon panel and listeners are set up, because those
        // steps use inputEdit and the other fields assigned here.
        dialogManager = getDialogManager();

        commentButton = (Button) findViewById(R.id.kl);
        cancelButton = (Button) findViewById(R.id.km);
        modeToggleButton = (ImageButton) findViewById(R.id.kp);
        modeToggleButton.setImageResource(R.drawable.a0z);
        recordButton = (Button) findViewById(R.id.kq);
        voiceButton = (ImTouchVoiceButton) findViewById(R.id.kx);
        recordProgress = (ProgressBar) findViewById(R.id.ku);
        statusText = (TextView) findViewById(R.id.kv);
        timerText = (TextView) findViewById(R.id.kw);
        voicePanel = (LinearLayout) findViewById(R.id.kt);
        commentPanel = (LinearLayout) findViewById(R.id.ih);
        bottomContainer = (RelativeLayout) findViewById(R.id.ki);
        inputEdit = (EditText) findViewById(R.id.kk);
        zanButton = (Button) findViewById(R.id.w7);
        playButton = (ImageView) findViewById(R.id.w9);
        playingPanel = findViewById(R.id.w_);
        reRecordButton = (Button) findViewById(R.id.wa);
        sendButton = (Button) findViewById(R.id.wc);

        initEmoticonPanel();
        setupListeners();
        initVoiceListener();

    }

    /**
     * Returns the panel to text entry: playback and voice controls are hidden, the comment button
     * shows, emoticons close and the keyboard rises on inputEdit. voiceInfo is not touched.
     */
    private void resetInputState() {
        playingPanel.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        voicePanel.setVisibility(View.GONE);
        commentButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        modeToggleButton.setVisibility(View.GONE);
        inputEdit.setVisibility(View.VISIBLE);
        if (checkUserEnabled) {
            recordButton.setVisibility(View.VISIBLE);
        }
        emoticonPanel.setPanelVisibility(View.GONE);
        KeyboardUtils.showKeyboard(SharpGirlsActivity.this, inputEdit);
    }

    /**
     * Ends playback, submits for the current mode, then resets the panel and drops voiceInfo so
     * the next recording starts empty. inputMode is kept, so the panel stays on the same target.
     */
    private void sendInput() {
        if (voicePlaying) {
            stopVoice();
        }
        voicePlaying = false;
        if (inputMode == MODE_COMMENT) {
            submitCommend();
        } else if (inputMode == MODE_REPLY) {
            submitReply();
        }
        resetInputState();
        voiceInfo = null;
    }

    private void setupListeners() {
        inputEdit.setFocusable(true);
        inputEdit.setClickable(true);
        inputEdit.addTextChangedListener(commentWatcher);

        // Both the IME send action and a hardware Enter send the input; returning true keeps the
        // EditText from handling the action itself.
        inputEdit.setImeOptions(EditorInfo.IME_ACTION_SEND);
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode()
                        == KeyEvent.KEYCODE_ENTER)) {
                    sendInput();
                    return true;
                }
                return false;
            }
        });

        // The mode toggle returns from voice entry to text entry by resetting the panel.
        modeToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetInputState();
                if (emoticonPanel != null && emoticonPanel.getPanelVisibility() == View.VISIBLE) {
                    emoticonPanel.setPanelVisibility(View.GONE);
                }
                if (voicePanel != null && voicePanel.getVisibility() == View.VISIBLE) {
                    voicePanel.setVisibility(View.GONE);
                }
            }
        });
        // Toggles playback of the current recording; onVoicePlayFinish resets the button when the
        // clip ends.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voicePlaying) {
                    stopVoice();
                } else {
                    playVoice();
                }
            }
        });
        // Re-record stops playback and discards the clip: cancelVoiceRecord deletes the file and
        // clears voiceInfo.
        reRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetInputState();
                if (voicePlaying) {
                    stopVoice();
                }
                voicePlaying = false;

                cancelVoiceRecord();
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendInput();
            }
        });
        // Opens the emoticon panel. The keyboard call runs first, and the panel is shown 100 ms
        // later from the handler.
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelButton.setVisibility(View.VISIBLE);
                commentButton.setVisibility(View.GONE);
                inputEdit.setVisibility(View.VISIBLE);
                inputEdit.requestFocus();
                modeToggleButton.setVisibility(View.GONE);
                // recordButton shows only when voice is allowed and the box is empty, the same
                // rule commentWatcher applies.
                if (checkUserEnabled && inputEdit.getText() != null && inputEdit.getText().length() <= 0) {
                    recordButton.setVisibility(View.VISIBLE);
                } else {
                    recordButton.setVisibility(View.GONE);
                }
                voicePanel.setVisibility(View.GONE);
                KeyboardUtils.showKeyboard(SharpGirlsActivity.this, inputEdit);

                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emoticonPanel.setPanelVisibility(View.VISIBLE);
                    }
                }, 100);

            }
        });
        // Cancel closes the emoticon and voice panels and hides the keyboard, but leaves the text
        // box in place.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputEdit.setVisibility(View.VISIBLE);
                inputEdit.requestFocus();
                modeToggleButton.setVisibility(View.GONE);
                if (checkUserEnabled && inputEdit.getText() != null && inputEdit.getText().length() <= 0) {
                    recordButton.setVisibility(View.VISIBLE);
                } else {
                    recordButton.setVisibility(View.GONE);
                }
                cancelButton.setVisibility(View.GONE);
                commentButton.setVisibility(View.VISIBLE);
                emoticonPanel.setPanelVisibility(View.GONE);
                voicePanel.setVisibility(View.GONE);
                KeyboardUtils.hideKeyboard(SharpGirlsActivity.this, inputEdit);
            }
        });
        // The page script records the like; the button is then disabled locally whether or not a
        // WebView was present.
        zanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebView webView = webFragment.getWebView();
                if (webView != null) {
                    webView.loadUrl(JS_ADD_ZAN);
                }
                zanButton.setBackgroundResource(R.drawable.a3t);
                zanButton.setClickable(false);
            }
        });

        // On finger up, closes the emoticon and voice panels; returning false lets the EditText
        // still handle the touch.
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (emoticonPanel != null && emoticonPanel.getPanelVisibility() == View.VISIBLE) {
                        emoticonPanel.setPanelVisibility(View.GONE);
                    }
                    cancelButton.setVisibility(View.GONE);
                    modeToggleButton.setVisibility(View.GONE);
                    commentButton.setVisibility(View.VISIBLE);
                    voicePanel.setVisibility(View.GONE);
                    KeyboardUtils.hideKeyboard(SharpGirlsActivity.this, inputEdit);
                }
                return false;
            }
        });

    }

    /**
     * 初始化录音按钮监听器
     */
    public void initVoiceListener() {

        // Dialog that shows the release-to-cancel hint while the finger is dragged off the voice
        // button.
        voiceDialog = new DialogManager(this);

        // The progress maximum equals the cap, so one tick per second fills the bar at
        // RECORD_MAX_SECONDS.
        recordProgress.setMax(RECORD_MAX_SECONDS);

        // Switches to voice entry: the text box and record button hide, the mode toggle shows its
        // voice icon and the hold-to-talk button appears. Any earlier recording is deleted, and
        // the voice panel appears 100 ms later.
        recordButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KeyboardUtils.showKeyboard(SharpGirlsActivity.this, inputEdit);
                if (emoticonPanel.getPanelVisibility() == View.VISIBLE) {
                    emoticonPanel.setPanelVisibility(View.GONE);
                }
                cancelButton.setVisibility(View.VISIBLE);
                commentButton.setVisibility(View.VISIBLE);
                modeToggleButton.setVisibility(View.VISIBLE);
                modeToggleButton.setImageResource(R.drawable.a0y);
                inputEdit.setVisibility(View.GONE);
                playingPanel.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                recordButton.setVisibility(View.GONE);
                voiceButton.setVisibility(View.VISIBLE);
                statusText.setText(getResources().getString(R.string.alb));
                timerText.setText("");
                cancelVoiceRecord();
                KeyboardUtils.showKeyboard(SharpGirlsActivity.this, inputEdit);

                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        voicePanel.setVisibility(View.VISIBLE);
                    }
                }, 100);
            }
        });

        voiceButton.setListener(new ImTouchVoiceButton.VoiceTouchListener() {

            // Set when a press is rejected as too frequent, so the matching stop does not finish
            // or reset a recording that never started.
            private boolean pendingTooShort = false;

            @Override
            public void onStartRecord() {
                // Without record permission, start, stop and move-out only show a toast, so no
                // recording, timer or file is started.
                if (!PermissionUtils.hasRecordPermission(SharpGirlsActivity.this)) {
                    ToastUtils.showToast(SharpGirlsActivity.this, getResources().getString(R.string.akx));
                } else {
                    // Example: a release at 10000 ms followed by a press at 10300 ms gives 300,
                    // which is not above 500, so this press is dropped.
                    if (isClickTooFrequent()) {
                        // Kept until the matching onStopRecord, which then skips finishing.
                        pendingTooShort = true;
                        Logger2.verbose(SharpGirlsActivity.this, "zs -- filter  button time is too short");
                        return;
                    }
                    pendingTooShort = false;
                    statusText.setText(getResources().getString(R.string.a9b));
                    startVoiceRecord();
                    // The timer starts with this press; it is removed on stop, or by the timer
                    // itself once the cap is passed.
                    handler.post(voiceTimer);

                }
            }

            @Override
            public void onStopRecord(boolean pressUp) {
                if (!PermissionUtils.hasRecordPermission(SharpGirlsActivity.this)) {
                    ToastUtils.showToast(SharpGirlsActivity.this, getResources().getString(R.string.akx));
                } else {
                    if (dialogManager != null) {
                        voiceDialog.dismissDialog();
                    }
                    statusText.setText("请点击试听");
                    timerText.setText("");
                    // Every stop moves lastClickTime, even the stop for a rejected press, so rapid
                    // press-release cycles keep being filtered.
                    long currentTime = System.currentTimeMillis();
                    lastClickTime = currentTime;
                    // finishVoiceRecord keeps the clip only when pressUp is true; a stop with
                    // pressUp false deletes it.
                    if (!pendingTooShort) {
                        finishVoiceRecord(pressUp);
                        handler.removeCallbacks(voiceTimer);
                        recordProgress.setProgress(0);
                    }
                }
            }


            @Override
            public void onMoveOut() {
                if (!PermissionUtils.hasRecordPermission(SharpGirlsActivity.this)) {
                    ToastUtils.showToast(SharpGirlsActivity.this, getResources().getString(R.string.akx));
                } else {
                    statusText.setText(getResources().getString(R.string.a9b));
                    // Dragging off the button shows the cancel hint; onMoveIn dismisses it.
                    voiceDialog.showHint(SharpGirlsActivity.this, "松手取消发送");
                }
            }

            @Override
            public void onMoveIn() {
                if (dialogManager != null) {
                    voiceDialog.dismissDialog();
                }
                statusText.setText(getResources().getString(R.string.a9b));
            }
        });
    }


    private void releaseChannel() {
        // Leaves the current channel before recording; nothing happens when not in a channel.
        if (CoreManager.getInstance().getChannelState() == ChannelState.In_Channel) {
            CoreManager.getInstance().leaveChannel();
        }
    }

    /**
     * Does nothing without a recording; otherwise plays voiceInfo.filePath and switches the play
     * icon.
     */
    protected void playVoice() {
        if (voiceInfo != null) {
            voicePlaying = true;
            playButton.setImageResource(R.drawable.h6);
            CoreManager.getClient(VoiceClient.class).play(voiceInfo.filePath);
        }
    }

    /**
     * Stops playback through VoiceClient and restores the play icon unconditionally, even when
     * nothing is playing.
     */
    protected void stopVoice() {
        playButton.setImageResource(R.drawable.h8);
        CoreManager.getClient(VoiceClient.class).stopPlay();
        voicePlaying = false;
    }

    /**
     * Deletes the recorded file if there is one and drops voiceInfo; delete failures are ignored,
     * so voiceInfo is cleared in every case.
     */
    private void cancelVoiceRecord() {
        if (voiceInfo != null && voiceInfo.filePath != null) {
            try {
                FileUtils.deleteFile(voiceInfo.filePath);
            } catch (Exception e) {
            }
        }
        voiceInfo = null;
    }

    /**
     * A failure while leaving the channel is logged and recording still starts. voiceInfo is
     * whatever startRecord returns, and the later steps check it for null.
     */
    protected void startVoiceRecord() {

        try {
            releaseChannel();
        } catch (Throwable e) {
            Logger2.errorThrowable(TAG, e);
        }
        voiceInfo = CoreManager.getClient(VoiceClient.class).startRecord();
    }

    protected void finishVoiceRecord(boolean pressUp) {
        // stopRecordVoice runs even without voiceInfo, so the recorder is stopped in all cases.
        // The clip is kept only when the recorder reports it valid and pressUp is true; for
        // example, a kept 7-second clip shows 7" and the playback panel replaces the talk button.
        boolean recordValid = CoreManager.getClient(VoiceClient.class).stopRecordVoice();
        if (voiceInfo != null) {
            if (recordValid && pressUp) {
                timerText.setText(voiceInfo.duration + "\"");
                playButton.setVisibility(View.VISIBLE);
                playButton.setImageResource(R.drawable.h8);
                playingPanel.setVisibility(View.VISIBLE);
                voiceButton.setVisibility(View.GONE);
            } else {
                try {
                    cancelVoiceRecord();
                } catch (Exception e) {
                } finally {
                    voiceInfo = null;
                }
            }
        }
    }

    /**
     * Returns false and records the time when more than minClickInterval ms have passed; otherwise
     * returns true without updating lastClickTime. A gap of exactly 500 ms counts as too frequent.
     */
    protected boolean isClickTooFrequent() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > minClickInterval) {
            lastClickTime = currentTime;
            return false;
        }
        return true;
    }

    private void initEmoticonPanel() {
        // The panel is bound to inputEdit, so initViews must assign inputEdit first; the selection
        // callback does nothing here.
        emoticonPanel = new EmoticonPanel(this, findViewById(com.lib_zxing.R.id.emoticon_layout),
                new EmoticonPanel.OnEmoticonListener() {
                    @Override
                    public void onEmoticonSelected(String tag) {

                    }
                }, inputEdit);
    }

    /**
     * 处理返回事件
     */
    private void handleBack() {
        // Decision order: with a custom back button the page is told; with saved tabs the app
        // navigates back and finishes; after a page error, or when the page has no injected
        // script, the activity closes at once; otherwise the page is asked and answers through
        // onBridgeResult.
        Logger2.info(this, "mBack : onClick");
        if (customBackBtn) {
            webFragment.getApiChanel().sendLeftBackClicked();
        } else if (null != tabsInfo && tabsInfo.size() > 0) {
            NavigationUtils.backToTabs(this, tabsInfo);
            finish();
        } else if (webFragment.getRecvError()) {
            finish();
        } else {
            if (!webFragment.getInserJs()) {
                closeActivity();
            } else {
                webFragment.handleBackAction(appearanceCallback);
            }
        }
    }

    private void closeActivity() {
        finish();
    }

    public void hideBackBtn() {
        titleFragment.SetBackBtnState(View.GONE);
    }

    public void showBackBtn() {
        titleFragment.SetBackBtnState(View.VISIBLE);
    }

    /**
     * Adds the stored fullscreen view over the mask; does nothing when no view was stored.
     */
    private void showCustomView() {
        if (null != customView) {
            fullscreenMask.setVisibility(View.VISIBLE);
            webContainer.addView(customView, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Called from back, from the mask's close control, from onPause and from the chrome client, so
     * each step first checks that there is something to undo. The callback is notified before the
     * view is removed.
     */
    private void hideCustomView() {
        if (null != customView && null != customViewCallback) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
        if (null != customView) {
            fullscreenMask.setVisibility(View.GONE);
            webContainer.removeView(customView);
            customView = null;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Fullscreen video ends whenever the activity pauses.
        hideCustomView();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saves the page's current URL rather than the launch URL, so a recreated activity reopens
        // the page that was showing.
        savedInstanceState.putString(KEY_URL, webFragment.getCurrentUrl());
        savedInstanceState.putParcelableArrayList(
                SAVE_STATE_TABS_INFO,
                tabsInfo
        );
    }

    /**
     * Entry point for page messages; a null message is logged and dropped.
     */
    public void onSharpGirlsInfo(ApiChannel.SharpGirlsInfo data) {
        if (null == data) {
            Logger2.warn(this, "xuwakao, data is NULL");
        } else {
            Logger2.verbose(this, "xuwakao, info = " + data);
            dispatchInfo(data);
        }
    }


    @Override
    public void onImageFormSubmitSuccess(String data) {
        // The page is told the result before any toast, even when the activity is not resumed;
        // toasts appear only while it is resumed.
        String uploadResult = toScriptArgument(data);
        if (null != uploadResult && null != webFragment && null != webFragment.getWebView()) {
            webFragment.getWebView().loadUrl(
                    String.format(JS_FINISH_UPLOAD, uploadResult)
            );
        }
        dismissSubmitDialog();
        if (isResumed()) {
            Logger2.verbose(this, "xuwakao, onImageFormSubmitSuccess data = " + data);
            try {
                JSONObject response = new JSONObject(data);
                // A result of 0 means success; any other code is turned into text by
                // SubmitErrorCodes. A missing result field or unparsable data falls into the
                // JSONException branch.
                if (0 != ((Integer) response.get("result")).intValue()) {
                    Toast.makeText(this, "发布失败,error:" + SubmitErrorCodes.getErrorMessage(((Integer) response.get("result")).intValue()), Toast.LENGTH_SHORT).show();
                    dismissSubmitDialog();
                } else {
                    Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
                    dismissSubmitDialog();
                }
            } catch (JSONException e) {
                Toast.makeText(this, "服务器错误", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Makes the upload response usable as a script argument: null becomes the literal null, valid
     * JSON is re-serialized (e.g. { "result": 0 } gives {"result":0}), and invalid JSON returns
     * null so no script is run.
     */
    private static String toScriptArgument(String data) {
        if (null == data) {
            return "null";
        }
        try {
            return new JSONObject(data).toString();
        } catch (JSONException e) {
            Logger2.errorThrowable(TAG, e);
            return null;
        }
    }

    @Override
    public void onImageFormSubmitError() {
        Toast.makeText(this, "发布失败", Toast.LENGTH_SHORT).show();
        dismissSubmitDialog();
    }

    @Override
    public void onVoicePlayFinish() {
        // Playback ended on its own, so the icon and the flag are reset.
        stopVoice();
    }

    private void dispatchInfo(ApiChannel.SharpGirlsInfo info) {
        Logger2.verbose(this, "xuwakao, info = " + info);
        // Each message type has one handler. Left-button messages only toggle customBackBtn, and
        // unknown types are logged.
        ApiChannel.SharpGirlsInfo.Type type = info.type;

        if (type == ApiChannel.SharpGirlsInfo.Type.SET_RIGHT_BTN) {
            handleSetRightBtn(info);
        } else if (type == ApiChannel.SharpGirlsInfo.Type.SET_TITLE) {
            handleSetTitle(info);
        } else if (type == ApiChannel.SharpGirlsInfo.Type.SHARE) {
            handleShare(info);
        } else if (type == ApiChannel.SharpGirlsInfo.Type.NAV_TITLE_INFO) {
            handleNavTitleInfo(info);
        } else if (type == ApiChannel.SharpGirlsInfo.Type.UPDATE_MSG_STATUS) {
            handleUpdateMsgStatus(info);
        } else if (type == ApiChannel.SharpGirlsInfo.Type.FILE_SELECTOR) {
            handleFileSelector(info);
        } else if (type == ApiChannel.SharpGirlsInfo.Type.SET_LEFT_BTN) {
            setCustomBackBtn(true);
        } else if (type == ApiChannel.SharpGirlsInfo.Type.RESHOW_BACK_BUTTON) {
            setCustomBackBtn(false);
        } else {
            Logger2.warn(this, "xuwakao, no type match, info = " + info);
        }
    }

    private void setCustomBackBtn(boolean b) {
        Logger2.info("KEVIN", "SharpGirlsActivity : setCustomBackBtn : customBackBtn = " + b);
        customBackBtn = b;
    }

    /**
     * Stores url, uid and hash for the upload that onActivityResult will start, then shows the
     * camera/album menu. count limits the album selection and is 0 when missing, because optInt
     * defaults to 0.
     */
    private void handleFileSelector(ApiChannel.SharpGirlsInfo info) {
        // {count, url, uid, hash}
        if (null == info.info) {
            Logger2.error(this, "xuwakao, updateMsgStatus info is NULL");
        } else {
            if (info.info instanceof JSONObject) {
                int count = ((JSONObject) info.info).optInt("count");
                submitUrl = ((JSONObject) info.info).optString("url");
                submitUid = ((JSONObject) info.info).optString("uid");
                submitHash = ((JSONObject) info.info).optString("hash");
                showSharpGirlTakePhotoChoiceMenu(this, count);
            } else {
                Logger2.warn(this, "xuwakao, updateMsgStatus info is not JSONObject");
            }
        }
    }

    /**
     * Bottom sheet with three choices. The camera choice deletes any old temp file so the result
     * check sees only the new capture, and uses request 2002; the album choice clears earlier
     * picked photos in SharpGirlsCore and uses 2005. Both codes are matched in onActivityResult.
     */
    public static void showSharpGirlTakePhotoChoiceMenu(final Activity activity, final int count) {
        final Dialog dialog = new Dialog(activity, R.style.af);
        dialog.setContentView(R.layout.nz);
        dialog.setCanceledOnTouchOutside(true);

        // Full width, content height, pinned to the bottom of the screen.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);

        View takePotoText = dialog.findViewById(R.id.b00);
        takePotoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = StorageUtils.getFile(activity, TEMP_PICTURE_FILE_NAME);
                file.delete();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                try {
                    // Starting the camera fails when no app handles the capture intent; the
                    // failure is only logged.
                    activity.startActivityForResult(intent, 2002);
                } catch (Exception e) {
                    Logger2.errorFormat(this, "takePotoFromCamera fail, %s", e);
                }

            }
        });

        View selectFromGallery = dialog.findViewById(R.id.b01);
        selectFromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ServiceLocator.getService(SharpGirlsCore.class).clearPhotos();
                AlbumPickOptions options = new AlbumPickOptions();
                // Selection is capped at the count sent by the page.
                options.setMaxCount(count);
                options.setThemeColor(R.color.po);
                options.setBackIcon(R.drawable.kj);
                options.setShowCamera(true);
                options.setSelectMode(0);
                options.setButtonTextColor(R.color.i_);
                options.setButtonBackground(R.drawable.af7);
                AlbumPickActivity.pick(activity, 2005, options.build());

            }
        });

        View cancel = dialog.findViewById(R.id.wa);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Passes the item id and badge text to the title bar; itemId defaults to 0 and badge to an
     * empty string when missing.
     */
    private void handleUpdateMsgStatus(ApiChannel.SharpGirlsInfo info) {
        // {itemId:xx, badge:xx}
        if (null == info.info) {
            Logger2.error(this, "xuwakao, updateMsgStatus info is NULL");
        } else {
            if (info.info instanceof JSONObject) {
                int itemId = ((JSONObject) info.info).optInt("itemId");
                String badge = ((JSONObject) info.info).optString("badge");
                titleFragment.updateMsgStatus(itemId, badge);
            } else {
                Logger2.warn(this, "xuwakao, updateMsgStatus info is not JSONObject");
            }
        }
    }

    /**
     * A positive titleImage shows the title image; otherwise the title text is shown, with a
     * string resource as fallback for an empty title. addRightButtons is called last in both
     * cases.
     */
    private void handleNavTitleInfo(ApiChannel.SharpGirlsInfo info) {
        //{titleImage: xx, title:"xx", rightItems:[]}
        Logger2.verbose(this, "xuwakao, SharpGirlsInfo info  = " + info);
        if (null == info.info) {
            Logger2.error(this, "xuwakao, setNavTitle info is NULL");
        } else {
            if (info.info instanceof JSONObject) {
                int titleImH = ((JSONObject) info.info).optInt("titleImage");
                JSONArray rightItems = ((JSONObject) info.info).optJSONArray("rightItems");
                String title = ((JSONObject) info.info).optString("title");

                if (titleImH > 0) {
                    titleFragment.setTitleImage(R.drawable.af7);
                } else {
                    if (StringUtils.isNullOrEmpty(title)) {
                        title = getString(R.string.axc);
                    }
                    titleFragment.setTitleText(title);
                }
                addRightButtons(rightItems);
            } else {
                Logger2.warn(this, "xuwakao, setNavTitle info is not JSONObject");
            }
        }
    }


    /**
     * Builds a ShareRequest from the page's fields. shareUrl serves as both link and title link
     * and also goes into the share text; without imageUrl a bundled drawable is decoded and used
     * as the image.
     */
    private void handleShare(ApiChannel.SharpGirlsInfo info) {
        if (null == info.info) {
            Logger2.error(this, "xuwakao, share info is NULL");
        } else {
            final ShareApi shareapi = CoreApiManager.getInstance().getApi(ShareApi.class);
            if (shareapi == null) {
                Logger2.error("share", "shareapi is null");
            } else {
                if (info.info instanceof JSONObject) {
                    String content = ((JSONObject) info.info).optString("content");
                    String title = ((JSONObject) info.info).optString("title");
                    final String imageUrl = ((JSONObject) info.info).optString("imageUrl");
                    final String shareUrl = ((JSONObject) info.info).optString("shareUrl");

                    final String musicUrl = ((JSONObject) info.info).optString("musicUrl");
                    final String videoUrl = ((JSONObject) info.info).optString("videoUrl");

                    ShareRequest sr = new ShareRequest();
                    sr.title = title;
                    sr.titleUrl = shareUrl;
                    sr.text = "// #我在看1931# " + title + " " + shareUrl + " 来自@手机YY";
                    sr.imageUrl = imageUrl;
                    sr.url = shareUrl;
                    sr.showText = false;
                    sr.context = this;
                    sr.notificationIcon = R.drawable.ly;
                    if (StringUtils.isNullOrEmpty(sr.imageUrl)) {
                        Logger2.debug(this, "no imageurl, use default.");
                        sr.imageData = BitmapFactory.decodeResource(this.getResources(), R.drawable.m2);
                    }

                    // Stat type is 6 when the title equals 动态详情 and 7 otherwise; it stays set
                    // until the next share message.
                    if (sr.title!= null && sr.title.equals("动态详情")) {
                        shareStatType = 6;
                    } else {
                        shareStatType = 7;
                    }

                    sr.copyClickListener = new BaseCopyClickListener() {
                        @Override
                        public void onClick(View view) {
                            super.onClick(view);
                            Logger2.info(this, "leave onClick/sendEventStatistic EVENT_LABEL_MOBILE_LIVE_SHARE_COPY_LINK");
                            // Copying the link has its own channel code and reports the click at
                            // once.
                            shareChannelCode ="06";
                            LiveStatistics.reportShareClick(shareChannelCode, shareStatType);
                        }
                    };

                    // For the two WeChat targets, musicUrl sets share type 5 and a videoUrl then
                    // overrides it with 6, so with both present the music URL is set but the type
                    // ends as 6. A platform matching no branch keeps the previous channel code,
                    // and the click is reported for every platform.
                    shareapi.showShare(this, sr, new BaseShareContentCustomizeCallback() {
                        @Override
                        public boolean onShare(BasePlatform platform, BasePlatform.ShareParams paramsToShare) {
                            // A null platform name becomes empty so the equals checks below cannot
                            // throw.
                            String platformName = platform.getName() == null ? "" : platform.getName();
                            Logger2.debug(this, "platformName=" + platformName);
                            if (platformName.equals(shareapi.getWechatMomentsName())) {
                                if (!TextUtils.isEmpty(musicUrl)) {
                                    paramsToShare.setMusicUrl(musicUrl);
                                    paramsToShare.setShareType(5);
                                }
                                if (!TextUtils.isEmpty(videoUrl)) {
                                    paramsToShare.setShareType(6);
                                }
                                shareChannelCode ="02";
                            } else if (platformName.equals(shareapi.getSinaWeiboName())) {
                                shareChannelCode = "00";
                            } else if (platformName.equals(shareapi.getWechatName())) {
                                if (!TextUtils.isEmpty(musicUrl)) {
                                    paramsToShare.setMusicUrl(musicUrl);
                                    paramsToShare.setShareType(5);
                                }
                                if (!TextUtils.isEmpty(videoUrl)) {
                                    paramsToShare.setShareType(6);
                                }
                                shareChannelCode ="01";
                            } else if ("QZone".equals(platformName)) {
                                shareChannelCode = "05";
                            } else if ("QQ".equals(platformName)) {
                                shareChannelCode = "04";
                            }

                            LiveStatistics.reportShareClick(shareChannelCode, shareStatType);
                            return false;
                        }
                    }, new BasePlatformActionListener() {

                        // Success is reported with the channel code last set by onShare or by the
                        // copy listener; errors and cancels report nothing.
                        @Override
                        public void onComplete(BasePlatform platform, int action, HashMap<String, Object> res) {
                            LiveStatistics.reportShareSuccess(shareChannelCode, shareStatType);
                        }

                        @Override
                        public void onError(BasePlatform platform, int action, Throwable t) {

                        }

                        @Override
                        public void onCancel(BasePlatform platform, int action) {

                        }
                    });
                } else {
                    Logger2.warn(this, "xuwakao, share info is not JSONObject");
                }
            }
        }
    }

    /**
     * Sets plain title text; only a String payload is accepted.
     */
    private void handleSetTitle(ApiChannel.SharpGirlsInfo info) {
        if (null == info.info) {
            Logger2.error(this, "xuwakao, setTitleInfo info is NULL");
        } else {
            if (info.info instanceof String) {
                titleFragment.setTitleText((String) info.info);
            } else {
                Logger2.warn(this, "xuwakao, setTitleInfo info is not String");
            }
        }
    }

    /**
     * Only a non-empty array replaces the buttons; an empty array leaves the title bar unchanged.
     */
    private void handleSetRightBtn(ApiChannel.SharpGirlsInfo info) {
        Logger2.verbose(this, "xuwakao, setRightBtn info = " + info);
        if (null == info.info) {
            Logger2.error(this, "xuwakao, setRightBtn info is NULL");
        } else {
            if (info.info instanceof JSONArray) {
                JSONArray array = (JSONArray) info.info;
                if (null != array && array.length() > 0) {
                    titleFragment.clearTitle();
                    addRightButtons(array);
                }
            } else {
                Logger2.warn(this, "xuwakao, setRightBtn info is not JSONArray");
            }
        }
    }

    /**
     * Parses the array into RightBtnInfo objects through its JSON text, sizes the right container
     * for that many buttons and adds each one with rightBtnClickListener. Parse errors are logged
     * and no buttons are added.
     */
    private void addRightButtons(JSONArray array) {
        Logger2.verbose(this, "xuwakao, addRightBtn array = " + array);
        titleFragment.clearTitle();
        if (null == array) {
            Logger2.warn(this, "xuwakao, array is NULL");
        } else {
            try {
                List<RightBtnInfo> list = JsonUtils.parseJsonList(array.toString(),
                        RightBtnInfo.class);
                if (null != list && list.size() > 0) {
                    titleFragment.setRightContainerWidth(list.size());
                    for (RightBtnInfo info : list) {
                        titleFragment.addRightBtn(info, rightBtnClickListener);
                    }
                }
            } catch (Throwable e) {
                Logger2.errorThrowable(TAG, e);
            }
        }

    }

    /**
     * Core event path for page messages; a message that arrives while the activity is not resumed
     * is dropped, not queued.
     */
    @CoreEvent(coreClientClass = ISharpTabsClient.class)
    public void onSharpInfos(Object data) {
        if (data instanceof ApiChannel.SharpGirlsInfo && isResumed()) {
            onSharpGirlsInfo((ApiChannel.SharpGirlsInfo) data);
        }
    }

    /**
     * Back first leaves fullscreen video; only the next press runs the normal back chain.
     */
    @Override
    public void onBackPressed() {
        if (null != customView) {
            hideCustomView();
        } else {
            handleBack();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the WebView fragment first; the upload cases below run
        // afterwards.
        super.onActivityResult(requestCode, resultCode, data);
        if (webFragment != null) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
        ArrayList<PhotoSubmitItem> photos = null;
        File file = null;

        // Only successful results lead to an upload. The gallery branch also needs a non-null Intent.
        if (resultCode == Activity.RESULT_OK) {
            SharpGirlsCore service = ServiceLocator.getService(SharpGirlsCore.class);
            // Camera path: the temp file is uploaded as a one-item list only if it is an image, to
            // the target stored by handleFileSelector.
            if (requestCode == 2002) {
                file = StorageUtils.getFile(this, TEMP_PICTURE_FILE_NAME);
                Logger2.verbose(this, "xuwakao, onActivityResult, file = " + file);
                if (ImageFileUtils.isImageFile(file)) {
                    String path = file.getPath();
                    Logger2.verbose(this, "xuwakao, onActivityResult, file is image, path = " + path);
                    if (StringUtils.isNullOrEmpty(path)) {
                        Logger2.error(this, "xuwakao, compress bitmap onPostExecute path is null");
                    } else {
                        photos = new ArrayList<PhotoSubmitItem>();
                        PhotoSubmitItem item = new PhotoSubmitItem();
                        item.path = path;
                        photos.add(item);
                        showSubmitDialog();
                        service.submitPhotos(this, submitUrl, submitUid, submitHash, photos);
                    }
                }
            } else if (requestCode == 2005 && data != null) {
                ArrayList<PhotoInfo2> result = data.getParcelableArrayListExtra("result_params_photos");
                // The progress dialog is dismissed by onImageFormSubmitSuccess or
                // onImageFormSubmitError.
                showSubmitDialog();
                service.submitPhotos(this, submitUrl, submitUid, submitHash, convertPhotos(result));
            }
        }
    }

    /**
     * Copies the image path, thumbnail and selected flag into submit items in the same order; an
     * empty pick gives an empty list.
     */
    private static ArrayList<PhotoSubmitItem> convertPhotos(ArrayList<PhotoInfo2> photos) {
        ArrayList<PhotoSubmitItem> result = new ArrayList<PhotoSubmitItem>(photos.size());
        for (PhotoInfo2 photo : photos) {
            PhotoSubmitItem item = new PhotoSubmitItem();
            item.path = photo.image;
            item.thumb = photo.thumb;
            item.selected = photo.selected;
            result.add(item);
        }

        return result;
    }

    /**
     * Obtained from getDialogManager on the first upload and reused after that; dismissing before
     * it exists does nothing.
     */
    private DialogManager submitDialog;

    private void showSubmitDialog() {
        if (submitDialog == null) {
            submitDialog = getDialogManager();
        }
        submitDialog.showProgressDialog(this, getString(R.string.asy), true);
    }

    private void dismissSubmitDialog() {
        if (submitDialog != null) {
            submitDialog.dismissDialog();
        }
    }

}
