package com.yy.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.garvato.core.ServiceLocator;
import com.garvato.core.setting.SettingCore;
import com.yy.meplus.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.subscribeNotify.SubscribedNotify;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** After a follow, with the app's live notices switched off, the prompt says where to switch them on. */
@RunWith(RobolectricTestRunner.class)
public class SubscribePromptTest {

    @Test
    public void followWithNoticesOffShowsWhereToSwitchThemOn() {
        AppConfig.getInstance().setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceLocator.getService(SettingCore.class).setAppPushStateValue(0);

        SubscribedNotify.getInstance().showPushPopup(activity, SubscribedNotify.TYPE.Subcribe);
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View content = dialog.getWindow().getDecorView();
        assertEquals("关注成功", ((TextView) content.findViewById(R.id.message)).getText().toString());
        assertEquals("主播开播会给你发送通知，不想接收请到YY【设置】中关闭",
                ((TextView) content.findViewById(R.id.message_content)).getText().toString());
        assertEquals(View.GONE, content.findViewById(R.id.btn_ok).getVisibility());
        content.findViewById(R.id.btn_cancel).performClick();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void promptLeavesTheAppsNoticesOn() {
        AppConfig.getInstance().setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceLocator.getService(SettingCore.class).setAppPushStateValue(1);

        SubscribedNotify.getInstance().showPushPopup(activity, SubscribedNotify.TYPE.Subcribe);
        ShadowLooper.idleMainLooper();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, ServiceLocator.getService(SettingCore.class).getAppPushStateValue());
    }
}
