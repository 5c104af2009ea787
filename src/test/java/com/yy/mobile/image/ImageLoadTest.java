package com.yy.mobile.image;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Process;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.duowan.mobile.AppHost;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.ImageLoadSuccessListener;
import com.yy.mobile.util.taskexecutor.TaskExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Glide loads an image from the replacement server into a RecycleImageView; memory trims; lists pause loading. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadTest {

    @Test
    public void loadsTrimsAndPausesOnScroll() {
        String base = AppHost.startServers();
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().init(app);
        com.yy.mobile.imageloader.ImageLoader.setCacheSizes(-1, -1);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecycleImageView view = new RecycleImageView(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(48, 32));
        final AtomicReference<ImageResult> loaded = new AtomicReference<>();
        ImageLoader.getInstance().loadImage(base + "/baselib/files/photo.png", view, ImageOptions.defaultOptions(),
                48, 32, ImageLoader.getInstance().getDefaultConfig(), new ImageLoadSuccessListener() {
                    @Override
                    public void onResponse(Object result) {
                        loaded.set((ImageResult) result);
                    }
                }, null);
        for (int i = 0; i < 100 && (loaded.get() == null || view.getDrawable() == null); i++) {
            AppHost.settle(100);
        }
        assertNotNull("image not loaded", loaded.get());
        Bitmap shown = ImageLoader.toBitmap(view.getDrawable());
        assertEquals(Color.rgb(200, 40, 40), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) | 0xff000000);

        String key = CacheKeys.buildKey("photo", ImageOptions.defaultOptions());
        ImageLoader.getInstance().putToCache(key, loaded.get().bitmapDrawable);
        assertNotNull(ImageLoader.getInstance().getCachedBitmapDrawable("photo", ImageOptions.defaultOptions()));
        // What the Application's onLowMemory does.
        com.yy.mobile.imageloader.ImageLoader.clearMemory();
        BitmapDrawable cleared = ImageLoader.getInstance().getCachedBitmapDrawable("photo", ImageOptions.defaultOptions());
        assertNull(cleared);

        PauseOnScrollListener pause = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
        ListView list = new ListView(activity);
        pause.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        assertTrue(Glide.with(app).isPaused());
        pause.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertFalse(Glide.with(app).isPaused());
    }

    /** A task of the app's executor given no priority runs at the pool's background priority, not raised to the screen's. */
    @Test
    public void plainTaskKeepsBackgroundPriority() throws Exception {
        final int[] seen = {-1};
        final CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                seen[0] = Process.getThreadPriority(Process.myTid());
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Process.THREAD_PRIORITY_BACKGROUND, seen[0]);
    }
}
