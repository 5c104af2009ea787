package com.yy.mobile.ylink.bridge;

import android.app.Activity;

import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Plugin code gets the host's implementation of an API class the Application registered.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreApiManagerTest {

    @Test
    public void hostApiIsHandedOut() {
        BaseFragmentApi api = CoreApiManager.getInstance().getApi(BaseFragmentApi.class);
        assertNotNull(api);
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(api.checkActivityValid(screen.get()));
        screen.get().finish();
        assertFalse(api.checkActivityValid(screen.get()));
    }
}
