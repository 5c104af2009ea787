package com.yy.mobile.memoryrecycle.drawablerecycle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.yy.mobile.memoryrecycle.views.MemoryRecyclable;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 背景来自资源的 View，离开窗口或不可见时释放背景图，回到窗口并可见时（或有人读背景时）按资源恢复。
 */
public class DrawableRecycleHelper {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final Map<View, Integer> RESOURCES = Collections.synchronizedMap(new WeakHashMap<View, Integer>());
    private static final Set<View> RECYCLED = Collections.newSetFromMap(Collections.synchronizedMap(new WeakHashMap<View, Boolean>()));

    /** 记下布局里 android:background 的资源 */
    public static void initialize(Context context, View view, AttributeSet attrs) {
        if (attrs != null) {
            int resId = attrs.getAttributeResourceValue(ANDROID_NS, "background", 0);
            if (resId != 0) {
                RESOURCES.put(view, resId);
            }
        }
    }

    public static void onBackgroundResourceSet(View view, int resId) {
        RECYCLED.remove(view);
        if (resId != 0) {
            RESOURCES.put(view, resId);
        } else {
            RESOURCES.remove(view);
        }
    }

    /** 直接设的 Drawable 没有资源可以恢复，不再回收 */
    public static void onBackgroundDrawableSet(View view, Drawable d) {
        RECYCLED.remove(view);
        RESOURCES.remove(view);
    }

    public static void onVisibilityChanged(View view, int visibility) {
        if (visibility == View.VISIBLE) {
            recover(view);
        } else {
            recycle(view);
        }
    }

    public static void onAttached(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            recover(view);
        }
    }

    public static void onDetached(View view) {
        recycle(view);
    }

    public static void beforeGetBackground(View view) {
        recover(view);
    }

    public static void afterGetBackground(View view) {
    }

    /** 是否已释放 */
    public static boolean isRecycled(View view) {
        return RECYCLED.contains(view);
    }

    private static void recycle(View view) {
        if (!DrawableRecycler.isEnabled() || !(view instanceof MemoryRecyclable)) {
            return;
        }
        MemoryRecyclable r = (MemoryRecyclable) view;
        if (r.isRecycleDisabled() || !RESOURCES.containsKey(view) || r.getBackgroundInner() == null) {
            return;
        }
        RECYCLED.add(view);
        r.clearBackgroundDrawable();
    }

    private static void recover(View view) {
        if (!RECYCLED.remove(view)) {
            return;
        }
        Integer resId = RESOURCES.get(view);
        if (resId != null) {
            view.setBackgroundResource(resId);
        }
    }
}
