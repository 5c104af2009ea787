/*
 * Shows a topic detail page: it takes the topic id from saved state or the intent and hosts a
 * TopicDetailFragment, which reports the topic's name and banner back through refreshTitle. The
 * start-live button checks the network and the login, leaves any channel it is in, then opens the
 * camera preview. The share button builds a ShareRequest from the displayed title, the templates
 * ShareCore provides (with local fallbacks) and a URL made from the topic id, then passes it to
 * ShareApi. During sharing, onShare records the chosen platform in shareChannelCode and onComplete
 * reads that code back to pick the success event. Each button click and share step also reports a
 * statistic event with the topic id as the property key.
 */
package com.yy.mobile.ui.home.navto;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.yy.hiidostatis.defs.obj.Property;
import com.yy.meplus.R;
import com.yy.mobile.share.BaseCopyClickListener;
import com.yy.mobile.share.BasePlatform;
import com.yy.mobile.share.BasePlatformActionListener;
import com.yy.mobile.share.BaseShareContentCustomizeCallback;
import com.yy.mobile.share.ShareApi;
import com.yy.mobile.share.ShareRequest;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.home.IRefreshTitle;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreManager;
import com.garvato.core.ServiceLocator;
import com.garvato.core.UrlConfig;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.share.ShareCore;
import com.garvato.core.statistic.StatisticCore;

import java.util.HashMap;

//
// 专题详情页
//

public class TopicDetailActivity extends BaseActivity implements IRefreshTitle {

    /**
     * Used both as the intent extra key and as the saved-state key for the topic id.
     */
    public static final String EXTRA_ID = "KEY_ID";

    /**
     * Share text used in place of the template whenever the title bar title is empty.
     */
    private static String DEFAULT_SHARE_TEXT = "这个专题有点意思！快点来围观～"; //默认分享文案
    /**
     * Local fallback text template; ${objectTitle} and ${shareWord} are replaced in
     * livingLiveTopicShare.
     */
    private static String SHARE_TEMPLATE = "《${objectTitle}》正在直播！${shareWord}"; //分享文案模板

    private SimpleTitleBar titleBar;

    private TextView startLiveButton;
    private TextView shareButton;

    /**
     * Set by refreshTitle; until the fragment delivers topic info it is null, and that null goes
     * into the share request's imageUrl.
     */
    private String bannerUrl; //分享使用的图片url
    private int topicId; //专题id

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the id lets onCreate restore it after recreation without going back to the
        // intent.
        outState.putInt(EXTRA_ID,topicId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cp);

        initTitleBar();

        // savedInstanceState is non-null only when the activity is recreated, and then the saved
        // id takes priority over the intent extra.
        if (savedInstanceState != null){
            topicId = savedInstanceState.getInt(EXTRA_ID);
        }else{
            // A missing extra gives 0, not -1, so the fragment is still added below.
            topicId = getIntent().getIntExtra(EXTRA_ID,0);
        }


        startLiveButton = (TextView) findViewById(R.id.qb);
        startLiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Property property = new Property();
                // The topic id is the property key and a single space is its value; every
                // statistic report in this class uses the same pattern.
                property.putString(""+topicId," ");
                ServiceLocator.getCore(StatisticCore.class).reportEventWithProperty(ServiceLocator.getCore(IAuthCore.class).getUserId(),"1911","0003",property);
                startLive();
            }
        });

        shareButton = (TextView) findViewById(R.id.qc);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Property property = new Property();
                property.putString(""+topicId," ");
                Logger2.log(this,""+topicId);
                ServiceLocator.getCore(StatisticCore.class).reportEventWithProperty(ServiceLocator.getCore(IAuthCore.class).getUserId(),"1911", "0004",property);
                livingLiveTopicShare(TopicDetailActivity.this);
            }
        });

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // For id -1 no fragment is added, so nothing from it calls refreshTitle and bannerUrl
        // stays null.
        if (topicId != -1 ) {
            TopicDetailFragment fragment = TopicDetailFragment.newInstance(topicId);
            fragment.setIRefreshTitle(this);
            transaction.replace(R.id.q_, fragment);
            transaction.commit();
        }
    }

    @Override
    public void refreshTitle(TopicDetailFragment.TopicInfo topicInfo) {
        // The title set here is what livingLiveTopicShare later reads back as originalTitle.
        titleBar.setTitlte(topicInfo.topicName, getResources().getColor(com.lib_zxing.R.color.common_title_color), Gravity.CENTER);
        bannerUrl = topicInfo.bannerUrl;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initTitleBar(){
        titleBar = (SimpleTitleBar) findViewById(R.id.qa);
        titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Links the two share callbacks: onShare writes a platform code and onComplete reads it. It
     * starts at "00" and keeps its previous value when the platform matches none of the branches.
     */
    private String shareChannelCode = "00";
    /**
     * 分享直播频道
     *
     * @param context 分享界面所在的Activity
     */
    public void livingLiveTopicShare(Context context) {
        final ShareApi shareApi = CoreApiManager.getInstance().getApi(ShareApi.class);
        if (shareApi == null) {
            Logger2.warn("share", "shareapi is null");
            return;
        }

        ShareRequest request = new ShareRequest();

        // For example, topicId 12 gives SHARE_URL_PREFIX followed by "12.html"; the same URL is
        // used as url, titleUrl and copy text.
        final String shareUrl = UrlConfig.SHARE_URL_PREFIX + topicId + ".html";

        // The share title comes from the title bar text, which is the topic name once refreshTitle
        // has run.
        String originalTitle =  titleBar.getCenterTitleTextView().getText().toString();

        String title = "${objectTitle}"; //分享title模板
        // ShareCore's template replaces the local default; if it is empty, the bare placeholder is
        // used, so the share title becomes just the topic name.
        title = ServiceLocator.getCore(ShareCore.class).getShareTemplate(4, 1, 2);
        if(StringUtils.isEmpty(title)){
            title = "${objectTitle}";
        }
        String shareTitle =  "";
        // With no displayed title, a fixed share title is used and the template is ignored.
        if(StringUtils.isEmpty(originalTitle)){
            shareTitle = "吃瓜小视频";
        }else{
            // For example, a template "Watch ${objectTitle}" with title "Dance" gives "Watch
            // Dance".
            shareTitle = title.replace("${objectTitle}",originalTitle);;
        }

        request.title = shareTitle;

        String shareText = "";
        String text = SHARE_TEMPLATE; //分享text模板
        // ShareCore's text template overrides SHARE_TEMPLATE unless it comes back empty.
        text = ServiceLocator.getCore(ShareCore.class).getShareTemplate(4, 1, 4);
        if(StringUtils.isEmpty(text)){
            text = SHARE_TEMPLATE;
        }
        if (StringUtils.isEmpty(originalTitle)) {
            shareText = DEFAULT_SHARE_TEXT;
        } else {
            String shareWord = ""; //分享词
            // The share word is only looked up when there is a title, and it has its own local
            // fallback.
            shareWord = ServiceLocator.getCore(ShareCore.class).getShareTemplate(4, 1, 0);
            if(StringUtils.isEmpty(shareWord)){
            	shareWord = "吃瓜小视频，看跳舞，上吃瓜!";
            }
            // For example, with SHARE_TEMPLATE, title "Dance" and share word "W", this gives
            // "《Dance》正在直播！W".
            shareText = text.replace("${objectTitle}",originalTitle).replace("${shareWord}",shareWord);
        }

        request.text = shareText;
        request.url = shareUrl;
        request.context = getContext();
        request.showText = true;
        request.notificationIcon = R.drawable.ly; //图标

        request.titleUrl = shareUrl;
        // The copy option copies the share URL and then reports its own statistic event after the
        // base click handling runs.
        BaseCopyClickListener copyClickListener = new BaseCopyClickListener() {
            @Override
            public String makeCopyText() {
                return shareUrl;
            }

            @Override
            public void onClick(View view) {
                super.onClick(view);
                Logger2.log("MobileLiveFeature", "copy url");
                Property property = new Property();
                property.putString(""+topicId," ");
                CoreManager.getCore(StatisticCore.class).reportEventWithProperty(CoreManager.getAuthCore().getUserId(), "1906","0019" ,property);
            }
        };
        request.copyClickListener = copyClickListener;

        request.imageUrl = bannerUrl;

        // Copied to a final local because shareText is assigned in two branches and the anonymous
        // callback needs a final value.
        final String finalText = shareText;
        BaseShareContentCustomizeCallback callback = new BaseShareContentCustomizeCallback() {

            @Override
            public boolean onShare(BasePlatform platform, BasePlatform.ShareParams paramsToShare) {
                // A null platform name becomes "" so the equals calls below cannot throw.
                String platformName = platform.getName() == null ? "" : platform.getName();
                Logger2.log(this, "platformName=" + platformName);
                Property property = new Property();
                property.putString(""+topicId," ");
                // Each platform branch reports its own event and sets the code that onComplete
                // uses; WeChat Moments also puts the share text in the title.
                if (platformName.equals(shareApi.getWechatMomentsName())) {
                    CoreManager.getCore(StatisticCore.class).reportEventWithProperty(CoreManager.getAuthCore().getUserId(), "1906", "0017",property);
                    paramsToShare.setTitle(finalText);
                    shareChannelCode = "02";
                } else if (platformName.equals(shareApi.getSinaWeiboName())) {
                    String shareTopic = ""; //微博默认分享的标题
                    // For Weibo, the text becomes a topic tag from ShareCore (or a local fallback)
                    // followed by the share text and a fixed account mention.
                    shareTopic = ServiceLocator.getCore(ShareCore.class).getShareTemplate(4, 1, 1);
                    if(StringUtils.isEmpty(shareTopic)){
                    	shareTopic = "#吃瓜小视频#";
                    }
                    paramsToShare.setText(shareTopic + finalText + " @示例账号");
                    CoreManager.getCore(StatisticCore.class).reportEventWithProperty(CoreManager.getAuthCore().getUserId(), "1906", "0014",property);
                    shareChannelCode = "00";
                } else if ("QZone".equals(platformName)) {
                    CoreManager.getCore(StatisticCore.class).reportEventWithProperty(CoreManager.getAuthCore().getUserId(), "1906","0015" ,property);
                    shareChannelCode = "05";
                } else if ("QQ".equals(platformName)) {
                    CoreManager.getCore(StatisticCore.class).reportEventWithProperty(CoreManager.getAuthCore().getUserId(), "1906", "0018",property);
                    shareChannelCode = "04";
                } else if (platformName.equals(shareApi.getWechatName())) {
                    CoreManager.getCore(StatisticCore.class).reportEventWithProperty(CoreManager.getAuthCore().getUserId(), "1906", "0016" ,property);
                    shareChannelCode = "01";
                }
                return false;
            }
        };

        BasePlatformActionListener shareCallBackListener = new BasePlatformActionListener() {
            @Override
            public void onComplete(BasePlatform platform, int action, HashMap<String, Object> arg2) {
                Property property=new Property();
                property.putString(""+topicId," ");
                // Codes "00", "01", "02", "04" and "05" each map to one success event; any other
                // code only writes the generic success log.
                if (shareChannelCode.equals("00")) {
                    Logger2.log(this, "weiboshare success!");
                    CoreManager.getCore(StatisticCore.class).reportEventWithProperty(CoreManager.getAuthCore().getUserId(), "1906", "0020",property);
                } else if (shareChannelCode.equals("01")) {
                    Logger2.log(this, "Wechatshare success!");
                    CoreManager.getCore(StatisticCore.class).reportEventWithProperty(CoreManager.getAuthCore().getUserId(), "1906", "0022",property);

                } else if (shareChannelCode.equals("02")) {
                    Logger2.log(this, "WechatMoments success!");
                    CoreManager.getCore(StatisticCore.class).reportEventWithProperty(CoreManager.getAuthCore().getUserId(), "1906","0023" ,property);
                } else if (shareChannelCode.equals("04")) {
                    Logger2.log(this, "QQ success!");
                    CoreManager.getCore(StatisticCore.class).reportEventWithProperty(CoreManager.getAuthCore().getUserId(), "1906", "0024",property);
                } else if (shareChannelCode.equals("05")) {
                    Logger2.log(this, "QQZONE success!");
                    CoreManager.getCore(StatisticCore.class).reportEventWithProperty(CoreManager.getAuthCore().getUserId(), "1906", "0021",property);
                }
                Logger2.log("MobileLiveFeature", "share success!");
            }

            @Override
            public void onError(BasePlatform platform, int action, Throwable t) {
                // Errors and cancellations are only logged; no statistic event is reported for
                // them.
                Logger2.log("MobileLiveFeature", "onError");
            }

            @Override
            public void onCancel(BasePlatform platform, int action) {
                Logger2.log("MobileLiveFeature", "onCancel!");
            }
        };

        // The platform callback and the completion listener are passed together, so
        // shareChannelCode is set before onComplete reads it.
        shareApi.showShare(this, request, callback, shareCallBackListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void startLive(){
        // Proceeds only when checkNetToast returns true; a user who is not logged in gets a login
        // dialog instead.
        if (checkNetToast()){
            if (!CoreManager.getAuthCore().isLogined()){
                showLoginDialogWithText(getResources().getString(R.string.wn));
            }else {
                // Any channel state other than No_Channel is left before the camera preview opens.
                if (CoreManager.getChannelCore().getChannelState()!= ChannelState.No_Channel){
                    CoreManager.getChannelCore().leaveChannel();
                }
                Logger2.log("TopicDetailActivity", "startMobileLive from TopicDetailActivity");
                CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toCameraPerviewActivity(getContext());
            }
        }
    }

}
