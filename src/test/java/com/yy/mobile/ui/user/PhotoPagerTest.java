package com.yy.mobile.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.duowan.mobile.AppHost;
import com.yy.meplus.R;
import com.yy.mobile.ui.profile.photo.PhotoPagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The photo browser pages its hundred photos, labelled from the first. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPagerTest {

    @Test
    public void pagesPhotos() throws Exception {
        Activity photos = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), PhotoPagerActivity.class));
        List<String> texts = AppHost.texts(photos.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("照片 1") && texts.contains("下载") && texts.contains("分享"));
        ViewPager pager = photos.findViewById(R.id.as_);
        assertEquals(100, pager.getAdapter().getCount());
        pager.setCurrentItem(7, false);
        assertEquals(3, pager.getChildCount());
    }
}
