/*
 * Callback contract that core clients implement to receive live room events. These cover the
 * danmaku and lianmai switches, hang-up and share requests, slide panel visibility and red dot,
 * screen elements, the exit button, brightness, and orientation or size changes.
 */
package com.yy.mobile.ui.basicfunction.uicore;

import com.garvato.core.ICoreClient;
import com.garvato.core.lianmai.LianMaiInfo;

import java.util.List;

public interface IBasicFunctionClient extends ICoreClient {

    void onBizFunctionCallBackUpdate();

    /**
     * ####直播间的方法
     * 弹幕开关
     */
    void onDanMuSwitchChanged(boolean on);

    /**
     * The LianMaiInfo arrives together with the new switch state, so a receiver gets both in one
     * call.
     */
    void onLianMaiSwitchChanged(boolean on, LianMaiInfo lianMaiInfo);

    void onLiveRoomHangUp();

    void onLiveRoomShare();

    /**
     * 请求直播间分享的资料
     */
    void onRequestLiveShare();

    void onUpdateScreenOrientation();

    //侧滑整体隐藏效果change
    void onHideSlideFunctionsComponent();

    //侧滑整体显示效果change
    void onShowSlideFunctionsComponent();

    //侧滑整体显示状态change
    void onSlideFunctionComponentStateChanged(boolean isShow);

    void onShowScreenElementsView();

    void onSwipeSwitchTipNotify();

    void onSwitchSlideRedDot(boolean show);

    void onSetScreenElementsBtnHidden(boolean hidden);

    void setExitButtonHidden(boolean hidden);

    /**
     * 设置播放页的开关列表
     */
    void onSetFunctionMenuOptionList(List<IBasicFunctionCore.FunctionMenuOption> uiList);


    void onHideScreenElementsView();

    void onSetScreenBrightness(int screenBrightness);

    /**
     * 屏幕尺寸变化，通知调整playView大小与按钮布局
     */
    void onScreenOrientationChanged(int currentWidth, int currentHeight);

    /**
     * Takes a hidden flag in the same way as setExitButtonHidden and onSetScreenElementsBtnHidden.
     */
    void setLiveRomMaxHidden(boolean hidden);
}
