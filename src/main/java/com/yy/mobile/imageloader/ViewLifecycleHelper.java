package com.yy.mobile.imageloader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;

import com.yy.mobile.image.RecycleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * RecycleImageView 离开窗口时释放图片，回到窗口时恢复；并记着哪些 view 正显示着图片。
 */
public class ViewLifecycleHelper {

    private static RecycleCallback callback;
    private static final Map<RecycleImageView, Boolean> SHOWING =
            Collections.synchronizedMap(new WeakHashMap<RecycleImageView, Boolean>());

    public static void registerCallbacks(Application app, RecycleCallback cb) {
        callback = cb;
    }

    public static void onAttached(RecycleImageView view) {
        if (callback != null) {
            callback.recover(view);
        }
    }

    public static void onDetached(RecycleImageView view) {
        if (callback != null) {
            callback.recycle(view);
        }
    }

    public static void onDrawableSet(RecycleImageView view, Drawable d) {
        if (d != null) {
            SHOWING.put(view, Boolean.TRUE);
        } else {
            SHOWING.remove(view);
        }
    }

    /** 属于 activity 的、正显示着图片的 view */
    static List<RecycleImageView> viewsOf(Activity activity) {
        List<RecycleImageView> views = new ArrayList<RecycleImageView>();
        synchronized (SHOWING) {
            for (RecycleImageView v : SHOWING.keySet()) {
                if (v != null && activityOf(v.getContext()) == activity) {
                    views.add(v);
                }
            }
        }
        return views;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
