package com.yy.mobile.ui;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.yy.meplus.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.common.ReloadFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A screen of the app shows its reload page in the content area and the login prompt. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreenTest {

    public static class Screen extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout status = new FrameLayout(this);
            status.setId(R.id.gf);
            setContentView(status);
        }
    }

    @Test
    public void reloadPageAndLoginPrompt() {
        AppConfig.getInstance().setContext(RuntimeEnvironment.getApplication());
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.showReload(0, 0);
        screen.getSupportFragmentManager().executePendingTransactions();
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("STATUS_TAG") instanceof ReloadFragment);

        screen.showLoginDialog();
        assertTrue(screen.isLoginDialogShow());
    }
}
