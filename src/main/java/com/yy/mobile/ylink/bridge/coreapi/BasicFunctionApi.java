/*
 * Abstract bridge contract that gathers unrelated app-level functions behind one type: login
 * prompts, navigation to settings and chat, closing live sessions, and string lookups. It also
 * hands out a component class, a component instance and a template selector.
 */
package com.yy.mobile.ylink.bridge.coreapi;

import android.app.Activity;
import android.content.Context;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.ylink.TemplateSelector;

public abstract class BasicFunctionApi extends BaseApi{
    public BasicFunctionApi() {
        // Never runs; it only references Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Declared void, so any queried data must reach the caller through some other channel, not a
     * return value.
     */
    public abstract void reqShenquQueryAnchorComposition(long uid,int shenquViewFrom,int myPage,String visitUid);


    /**
     * Takes both uid and ssid as longs; passing them in swapped order still compiles, so check
     * argument order.
     */
    public abstract void showLoginDialog(Activity activity,long uid,long ssid);

    public abstract boolean isShowDownloadHuYa();

    public abstract void showHuYaWindowAfterOneMin(Activity activity);

    public abstract boolean appExist(Activity activity);

    public abstract void sendQuitBroadcast(Context context);

    public abstract void setIsInLiveComponentDataHolder(boolean isInLive);

    public abstract void closeMobileLive(Activity activity);

    public abstract String getNickName();

    public abstract String getMobileLiveInfoPid();

    public abstract String getShareUrl();

    public abstract void toMyChatActivity(Activity activity,boolean shareNewsToPortrait,long uid,long fansCount);

    public abstract void navToLiveRoomSetting(Activity activity,long uid,long ssid);

    public abstract void navToLiveRoomManage(Activity activity, long uid, long ssid);

    /**
     * Returns a raw Class, so callers get no compile-time check on what type it stands for.
     */
    public abstract Class getJsSupporttedComponentClass();

    public abstract long getCurrentTopMicId();

    public abstract BasePopupComponent getJsSupporttedComponentInstance();

    /**
     * Returns a shared type from the UI layer, so implementations must build or look up a
     * TemplateSelector rather than a bridge object.
     */
    public abstract TemplateSelector getTemplateSelectorInstance();

    public abstract boolean showWindowRequestResult();

}
