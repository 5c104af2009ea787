/*
 * Hosts a switchable keyboard view next to the soft keyboard and keeps it in step with the soft
 * keyboard's visibility and with the focus of one input view. Three sources feed the shared
 * keyboardVisible flag and keyboardHeight: the state callback of the inflated layout_keyboard
 * view, a KeyboardVisibilityListener on the root view, and focusView's focus changes. Each path
 * ends in showKeyboardView or hideKeyboardView, which drive the keyboard view through the current
 * KeyboardAction, call its onKeyboardShow or onKeyboardHide hook, and tell the OnKeyboardListener.
 * Construct with the focus view, then call setKeyboardView and the setters before the soft
 * keyboard opens.
 */
package com.yy.mobile.ui.widget.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.yy.mobile.framework.R;
import com.yy.mobile.ui.utils.KeyboardVisibilityListener;
import com.yy.mobile.ui.widget.listenkeyboard.ListenIntoKeyboardShowOrHideRelativeLayout;
import com.yy.mobile.ui.widget.listenkeyboard.KeyboardStateListener;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.log.Logger2;

/**
 * 软键盘切换键盘
 */
public class KeyboardSelectLayout extends RelativeLayout {
    private static final String TAG = "KeyboardSelectLayout";

    // 聚焦的View
    private View focusView;
    // 切换键盘
    private BaseKeyboardView keyboardView;
    // 键盘是否显示
    private boolean keyboardVisible = false;
    //键盘事件处理
    private KeyboardAction keyboardAction = new DefaultKeyboardAction();

    private OnKeyboardListener keyboardListener;

    /**
     * Height from the last onKeyboardShown, 0 until then; DefaultKeyboardAction uses it as the
     * bottom margin in landscape.
     */
    private int keyboardHeight = 0;

    private KeyboardVisibilityListener keyboardHelper;

    public KeyboardSelectLayout(Context context, View focusView) {
        super(context);

        this.focusView = focusView;
        initView();
    }

    /**
     * This constructor skips initView, so nothing is inflated and no keyboard or focus listeners
     * are attached.
     */
    public KeyboardSelectLayout(Context context) {
        super(context);
    }

    /**
     * 初始化View
     */
    private void initView() {
        // 布局View
        LayoutInflater.from(getContext()).inflate(R.layout.layout_keyboard_select, this);
        // 监听键盘状态
        ListenIntoKeyboardShowOrHideRelativeLayout layoutKeyboard = (ListenIntoKeyboardShowOrHideRelativeLayout) findViewById(R.id.layout_keyboard);
        layoutKeyboard.setKeyboardStateListener(new KeyboardStateListener() {
            @Override
            public void onKeyboardStateChanged(boolean show) {
                if (!Logger2.isDebugLogDisabled()) {
                    Logger2.debug(TAG, "->stateChange isKeyboardVisiable=" + show + ",current keyboardVisiable=" + keyboardVisible);
                }
                // Only a change from the current flag is acted on, so repeated reports of the same
                // state are ignored.
                if (keyboardVisible != show) {
                    keyboardVisible = show;
                    if (!keyboardVisible) {
                        // The context must be an Activity for this cast; getHandler() below is
                        // non-null only while this view is attached, and posting runs the view
                        // change on a later turn of the UI thread's queue.
                        KeyboardUtils.hideSoftKeyboard((Activity) getContext());
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                hideKeyboardView();
                            }
                        });
                    } else {
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                showKeyboardView();
                            }
                        });
                    }
                }
            }
        });
        // 焦点改变
        if (null != focusView) {
            // Replaces any focus listener already on focusView. While the soft keyboard is up,
            // each focus change re-runs showKeyboardView, whose adjustView hides the keyboard view
            // if focus has left focusView.
            focusView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!Logger2.isDebugLogDisabled()) {
                        Logger2.debug(TAG, "->focus keyboardVisiable=" + keyboardVisible);
                    }
                    if (keyboardListener != null && focusView != null) {
                        keyboardListener.onFocusChanged(v, hasFocus);
                    }
                    if (keyboardVisible) {
                        showKeyboardView();
                    }
                }
            });
        }

        // A second detector on the whole root view; unlike the state listener it also supplies the
        // keyboard height.
        keyboardHelper = new KeyboardVisibilityListener(findViewById(R.id.layout_keyboard).getRootView());

        keyboardHelper.addListener(new KeyboardVisibilityListener.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                if (!Logger2.isDebugLogDisabled()) {
                    Logger2.debug(TAG, "->open keyboardVisiable=" + keyboardVisible);
                }
                // Sets the flag directly, without the change check, and records the height before
                // showKeyboardView reads it.
                keyboardVisible = true;//打开键盘
                keyboardHeight = height;
                showKeyboardView();
            }

            @Override
            public void onKeyboardHidden() {
                if (!Logger2.isDebugLogDisabled()) {
                    Logger2.debug(TAG, "->close keyboardVisiable=" + keyboardVisible);
                }
                // Leaves keyboardVisible as it is; only the state listener clears it.
                hideKeyboardView();
            }
        });
    }

    /**
     * 隐藏键盘View
     */
    private void hideKeyboardView() {
        // Focus is cleared first, then the view is hidden, the listener is told, and the keyboard
        // view's own hook runs last.
        if (focusView != null) {
            focusView.clearFocus();
        }
        setKeyboardViewVisible(false);
        notifyKeyboardVisibility(false);
        if (keyboardView != null) {
            keyboardView.onKeyboardHide();
        }
    }

    /**
     * 设置键盘View
     */
    public void setKeyboardView(final BaseKeyboardView keyboardView) {
        this.keyboardView = keyboardView;
        // Starts hidden and is added with RelativeLayout params, which DefaultKeyboardAction casts
        // to when it sets the bottom margin. Each call adds another child; a view set earlier
        // stays in the layout but is no longer driven.
        this.keyboardView.setVisibility(View.GONE);
        addView(keyboardView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 展示软键盘View
     */
    private void showKeyboardView() {
        // adjustView runs before the hook, so visibility and margin are already set when
        // onKeyboardShow receives this layout as parent; keyboardView may be null if
        // setKeyboardView was not called.
        if (keyboardAction != null) {
            keyboardAction.adjustView(focusView, keyboardView, keyboardHeight);
        }
        if (keyboardView != null) {
            keyboardView.onKeyboardShow(this);
        }
        //需要根据焦点判断
        //焦点不变时才通知键盘切换
        if (focusView == null || focusView == getRootView().findFocus()) {
            notifyKeyboardVisibility(true);
        }
    }

    /**
     * 判断是否是横屏
     */
    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 软键盘弹出事件处理
     */
    public interface KeyboardAction {
        void showView(View keyboardView);

        void hideView(View keyboardView);

        void adjustView(View inputView, View keyboardView, int keyboardHeight);
    }

    /**
     * Passing null turns off all showing, hiding and positioning of the keyboard view; listeners
     * and hooks still run.
     */
    public void setKeyboardAction(KeyboardAction keyboardAction) {
        this.keyboardAction = keyboardAction;
    }


    /**
     * 默认的键盘处理类
     */
    private static class DefaultKeyboardAction implements KeyboardAction {
        @Override
        public void showView(View keyboardView) {
            if (keyboardView != null) {
                keyboardView.setVisibility(VISIBLE);
            }
        }

        @Override
        public void hideView(View keyboardView) {
            if (keyboardView != null) {
                keyboardView.setVisibility(GONE);
            }
        }

        @Override
        public void adjustView(View inputView, View keyboardView, int keyboardHeight) {
            // With an input view set, the keyboard view is shown only while that input view holds
            // focus in the keyboard view's window; otherwise it is hidden and its margin left as
            // is.
            if (inputView != null && (keyboardView == null || keyboardView.getRootView() == null
                    || inputView != keyboardView.getRootView().findFocus())) {
                if (keyboardView != null) {
                    keyboardView.setVisibility(View.GONE);
                }
                return;
            }

            if (keyboardView != null) {
                keyboardView.setVisibility(View.VISIBLE);
                // In landscape the bottom margin equals the soft keyboard height, lifting the view
                // above it, e.g. a height of 600 gives bottomMargin 600; in portrait the margin is
                // reset to 0.
                if (keyboardView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) keyboardView.getLayoutParams();
                    layoutParams.bottomMargin = keyboardHeight;
                    keyboardView.setLayoutParams(layoutParams);
                } else {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) keyboardView.getLayoutParams();
                    layoutParams.bottomMargin = 0;
                    keyboardView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * 显示或隐藏键盘View
     */
    private void setKeyboardViewVisible(boolean visible) {
        if (keyboardAction != null) {
            if (visible) {
                keyboardAction.showView(keyboardView);
            } else {
                keyboardAction.hideView(keyboardView);
            }
        }
    }

    /**
     * 键盘状态改变
     */
    private void notifyKeyboardVisibility(boolean visible) {
        if (keyboardListener != null) {
            keyboardListener.onKeyboardVisibilityChanged(visible);
        }
    }

    /**
     * 键盘状态改变
     */
    public interface OnKeyboardListener {
        /**
         * 键盘可见状态改变
         */
        void onKeyboardVisibilityChanged(boolean visible);

        /**
         * 焦点改变
         */
        void onFocusChanged(View focusView, boolean hasFocus);
    }

    /**
     * Holds one listener; a later call replaces it, and null stops both visibility and focus
     * reports.
     */
    public void setOnKeyboardListener(OnKeyboardListener listener) {
        keyboardListener = listener;
    }
}
