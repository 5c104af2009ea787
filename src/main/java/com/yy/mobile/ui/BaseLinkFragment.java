package com.yy.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.garvato.baseapi.R;
import com.garvato.core.CoreError;
import com.garvato.core.CoreManager2;
import com.garvato.core.auth.AccountInfo;
import com.garvato.core.auth.DynamicToken;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;
import com.yy.mobile.ui.common.LoadListenerFragment;
import com.yy.mobile.ui.common.LoadingStatusFragment;
import com.yy.mobile.ui.common.NetErrorStatusFragment;
import com.yy.mobile.ui.common.NoDataButtonFragment;
import com.yy.mobile.ui.common.NoDataFragment2;
import com.yy.mobile.ui.common.NoMobileDataFragment;
import com.yy.mobile.ui.common.ReloadFragment;
import com.yy.mobile.ui.notify.INotifyClient;
import com.yy.mobile.ui.notify.NotifyInfo;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.Logger2;

import java.util.List;

/**
 * Base of the app's fragments. It registers with the core event bus while it lives, so its
 * {@code @CoreEvent} methods and client callbacks are delivered; it shows status pages (loading,
 * reload, no data, network error) in the container R.id.gf of its view, and gives toasts, the
 * network check and no-op auth, connectivity and notify callbacks for subclasses to override.
 */
public class BaseLinkFragment extends Fragment implements StatusComponent, IAuthClient, IConnectivityClient, INotifyClient {

    /** Tag of the status fragment; at most one is shown at a time. */
    public static final String STATUS_TAG = "STATUS_TAG";

    /** Told when a fragment is destroyed (a leak watcher). */
    public interface LifeCycleListener {
        void watchFragment(BaseLinkFragment fragment);
    }

    private static LifeCycleListener lifeCycleListener;

    public static void setLifeCycleListener(LifeCycleListener listener) {
        lifeCycleListener = listener;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Toast toast;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoreManager2.addClient(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CoreManager2.removeClient(this);
        handler.removeCallbacksAndMessages(null);
        if (lifeCycleListener != null) {
            lifeCycleListener.watchFragment(this);
        }
    }

    /**
     * A status fragment restored by the framework comes back without its listener; it gets it
     * again here.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            Fragment status = getChildFragmentManager().findFragmentByTag(STATUS_TAG);
            if (status instanceof NoMobileDataFragment) {
                ((NoMobileDataFragment) status).setListener(getNoMobileLiveDataListener());
            } else if (status instanceof LoadListenerFragment) {
                ((LoadListenerFragment) status).setListener(getLoadListener());
            }
        }
    }

    public Handler getHandler() {
        return handler;
    }

    /** Whether the host activity is there and neither finishing nor destroyed. */
    public boolean checkActivityValid() {
        Activity activity = getActivity();
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    // ---- status pages ----

    @Override
    public View.OnClickListener getLoadListener() {
        return null;
    }

    @Override
    public View.OnClickListener getNoMobileLiveDataListener() {
        return null;
    }

    @Override
    public View.OnClickListener getLoadMoreListener() {
        return null;
    }

    /** The status container in the view, or null (logged) when there is none. */
    private View statusContainer(View view) {
        if (!checkActivityValid() || view == null) {
            Logger2.warn(this, "status page: no view");
            return null;
        }
        View container = view.findViewById(R.id.gf);
        if (container == null || container.getId() <= 0) {
            Logger2.warn(this, "status page: had not set layout id");
            return null;
        }
        return container;
    }

    private void showStatus(View view, Fragment status) {
        View container = statusContainer(view);
        if (container != null) {
            getChildFragmentManager().beginTransaction().replace(container.getId(), status, STATUS_TAG).commitAllowingStateLoss();
        }
    }

    @Override
    public void showLoading() {
        showLoading(getView(), 0, 0);
    }

    @Override
    public void showLoading(View view) {
        showLoading(view, 0, 0);
    }

    @Override
    public void showLoading(int imgRes, int stringRes) {
        showLoading(getView(), imgRes, stringRes);
    }

    @Override
    public void showLoading(View view, int imgRes, int stringRes) {
        showStatus(view, LoadingStatusFragment.newInstance(imgRes, stringRes));
    }

    @Override
    public void showReload() {
        showReload(getView(), 0, 0);
    }

    @Override
    public void showReload(int imgRes, int stringRes) {
        showReload(getView(), imgRes, stringRes);
    }

    @Override
    public void showReload(View view, int imgRes, int stringRes) {
        ReloadFragment fragment = ReloadFragment.newInstance(imgRes, stringRes);
        fragment.setListener(getLoadListener());
        showStatus(view, fragment);
    }

    @Override
    public void showNoData() {
        showNoData(getView(), 0, "");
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
    public void showNoData(View view, int imgRes, int stringRes) {
        showNoData(view, imgRes, stringRes > 0 ? getString(stringRes) : "");
    }

    @Override
    public void showNoData(View view, int imgRes, CharSequence text) {
        NoDataFragment2 fragment = NoDataFragment2.newInstance(imgRes, text);
        fragment.setListener(getLoadListener());
        showStatus(view, fragment);
    }

    @Override
    public void showNoDataWithBtn(int imgRes, String text, String btnText, View.OnClickListener listener) {
        NoDataButtonFragment fragment = NoDataButtonFragment.newInstance(imgRes, text);
        fragment.setButton(btnText, listener);
        showStatus(getView(), fragment);
    }

    @Override
    public void showNetworkErr() {
        NetErrorStatusFragment fragment = NetErrorStatusFragment.newInstance();
        fragment.setListener(getLoadListener());
        showStatus(getView(), fragment);
    }

    @Override
    public void showNoMobileLiveData() {
        NoMobileDataFragment fragment = NoMobileDataFragment.newInstance();
        fragment.setListener(getNoMobileLiveDataListener());
        showStatus(getView(), fragment);
    }

    @Override
    public void hideStatus() {
        Fragment status = getChildFragmentManager().findFragmentByTag(STATUS_TAG);
        if (status != null) {
            getChildFragmentManager().beginTransaction().remove(status).commitAllowingStateLoss();
        }
    }

    @Override
    public void showPageError(int totalItemCount) {
        showPageError(getView(), totalItemCount);
    }

    /**
     * The load-more bar (R.id.loading_more) of the view's StatusLayout offers a retry.
     */
    @Override
    public void showPageError(View view, int totalItemCount) {
        View more = checkActivityValid() && view != null ? view.findViewById(R.id.loading_more) : null;
        if (more != null && more.getParent() instanceof StatusLayout) {
            ((StatusLayout) more.getParent()).showRetry(totalItemCount, getLoadMoreListener());
        }
    }

    @Override
    public void showPageLoading() {
        View more = checkActivityValid() && getView() != null ? getView().findViewById(R.id.loading_more) : null;
        if (more != null && more.getParent() instanceof StatusLayout) {
            ((StatusLayout) more.getParent()).showLoading();
        }
    }

    // ---- toasts and network ----

    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(getContext());
    }

    /** Whether the network is there; when not, says so in a toast. */
    public boolean checkNetToast() {
        boolean available = isNetworkAvailable();
        if (!available && getContext() != null) {
            toast(R.string.str_network_not_capable);
        }
        return available;
    }

    public void toast(int resId) {
        if (getContext() != null) {
            toast(getString(resId), Toast.LENGTH_SHORT);
        }
    }

    public void toast(String text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    /** One toast is reused: a later call changes its text. */
    public void toast(String text, int duration) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), text, duration);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    // ---- auth ----

    public IAuthCore.LoginState getLoginState() {
        return CoreManager2.getCore(IAuthCore.class).getLoginState();
    }

    public boolean isLogined() {
        return CoreManager2.getCore(IAuthCore.class).isLogined();
    }

    @Override
    public void onLoginSucceed(long uid) {
    }

    @Override
    public void onLoginSucceedFrom(long uid, String from) {
    }

    @Override
    public void onLoginAccountChanged(long loginUid, long uid) {
    }

    @Override
    public void onLoginFail(CoreError exception, IAuthCore.ThirdType from) {
    }

    @Override
    public void onLoginFailSessionEnd(CoreError exception) {
    }

    @Override
    public void onLoginStateChange(IAuthCore.LoginState loginState) {
    }

    @Override
    public void onLoginAccountOnAnonymous(boolean isAnonymous) {
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onKickOff(byte[] content, int reason) {
    }

    @Override
    public void onDynamicToken(DynamicToken tokenInfo) {
    }

    @Override
    public void onRefreshPicCode(boolean success, String url, int resCode, String resCodeMsg, boolean verifyFlag) {
    }

    @Override
    public void onDynamicTokenErr(CoreError coreError) {
    }

    @Override
    public void onCheckMobileRegister(boolean resCode, int status, String resMsg) {
    }

    @Override
    public void onVerifySmsCode(boolean isSucc, int resCode, String uid) {
    }

    @Override
    public void onSmsUpNotReceived() {
    }

    @Override
    public void onSmsCodeDown(int resCode, int resCodeMsg, String defaultVerifyStrategy, @Nullable DynamicToken vCodeDownInfo, boolean verifyFlag) {
    }

    @Override
    public void onRequestAllAccounts(List<AccountInfo> accounts, CoreError exception) {
    }

    @Override
    public void onConnectivityChange(IConnectivityCore.ConnectivityState previousState, IConnectivityCore.ConnectivityState currentState) {
    }

    @Override
    public void onNotify(NotifyInfo info) {
    }

    /** The host screen's link dialog manager (a {@link DialogHost}); without one, a new one. */
    public com.yy.mobile.ui.utils.dialog.DialogLinkManager getLinkDialogManager() {
        if (getActivity() instanceof DialogHost) {
            return ((DialogHost) getActivity()).getDialogLinkManager();
        }
        return new com.yy.mobile.ui.utils.dialog.DialogLinkManager(getContext());
    }
}
