/*
 * Screen for choosing a gender. It marks the caller's current choice, and tapping either option
 * returns that option with RESULT_CODE_SELECTED and the RESULT_SELECT_GENDER extra, then closes.
 * The title bar's left button closes without setting a result, so the caller receives the
 * platform's cancelled result.
 */
package com.yy.mobile.ui.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dodola.rocoo.Hack;
import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;

public class SelectGenderActivity extends BaseActivity {
	
	public static final String RESULT_SELECT_GENDER = "result_select_gender";
	public static final String KEY_CURRENT_GENDER = "key_set_current_gender";
	public static final int RESULT_CODE_SELECTED = 3;
	
	public static final int GENDER_MALE = 0;
	public static final int GENDER_FEMALE = 1;

	public SelectGenderActivity() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jx);
		int selectedGender = GENDER_MALE;
		Intent intent = getIntent();
		String title = getString(R.string.arr);
		if (intent != null) {
			// A missing extra falls back to 0 (GENDER_MALE). Any value other than GENDER_MALE
			// marks the female option below.
			selectedGender = intent.getIntExtra(KEY_CURRENT_GENDER, 0);
		}
		SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.ii);
		titleBar.setTitlte(title);
		titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		if (selectedGender == GENDER_MALE) {
			findViewById(R.id.j7).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.jb).setVisibility(View.VISIBLE);
		}
		// The male option returns GENDER_MALE (0) and the female option returns GENDER_FEMALE (1).
		// Both use result code 3 rather than RESULT_OK, so callers must check for
		// RESULT_CODE_SELECTED.
		findViewById(R.id.alo).setOnClickListener(
				new View.OnClickListener() {
					{
						if (Boolean.FALSE) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onClick(View v) {
						Intent data = new Intent();
						data.putExtra(RESULT_SELECT_GENDER, GENDER_MALE);
						setResult(RESULT_CODE_SELECTED, data);
						finish();
					}
				});
		findViewById(R.id.alp).setOnClickListener(
				new View.OnClickListener() {
					{
						if (Boolean.FALSE) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onClick(View v) {
						Intent data = new Intent();
						data.putExtra(RESULT_SELECT_GENDER, GENDER_FEMALE);
						setResult(RESULT_CODE_SELECTED, data);
						finish();
					}
				});

	}

}
