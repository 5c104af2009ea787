package com.yy.mobile.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * The home list's hanger: an image that hangs over the top of its target list and moves down with
 * the list's first row while the list is pulled down.
 */
public class HangerView extends ImageView {

    private View targetView;

    private final ViewTreeObserver.OnPreDrawListener follower = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            float offset = 0;
            if (targetView instanceof AdapterView && ((AdapterView) targetView).getFirstVisiblePosition() == 0
                    && ((AdapterView) targetView).getChildCount() > 0) {
                offset = Math.max(0, ((AdapterView) targetView).getChildAt(0).getTop());
            }
            if (getTranslationY() != offset) {
                setTranslationY(offset);
            }
            return true;
        }
    };

    public HangerView(Context context) {
        super(context);
    }

    /** The list the hanger hangs on. */
    public void setTargetView(View targetView) {
        if (this.targetView != null) {
            this.targetView.getViewTreeObserver().removeOnPreDrawListener(follower);
        }
        this.targetView = targetView;
        if (targetView != null) {
            targetView.getViewTreeObserver().addOnPreDrawListener(follower);
        }
    }
}
