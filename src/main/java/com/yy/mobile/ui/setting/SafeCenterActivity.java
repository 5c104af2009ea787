/*
 * Builds a settings screen of account-security rows (violation query, find or change password,
 * overseas register, bind phone, real-name check, moral score), each wired once in onCreate to
 * open a web page or another screen. onStart calls refreshLoginState, which shows or hides the
 * logged-in rows and sends server requests. The answers come back through the @CoreEvent methods
 * and update the status text views that the init methods stored in fields. Because of this, the
 * init methods must have run before any event arrives. onDestroy clears the WebView session
 * cookies.
 */
package com.yy.mobile.ui.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.chatemotion.uicore.IChatEmotionClient;
import com.yy.mobile.ui.chatemotion.uicore.EmotionHelper;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.dialog.DialogManager;
import com.yy.mobile.util.log.LogUtil;
import com.yy.mobile.util.pref.SharedPrefHelper;
import com.yy.udbauth.UdbAuthHelper;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreServiceLocator2;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.CoreServiceLocator;
import com.garvato.core.AppConstants;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.statistic.StatisticCore;
import com.garvato.core.user.IUserInfoClient;
import com.garvato.core.user.ArtistNameRequester;

import java.text.DecimalFormat;

public class SafeCenterActivity extends BaseActivity {

    private static final String TAG = "SafeCenterActivity";

    private static final String REGISTER_URL = "https://order.example/mobile/html/auth/register.html";
    private static final String FIND_PWD_URL = "https://aq.example/p/pwd/fgt/mnew/indexv2.do";
    private static final String MODIFY_PWD_URL = "https://aq.example/p/pwd/chg/m/indexv2.do";
    /**
     * Public and passed as-is to ProfileCore.requestApplyCapable on each logged-in onStart.
     */
    public static final String AUTH_APPLY_URL = "http://order.example/order/mobile/getAuthApplyCapable.action";

    private SimpleTitleBar titleBar;

    private ViewGroup violationGroup;
    private ViewGroup findPwdGroup;
    private ViewGroup accountLiftbanGroup;
    private ViewGroup overseasGroup;
    private ViewGroup bindPhoneGroup;
    private ViewGroup realNameGroup;
    private ViewGroup moralGroup;

    private ViewGroup phoneUnbindGroup;
    /**
     * Written by onBroadcastPhoneBindState, which returns early while this is still null.
     */
    private TextView bindPhoneStatusText;

    /**
     * Written by onRequestRealNameVerifyStatus, which skips all updates while this is still null.
     */
    private TextView realNameStatusText;

    private TextView findPwdTitle;
    private TextView findPwdSubtitle;

    /**
     * Read by onQueryUserMoralRsp with no null check, so that event must not arrive before
     * initMoralRank has run.
     */
    private TextView moralScoreText;

    public SafeCenterActivity() {
        // never runs; only references Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the init calls, because each one looks up its views with
        // findViewById and would get null otherwise.
        setContentView(R.layout.dd);
        initTitleBar();
        initViolationQuery();
        initFindPwd();
        initAccountLiftban();
        initOverseasLogin();
        initBindPhone();
        initPhoneUnbind();
        initRealName();
        initMoralRank();
    }

    private void initMoralRank() {

        moralGroup = (ViewGroup) findViewById(R.id.tl);
        moralScoreText = (TextView) findViewById(R.id.to);

        moralGroup.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Only when this check passes is the click reported with the user id and the moral
                // rank page opened; in every other case the user is sent to the login screen
                // instead.
                if(CoreServiceLocator2.getLoginInfo().isDisconnectButHaveLogined()) {
                    CoreServiceLocator2.getCore(StatisticCore.class).reportClick(CoreServiceLocator.getCore(IAuthCore.class).getUserId(),"51408","0001");
                    NavigationUtils.toJSSupportedWebView(SafeCenterActivity.this, AppConstants.MORAL_RANK_URL);
                    return;
                }
                NavigationUtils.toLogin(SafeCenterActivity.this, true, false);

            }

        });

        // The stored flag defaults to "0" when missing, so the moral item is shown only when the
        // value is exactly "1" and the user is logged in. The score request sent here is answered
        // through onQueryUserMoralRsp.
        String me_geidview_renpingzhi_item = SharedPrefHelper.getInstance().
                getString("me_geidview_renpingzhi_item", "0");
        if(me_geidview_renpingzhi_item != null&&me_geidview_renpingzhi_item.equals("1")
                && CoreServiceLocator2.getLoginInfo().isLogined()){

            //请求人品值
            CoreServiceLocator2.getCore(EmotionHelper.class).requestMoralScore();

            //json配置且登陆了显示的时候
            View contentView = findViewById(R.id.tk);
            View lineView = findViewById(R.id.tp);
            contentView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);



        }else{

            //隐藏人品值UI
            View contentView = findViewById(R.id.tk);
            View lineView = findViewById(R.id.tp);

            contentView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);

        }




    }

    /**
     * 刷新登录用户信息
     */
    private void refreshLoginState() {
        // Called from every onStart, so returning from the login screen re-evaluates visibility.
        // Each logged-in start also sends the artist-name and apply-capable requests again.
        if (CoreServiceLocator2.getLoginInfo().isLogined()) {
            // 登录时更新UI且请求服务器数据
            bindPhoneGroup.setVisibility(View.VISIBLE);
            realNameGroup.setVisibility(View.VISIBLE);
            findViewById(R.id.u9).setVisibility(View.VISIBLE);
            CoreServiceLocator2.getCore(ArtistNameRequester.class).requestArtistName(
                    CoreServiceLocator2.getLoginInfo().getUserId());
            CoreServiceLocator2.getCore(ProfileCore.class).requestApplyCapable(AUTH_APPLY_URL);
        } else {
            // 未登录时隐藏
            bindPhoneGroup.setVisibility(View.GONE);
            realNameGroup.setVisibility(View.GONE);
            findViewById(R.id.u9).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        // bindPhoneGroup and realNameGroup are assigned in onCreate, which runs before onStart, so
        // refreshLoginState can use them here.
        super.onStart();
        // 登录成功之后需刷新
        refreshLoginState();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initTitleBar() {
        titleBar = (SimpleTitleBar) findViewById(R.id.ii);
        // The left image button ends the activity, just as a back press would.
        titleBar.setTitlte(getString(R.string.aml));
        titleBar.setLeftImageBtn(R.drawable.c9, new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initViolationQuery() {
        violationGroup = (ViewGroup) findViewById(R.id.tt);
        violationGroup.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                //违规记录查询
                CoreServiceLocator2.getCore(StatisticCore.class).reportClick(CoreServiceLocator.getCore(IAuthCore.class).getUserId(),"51408","0002");
                openViolationQuery();
            }
        });
    }

    public void initFindPwd() {
        findPwdGroup = (ViewGroup) findViewById(R.id.tx);
        findPwdTitle = (TextView) findViewById(R.id.ty);
        findPwdSubtitle = (TextView) findViewById(R.id.tz);

        // The title and subtitle are chosen only once, at creation, by the login state;
        // refreshLoginState does not change them. urlWithParams separately checks the login state
        // at click time to pick the URL.
        if (CoreServiceLocator2.getLoginInfo().isLogined()) {
            findPwdTitle.setText("重置密码");
            findPwdSubtitle.setText("设置密码，修改密码，在这里操作！");
        } else {
            findPwdTitle.setText("忘记密码");
            findPwdSubtitle.setText("忘记Example密码，从这里找回！");
        }

        findPwdGroup.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "mFindPwdGroup clicked");
                // The page opens only when checkNetToast returns true; otherwise the click does
                // nothing further here.
                if (checkNetToast()) {
                    NavigationUtils.toJSSupportedWebView(SafeCenterActivity.this, urlWithParams());
                }
            }
        });
    }

    public void initAccountLiftban() {
        accountLiftbanGroup = (ViewGroup) findViewById(R.id.u0);
        accountLiftbanGroup.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
            }
        });
    }

    public void initOverseasLogin() {
        overseasGroup = (ViewGroup) findViewById(R.id.u3);
        overseasGroup.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // 海外注册
                NavigationUtils.toJSSupportedWebView(SafeCenterActivity.this, REGISTER_URL);
            }
        });
    }

    /**
     * 绑定手机组件
     */
    private void initBindPhone() {
        bindPhoneGroup = (ViewGroup) findViewById(R.id.u6);
        bindPhoneStatusText = (TextView) findViewById(R.id.u8);
        bindPhoneGroup.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, "BindPhoneNumBtn clicked.");
                NavigationUtils.toBindPhone(SafeCenterActivity.this);
            }
        });
    }

    /**
     * 手机解绑组件
     */
    private void initPhoneUnbind() {
        phoneUnbindGroup = (ViewGroup) findViewById(R.id.tq);
        phoneUnbindGroup.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 实名认证组件
     */
    private void initRealName() {
        realNameGroup = (ViewGroup) findViewById(R.id.u_);
        realNameStatusText = (TextView) findViewById(R.id.ub);
        realNameGroup.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // 实名认证
                NavigationUtils.toRealNameVerify(SafeCenterActivity.this, CoreServiceLocator2.getLoginInfo().getUserId());
            }
        });
    }

    private void openViolationQuery() {
        String appUrl = AppConstants.VIOLATION_QUERY_URL;
        if (appUrl != null && appUrl.length() > 0 && !appUrl.startsWith("http://") && !appUrl.startsWith("https://")) {
            appUrl = "http://" + appUrl;
        }

        if (URLUtil.isValidUrl(appUrl)) {
            final long yyuid = CoreServiceLocator2.getLoginInfo().getUserId();

            // The uid and ticket are appended only for a nonzero uid while logged in. For example,
            // uid 12345 gives base + "/index?uid=12345&ticket=…". The logged string is cut before
            // the ticket parameter.
            if (yyuid != 0 && CoreServiceLocator2.getLoginInfo().isLogined()) {
                String ticketFreeUrl = appUrl + "/index?uid=" + yyuid;
                appUrl = ticketFreeUrl + "&ticket=" + UdbAuthHelper.getDefaultTicket();
                LogUtil.i(this,"violation: "+ticketFreeUrl);
            }

            // Whether or not the parameters were added, the final appUrl is opened with fixed page
            // options.
            NavigationUtils.toWebPageWithOptions(this, appUrl, 17, false, false,"history");
        } else {
            toast("invalid url!");
        }
    }

    private DialogManager getAppDialog() {
        // Only forwards to the base class getDialogManager.
        return getDialogManager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // CookieSyncManager.getInstance throws IllegalStateException unless createInstance was
        // called first, so this order is required before the session cookies are removed.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
    }

    private void openAppAuthPage() {
        // Builds the same query as the logged-in branch of urlWithParams (appid, action, ticket,
        // ticketType, yyuid, deviceData), but on ACCOUNT_AUTH_URL, and opens it in a JS-enabled
        // WebView.
        StringBuffer sb = new StringBuffer(AppConstants.ACCOUNT_AUTH_URL);
        sb.append("?").append("appid=YOUR_APP_ID").append("&action=1")
                .append("&ticket=" + UdbAuthHelper.getTicket("YOUR_APP_ID")).append("&ticketType=2")
                .append("&yyuid=" + CoreServiceLocator2.getLoginInfo().getUserId()).append("&deviceData=" + UdbAuthHelper.getDeviceData());
        NavigationUtils.toJSSupportedWebView(this, sb.toString());
    }


    /****************
     * 实名认证状态返回，更新realNameStatusText控件
     *****************/
    @CoreEvent(value = IUserInfoClient.class)
    public void onRequestRealNameVerifyStatus(int result, long uid, int status) {
        LogUtil.d(this, "onRequestRealNameVerifyStatus:result:" + result + "uid:" + uid + "status:" + status);
        if (realNameStatusText == null) return;
        // The text is changed only when result is 0; any other result leaves the previous status
        // shown. A status of 0 shows amt in green, 3 shows amu in grey, and every other status
        // shows amv in grey.
        if (result == 0) {
            if (status == 0)
            {
                realNameStatusText.setText(getResources().getString(R.string.amt));
                realNameStatusText.setTextColor(Color.parseColor("#5bd505"));
            }
            else if (status == 3)
            {
                realNameStatusText.setText(getResources().getString(R.string.amu));
                realNameStatusText.setTextColor(Color.parseColor("#999999"));
            }
            else
            {
                realNameStatusText.setText(getResources().getString(R.string.amv));
                realNameStatusText.setTextColor(Color.parseColor("#999999"));
            }
        }
    }

    /**
     * 手机绑定状态更新，phoneUnbindGroup和bindPhoneStatusText两控件要用到
     */
    @CoreEvent(value = IProfileClient.class)
    public void onBroadcastPhoneBindState(int userBindMobileState) {
        if (bindPhoneStatusText == null) return;
        // State 0 shows amw in green, and any other value shows amy in grey. The unbind row is
        // hidden in both branches.
        if (userBindMobileState == 0) {
            phoneUnbindGroup.setVisibility(View.GONE);
            bindPhoneStatusText.setText(getResources().getString(R.string.amw));
            bindPhoneStatusText.setTextColor(Color.parseColor("#5bd505"));
        }
        else {
            phoneUnbindGroup.setVisibility(View.GONE);
            bindPhoneStatusText.setText(getResources().getString(R.string.amy));
            bindPhoneStatusText.setTextColor(Color.parseColor("#999999"));
        }
    }

    /**
     * 修改密码被踢出时关闭页面
     */
    @CoreEvent(value = IAuthClient.class)
    public void onModifyPwdKickOff() {
        // Closing here also runs onDestroy, which clears the session cookies.
        finish();
    }

    /**
     * 人品值返回
     */
    @CoreEvent(value = IChatEmotionClient.class)
    public void onQueryUserMoralRsp(int score){

        DecimalFormat decimalFormat=new DecimalFormat("#0.0");//构造方法的字符格式这里如果小数不足1位,会以0补足.
        // The score arrives in hundredths. For example, 8750 becomes 87.5 and is shown as "87.5分",
        // while 0 becomes "0.0分". The pattern "#0.0" always keeps one integer digit and one
        // decimal.
        float moralFen = (float) ( score / 100.0 );
        String strScore = decimalFormat.format(moralFen);//format 返回的是字符串

        moralScoreText.setText(strScore+"分");

    }

    /**
     * 获取找回修改密码的 url
     */
    public static String urlWithParams() {
        StringBuffer sb;
        // Logged in, the modify URL carries the ticket, ticketType and yyuid as well. Logged out,
        // the find URL carries only appid, action and deviceData.
        if (CoreServiceLocator2.getLoginInfo().isLogined()) {
            sb = new StringBuffer(MODIFY_PWD_URL);
            sb.append("?").append("appid=YOUR_APP_ID").append("&action=1")
                    .append("&ticket=" + UdbAuthHelper.getTicket("YOUR_APP_ID")).append("&ticketType=2")
                    .append("&yyuid=" + CoreServiceLocator2.getLoginInfo().getUserId()).append("&deviceData=" + UdbAuthHelper.getDeviceData());
        } else {
            sb = new StringBuffer(FIND_PWD_URL);
            sb.append("?").append("appid=YOUR_APP_ID").append("&action=1").append("&deviceData=" + UdbAuthHelper.getDeviceData());
        }
        // the ticket is masked so it never reaches the log
        LogUtil.d(TAG, "FindOrModifyPwd url : " + sb.toString().replaceAll("&ticket=[^&]*", "&ticket=***"));
        // The returned URL still contains the real ticket; only the logged copy is masked. The
        // regex replaces everything after "&ticket=" up to the next "&", so
        // "&ticket=abc&ticketType=2" is logged as "&ticket=***&ticketType=2".
        return sb.toString();
    }
}
