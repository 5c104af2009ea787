package com.yy.mobile.ui.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.duowan.mobile.AppHost;
import com.duowan.mobile.R;
import com.yy.mobile.ui.setting.uishow.YYUIShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YYUIShowTest {

    /** The UI sample screen: its menu opens the toast sample in the screen's container, and the inline toast shows and closes. */
    @Test
    public void toastSampleShowsAndClosesTheInlineToast() throws Exception {
        Activity screen = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), YYUIShowActivity.class));
        List<String> menu = AppHost.texts(screen.getWindow().getDecorView());
        assertTrue(menu.toString(), menu.contains("Toast") && menu.contains("Dialog"));

        screen.findViewById(R.id.xt).performClick();
        AppHost.settle(500);
        assertFalse(screen.findViewById(R.id.xo).isShown());
        screen.findViewById(R.id.b1f).performClick();
        assertTrue(AppHost.texts(screen.findViewById(R.id.xn)).contains("手动或者自动关闭，水平居中"));

        screen.findViewById(R.id.toast_close).performClick();
        assertFalse(AppHost.texts(screen.findViewById(R.id.xn)).contains("手动或者自动关闭，水平居中"));
    }
}
