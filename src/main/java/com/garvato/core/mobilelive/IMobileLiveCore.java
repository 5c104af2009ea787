package com.garvato.core.mobilelive;

import com.yy.mobile.ui.shortcutRecharge.ShortCutRechargeController;

/**
 * The user's own live show as web pages see it: whether opening it waits on a phone binding, the
 * size of the web layer over the show, and its quick recharge dialog.
 */
public interface IMobileLiveCore {

    boolean isOpenLiveBindPhone();

    void setOpenLiveBindPhone(boolean bindPhone);

    int getWebWidth();

    int getWebHeight();

    float getWebScale();

    ShortCutRechargeController getShortCutRechargeController(boolean create, int source);
}
