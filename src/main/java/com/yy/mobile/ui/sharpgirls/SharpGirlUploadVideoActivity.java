/*
 * Lets the user publish a local video with a title, a description that may carry emoticons, an
 * optional cover image and an optional voice clip of up to 60 seconds. onCreate reads the video
 * path and duration from the launching intent, builds a 400x400 thumbnail and wires the views. The
 * title-bar action checks the title and hands every collected value to SharpGirlsCore.submitVideo
 * while a progress dialog is shown; the submit callbacks then close the form or keep it open. The
 * voice clip comes from the ImTouchVoiceButton callbacks together with progressRunnable, which
 * ticks once a second on handler. Recording, preview playback and submit share voiceInfo and
 * isVoicePlaying, and the input buttons switch visibility between the keyboard, the emoticon panel
 * and the voice pad.
 */
package com.yy.mobile.ui.sharpgirls;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.base.BaseFileUtils;
import com.yy.meplus.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.PermissionUtils;
import com.yy.mobile.ui.widget.ImTouchVoiceButton;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.dialog.DialogManager;
import com.yy.mobile.ui.widget.emoticons.EmoticonPanel;
import com.yy.mobile.ui.widget.ToastUtils;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.StringUtils2;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.ServiceLocator;
import com.garvato.core.sharpgirl.IPhotoSubmitClient;
import com.garvato.core.sharpgirl.ISharpgirlVoiceClient;
import com.garvato.core.sharpgirl.SharpGirlsCore;
import com.garvato.core.sharpgirl.VoiceClient;
import com.garvato.core.sharpgirl.SubmitErrorCodes;
import com.garvato.core.sharpgirl.entity.VoiceInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SharpGirlUploadVideoActivity extends BaseActivity implements IPhotoSubmitClient, ISharpgirlVoiceClient {

    private static final String TAG = "SharpGirlUploadVideoActivity";

    /**
     * Recording limit in seconds, and also the progress bar maximum, so one progress step equals
     * one second of recording.
     */
    private static int maxSeconds = 60;//60s
    /**
     * Length of the final countdown: once 50 of the 60 seconds have passed, progressRunnable
     * writes the remaining seconds into voiceTimeText.
     */
    private static int warnSeconds = 10;//10s

    /**
     * Local path of the video from the launching intent; it is used to build the thumbnail and is
     * also the file passed to submit.
     */
    private String videoUrl;
    /**
     * Path of a cover image the user picked through the image picker; it stays null when none was
     * picked and is passed to submit as it is.
     */
    private String userVideoPhoto;
    /**
     * Thumbnail built in createVideoThumbnail; getBitmap hands this same bitmap to submitVideo.
     */
    private Bitmap videoBitmap = null;
    private RecycleImageView videoThumbView;
    private EditText etTitle, etDesc;
    /**
     * Duration extra from the intent; it is 0 when the extra is missing, because Bundle.getInt
     * defaults to 0.
     */
    private int duration;

    private Button switchToEmoticonButton, switchToTextButton, emoticonToggleButton;
    private ImageButton emoticonImageButton;
    private Button voiceRecordButton;

    private ImTouchVoiceButton voiceTouchButton;
    private ProgressBar voiceProgressBar;
    private TextView voiceStatusText, voiceTimeText;
    private LinearLayout emoticonPanelLayout;
    private EmoticonPanel emoticonPanel;
    private DialogManager voiceCancelDialog;

    private RelativeLayout voicePlayLayout;
    private TextView voiceDurationText;
    private ImageButton closeVoicePlayButton;
    private DialogManager dialogManager;

    /**
     * Created lazily by showSubmitDialog. dismissSubmitDialog dereferences it, so it may only run
     * after a submit has been started.
     */
    private DialogManager submitDialog;


    /**
     * Only emoticon rendering is applied to the description text.
     */
    private List<RichTextManager.Feature> richTextFeatures = new ArrayList<RichTextManager.Feature>() {{
        add(RichTextManager.Feature.EMOTICON);
    }};
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {

            // Empty text is skipped; otherwise the emoticon feature is applied to the edited
            // Editable after each change.
            if (!TextUtils.isEmpty(s)) {
                RichTextManager.getInstance().applyFeatures(SharpGirlUploadVideoActivity.this, s, richTextFeatures);
            }

        }
    };

    //audio
    private boolean isVoicePlaying = false;
    /**
     * Current recording from VoiceClient.startRecord. Null means there is no clip, and null is
     * what submitVideo receives when no clip was kept.
     */
    private VoiceInfo voiceInfo = null;
    private Handler handler = new Handler();
    /**
     * Ticks once per second while recording and uses the progress bar value as the count of
     * elapsed seconds.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            int second = voiceProgressBar.getProgress();
            second = second + 1;
            // Countdown over the last 10 seconds: at second 50 the text is 00:10 (next branch), at
            // 55 it is 00:05 (single digit, hence the extra 0), and at 60 it is 00:00.
            if ((second > maxSeconds - warnSeconds) && second <= maxSeconds) {
                voiceTimeText.setText("00:0" + (maxSeconds - second));
            } else if ((second == maxSeconds - warnSeconds)) {
                voiceTimeText.setText("00:" + (maxSeconds - second));
            }
            voiceProgressBar.setProgress(second);
            // The tick is rescheduled before the limit check; once the limit is passed,
            // removeCallbacks below cancels this same post, so ticking stops.
            handler.postDelayed(progressRunnable, 1000);

            // Second 61 means a full minute has been recorded: recording is forced to stop, the
            // pad text and progress are reset, and the clip is kept for preview through
            // updateVoicePreview(true).
            if (second > maxSeconds) {
                voiceTouchButton.forceStop();
                ToastUtils.showToast(SharpGirlUploadVideoActivity.this, getResources().getString(R.string.atk));
                voiceProgressBar.setProgress(0);
                voiceTimeText.setText("");
                voiceStatusText.setText(getResources().getString(R.string.alb));
                handler.removeCallbacks(progressRunnable);
                updateVoicePreview(true);
                if (dialogManager != null) {
                    voiceCancelDialog.dismissDialog();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.m_);

        videoUrl = getIntent().getExtras().getString("fileurl");
        duration = getIntent().getExtras().getInt("duration");

        // A missing or empty fileurl ends the activity before any view is set up, so the remaining
        // code can rely on videoUrl being non-empty.
        if (StringUtils2.isEmpty(videoUrl)) {
            finish();
        } else {
            dialogManager = getDialogManager();
            setupTitleBar();
            initViews();
            showVideoThumbnail(videoUrl);
        }
    }

    /**
     * Builds a 400x400 thumbnail and shows it; the same bitmap remains in videoBitmap for submit.
     */
    private void showVideoThumbnail(String videoUrl) {

        final Bitmap bitmap = createVideoThumbnail(videoUrl, 400, 400);
        videoThumbView.setImageBitmap(bitmap);
    }

    /**
     * Tries a MediaStore mini thumbnail of the video and falls back to the R.drawable.no resource
     * when that throws or returns null, then center-crops the result to width x height.
     * OPTIONS_RECYCLE_INPUT recycles the intermediate bitmap, so only the returned bitmap may be
     * used afterwards.
     */
    private Bitmap createVideoThumbnail(String videoUrl, int width, int height) {

        try {
            // Exceptions are only logged; the null check below handles both a throw and a null
            // result.
            videoBitmap = ThumbnailUtils.createVideoThumbnail(videoUrl, MediaStore.Images.Thumbnails.MINI_KIND);
        } catch (Exception e) {
            Logger2.warn(this, "dev1-album createVideoThumbnail error=" + e);
        }
        if (videoBitmap == null) {
            videoBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.no);
        }
        videoBitmap = ThumbnailUtils.extractThumbnail(videoBitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return videoBitmap;
    }

    /**
     * Displays the picked image in the thumbnail view and records its path as the cover.
     * videoBitmap is left unchanged, so submit sends both.
     */
    public void setVideoImage(String videoImage) {
        ImageLoader.getInstance().displayImage(videoImage, videoThumbView, ImageOptions.getDefaultOptions(), R.drawable.no);
        userVideoPhoto = videoImage;
    }

    /**
     * These getters read the current field values when publish is tapped, so edits made up to that
     * moment are sent.
     */
    public String getEtTitle() {
        return etTitle.getText().toString();
    }

    public String getEtDesc() {
        return etDesc.getText().toString();
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getUserVideoPhoto() {
        return userVideoPhoto;
    }

    public Bitmap getBitmap() {
        return videoBitmap;
    }

    public int getDuration() {
        return duration;
    }

    private void setupTitleBar() {
        SimpleTitleBar simpleTitleBar = (SimpleTitleBar)findViewById(R.id.as7);
        // Theme color resource from the launching intent; 0 when absent.
        simpleTitleBar.setBg(getIntent().getIntExtra("params_theme_color_res_id", 0));
        simpleTitleBar.setLeftImageBtn(R.drawable.dj, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Custom right-hand view that acts as the publish button.
        View rightImageLayout = getLayoutInflater().inflate(R.layout.mz, null);
        rightImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty title blocks submit; a title made of spaces passes.
                if ("".equals(getEtTitle())) {
                    Toast.makeText(SharpGirlUploadVideoActivity.this, "Title不能为空~", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Any preview playback is stopped and the flag is cleared before the upload
                // starts.
                if (isVoicePlaying) {
                    stopVoicePlay();
                }
                isVoicePlaying = false;
                SharpGirlsCore sharpGirlsCore = ServiceLocator.getService(SharpGirlsCore.class);
                // The progress dialog is shown before submitVideo, so submitDialog exists by the
                // time either submit callback calls dismissSubmitDialog.
                showSubmitDialog();
                sharpGirlsCore.submitVideo(
                        SharpGirlUploadVideoActivity.this,
                        getVideoUrl(),
                        getUserVideoPhoto(),
                        "http://www.upload-site.example/dream/mobile/videoSingleUpload.action",
                        getEtDesc(),
                        getEtTitle(),
                        getBitmap(),
                        getDuration(),
                        voiceInfo);

            }
        });
        TextView tvRight = (TextView)rightImageLayout.findViewById(R.id.go);
        tvRight.setText("发布");
        simpleTitleBar.setRightView(rightImageLayout);

    }

    /**
     * Expects JSON with an integer result field. A result of 1 closes the activity after a success
     * toast. Any other code shows the message from SubmitErrorCodes and leaves the form open for
     * another try. Unparseable JSON or a missing result field ends in the JSONException branch.
     */
    @Override
    public void onImageFormSubmitSuccess(String response) {
        Logger2.info(this, "dev2 response=" + response);
        JSONObject jsonRoot;
        try {
            jsonRoot = new JSONObject(response);
            int result = (Integer)jsonRoot.get("result");
            if (1 != result) {

                Toast.makeText(this, "上传视频失败,error:" + SubmitErrorCodes.getErrorMessage(result), Toast.LENGTH_SHORT).show();
                dismissSubmitDialog();
            } else {
                Toast.makeText(this, "发布动态成功", Toast.LENGTH_SHORT).show();
                dismissSubmitDialog();
                finish();
            }


        } catch (JSONException e) {
            Toast.makeText(this, "服务器错误", Toast.LENGTH_SHORT).show();
            dismissSubmitDialog();
        }
    }

    /**
     * Dismisses the dialog and keeps the form open so the user can submit again.
     */
    @Override
    public void onImageFormSubmitError() {
        Toast.makeText(this, "发布动态失败", Toast.LENGTH_SHORT).show();
        dismissSubmitDialog();
    }


    /**
     * Runs when preview playback ends; it clears isVoicePlaying so the next tap on the preview
     * starts playback again.
     */
    @Override
    public void onVoicePlayFinish() {
        stopVoicePlay();
    }


    /**
     * One dialog manager is reused for every submit attempt.
     */
    private void showSubmitDialog() {
        if (submitDialog == null) {
            submitDialog = getDialogManager();
        }
        submitDialog.showProgressDialog(this, "正在上传...", true);
    }

    private void dismissSubmitDialog() {
        submitDialog.dismissDialog();
    }

    private void initViews() {

        etTitle = (EditText) findViewById(R.id.au5);
        etDesc = (EditText) findViewById(R.id.au6);
        etDesc.addTextChangedListener(textWatcher);
        videoThumbView = (RecycleImageView) findViewById(R.id.au8);
        videoThumbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking an image comes back to onActivityResult with request code 2010; if no
                // picker can be started, the error is only logged.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);

                try {
                    startActivityForResult(intent, 2010);
                } catch (Exception e) {
                    Logger2.error(this, "selectPhoto fail, %s", e);
                }
            }
        });

        //audio
        switchToEmoticonButton = (Button) findViewById(R.id.kl);
        switchToTextButton = (Button) findViewById(R.id.au4);
        emoticonToggleButton = (Button) findViewById(R.id.km);
        emoticonImageButton = (ImageButton) findViewById(R.id.kp);
        voiceRecordButton = (Button) findViewById(R.id.kq);

        voiceTouchButton = (ImTouchVoiceButton) findViewById(R.id.kx);
        voiceProgressBar = (ProgressBar) findViewById(R.id.ku);
        voiceStatusText = (TextView) findViewById(R.id.kv);
        voiceTimeText = (TextView) findViewById(R.id.kw);
        emoticonPanelLayout = (LinearLayout) findViewById(R.id.kt);

        voicePlayLayout = (RelativeLayout) findViewById(R.id.au7);
        voiceDurationText = (TextView) findViewById(R.id.aty);
        closeVoicePlayButton = (ImageButton) findViewById(R.id.atz);

        // The emoticon panel is built first because the listeners installed next use
        // emoticonPanel, some of them without a null check.
        initEmoticonPanel();
        setupListeners();
        initVoiceListener();

    }

    public void initVoiceListener() {
        // voiceCancelDialog is separate from dialogManager and only shows the cancel hint during a
        // drag.
        voiceCancelDialog = new DialogManager(this);
        voiceProgressBar.setMax(maxSeconds);
        voiceRecordButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switches to the voice pad: hides the emoticon panel and the keyboard, swaps the
                // voice button for the emoticon-toggle and emoticon-switch buttons, and shows the
                // pad layout 100 ms later on the activity handler.
                if (emoticonPanel.getPanelVisibility() == View.VISIBLE) {
                    emoticonPanel.setPanelVisibility(View.GONE);
                }
                if (emoticonPanelLayout.getVisibility() != View.VISIBLE) {
                    getHandler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            emoticonPanelLayout.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                }
                emoticonImageButton.setImageResource(R.drawable.a0y);
                emoticonToggleButton.setVisibility(View.VISIBLE);
                voiceRecordButton.setVisibility(View.GONE);
                switchToTextButton.setVisibility(View.GONE);
                switchToEmoticonButton.setVisibility(View.VISIBLE);
                KeyboardUtils.hideKeyboard(SharpGirlUploadVideoActivity.this, etDesc);
            }
        });
        voiceTouchButton.setListener(new ImTouchVoiceButton.VoiceTouchListener() {
            // Carried from onStartRecord to onStopRecord, so that a rejected press does not stop
            // or preview a recording that never started.
            private boolean tooShort = false;

            @Override
            public void onStartRecord() {
                // Each callback checks the record permission first; without it nothing else
                // happens, so no recording or ticker is started.
                if (!PermissionUtils.hasRecordPermission(SharpGirlUploadVideoActivity.this)) {
                    ToastUtils.showToast(SharpGirlUploadVideoActivity.this, getResources().getString(R.string.akx));
                    return;
                }
                if (isRecordTooShort()) {
                    tooShort = true;
                    Logger2.verbose(SharpGirlUploadVideoActivity.this, "dev3 -- filter  button time is too short");
                    return;
                } else {
                    tooShort = false;
                    voiceStatusText.setText(getResources().getString(R.string.a9b));
                    // Recording starts before the ticker is posted; the first tick runs on a later
                    // pass of the handler.
                    startVoiceRecord();
                    handler.post(progressRunnable);
                }
            }

            @Override
            public void onStopRecord(boolean keep) {
                if (!PermissionUtils.hasRecordPermission(SharpGirlUploadVideoActivity.this)) {
                    ToastUtils.showToast(SharpGirlUploadVideoActivity.this, getResources().getString(R.string.akx));
                    return;
                }
                if (dialogManager != null) {
                    voiceCancelDialog.dismissDialog();
                }
                voiceStatusText.setText(getResources().getString(R.string.alb));
                voiceTimeText.setText("");
                // The release time becomes lastClickTime, so isRecordTooShort measures the gap
                // from this release to the next press. Example: release at 10000 ms and press at
                // 10300 ms gives 300, which is not above 500, so that press is ignored.
                long currentClickTime = System.currentTimeMillis();
                lastClickTime = currentClickTime;
                // When the start was rejected, there is no recording or ticker to stop.
                if (!tooShort) {
                    updateVoicePreview(keep);
                    handler.removeCallbacks(progressRunnable);
                    voiceProgressBar.setProgress(0);
                }
            }

            // The finger left the button: the cancel hint is shown in voiceCancelDialog, and
            // onMoveIn or onStopRecord dismisses it.
            @Override
            public void onMoveOut() {
                if (!PermissionUtils.hasRecordPermission(SharpGirlUploadVideoActivity.this)) {
                    ToastUtils.showToast(SharpGirlUploadVideoActivity.this, getResources().getString(R.string.akx));
                    return;
                }
                voiceStatusText.setText(getResources().getString(R.string.a9b));
                voiceCancelDialog.showHint(SharpGirlUploadVideoActivity.this, "松手取消发送");
            }

            @Override
            public void onMoveIn() {
                if (dialogManager != null) {
                    voiceCancelDialog.dismissDialog();
                }
                voiceStatusText.setText(getResources().getString(R.string.a9b));
            }
        });

    }

    /**
     * Leaves the current channel before recording, only if the user is in one.
     */
    private void leaveChannelIfNeeded() {
        if (CoreManager.getChannelCore().getChannelState() == ChannelState.In_Channel) {
            CoreManager.getChannelCore().leaveChannel();
        }
    }

    /**
     * Does nothing when there is no clip; otherwise it marks playback as active so that the next
     * preview tap stops it.
     */
    protected void startVoicePlay() {
        if (voiceInfo != null) {
            isVoicePlaying = true;
            CoreManager.getCore(VoiceClient.class).play(voiceInfo.filePath);
        }
    }

    protected void stopVoicePlay() {
        CoreManager.getCore(VoiceClient.class).stopPlay();
        isVoicePlaying = false;
    }

    /**
     * Deletes the clip file, ignoring deletion failures, and always drops voiceInfo, so later
     * submits send no voice.
     */
    private void clearVoiceInfo() {
        if (voiceInfo != null && voiceInfo.filePath != null) {
            try {
                BaseFileUtils.deleteFile(voiceInfo.filePath);
            } catch (Exception e) {
            }
        }
        voiceInfo = null;
    }

    /**
     * A failure while leaving the channel is logged and recording still starts.
     */
    protected void startVoiceRecord() {
        try {
            leaveChannelIfNeeded();
        } catch (Throwable e) {
            Logger2.logThrowable(TAG, e);
        }
        voiceInfo = CoreManager.getCore(VoiceClient.class).startRecord();
    }

    /**
     * Does nothing when there is no recording. The clip is shown for replay only if keep is true
     * and the voice core keeps the stopped recording. Otherwise the recorded file is deleted and voiceInfo
     * becomes null, so submit sends no voice.
     */
    protected void updateVoicePreview(boolean keep) {
        // Recording is stopped before the null check, so it stops even when no voiceInfo was
        // obtained.
        boolean isPlaying = CoreManager.getCore(VoiceClient.class).stopRecordVoice();
        if (voiceInfo != null)
            if (keep && isPlaying) {
                voicePlayLayout.setVisibility(View.VISIBLE);
                voiceDurationText.setText(voiceInfo.duration + "\"");
            } else {
                try {
                    voicePlayLayout.setVisibility(View.GONE);
                    clearVoiceInfo();
                } catch (Exception e) {
                }

            }

    }

    /**
     * Accepts a press only if more than minClickInterval ms have passed since lastClickTime, and
     * then moves lastClickTime to now; a rejected press leaves it unchanged. Example:
     * lastClickTime 2000 and a press at 2600 give 600 > 500, so the press is accepted and
     * lastClickTime becomes 2600.
     */
    protected boolean isRecordTooShort() {
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) > minClickInterval) {

            lastClickTime = currentClickTime;
            return false;
        } else {

            return true;
        }
    }

    /**
     * Minimum gap in ms between a release or accepted press and the next accepted press.
     */
    public long minClickInterval = 500;
    public long lastClickTime = 0;

    private void initEmoticonPanel() {
        // The panel is bound to etDesc, the only field that has the emoticon text watcher; the
        // selection callback has nothing more to do.
        emoticonPanel = new EmoticonPanel(this, findViewById(com.lib_zxing.R.id.emoticon_layout), new EmoticonPanel.OnEmoticonListener() {
            @Override
            public void onEmoticonSelected(String emoticonName) {
                //nothing to do
            }
        }, etDesc);
    }

    private void setupListeners() {
        // Discards the clip: hides the preview, stops playback and deletes the file through
        // clearVoiceInfo.
        closeVoicePlayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                voicePlayLayout.setVisibility(View.GONE);
                if (isVoicePlaying) stopVoicePlay();
                isVoicePlaying = false;
                clearVoiceInfo();

            }
        });

        // Tapping the preview toggles playback, using isVoicePlaying as the current state.
        voicePlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVoicePlaying) {
                    stopVoicePlay();
                } else
                    startVoicePlay();
            }
        });
        // Opens the emoticon panel: shows the text and voice buttons, hides the voice pad and the
        // keyboard, and then resetInputState shows the panel.
        switchToEmoticonButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchToTextButton.setVisibility(View.VISIBLE);
                emoticonToggleButton.setVisibility(View.GONE);
                switchToEmoticonButton.setVisibility(View.GONE);
                voiceRecordButton.setVisibility(View.VISIBLE);
                emoticonPanelLayout.setVisibility(View.GONE);
                KeyboardUtils.hideKeyboard(SharpGirlUploadVideoActivity.this, etDesc);
                resetInputState();

            }

        });
        // Returns to typing: hides both panels and shows the keyboard on the title if it had
        // focus, otherwise on the description.
        switchToTextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switchToTextButton.setVisibility(View.GONE);
                emoticonToggleButton.setVisibility(View.GONE);
                switchToEmoticonButton.setVisibility(View.VISIBLE);
                voiceRecordButton.setVisibility(View.VISIBLE);
                if (emoticonPanel != null && emoticonPanel.getPanelVisibility() == View.VISIBLE) {
                    emoticonPanel.setPanelVisibility(View.GONE);
                }
                if (emoticonPanelLayout != null && emoticonPanelLayout.getVisibility() == View.VISIBLE) {
                    emoticonPanelLayout.setVisibility(View.GONE);
                }
                EditText editText = etDesc;
                if (getCurrentFocus() == etTitle) {
                    etTitle.requestFocus();
                    editText = etTitle;
                } else {
                    etDesc.requestFocus();
                }
                KeyboardUtils.showKeyboard(SharpGirlUploadVideoActivity.this, editText);

            }

        });
        // Gives the same result as switchToTextButton, from the voice pad where this button is
        // shown.
        emoticonToggleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                emoticonToggleButton.setVisibility(View.GONE);
                switchToTextButton.setVisibility(View.GONE);
                voiceRecordButton.setVisibility(View.VISIBLE);
                switchToEmoticonButton.setVisibility(View.VISIBLE);
                if (emoticonPanel != null && emoticonPanel.getPanelVisibility() == View.VISIBLE) {
                    emoticonPanel.setPanelVisibility(View.GONE);
                }
                if (emoticonPanelLayout != null && emoticonPanelLayout.getVisibility() == View.VISIBLE) {
                    emoticonPanelLayout.setVisibility(View.GONE);
                }
                EditText editText = etDesc;
                if (getCurrentFocus() == etTitle) {
                    etTitle.requestFocus();
                    editText = etTitle;
                } else {
                    etDesc.requestFocus();
                }
                KeyboardUtils.showKeyboard(SharpGirlUploadVideoActivity.this, editText);
            }

        });

        // Closes both panels and the keyboard and sets the R.drawable.a0z icon, as the text-field
        // touches do.
        emoticonImageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                emoticonImageButton.setImageResource(R.drawable.a0z);
                KeyboardUtils.hideKeyboard(SharpGirlUploadVideoActivity.this, etDesc);
                if (emoticonPanel != null && emoticonPanel.getPanelVisibility() == View.VISIBLE) {
                    emoticonPanel.setPanelVisibility(View.GONE);

                }
                if (emoticonPanelLayout != null && emoticonPanelLayout.getVisibility() == View.VISIBLE) {
                    emoticonPanelLayout.setVisibility(View.GONE);

                }
            }

        });
        // On release, shows the emoticon switch and the keyboard for the description; returning
        // false lets the EditText handle the touch as well.
        etDesc.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    switchToEmoticonButton.setVisibility(View.VISIBLE);
                    switchToTextButton.setVisibility(View.GONE);
                    KeyboardUtils.showKeyboard(SharpGirlUploadVideoActivity.this, etDesc);
                    emoticonImageButton.setImageResource(R.drawable.a0z);
                    if (emoticonPanel != null && emoticonPanel.getPanelVisibility() == View.VISIBLE) {
                        emoticonPanel.setPanelVisibility(View.GONE);

                    }
                    if (emoticonPanelLayout != null && emoticonPanelLayout.getVisibility() == View.VISIBLE) {
                        emoticonPanelLayout.setVisibility(View.GONE);

                    }
                }

                return false;
            }
        });
        // Touches on the title hide both switch buttons, because emoticons are only wired to the
        // description.
        etTitle.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    switchToEmoticonButton.setVisibility(View.GONE);
                    switchToTextButton.setVisibility(View.GONE);
                    KeyboardUtils.showKeyboard(SharpGirlUploadVideoActivity.this, etTitle);

                    emoticonImageButton.setImageResource(R.drawable.a0z);
                    if (emoticonPanel != null && emoticonPanel.getPanelVisibility() == View.VISIBLE) {
                        emoticonPanel.setPanelVisibility(View.GONE);

                    }
                    if (emoticonPanelLayout != null && emoticonPanelLayout.getVisibility() == View.VISIBLE) {
                        emoticonPanelLayout.setVisibility(View.GONE);

                    }
                }

                return false;
            }
        });

    }

    /**
     * Hides the voice pad layout. If the emoticon panel is not already shown, it hides the
     * keyboard and shows the panel 100 ms later; the icon is set to R.drawable.a0y either way.
     */
    private void resetInputState() {
        if (emoticonPanelLayout.getVisibility() == View.VISIBLE) {
            emoticonPanelLayout.setVisibility(View.GONE);

        }

        if (emoticonPanel.getPanelVisibility() != View.VISIBLE) {
            KeyboardUtils.hideKeyboard(this, etDesc);
            getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    emoticonPanel.setPanelVisibility(View.VISIBLE);

                }
            }, 100);
        }
        emoticonImageButton.setImageResource(R.drawable.a0y);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the picker returns nothing; a path that cannot be resolved is ignored,
        // which keeps the previous cover.
        if (requestCode == 2010 && data != null) {
            String path = FileUtils.getFilePathFromUri(this, data.getData());
            if (path != null) {
                setVideoImage(path);
            }
        }
    }
}
