/*
 * Callbacks for the gift UI: icon creation and display, panel show and hide, button clicks,
 * sending, combo hiding, animations and orientation changes. It extends ICoreClient, so
 * implementations are core clients.
 */
package com.yy.mobile.ui.gift;

import android.view.View;
import android.widget.RelativeLayout;

import com.garvato.core.ICoreClient;

public interface IGiftUIListener extends ICoreClient {

    void onHideImmediately();

    void onGiftIconCreated();

    void onGiftButtonClick(View v);

    void onGiftUICreated(RelativeLayout gift_btn_layout);

    void onGiftIconLevelUpAnimStart();

    void onGiftBuyNobleAnimStart();

    void onSetComboHidden(boolean on);

    void showGiftBag();

    void onSend(boolean on);

    void onSendFlower();

    void onGiftUIShow();

    void onGiftUIHide();

    void onHideGiftIcon();

    void onShowGiftIcon();

    void onOrientationChanges(boolean isPortrait);
}
