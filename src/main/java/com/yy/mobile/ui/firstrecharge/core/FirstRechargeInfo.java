/*
 * Plain data holder for recharge entry state, handed to IFirstRechargeClient.onFirstRechargeInfo;
 * its public fields are read and written directly.
 */
package com.yy.mobile.ui.firstrecharge.core;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class FirstRechargeInfo {

    /**
     * 是否需要显示
     */
    public boolean isNeedShow;

    /**
     * 是否首冲
     */
    public boolean isFirstPay;

    /**
     * 充值次数
     */
    public int payTimes;

    /**
     * 注册时长
     */
    public int regDate;

    public boolean isShowFlash;

    public FirstRechargeInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
