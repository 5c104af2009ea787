package com.yy.mobile.ui.ylink;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.user.UserInfo;
import com.yy.meplus.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.host.plugin.EntCorePlugin;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.ui.ylink.component.YLUserInfoFragment;
import com.yy.mobile.util.log.Logger2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;

/** The ylink user-info component, attached to a plain page as a page would attach it. */
@RunWith(RobolectricTestRunner.class)
public class YLUserInfoFragmentTest {

    private static int shown(ImageView avatar) {
        return Shadows.shadowOf(avatar.getDrawable()).getCreatedFromResId();
    }

    /** Signed in, the placeholder until the user's profile comes from the server, then the user's face. */
    @Test
    public void avatarFollowsTheSignedInUser() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().setContext(app);
        Logger2.initialize(new File(app.getFilesDir(), "logs").getPath(), null);
        RequestManager.getInstance().init(app, "http");
        AppHost.startServers();
        new EntCorePlugin().run();
        CoreManager.getAuthCore().login("mia", "pw", IAuthCore.LoginType.Passport, UserInfo.OnlineState.Online);
        for (int i = 0; i < 50 && !CoreManager.getAuthCore().isLogined(); i++) {
            AppHost.settle(100);
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(host);
        frame.setId(View.generateViewId());
        host.setContentView(frame);
        host.getSupportFragmentManager().beginTransaction().add(frame.getId(), YLUserInfoFragment.newInstance()).commitNow();
        ImageView avatar = (ImageView) host.findViewById(R.id.hx);
        assertEquals(R.drawable.nq, shown(avatar));

        CoreManager.getUserCore().requestUserInfo(CoreManager.getAuthCore().getUserId(), true);
        AppHost.settle(2000);
        // the server's profile has no picture (icon index 0, no address): the face loader's portrait
        assertEquals(R.drawable.default_portrait_140_140, shown(avatar));
    }
}
