/*
 * Detects the soft keyboard opening and closing by comparing the root view's height with the
 * window's visible display frame on each global layout pass. The constructor registers the
 * instance with the root view's ViewTreeObserver. Each pass updates keyboardVisible and notifies
 * every registered KeyboardListener in insertion order, but only when that flag changes.
 */
package com.yy.mobile.ui.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * 键盘显示/隐藏监听器
 *
 */
public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View rootView;
    private boolean keyboardVisible;
    /**
     * Height difference from the latest hidden-to-shown transition; it does not change while the
     * keyboard stays shown or when it hides.
     */
    private int keyboardHeight;

    // 键盘显示/隐藏监听接口
    public interface KeyboardListener {
        // 键盘显示时回调
        void onKeyboardShown(int keyboardHeight);

        // 键盘隐藏时回调
        void onKeyboardHidden();
    }

    // 监听器列表
    private final List<KeyboardListener> listeners = new LinkedList<>();

    public KeyboardVisibilityListener(View rootView, boolean initialVisible) {
        this.rootView = rootView;
        this.keyboardVisible = initialVisible; // 显式指定初始状态
        // 注册全局布局监听（通过ViewTreeObserver监听键盘显示状态）
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    // 默认初始状态隐藏
    public KeyboardVisibilityListener(View rootView) {
        this(rootView, false);
    }

    /**
     * 全局布局变化回调（键盘显示/隐藏会触发此方法）
     */
    @Override
    public void onGlobalLayout() {
        Rect visibleDisplayFrame = new Rect();
        rootView.getWindowVisibleDisplayFrame(visibleDisplayFrame);

        // 计算屏幕高度与可见区域高度差
        int heightDifference = rootView.getRootView().getHeight() - (visibleDisplayFrame.bottom - visibleDisplayFrame.top);

        // 监听键盘状态
        if (!this.keyboardVisible && heightDifference > 100) { // 键盘显示
            this.keyboardVisible = true;
            notifyKeyboardShown(heightDifference);
        } else if (this.keyboardVisible && heightDifference < 100) { // 键盘隐藏
            this.keyboardVisible = false;
            notifyKeyboardHidden();
        }
    }

    /**
     * 手动更新键盘状态（供外部同步状态）
     */
    public void setKeyboardVisible(boolean visible) {
        // Sets the flag without notifying anyone. Because the next layout pass compares against
        // it, setting true while the keyboard is closed makes that pass report a hide.
        this.keyboardVisible = visible;
    }

    // 外部获取键盘状态
    public boolean isKeyboardVisible() {
        return keyboardVisible;
    }

    // 获取最近一次键盘显示时的高度
    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    // 添加监听器
    public void addListener(KeyboardListener listener) {
        // Duplicates are allowed and get notified twice, and removeListener drops only the first
        // match. Listeners must not add or remove listeners inside a callback, since the for-each
        // loops would throw ConcurrentModificationException.
        listeners.add(listener);
    }

    // 移除监听器
    public void removeListener(KeyboardListener listener) {
        listeners.remove(listener);
    }

    // 键盘显示通知
    private void notifyKeyboardShown(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
        for (KeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardShown(keyboardHeight);
            }
        }
    }

    // 键盘隐藏通知
    private void notifyKeyboardHidden() {
        for (KeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }
}
