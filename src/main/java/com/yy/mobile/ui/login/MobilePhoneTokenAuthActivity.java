/*
 * Second-step check shown during login: the user proves ownership with a typed token, or moves to
 * an SMS or hardware-token alternative. The alternatives shown depend on which strategies the core
 * reports. SMS-down is preferred over SMS-up, and the hardware token is offered independently.
 * Leaving by the title bar or the back key logs out when the primary strategy is STRATEGY_PRIMARY.
 * A token error with code 2119 shows the error text and clears the input, and a successful login
 * closes the screen.
 */
package com.yy.mobile.ui.login;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.Navigator;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.dialog.DialogManager;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreError;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.DynamicToken;
import com.garvato.core.auth.IAuthClient;

/**
 * Mobile phone number will be verified via sms code or hardware token.
 */
public class MobilePhoneTokenAuthActivity extends BaseActivity {

    private static final String TAG = MobilePhoneTokenAuthActivity.class.getSimpleName().toString();
    private SimpleTitleBar titleBar;
    private TextView confirmButton;
    private EditText tokenInput;
    private View smsVerifyView;
    private View hwTokenView;
    private View verifyOptionsContainer;
    private TextView errorText;
    private DialogManager hwTokenDialog;

    private InputMethodManager inputMethodManager;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.debug(TAG, "onCreate()");
        setContentView(R.layout.kv);

        titleBar = (SimpleTitleBar) findViewById(R.id.aof);
        errorText = (TextView) findViewById(R.id.aom);
        confirmButton = (TextView) findViewById(R.id.aon);
        tokenInput = (EditText) findViewById(R.id.aoj);
        smsVerifyView = findViewById(R.id.aop);
        hwTokenView = findViewById(R.id.aoq);
        verifyOptionsContainer = findViewById(R.id.aoo);
        inputMethodManager = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );

        titleBar.setTitlte("安全验证");
        titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving while the primary strategy is pending would otherwise keep a
                // half-finished login, so it is logged out first; the back key applies the same
                // rule.
                if (CoreManager.getInstance().isPrimaryVerifyStrategy(DynamicToken.STRATEGY_PRIMARY)) {
                    CoreManager.getInstance().logout();
                }
                finish();
            }
        });
        tokenInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override public void afterTextChanged(Editable s) {
                updateConfirmState();
            }
        });
        // Only one SMS entry is offered: down takes priority, and up is used only if down is
        // absent.
        if (CoreManager.getInstance().hasVerifyStrategy(DynamicToken.STRATEGY_SMS_DOWN)) {
            verifyOptionsContainer.setVisibility(View.VISIBLE);
            smsVerifyView.setVisibility(View.VISIBLE);
            smsVerifyView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    Logger2.debug(TAG, "mGoToSmsVerification clicked toSMSDownVerificationActivity");
                    Navigator.openSmsDownVerification(MobilePhoneTokenAuthActivity.this);
                }
            });
        } else if (CoreManager.getInstance().hasVerifyStrategy(DynamicToken.STRATEGY_SMS_UP)) {
            verifyOptionsContainer.setVisibility(View.VISIBLE);
            smsVerifyView.setVisibility(View.VISIBLE);
            smsVerifyView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    Logger2.debug(TAG, "mGoToSmsVerification clicked toSMSUpVerificationActivity");
                    Navigator.openSmsUpVerification(MobilePhoneTokenAuthActivity.this);
                }
            });
        }
        // The dialog manager is created only here, so hwTokenDialog stays null when no hardware
        // token strategy exists; onDestroy checks for that.
        if (CoreManager.getInstance().hasVerifyStrategy(DynamicToken.STRATEGY_HW_TOKEN)) {
            verifyOptionsContainer.setVisibility(View.VISIBLE);
            hwTokenView.setVisibility(View.VISIBLE);
            hwTokenDialog = new DialogManager(this);
            hwTokenView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger2.debug(TAG, "mGoToHWTokenVerification clicked");
                    // The dialog is shown with empty texts and false for the boolean option.
                    hwTokenDialog.showDynamicTokenDialog("", "", "", false, new DialogManager.DynamicTokenListener() {
                        @Override public void onTokenConfirmed(String token) {
                            if (checkNetToast()) {
                                CoreManager.getInstance()
                                        .VerifyDynamicToken(DynamicToken.STRATEGY_HW_TOKEN, token);
                                // Clients are told to show a loading indicator only when a
                                // verification request was actually sent.
                                CoreManager.notifyClient(IAuthClient.class, "onShowLoadingProgressbar");
                            }
                        }

                        @Override public void onTokenCancelled() {
                            Logger2.debug("BaseActivity", "cancel onDynamicToken");
                            // Cancelling the hardware token dialog logs out instead of only
                            // closing the dialog.
                            CoreManager.getInstance().logout();
                        }
                    });
                }
            });
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger2.debug(TAG, "mConfirmBtn clicked");
                if (checkNetToast()) {
                    // The typed text is verified under STRATEGY_PRIMARY, not under the SMS or
                    // hardware strategies.
                    CoreManager.getInstance()
                            .VerifyDynamicToken(DynamicToken.STRATEGY_PRIMARY, tokenInput.getText().toString());
                }
            }
        });
        // Disabled until the watcher sees non-empty input.
        confirmButton.setClickable(false);
    }


    @Override protected void onResume() {
        super.onResume();

    }

    @Override protected void onDestroy() {
        Logger2.debug(TAG, "onDestroy()");
        super.onDestroy();
        if (hwTokenDialog != null && hwTokenDialog.isDialogShowing()) {
            hwTokenDialog.dismissDialog();
        }
    }

    @Override public void onLoginFailSessionEnd(CoreError err) {
        handleSessionEnd(err);
    }

    private void updateConfirmState() {
        if (tokenInput.getText().toString().length() > 0) {
            confirmButton.setTextColor(Color.parseColor("#000000"));
            confirmButton.setBackgroundResource(R.drawable.x);
            confirmButton.setClickable(true);
        } else {
            confirmButton.setTextColor(getResources().getColor(com.lib_zxing.R.color.btn_grey_text_color));
            confirmButton.setBackgroundResource(R.drawable.n1);
            confirmButton.setClickable(false);
        }
    }

    @Override public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);
        finish();
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (CoreManager.getInstance()
                        .isPrimaryVerifyStrategy(DynamicToken.STRATEGY_PRIMARY)) {
                    CoreManager.getInstance().logout();
                }
                finish();
                // Returning true consumes the back key, so the default back handling does not also
                // run.
                ret = true;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    @Override public void onMobTokenErr(CoreError coreError) {
        Logger2.debug(TAG, "onMobTokenErr() called");
        // Only code 2119 is handled, and only while the activity is usable. Clearing the input
        // also fires the watcher, which disables confirm again.
        if (isActivityAvailable(this) && coreError.errorCode == 2119) {
            errorText.setVisibility(View.VISIBLE);
            tokenInput.setText("");
        }
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(ev);
    }
}
