package com.yy.mobile.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.duowan.mobile.AppHost;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ServiceLocator;
import com.garvato.core.live.LiveCore.ILiveCoreClient;
import com.garvato.core.live.LiveCore.LiveNavClient;
import com.garvato.core.live.livedata.AnchorItem;
import com.garvato.core.live.livedata.HomeListItem;
import com.yy.mobile.ui.home.label.LabelPageAdapter;
import com.yy.mobile.ui.home.label.LivingLabelPageActivity;
import com.yy.mobile.http.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** A label's page lists the lives with that label, answered under the page's tag. */
@RunWith(RobolectricTestRunner.class)
public class HomeLabelPageTest {

    @Test
    public void livesOfALabel() {
        AppHost.startServers();
        RequestManager.getInstance().init(RuntimeEnvironment.getApplication(), "test/home");
        final List<Object[]> answers = new ArrayList<>();
        Object page = new Object() {
            @CoreEvent(coreClientClass = ILiveCoreClient.class)
            public void onRequestLabelPage(List<HomeListItem> rows, int more, String tag) {
                answers.add(new Object[]{rows, more, tag});
            }
        };
        CoreManager.addClient(page);
        ServiceLocator.getService(LiveNavClient.class).requestLabelPage("跳舞", 1, 7, "label_跳舞");
        for (int i = 0; i < 50 && answers.isEmpty(); i++) {
            AppHost.settle(100);
        }
        CoreManager.removeClient(page);

        @SuppressWarnings("unchecked")
        List<HomeListItem> rows = (List<HomeListItem>) answers.get(0)[0];
        assertEquals(6, rows.size());
        assertEquals(7, rows.get(0).id);
        assertEquals("跳舞", ((AnchorItem) rows.get(5).data).tag);
        assertEquals(1, answers.get(0)[1]);
        assertEquals("label_跳舞", answers.get(0)[2]);
    }

    /** A label delivered to the open page is still its label when the page is made again, as on rotation. */
    @Test
    public void newLabelSurvivesRecreation() {
        AppHost.startServers();
        Intent first = new Intent(RuntimeEnvironment.getApplication(), LivingLabelPageActivity.class)
                .putExtra(LivingLabelPageActivity.EXTRA_TAB_LABEL, "唱歌").putExtra(LivingLabelPageActivity.EXTRA_TAB_FROM, "1");
        ActivityController<LivingLabelPageActivity> page = Robolectric.buildActivity(LivingLabelPageActivity.class, first).setup();
        page.newIntent(new Intent(first).putExtra(LivingLabelPageActivity.EXTRA_TAB_LABEL, "跳舞"));
        Bundle saved = new Bundle();
        page.saveInstanceState(saved).pause().stop().destroy();
        // A configuration change makes the page again with the intent it last held, as the platform does.
        LivingLabelPageActivity again = Robolectric.buildActivity(LivingLabelPageActivity.class, page.get().getIntent()).setup(saved).get();
        List<String> shown = AppHost.texts(again.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("跳舞") && !shown.contains("唱歌"));
    }

    @Test
    public void furtherPageIsAddedBelowTheFirst() {
        LabelPageAdapter adapter = new LabelPageAdapter(null);
        List<HomeListItem> first = new ArrayList<>();
        first.add(new HomeListItem(7, 1009, 1));
        first.add(new HomeListItem(7, 1009, 1));
        adapter.setData(first, true);
        List<HomeListItem> second = new ArrayList<>();
        second.add(new HomeListItem(8, 1009, 1));
        adapter.setData(second, false);
        assertEquals(3, adapter.getCount());
        assertEquals(8, adapter.getItemData(2).id);
    }
}
