package com.yy.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garvato.core.CoreManager;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;
import com.yy.meplus.R;
import com.yy.mobile.ui.common.LoadingStatusFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** A fragment of the app hears core events while it lives and shows status pages in its container. */
@RunWith(RobolectricTestRunner.class)
public class FragmentBaseTest {

    public static class Page extends BaseLinkFragment {
        final List<String> heard = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout root = new FrameLayout(inflater.getContext());
            FrameLayout status = new FrameLayout(inflater.getContext());
            status.setId(R.id.gf);
            root.addView(status);
            return root;
        }

        @Override
        public void onConnectivityChange(IConnectivityCore.ConnectivityState previous, IConnectivityCore.ConnectivityState current) {
            heard.add(String.valueOf(current));
        }
    }

    @Test
    public void pageHearsEventsWhileAliveAndShowsThenHidesTheLoadingPage() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        FrameLayout host = new FrameLayout(activity);
        host.setId(View.generateViewId());
        activity.setContentView(host);
        Page page = new Page();
        activity.getSupportFragmentManager().beginTransaction().add(host.getId(), page).commitNow();

        IConnectivityCore.ConnectivityState state = IConnectivityCore.ConnectivityState.values()[0];
        CoreManager.notifyClients(IConnectivityClient.class, "onConnectivityChange", state, state);
        ShadowLooper.idleMainLooper();
        assertEquals("[" + state + "]", page.heard.toString());

        page.showLoading();
        page.getChildFragmentManager().executePendingTransactions();
        Fragment status = page.getChildFragmentManager().findFragmentByTag(BaseLinkFragment.STATUS_TAG);
        assertTrue(status instanceof LoadingStatusFragment);
        assertEquals(R.id.gf, ((View) status.getView().getParent()).getId());
        page.hideStatus();
        page.getChildFragmentManager().executePendingTransactions();
        assertNull(page.getChildFragmentManager().findFragmentByTag(BaseLinkFragment.STATUS_TAG));

        controller.pause().stop().destroy();
        CoreManager.notifyClients(IConnectivityClient.class, "onConnectivityChange", state, state);
        ShadowLooper.idleMainLooper();
        assertEquals(1, page.heard.size());
    }
}
