/*
 * Signs a user in with a phone number and a one-time SMS code. The user picks a calling zone,
 * which comes back through onActivityResult into zoneNum, and types a number. The send button asks
 * the core to text a code, freezes the number into fullPhoneNumber and starts a 60-second Timer
 * countdown whose ticks are posted to the UI thread. The core's onSmsCodeDown reply sets
 * newMobile, which decides whether confirm verifies the code for a new number or logs in directly.
 * A verified new number continues through completeMobileLogin, and onLoginSucceed closes the
 * screen. Both buttons are enabled only by the two update…State checks, which rerun on every text
 * change and on resume.
 */
package com.yy.mobile.ui.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.Navigator;
import com.yy.mobile.ui.utils.ToastUtil;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.dialog.DialogManager;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreError;
import com.garvato.core.CoreManager;
import com.garvato.core.ServiceLocator;
import com.garvato.core.auth.DynamicToken;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.statistic.StatisticCore;

import java.util.Timer;
import java.util.TimerTask;

public class MobilePhoneNumLoginActivity extends BaseActivity {

    private static final String TAG = "MobilePhoneNumLoginActi";
    private SimpleTitleBar titleBar;
    private View countrySelectView;
    private TextView countryCodeText;
    private Button sendSmsButton;
    private EditText phoneNumberInput;
    private EditText smsCodeInput;
    private TextView confirmButton;
    private TextView agreementText;
    private DialogManager dialogManager;
    /**
     * Reset to 60 on every send and on reset. It is read and decremented on the Timer thread, and
     * each tick passes the value it read to its posted runnable.
     */
    private volatile int countdownSeconds = 60;
    private TimerTask countdownTask;
    private Timer countdownTimer;
    /**
     * Set on the first send tap and never cleared here; confirm refuses to submit until it is
     * true.
     */
    private boolean smsRequested;
    /**
     * True from startCountdown until resetSendButton. While it is true the send button stays
     * disabled, and pending tick labels are applied only while it holds.
     */
    private boolean isCountingDown = false;
    /**
     * Zone prefix in "00" form, e.g. "0086". It is empty until a country is chosen, and the
     * validity checks treat empty the same as "0086".
     */
    private String zoneNum = "";
    /**
     * The number captured when the code was sent. Confirm and completeMobileLogin use this value,
     * not the current input, so edits made after sending are not picked up.
     */
    private String fullPhoneNumber = "";
    /**
     * Copied from each onSmsCodeDown reply; false until the first reply arrives.
     */
    private boolean newMobile = false;
    private InputMethodManager inputMethodManager;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.debug(TAG, "onCreate()");
        setContentView(R.layout.kw);

        titleBar = (SimpleTitleBar) findViewById(R.id.aor);
        countrySelectView = findViewById(R.id.aos);
        countryCodeText = (TextView) findViewById(R.id.aou);
        sendSmsButton = (Button) findViewById(R.id.ap1);
        phoneNumberInput = (EditText) findViewById(R.id.aox);
        smsCodeInput = (EditText) findViewById(R.id.ap0);
        confirmButton = (TextView) findViewById(R.id.ap3);
        agreementText = (TextView) findViewById(R.id.ap4);
        inputMethodManager = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
        agreementText.setText(buildAgreementText());
        // LinkMovementMethod is what lets the ClickableSpan in the agreement text receive taps.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());

        titleBar.setTitlte("手机号登录");
        titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        countrySelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger2.debug(TAG, "mCountrySelect clicked");
                Navigator.openCountrySelect(MobilePhoneNumLoginActivity.this);
            }
        });

        smsCodeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateConfirmButtonState();
            }
        });

        phoneNumberInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSendButtonState();
                updateConfirmButtonState();
            }
        });

        sendSmsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger2.debug(TAG, "mReqSMSTokenBtn clicked.");
                // The statistics event is reported before the network check, so taps made while
                // offline are counted too.
                ServiceLocator.find(StatisticCore.class).reportEvent(ServiceLocator.find(IAuthCore.class).getUserId(), "51406", "0001");
                if (checkNetToast()) {
                    smsRequested = true;
                    // Restarts the count so the new countdown begins at 60.
                    countdownSeconds = 60;

                    // For "0086" the number is sent as typed; for any other zone the prefix is
                    // glued on, e.g. "001" + "5551234" gives "0015551234". An empty zone also
                    // yields the bare number.
                    if (zoneNum.equals("0086"))
                        fullPhoneNumber = phoneNumberInput.getText().toString();
                    else
                        fullPhoneNumber = zoneNum + phoneNumberInput.getText().toString();

                    //从获取验证码，变成条倒计时，此时得取消获取验证码的点击事件
                    sendSmsButton.setClickable(false);
                    sendSmsButton.setTextColor(getResources().getColor(com.lib_zxing.R.color.btn_grey_text_color));
                    sendSmsButton.setBackgroundResource(R.drawable.n1);
                    // The SMS request is sent first, then the countdown starts; a failure reply
                    // later cancels the countdown through resetSendButton.
                    CoreManager.getInstance().reqServerSendSmsDown(fullPhoneNumber);
                    startCountdown();
                }
            }
        });
        // Starts disabled until updateSendButtonState sees a valid number, on text change or in
        // onResume.
        sendSmsButton.setClickable(false);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger2.debug(TAG, "mConfirmBtn clicked.");
                if (checkNetToast()) {
                    if (!smsRequested) {
                        ToastUtil.showToast(MobilePhoneNumLoginActivity.this, "请先获取验证码");
                    } else {
                        // newMobile comes from the latest onSmsCodeDown; before any reply it is
                        // false, so the login path is taken.
                        if (newMobile) {
                            CoreManager.getInstance().verifySmsCode(fullPhoneNumber, smsCodeInput.getText().toString());
                        } else {
                            CoreManager.getInstance().loginByMobileAndSms(fullPhoneNumber, smsCodeInput.getText().toString());
                        }
                    }
                }
            }
        });
    }

    @Override protected void onResume() {
        Logger2.debug(TAG, "onResume()");
        super.onResume();
        updateConfirmButtonState();
        updateSendButtonState();
    }

    private void updateSendButtonState() {
        String phone = phoneNumberInput.getText().toString();
        boolean isForeignPhone = false;
        boolean isCnPhone = false;
        // Validity rule: any non-empty zone other than "0086" accepts any non-empty number; the
        // domestic case needs 11 digits starting with 1, e.g. "13800000000" passes and
        // "1380000000" (10 digits) fails.
        if (!zoneNum.equals("") && !zoneNum.equals("0086")){
            isForeignPhone = true;
        }
        if (zoneNum.equals("") || zoneNum.equals("0086")) {
            if (phone.startsWith("1") && phone.length() == 11)
                isCnPhone = true;
        }
        // Also disabled while isCountingDown, so the button cannot be tapped again mid-countdown.
        if (phone.length() > 0 && !isCountingDown && (isForeignPhone || isCnPhone)) {
            sendSmsButton.setTextColor(Color.parseColor("#000000"));
            sendSmsButton.setBackgroundResource(R.drawable.x);
            sendSmsButton.setClickable(true);
        } else {
            sendSmsButton.setTextColor(getResources().getColor(com.lib_zxing.R.color.btn_grey_text_color));
            sendSmsButton.setBackgroundResource(R.drawable.n1);
            sendSmsButton.setClickable(false);
        }
    }

    private void updateConfirmButtonState() {
        String phone = phoneNumberInput.getText().toString();
        boolean isForeignPhone = false;
        boolean isCnPhone = false;
        if (!zoneNum.equals("") && !zoneNum.equals("0086")){
            isForeignPhone = true;
        }
        if (zoneNum.equals("") || zoneNum.equals("0086")) {
            if (phone.startsWith("1") && phone.length() == 11)
                isCnPhone = true;
        }
        // Needs exactly 6 code characters. For a non-domestic zone the phone text itself is not
        // checked here.
        if (smsCodeInput.getText().toString().length() == 6
                && (isForeignPhone || isCnPhone)) {
            confirmButton.setTextColor(Color.parseColor("#000000"));
            confirmButton.setBackgroundResource(R.drawable.x);
            confirmButton.setClickable(true);
        } else {
            confirmButton.setTextColor(getResources().getColor(com.lib_zxing.R.color.btn_grey_text_color));
            confirmButton.setBackgroundResource(R.drawable.n1);
            confirmButton.setClickable(false);
        }
    }

    @Override public void onLoginFailSessionEnd(CoreError err) {
        handleSessionEnd(err);
    }

    private void startCountdown() {
        // A fresh Timer is created on each send; resetSendButton and onDestroy cancel it.
        countdownTimer = new Timer();
        isCountingDown = true;
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // The value is read once, so the label and the zero test use the same number even
                // though the field changes on this thread.
                final int seconds = countdownSeconds;
                final TimerTask tick = this;
                if (seconds > 0) {
                    // The label is applied only if this tick's task is still the current
                    // countdown, so ticks already queued from a cancelled run cannot overwrite the
                    // button text.
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            //如果还在倒计时，得设置这些个值
                            if (isCountingDown && countdownTask == tick) {
                                sendSmsButton.setText("重新发送" + seconds);
                            }
                        }
                    });
                } else {  // countdown reached zero, reset reqToken button
                    // With the first tick at delay 0, the label shows 60 down to 1 and the reset
                    // is posted on the 61st tick, about 60 seconds after the tap.
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            resetSendButton();
                        }
                    });
                }
                countdownSeconds--;
            }
        };
        // First run is immediate, then every 1000 ms on the Timer's own thread.
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    /**
     * Used both when the countdown ends and when the SMS request fails. It re-enables the button
     * only if the current phone number is valid, and cancels the timer so no stale tick overwrites
     * the label.
     */
    private void resetSendButton() {
        countdownSeconds = 60;
        isCountingDown = false;
        sendSmsButton.setClickable(true);
        sendSmsButton.setTextColor(Color.parseColor("#000000"));
        sendSmsButton.setBackgroundResource(R.drawable.x);
        sendSmsButton.setText("获取验证码");
        updateSendButtonState();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    @Override public void onSmsCodeDown(int result, int err, String errDescription,
                                    @Nullable DynamicToken token, boolean isNewMobile) {
        super.onSmsCodeDown(result, err, errDescription, token, isNewMobile);
        Logger2.debug(TAG,
                "onSmsCodeDown : resultCode : " + result + "errCode : " + err + "errDescription : "
                        + errDescription + "isNewMobile : " + isNewMobile);
        newMobile = isNewMobile;
        // A result of 1 is handled as a failure: the error is shown and the countdown is cut
        // short. Other results leave the countdown running.
        if (result == 1) {
            Toast.makeText(this, errDescription + " " + err, Toast.LENGTH_SHORT).show();
            resetSendButton();
        }
    }

    @Override public void onVerifySmsCode(boolean success, int err, String errDescription) {
        Logger2.debug(TAG,
                "onVerifySmsCode : success : " + success + "errCode : " + err + "description : "
                        + errDescription);
        super.onVerifySmsCode(success, err, errDescription);
        if (success) {
            // A new number is passed on with the captured phone and the code still in the input
            // box.
            Navigator.completeMobileLogin(fullPhoneNumber, smsCodeInput.getText().toString(), this);
        } else {
            toast(errDescription);
        }
    }

    @Override public void onLoginSucceed(long uid) {
        super.onLoginSucceed(uid);
        finish();
    }

    @Override protected void onDestroy() {
        Logger2.debug(TAG, "onDestroy()");
        super.onDestroy();
        // Stops further ticks from posting to a destroyed activity.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (dialogManager != null && dialogManager.isDialogShowing()) {
            dialogManager.dismissDialog();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 345:
                // Only result code 345 is acted on, and then data must carry a "country_info"
                // extra.
                CountryHelper.CountryInfo info = (CountryHelper.CountryInfo) data.getSerializableExtra("country_info");
                countryCodeText.setText(info.name + info.number);
                // A leading "+" becomes "00", e.g. "+86" gives "0086", the form the validity
                // checks and fullPhoneNumber expect.
                zoneNum = info.number.replace("+", "00");
                Logger2.debug(TAG, "mZoneNum : " + zoneNum);
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Builds text for service agreement and tags "服务协议".
     */
    private SpannableString buildAgreementText() {
        SpannableString ss = new SpannableString(getString(R.string.a1d));
        // The spans cover fixed character offsets 35 to 45 of the string resource, which must be
        // at least 45 characters long or setSpan throws.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ServiceLocator.find(StatisticCore.class).reportEvent(ServiceLocator.find(IAuthCore.class).getUserId(), "51406", "0002");
                Navigator.openServiceAgreement(MobilePhoneNumLoginActivity.this);
            }
        }, 35, 45, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFFFF")), 35, 45, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new LinkStyleSpan(), 35, 45, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Gives the clickable range a fixed colour without an underline, because updateDrawState is
     * overridden without calling super.
     */
    class LinkStyleSpan extends UnderlineSpan {
        @Override public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#74C7FF"));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Activity.onTouchEvent only sees touches that no view consumed, so a tap on empty space hides
     * the soft keyboard.
     */
    @Override public boolean onTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(ev);
    }

}
