/*
 * Abstract bridge contract that builds a support-library Fragment for the new person page from a
 * behavior object.
 */
package com.yy.mobile.ylink.bridge.coreapi;

import android.support.v4.app.Fragment;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior.MobileLiveNewPersonPageComponentBehavior;

public abstract class IGetClientFragmentApi extends BaseApi {
    public IGetClientFragmentApi() {
        // Never runs; it only references Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The behavior argument shapes the fragment; callers get back a plain support Fragment and
     * must cast it to use anything more specific.
     */
    public abstract Fragment getNewPersonPageFragmentInstance(
            MobileLiveNewPersonPageComponentBehavior behavior);
}
