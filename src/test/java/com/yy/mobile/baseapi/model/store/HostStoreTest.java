package com.yy.mobile.baseapi.model.store;

import com.yy.mobile.baseapi.model.action.UpdateUseSmallTestServerAction;
import com.yy.mobile.host.StartupManager;
import com.yy.mobile.model.action.UpdateCurrentUidAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * One host store, set up by the Application, whatever name the code uses for it.
 */
@RunWith(RobolectricTestRunner.class)
public class HostStoreTest {

    @Test
    public void reducersUpdateTheOneStore() {
        StartupManager.updateStartType(StartupManager.START_TYPE_SPLASH);
        AppStore.instance.dispatch(new UpdateUseSmallTestServerAction(true));
        HostStore.INSTANCE.dispatch(new UpdateCurrentUidAction(42L));

        AppState state = EventBus.INSTANCE.getState();
        assertSame(state, HostStore.INSTANCE.getState());
        assertEquals(StartupManager.START_TYPE_SPLASH, StartupManager.getStartType());
        assertTrue(state.isUseSmallTestServer());
        assertEquals(42L, state.getUid());

        HostStore.INSTANCE.dispatch(new UpdateCurrentUidAction(42L));
        assertSame(state, HostStore.INSTANCE.getState());
    }
}
