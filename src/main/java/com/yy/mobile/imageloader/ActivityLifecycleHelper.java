package com.yy.mobile.imageloader;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.yy.mobile.image.RecycleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Activity 不可见（onStop）时释放它的图片，再次可见（onStart）时恢复。
 */
public class ActivityLifecycleHelper {

    private static volatile boolean scrollOptimizeEnabled = true;
    private static volatile int scrollThreshold = 5;
    private static boolean registered;

    public static synchronized void registerCallbacks(Application app, final RecycleCallback callback) {
        if (registered) {
            return;
        }
        registered = true;
        final Map<Activity, List<RecycleImageView>> recycled = new WeakHashMap<Activity, List<RecycleImageView>>();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {
                List<RecycleImageView> done = new ArrayList<RecycleImageView>();
                for (RecycleImageView view : ViewLifecycleHelper.viewsOf(activity)) {
                    if (callback.recycle(view)) {
                        done.add(view);
                    }
                }
                recycled.put(activity, done);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                List<RecycleImageView> views = recycled.remove(activity);
                if (views != null) {
                    for (RecycleImageView view : views) {
                        callback.recover(view);
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                recycled.remove(activity);
            }
        });
    }

    /** 列表滑动时暂停加载的开关和判定快速滑动的速度阈值 */
    public static void setOptions(boolean scrollOptimize, int threshold) {
        scrollOptimizeEnabled = scrollOptimize;
        scrollThreshold = threshold;
    }

    public static boolean isScrollOptimizeEnabled() {
        return scrollOptimizeEnabled;
    }

    public static int getScrollThreshold() {
        return scrollThreshold;
    }
}
