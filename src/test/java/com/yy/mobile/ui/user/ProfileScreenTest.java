package com.yy.mobile.ui.user;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.duowan.mobile.AppHost;
import com.garvato.core.AppConstants;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.user.UserInfo;
import com.yy.meplus.R;
import com.yy.mobile.AppStartup;
import com.yy.mobile.ui.profile.personal.ProfileActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** The profile page shows the user's data from the server, and a new nickname is saved to the server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreenTest {

    @Test
    public void showsAndSavesProfile() throws Exception {
        AppHost.startServers();
        AppStartup.ensureStarted();
        AppHost.settle(500);
        IAuthCore auth = CoreManager.getAuthCore();
        auth.login("frank", "pw", IAuthCore.LoginType.Passport, UserInfo.OnlineState.Online);
        for (int i = 0; i < 40 && !auth.isLogined(); i++) {
            AppHost.settle(100);
        }
        long uid = auth.getUserId();

        ProfileActivity page = (ProfileActivity) AppHost.open(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class));
        TextView nickname = page.findViewById(R.id.s8);
        assertEquals("用户" + uid, nickname.getText().toString());

        page.onActivityResult(ProfileActivity.REQUEST_NICKNAME, 2, new Intent().putExtra("result_input_text", "弗兰克"));
        AppHost.settle(1000);
        assertEquals("弗兰克", nickname.getText().toString());
        try (InputStream in = new URL(AppConstants.USER_INFO_URL + "?uid=" + uid).openStream()) {
            JSONObject onServer = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            assertEquals("弗兰克", onServer.getString("nickName"));
        }
    }
}
