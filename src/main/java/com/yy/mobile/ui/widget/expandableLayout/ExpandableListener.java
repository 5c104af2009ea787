package com.yy.mobile.ui.widget.expandableLayout;

/**
 * Told when an expand or collapse animation starts and ends.
 */
public interface ExpandableListener {

    void onAnimationStart();

    void onAnimationEnd();

    void onExpandStart();

    void onExpandEnd();

    void onCollapseStart();

    void onCollapseEnd();
}
