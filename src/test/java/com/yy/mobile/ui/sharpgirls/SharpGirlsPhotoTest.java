package com.yy.mobile.ui.sharpgirls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.duowan.mobile.AppHost;
import com.duowan.mobile.R;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.live.gson.SharpGirlsPackInfo;
import com.garvato.core.live.gson.SharpGirlsPhoto;
import com.yy.mobile.http.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharpGirlsPhotoTest {

    /** A 1931 photo pack's page: the praise button praises the photo on the server and shows the count it answers. */
    @Test
    public void praiseAPhoto() throws Exception {
        String base = AppHost.startServers();
        RequestManager.getInstance().init(RuntimeEnvironment.getApplication(), "http");
        SharpGirlsPhoto photo = new SharpGirlsPhoto();
        photo.id = "sp-7";
        photo.anchorid = "11";
        photo.typeid = 2;
        photo.imgName = "海边合影";
        photo.imgUrl = base + "/gallery/file/7004.png";
        photo.callback = base + "/sharpgirls/comment";
        SharpGirlsPackInfo pack = new SharpGirlsPackInfo();
        pack.id = "pack-1";
        pack.photos.add(photo);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharpGirlsPhotoActivity.class)
                .putExtra(SharpGirlsPhotoActivity.EXTRA_PHOTO_INFO, pack);
        Activity page = AppHost.open(intent);
        List<String> texts = AppHost.texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("海边合影") && texts.contains("赞"));

        page.findViewById(R.id.akm).performClick();
        for (int i = 0; i < 30 && !texts.contains("1"); i++) {
            AppHost.settle(100);
            texts = AppHost.texts(page.getWindow().getDecorView());
        }
        assertTrue(texts.toString(), texts.contains("1") && !texts.contains("赞"));
    }

    /** The video page leaves the channel while it plays and takes the user back in when it closes. */
    @Test
    public void videoPageRejoinsTheChannel() throws Exception {
        AppHost.startServers();
        CoreManager.getChannelCore().joinChannel(1001, 2002, "", "", null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharpGirlDisplayActivity.class)
                .putExtra(SharpGirlDisplayActivity.ExtraOnlineVideoUrl, "http://127.0.0.1/v.mp4");
        org.robolectric.android.controller.ActivityController<SharpGirlDisplayActivity> page =
                Robolectric.buildActivity(SharpGirlDisplayActivity.class, intent).setup();
        assertEquals(ChannelState.No_Channel, CoreManager.getChannelCore().getChannelState());
        page.pause().stop().destroy();
        assertEquals(ChannelState.In_Channel, CoreManager.getChannelCore().getChannelState());
        assertEquals(2002, CoreManager.getChannelCore().getCurrentChannelInfo().subSid);
    }
}
