package com.yy.mobile.ui.gamecenter;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.duowan.gamecenter.pluginlib.transport.ServerFacade;
import com.duowan.gamecenter.pluginlib.transport.api.IHostApi;
import com.duowan.gamecenter.pluginlib.transport.api.onGetTokenListener;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.yy.udbauth.CreditHelper;

import java.io.File;
import java.util.HashMap;

/**
 * The game-center plugin of the host: where its package is kept, and launching it with the host
 * services it asks for (login state, uid, token, user name, login screen, plugin directory).
 */
public final class GameCenterPlugin {

    public static final String PLUGIN_DIR = new File(Environment.getExternalStorageDirectory(),
            "yymelon" + File.separator + "gamecenter").getAbsolutePath() + File.separator;

    private static final IHostApi HOST_API = new IHostApi() {
        @Override
        public boolean isLogin(Context context) {
            // With no auth core, the answer is "not logged in" instead of a failure.
            IAuthCore authCore = CoreManager.getAuthCore();
            return authCore != null && authCore.isLogined();
        }

        @Override
        public String getToken(onGetTokenListener tokenListener) {
            return null;
        }

        @Override
        public String getToken() {
            return CreditHelper.getToken();
        }

        @Override
        public long getYYUid(Context context) {
            IAuthCore authCore = CoreManager.getAuthCore();
            return authCore != null && authCore.isLogined() ? authCore.getUserId() : 0;
        }

        @Override
        public String getLoginActivity() {
            return "com.yy.mobile.ui.login.LoginActivity";
        }

        @Override
        public String getPluginDir() {
            return PLUGIN_DIR;
        }

        @Override
        public String getUserName() {
            IAuthCore authCore = CoreManager.getAuthCore();
            return authCore != null ? authCore.getAccountName() : null;
        }
    };

    private GameCenterPlugin() {
    }

    /**
     * Starts the plugin kept in PLUGIN_DIR, or its download when there is none.
     */
    public static void launch(Activity activity) {
        ServerFacade.getInstance().startPlugin(activity, HOST_API, PLUGIN_DIR, new HashMap<String, String>());
    }
}
