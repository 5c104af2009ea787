package com.yy.mobile.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.yy.meplus.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.widget.InputTextActivity;
import com.yy.mobile.ui.widget.SelectGenderActivity;
import com.yy.mobile.ui.widget.SelectProvinceCityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Each profile-edit screen returns what was chosen or typed in it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditScreensTest {

    @Test
    public void genderScreenMarksCurrentAndReturnsTapped() {
        AppConfig.getInstance().setContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectGenderActivity.class)
                .putExtra(SelectGenderActivity.KEY_CURRENT_GENDER, SelectGenderActivity.GENDER_FEMALE);
        Activity screen = Robolectric.buildActivity(SelectGenderActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.jb).getVisibility());

        screen.findViewById(R.id.alo).performClick();
        ShadowActivity shadow = Shadows.shadowOf(screen);
        assertEquals(SelectGenderActivity.RESULT_CODE_SELECTED, shadow.getResultCode());
        assertEquals(SelectGenderActivity.GENDER_MALE,
                shadow.getResultIntent().getIntExtra(SelectGenderActivity.RESULT_SELECT_GENDER, -1));
    }

    @Test
    public void nicknameScreenReturnsTypedText() {
        AppConfig.getInstance().setContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputTextActivity.class)
                .putExtra(InputTextActivity.KEY_ONLY_SIGN, "NICKNAME").putExtra(InputTextActivity.KEY_TEXT, "旧名");
        Activity screen = Robolectric.buildActivity(InputTextActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.aml)).setText(" 新名字 ");
        screen.findViewById(R.id.go).performClick();
        ShadowActivity shadow = Shadows.shadowOf(screen);
        assertEquals(InputTextActivity.RESULT_NICKNAME, shadow.getResultCode());
        assertEquals("新名字", shadow.getResultIntent().getStringExtra(InputTextActivity.RESULT_INPUT_TEXT));
    }

    @Test
    public void artistNameScreenToastsItsOwnLimit() {
        AppConfig.getInstance().setContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputTextActivity.class)
                .putExtra(InputTextActivity.KEY_ONLY_SIGN, "ARTIST").putExtra(InputTextActivity.KEY_TEXT, "旧名");
        Activity screen = Robolectric.buildActivity(InputTextActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.aml)).setText("六个字的艺名");
        screen.findViewById(R.id.go).performClick();
        assertEquals("修改艺名不能超过10个字符，一个中文等于两个字符", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void areaScreenReturnsProvinceThenCity() {
        AppConfig.getInstance().setContext(RuntimeEnvironment.getApplication());
        Activity screen = Robolectric.buildActivity(SelectProvinceCityActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.asx);
        list.getAdapter().getView(2, null, list).performClick();
        assertEquals("深圳", list.getAdapter().getItem(1));
        list.getAdapter().getView(1, null, list).performClick();
        ShadowActivity shadow = Shadows.shadowOf(screen);
        assertEquals(SelectProvinceCityActivity.RESULT_SELECTED, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("广东 44 深圳 4403", result.getStringExtra(SelectProvinceCityActivity.KEY_SELECTED_PROVINCE_NAME) + " "
                + result.getIntExtra(SelectProvinceCityActivity.KEY_SELECTED_PROVINCE_ID, 0) + " "
                + result.getStringExtra(SelectProvinceCityActivity.KEY_SELECTED_CITY_NAME) + " "
                + result.getIntExtra(SelectProvinceCityActivity.KEY_SELECTED_CITY_ID, 0));
    }
}
