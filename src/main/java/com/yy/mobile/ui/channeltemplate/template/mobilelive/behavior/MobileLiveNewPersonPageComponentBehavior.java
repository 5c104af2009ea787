package com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior;

import com.yy.mobile.ui.basicchanneltemplate.component.ComponentBase;

/**
 * 说明：频道个人信息界面的Behavior
 */
public interface MobileLiveNewPersonPageComponentBehavior extends ComponentBase {
    /**
     * 是否显示了个人信息页面
     */
    public boolean getOnShowPersonInfoPage();

    /**
     * 回退
     */
    public void onBack();
}
