/*
 * Base for popup components that put status screens up by swapping a child fragment (loading,
 * reload, no data, network error, no mobile data) into the view with id status_layout under one
 * shared tag, and that show paging status through the StatusLayout around loading_more. Each show
 * method first checks that the host activity is alive and that its target view exists, and returns
 * otherwise. The host Context captured in onCreate and cleared in onDestroy feeds the single
 * reused Toast and the network check, and a Handler is cleared on destroy. The popup is attached
 * with setHost, put up by show(Bundle) and taken down by hide(); auth, connectivity and notify
 * callbacks are empty defaults.
 */
package com.yy.mobile.ui.basicchanneltemplate.component;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.common.LoadListenerFragment;
import com.yy.mobile.ui.common.LoadingStatusFragment;
import com.yy.mobile.ui.common.NetErrorStatusFragment;
import com.yy.mobile.ui.common.NoDataFragment2;
import com.yy.mobile.ui.common.NoDataButtonFragment;
import com.yy.mobile.ui.common.NoMobileDataFragment;
import com.yy.mobile.ui.common.ReloadFragment;
import com.yy.mobile.ui.StatusComponent;
import com.yy.mobile.ui.notify.INotifyClient;
import com.yy.mobile.ui.notify.NotifyInfo;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.MainHandler;
import com.yy.mobile.util.log.Logger2;
import com.garvato.baseapi.R;
import com.garvato.core.CoreError;
import com.garvato.core.auth.AccountInfo;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.auth.DynamicToken;
import com.garvato.core.CoreManager2;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;

import java.util.List;

public abstract class BasePopupComponent extends BaseFragment2 implements DanmuManager, StatusComponent, INotifyClient, IAuthClient, IConnectivityClient {

    /**
     * Tag under which every status fragment is added to the child FragmentManager; hideStatus and
     * onViewStateRestored find the current one by it.
     */
    public static final String STATUS_FRAGMENT_TAG = "STATUS_TAG";

    /**
     * One Toast reused by all toast calls: created on first use, then only its text changes, and
     * onPause cancels it.
     */
    private Toast currentToast;

    /**
     * Handler given to subclasses by getHandler; onDestroy clears everything queued on it.
     */
    private Handler mainHandler = new MainHandler();
    /**
     * Set from getActivity() in onCreate and nulled in onDestroy; getContext returns it, so toast
     * and network checks see null outside that span.
     */
    protected Context hostContext;
    /**
     * Activity whose support FragmentManager show(Bundle) uses; null until setHost is called.
     */
    private FragmentActivity page;

    public BasePopupComponent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hostContext = getActivity();
    }

    /**
     * Returns the captured activity, not the attached context, so it is null before onCreate and
     * after onDestroy.
     */
    @Override
    public Context getContext() {
        return hostContext;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling here keeps the toast from staying on screen after this fragment pauses.
        if (currentToast != null) {
            currentToast.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mainHandler != null) {
            // A null token removes every pending callback and message, so nothing posted through
            // getHandler runs after destroy.
            mainHandler.removeCallbacksAndMessages(null);
        }
        hostContext = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // State is non-null only when the fragment is recreated; the restored status fragment is
        // given its listener again here, the same one the matching show method sets.
        if (savedInstanceState != null) {

            Fragment statusFragment = getChildFragmentManager().findFragmentByTag(STATUS_FRAGMENT_TAG);
            // NoMobileDataFragment is tested first so it gets getNoMobileLiveDataListener, as
            // showNoMobileLiveData does; any other LoadListenerFragment gets getLoadListener.
            if (statusFragment != null && statusFragment instanceof NoMobileDataFragment) {
                ((NoMobileDataFragment) statusFragment).setListener(getNoMobileLiveDataListener());
            } else if (statusFragment != null && statusFragment instanceof LoadListenerFragment) {
                Logger2.debug(this,"zhangsan, onViewStateRestored re-set listener");
                ((LoadListenerFragment) statusFragment).setListener(getLoadListener());
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger2.debug(this, "zhangsan, fragment onHiddenChanged hidden = " + hidden);
    }

    /**
     * Null by default; the reload, no-data and network-error fragments receive whatever a subclass
     * returns here for their clicks.
     */
    @Override
    public View.OnClickListener getLoadListener() {
        return null;
    }

    /**
     * Handed to StatusLayout.showRetry by showPageError; null unless overridden.
     */
    @Override
    public View.OnClickListener getLoadMoreListener() {
        return null;
    }

    /**
     * Given to NoMobileDataFragment both when shown and on state restore; null unless overridden.
     */
    @Override
    public View.OnClickListener getNoMobileLiveDataListener() {
        return null;
    }


    @Override
    public void showLoading() {
        // Zero image and string resources are passed unchanged down to
        // LoadingStatusFragment.newInstance.
        showLoading(0, 0);
    }

    @Override
    public void showLoading(View component) {
        showLoading(component, 0, 0);
    }

    @Override
    public void showReload() {
        showReload(0,0);
    }

    @Override
    public void showLoading(int imgRes, int stringRes) {
        // Uses the fragment's root view; before onCreateView or after onDestroyView getView() is
        // null and the call returns without effect.
        showLoading(getView(), imgRes, stringRes);
    }

    @Override
    public void showLoading(View component, int imgRes, int stringRes) {
        // Unlike the other show methods, this returns without a log when the view is missing.
        if (!isActivityAlive() || component == null) {
            return;
        }

        // The status fragment goes into the view with id status_layout inside the given view; a
        // layout without it gets no loading status.
        View target = component.findViewById(R.id.status_layout);
        // replace needs a real container id, so a view whose id is View.NO_ID (-1) or 0 is
        // rejected.
        if (target == null || target.getId() <= 0) {
            return;
        }

        Fragment fragment = LoadingStatusFragment.newInstance(imgRes, stringRes);
        // replace removes any status fragment already in that container, so only one shows at a
        // time; commitAllowingStateLoss lets this run after state is saved, with the change
        // possibly lost if the activity is recreated.
        getChildFragmentManager().beginTransaction().replace(target.getId(), fragment, STATUS_FRAGMENT_TAG).commitAllowingStateLoss();
    }

    @Override
    public void showReload(int imgRes, int stringRes) {
        showReload(getView(), imgRes, stringRes);
    }

    @Override
    public void showReload(View component, int imgRes, int stringRes) {
        if (!isActivityAlive()) {
            return;
        }

        if (component == null) {
            Logger2.warn(this, "zhangsan, showReload view is NULL");
            return;
        }

        View target = component.findViewById(R.id.status_layout);
        if (target == null || target.getId() <= 0) {
            Logger2.warn(this,"zhangsan, had not set layout id ");
            return;
        }

        ReloadFragment fragment = ReloadFragment.newInstance(imgRes, stringRes);
        // Reload clicks go to getLoadListener, so a subclass overrides that to retry.
        fragment.setListener(getLoadListener());
        getChildFragmentManager().beginTransaction().replace(target.getId(), fragment, STATUS_FRAGMENT_TAG).commitAllowingStateLoss();
    }

    @Override
    public void showNoData() {
        showNoData(0, 0);
    }

    @Override
    public void showNoData(int imgRes, int stringRes) {
        showNoData(getView(), imgRes, stringRes);
    }

    @Override
    public void showNoData(int imgRes, CharSequence text) {
        showNoData(getView(), imgRes, text);
    }


    @Override
    public void showNoData(View component, int imgRes, int stringRes) {
        // Non-positive ids mean no text: showNoData() becomes (0, 0) and ends with an empty
        // string, while a positive id is resolved with getString first.
        if (stringRes <= 0) {
            showNoData(component, imgRes, "");
        } else {
            showNoData(component, imgRes, getString(stringRes));
        }
    }

    @Override
    public void showNoData(View component, int imgRes, CharSequence commentStrRes) {
        if (!isActivityAlive()) {
            return;
        }

        if (component == null) {
            Logger2.warn(this, "zhangsan, showNoData view is NULL");
            return;
        }

        View target = component.findViewById(R.id.status_layout);
        if (target == null || target.getId() <= 0) {
            Logger2.warn(this,"zhangsan, had not set layout id ");
            return;
        }

        NoDataFragment2 fragment = NoDataFragment2.newInstance(imgRes, commentStrRes);
        fragment.setListener(getLoadListener());
        getChildFragmentManager().beginTransaction().replace(target.getId(), fragment, STATUS_FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * Same checks and fragment as showNoData(View, int, CharSequence), but a plain method outside
     * the StatusComponent overrides.
     */
    public void showNoDataLandScape(View component, int imgRes, CharSequence commentStrRes) {
        if (!isActivityAlive()) {
            return;
        }

        if (component == null) {
            Logger2.warn(this, "zhangsan, showNoData view is NULL");
            return;
        }

        View target = component.findViewById(R.id.status_layout);
        if (target == null || target.getId() <= 0) {
            Logger2.warn(this,"zhangsan, had not set layout id ");
            return;
        }

        NoDataFragment2 fragment = NoDataFragment2.newInstance(imgRes, commentStrRes);
        fragment.setListener(getLoadListener());
        getChildFragmentManager().beginTransaction().replace(target.getId(), fragment, STATUS_FRAGMENT_TAG).commitAllowingStateLoss();
    }


    @Override
    public void showNoDataWithBtn(int imgRes, String textRes, String btnText, View.OnClickListener listener) {
        // Unlike the other no-data variants, the button's click goes to the listener passed in
        // rather than getLoadListener, and the target is always found under getView().
        if (!isActivityAlive()) {
            return;
        }

        if (getView() == null) {
            Logger2.warn(this, "showNoDataWithBtn view is NULL");
            return;
        }

        View target = getView().findViewById(R.id.status_layout);
        if (target == null || target.getId() <= 0) {
            Logger2.warn(this, "had not set layout id ");
            return;
        }

        NoDataButtonFragment fragment = NoDataButtonFragment.newInstance(imgRes, textRes);
        fragment.setButton(btnText, listener);
        getChildFragmentManager().beginTransaction().replace(target.getId(), fragment, STATUS_FRAGMENT_TAG).commitAllowingStateLoss();
    }

    @Override
    public void showNetworkErr() {
        if (!isActivityAlive()) {
            return;
        }

        if (getView() == null) {
            Logger2.warn(this, "zhangsan, showNetworkErr view is NULL");
            return;
        }

        View target = getView().findViewById(R.id.status_layout);
        if (target == null || target.getId() <= 0) {
            Logger2.warn(this, "zhangsan, had not set layout id ");
            return;
        }

        NetErrorStatusFragment fragment = NetErrorStatusFragment.newInstance();
        // Network-error retry clicks also go to getLoadListener.
        fragment.setListener(getLoadListener());
        getChildFragmentManager().beginTransaction().replace(target.getId(), fragment, STATUS_FRAGMENT_TAG).commitAllowingStateLoss();
    }

    @Override
    public void hideStatus() {
        // Finds the current status fragment by the shared tag and removes it; with none present it
        // only logs.
        Fragment status = getChildFragmentManager().findFragmentByTag(STATUS_FRAGMENT_TAG);
        if (status != null) {
            getChildFragmentManager().beginTransaction().remove(status).commitAllowingStateLoss();
        } else {
            Logger2.debug(this, "zhangsan, status fragment is NULL");
        }
    }

    @Override
    public void showNoMobileLiveData() {
        if (!isActivityAlive()) {
            return;
        }

        if (getView() == null) {
            Logger2.warn(this, "zhangsan, showNoMobileLiveData view is NULL");
            return;
        }

        View target = getView().findViewById(R.id.status_layout);
        if (target == null || target.getId() <= 0) {
            Logger2.warn(this, "zhangsan, had not set layout id ");
            return;
        }

        NoMobileDataFragment fragment = NoMobileDataFragment.newInstance();
        // Same listener that onViewStateRestored attaches again after recreation.
        fragment.setListener(getNoMobileLiveDataListener());
        getChildFragmentManager().beginTransaction().replace(target.getId(), fragment, STATUS_FRAGMENT_TAG).commitAllowingStateLoss();
    }

    @Override
    public void showPageError(int totalItemCount) {
        showPageError(getView(), totalItemCount);
    }

    @Override
    public void showPageError(View container, int totalItemCount) {
        if (!isActivityAlive())
            return;

        if (container == null) {
            Logger2.warn(this, "zhangsan, showReload view is NULL");
            return;
        }

        // Paging status works on loading_more instead of status_layout; its parent must be a
        // StatusLayout, or the cast below throws ClassCastException.
        View target = container.findViewById(R.id.loading_more);
        if (target == null) {
            Logger2.warn(this, "zhangsan, showReload more is NULL");
            return;
        }

        StatusLayout parent = (StatusLayout) target.getParent();
        // Passes the item count and getLoadMoreListener to the layout's retry state.
        parent.showRetry(totalItemCount, getLoadMoreListener());
    }

    @Override
    public void showPageLoading() {
        if (!isActivityAlive())
            return;

        if (getView() == null) {
            Logger2.warn(this, "zhangsan, showReload view is NULL");
            return;
        }

        View target = getView().findViewById(R.id.loading_more);
        if (target == null) {
            Logger2.warn(this, "zhangsan, showReload more is NULL");
            return;
        }

        StatusLayout parent = (StatusLayout) target.getParent();
        parent.showLoading();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected boolean isActivityAlive() {
        // Alive means attached to an activity that is not finishing and, on API 17
        // (JELLY_BEAN_MR1) and up, not destroyed; below 17 isDestroyed does not exist, so the
        // version test short-circuits before it. E.g. on API 16 an unfinished activity gives true,
        // a finishing one false.
        return ((getActivity() != null && !getActivity().isFinishing()) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !getActivity().isDestroyed()));
    }

    //AuthClient
    public IAuthCore.LoginState getLoginState() {
        // Looks the auth core up through CoreManager2 on every call rather than holding it.
        return CoreManager2.getCore(IAuthCore.class).getLoginState();
    }

    public boolean isLogined() {
        return CoreManager2.getCore(IAuthCore.class).isLogined();
    }

    /**
     * The auth callbacks from here on do nothing; a subclass overrides the ones it needs.
     */
    @Override
    public void onLoginStateChange(IAuthCore.LoginState state) {

    }

    @Override
    public void onLoginSucceed(long uid) {

    }

    @Override
    public void onLoginSucceedFrom(long uid, String from) {

    }

    @Override
    public void onLoginFail(CoreError error, IAuthCore.ThirdType thirdType) {

    }

    @Override
    public void onLoginAccountChanged(long oldUid, long newUid) {

    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onKickOff(byte[] reason, int code) {

    }

    @Override
    public void onCheckMobileRegister(boolean registered, int code, String message) {

    }

    @Override
    public void onRequestAllAccounts(List<AccountInfo> accountInfos, CoreError error) {

    }

    @Override
    public void onVerifySmsCode(boolean success, int code, String message) {

    }

    @Override
    public void onDynamicToken(DynamicToken dynamicToken) {

    }

    @Override
    public void onDynamicTokenErr(CoreError error) {

    }

    @Override
    public void onRefreshPicCode(boolean isSuccess, String picUrl, int code, String msg, boolean isMobileReg) {

    }

    @Override
    public void onSmsCodeDown(int phoneType, int code, String msg, @Nullable DynamicToken dynamicToken, boolean isMobileReg) {

    }

    @Override
    public void onSmsUpNotReceived() {

    }

    @Override
    public void onLoginFailSessionEnd(CoreError error) {

    }

    @Override
    public void onLoginAccountOnAnonymous(boolean isFreshInstall) {

    }

    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(getContext());
    }

    /**
     * Connectivity and notify callbacks are empty defaults as well.
     */
    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState previousState, IConnectivityCore.ConnectivityState currentState) {

    }

    //Notify
    @Override
    public void onNotify(NotifyInfo info) {

    }

    //CHECK NETWORK
    public boolean checkNetToast() {
        // Returns availability either way; the toast appears only when the network is down and a
        // context is still held.
        boolean isNetworkAvail = isNetworkAvailable();
        if (!isNetworkAvail && getContext() != null) {
            toast(R.string.str_network_not_capable);
        }

        return isNetworkAvail;
    }

    public void toast(int resid) {
        toast(resid, Toast.LENGTH_SHORT);
    }
    public void toast(int resid, int duration) {
        // The first call creates the Toast with this duration; later calls only replace its text,
        // so the duration given then is ignored. E.g. toast(a, LENGTH_LONG) then toast(b,
        // LENGTH_SHORT) shows b for the long duration.
        if (currentToast == null) {
            if (getContext() != null) {
                currentToast = Toast.makeText(getContext(), resid, duration);
            }
        } else {
            currentToast.setText(resid);
        }

        // currentToast stays null when no context was held on first use, so nothing shows.
        if (currentToast != null) {
            currentToast.show();
        }
    }

    public void toast(String resid) {
        toast(resid, Toast.LENGTH_SHORT);
    }
    public void toast(String resid, int duration) {
        // Same reuse rules as the resource-id variant, with the text given directly.
        if (currentToast == null) {
            if (getContext() != null) {
                currentToast = Toast.makeText(getContext(), resid, duration);
            }
        } else {
            currentToast.setText(resid);
        }

        if (currentToast != null) {
            currentToast.show();
        }
    }

    public <T> T findFragmentById(int resId, Class<T> fragmentClass) {
        // fragmentClass only fixes T; the cast is unchecked, so a wrong type fails where the
        // caller uses the result. Needs an attached activity, since getActivity() is dereferenced.
        return (T) getActivity().getSupportFragmentManager().findFragmentById(resId);

    }

    public <T> T findChildFragmentById(int resId, Class<T> fragmentClass) {
        // Searches this fragment's own child fragments rather than the activity's.
        return (T) getChildFragmentManager().findFragmentById(resId);
    }

    public <T> T findFragmentByTag(String tag, Class<T> fragmentClass) {
        // Looks in the activity's FragmentManager, with the same unchecked cast and
        // attached-activity need as findFragmentById.
        return (T) getActivity().getSupportFragmentManager().findFragmentByTag(tag);
    }

    public <T> T getActivity(Class<T> fragmentClass) {
        // Casts the attached activity to the caller's type without a check.
        return (T) getActivity();
    }

    protected Handler getHandler() {
        return mainHandler;
    }

    /** The page the popup belongs to: show(Bundle) puts it up there. */
    public void setHost(FragmentActivity page) {
        this.page = page;
    }

    /**
     * Puts the popup up over its page, unless it is up already; a subclass takes what args carries for
     * the view it makes next.
     */
    public void show(Bundle args) {
        // Without setHost nothing happens; the isAdded test keeps a second show from adding the
        // popup twice, and the class name is the tag it is added under.
        if (page != null && !isAdded()) {
            show(page.getSupportFragmentManager(), getClass().getName());
        }
    }

    /** Takes the popup down; show(Bundle) puts it up again. */
    public void hide() {
        // Only an added popup is dismissed; dismissAllowingStateLoss lets this run even after the
        // host has saved its state.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
