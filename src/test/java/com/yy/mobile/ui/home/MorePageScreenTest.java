package com.yy.mobile.ui.home;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.duowan.mobile.AppHost;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.SubNavInfo;
import com.yy.mobile.ui.home.navto.LivingMorePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** A module's more page lists the module's lives from the server as room tiles, most watched first. */
@RunWith(RobolectricTestRunner.class)
public class MorePageScreenTest {

    @Test
    public void moduleLivesAsTiles() throws Exception {
        AppHost.startServers();
        LiveNavInfo nav = new LiveNavInfo();
        nav.biz = "hot";
        Activity page = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), LivingMorePageActivity.class)
                .putExtra(LivingMorePageActivity.TAB_NAME_KEY, "热门直播")
                .putExtra(LivingMorePageActivity.NAV_INFO_KEY, nav)
                .putExtra(LivingMorePageActivity.SUB_NAV_INFO_KEY, new SubNavInfo(1, "全部", "idx", 1, 0))
                .putExtra(LivingMorePageActivity.MODULE_ID_KEY, 1));

        assertEquals(Arrays.asList("热门直播", "922", "北北的直播间", "844", "豆豆的直播间", "648", "大熊的直播间"),
                AppHost.texts(page.getWindow().getDecorView()).subList(0, 7));
    }
}
