package com.yy.mobile.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.yy.mobile.ui.utils.PageNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Links open the app's web page or the screen of the app that handles the app's own links. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Test
    public void webLinksOpenTheWebPageAndChannelsOpenByAppLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        PageNavigator.handleLink(activity, "https://web.example/page.html", true);
        Intent web = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.yy.mobile.ui.common.JsSupportWebAcitivity", web.getComponent().getClassName());
        assertEquals("https://web.example/page.html", web.getStringExtra("yyweburl"));

        PageNavigator.toChannel(activity, 10, 20, "90001");
        Intent channel = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, channel.getAction());
        assertEquals("garvato://Channel/Live/10/20", channel.getDataString());
        assertEquals(activity.getPackageName(), channel.getPackage());
    }
}
