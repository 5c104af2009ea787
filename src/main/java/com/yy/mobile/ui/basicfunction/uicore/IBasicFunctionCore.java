/*
 * Core module contract that holds the shared state of a live room's basic functions. Many members
 * are setter and getter pairs, for example brightness, orientation mode, the danmaku and lianmai
 * flags, live id, exit button and red dot, so one party can store a value and another can read it.
 * Most of the nested single-method listener interfaces are stored and fetched back the same way.
 * It also keeps a list of SubscriptionItem entries and live metadata such as the name, stage name,
 * template id and description.
 */
package com.yy.mobile.ui.basicfunction.uicore;

import com.yy.mobile.ui.basicfunction.BasicFunctionCallback;
import com.yy.mobile.ui.basicfunction.SubscriptionItem;
import com.garvato.core.ICoreModule;

import java.util.List;
import java.util.Map;

public interface IBasicFunctionCore extends ICoreModule {

    void updateBizFunctions();

    void setScreenSize(int screenWidth, int screenHeight);

    /**
     * Options that the function menu of a playback page can list. IBasicFunctionClient receives
     * the chosen list through onSetFunctionMenuOptionList.
     */
    enum FunctionMenuOption {
        LISTENSHOW, PRIVATECHAT, SUB_CHANNEL,
    }

    void setFunctionMenuOptions(List<FunctionMenuOption> options);

    List<FunctionMenuOption> getFunctionMenuOptions();

    interface ShowListener {
        void onShow();
    }

    interface HangUpListener {
        void onHangUp();
    }

    interface ShareListener {
        void onShare();
    }

    interface SwitchListener {
        void onSwitch();
    }

    interface ExitListener {
        void onExit();
    }

    interface ScreenElementsListener {
        void onScreenElementsChanged();
    }

    interface SwipeTipListener {
        void onSwipeTip();
    }


    void setShowListener(ShowListener listener);

    ShowListener getShowListener();

    //设置屏幕亮度
    void setScreenBrightness(int screenBrightness);

    //获取屏幕亮度
    int getScreenBrightness();

    //设置是否显示侧滑按钮
    void setSlideFunctionsVisible(boolean visible);

    //获取是否显示侧滑按钮
    boolean isSlideFunctionsVisible();

    void setHangUpListener(HangUpListener hangUpListener);

    boolean isScreenElementsVisible();

    void refreshSlideFunctions();

    /**
     * customVal carries extra string key-value pairs beyond the fixed parameters.
     */
    void reportLiveShareInfo(int model, long sid, int uid, long livetime, String channel, String result, String pos, Map<String, String> customVal);

    //设置用户的横竖屏模式
    void setOrientationMode(int mode);

    //获取用户的横竖屏模式
    int getOrientationMode();

    void setCallback(BasicFunctionCallback callback);

    BasicFunctionCallback getCallback();

    void hideScreenElements();

    void showScreenElements();

    void setScreenElementsListener(ScreenElementsListener mScreenElementsListener);

    ScreenElementsListener getScreenElementsListener();

    void setSwitchListener(SwitchListener mSwitchListener);

    SwitchListener getSwitchListener();

    void setShareListener(ShareListener mShareListener);

    ShareListener getShareListener();

    void setDanmuEnabled(boolean isEnable);

    //用户设置是否开始弹幕显示
    boolean isDanmuEnabled();

    void setExitListener(ExitListener mExitListener);

    ExitListener getExitListener();

    //设置返回按钮是否隐藏
    void setExitButtonHidden(boolean isHidden);

    //获取返回按钮是否隐藏
    boolean isExitButtonHidden();

    //设置进入侧滑时，是否显示侧滑红点
    void setRedDotEnabled(boolean isEnable);

    //获取进入侧滑时，是否显示侧滑红点
    boolean isRedDotEnabled();

    //设置LiveId
    void setLiveId(long liveId);

    //获取LiveId
    long getLiveId();

    void clearLiveShareInfo();

    void resetLiveState();

    long getLiveSsid();

    boolean hasSubscriptionInfo(SubscriptionItem subscriptionItem);

    void setLiveName(String liveName);

    void setStageName(String stageName);

    void setTemplateId(String templateId);

    List<SubscriptionItem> getSubscriptionInfos();

    void clearSubscriptions();

    void setLiveDesc(String liveDesc);

    void setAnchorAuthV(String anchorAuthV);

    List<String> getLiveTags();

    void setSpecificRecommend(boolean specificRecommend);

    boolean isSpecificRecommend();

    void setLianMaiEnabled(boolean enabled);

    boolean isLianMaiEnabled();
}
