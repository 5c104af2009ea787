/*
 * Hosts a web page in a WebViewFragment under a SharpGirlTitleFragment title bar, both created in
 * onCreateView, and turns SharpGirlsInfo events from the page into title, right-button, share,
 * badge and back-button changes. Events arrive through the CoreEvent handler, are checked for null
 * and then routed by their type to one handler each. Every handler writes to titleFragment or
 * webFragment, so events and back presses need onCreateView to have run first. Back presses are
 * handed to the page while the page has claimed the left button; otherwise the host
 * SharpGirlsMainActivity drops this page and shows its tab page.
 */
package com.yy.mobile.ui.sharpgirls;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.meplus.R;
import com.yy.mobile.share.BasePlatform;
import com.yy.mobile.share.BaseShareContentCustomizeCallback;
import com.yy.mobile.share.ShareApi;
import com.yy.mobile.share.ShareRequest;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.utils.js.bridge.ApiChannel;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.json.JsonUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.garvato.core.CoreEvent;
import com.garvato.core.live.gson.RightBtnInfo;
import com.garvato.core.sharpgirl.ISharpTabsClient;
import com.garvato.core.utils.IConnectivityCore;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SharpGirlsFirstFragment extends BaseFragment implements SharpGirlsMainActivity.BackPressListener{
    private static final String TAG = "SharpGirlsFirstFragment";
    private View rootView;
    private WebViewFragment webFragment;
    private SharpGirlTitleFragment titleFragment;
    /**
     * Set to true by SET_LEFT_BTN and to false by RESHOW_BACK_BUTTON; while true, handleBack sends
     * back presses to the page instead of leaving it.
     */
    private boolean customBackBtn;

    public static SharpGirlsFirstFragment newInstance(Bundle args) {
        final SharpGirlsFirstFragment fragment = new SharpGirlsFirstFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both back-button toggles write to titleFragment, which is null until onCreateView has run.
     */
    public void hideBackBtn() {
        titleFragment.SetBackBtnState(View.GONE);
    }

    public void showBackBtn() {
        titleFragment.SetBackBtnState(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState before, IConnectivityCore.ConnectivityState after) {
        super.onConnectivityChange(before, after);
    }

    @Override
    public boolean onBackPressed() {
        // A true result tells SharpGirlsMainActivity that the press was consumed, so it skips its
        // default back handling.
        return  handleBack();
    }

    /**
     * Returns false only when the page has no custom back button and the host is not a
     * SharpGirlsMainActivity, which leaves the press to the caller.
     */
    private boolean handleBack() {
        boolean b = false;
        Logger2.debug(this, "mBack : onClick");
        if (customBackBtn) {
            webFragment.getApiChanel().sendLeftBackClicked();
            b = true;
        }else {
            if (getActivity() instanceof SharpGirlsMainActivity) {
                SharpGirlsMainActivity activity = (SharpGirlsMainActivity) getActivity();
                // The first tab's specTabs are emptied before the switch, so a host rebuilt from
                // saved tabsInfo chooses the tab page instead of this fragment again.
                activity.clearFirstPage();
                activity.gotoSharpTabPage();
                b = true;
            }
        }
        return b;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.g9,container,false);
        // The arguments must carry "first_url", as SharpGirlsMainActivity puts it; without
        // arguments getArguments returns null here.
        String firstUrl = getArguments().getString("first_url");
        webFragment = WebViewFragment.newInstance(firstUrl);
        titleFragment = SharpGirlTitleFragment.getInstance();
        titleFragment.setBackListener(backListener);
        // The two children go in with separate commitAllowingStateLoss calls, so neither commit is
        // rejected after state has been saved, though it may be lost on restore.
        getFragmentManager().beginTransaction().replace(R.id.a83, webFragment).commitAllowingStateLoss();
        getFragmentManager().beginTransaction().replace(R.id.a82,titleFragment).commitAllowingStateLoss();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clicks on the title bar's back button use the same logic as the system back key and fall
     * back to the activity's default back when handleBack does not consume them.
     */
    private View.OnClickListener backListener = new View.OnClickListener(){

        @Override
        public void onClick(View arg0) {
            if (!handleBack()) {
                getActivity().onBackPressed();
            }
        }
        
    };

    /**
     * Only views tagged with a RightBtnInfo are handled; for selectable buttons the title bar
     * updates the checked state first, then the tap is reported to the page.
     */
    private View.OnClickListener rightBtnListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            Logger2.info(getActivity(), "jdoe, tag = " + tag);
            if (tag != null && tag instanceof RightBtnInfo) {
                final RightBtnInfo btnInfo = (RightBtnInfo) tag;
                if (btnInfo.selectable) {
                    titleFragment.updateBtnCheckedState(v, btnInfo);
                }
                webFragment.getApiChanel().sendRightBtnTapped((RightBtnInfo) v.getTag());
            }
        }
    };

    /**
     * Filters the event bus payload, so objects of any other type are ignored without a log.
     */
    @CoreEvent(value = ISharpTabsClient.class)
    public void onSharpInfos(Object data){
        if (data instanceof ApiChannel.SharpGirlsInfo) {
            onSharpGirlsInfo((ApiChannel.SharpGirlsInfo) data);
        }
    }

    public void onSharpGirlsInfo(ApiChannel.SharpGirlsInfo info) {
        if (info == null) {
            Logger2.error(this, "jdoe, data is NULL");
            return;
        }
        Logger2.info(this, "jdoe, info = " + info);
        dispatchSharpInfo(info);
    }

    /**
     * Types not listed here, including a null type, are only logged; the two left-button types
     * just flip customBackBtn.
     */
    private void dispatchSharpInfo(ApiChannel.SharpGirlsInfo info) {
        Logger2.info(this, "jdoe, info = " + info);
        final ApiChannel.SharpGirlsInfo.Type type = info.type;
        if (type == ApiChannel.SharpGirlsInfo.Type.SET_RIGHT_BTN) {
            handleRightBtn(info);
        }else if (type == ApiChannel.SharpGirlsInfo.Type.SET_TITLE) {
            handleTitle(info);
        }else if (type == ApiChannel.SharpGirlsInfo.Type.SHARE) {
            handleShare(info);
        }else if (type == ApiChannel.SharpGirlsInfo.Type.NAV_TITLE_INFO) {
            handleNavTitle(info);
        }else if (type == ApiChannel.SharpGirlsInfo.Type.UPDATE_MSG_STATUS) {
            handleMsgStatus(info);
        }else if (type == ApiChannel.SharpGirlsInfo.Type.SET_LEFT_BTN) {
            setCustomBackBtn(true);
        }else if (type == ApiChannel.SharpGirlsInfo.Type.RESHOW_BACK_BUTTON) {
            setCustomBackBtn(false);
        }else {
            Logger2.error(this, "jdoe, no type match, info = " + info);
        }
    }

    private void setCustomBackBtn(boolean customBackBtn) {
        Logger2.debug("MORGAN", "SharpGirlsActivity : setCustomBackBtn : customBackBtn = " + customBackBtn);
        this.customBackBtn = customBackBtn;
    }

    /**
     * The payload must be a JSONObject; a missing itemId becomes 0 and a missing badge becomes an
     * empty string, through optInt and optString.
     */
    private void handleMsgStatus(ApiChannel.SharpGirlsInfo info) {
        if (info.info == null) {
            Logger2.warn(this, "jdoe, updateMsgStatus info is NULL");
            return;
        }
        if (!(info.info instanceof JSONObject)) {
            Logger2.error(this, "jdoe, updateMsgStatus info is not JSONObject");
            return;
        }
        final int itemId = ((JSONObject) info.info).optInt("itemId");
        final String badge = ((JSONObject) info.info).optString("badge");
        titleFragment.updateMsgStatus(itemId, badge);
    }

    /**
     * Any titleImage above 0 shows one fixed drawable, whatever the number. Otherwise the title
     * text is shown, or a string resource when the title is missing or empty: {"title":""} shows
     * the resource. A missing rightItems gives null, which clears the bar in addRightBtns.
     */
    private void handleNavTitle(ApiChannel.SharpGirlsInfo info) {
        Logger2.info(this, "jdoe, SharpGirlsInfo info  = " + info);
        if (info.info == null) {
            Logger2.warn(this, "jdoe, setNavTitle info is NULL");
            return;
        }
        if (!(info.info instanceof JSONObject)) {
            Logger2.error(this, "jdoe, setNavTitle info is not JSONObject");
            return;
        }
        final int titleImage = ((JSONObject) info.info).optInt("titleImage");
        final JSONArray rightItems = ((JSONObject) info.info).optJSONArray("rightItems");
        final String title = ((JSONObject) info.info).optString("title");
        if (titleImage > 0) {
            titleFragment.setTitleImage(R.drawable.af7);
        }else {
            String titleStr = title;
            if (StringUtils.isNullOrEmpty(title)) {
                titleStr = getString(R.string.axc);
            }
            titleFragment.setTitleText(titleStr);
        }
        addRightBtns(rightItems);
    }

    /**
     * Nothing is shared unless the payload is present, a ShareApi can be obtained and the payload
     * is a JSONObject; each check that fails only logs.
     */
    private void handleShare(ApiChannel.SharpGirlsInfo info) {
        if (info.info == null) {
            Logger2.warn(this, "jdoe, share info is NULL");
            return;
        }
        final ShareApi shareApi = CoreApiManager.getInstance().getApi(ShareApi.class);
        if (shareApi == null) {
            Logger2.warn("share","shareapi is null");
            return;
        }
        if (info.info instanceof JSONObject) {
            ((JSONObject) info.info).optString("content");
            final String title = ((JSONObject) info.info).optString("title");
            final String imageUrl = ((JSONObject) info.info).optString("imageUrl");
            final String shareUrl = ((JSONObject) info.info).optString("shareUrl");
            final String musicUrl = ((JSONObject) info.info).optString("musicUrl");
            final String videoUrl = ((JSONObject) info.info).optString("videoUrl");
            final ShareRequest request = new ShareRequest();
            request.title = title;
            request.titleUrl = shareUrl;
            // The share text joins a fixed prefix, the title, a space, shareUrl and a fixed
            // suffix; title "A" with shareUrl "u" gives prefix + "A u" + suffix.
            request.text = "// #我在看1931# " + title + " " + shareUrl + " 来自@手机YY" ;
            request.imageUrl = imageUrl;
            request.url = shareUrl;
            request.showText = false;
            request.context = getActivity();
            request.notificationIcon = R.drawable.ly;
            // With no imageUrl, or an empty one, a bundled drawable is decoded into imageData
            // instead.
            if (StringUtils.isNullOrEmpty(request.imageUrl)) {
                Logger2.verbose(this, "no imageurl, use default.");
                request.imageData = BitmapFactory.decodeResource(getResources(), R.drawable.m2);
            }
            // Changes the params only for platforms whose name equals getWechatMomentsName or
            // getWechatName and not getSinaWeiboName. A musicUrl sets the music URL and share type
            // 5. A videoUrl then sets type 6, which wins when both URLs are present. A null
            // platform name is compared as "".
            final BaseShareContentCustomizeCallback shareCallback = new BaseShareContentCustomizeCallback() {
                @Override
                public boolean onShare(BasePlatform platform, BasePlatform.ShareParams paramsToShare) {
                    String platformName = platform.getName() == null ? "" : platform.getName();
                    Logger2.verbose(this, "platformName=" + platformName);
                    if (!platformName.equals(shareApi.getSinaWeiboName())) {
                        if(platformName.equals(shareApi.getWechatMomentsName())
                                || platformName.equals(shareApi.getWechatName())){
                            if (!TextUtils.isEmpty(musicUrl)) {
                                paramsToShare.setMusicUrl(musicUrl);
                                paramsToShare.setShareType(5);
                            }
                            if (!TextUtils.isEmpty(videoUrl)) {
                                paramsToShare.setShareType(6);
                            }
                        }
                    }
                    return false;
                }
            };
            shareApi.showShare(getActivity(), request, shareCallback);
        }else {
            Logger2.error(this, "jdoe, share info is not JSONObject");
        }
    }

    /**
     * Only a String payload sets the title; other types are logged as errors.
     */
    private void handleTitle(ApiChannel.SharpGirlsInfo info) {
        if (info.info == null) {
            Logger2.warn(this, "jdoe, setTitleInfo info is NULL");
            return;
        }
        if (info.info instanceof String) {
            titleFragment.setTitleText((String) info.info);
        }else {
            Logger2.error(this, "jdoe, setTitleInfo info is not String");
        }
    }

    /**
     * An empty array is ignored and the current buttons stay; a non-empty one clears the bar and
     * rebuilds the buttons.
     */
    private void handleRightBtn(ApiChannel.SharpGirlsInfo info) {
        Logger2.info(this, "jdoe, setRightBtn info = " + info);
        if (info.info == null) {
            Logger2.warn(this, "jdoe, setRightBtn info is NULL");
            return;
        }
        if (info.info instanceof JSONArray) {
            final JSONArray array = (JSONArray) info.info;
            if (array != null && array.length() > 0) {
                titleFragment.clearTitle();
                addRightBtns(array);
            }
        }else {
            Logger2.error(this, "jdoe, setRightBtn info is not JSONArray");
        }
    }

    /**
     * Clears the title bar first, even when the array is null. It then parses the array into
     * RightBtnInfo objects and sizes the right container for their count before adding each button
     * with rightBtnListener. Any parse failure is caught and logged, which leaves the bar empty.
     */
    private void addRightBtns(JSONArray array) {
        Logger2.info(this, "jdoe, addRightBtn array = " + array);
        titleFragment.clearTitle();
        if (array == null) {
            Logger2.error(this, "jdoe, array is NULL");
            return;
        }
        try {
            final List<RightBtnInfo> btnsInfo = JsonUtils.parseJsonList(array.toString(), RightBtnInfo.class);
            if (btnsInfo != null && btnsInfo.size() > 0) {
                titleFragment.setRightContainerWidth(btnsInfo.size());
                for (RightBtnInfo rightBtnInfo : btnsInfo) {
                    titleFragment.addRightBtn(rightBtnInfo,rightBtnListener);
                }
            }
        }catch (Throwable err) {
            Logger2.logThrowable(TAG, err);
        }
    }
}
