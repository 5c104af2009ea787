package com.yy.mobile.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.yy.meplus.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.widget.SelectGenderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** U6: the gender screen shows the current choice and returns the tapped one. */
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
}
