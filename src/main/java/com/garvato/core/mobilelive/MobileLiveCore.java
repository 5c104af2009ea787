package com.garvato.core.mobilelive;

import com.yy.mobile.ui.firstrecharge.core.FirstRechargeController;

/**
 * The mobile-live core as the recharge page reaches it: the first-recharge banner. Nothing is bound
 * to it in this build (lookups answer null), so the page goes without the banner.
 */
public interface MobileLiveCore {
    FirstRechargeController createFirstRechargeController();
}
