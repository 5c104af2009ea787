/*
 * A developer settings screen for switching the app between server environments and tuning
 * live-video, network and debug options. initViews reads current values from Env, PrefHelper,
 * SvcTypeConfig, Small and several cores into widgets and wires listeners. Radio choices for the
 * four environment groups are held in fields and written to Env, together with every text field
 * and checkbox, only in saveSettings on each onPause, which then posts an EnvSettingInfo summary
 * on the EventBus. Some other switches (encoder type, slip channel, test server, IM and statistics
 * environment, several PrefHelper flags) are written as soon as they change. It can also fire
 * local test push notifications, open a web page, save a custom URL and show plugin and library
 * lists.
 */
package com.yy.mobile.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.YYApp;
import com.duowan.mobile.DependencyInfo;
import com.duowan.mobile.media.H264DecRender;
import com.duowan.mobile.mediaproxy.H264SurfaceEncoder;
import com.duowan.mobile.mediaproxy.glutils.tools.GLVersionUtils;
import com.medialib.video.HwCodecConfig;
import com.yy.android.small.Small;
import com.yy.android.small.plugin.Plugin;
import com.yy.android.small.plugin.PluginManager;
import com.yy.mediaframework.base.VideoEncoderType;
import com.yy.meplus.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.EventBus;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.notify.NotifyInfo;
import com.yy.mobile.ui.notify.NotifyExtras;
import com.yy.mobile.ui.setting.uishow.YYUIShowActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.dialog.DialogManager;
import com.yy.mobile.ui.widget.fps.FpsView;
import com.yy.mobile.util.DensityUtils;
import com.yy.mobile.util.StringUtils2;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.PrefHelper;
import com.yy.udbauth.CreditHelper;
import com.garvato.core.BaseEnv;
import com.garvato.core.Env;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.CoreManager;
import com.garvato.core.EnvSettingInfo;
import com.garvato.core.CoreManager2;
import com.garvato.core.SvcTypeConfig;
import com.garvato.core.im.ImDbManager;
import com.garvato.core.mobilelive.LiveGiftCore;
import com.garvato.core.slipchannel.SlipChannelCore;
import com.garvato.core.statistic.hiido.HiidoConstants;
import com.garvato.core.utils.UrlCacheUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements both listener interfaces so that `this` can serve as the click handler for several
 * buttons and the title bar, and as the checked-change handler for the checkboxes that
 * onCheckedChanged routes by view id.
 */
public class EnvSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = EnvSettingActivity.class.getSimpleName();

    /**
     * Radio groups for the URI, service, turntable and broadcast environments all share
     * envSwitchListener, which only updates the pending setting fields below.
     */
    private RadioGroup uriGroup;
    private RadioGroup svcGroup;
    private RadioGroup turnTableGroup;
    private CheckBox webSettingBox;
    private EditText rangeMinInput, rangeMaxInput;
    private EditText bitrateInput, extraInput, keyFrameInput;
    private EditText qualityLevelInput;
    private EditText delayInput, bufferInput, audioBitrateInput, videoWidthInput, retryCountInput;
    private CheckBox hardDecodeBox, serverEncodeBox, softEncodeBox, hwCodecBox;
    private EditText pingIntervalInput, pingTimeoutInput, reconnectInput, heartbeatInput, scaleXInput, scaleYInput,
            jitterInput;
    private CheckBox fastPlayBox, wrongVideoViewBox, verifyErrorBox, mobileLiveProductBox, hwDecodeCrashBox, forceHwEncodeBox;
    private EditText noFrameCountInput;
    private Button imDbDropButton;
    private RadioGroup imEnvGroup;
    private RadioButton imEnvButton1, imEnvButton2, imEnvButton3;
    private RadioGroup testServerGroup;
    private RadioGroup hiidoEnvGroup;
    private RadioButton hiidoButton1, hiidoButton2;

    /**
     * Pending environment choices, filled from Env in initViews and changed by envSwitchListener
     * or the web checkbox; they reach Env only when saveSettings runs in onPause.
     */
    private EnvUriSetting uriSetting;
    private BaseEnv.SvcSetting svcSetting;    
    private BaseEnv.TurnTableSetting turnTableSetting;
    private Env.WebSetting webSetting;
    private RadioGroup broadcastGroup;
    private Env.SvcBroadCastSetting broadcastSetting;
    private EditText broadcastPortInput0;
    private EditText broadcastPortInput;

    private CheckBox leakCanaryBox;
    private CheckBox mobileLiveVideoBox;
    private CheckBox forbidServerEncoderBox;
    private CheckBox colorimetricBox;
    private RadioGroup encoderTypeGroup;
    private CheckBox descantEntranceBox;
    private CheckBox rtmpRecordBox;

    /**
     * devSvcCodes and devSvcLabels run in parallel: the spinner position i shows
     * devSvcLabels.get(i) and selects code devSvcCodes[i].
     */
    private Spinner devSvcSpinner;
    private List<String> devSvcLabels;
    private ArrayAdapter<String> devSvcAdapter;
    private int[] devSvcCodes;

    private TextView customUrlInput;
    private Button urlSaveButton, cacheClearButton;

    private TextView pluginInfoView;

    /**
     * The layout must be set before initViews, since every findViewById there resolves against it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cg);

        initViews();
    }

    private SimpleTitleBar titleBar;

    /**
     * Builds and fills every widget; the order matters because several listeners are attached
     * before the initial setChecked calls and run during loading.
     */
    private void initViews() {
        // Must run before the service radio buttons are checked below, because envSwitchListener
        // changes the spinner's visibility and would otherwise meet a null devSvcSpinner.
        initDevSvcSpinner();
        
        // Opens YYUIShowActivity from the same screen.
        findViewById(R.id.mk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EnvSettingActivity.this, YYUIShowActivity.class);
                startActivity(intent);
            }
        });
        
        // The local RadioButton references exist only to set the initial checked state; the shared
        // listener is attached first, so that first check already runs envSwitchListener.
        uriGroup = (RadioGroup) this.findViewById(R.id.ml);
        uriGroup.setOnCheckedChangeListener(envSwitchListener);
        RadioButton uriDev = (RadioButton) this.findViewById(R.id.mm);
        RadioButton uriProduct = (RadioButton) this.findViewById(R.id.mn);
        RadioButton uriTest = (RadioButton) this.findViewById(R.id.mo);

        svcGroup = (RadioGroup) this.findViewById(R.id.mp);
        svcGroup.setOnCheckedChangeListener(envSwitchListener);
        RadioButton svcDev = (RadioButton) this.findViewById(R.id.mq);
        RadioButton svcProduct = (RadioButton) this.findViewById(R.id.mr);
        RadioButton svcTest = (RadioButton) this.findViewById(R.id.ms);

        broadcastGroup = (RadioGroup) this.findViewById(R.id.mx);
        broadcastGroup.setOnCheckedChangeListener(envSwitchListener);
        RadioButton broadcastDev = (RadioButton) this.findViewById(R.id.my);
        RadioButton broadcastProduct = (RadioButton) this.findViewById(R.id.mz);
        RadioButton broadcastTest = (RadioButton) this.findViewById(R.id.n0);
        
        turnTableGroup = (RadioGroup) this.findViewById(R.id.ni);
        turnTableGroup.setOnCheckedChangeListener(envSwitchListener);
        RadioButton turnTableTest = (RadioButton) this.findViewById(R.id.nj);
        RadioButton turnTableProduct = (RadioButton) this.findViewById(R.id.nk);

        // Only flips the pending webSetting field; Env.setWebSetting is called later from
        // saveSettings.
        webSettingBox = (CheckBox) this.findViewById(R.id.nh);
        webSettingBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    webSetting = Env.WebSetting.Debug;
                } else {
                    webSetting = Env.WebSetting.Normal;
                }
            }
        });
        
        // These two fields are looked up before any environment button is checked, because each
        // check runs refreshSvcAddresses, which writes into both of them.
        broadcastPortInput0 = (EditText) this.findViewById(R.id.mu);
        broadcastPortInput = (EditText) this.findViewById(R.id.n1);

        // Each check here fires envSwitchListener and refreshSvcAddresses while the later settings
        // may still be null; refreshSvcAddresses then matches no branch for those and leaves their
        // field alone. A setting that matches no branch leaves all of its buttons unchecked.
        uriSetting = Env.instance().getUriSetting();
        if (uriSetting == EnvUriSetting.Dev) {
            uriDev.setChecked(true);
        } else if (uriSetting == EnvUriSetting.Product) {
            uriProduct.setChecked(true);
        } else if (uriSetting == EnvUriSetting.Test)
            uriTest.setChecked(true);

        svcSetting = Env.instance().getSvcSetting();
        if (svcSetting == BaseEnv.SvcSetting.Dev) {
            svcDev.setChecked(true);
        } else if (svcSetting == BaseEnv.SvcSetting.Product) {
            svcProduct.setChecked(true);
        } else if (svcSetting == BaseEnv.SvcSetting.Test) {
            svcTest.setChecked(true);
        }

        broadcastSetting = Env.instance().getSvcBroadCastSetting();
        if (broadcastSetting == Env.SvcBroadCastSetting.Dev) {
            broadcastDev.setChecked(true);
        } else if (broadcastSetting == Env.SvcBroadCastSetting.Product) {
            broadcastProduct.setChecked(true);
        } else if (broadcastSetting == Env.SvcBroadCastSetting.Test) {
            broadcastTest.setChecked(true);
        }
        
        turnTableSetting = Env.instance().getTurnTableSetting();
        if (turnTableSetting == BaseEnv.TurnTableSetting.Test) {
            turnTableTest.setChecked(true);
        } else if (turnTableSetting == BaseEnv.TurnTableSetting.Product) {
            turnTableProduct.setChecked(true);
        }

        // Unlike the environment groups, this listener is attached after the initial check, so
        // loading the current Small.isUseTestServer value does not write it back; later changes
        // call Small.setUseTestServer at once.
        testServerGroup = (RadioGroup) this.findViewById(R.id.n8);
        RadioButton checkOn = (RadioButton) this.findViewById(R.id.n_);
        RadioButton checkOff = (RadioButton) this.findViewById(R.id.n9);
        if (Small.isUseTestServer()) {
            checkOn.setChecked(true);
        } else {
            checkOff.setChecked(true);
        }

        testServerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.n9) {
                    Small.setUseTestServer(false);
                } else if (checkedId == R.id.n_) {
                    Small.setUseTestServer(true);
                }
            }
        });

        // Throwable is caught because the codec and GL probes below may fail in native or platform
        // code; a failure only logs and leaves the label unset.
        try {
            int glState;
            // && binds tighter than ||, so glState is 1 when hardware H.264 decoding is enabled
            // and the render is available, or when GLES 2.0 is unsupported at all; for example
            // hardware decode on with the render available gives 1 even with GLES 2.0 present.
            if (HwCodecConfig.isHw264DecodeEnabled() && H264DecRender.IsAvailable() || !GLVersionUtils.isGLES20Supported()) {
                glState = 1;
            } else {
                glState = 0;
            }
            Logger2.info(this, "get OpenGL setting: HwCodecConfig.isHw264DecodeEnabled():"
                    + HwCodecConfig.isHw264DecodeEnabled() + ", H264DecRender.IsAvailable():" + H264DecRender.IsAvailable()
                    + ", GLVersionUtils.isGLES20Supported():" + GLVersionUtils.isGLES20Supported());

            TextView gl = (TextView) findViewById(R.id.np);
            // glState 0 prints the second choice, 1 prints the first; the label only reports the
            // computed state and changes nothing.
            gl.setText("直播视频OpenGL渲染是否开启：" + (glState != 0 ? "否" : "是"));
        } catch (Throwable e) {
            Logger2.error(this, "get opengl state error! " + e);
        }

        // webSettingBox's listener is already attached, so checking it here reassigns webSetting
        // the same value it just read.
        webSetting = Env.instance().getWebSetting();
        if (webSetting == Env.WebSetting.Debug) {
            webSettingBox.setChecked(true);
        } else if (webSetting == Env.WebSetting.Normal) {
            webSettingBox.setChecked(false);
        }

        // Runs once more after all settings are loaded, so both number fields reflect the full set
        // even if the checks above left some setting null at the time they fired.
        refreshSvcAddresses();
        
        // The URL-open button is wired only in debug mode; in other builds its click does nothing
        // and the R.id.jm branch of onClick is never reached.
        if (AppConfig.instance().isDebugMode()) {
            findViewById(R.id.jm).setOnClickListener(this);
        }
        findViewById(R.id.nm).setOnClickListener(this);
        findViewById(R.id.no).setOnClickListener(this);

        hwCodecBox = (CheckBox) this.findViewById(R.id.nx);
        boolean hwCodec = Env.instance().isHwCodec();
        hwCodecBox.setChecked(hwCodec);

        pingIntervalInput = (EditText) this.findViewById(R.id.ny);
        int pingInterval = Env.instance().getPingInterval();
        pingIntervalInput.setText(String.valueOf(pingInterval));

        pingTimeoutInput = (EditText) this.findViewById(R.id.nz);
        int pingTimeout = Env.instance().getPingTimeout();
        pingTimeoutInput.setText(String.valueOf(pingTimeout));

        softEncodeBox = (CheckBox) this.findViewById(R.id.o5);
        boolean softEncode = Env.instance().isSoftEncode();
        softEncodeBox.setChecked(softEncode);

        serverEncodeBox = (CheckBox) this.findViewById(R.id.nq);
        boolean serverEncode = Env.instance().isServerEncode();
        serverEncodeBox.setChecked(serverEncode);

        reconnectInput = (EditText) this.findViewById(R.id.nr);
        int reconnect = Env.instance().getReconnect();
        reconnectInput.setText(String.valueOf(reconnect));

        heartbeatInput = (EditText) this.findViewById(R.id.ns);
        int heartbeat = Env.instance().getHeartbeat();
        heartbeatInput.setText(String.valueOf(heartbeat));

        scaleXInput = (EditText) this.findViewById(R.id.nt);
        double scaleX = Env.instance().getScaleX();
        scaleXInput.setText(String.valueOf(scaleX));

        scaleYInput = (EditText) this.findViewById(R.id.nu);
        double scaleY = Env.instance().getScaleY();
        scaleYInput.setText(String.valueOf(scaleY));

        retryCountInput = (EditText) this.findViewById(R.id.nw);
        int retryCount = Env.instance().getRetryCount();
        retryCountInput.setText(String.valueOf(retryCount));

        hardDecodeBox = (CheckBox) this.findViewById(R.id.nv);
        boolean hardDecode = Env.instance().isHardDecode();
        hardDecodeBox.setChecked(hardDecode);

        // Env stores the delay in units 1000 times the displayed value; integer division drops the
        // remainder, so a stored 3500 shows as 3 and saveSettings writes back 3000.
        delayInput = (EditText) this.findViewById(R.id.o0);
        int delay = Env.instance().getDelay();
        delayInput.setText(String.valueOf(delay / 1000)); // in second

        bufferInput = (EditText) this.findViewById(R.id.o1);
        int buffer = Env.instance().getBuffer();
        bufferInput.setText(String.valueOf(buffer));

        jitterInput = (EditText) this.findViewById(R.id.o2);
        int jitter = Env.instance().getJitter();
        jitterInput.setText(String.valueOf(jitter));

        audioBitrateInput = (EditText) this.findViewById(R.id.o3);
        int audioBitrate = Env.instance().getAudioBitrate();
        audioBitrateInput.setText(String.valueOf(audioBitrate));

        videoWidthInput = (EditText) this.findViewById(R.id.o4);
        int videoWidth = Env.instance().getVideoWidth();
        videoWidthInput.setText(String.valueOf(videoWidth));

        rangeMinInput = (EditText) this.findViewById(R.id.of);
        int rangeMin = Env.instance().getRangeMin();
        rangeMinInput.setText(String.valueOf(rangeMin));

        rangeMaxInput = (EditText) this.findViewById(R.id.og);
        int rangeMax = Env.instance().getRangeMax();
        rangeMaxInput.setText(String.valueOf(rangeMax));

        bitrateInput = (EditText) this.findViewById(R.id.oh);
        int bitrate = Env.instance().getBitrate();
        bitrateInput.setText(String.valueOf(bitrate));

        extraInput = (EditText) this.findViewById(R.id.oi);
        int extra = Env.instance().getExtra();
        extraInput.setText(String.valueOf(extra));

        keyFrameInput = (EditText) this.findViewById(R.id.oj);
        int keyFrame = Env.instance().getKeyFrame();
        keyFrameInput.setText(String.valueOf(keyFrame));

        qualityLevelInput = (EditText) this.findViewById(R.id.ok);
        int level = Env.instance().getQualityLevel();
        qualityLevelInput.setText(String.valueOf(level));

        // A stored index of 0 to 7 checks one of the eight buttons; any other value checks none,
        // but the index is still copied into encoderQualityIndex and saved back unchanged.
        RadioGroup radioGroup = (RadioGroup) this.findViewById(R.id.ol);
        // encoderQualityIndex
        final int quality = Env.instance().getEncoderQualityIndex();
        switch (quality) {
            case 0:
                ((RadioButton) radioGroup.findViewById(R.id.om)).setChecked(true);
                break;
            case 1:
                ((RadioButton) radioGroup.findViewById(R.id.oo)).setChecked(true);
                break;
            case 2:
                ((RadioButton) radioGroup.findViewById(R.id.op)).setChecked(true);
                break;
            case 3:
                ((RadioButton) radioGroup.findViewById(R.id.oq)).setChecked(true);
                break;
            case 4:
                ((RadioButton) radioGroup.findViewById(R.id.or)).setChecked(true);
                break;
            case 5:
                ((RadioButton) radioGroup.findViewById(R.id.os)).setChecked(true);
                break;
            case 6:
                ((RadioButton) radioGroup.findViewById(R.id.ot)).setChecked(true);
                break;
            case 7:
                ((RadioButton) radioGroup.findViewById(R.id.ou)).setChecked(true);
                break;
        }
        // Set directly because the listener is attached only afterwards, so the initial check
        // above does not reach qualityIndexListener.
        encoderQualityIndex = quality;
        radioGroup.setOnCheckedChangeListener(qualityIndexListener);

        // These five checkboxes have no listener; their state is read from PrefHelper here and
        // written back only in saveSettings.
        fastPlayBox = (CheckBox) this.findViewById(R.id.o9);
        boolean preferFastPlay = PrefHelper.instance().getBoolean("PREF_ENABLE_FAST_PLAY_HIGH_QUALITY_MODE", false);
        fastPlayBox.setChecked(preferFastPlay);

        wrongVideoViewBox = (CheckBox) this.findViewById(R.id.o_);
        boolean isTestMode = PrefHelper.instance().getBoolean("PREF_TEST_WRONG_VIDEO_VIEW", false);
        wrongVideoViewBox.setChecked(isTestMode);

        // test verify error
        verifyErrorBox = (CheckBox) this.findViewById(R.id.oa);
        // The isTestMode variable is reused for each flag in turn; each read uses false as its
        // default.
        isTestMode = PrefHelper.instance().getBoolean("PREF_TEST_VERIFY_ERROR", false);
        verifyErrorBox.setChecked(isTestMode);

        mobileLiveProductBox = (CheckBox) this.findViewById(R.id.ob);
        isTestMode = PrefHelper.instance().getBoolean("PREF_MOBILE_LIVE_PRODUCT_CHANNEL", false);
        mobileLiveProductBox.setChecked(isTestMode);

        hwDecodeCrashBox = (CheckBox)this.findViewById(R.id.oc);
        isTestMode = PrefHelper.instance().getBoolean("PREF_HARDWARE_DECODE_CRASH_TEST", false);
        hwDecodeCrashBox.setChecked(isTestMode);

        forceHwEncodeBox = (CheckBox)this.findViewById(R.id.oe);
        isTestMode =  PrefHelper.instance().getBoolean("PREF_FORCE_HARDWARE_ENCODE", false);
        forceHwEncodeBox.setChecked(isTestMode);
        //如果强开，强开的是Ignore白名单，所以强开时 H264SurfaceEncoder.IsAvailable() false && H264SurfaceEncoder.getCodecName() true
        if(isTestMode && !H264SurfaceEncoder.IsAvailable()){
            // Runs at load only when the flag is on and the encoder is not already available,
            // matching the check-time path in onCheckedChanged for R.id.oe.
            H264SurfaceEncoder.upDateCodecIgnoreCodecWhiteList();
        }
        // Appends the codec name to the label; when getCodecName returns null, string
        // concatenation prints the text null. The listener is attached after setChecked, so
        // loading the flag does not run the check-time probe.
        forceHwEncodeBox.setText("强开硬编码(需重启)" + H264SurfaceEncoder.getCodecName());
        forceHwEncodeBox.setOnCheckedChangeListener(this);

        // Stored as an int preference with default 0 and saved back from the text field in
        // saveSettings.
        noFrameCountInput = (EditText)this.findViewById(R.id.od);
        int noFrameCount = PrefHelper.instance().getInt("PREF_HARDWARE_DECODE_NO_FRAME_COUNT", 0);
        noFrameCountInput.setText(String.valueOf(noFrameCount));

        // Listeners for these three checkboxes are attached after setChecked, so loading does not
        // show or hide any debug view; only a user toggle does.
        CheckBox fpsBox = (CheckBox) this.findViewById(R.id.o6);
        fpsBox.setChecked(PrefHelper.instance().getBoolean("PRE_SETTING_JUMP_TO_FPS", false));
        fpsBox.setOnCheckedChangeListener(fpsJumpListener);

        CheckBox channelViewBox = (CheckBox) this.findViewById(R.id.o7);
        channelViewBox.setChecked(PrefHelper.instance().getBoolean("PRE_SETTING_JUMP_TO_CHANNELVIEW", false));
        channelViewBox.setOnCheckedChangeListener(channelViewJumpListener);

        // The slip-channel state comes straight from SlipChannelCore and liveSettingListener
        // writes it back there at once, not through PrefHelper.
        CheckBox liveSetting = (CheckBox) findViewById(R.id.o8);
        liveSetting.setChecked(CoreManager.getCore(SlipChannelCore.class).isSlipChannelEnabled());
        liveSetting.setOnCheckedChangeListener(liveSettingListener);

        titleBar = (SimpleTitleBar) this.findViewById(R.id.ii);
        titleBar.setTitlte("环境设置");
        titleBar.setLeftImageBtn(R.drawable.c9, this);
        
        findViewById(R.id.ng).setOnClickListener(this);

        // Its listener and stored state are handled together in initLeakCanaryCheck.
        leakCanaryBox = (CheckBox)this.findViewById(R.id.ov);
        initLeakCanaryCheck();

        // These four checkboxes are persisted immediately through the activity's own
        // onCheckedChanged, keyed by view id, rather than in saveSettings.
        mobileLiveVideoBox = (CheckBox)this.findViewById(R.id.ow);
        mobileLiveVideoBox.setChecked(PrefHelper.instance().getBoolean("PREF_ENABLE_MOBILE_LIVE_VIDEO_CONTROL", false));
        mobileLiveVideoBox.setOnCheckedChangeListener(this);

        colorimetricBox = (CheckBox)this.findViewById(R.id.oy);
        colorimetricBox.setChecked(PrefHelper.instance().getBoolean("PREF_COLORIMETRIC_CARD_ENCODER_TYPE", false));
        colorimetricBox.setOnCheckedChangeListener(this);

        descantEntranceBox = (CheckBox)this.findViewById(R.id.p3);
        descantEntranceBox.setChecked(PrefHelper.instance().getBoolean("PREF_DESCANT_LIVE_ENTRANCE_FORCE_ON", false));
        descantEntranceBox.setOnCheckedChangeListener(this);

        rtmpRecordBox = (CheckBox)this.findViewById(R.id.p4);
        rtmpRecordBox.setChecked(PrefHelper.instance().getBoolean("PREF_ENABLE_RECORD_RTMP_STREAM", false));
        rtmpRecordBox.setOnCheckedChangeListener(this);

        // Sets up the forbid-server-encoder checkbox, encoder-type group, IM DB drop button and
        // the IM and statistics environment groups.
        initExtraSettings();

        // Filled once at creation; plugins started while the screen is open are not shown until it
        // is recreated.
        pluginInfoView = (TextView) this.findViewById(R.id.p5);
        pluginInfoView.setText(getPluginInfo());

        // Null-checked because the layout may lack this view; a missing view just skips the
        // library list.
        TextView tvLibInfo = (TextView) findViewById(R.id.p6);
        if (tvLibInfo != null) {
            tvLibInfo.setText(getThirdPartyLibInfo());
        }

        findViewById(R.id.p7).setOnClickListener(this);

        initUrlButtons();
    }

    /**
     * Each setting here either writes through at once or is only read; none of them is touched by
     * saveSettings.
     */
    private void initExtraSettings() {
        forbidServerEncoderBox = (CheckBox)this.findViewById(R.id.ox);
        forbidServerEncoderBox.setChecked(PrefHelper.instance().getBoolean("PREF_FORBID_SERVER_ENCODER_TYPE", false));
        forbidServerEncoderBox.setOnCheckedChangeListener(this);

        // The listener is attached before check(), so the initial check writes the current encoder
        // type back to Env unchanged.
        encoderTypeGroup = (RadioGroup)this.findViewById(R.id.oz);
        encoderTypeGroup.setOnCheckedChangeListener(encoderTypeListener);
        // When switching is not allowed the group is only disabled and nothing is checked; an
        // encoder type outside the three cases also leaves nothing checked.
        if (!CoreManager.getLiveConfigCore().isEncoderTypeSwitchable()) {
            encoderTypeGroup.setEnabled(false);
        } else {
            switch (Env.instance().getVideoEncoderType()) {
                case HARD_ENCODER_H264:
                    encoderTypeGroup.check(R.id.p0);
                    break;
                case HARD_ENCODER_H265:
                    encoderTypeGroup.check(R.id.p1);
                    break;
                case SOFT_ENCODER_X264:
                    encoderTypeGroup.check(R.id.p2);
                    break;
            }
        }

        // The stored value selects a button: 1 the first, 2 (also the default when unset) the
        // second, and any other value the third.
        imEnvGroup = (RadioGroup) this.findViewById(R.id.n3);
        imEnvButton1 = (RadioButton) this.findViewById(R.id.n4);
        imEnvButton2 = (RadioButton) this.findViewById(R.id.n5);
        imEnvButton3 = (RadioButton) this.findViewById(R.id.n6);

        int imEnvPref = PrefHelper.instance().getInt("IM_ENV_SETTINGS_PREF_KEY", 2);
        if (imEnvPref == 1) {
            imEnvButton1.setChecked(true);
        } else if (imEnvPref == 2) {
            imEnvButton2.setChecked(true);
        } else {
            imEnvButton3.setChecked(true);
        }

        
        // Dropping the IM database requires a logged-in but disconnected user; otherwise the click
        // goes to the login screen instead.
        imDbDropButton = (Button) this.findViewById(R.id.n7);
        imDbDropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CoreManager.getAuthCore().isDisconnectButHaveLogined()) {
                    getDialogManager().showConfirmDialog("确定删除当前用户的IM数据库吗？", true, new DialogManager.ConfirmListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            // Order matters: the database is dropped and the stored credit for the
                            // current user id cleared before logout, and the activity then
                            // finishes.
                            Logger2.info(TAG, "[btnDropImDb] dropImDb onClick");
                            ImDbManager.dropImDb();
                            CreditHelper.clearCredit(String.valueOf(CoreManager.getAuthCore().getUserId()));
                            CoreManager.getAuthCore().logout();
                            finish();
                        }
                    });
                } else {
                    NavigationUtils.toLogin(EnvSettingActivity.this, true, false);
                }
            }
        });

        // Attached after the initial check, so loading does not rewrite the preference; each
        // change stores 1, 2 or 3 at once.
        imEnvGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.n4) {
                    PrefHelper.instance().putInt("IM_ENV_SETTINGS_PREF_KEY", 1);
                } else if (checkedId == R.id.n5) {
                    PrefHelper.instance().putInt("IM_ENV_SETTINGS_PREF_KEY", 2);

                } else if (checkedId == R.id.n6) {
                    PrefHelper.instance().putInt("IM_ENV_SETTINGS_PREF_KEY", 3);

                }
            }
        });

        hiidoEnvGroup = (RadioGroup) this.findViewById(R.id.na);
        hiidoButton1 = (RadioButton) this.findViewById(R.id.nb);
        hiidoButton2 = (RadioButton) this.findViewById(R.id.nc);

        // Defaults to 1 when unset; any stored value other than 1 checks the second button.
        int hiidoPref = PrefHelper.instance().getInt("HIIDO_ENV_SETTINGS_PREF_KEY", 1);
        if (hiidoPref == 1) {
            hiidoButton1.setChecked(true);
        } else {
            hiidoButton2.setChecked(true);
        }

        // Attached after the initial check, so only a user change stores 1 or 2.
        hiidoEnvGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.nb) {
                    PrefHelper.instance().putInt("HIIDO_ENV_SETTINGS_PREF_KEY", 1);
                } else if (checkedId == R.id.nc) {
                    PrefHelper.instance().putInt("HIIDO_ENV_SETTINGS_PREF_KEY", 2);
                }
            }
        });
    }

    /**
     * Builds an eleven-entry choice list of service types for the Dev environment and preselects
     * the one matching SvcTypeConfig.SVC_TYPE_DEV.
     */
    private void initDevSvcSpinner() {
        devSvcSpinner = (Spinner) this.findViewById(R.id.mw);
        devSvcLabels = new ArrayList<String>();
        // Index 0 holds 60005; indices 1 to 10 hold 60130 to 60139, so the array size must stay
        // one more than the loop count.
        devSvcCodes = new int[11];
        int curDevServiceIndex = 0;
        devSvcCodes[0] = 60005;
        devSvcLabels.add("60005");
        // For i = 3 the code is 60133, stored at index 4 with a label ending in 60133. If
        // SVC_TYPE_DEV matches none of the ten loop codes, the selection stays at index 0.
        for (int i = 0; i <= 9; i++) {
            devSvcCodes[i + 1] = 60130 + i;
            devSvcLabels.add("开发环境" + i + ": " + devSvcCodes[i + 1]);

            if (SvcTypeConfig.SVC_TYPE_DEV == devSvcCodes[i + 1]) {
                curDevServiceIndex = i + 1;
            }
        }
        // The same row layout is used for the closed spinner and its drop-down list.
        devSvcAdapter = new ArrayAdapter<String>(this, R.layout.ef, devSvcLabels);
        devSvcAdapter.setDropDownViewResource(R.layout.ef);
        devSvcSpinner.setAdapter(devSvcAdapter);
        devSvcSpinner.setSelection(curDevServiceIndex);
        // Each selection updates the static SVC_TYPE_DEV, persists it under svc_type_dev_save and
        // calls updateSvcType, so the choice takes effect at once, independent of onPause.
        devSvcSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SvcTypeConfig.SVC_TYPE_DEV = devSvcCodes[i];
                PrefHelper.instance().putInt("svc_type_dev_save", SvcTypeConfig.SVC_TYPE_DEV);
                SvcTypeConfig.updateSvcType();
                Logger2.info(this, "SVC_TYPE_DEV=" + SvcTypeConfig.SVC_TYPE_DEV);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Saving on every pause means leaving by back, home or finish all persist the screen; the
     * report is posted after saving, so listeners of the event see Env already updated.
     */
    @Override
    protected void onPause() {
        super.onPause();
        saveSettings();
        reportEnvSettings();
    }

    /**
     * Fills both number fields from the pending settings; a null setting matches no branch and
     * leaves its field as it was.
     */
    private void refreshSvcAddresses() {
        // In Dev the first field shows the live SVC_TYPE_DEV value chosen in the spinner, while
        // Product and Test show fixed numbers.
        if (svcSetting == BaseEnv.SvcSetting.Dev) {
            broadcastPortInput0.setText("" + SvcTypeConfig.SVC_TYPE_DEV);
        } else if (svcSetting == BaseEnv.SvcSetting.Product) {
            broadcastPortInput0.setText("" + 15013);
        } else if (svcSetting == BaseEnv.SvcSetting.Test) {
            broadcastPortInput0.setText("" + 60035);
        }

        // The Dev and Test broadcast choices display the same number; only Product shows a
        // different one.
        if (broadcastSetting == Env.SvcBroadCastSetting.Dev) {
            broadcastPortInput.setText("" + 60074);
        } else if (broadcastSetting == Env.SvcBroadCastSetting.Product) {
            broadcastPortInput.setText("" + 15029);
        } else if (broadcastSetting == Env.SvcBroadCastSetting.Test) {
            broadcastPortInput.setText("" + 60074);
        }
    }

    /**
     * Copies every pending choice and input into Env and PrefHelper; called from onPause, so it
     * runs each time the screen is paused, not only on exit.
     */
    private void saveSettings() {
        Env.instance().setUriSetting(uriSetting);
        Env.instance().setSvcBroadCastSetting(broadcastSetting);
        Env.instance().setSvcSetting(svcSetting);
        Env.instance().setTurnTableSetting(turnTableSetting);
        Env.instance().setWebSetting(webSetting);
        // The range pair is saved only together and only when min <= max; for example min 10 with
        // max 5 leaves both stored values unchanged. Any Throwable is logged so the later settings
        // still get saved.
        try {
            int min = StringUtils2.safeParseInt(rangeMinInput.getText().toString());
            int max = StringUtils2.safeParseInt(rangeMaxInput.getText().toString());
            if (min <= max) {
                Env.instance().setRangeMin(min);
                Env.instance().setRangeMax(max);
            }
        } catch (Throwable th) {
            Logger2.exception(this, th);
        }

        // The live config core is put in test mode for both Dev and Test; only Product turns it
        // off.
        CoreManager.getLiveConfigCore().setTestEnv(svcSetting != BaseEnv.SvcSetting.Product);
        Env.instance().setBitrate(StringUtils2.safeParseInt(bitrateInput.getText().toString()));
        Env.instance().setExtra(StringUtils2.safeParseInt(extraInput.getText().toString()));
        Env.instance().setKeyFrame(StringUtils2.safeParseInt(keyFrameInput.getText().toString()));

        Env.instance().setEncoderQualityIndex(encoderQualityIndex);
        Env.instance().setQualityLevel(StringUtils2.safeParseInt(qualityLevelInput.getText().toString()));

        Env.instance().setVideoWidth(StringUtils2.safeParseInt(videoWidthInput.getText().toString()));
        Env.instance().setAudioBitrate(StringUtils2.safeParseInt(audioBitrateInput.getText().toString()));
        // Multiplies back by 1000 to undo the division used when displaying the delay.
        Env.instance().setDelay(StringUtils2.safeParseInt(delayInput.getText().toString()) * 1000);
        Env.instance().setBuffer(StringUtils2.safeParseInt(bufferInput.getText().toString()));
        Env.instance().setRetryCount(StringUtils2.safeParseInt(retryCountInput.getText().toString()));
        Env.instance().setHardDecode(hardDecodeBox.isChecked());
        Env.instance().setJitter(StringUtils2.safeParseInt(jitterInput.getText().toString()));
        Env.instance().setServerEncode(serverEncodeBox.isChecked());
        Env.instance().setReconnect(StringUtils2.safeParseInt(reconnectInput.getText().toString()));
        Env.instance().setHeartbeat(StringUtils2.safeParseInt(heartbeatInput.getText().toString()));
        Env.instance().setScaleX(StringUtils2.safeParseDouble(scaleXInput.getText().toString()));
        Env.instance().setScaleY(StringUtils2.safeParseDouble(scaleYInput.getText().toString()));
        Env.instance().setSoftEncode(softEncodeBox.isChecked());
        Env.instance().setHwCodec(hwCodecBox.isChecked() ? true : false);
        Env.instance().setPingInterval(StringUtils2.safeParseInt(pingIntervalInput.getText().toString()));
        Env.instance().setPingTimeout(StringUtils2.safeParseInt(pingTimeoutInput.getText().toString()));

        // These flags and the no-frame count are written only here; the force-encode flag is
        // stored even though its check handler already ran probes.
        PrefHelper.instance().putBoolean("PREF_ENABLE_FAST_PLAY_HIGH_QUALITY_MODE", fastPlayBox.isChecked());

        PrefHelper.instance().putBoolean("PREF_TEST_WRONG_VIDEO_VIEW", wrongVideoViewBox.isChecked());

        PrefHelper.instance().putBoolean("PREF_TEST_VERIFY_ERROR", verifyErrorBox.isChecked());

        PrefHelper.instance().putBoolean("PREF_MOBILE_LIVE_PRODUCT_CHANNEL", mobileLiveProductBox.isChecked());

        PrefHelper.instance().putBoolean("PREF_HARDWARE_DECODE_CRASH_TEST", hwDecodeCrashBox.isChecked());

        PrefHelper.instance().putInt("PREF_HARDWARE_DECODE_NO_FRAME_COUNT", StringUtils2.safeParseInt(noFrameCountInput.getText().toString()));

        PrefHelper.instance().putBoolean("PREF_FORCE_HARDWARE_ENCODE", forceHwEncodeBox.isChecked());
    }

    /**
     * Translates each pending enum into a fixed string on a new EnvSettingInfo and posts it; a
     * setting that matches no branch leaves that field unassigned.
     */
    private void reportEnvSettings() {
        EnvSettingInfo envSetting = null;
        envSetting = new EnvSettingInfo();
        if (uriSetting == EnvUriSetting.Dev) {
            envSetting.uriSetting = "Dev";
        } else if (uriSetting == EnvUriSetting.Product) {
            envSetting.uriSetting = "Product";
        } else if (uriSetting == EnvUriSetting.Test) {
            envSetting.uriSetting = "Test";
        }
        if (broadcastSetting == Env.SvcBroadCastSetting.Dev) {
            envSetting.broadcastSetting = "Dev";
        } else if (broadcastSetting == Env.SvcBroadCastSetting.Product) {
            envSetting.broadcastSetting = "Product";
        } else if (broadcastSetting == Env.SvcBroadCastSetting.Test) {
            envSetting.broadcastSetting = "Test";
        }

        if (svcSetting == BaseEnv.SvcSetting.Dev) {
            envSetting.svcSetting = "Dev";
        } else if (svcSetting == BaseEnv.SvcSetting.Product) {
            envSetting.svcSetting = "Product";
        } else if (svcSetting == BaseEnv.SvcSetting.Test) {
            envSetting.svcSetting = "Test";
        }
        
        // The Dev branch is checked here although the screen's turntable group only offers Test
        // and Product.
        if (turnTableSetting == BaseEnv.TurnTableSetting.Dev) {
            envSetting.turnTableSetting = "Dev";
        } else if (turnTableSetting == BaseEnv.TurnTableSetting.Product) {
            envSetting.turnTableSetting = "Product";
        } else if (turnTableSetting == BaseEnv.TurnTableSetting.Test) {
            envSetting.turnTableSetting = "Test";
        }

        if (webSetting == Env.WebSetting.Debug) {
            envSetting.webSetting = "Debug";
        } else if (webSetting == Env.WebSetting.Normal) {
            envSetting.webSetting = "Normal";
        }

        // Posted on every pause, whether or not anything changed.
        EventBus.instance().post(envSetting);
    }

    /**
     * One listener for four groups; it relies on every button id being unique across them, so each
     * id maps to exactly one setting.
     */
    private RadioGroup.OnCheckedChangeListener envSwitchListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.mm:
                    uriSetting = EnvUriSetting.Dev;
                    break;
                case R.id.mn:
                    uriSetting = EnvUriSetting.Product;
                    break;
                case R.id.mo:
                    uriSetting = EnvUriSetting.Test;
                    break;
                // Dev service choices come from the spinner, so it replaces the fixed number
                // field; Product and Test reverse this.
                case R.id.mq:
                    svcSetting = BaseEnv.SvcSetting.Dev;
                    devSvcSpinner.setVisibility(View.VISIBLE);
                    broadcastPortInput0.setVisibility(View.GONE);
                    break;
                case R.id.mr:
                    svcSetting = BaseEnv.SvcSetting.Product;
                    devSvcSpinner.setVisibility(View.GONE);
                    broadcastPortInput0.setVisibility(View.VISIBLE);
                    break;
                case R.id.ms:
                    svcSetting = BaseEnv.SvcSetting.Test;
                    devSvcSpinner.setVisibility(View.GONE);
                    broadcastPortInput0.setVisibility(View.VISIBLE);
                    break;
                case R.id.my:
                    broadcastSetting = Env.SvcBroadCastSetting.Dev;
                    break;
                case R.id.mz:
                    broadcastSetting = Env.SvcBroadCastSetting.Product;
                    break;
                case R.id.n0:
                    broadcastSetting = Env.SvcBroadCastSetting.Test;
                    break;
                case R.id.nj:
                    turnTableSetting = BaseEnv.TurnTableSetting.Test;
                    break;
                case R.id.nk:
                    turnTableSetting = BaseEnv.TurnTableSetting.Product;
                    break;
            }
            // Runs after every change in any of the four groups so the number fields follow the
            // new choice at once.
            refreshSvcAddresses();
        }
    };

    /**
     * The chosen encoder quality index, 0 to 7, set at load and by qualityIndexListener and saved
     * in saveSettings.
     */
    private int encoderQualityIndex = 0;
    /**
     * Maps each of the eight button ids to its index; an unknown id leaves the index unchanged.
     */
    private RadioGroup.OnCheckedChangeListener qualityIndexListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.om:
                    encoderQualityIndex = 0;
                    break;
                case R.id.oo:
                    encoderQualityIndex = 1;
                    break;
                case R.id.op:
                    encoderQualityIndex = 2;
                    break;
                case R.id.oq:
                    encoderQualityIndex = 3;
                    break;
                case R.id.or:
                    encoderQualityIndex = 4;
                    break;
                case R.id.os:
                    encoderQualityIndex = 5;
                    break;
                case R.id.ot:
                    encoderQualityIndex = 6;
                    break;
                // R.id.ou is checked by the loading switch for a stored index of 7.
                case R.id.ou:
                    encoderQualityIndex = 7;
                    break;
            }
        }
    };

    /**
     * Writes the encoder type to Env immediately on each change; an unknown id is ignored.
     */
    private RadioGroup.OnCheckedChangeListener encoderTypeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            switch (checkedId) {
                case R.id.p0:
                    Env.instance().setVideoEncoderType(VideoEncoderType.HARD_ENCODER_H264);
                    break;
                case R.id.p1:
                    Env.instance().setVideoEncoderType(VideoEncoderType.HARD_ENCODER_H265);
                    break;
                case R.id.p2:
                    Env.instance().setVideoEncoderType(VideoEncoderType.SOFT_ENCODER_X264);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stores the flag and always dismisses the overlay first, so turning it on again never stacks
     * a second one.
     */
    private CompoundButton.OnCheckedChangeListener fpsJumpListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            PrefHelper.instance().putBoolean("PRE_SETTING_JUMP_TO_FPS", isChecked);

            // The overlay is placed with sizes converted from dp, so it scales with screen
            // density.
            FpsView.getInstance(getApplicationContext(), "com.duowan.mobile").dismiss();
            if (isChecked) {
                FpsView.getInstance(getApplicationContext(), "com.duowan.mobile").showAt(0,
                        DensityUtils.dip2px(EnvSettingActivity.this, 50),
                        DensityUtils.dip2px(EnvSettingActivity.this, 100),
                        DensityUtils.dip2px(EnvSettingActivity.this, 50));
            }
        }
    };

    /**
     * Same pattern as the FPS overlay: store the flag, hide the debug view, then show it again
     * only if checked.
     */
    private CompoundButton.OnCheckedChangeListener channelViewJumpListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            PrefHelper.instance().putBoolean("PRE_SETTING_JUMP_TO_CHANNELVIEW", isChecked);

            CoreManager2.getCore(LiveGiftCore.class).hideDebugView();
            if (isChecked) {
                CoreManager2.getCore(LiveGiftCore.class).showDebugView();
            }
        }
    };

    /**
     * Applied directly to SlipChannelCore on every toggle; nothing is saved in saveSettings for
     * it.
     */
    private CompoundButton.OnCheckedChangeListener liveSettingListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            CoreManager.getCore(SlipChannelCore.class).setSlipChannelEnabled(isChecked);
        }
    };

    /**
     * Shared handler for the checkboxes that registered `this`; each case persists its flag
     * immediately, except R.id.oe.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Guards the id lookup below against a null view.
        if (buttonView == null) return;
        switch (buttonView.getId()) {
            case R.id.ox:
                PrefHelper.instance().putBoolean("PREF_FORBID_SERVER_ENCODER_TYPE", isChecked);
                break;
            case R.id.oy:
                PrefHelper.instance().putBoolean("PREF_COLORIMETRIC_CARD_ENCODER_TYPE", isChecked);
                break;
            case R.id.ow:
                PrefHelper.instance().putBoolean("PREF_ENABLE_MOBILE_LIVE_VIDEO_CONTROL", isChecked);
                break;
            case R.id.p3:
                PrefHelper.instance().putBoolean("PREF_DESCANT_LIVE_ENTRANCE_FORCE_ON", isChecked);
                break;
            case R.id.p4:
                PrefHelper.instance().putBoolean("PREF_ENABLE_RECORD_RTMP_STREAM", isChecked);
                break;
            // Only checking is handled here; unchecking does nothing until saveSettings stores the
            // flag on pause.
            case R.id.oe:
                if(isChecked){
                    // When the encoder is not already available, the ignore-whitelist update is
                    // tried so that a codec can be found.
                    if(!H264SurfaceEncoder.IsAvailable()){
                        H264SurfaceEncoder.upDateCodecIgnoreCodecWhiteList();
                        // No codec found means the device cannot force hardware encoding;
                        // unchecking re-enters this method with isChecked false, which does
                        // nothing.
                        if (H264SurfaceEncoder.getCodecName() == null){
                            toast("手机不支持，无法开启");
                            forceHwEncodeBox.setChecked(false);
                        }
                    }
                    // Refreshes the label with the codec name found, or with the text null when
                    // none was found.
                    forceHwEncodeBox.setText("强开硬编码(需重启)" + H264SurfaceEncoder.getCodecName());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Single click handler for the title bar's left button and the buttons registered with `this`
     * in initViews.
     */
    @Override
    public void onClick(View v) {
        if (v == null) return;
        switch (v.getId()) {
            case com.lib_zxing.R.id.simple_title_left:
                finish();
                break;
            case R.id.jm:
                TextView urlView = (TextView) this.findViewById(R.id.fm);
                String url = urlView.getText().toString();
                if (url != null && url.length() > 0) {
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://" + url;
                    }
                }
                if (URLUtil.isValidUrl(url)) {
                    NavigationUtils.toJSSupportedWebView(this, url);
                } else {
                    toast("invalid url!");
                }
                break;
            // Only positive ids send a push; zero, negatives or text that does not parse to a
            // positive number show an error toast instead.
            case R.id.nm:
                TextView topSubSid = (TextView) this.findViewById(R.id.nl);
                long sid = StringUtils2.safeParseLong(topSubSid.getText().toString());
                // The same id is passed as both top and sub channel id.
                if (sid > 0) {
                    sendChannelPush(sid, sid);
                } else {
                    Toast.makeText(this, "输入错误", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.no:
                TextView anthorUidView = (TextView) this.findViewById(R.id.nn);
                long anthorUid = StringUtils2.safeParseLong(anthorUidView.getText().toString());
                if (anthorUid > 0) {
                    sendMobileLivePush(anthorUid);
                } else {
                    Toast.makeText(this, "输入错误", Toast.LENGTH_SHORT).show();
                }
                break;
            // Nothing here catches the exception, so it leaves the click handler.
            case R.id.p7:
                //人工制造异常
                throw new NullPointerException("环境设置里“点我崩溃”测试");
            default:
                break;
        }
    }

    /**
     * Builds a channel notification and sends it as a broadcast to this app only, to exercise the
     * app's own push handling.
     */
    private void sendChannelPush(long sid, long subSid) {
        final NotifyInfo info = new NotifyInfo();
        info.type = 1;
        info.pushtext = "push测试 topSid:" + sid + ", subSid:" + subSid;
        info.pushTitle = "直播间push测试";
        // The skip link puts the top and sub channel ids in the path, after the Channel/Live
        // route.
        info.skiplink = "garvato://Channel/Live/" + sid + "/" + subSid;
        info.skiptype = 0;
        info.layout = 0;
        info.largeThumbUrl = "http://static.media.example/group16/M00/16/F8/tz0M9Vg-j4AAAAAAAABA0g06Up4005.jpg";
        info.pushId = 3775;
        info.subchid = subSid;
        info.topchid = sid;
        info.photourl = "http://static.media.example/group16/M00/16/F8/tz0M9Vg-j4AAAAAAAABA0g06Up4005.jpg";

        Intent intent = new Intent();
        // Restricting the broadcast to this package keeps the test payload from reaching other
        // apps.
        intent.setPackage(this.getContext().getApplicationContext().getPackageName());
        intent.putExtra("MsgID", 8765);
        intent.putExtra("payload", info);
        intent.setAction(NotifyExtras.ACTION_NOTIFY);
        // sendOrderedBroadcast with no permission delivers to receivers one at a time in priority
        // order.
        this.getContext().getApplicationContext().sendOrderedBroadcast(intent, null);
    }

    /**
     * Same as sendChannelPush but with a link that opens the mobile-live route for the given
     * anchor uid and no channel ids.
     */
    private void sendMobileLivePush(long anthorUid) {
        final NotifyInfo info = new NotifyInfo();
        info.type = 1;
        info.pushtext = "push测试 anchorUid:" + anthorUid;
        info.pushTitle = "手机开播push测试";
        info.skiplink = "garvato://MobileLive/Uid/" + anthorUid;
        info.skiptype = 0;
        info.layout = 0;
        info.largeThumbUrl = "http://static.media.example/group16/M00/16/F8/tz0M9Vg-j4AAAAAAAABA0g06Up4005.jpg";
        info.pushId = 3775;
        info.photourl = "http://static.media.example/group16/M00/16/F8/tz0M9Vg-j4AAAAAAAABA0g06Up4005.jpg";

        Intent intent = new Intent();
        intent.setPackage(this.getContext().getApplicationContext().getPackageName());
        intent.putExtra("MsgID", 8765);
        intent.putExtra("payload", info);
        intent.setAction(NotifyExtras.ACTION_NOTIFY);
        this.getContext().getApplicationContext().sendOrderedBroadcast(intent, null);
    }

    /**
     * The listener is attached before the initial setChecked, so loading runs it once, and the
     * value read is also written back explicitly; a missing key is stored as false.
     */
    private void initLeakCanaryCheck() {
        leakCanaryBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PrefHelper.instance().putBoolean("leakcanaryCheck", true);
                } else {
                    PrefHelper.instance().putBoolean("leakcanaryCheck", false);
                }
            }
        });

        boolean canaryCheck = PrefHelper.instance().getBoolean("leakcanaryCheck", false);
        if (canaryCheck) {
            leakCanaryBox.setChecked(true);
            PrefHelper.instance().putBoolean("leakcanaryCheck", true);
            Logger2.debug(this, "dev initLeakcanaryCheck() == true");
        } else {
            leakCanaryBox.setChecked(false);
            PrefHelper.instance().putBoolean("leakcanaryCheck", false);
            Logger2.debug(this, "dev initLeakcanaryCheck() == false");
        }
    }

    /**
     * Sets up the saving and clearing of the custom URL kept by UrlCacheUtils.
     */
    private void initUrlButtons() {
        customUrlInput = (EditText) this.findViewById(R.id.nd);
        urlSaveButton = (Button) this.findViewById(R.id.ne);
        urlSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same scheme-prefix rule as the URL-open button in onClick.
                String url = customUrlInput.getText().toString();
                if (url != null && url.length() > 0) {
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://" + url;
                    }
                }
                // A valid URL is saved under HiidoConstants.HIIDO_URL_KEY and the screen closes;
                // finishing triggers onPause, so the other settings are saved too.
                if (URLUtil.isValidUrl(url)) {
                    Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_SHORT).show();
                    UrlCacheUtils.save(YYApp.appContext, HiidoConstants.HIIDO_URL_KEY, url);
                    finish();
                } else {
                    toast("设置失败，url不合法");
                }
            }
        });
        // Clears every URL cached by UrlCacheUtils, not only the one saved above.
        cacheClearButton = (Button) this.findViewById(R.id.nf);
        cacheClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlCacheUtils.clear(YYApp.appContext);
                toast("清除缓存成功");
            }
        });
    }

    /**
     * Lists id, package name and version for each running plugin, with a blank line between
     * entries.
     */
    private String getPluginInfo() {
        StringBuilder sb = new StringBuilder();
        List<Plugin> plugins = PluginManager.INSTANCE.getRunningPluginList();
        sb.append("已启动组件：\n\n");
        for (Plugin plugin : plugins) {
            sb.append("id : " + plugin.id() + "\n").append("packageName : " + plugin.packageName() + "\n").append("version : "
                    + plugin.version() + "\n\n");
        }
        return sb.toString();
    }
    
    /**
     * Builds one line per DependencyInfo.LIBS entry in colon-separated form, showing only its
     * second and third parts.
     */
    private String getThirdPartyLibInfo() {
        // The groups are greedy, so the last two colons split the entry: for a:b:c:d group 2 is c
        // and group 3 is d. Entries with fewer than two colons do not match and are skipped.
        Pattern pattern = Pattern.compile("(.+):(.+):(.+)");
        StringBuilder sb = new StringBuilder();
        sb.append("第三方库信息：\n");
        for (String line : DependencyInfo.LIBS) {
            Matcher matcher = pattern.matcher(line);
            // This pattern always has three groups, so only find() decides; for x:lib:1.0 the line
            // appended is lib followed by four spaces and 1.0.
            if (matcher.find() && matcher.groupCount() == 3) {
                sb.append("\n").append(matcher.group(2)).append("    ").append(matcher.group(3));
            }
        }
        return sb.toString();
    }
    
}
