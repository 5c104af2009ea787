/*
 * Lets a user choose a password to finish signing up. The username and SMS code arrive as intent
 * extras, and a text watcher re-checks the field on every edit, enabling the confirm button only
 * for acceptable input. The confirm click passes all three values to the auth core's
 * register-and-login call. The activity closes itself when the base class reports a successful
 * login, and a touch that reaches the activity hides the soft keyboard.
 */
package com.yy.mobile.ui.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.yy.meplus.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.PasswordUtil;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreManager;

public class SetPasswordActivity extends BaseActivity {

    private static final String TAG = SetPasswordActivity.class.getSimpleName().toString();  
	private static final int PASSWORD_MAX_LENGTH = 128;	//密码最大长度
	
	/**
	 * Both come from the launching intent and are null if those extras are absent; they are sent
	 * unchanged along with the typed password.
	 */
	private String userName, smsCode;
	private SimpleTitleBar titleBar;
	private EditText passwordEditText;
	private RecycleImageView showPasswordButton;
	private TextView confirmButton;
	private InputMethodManager inputMethodManager;
	/**
	 * Records whether the field shows plain text; the eye button flips it together with the icon
	 * and the transformation method.
	 */
	private boolean passwordVisible = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger2.info(TAG, "SetPasswordActivity onCreate");
		setContentView(R.layout.m1);
		userName = getIntent().getStringExtra("user");
		smsCode = getIntent().getStringExtra("smsCode");
		titleBar = (SimpleTitleBar) findViewById(R.id.at2);
		passwordEditText = (EditText) findViewById(R.id.at4);
		showPasswordButton = (RecycleImageView) findViewById(R.id.at5);
		confirmButton = (TextView) findViewById(R.id.at7);
		inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		
		titleBar.setTitlte("设置密码");
		titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showPasswordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swapping the transformation method can move the caret, so each branch puts it
				// back after the text.
				if (passwordVisible) {
					showPasswordButton.setImageResource(R.drawable.a6g);
					passwordVisible = false;
					passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
					passwordEditText.setSelection(passwordEditText.getText().toString().length());//移动光标到输入框最后
				} else {
					showPasswordButton.setImageResource(R.drawable.a8y);
					passwordVisible = true;
					passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					passwordEditText.setSelection(passwordEditText.getText().toString().length());//移动光标到输入框最后
				}
			}
		});
		passwordEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
			}

			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
			}

			@Override
			public void afterTextChanged(final Editable s) {
				updateConfirmButton(s);
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger2.info(TAG, "SetPasswordActivity mConfirmBtn clicked");
				// Registration starts only when checkNetToast returns true; the result comes back
				// through onLoginSucceed, not as a return value.
				if (checkNetToast()) {
					CoreManager.getAuthCore().registerAndLogin(userName, passwordEditText.getText().toString(), smsCode);
				}
			}
		});
		// Setting a click listener makes a view clickable, so the button is disabled again here
		// until the watcher sees a valid password.
		confirmButton.setClickable(false);
	}

	/**
	 * Highlights and enables the button for a valid password, and greys and disables it otherwise,
	 * so clicks reach registration only while the text passes isPasswordValid.
	 */
	private void updateConfirmButton(final Editable s) {
		if (isPasswordValid(s)) {
			// 高亮
			confirmButton.setTextColor(0xff000000);
			confirmButton.setBackgroundResource(R.drawable.x);
			confirmButton.setClickable(true);
		} else {
			// 灰色
			confirmButton.setTextColor(getResources().getColor(com.lib_zxing.R.color.btn_grey_text_color));
			confirmButton.setBackgroundResource(R.drawable.n1);
			confirmButton.setClickable(false);
		}
	}

	// 密码长度8到20位；8位时不能是弱密码
	// 只允许ASCII字符输入
	private boolean isPasswordValid(Editable s) {
		// A character at or above 0x80 fails first. Otherwise length 8 passes unless PasswordUtil
		// flags it weak, lengths 9 to 20 pass outright, and every other length stays false. For
		// example, "abcdefghij" (10 ASCII characters) is valid, while a 7-character entry is not.
		boolean valid = false;

		if (containsNonAscii(s.toString())) {
			valid = false;
		} else {
			if (s.length() >= 8 && s.length() <= PASSWORD_MAX_LENGTH) {	//密码最长不超过PASSWORD_MAX_LENGTH
				if (s.length() == 8) {
					if (PasswordUtil.isWeakPassword(s.toString())) {
						valid = false;
					} else {
						valid = true;
					}
				} else if (s.length() > 8 && s.length() <= 20) {
					valid = true;
				}
			}
		}
		return valid;
	}
	
	private boolean containsNonAscii(String s) {
		for (int i = 0, length = s.length(); i < length; i++) {
			// Any UTF-16 unit from 0x80 up is outside ASCII, and that includes both surrogate
			// halves of characters such as emoji.
			if (s.charAt(i) >= 0x80) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onLoginSucceed(long uid) {
		super.onLoginSucceed(uid);
		Logger2.info(TAG, "onLoginSucceed, userId : " + uid);
        // Closes the screen once the base class has handled the new login.
        finish();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the press that starts a gesture hides the keyboard; the event still goes on to the
		// base class.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 点击其他地方隐藏键盘			
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}
}
