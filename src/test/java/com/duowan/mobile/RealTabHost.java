package com.duowan.mobile;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the host run the framework's own TabHost. Robolectric's default shadow keeps the tabs in a list
 * and puts no tab views in the TabWidget, which the main screen's tab bar takes its tabs from.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The framework's own tab spec, whose indicator the TabHost puts in the TabWidget. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
