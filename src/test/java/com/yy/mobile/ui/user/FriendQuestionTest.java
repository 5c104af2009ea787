package com.yy.mobile.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.duowan.mobile.AppHost;
import com.yy.meplus.R;
import com.yy.mobile.AppStartup;
import com.yy.mobile.ui.utils.Navigator;
import com.yy.mobile.ui.widget.InputTextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/**
 * The friend setting of the settings screen lists the verification questions; a tapped one opens in the
 * question editor, and the editor's answer closes the screen as done.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendQuestionTest {

    @Test
    public void pickedQuestionIsEditedThenDone() throws Exception {
        AppHost.startServers();
        AppStartup.ensureStarted();
        AppHost.settle(500);
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.toFriendSetting(settings);
        Activity questions = AppHost.open(AppHost.nextStartedActivity());
        List<String> texts = AppHost.texts(questions.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("验证问题") && texts.contains("你是怎么认识我的？"));

        questions.findViewById(R.id.j9).performClick();
        ShadowActivity shadow = Shadows.shadowOf(questions);
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(InputTextActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("你是怎么认识我的？", editor.getStringExtra(InputTextActivity.KEY_TEXT));

        shadow.receiveResult(editor, InputTextActivity.RESULT_NICKNAME,
                new Intent().putExtra(InputTextActivity.RESULT_INPUT_TEXT, "你是怎么认识我的？"));
        assertTrue(questions.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    }
}
