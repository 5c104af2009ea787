/*
 * Builds a post from photos, a text description rendered with emoticons and an optional
 * hold-to-record voice clip, then hands them to SharpGirlsCore.submitPost and reacts to the submit
 * and playback callbacks. The adapter's photoPaths list is the shared photo state, kept ending
 * with one empty-string placeholder that renders as the add cell. Picker results, album results,
 * delete buttons, the remaining-count text and the submit step all read or rewrite that list.
 * voiceInfo holds the current clip from startVoiceRecord until finishVoiceRecord or
 * cancelVoiceUpload clears it. onCreate reads the intent extras before initViews, because the
 * adapter is built with maxPhotoCount.
 */
package com.yy.mobile.ui.sharpgirls;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.base.FileUtils;
import com.yy.meplus.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.AlbumNavigator;
import com.yy.mobile.ui.utils.PermissionUtils;
import com.yy.mobile.ui.widget.ImTouchVoiceButton;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.dialog.DialogManager;
import com.yy.mobile.ui.widget.dialog.ActionSheetItem;
import com.yy.mobile.ui.widget.emoticons.EmoticonPanel;
import com.yy.mobile.ui.widget.ToastUtils;
import com.yy.mobile.ui.widget.photopicker.AlbumPickActivity;
import com.yy.mobile.ui.widget.photopicker.PhotoInfo2;
import com.yy.mobile.ui.widget.photopicker.AlbumPickOptions;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.DensityUtils;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.ServiceLocator;
import com.garvato.core.sharpgirl.IPhotoSubmitClient;
import com.garvato.core.sharpgirl.ISharpgirlVoiceClient;
import com.garvato.core.sharpgirl.SharpGirlsCore;
import com.garvato.core.sharpgirl.VoiceClient;
import com.garvato.core.sharpgirl.PhotoSubmitItem;
import com.garvato.core.sharpgirl.SubmitErrorCodes;
import com.garvato.core.sharpgirl.entity.VoiceInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SharpGirlUploadActivity extends BaseActivity implements IPhotoSubmitClient, ISharpgirlVoiceClient {
    private static final String TAG = "SharpGirlUploadActivity";

    /**
     * Recording limit in seconds. It is also the progress bar's max, set in initVoiceListener, and
     * countdownRunnable stops recording once the per-second progress passes it.
     */
    private static int maxRecordSeconds = 60;
    /**
     * Length of the final countdown. With 60 and 10, the countdown text first appears when
     * progress reaches 50.
     */
    private static int warningSeconds = 10;

    private PhotoAdapter photoAdapter;
    // image upload
    private GridView photoGrid;
    /**
     * Comes from the params_picture_amount extra, which is 0 when that key is absent, or is 9 when
     * the intent has no extras. It caps the picker selection and decides which grid cell is
     * hidden.
     */
    private int maxPhotoCount;
    private TextView photoCountText;
    private EditText descEditText;
    private CheckBox originalCheckBox;
    private Button panelCloseButton;
    private Button voiceBackButton;
    private Button textModeButton;
    private ImageButton emojiToggleButton;
    private Button voiceModeButton;
    private ImTouchVoiceButton voiceRecordButton;
    private ProgressBar voiceProgress;
    private TextView voiceStatusText;
    private TextView countdownText;
    private LinearLayout emoticonPanel;

    private EmoticonPanel emoticonManager;
    private DialogManager voiceDialogManager;
    private RelativeLayout voicePreviewLayout;
    private TextView voiceDurationText;
    private ImageButton voiceDeleteButton;

    private DialogManager dialogManager;
    private DialogManager uploadDialog;

    // selected photo paths
    private List<String> selectedPaths = new ArrayList<String>();
    /**
     * Filled once by initPhotoMenu with the two action sheet entries that showPhotoPicker
     * displays.
     */
    private List<ActionSheetItem> actionSheetItems = new ArrayList<ActionSheetItem>();
    // render rich text
    private List<RichTextManager.Feature> richTextFeatures = new ArrayList<RichTextManager.Feature>() {
        {
            // Double-brace initializer: an anonymous ArrayList subclass whose only feature is
            // EMOTICON, applied by descWatcher.
            add(RichTextManager.Feature.EMOTICON);
        }
    };
    /**
     * Re-applies the rich-text features to the whole editable after each change, so emoticon codes
     * render in place. Empty text is skipped.
     */
    public TextWatcher descWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            CharSequence text = s;
            if (!TextUtils.isEmpty(text)) {
                RichTextManager.getInstance().applyFeatures(SharpGirlUploadActivity.this, s, richTextFeatures);
            }
        }
    };
    /**
     * True while the recorded clip is playing. startVoicePlay sets it and stopVoicePlay clears it.
     * It is checked to toggle playback and to stop playback before a delete or a submit.
     */
    private boolean isVoiceUploading = false;
    /**
     * Clip returned by VoiceClient.startRecord. It is non-null after a kept recording and is
     * passed to submitPost, or null when no clip is attached.
     */
    private VoiceInfo voiceInfo = null;

    /**
     * Created with the activity, so it posts to the looper of the thread that built it. It drives
     * countdownRunnable.
     */
    private Handler handler = new Handler();
    /**
     * Ticks once per second while recording and advances the progress bar by one. Trace with 60
     * and 10: progress 50 shows 00:10, 51 shows 00:09, 60 shows 00:00, and at 61 the recording is
     * forced to stop and the clip is kept.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            int progress = voiceProgress.getProgress() + 1;
            if (progress > maxRecordSeconds - warningSeconds && progress <= maxRecordSeconds) {
                countdownText.setText("00:0" + (maxRecordSeconds - progress));
            } else if (progress == maxRecordSeconds - warningSeconds) {
                countdownText.setText("00:" + (maxRecordSeconds - progress));
            }

            voiceProgress.setProgress(progress);
            // The next tick is queued before the limit check, so the stop branch must take it off
            // the queue again with removeCallbacks.
            handler.postDelayed(countdownRunnable, 1000);

            // Past the limit, this stops the button's recording and resets the bar and both texts.
            // It then cancels the queued tick and passes true to finishVoiceRecord, so the clip is
            // kept.
            if (progress > maxRecordSeconds) {
                voiceRecordButton.forceStop();
                ToastUtils.showToast(SharpGirlUploadActivity.this, getResources().getString(R.string.atk));
                voiceProgress.setProgress(0);
                countdownText.setText("");
                voiceStatusText.setText(getResources().getString(R.string.alb));

                handler.removeCallbacks(countdownRunnable);
                finishVoiceRecord(true);
                if (dialogManager != null)
                    voiceDialogManager.dismissDialog();
            }
        }
    };
    /**
     * Minimum gap, in milliseconds, that isTooFrequentClick enforces between presses and releases.
     */
    public long clickIntervalMs = 500;
    public long lastClickTime = 0;

    /**
     * Returns the live description text. Submit refuses a blank value.
     */
    public String getImageDesc() {
        return descEditText.getText().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m9);
        // With no extras, the limit is 9 and selectedPaths stays empty. Otherwise the preselected
        // paths come from the data extra, or an empty list replaces them when that extra is
        // absent.
        if (getIntent().getExtras() == null) {
            maxPhotoCount = 9;
        } else {
            selectedPaths = getIntent().getExtras().getStringArrayList("data");
            if (selectedPaths == null)
                selectedPaths = new ArrayList<String>();
            maxPhotoCount = getIntent().getExtras().getInt("params_picture_amount", 0);
        }

        dialogManager = getDialogManager();
        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.as7);
        // A missing extra gives 0, which is passed to setBg unchanged.
        int themeColorResId = getIntent().getIntExtra("params_theme_color_res_id", 0);
        titleBar.setBg(themeColorResId);
        // The back icon only finishes the activity. The entered text, photos and voice file are
        // left as they are.
        titleBar.setLeftImageBtn(R.drawable.dj, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        View rightLayout = getLayoutInflater().inflate(R.layout.mz, null);
        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharpGirlsCore sharpGirlsCore = ServiceLocator.getService(SharpGirlsCore.class);
                String imageDescribe = getImageDesc();
                // A blank description only shows a toast. Otherwise playback is stopped, the
                // progress dialog is shown and the post is submitted.
                if (StringUtils.isBlank(imageDescribe)) {
                    Toast.makeText(SharpGirlUploadActivity.this, "请输入图片描述~", Toast.LENGTH_SHORT).show();
                } else {
                    if (isVoiceUploading) {
                        stopVoicePlay();
                    }
                    isVoiceUploading = false;

                    String url = "";
                    List<String> finalDatas = getFinalUploadImage();
                    // The list still holds the trailing placeholder, so size 1 means no real
                    // photo. A null list or size 1 picks the first URL, and any real photo picks
                    // the batch URL. For example, two photos plus the placeholder is size 3, which
                    // picks the batch URL.
                    if (finalDatas == null || finalDatas.size() <= 1) {
                        url = "http://upload.example/dream/mobile/audioSingleUpload.action";
                    } else {
                        url = "http://upload.example/dream/mobile/photoBatchUpload.action";
                    }
                    showUploadDialog();
                    // An unchecked original box asks the core to compress the images.
                    boolean compressed = !originalCheckBox.isChecked();
                    sharpGirlsCore.submitPost(SharpGirlUploadActivity.this, finalDatas, url, getImageDesc(), voiceInfo, compressed);
                }
            }
        });

        TextView text = (TextView) rightLayout.findViewById(R.id.go);
        text.setText("发布");
        titleBar.setRightView(rightLayout);
    }

    private void initViews() {
        originalCheckBox = (CheckBox) findViewById(R.id.au1);
        descEditText = (EditText) findViewById(R.id.atv);
        descEditText.setFocusable(true);
        descEditText.setClickable(true);
        descEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.showKeyboard(SharpGirlUploadActivity.this, descEditText);
            }
        });
        descEditText.addTextChangedListener(descWatcher);

        photoCountText = (TextView) findViewById(R.id.au0);
        photoGrid = (GridView) findViewById(R.id.au2);
        // Four columns, matching the cell height that getView computes as a quarter of the screen
        // width.
        photoGrid.setNumColumns(4);
        photoAdapter = new PhotoAdapter(this, maxPhotoCount, photoCountText);
        photoGrid.setAdapter(photoAdapter);
        // addPhotos appends the placeholder to selectedPaths itself, so selectedPaths.size() below
        // already counts it, hence the +1. For example, maxPhotoCount 9 with 3 preselected paths
        // gives 9 - 4 + 1 = 6.
        photoAdapter.addPhotos(selectedPaths);

        photoCountText.setText(String.format("最多可上传9张图片 还可以上传%s张", (maxPhotoCount - selectedPaths.size() + 1)));

        panelCloseButton = (Button) findViewById(R.id.kl);
        voiceBackButton = (Button) findViewById(R.id.au4);
        textModeButton = (Button) findViewById(R.id.km);
        emojiToggleButton = (ImageButton) findViewById(R.id.kp);
        emojiToggleButton.setImageResource(R.drawable.a0z);
        voiceModeButton = (Button) findViewById(R.id.kq);
        voiceRecordButton = (ImTouchVoiceButton) findViewById(R.id.kx);/*语音按钮*/
        voiceProgress = (ProgressBar) findViewById(R.id.ku);/*语音进度条*/
        voiceStatusText = (TextView) findViewById(R.id.kv);/*语音提示文字*/
        countdownText = (TextView) findViewById(R.id.kw);
        emoticonPanel = (LinearLayout) findViewById(R.id.kt);

        voicePreviewLayout = (RelativeLayout) findViewById(R.id.atw);
        voiceDurationText = (TextView) findViewById(R.id.aty);
        voiceDeleteButton = (ImageButton) findViewById(R.id.atz);
        // The listeners wired below read emoticonManager when clicked, and initEmoticon creates it
        // first.
        initEmoticon();
        initPhotoMenu();
        initListeners();
        initVoiceListener();
    }

    /**
     * Caps the progress bar at maxRecordSeconds and wires the voice-mode toggle and the
     * hold-to-record button.
     */
    public void initVoiceListener() {
        voiceDialogManager = new DialogManager(this);
        voiceProgress.setMax(maxRecordSeconds);
        voiceModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (emoticonManager.getPanelVisibility() == View.VISIBLE) {
                    emoticonManager.setPanelVisibility(View.GONE);
                }

                // The record panel is shown 100 ms later by a posted runnable. The keyboard hide
                // further down runs at once, within this click.
                if (emoticonPanel.getVisibility() != View.VISIBLE) {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emoticonPanel.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                }

                emojiToggleButton.setImageResource(R.drawable.a0y);
                textModeButton.setVisibility(View.VISIBLE);
                voiceModeButton.setVisibility(View.GONE);
                voiceBackButton.setVisibility(View.GONE);
                panelCloseButton.setVisibility(View.VISIBLE);
                KeyboardUtils.hideKeyboard(SharpGirlUploadActivity.this, descEditText);
            }
        });

        // Press, release and move-out first check record permission and, when it is missing, only
        // show a toast. Move-in skips that check.
        voiceRecordButton.setListener(new ImTouchVoiceButton.VoiceTouchListener() {
            // Holds the outcome of the latest press for the matching release.
            private boolean tooShort = false;

            @Override
            public void onStartRecord() {
                if (!PermissionUtils.hasRecordPermission(SharpGirlUploadActivity.this)) {
                    ToastUtils.showToast(SharpGirlUploadActivity.this, getResources().getString(R.string.akx));
                    return;
                }
                // A filtered press starts no recording. tooShort tells onStopRecord to skip
                // finishVoiceRecord and leave the countdown alone.
                if (isTooFrequentClick()) {
                    tooShort = true;
                    Logger2.debug(SharpGirlUploadActivity.this, "zs -- filter  button time is too short");
                    return;
                }
                tooShort = false;
                voiceStatusText.setText(getResources().getString(R.string.a9b));
                startVoiceRecord();
                // Starts the per-second ticks at once, so the first tick sets progress to 1.
                handler.post(countdownRunnable);
            }

            @Override
            public void onStopRecord(boolean send) {
                if (!PermissionUtils.hasRecordPermission(SharpGirlUploadActivity.this)) {
                    ToastUtils.showToast(SharpGirlUploadActivity.this, getResources().getString(R.string.akx));
                    return;
                }
                if (dialogManager != null)
                    voiceDialogManager.dismissDialog();
                voiceStatusText.setText(getResources().getString(R.string.alb));
                countdownText.setText("");

                long curTime = System.currentTimeMillis();
                lastClickTime = curTime;

                if (tooShort) {
                    return;
                }
                finishVoiceRecord(send);

                handler.removeCallbacks(countdownRunnable);
                voiceProgress.setProgress(0);
            }

            @Override
            public void onMoveOut() {
                if (!PermissionUtils.hasRecordPermission(SharpGirlUploadActivity.this)) {
                    ToastUtils.showToast(SharpGirlUploadActivity.this, getResources().getString(R.string.akx));
                    return;
                }
                voiceStatusText.setText(getResources().getString(R.string.a9b));
                // Dragging outside the button shows a release-to-cancel hint, and onMoveIn
                // dismisses it again.
                voiceDialogManager.showHint(SharpGirlUploadActivity.this, "松手取消发送");
            }

            @Override
            public void onMoveIn() {
                if (dialogManager != null)
                    voiceDialogManager.dismissDialog();
                voiceStatusText.setText(getResources().getString(R.string.a9b));
            }
        });
    }

    /**
     * Leaves the current channel before recording, and only when the channel core reports
     * In_Channel.
     */
    private void leaveVoiceChannel() {
        if (CoreManager.getChannelCore().getChannelState() == ChannelState.In_Channel) {
            CoreManager.getChannelCore().leaveChannel();
        }
    }

    /**
     * Plays the kept clip from its file path and marks playback as running. Nothing happens when
     * there is no clip.
     */
    protected void startVoicePlay() {
        if (voiceInfo != null) {
            isVoiceUploading = true;
            CoreManager.getCore(VoiceClient.class).play(voiceInfo.filePath);
        }
    }

    /**
     * Stops playback unconditionally and clears the flag. onVoicePlayFinish also calls it when a
     * clip ends.
     */
    protected void stopVoicePlay() {
        CoreManager.getCore(VoiceClient.class).stopPlay();
        isVoiceUploading = false;
    }

    /**
     * Deletes the clip file, ignoring any failure to delete, and always drops voiceInfo, so no
     * clip goes with the submit.
     */
    private void cancelVoiceUpload() {
        if (voiceInfo != null && voiceInfo.filePath != null) {
            try {
                FileUtils.deleteFile(voiceInfo.filePath);
            } catch (Exception e) {
            }
        }
        voiceInfo = null;
    }

    protected void startVoiceRecord() {
        try {
            // A failure to leave the channel is logged, and recording still starts.
            leaveVoiceChannel();
        } catch (Throwable e) {
            Logger2.error(TAG, e);
        }
        voiceInfo = CoreManager.getCore(VoiceClient.class).startRecord();
    }

    /**
     * Stops the recorder. The clip is kept and its preview shown only when stopRecordVoice returns
     * true and send is true, for example a 12-second clip shows 12". Otherwise the preview hides
     * and the file is removed.
     */
    protected void finishVoiceRecord(boolean send) {
        boolean shouldUpload = CoreManager.getCore(VoiceClient.class).stopRecordVoice();
        if (voiceInfo != null) {
            if (shouldUpload && send) {
                voicePreviewLayout.setVisibility(View.VISIBLE);
                voiceDurationText.setText(voiceInfo.duration + "\"");
            } else {
                try {
                    voicePreviewLayout.setVisibility(View.GONE);
                    cancelVoiceUpload();
                } catch (Exception e) {
                    return;
                } finally {
                    // voiceInfo is nulled here even when hiding the preview or deleting the file
                    // throws.
                    voiceInfo = null;
                }
            }
        }
    }

    /**
     * Returns true when less than clickIntervalMs (500 ms) has passed since lastClickTime. The
     * timestamp moves only when the press is accepted here, or on each release in onStopRecord.
     * A press within 500 ms of the previous release is filtered out.
     */
    protected boolean isTooFrequentClick() {
        long curTime = System.currentTimeMillis();
        if (curTime - lastClickTime > clickIntervalMs) {
            lastClickTime = curTime;
            return false;
        }
        return true;
    }

    private void initEmoticon() {
        // Attaches the emoticon panel to descEditText. The selection callback does nothing here.
        emoticonManager = new EmoticonPanel(this, findViewById(com.lib_zxing.R.id.emoticon_layout), new EmoticonPanel.OnEmoticonListener() {
            @Override
            public void onEmoticonSelected(String s) {
            }
        }, descEditText);
    }

    private void showPhotoPicker() {
        // Shows the two-entry action sheet built by initPhotoMenu and hides the keyboard.
        getDialogManager().showActionSheet(getString(R.string.ass), actionSheetItems, getString(R.string.a9a));
        KeyboardUtils.hideKeyboard(this, descEditText);
    }

    private void initPhotoMenu() {

        // The first entry clears the core's photos and opens the multi-select picker with camera
        // under request code 2006. The picker is capped at maxPhotoCount and preloaded with the
        // current real paths.
        actionSheetItems.add(new ActionSheetItem(getString(R.string.ago), new ActionSheetItem.ActionSheetItemListener() {

            @Override
            public void onClick() {
                // photo picker
                ServiceLocator.getService(SharpGirlsCore.class).clearPhotos();
                AlbumPickOptions options = new AlbumPickOptions();
                options.setMaxCount(maxPhotoCount);
                options.setThemeColor(R.color.po);
                options.setBackIcon(R.drawable.kj);
                options.setShowCamera(true);
                options.setSelectMode(0);
                options.setButtonTextColor(R.color.i_);
                options.setButtonBackground(R.drawable.af7);
                options.setMultiSelect(true);
                if (photoAdapter.getPhotoPaths() != null) {
                    // Drops the trailing placeholder from a copy, so the picker receives only real
                    // paths. dataChange appends a new placeholder when the picker returns.
                    ArrayList<String> realPaths = new ArrayList<String>(photoAdapter.getPhotoPaths());
                    realPaths.remove(realPaths.size() - 1);
                    options.setSelectedPaths(realPaths);
                }
                AlbumPickActivity.pick(SharpGirlUploadActivity.this, 2006, options.build());
            }
        }));

        // The second entry opens the album under request code 2011. Its result arrives as
        // portrait_clip_key paths in onActivityResult.
        actionSheetItems.add(new ActionSheetItem(getString(R.string.akc), new ActionSheetItem.ActionSheetItemListener() {
            @Override
            public void onClick() {
                AlbumNavigator.openAlbum(SharpGirlUploadActivity.this, 2011, 1, 1);
            }
        }));
    }

    private void initListeners() {
        voiceDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deleting the clip stops any playback first, then removes the file and clears
                // voiceInfo.
                voicePreviewLayout.setVisibility(View.GONE);
                if (isVoiceUploading) {
                    stopVoicePlay();
                }
                isVoiceUploading = false;
                cancelVoiceUpload();
            }
        });

        voicePreviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the preview toggles playback using the isVoiceUploading flag.
                if (isVoiceUploading) {
                    stopVoicePlay();
                } else {
                    startVoicePlay();
                }
            }
        });

        // Restores the mode buttons, hides the record panel and the keyboard, then runs
        // hideEmoticonPanel's own visibility steps.
        panelCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceBackButton.setVisibility(View.VISIBLE);
                textModeButton.setVisibility(View.GONE);
                panelCloseButton.setVisibility(View.GONE);
                voiceModeButton.setVisibility(View.VISIBLE);
                emoticonPanel.setVisibility(View.GONE);
                KeyboardUtils.hideKeyboard(SharpGirlUploadActivity.this, descEditText);
                hideEmoticonPanel();
            }
        });

        // Switches back to typing: hides whichever panels are shown, focuses the description and
        // opens the keyboard.
        voiceBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceBackButton.setVisibility(View.GONE);
                textModeButton.setVisibility(View.GONE);
                panelCloseButton.setVisibility(View.VISIBLE);
                voiceModeButton.setVisibility(View.VISIBLE);
                if (emoticonManager != null && emoticonManager.getPanelVisibility() == View.VISIBLE) {
                    emoticonManager.setPanelVisibility(View.GONE);
                }

                if (emoticonPanel != null && emoticonPanel.getVisibility() == View.VISIBLE) {
                    emoticonPanel.setVisibility(View.GONE);
                }

                descEditText.requestFocus();
                KeyboardUtils.showKeyboard(SharpGirlUploadActivity.this, descEditText);
            }
        });

        textModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textModeButton.setVisibility(View.GONE);
                voiceBackButton.setVisibility(View.GONE);
                voiceModeButton.setVisibility(View.VISIBLE);
                panelCloseButton.setVisibility(View.VISIBLE);

                if (emoticonManager != null && emoticonManager.getPanelVisibility() == View.VISIBLE) {
                    emoticonManager.setPanelVisibility(View.GONE);
                }

                if (emoticonPanel != null && emoticonPanel.getVisibility() == View.VISIBLE) {
                    emoticonPanel.setVisibility(View.GONE);
                }

                descEditText.requestFocus();
                KeyboardUtils.showKeyboard(SharpGirlUploadActivity.this, descEditText);
            }
        });

        // Resets the toggle icon, hides the keyboard and hides whichever of the two panels is
        // visible.
        emojiToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiToggleButton.setImageResource(R.drawable.a0z);
                KeyboardUtils.hideKeyboard(SharpGirlUploadActivity.this, descEditText);

                if (emoticonManager != null && emoticonManager.getPanelVisibility() == View.VISIBLE) {
                    emoticonManager.setPanelVisibility(View.GONE);
                }

                if (emoticonPanel != null && emoticonPanel.getVisibility() == View.VISIBLE) {
                    emoticonPanel.setVisibility(View.GONE);
                }
            }
        });

        // On finger-up inside the description, both panels are hidden. Returning false leaves the
        // touch unconsumed, so the EditText still handles focus and cursor placement.
        descEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    emojiToggleButton.setImageResource(R.drawable.a0z);
                    if (emoticonManager != null && emoticonManager.getPanelVisibility() == View.VISIBLE) {
                        emoticonManager.setPanelVisibility(View.GONE);
                    }

                    if (emoticonPanel != null && emoticonPanel.getVisibility() == View.VISIBLE) {
                        emoticonPanel.setVisibility(View.GONE);
                    }
                }

                return false;
            }
        });

    }

    /**
     * Hides the record panel. If the emoticon panel is not shown, it also hides the keyboard and
     * shows that panel 100 ms later through a posted runnable. The toggle icon is swapped in every
     * case.
     */
    private void hideEmoticonPanel() {
        if (emoticonPanel.getVisibility() == View.VISIBLE) {
            emoticonPanel.setVisibility(View.GONE);
        }
        if (emoticonManager.getPanelVisibility() != View.VISIBLE) {
            KeyboardUtils.hideKeyboard(SharpGirlUploadActivity.this, descEditText);
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    emoticonManager.setPanelVisibility(View.VISIBLE);
                }
            }, 100);
        }

        emojiToggleButton.setImageResource(R.drawable.a0y);
    }

    /**
     * Routes picker results, and results with null data are ignored. Code 2006 replaces the whole
     * list through dataChange. Code 2011 inserts the first returned path just before the
     * placeholder, so [a, b, ""] becomes [a, b, c, ""], and with max 9 the text then reads 9 - 4 +
     * 1 = 6.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2006 && data != null) {
            dataChange(data);
        } else if (requestCode == 2011 && data != null) {
            String paths[] = data.getStringArrayExtra("portrait_clip_key");
            if (paths != null && paths.length > 0) {
                String path = paths[0];
                photoAdapter.getPhotoPaths().add(photoAdapter.getPhotoPaths().size() - 1, path);
                photoAdapter.notifyDataSetChanged();
                photoCountText.setText(String.format("最多可上传9张图片 还可以上传%s张", (maxPhotoCount - photoAdapter.getPhotoPaths().size() + 1)));
            }

        }
    }


    /**
     * Parses the server reply, and only a result of 1 counts as success, which finishes the
     * activity. Any other code shows its message from SubmitErrorCodes, and a JSON parse failure
     * shows a server-error toast. Both failure cases close the progress dialog and keep the screen
     * open.
     */
    @Override
    public void onImageFormSubmitSuccess(String response) {
        Logger2.info(this, "devuser response=" + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            int result = (Integer) (jsonObject.get("result"));
            if (1 != result) {
                Toast.makeText(this, "上传图片失败,error:" + SubmitErrorCodes.getErrorMessage(((Integer) jsonObject.get("result"))), Toast.LENGTH_SHORT).show();
                dismissUploadDialog();
                return;
            }
        } catch (JSONException e) {
            Toast.makeText(this, "服务器错误", Toast.LENGTH_SHORT).show();
            dismissUploadDialog();
            return;
        }
        Toast.makeText(this, "发布动态成功", Toast.LENGTH_SHORT).show();
        dismissUploadDialog();
        finish();
    }

    @Override
    public void onImageFormSubmitError() {
        // Failure callback: shows a toast and closes the progress dialog, keeping the entered
        // content for a retry.
        Toast.makeText(this, "发布动态失败", Toast.LENGTH_SHORT).show();
        dismissUploadDialog();
    }

    @Override
    public void onVoicePlayFinish() {
        stopVoicePlay();
    }

    /**
     * Fetches the activity's dialog manager once and reuses it to show a progress dialog.
     */
    private void showUploadDialog() {
        if (uploadDialog == null) {
            uploadDialog = getDialogManager();
        }
        uploadDialog.showProgressDialog(this, "正在上传...", true);
    }

    /**
     * Relies on showUploadDialog having run first, since that is where uploadDialog gets assigned.
     */
    private void dismissUploadDialog() {
        uploadDialog.dismissDialog();
    }

    /**
     * Copies image, thumb and selected from each picker item into a new PhotoSubmitItem, keeping
     * the order. An empty input gives an empty list.
     */
    private static ArrayList<PhotoSubmitItem> convertToUploadList(ArrayList<PhotoInfo2> input) {
        ArrayList<PhotoSubmitItem> out = new ArrayList<PhotoSubmitItem>(input.size());
        for (PhotoInfo2 item : input) {
            PhotoSubmitItem uploadItem = new PhotoSubmitItem();
            uploadItem.path = item.image;
            uploadItem.thumb = item.thumb;
            uploadItem.selected = item.selected;
            out.add(uploadItem);
        }
        return out;
    }

    /**
     * Rewrites the adapter's list in place with the picker's selection plus a fresh placeholder.
     * The adapter and getFinalUploadImage therefore keep sharing the same list object.
     */
    public void dataChange(Intent data) {
        ArrayList<String> paths = data.getExtras().getStringArrayList("result_params_selected_paths");
        // trailing empty entry is the "add photo" cell
        paths.add(new String());
        photoAdapter.getPhotoPaths().clear();
        photoAdapter.getPhotoPaths().addAll(paths);
        photoAdapter.notifyDataSetChanged();
        photoCountText.setText(String.format("最多可上传9张图片 还可以上传%s张", (maxPhotoCount - photoAdapter.getPhotoPaths().size() + 1)));
    }

    /**
     * Returns the adapter's live list, placeholder included, not a copy, so callers see later
     * edits.
     */
    public List<String> getFinalUploadImage() {
        return photoAdapter.getPhotoPaths();
    }

    /**
     * Grid adapter over photoPaths, whose last entry is the add cell. Its delete buttons and add
     * cell edit or extend that list.
     */
    public class PhotoAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater layoutInflater;
        private List<String> photoPaths = new ArrayList<String>();
        private int maxCount = 0;
        private TextView countHint;
        private View.OnClickListener addPhotoListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the picker while the list, placeholder included, holds at most maxCount +
                // 1 entries.
                if (getPhotoPaths() == null || getPhotoPaths().size() <= maxCount + 1)
                    showPhotoPicker();
            }
        };

        public List<String> getPhotoPaths() {
            return photoPaths;
        }

        public PhotoAdapter(Context context, int maxPhotoCount, TextView countHint) {
            this.context = context;
            this.layoutInflater = LayoutInflater.from(context);
            this.maxCount = maxPhotoCount;
            this.countHint = countHint;
        }

        /**
         * Appends the placeholder to the caller's list before copying it, so the caller's list
         * changes too.
         */
        public void addPhotos(List<String> photos) {
            photos.add(new String());
            this.photoPaths.addAll(photos);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return photoPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return getPhotoPath(position);
        }

        public String getPhotoPath(int position) {
            return photoPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.jb, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.itemView = convertView.findViewById(R.id.ih);
                viewHolder.deleteButton = (ImageButton) viewHolder.itemView.findViewById(R.id.ajo);
                // The listener is set once per inflated view but reads the path from the button's
                // tag, which every bind refreshes, so recycled cells delete the right entry.
                // remove(Object) drops the first equal path.
                viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        photoPaths.remove(v.getTag());
                        notifyDataSetChanged();
                        // Same formula as the activity: max minus entries, plus one for the
                        // placeholder.
                        countHint.setText(String.format("最多可上传9张图片 还可以上传%s张", (maxCount - getPhotoPaths().size() + 1)));
                    }
                });
                viewHolder.photoImage = (RecycleImageView) viewHolder.itemView.findViewById(R.id.ajn);
                // Cell height is the screen width minus 14 dp, divided by four. For example, 1080
                // px wide at density 3 gives (1080 - 42) / 4 = 259 px.
                int padding = (int) ((DensityUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 14.0F)) / 4.0F);
                viewHolder.photoImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, padding));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            String imagePath = photoPaths.get(position);
            viewHolder.itemView.setTag(imagePath);
            viewHolder.deleteButton.setTag(imagePath);
            // Every position but the last loads its photo and shows the delete button. The last
            // position is the add cell, with a fixed drawable, no delete button and the picker
            // click.
            if (position != getCount() - 1) {
                ImageLoader.getInstance().loadImage(imagePath, viewHolder.photoImage,
                        ImageOptions.defaultOptions(), R.drawable.no);
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
                viewHolder.itemView.setOnClickListener(null);
            } else {
                ImageLoader.getInstance().loadImage("", viewHolder.photoImage,
                        ImageOptions.defaultOptions(), R.drawable.a1c);
                viewHolder.deleteButton.setVisibility(View.GONE);
                viewHolder.itemView.setOnClickListener(addPhotoListener);
            }
            // The cell at index maxCount is hidden. With max 9 and nine photos, the placeholder
            // sits at index 9, so the add cell disappears.
            if (position == maxCount) {
                viewHolder.itemView.setVisibility(View.GONE);
            } else {
                viewHolder.itemView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        /**
         * Caches a cell's views in the convertView tag so recycled cells skip the lookups.
         */
        private class ViewHolder {
            public View itemView;
            public RecycleImageView photoImage;
            public ImageButton deleteButton;
        }

    }

}
