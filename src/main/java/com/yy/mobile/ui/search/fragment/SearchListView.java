/*
 * A ListView whose accessibility node creation does not throw: any Throwable from the framework is
 * logged under TAG and null is returned in place of a node.
 */
package com.yy.mobile.ui.search.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ListView;

import com.yy.mobile.util.log.Logger2;

public class SearchListView extends ListView {
    private static final String TAG= "SearchListView";

    public SearchListView(Context context) {
        super(context);
    }

    public SearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(21)
    public SearchListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SearchListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public AccessibilityNodeInfo createAccessibilityNodeInfo() {
        // Stays null when super throws; catching Throwable also covers errors, not only
        // exceptions.
        AccessibilityNodeInfo accessibilityNodeInfo = null;
        try {
            accessibilityNodeInfo = super.createAccessibilityNodeInfo();
        } catch (Throwable t) {
            Logger2.error(TAG, t);
        }
        return accessibilityNodeInfo;
    }
}
