/*
 * ICoreClient callback contract through which recharge entry info, red-dot hiding and recharge
 * effect events reach listeners.
 */
package com.yy.mobile.ui.firstrecharge.core;

import com.garvato.core.ICoreClient;

public interface IFirstRechargeClient extends ICoreClient {
    /**
     * 充值入口信息
     */
    void onFirstRechargeInfo(FirstRechargeInfo info);

    /**
     * 隐藏新人红点
     */
    void hideFirstReChargeRedHot();

    /**
     * 充值特效动画
     */
    void onRechargeEffect(String soundUrl);
}
