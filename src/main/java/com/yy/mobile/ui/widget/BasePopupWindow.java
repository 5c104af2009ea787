package com.yy.mobile.ui.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup over a screen whose content is inflated from a layout. The popup window is made the first
 * time it is shown; subclasses size and fill it in {@link #onCreatePopup()}.
 */
public class BasePopupWindow {
    private final Activity activity;
    private int contentLayout;
    private View contentView;
    protected PopupWindow popupWindow;

    public BasePopupWindow(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    protected void setContentLayout(int layoutId) {
        contentLayout = layoutId;
    }

    public View getContentView() {
        return contentView;
    }

    /** The screen's content view the popup lies over. */
    public View getActivityRootView() {
        return activity.findViewById(android.R.id.content);
    }

    /** Inflates the content and makes the window; subclasses then set its size and views. */
    protected void onCreatePopup() {
        contentView = LayoutInflater.from(activity).inflate(contentLayout, null);
        popupWindow = new PopupWindow(contentView);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (popupWindow == null) {
            onCreatePopup();
        }
        popupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
