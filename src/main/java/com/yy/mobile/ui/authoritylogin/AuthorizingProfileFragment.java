/*
 * Shows the logged-in user's profile next to the requesting app's name and icon, checks whether
 * that app is already authorized, then performs the authorized login. onCreateView shows a loading
 * overlay and asks the presenter to load the profile. showAuthorizedProfileView fills in the
 * profile and calls checkAppAuth, and onGetAppInfo reveals the buttons. The login button calls
 * requestAuthLogin, whose answer arrives in onGetAuthResult. The result handlers, the timeout and
 * the cancel branch of the login button report through notifyAuthResult, with JSON credentials on
 * success or an empty string otherwise, and finish the host activity.
 */
package com.yy.mobile.ui.authoritylogin;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.StringHelper;
import com.yy.meplus.R;
import com.yy.mobile.backgroundprocess.ProcessContext;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.log.LogUtil;
import com.yy.udbauth.AuthEvent;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreServiceLocator2;
import com.garvato.core.opensdklogin.AuthorizeLoginHelper;
import com.garvato.core.opensdklogin.IAuthorizeLoginClient;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;

import org.json.JSONObject;

/**
 * <p>授权登录个人主页Fragment实现类</p>
 */
public class AuthorizingProfileFragment extends BaseFragment implements IAuthorizingView {

    /**
     * In milliseconds: 10000 gives the 10 second limit that loadingTimeoutTask enforces.
     */
    private static final int LOADING_TIMEOUT = 10000;

    private String callingPackage; //调用的包名
    private String callingSign; //调用的接口签名
    private String appId; //调用者ID
    private String appKey; //应用KEY
    private String appName; //调用这个授权接口的应用名字
    private String appVersion; //调用这个授权接口的应用版本
    private String appDeviceId; //授权用户当前设备ID
    private String appDeviceInfo; //授权用户当前设备信息
    private String sdkVersion; //SDK版本信息
    /**
     * The bundle handed to newInstance; it is reused for the login screen and stored in
     * onSaveInstanceState.
     */
    private Bundle arguments;
    private AuthorizingPresenter presenter;

    private RecycleImageView appIconView;
    private CircleImageView avatarView;
    private TextView nicknameView;
    private TextView descriptionView;
    private TextView appNameView;
    private TextView loginButton;
    private TextView switchAccountButton;
    private RelativeLayout loadingLayout;
    private ProgressBar progressBar;
    private TextView loadingText;
    private String TAG = "AuthorizingProfileFragment";
    /**
     * True between showLoadingBar and hideLoadingBar; it makes repeated hides do nothing.
     */
    private boolean loadingShown;

    /**
     * The profile shown on screen, passed to requestAuthLogin when the login button is tapped.
     */
    private UserInfo userInfo;
    private boolean hasAuth = false;

    public AuthorizingProfileFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static AuthorizingProfileFragment newInstance(Bundle bundle) {
        AuthorizingProfileFragment fragment = new AuthorizingProfileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();

        // The presenter is created before the views exist and is only asked to load in
        // onCreateView.
        presenter = new AuthorizingPresenterImpl(arguments, this);

        callingPackage = arguments.getString("calling_package"); //获取调用的包名
        callingSign = arguments.getString("calling_sign");  //获取调用的接口签名
        appId = arguments.getString("appid");  //获取调用者ID
        appKey = arguments.getString("appkey");  //获取应用KEY
        appName = arguments.getString("appname"); //获取调用这个接口的应用名字
        appVersion = arguments.getString("appver"); //获取调用这个接口的应用版本信息
        appDeviceId = arguments.getString("appdeviceid"); //获取客户端设备的唯一标识
        appDeviceInfo = arguments.getString("appdeviceinfo"); //获取客户端设备的信息
        sdkVersion = arguments.getString("sdkver"); //获取SDK的版本信息

        LogUtil.info(TAG, "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.eq, container,false);
        bindViews(view);

        /**
         * 启动的时候就显示Loading框
         */
        showLoadingBar();
        showAuthorizingAppInfo();
        // The loading overlay and its timeout are already running when the profile load starts, so
        // a profile that never arrives ends the request after 10 seconds.
        presenter.loadProfile();

        return view;
    }

    private void bindViews(View view) {
        appIconView = (RecycleImageView) view.findViewById(R.id.a21);
        avatarView = (CircleImageView) view.findViewById(R.id.a25);
        nicknameView = (TextView) view.findViewById(R.id.a27);
        descriptionView = (TextView) view.findViewById(R.id.a28);
        appNameView = (TextView) view.findViewById(R.id.a22);
        loginButton = (TextView) view.findViewById(R.id.a29);
        switchAccountButton = (TextView) view.findViewById(R.id.a2_);
        // The loading views are looked up in the host activity's layout, not in this fragment's
        // view, so the host must contain them.
        loadingLayout = (RelativeLayout) getActivity().findViewById(R.id.k3);
        progressBar = (ProgressBar) getActivity().findViewById(R.id.k4);
        loadingText = (TextView) getActivity().findViewById(R.id.k5);

        loginButton.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // When logged in, this restarts loading (and its timeout) and requests the
                // authorized login for the displayed profile. Otherwise it reports cancel and
                // closes.
                if (isLogined()) {
                    showLoadingBar();
                    CoreServiceLocator2.getCore(AuthorizeLoginHelper.class).requestAuthLogin(userInfo, appId, callingSign, appDeviceId);
                } else {
                    CoreServiceLocator2.getCore(AuthorizeLoginHelper.class).notifyAuthResult("");
                    getActivity().finish();
                }
            }
        });

        switchAccountButton.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Started through the activity with REQUEST_LOGIN, so the login result reaches the
                // host's onActivityResult. onLoginSucceed here reloads the page for the new
                // account.
                NavigationUtils.toLoginForResult(getActivity(), arguments, AuthorityActivity.REQUEST_LOGIN);
            }
        });
    }

    public void hideLoadingBar() {
        if (loadingShown) {
            // Handler.removeCallbacks drops every pending post of the task, so timeouts posted by
            // several showLoadingBar calls all end here.
            getHandler().removeCallbacks(loadingTimeoutTask);
            loadingShown = false;
            progressBar.setVisibility(View.GONE);
            loadingText.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    public void showLoadingBar() {
        loadingShown = true;
        progressBar.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);

        // Each call posts a fresh timeout, and one hideLoadingBar cancels them all.
        getHandler().postDelayed(loadingTimeoutTask, LOADING_TIMEOUT);
    }

    @Override
    public void showAuthorizedProfileView(UserInfo userInfo) {
        // Stores the profile for the login button and renders it, then starts the app
        // authorization check, whose answer arrives in onGetAppInfo.
        this.userInfo = userInfo;
        // Example: nickname "Tom" with yyId 123 gives "Tom（123）" with full-width parentheses.
        String yyid = "（" + userInfo.yyId + "）";
        nicknameView.setText(userInfo.nickName + yyid);

        // Falls back to iconUrl only when the 100x100 url is empty and iconIndex is 0; otherwise
        // the 100x100 url is used with the index.
        if(userInfo.iconUrl_100_100.equals("") && userInfo.iconIndex == 0){
            FaceHelperFactory.loadFaceImage(userInfo.iconUrl, userInfo.iconIndex,
                    FaceHelperFactory.FaceType.FriendFace,
                    avatarView, ImageOptions.defaultOptions(), R.drawable.nq);
        }else{
            FaceHelperFactory.loadFaceImage(userInfo.iconUrl_100_100, userInfo.iconIndex,
                    FaceHelperFactory.FaceType.FriendFace,
                    avatarView, ImageOptions.defaultOptions(), R.drawable.nq);
        }

        /**
         * 请求YY APP鉴权接口
         */
        CoreServiceLocator2.getCore(AuthorizeLoginHelper.class).checkAppAuth(String.valueOf(userInfo.userId), appId, callingSign, appDeviceId);
    }

    @Override
    public void showAuthorizingAppInfo() {
        appNameView.setText(appName);
        PackageManager pm = getContext().getApplicationContext().getPackageManager();

        // Without a package name the icon view is left unchanged. A package that cannot be
        // resolved is logged and ignored.
        if (!StringHelper.isNullOrEmpty(callingPackage)) {
            try {
                Drawable icon = pm.getApplicationIcon(callingPackage);//包名
                appIconView.setImageDrawable(icon);
            } catch (Throwable e) {
                LogUtil.logException(TAG, e);
            }
        }
    }

    @CoreEvent(coreClientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo userInfo, boolean isFromNet, CoreError coreError) {
        // Only the current user's details, delivered without error, update the page; results for
        // other uids are ignored.
        if (coreError == null && uid == CoreServiceLocator2.getAuthCore().getUserId()) {
            this.userInfo = userInfo;
            showAuthorizedProfileView(userInfo);
        }
    }

    @CoreEvent(coreClientClass = IAuthorizeLoginClient.class)
    public void onGetAppInfo(AuthEvent.OpenCheckAppEvent event) {
        // The check has answered, so the timeout is cancelled in every branch.
        hideLoadingBar();

        // uiAction 0 means the check succeeded, and hasAuth only switches the button label between
        // plain login and authorize-and-login. A null event or any other uiAction shows an error
        // toast, reports cancel and closes.
        if (event != null && event.uiAction == 0) {
            loginButton.setVisibility(View.VISIBLE);
            switchAccountButton.setVisibility(View.VISIBLE);
            if (event.hasAuth) {
                loginButton.setText("登录");
                descriptionView.setText("该应用将访问你的公开资料");
                hasAuth = true;
            } else {
                loginButton.setText("授权并登录");
                descriptionView.setText("该应用将访问你的公开资料");
            }
        } else {
            Toast.makeText(getContext(), R.string.a8u, Toast.LENGTH_SHORT).show();
            CoreServiceLocator2.getCore(AuthorizeLoginHelper.class).notifyAuthResult("");
            getActivity().finish();
        }
    }

    @CoreEvent(coreClientClass = IAuthorizeLoginClient.class)
    public void onGetAuthResult(AuthEvent.OpenLoginEvent event) {
        hideLoadingBar();
        if (event != null && event.uiAction == 0) {
            JSONObject dataJson = new JSONObject();
            try {
                // appType 1 returns uid and credit; every other type returns openid and
                // access_code.
                if (event.appType == 1) {
                    dataJson.put("uid", event.uid);
                    dataJson.put("credit", event.thirdPartyCredit);
                } else {
                    dataJson.put("openid", event.openid);
                    dataJson.put("access_code", event.accessCode);
                }

            } catch (Exception e) {
                // On a JSON failure the method returns without reporting a result or finishing,
                // leaving the page open with loading hidden.
                Toast.makeText(ProcessContext.getAppContext(), "数据打包失败了", Toast.LENGTH_LONG).show();
                return;
            }
            // The result is saved before it is sent, so a recreated AuthorityActivity can still
            // read it.
            CoreServiceLocator2.getCore(AuthorizeLoginHelper.class).saveAuthResult(dataJson.toString());
            CoreServiceLocator2.getCore(AuthorizeLoginHelper.class).notifyAuthResult(dataJson.toString());
            getActivity().finish();
        } else {
            Toast.makeText(getContext(), R.string.a8v, Toast.LENGTH_SHORT).show();
            // Failure clears the saved result and reports an empty string, which AuthorityActivity
            // turns into result 0.
            CoreServiceLocator2.getCore(AuthorizeLoginHelper.class).saveAuthResult("");
            CoreServiceLocator2.getCore(AuthorizeLoginHelper.class).notifyAuthResult("");
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLoginSucceed(long triggerType) {
        // After a login, e.g. from switching accounts, the app info and profile are reloaded for
        // the new account.
        super.onLoginSucceed(triggerType);

        showAuthorizingAppInfo();
        presenter.loadProfile();
    }

    @Override
    public void onLogout() {
        super.onLogout();
    }

    @Override
    public void onKickOff(byte[] bytes, int i) {
        super.onKickOff(bytes, i);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("bundle", arguments);
    }

    /**
     * Posted by showLoadingBar and cancelled by hideLoadingBar. If it fires, the request is
     * abandoned with a toast and an empty result, and the activity closes.
     */
    private Runnable loadingTimeoutTask = new Runnable() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            LogUtil.info(this, "laoding timeout");
            Toast.makeText(getActivity(), R.string.ah8, Toast.LENGTH_LONG).show();
            hideLoadingBar();
            CoreServiceLocator2.getCore(AuthorizeLoginHelper.class).notifyAuthResult("");
            getActivity().finish();
        }
    };
}
