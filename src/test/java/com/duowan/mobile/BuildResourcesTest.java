package com.duowan.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hand-written R classes keep their ids and reach the resources aapt built. */
@RunWith(RobolectricTestRunner.class)
public class BuildResourcesTest {

    @Test
    public void handWrittenIdsResolve() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.app_name), app.getString(com.yy.android.small.R.string.app_name));
        assertNotNull(app.getString(com.alipay.euler.R.string.place_holder));
        View layout = LayoutInflater.from(app).inflate(com.duowan.gamecenter.pluginlib.R.layout.activity_plugin_load, null);
        assertNotNull(layout.findViewById(com.duowan.gamecenter.pluginlib.R.id.view_loading));
        assertEquals(TextView.class, layout.findViewById(com.duowan.gamecenter.pluginlib.R.id.progressinfo).getClass());
    }
}
