/*
 * Contract of the login module, built on ICoreModule. It declares enums for login method,
 * third-party provider and connection/login state, plus string constants for third-party request
 * keys and provider sub-systems. Its methods cover password, SMS, picture-code, third-party and
 * anonymous login, logout, kick-off handling and stored accounts. LoginType and ThirdType values
 * are stored on AccountInfo. LastLoginAccountInfo and AccountInfo are the account records passed
 * in and out.
 */
package com.garvato.core.auth;

import com.dodola.rocoo.Hack;
import com.yy.mobile.http.ErrorCallback;
import com.yy.mobile.http.ImageLoadSuccessListener;
import com.garvato.core.ICoreModule;
import com.garvato.core.user.UserInfo;

public interface IAuthCore extends ICoreModule {
    /**
     * Held in AccountInfo.loginType, where reset puts None as the default.
     */
    enum LoginType {
        None,
        YY,
        Passport,
        Email,
        Phone,
        Credit,
        ThirParty;

        LoginType() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * None is the default for AccountInfo.thirdPartyType. It is declared fourth, so its ordinal is
     * 3, not 0.
     */
    enum ThirdType {
        SINA,
        QQ,
        MI,
        None,
        WECHAT;

        ThirdType() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Returned by getLoginState. isDisconnectButHaveLogined separately reports a dropped link
     * after a successful login.
     */
    enum LoginState {
        NotLogin,//未登录
        Disconnect,//连接断开
        Connecting,//正在建链
        Logining,//正在登录
        Logined,//正常
        Failed;//登陆失败

        LoginState() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Interface fields are implicitly public static final, so these keys are compile-time
     * constants shared by all implementers.
     */
    public static final String UDB_APPID_KEY = "udb_appid";
    public static final String SOURCE_KEY    = "source";
    public static final String THIRD_SUB_SYS_KEY        = "third_sub_sys";
    public static final String THIRD_APPKEY_KEY         = "third_appkey";
    public static final String PARTNER_UID_KEY          = "partner_uid";
    public static final String TOKEN_ID_KEY             = "tokenid";
    public static final String CALLBACK_URL_KEY         = "callback_url";

    public static final String SITE_URL = "http://site.example";
    /**
     * Provider sub-system ids and names, grouped by provider. WEIBO_SUB_SYS and WEIBO_SUB_SYS_ALT
     * hold the same text, so either one compares equal.
     */
    public static final String SINA_SUB_SYS_ID    = "5184";
    public static final String SINA_SUB_SYS       = "sina";
    public static final String WEIBO_SUB_SYS      = "weibo";
    public static final String SINA_APP_ID        = "YOUR_SINA_APP_KEY";
    public static final String QQ_SUB_SYS_ID      = "5190";
    public static final String NEWQQ_SUB_SYS      = "newqq";
    public static final String WEIBO_SUB_SYS_ALT  = "weibo";
    public static final String QQ_APP_ID          = "YOUR_QQ_APP_ID";
    public static final String QQ_SUB_SYS_CODE    = "5677";
    public static final String QQ_SUB_SYS         = "qq";
    public static final String WECHAT_U_SUB_SYS    = "wechatU";
    public static final String WECHAT_APP_ID      = "YOUR_WECHAT_APP_ID";
    public static final String XIAOMI_SUB_SYS_ID  = "5795";
    public static final String XIAOMI_SUB_SYS     = "xiaomi";
    public static final String PANDORA_SUB_SYS     = "pandora";//潘多拉平台
    /**
     * Key for a kick-off flag, kept with the kick-off methods checkNotifyKickoff and
     * responseKickoff.
     */
    public static final String HAS_BEEN_KICKOFF_KEY = "has_been_kickoff";//是否已经被踢
    /**
     * 登录
     * @param name      用户名
     * @param password  密码
     * @param loginType 登录类型 {@link com.garvato.core.auth.IAuthCore.LoginType}
     * @param state     状态
     */
    void login(String name, String password, LoginType loginType, UserInfo.OnlineState state);

    /**
     * 登录
     * @param name      用户名
     * @param password  密码
     * @param loginType 登录类型 {@link com.garvato.core.auth.IAuthCore.LoginType}
     * @param state     状态
     * @param verifyStrategy    登录方式
     */
    void login(String name, String password, LoginType loginType, UserInfo.OnlineState state, boolean saveAcc, String verifyStrategy, ThirdType thirdType);

    /**
     * Third login overload, taking a saveAcc flag but no verify strategy or third-party type. The
     * fuller overload above takes all of these.
     */
    void login(String name, String password, LoginType loginType, UserInfo.OnlineState state, boolean saveAcc);

    /**
     * Setter paired with getThirdPartyLoginType below. The value matches
     * AccountInfo.thirdPartyType, whose default is ThirdType.None.
     */
    void setThirdPartyLoginType(ThirdType thirdType);

    ThirdType getThirdPartyLoginType();

    /**
     * Overloads of third-party login; the second adds an explicit online state, as the login
     * overloads do.
     */
    void thirdPartyLogin(String name, String password, ThirdType thirdType);

    void thirdPartyLogin(String name, String password, ThirdType thirdType, UserInfo.OnlineState state);
    /**
     * 获取第三方binder地址
     * @param state 状态
     * @param tokenId 标识
     */
    String getThirdLoginBinderUrl(String state, String tokenId, ThirdType thirdType);

    /**
     * 发送应用状态
     */
    void sendAppStatusReq(boolean isBackground);

    /**
     * 转发IM信息
     * @param method
     * @param uri
     * @param data
     */
    void transmitDataViaSignalTunel(String method, int uri, byte[] data);

    /**
     * 获取YY帐号
     * @param partnerKey key
     * @param token      token
     * @param thirdType  第三方登录类型
     */
    void sendReqToGetYYAccount(String partnerKey, String token, ThirdType thirdType, ImageLoadSuccessListener<String> imageLoadListener, ErrorCallback imageErrorListener);

    /**
     * 退出
     */
    void logout();

    /**
     * 获取登录uid
     * @return  uid
     */
    long getUserId();

    /**
     * 获取游客id
     */
    long getAnoymousUid();

    /**
     * Paired with getAnoymousUid and isAnonymousUser(uid) for the anonymous-login path started by
     * anonymousLogin.
     */
    boolean isAnoymousLogined();

    /**
     * 断开连接，但已经登录成功
     * @return  ture/false
     */
    boolean isDisconnectButHaveLogined();

    /**
     * 是否登录
     * @return  ture/false
     */
    boolean isLogined();

    /**
     * Ticket, passport, account name, login type and login state describe the current session.
     */
    String getTicket();

    String getPassport();
    /**
     * 获取登录用户名
     */
    String getAccountName();
    /**
     * 获取登录类型
     */
    LoginType getLoginType();
    /**
     * 获取登录状态
     */
    LoginState getLoginState();

    /**
     * Read, save and clear of the last-login record. Its autoLogin flag defaults to true in both
     * its no-arg constructor and reset.
     */
    LastLoginAccountInfo getLastLoginAccount();

    void saveLastLoginAccount(LastLoginAccountInfo loginInfo);

    void clearLastLoginAccount();
    /**
     * 换号登陆
     */
    AccountInfo getLastLogoutAccount();

    /**
     * 获取im密码
     * @return  pwd
     */
    String getImPassword();

    /**
     * 采用上一次登陆的方式进行重新登陆
     */
    void relogin(AccountInfo account);

    /**
     * 取消登录
     */
    void cancelLogin();

    /**
     * 是否是新用户
     * @return true 是新用户
     */
    boolean isNewUser();

    /**
     * Takes a full AccountInfo, which is keyed by userId in the Auth_AccountInfo table.
     */
    void deleteAccount(AccountInfo accountInfo);

    /**
     * 获取cookie信息
     */
    String getCookie();

    /**
     * 获取登录ip
     */
    String getLoginIp();

    /**
     * 获取登录的server端口
     */
    String getLoginPort();
    /**
     * 判断是否是游客
     */
    boolean isAnonymousUser(long uid);

    /**
     * Verify strategies are passed as int codes. getNextVerify steps from the current one to the
     * following DynamicToken, and the two checks below test a single code.
     */
    DynamicToken getNextVerify(int curVerifyStrategy);

    boolean hasVerifyStrategy(int verifyStrategy);

    boolean isPrimaryVerifyStrategy(int verifyStrategy);

    boolean verifySmsCode(String smsCode, String url);

    void anonymousLogin();

    boolean checkUpSms();

    void checkNotifyKickoff();

    /**
     * Declared alongside autoLogin further down. The two differ only in name here, and this one
     * starts with a capital letter.
     */
    void AutoLoginIfNecessary();

    /**
     * 刷新验证图形码.
     * @return
     */
    boolean refreshPicCode();

    /**
     * Takes an explicit request URL, while reqSmsDown below takes none. Both return a boolean.
     */
    boolean reqServerSendSmsDown(String requestUrl);

    /**
     * 请求下行短信
     * @return
     */
    boolean reqSmsDown();

    /**
     * 验证动态密码
     * @param requestType
     * @param vCode
     */
    void VerifyDynamicToken(int requestType, String vCode);

    /**
     * 验证图形码
     * @param verifyUrl
     * @return
     */
    boolean VerifyPicCode(String verifyUrl);

    /**
     * 自动登录
     */
    void autoLogin();

    /**
     * 根据手机和短信登录
     * @param mobile
     * @param smsCode
     */
    boolean loginByMobileAndSms(String mobile, String smsCode);

    /**
     * 注册并登录
     * @param mobile
     * @param pwd
     * @param smsCode
     */
    boolean     registerAndLogin(String mobile, String pwd, String smsCode);

    /**
     * 注册用户是否存在
     * @param mobile
     */
    boolean checkMobileRegister(String mobile);

    //请求所有帐号
    void requestAllAccounts();

    /**
     * Kick-off reply, paired with checkNotifyKickoff and the HAS_BEEN_KICKOFF_KEY constant.
     */
    void responseKickoff();

    /**
     * Returns a boolean, unlike cancelLogin, which returns void.
     */
    boolean cancelRequest();

    /**
     * 设置当前登陆用户的在线状态
     * @param onlineState
     */
    void setCurrentAccountState(UserInfo.OnlineState onlineState);
}
