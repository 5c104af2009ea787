package com.yy.mobile.ui.widget.expandableLayout;

import android.animation.TimeInterpolator;

/**
 * An expandable layout: expanded or collapsed, animated with a duration and an interpolator.
 */
public interface ExpandableController {

    void setListener(ExpandableListener listener);

    void toggle();

    void expand();

    void collapse();

    /** Back to the state before the first measure, so the full size is read again. */
    void reset();

    void setDuration(int duration);

    void setExpanded(boolean expanded);

    boolean isExpanded();

    void setInterpolator(TimeInterpolator interpolator);
}
