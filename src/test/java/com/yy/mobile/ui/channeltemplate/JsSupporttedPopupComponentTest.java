package com.yy.mobile.ui.channeltemplate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.duowan.mobile.AppHost;
import com.yy.meplus.R;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.JsSupporttedPopupComponent;
import com.yy.mobile.ui.sharpgirls.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The live room's JS popup, put up over a page with show(Bundle) as its comment shows. */
@RunWith(RobolectricTestRunner.class)
public class JsSupporttedPopupComponentTest {

    /** It loads the server's page under the title given, and its back button takes it down. */
    @Test
    public void popupLoadsThePageAndBackTakesItDown() {
        String page = AppHost.startServers() + "/web/index.html";
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        JsSupporttedPopupComponent popup = new JsSupporttedPopupComponent();
        popup.setHost(host);
        Bundle args = new Bundle();
        args.putString(JsSupporttedPopupComponent.KEY_WEB_URL, page);
        args.putString(JsSupporttedPopupComponent.KEY_WEB_TITLE, "活动");
        args.putBoolean(JsSupporttedPopupComponent.KEY_USE_PAGE_TITLE, false);
        popup.show(args);
        AppHost.settle(1500);

        WebViewFragment content = (WebViewFragment) popup.getChildFragmentManager().findFragmentByTag("web_content");
        assertTrue(content.getCurrentUrl(), content.getCurrentUrl().startsWith(page));
        List<String> texts = AppHost.texts(popup.getDialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("活动"));
        popup.getDialog().findViewById(R.id.a85).performClick();
        AppHost.settle(500);
        assertFalse(popup.isAdded());
    }

    /** Its layout has no status_layout, so a status page asked of it is skipped, not a crash. */
    @Test
    public void statusPageWithoutStatusLayoutIsSkipped() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        JsSupporttedPopupComponent popup = new JsSupporttedPopupComponent();
        popup.setHost(host);
        popup.show(new Bundle());
        AppHost.settle(500);

        popup.showLoading();
        assertNull(popup.getChildFragmentManager().findFragmentByTag(JsSupporttedPopupComponent.STATUS_FRAGMENT_TAG));
    }
}
