/*
 * Drives the SMS-up verification step after login. It shows numbers derived from the next SMS-up
 * token, opens the SMS app with them, and asks the auth client to check for the message once the
 * user reports sending it. While the check runs, startLoadingAnimation disables the confirm button
 * and a one-second Timer cycles a "查询中" label through the main handler. resetConfirmButton cancels
 * and nulls that timer and restores the button; it runs from onResume and onSmsUpNotReceived.
 * Security-center and hardware-token alternatives appear only when the auth client offers them.
 */
package com.yy.mobile.ui.login;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.IntentHelper;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.dialog.DialogManager;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreError;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.DynamicToken;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录后的短信上行验证界面
 * 可转到的其他验证方式:
 * 1.安全中心
 * 2.动态令牌
 */
public class SMSUpVerificationActivity extends BaseActivity {

    private static final String TAG = SMSUpVerificationActivity.class.getSimpleName().toString();
    /**
     * Pre-incremented before use, so a run shows frames 1, 2, 0, 1, … of loadingFrames.
     */
    private int animationIndex = 0;

    public static int flowType = 1;


    private SimpleTitleBar titleBar;
    private View securityCenterView;
    private View hwTokenView;
    private View verifyOptionsView;
    private TextView firstInfoView;
    private TextView secondInfoView;
    private TextView hintText;
    private TextView sendSmsLink;
    private TextView confirmSendButton;
    private DialogManager hwTokenDialog;
    /**
     * Three frames, matching the fixed % 3 in startLoadingAnimation; changing the count means
     * changing that modulus.
     */
    private String[] loadingFrames = {"查询中.  ", "查询中.. ", "查询中..."};
    /**
     * Both strings come from the SMS_UP token's mobile field and stay null when no such token
     * exists. They are what sendSmsLink passes to the SMS app.
     */
    private String firstInfo;
    private String secondInfo;

    /**
     * Non-null only while an animation runs; resetConfirmButton sets it to null, and pending
     * frames check for that.
     */
    private Timer animationTimer;
    private TimerTask animationTask;
    /**
     * Becomes true on the first check request. Before that, leaving the page never logs out.
     */
    private boolean smsSent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.debug(TAG, "onCreate()");
        setContentView(R.layout.mf);
        initViews();
    }

    private void initViews() {
        titleBar = (SimpleTitleBar) findViewById(R.id.auc);
        firstInfoView = (TextView) findViewById(R.id.auh);
        secondInfoView = (TextView) findViewById(R.id.auk);
        hintText = (TextView) findViewById(R.id.aue);
        sendSmsLink = (TextView) findViewById(R.id.aum);
        confirmSendButton = (TextView) findViewById(R.id.auo);
        securityCenterView = findViewById(R.id.aur);
        hwTokenView = findViewById(R.id.aus);
        verifyOptionsView = findViewById(R.id.auq);

        titleBar.setTitlte("短信验证");
        titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving logs out only after a check was requested and SMS_UP is the primary
                // strategy, the same rule onKeyDown applies.
                if ((smsSent) && CoreManager.getAuthClient().isPrimaryVerifyStrategy(DynamicToken.SMS_UP)) {
                    CoreManager.getAuthClient().logout();
                }
                finish();
            }
        });
        if (CoreManager.getAuthClient().hasVerifyStrategy(DynamicToken.SMS_UP)) {
            DynamicToken dynamicToken = CoreManager.getAuthClient().getNextVerify(DynamicToken.SMS_UP);
            // getNextVerify may return null here, and then both info views keep their layout text.
            if (dynamicToken != null) {
                firstInfo = DynamicToken.formatMobile(dynamicToken.mobile);
                firstInfoView.setText(firstInfo);
                secondInfo = DynamicToken.formatSecondInfo(dynamicToken.mobile);
                secondInfoView.setText(secondInfo);
            }
        }
        if (CoreManager.getAuthClient().hasVerifyStrategy(DynamicToken.SMS_DOWN)) {
            // The hint uses the SMS_DOWN token's mobile and is set only when that strategy exists.
            hintText.setText("为保证正常登录，请使用密保手机" + CoreManager.getAuthClient().getNextVerify(DynamicToken.SMS_DOWN).mobile + "发短信，然后点“我已发送”按钮");
        }

        if (CoreManager.getAuthClient().hasVerifyStrategy(DynamicToken.SECURITY_CENTER)) {
            verifyOptionsView.setVisibility(View.VISIBLE);
            securityCenterView.setVisibility(View.VISIBLE);
            securityCenterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger2.debug(TAG, "mGoToSecurityCenter clicked");
                    IntentHelper.openSecurityCenter(SMSUpVerificationActivity.this);
                }
            });
        }

        if (CoreManager.getAuthClient().hasVerifyStrategy(DynamicToken.HW_TOKEN)) {
            verifyOptionsView.setVisibility(View.VISIBLE);
            hwTokenView.setVisibility(View.VISIBLE);
            hwTokenDialog = new DialogManager(this);
            hwTokenView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger2.debug(TAG, "mGoToHWTokenVerification clicked");
                    // A confirmed token is verified as HW_TOKEN and observers of IAuthClient are
                    // told to show loading. Cancelling the dialog logs out.
                    hwTokenDialog.showDynamicTokenDialog("", "", "", false, new DialogManager.DynamicTokenListener() {
                        @Override
                        public void onTokenConfirmed(String token) {
                            if (checkNetToast()) {
                                CoreManager.getAuthClient().VerifyDynamicToken(DynamicToken.HW_TOKEN, token);
                                CoreManager.notifyClients(IAuthClient.class, "onShowLoadingProgressbar");
                            }
                        }

                        @Override
                        public void onTokenCancelled() {
                            Logger2.debug("BaseActivity", "cancel onDynamicToken");
                            CoreManager.getAuthClient().logout();
                        }
                    });
                }
            });
        }
        sendSmsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.debug(TAG, "mGoToSendSMSBtn clicked");
                // secondInfo is passed first, then firstInfo.
                IntentHelper.openSmsPageWithNumbers(secondInfo, firstInfo, SMSUpVerificationActivity.this);
            }
        });
        confirmSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.debug(TAG, "mConfirmSendBtn clicked");
                // Without a network nothing is sent and the button stays usable. Otherwise the
                // flag is set before the check, so leaving afterwards may log out.
                if (checkNetToast()) {
                    smsSent = true;
                    CoreManager.getAuthClient().checkUpSms();
                    startLoadingAnimation();
                }
            }
        });
    }

    // 查询期间禁用按钮，并每秒切换一次"查询中"的文字
    private void startLoadingAnimation() {
        // The button stays disabled until resetConfirmButton restores it, so repeated taps cannot
        // start overlapping checks.
        confirmSendButton.setTextColor(getResources().getColor(com.lib_zxing.R.color.btn_grey_text_color));
        confirmSendButton.setBackgroundResource(R.drawable.n1);
        confirmSendButton.setClickable(false);
        animationIndex = 0;
        animationTimer = new Timer();
        animationTask = new TimerTask() {
            @Override
            public void run() {
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A frame posted before the query's answer reset the button is dropped.
                        if (animationTimer != null) {
                            // Traced: ticks at 0 s, 1 s and 2 s show indexes 1, 2 and 0, that is
                            // "查询中.. ", "查询中..." and "查询中.  ".
                            confirmSendButton.setText(loadingFrames[(++animationIndex) % 3]);
                        }
                    }
                });
            }
        };
        animationTimer.schedule(animationTask, 0, 1000);
    }


    private void resetConfirmButton() {
        // Cancel and null together stop future ticks and let the null check discard frames already
        // posted.
        if (animationTimer != null) {
            animationTimer.cancel();
            animationTimer = null;
        }
        confirmSendButton.setTextColor(Color.BLACK);
        confirmSendButton.setBackgroundResource(com.lib_zxing.R.drawable.btn_white_stroke);
        confirmSendButton.setText("我已发送");
        confirmSendButton.setClickable(true);
    }

    @Override
    public void onSmsUpNotReceived() {
        Logger2.debug(TAG, "onSmsUpNotReceived() called");
        super.onSmsUpNotReceived();
        resetConfirmButton();
        // Shown after the button is usable again, so the user can retry the check.
        toast("您的短信还没到达，请稍候重试");
    }

    @Override
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);
        Logger2.debug(TAG, "onLoginSucceed , userId : " + uid);
        // A successful login ends this verification page.
        finish();
    }

    @Override
    public void onLoginFailSessionEnd(CoreError error) {
        // Session-end failures go to BaseActivity's shared handleSessionEnd.
        handleSessionEnd(error);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back is consumed here, logging out under the same rule as the title-bar button; other
        // keys use the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((smsSent) && CoreManager.getAuthClient().isPrimaryVerifyStrategy(DynamicToken.SMS_UP)) {
                CoreManager.getAuthClient().logout();
            }
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onResume() {
        Logger2.debug(TAG, "onResume()");
        super.onResume();
        // Coming back, for example from the SMS app, always stops any running animation and makes
        // the button usable, even if a check was still pending.
        resetConfirmButton();
    }

    @Override
    protected void onDestroy() {
        Logger2.debug(TAG, "onDestroy()");
        super.onDestroy();
        // Stops further frames from being posted after destruction.
        if (animationTimer != null) {
            animationTimer.cancel();
        }
    }
}
