package com.yy.mobile.ui.onepiece.title;

import com.yy.meplus.R;
import com.yy.mobile.ui.widget.SimpleTitleBar;

/**
 * The title bar of the wenwan (文玩) pages: the wenwan colour with a light title.
 */
public class WenwanTitleBarHelper extends TitleBarHelper {

    public WenwanTitleBarHelper(SimpleTitleBar titleBar) {
        super(titleBar);
    }

    @Override
    protected void dress(SimpleTitleBar titleBar) {
        titleBar.setBg(R.color.wenwan_title_bg);
        titleBar.getCenterTitleTextView().setTextColor(titleBar.getResources().getColor(R.color.wenwan_title_text));
    }
}
