/*
 * Drives the SMS-down verification step after login. The user requests a code for the protected
 * phone, types it and submits it to the auth client, or switches to SMS-up, security-center or
 * hardware-token verification when the auth client offers those strategies. initViews wires all
 * views and listeners once from onCreate. The send button starts a one-second Timer whose ticks
 * are posted to the main handler and share countdownSeconds and countdownTask with
 * resetSendButton. Results arrive through BaseActivity callbacks, and the back key and title-bar
 * button log out only when SMS-down is the primary strategy.
 */
package com.yy.mobile.ui.login;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.IntentHelper;
import com.yy.mobile.ui.utils.ToastUtil;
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
 * 登录后的短信下行验证界面
 * 可转到的其他验证方式:
 * 1.短信上行
 * 2.安全中心
 * 3.动态令牌
 */
public class SMSDownVerificationActivity extends BaseActivity {

    private static final String TAG = SMSDownVerificationActivity.class.getSimpleName().toString();

    /**
     * Set to true once a code has been requested and never cleared in this class; the confirm
     * button refuses to submit until then.
     */
    private boolean codeSent;
    /**
     * Seconds left before a resend is allowed. Only the main-thread tick changes it, and each send
     * or reset restores it to 60.
     */
    private int countdownSeconds = 60;
    private SimpleTitleBar titleBar;
    private TextView hintText;
    private EditText codeInput;
    private TextView tokenErrorText;
    private Button sendCodeButton;
    private TextView confirmButton;
    private TextView goToSendSms;
    private View securityCenterView;
    private View hwTokenView;
    private View verifyOptionsView;
    /**
     * Phone string from the next SMS_DOWN token; it stays null when that strategy is absent.
     */
    private String maskedMobile;
    private DialogManager hwTokenDialog;
    private InputMethodManager inputMethodManager;
    private Timer countdownTimer;
    /**
     * Besides being scheduled, this field marks the current countdown: a tick whose task differs
     * from it is ignored, and resetSendButton nulls it.
     */
    private TimerTask countdownTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.debug(TAG, "SMSDownVerificationActivity onCreate");
        setContentView(R.layout.mg);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides any earlier wrong-code message each time the screen returns to the foreground, for
        // example after visiting the SMS app.
        tokenErrorText.setVisibility(View.INVISIBLE);
    }

    private void initViews() {
        titleBar = (SimpleTitleBar) findViewById(R.id.aut);
        tokenErrorText = (TextView) findViewById(R.id.av1);
        hintText = (TextView) findViewById(R.id.auv);
        confirmButton = (TextView) findViewById(R.id.av3);
        codeInput = (EditText) findViewById(R.id.auz);
        sendCodeButton = (Button) findViewById(R.id.ap1);
        goToSendSms = (TextView) findViewById(R.id.av2);
        securityCenterView = findViewById(R.id.av5);
        hwTokenView = findViewById(R.id.av6);
        verifyOptionsView = findViewById(R.id.av4);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        titleBar.setTitlte("短信验证");
        titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as onKeyDown: logging out happens only when SMS_DOWN is the primary
                // strategy; otherwise the page just closes and the session stays.
                if (CoreManager.getAuthClient().isPrimaryVerifyStrategy(DynamicToken.SMS_DOWN)) {
                    CoreManager.getAuthClient().logout();
                }
                finish();
            }
        });
        if (CoreManager.getAuthClient().hasVerifyStrategy(DynamicToken.SMS_DOWN)) {
            DynamicToken token = CoreManager.getAuthClient().getNextVerify(DynamicToken.SMS_DOWN);
            maskedMobile = token.mobile;
        }
        hintText.setText("为保证正常登录，请使用密保手机" + maskedMobile + "获取验证码");
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.debug(TAG, "mReqSMSTokenBtn clicked");
                // With no network nothing changes. Disabling and greying the button before the
                // request stops a second tap from starting another timer while the countdown runs.
                if (checkNetToast()) {
                    codeSent = true;
                    countdownSeconds = 60;
                    sendCodeButton.setClickable(false);
                    sendCodeButton.setBackgroundResource(R.drawable.n1);
                    CoreManager.getAuthClient().reqSmsDown();
                    startCountdown();
                }
            }
        });

        goToSendSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.debug(TAG, "mGoToSendSMS clicked");
                IntentHelper.openSmsPage(SMSDownVerificationActivity.this);
            }
        });

        // Every edit recomputes whether confirm is enabled, including the clear done by
        // onSMSTokenErr, which therefore disables it again.
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmButton();
            }
        });

        // INVISIBLE instead of GONE keeps the link's space in the layout, so the rest of the page
        // does not shift.
        if (CoreManager.getAuthClient().hasVerifyStrategy(DynamicToken.SMS_UP)) {
            goToSendSms.setVisibility(View.VISIBLE);
        } else {
            goToSendSms.setVisibility(View.INVISIBLE);
        }
        // verifyOptionsView is shared by both alternatives and is shown when either the
        // security-center or hardware-token strategy exists.
        if(CoreManager.getAuthClient().hasVerifyStrategy(DynamicToken.SECURITY_CENTER)){
            verifyOptionsView.setVisibility(View.VISIBLE);
            securityCenterView.setVisibility(View.VISIBLE);
            securityCenterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger2.debug(this, "mGoToSecurityCenter clicked");
                    IntentHelper.openSecurityCenter(SMSDownVerificationActivity.this);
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
                    // told to show loading. Cancelling the dialog logs out instead of just closing
                    // it.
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
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.debug(TAG, "mConfirmBtn clicked");
                if (checkNetToast()) {
                    // The input may already hold six digits typed before any request, so this
                    // check catches a submit without a sent code.
                    if (!codeSent) {
                        ToastUtil.showToast(SMSDownVerificationActivity.this, "请先获取验证码");
                        return;
                    }
                    CoreManager.getAuthClient().VerifyDynamicToken(DynamicToken.SMS_DOWN, codeInput.getText().toString());
                }
            }
        });
        // Confirm starts disabled, and updateConfirmButton is the only place in this class that
        // enables it again.
        confirmButton.setClickable(false);
    }

    private void updateConfirmButton() {
        // Only length is checked: "12345" leaves the button grey and disabled, while "123456" or
        // longer turns it black and clickable.
        boolean tokenLengthValid = codeInput.getText().toString().length() >= 6;
        if (tokenLengthValid) {
            confirmButton.setTextColor(Color.BLACK);
            confirmButton.setBackgroundResource(R.drawable.x);
            confirmButton.setClickable(true);
        } else {
            confirmButton.setTextColor(getResources().getColor(com.lib_zxing.R.color.btn_grey_text_color));
            confirmButton.setBackgroundResource(R.drawable.n1);
            confirmButton.setClickable(false);
        }
    }

    // 每秒刷新一次重发倒计时，到 0 时恢复发送按钮
    private void startCountdown() {
        // Delay 0 means the first tick fires at once. Traced: it shows 60 and counts to 59, the
        // tick at second 59 shows 1 and counts to 0, and the tick at second 60 calls
        // resetSendButton.
        countdownTimer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // Captured so the posted runnable can compare its own task with the current
                // countdownTask.
                final TimerTask self = this;
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A tick posted before resetSendButton ran belongs to a task that is no
                        // longer current and must not rewrite the restored label.
                        if (self != countdownTask) {
                            return;
                        }
                        if (countdownSeconds > 0) {
                            sendCodeButton.setText("重新发送" + countdownSeconds);
                            // Decrements on the main thread, together with the label it shows.
                            countdownSeconds--;
                        } else {
                            resetSendButton();
                        }
                    }
                });
            }
        };
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    @Override
    public void onLoginFailSessionEnd(CoreError error) {
        // Session-end failures go to BaseActivity's shared handleSessionEnd.
        handleSessionEnd(error);
    }

    /**
     * Runs when the countdown reaches 0 and when onSmsCodeDown reports failure. Nulling
     * countdownTask turns already posted ticks into no-ops, and cancel stops future runs.
     */
    private void resetSendButton() {
        countdownSeconds = 60;
        sendCodeButton.setClickable(true);
        sendCodeButton.setBackgroundResource(R.drawable.x);
        sendCodeButton.setText("获取验证码");
        countdownTask = null;
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    @Override
    public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);
        // Once login completes, this verification page is no longer needed.
        finish();
    }

    @Override
    public void onSMSTokenErr(CoreError error) {
        Logger2.debug(TAG, "onSMSTokenErr called");
        // The callback can arrive after the activity is finishing, so views are touched only while
        // it is still available.
        if (isActivityAvailable(this)) {
            tokenErrorText.setVisibility(View.VISIBLE);
            // Clearing the field also goes through the TextWatcher, so confirm is disabled until a
            // new six-character code is entered.
            codeInput.setText("");
        }
    }

    @Override
    public void onSmsCodeDown(int resultCode, int flowId, String strReason, @Nullable DynamicToken dynamicToken, boolean resetMobile) {
        super.onSmsCodeDown(resultCode, flowId, strReason, dynamicToken, resetMobile);
        Logger2.debug(TAG, "onSmsCodeDown : resultCode : " + resultCode + "errCode : " + flowId + "errDescription : " + strReason
                + "isNewMobile : " + resetMobile);
        // resultCode 0 leaves the countdown running. 1 shows the reason and re-enables sending at
        // once. Any other value is ignored.
        switch (resultCode) {
            case 0:
                break;
            case 1:
                // For flowId 1000061 the reason gets a pointer to the "收不到验证码？" link. Otherwise
                // the id is appended, so reason "X" with flowId 5 gives "X 5".
                String description = (flowId == 1000061) ? (strReason + ",或者点击\"收不到验证码？\"") : (strReason + " " + flowId);
                Toast.makeText(this, description, Toast.LENGTH_SHORT).show();
                resetSendButton();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back is handled fully here and reports true, so super never sees it. Other keys fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (CoreManager.getAuthClient().isPrimaryVerifyStrategy(DynamicToken.SMS_DOWN)) {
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
    protected void onDestroy() {
        Logger2.debug(TAG, "SMSDownVerificationActivity onDestroy");
        super.onDestroy();
        // Cancelling stops ticks from being posted to a destroyed activity; tasks already posted
        // still run.
        if(countdownTimer != null){
            countdownTimer.cancel();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch that reaches the activity, meaning no view consumed it, hides the soft
                // keyboard if a focused view is attached to a window.
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
