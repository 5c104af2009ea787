package com.yy.mobile.ui.startask.core;

import com.garvato.core.ICoreClient;
import com.garvato.core.cavalier.CavalierInfo;

/**
 * 星光任务效果回调
 */
public interface IStarTaskClient extends ICoreClient {


    /**
     * 播放星光任务效果
     */
    void onStarTaskEffect(CavalierInfo info);

    /**
     * 是否显示星光任务完成的效果
     */
    void onShowFinishEffect(boolean isSC);

    /**
     * 星光任务气泡隐藏
     */
    void onStarTaskBubbleHide();

    /**
     * 点击星光任务容器
     */
    void onClickedTaskContainer();

    /**
     * 显示礼物图标效果
     */
    void onShowGiftIconEffect(int type);
}
