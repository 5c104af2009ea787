/*
 * Runs account login for the app. It builds auth requests (password, credit, third-party, SMS and
 * picture code), sends them through the outlet ProtoSender, and handles the server replies in a
 * main-looper YYHandler that doAutoLogin registers. The current account and login state are read
 * from BizModelStore's host state and are changed only by posting LoginInfoEvent, LoginStateEvent
 * and similar events. reqSeq ties each request to its reply, and nextVerifies with the two
 * strategy fields hold a pending second-step verification. doAutoLogin must run before replies can
 * be handled, because it attaches the dispatcher to both senders and registers the handler.
 */
package com.garvato.core.auth;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.mobile.MessageDispatcher;
import com.yy.mobile.YYHandler;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.ErrorCallback;
import com.yy.mobile.http.HttpRequestManager;
import com.yy.mobile.http.ImageLoadSuccessListener;
import com.yy.mobile.http.DataPacker;
import com.yy.mobile.http.MultipartDataPacker;
import com.yy.mobile.model.action.KickoffStateEvent;
import com.yy.mobile.model.action.LastLogoutAccountEvent;
import com.yy.mobile.model.action.LoginInfoEvent;
import com.yy.mobile.model.action.LoginStateEvent;
import com.yy.mobile.model.action.LogoutEvent;
import com.yy.mobile.model.action.OnlineStateEvent;
import com.yy.mobile.model.store.bizmodel.Account;
import com.yy.mobile.model.store.bizmodel.Account.LoginModelBuilder;
import com.yy.mobile.model.store.BizModelStore;
import com.yy.mobile.statistic.StatisticManager;
import com.yy.mobile.util.Base64Utils;
import com.yy.mobile.util.asynctask.ThreadPool;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.DelayHandler;
import com.yy.mobile.util.DeviceInfoUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.PrefFactory;
import com.yy.mobile.util.pref.PrefHelper;
import com.yy.mobile.yyprotocol.core.PacketReader;
import com.yy.mobile.yyprotocol.core.PacketWriter;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.udbauth.AuthEvent;
import com.yy.udbauth.AuthRequest;
import com.yy.udbauth.CreditHelper;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.AppConstants;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.CoreManager2;
import com.garvato.core.ServiceLocator;
import com.garvato.core.db.ImDbCoreManager;
import com.garvato.core.logincheck.BindPhoneClient;
import com.garvato.core.logincheck.BindPhoneConfig;
import com.garvato.core.logincheck.ILoginDayClient;
import com.garvato.core.override.StartupClient;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.statistic.AuthStatisticClient;
import com.garvato.core.statistic.StatisticCore;
import com.garvato.core.subscribe.SubscribeCore;
import com.garvato.core.user.UserInfo.OnlineState;
import com.garvato.core.user.UserClient;
import com.garvato.core.utils.StringUtils;
import com.garvato.core.yyhandler.YyHandlerManager;
import com.bratevik.db.ProtoDatabase;
import com.bratevik.db.ProtoDbColumn;
import com.bratevik.db.ProtoDbRecord;
import com.bratevik.db.ProtoDbTable;
import com.bratevik.db.ProtoTable;
import com.bratevik.outlet.OutletManager;
import com.bratevik.outlet.OutletRequests;
import com.bratevik.outlet.OutletRequests.OutletRequest;
import com.bratevik.outlet.ProtoSender;
import com.bratevik.outlet.ProtocolEvents;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves callers as IAuthCore and also receives callbacks as IAuthDbClient (account queries),
 * BindPhoneClient and ILoginDayClient. The constructor registers BindPhoneClient, and doAutoLogin
 * registers the other two.
 */
public class AuthCoreImpl extends AbstractBaseCore implements IAuthCore, IAuthDbClient, BindPhoneClient, ILoginDayClient {
    /**
     * Compared with TransmitDataEvent.uri in onTransmitData.
     */
    private static final int UDBSAFE_REQUEST_URI = 256522;
    /**
     * Kickoff reason that handleKickoff treats as account deletion. In that case it clears the
     * stored password instead of setting the has_been_kickoff preference, and KickoffStateEvent is
     * built with true.
     */
    private static final int KICKOFF_REASON_DELETE = 12;
    public static final String APPLY_CAPABLE_URL = AppConstants.APPLY_CAPABLE_URL;
    /**
     * Static, so every instance shares it. onQueryLoginDay sets it only when the uid matches the
     * user core's id, and logout resets it to 0.
     */
    private static int loginDayCount = 0;
    private static final String TAG = "AuthCoreImpl";
    /**
     * Taken once in the constructor. Every request in this class goes through it, and callers
     * treat a send result of 0 as success.
     */
    private final ProtoSender sender;
    /**
     * Volatile because cancelLogin may set it from another thread. loginInternal and
     * handleAuthFailure clear it, so one cancel hides at most one failure report.
     */
    private volatile boolean loginCancelled;
    private boolean newUser;
    /**
     * Bound to the main looper, so every handler below and the state changes it triggers run on
     * the main thread. Handlers are picked by the msgId in their annotation once doAutoLogin has
     * registered this object with the dispatcher.
     */
    private YYHandler messageHandler = new YYHandler(Looper.getMainLooper()) {
        // Code 200 is the AP login success. Code 4 carries an auth event payload that is decoded
        // and dispatched by type. Every other code is a failure.
        @MessageHandler(msgId = 110004)
        public void onAuthRes(ProtocolEvents.LoginResNgEvent resEvent) {
            Logger2.info(TAG, "onAuthRes: LoginEvent.LoginResNGEvent.uSrvResCode=" + resEvent.srvResCode);
            int code = resEvent.srvResCode;
            if(code == 200 || code == 4) {
                if (code == 200) {
                    Logger2.info(TAG, "onAuthRes: Login AP success");
                    // A connection has succeeded, so any half-finished second-step verification is
                    // dropped.
                    clearVerifyStrategyCache();
                    // anonymousLogined starts true, so an AP success before any account login
                    // reports the anonymous state to listeners.
                    if (anonymousLogined) {
                        onAnonymousLogin(anonymousLogined);
                    }
                }
                else {
                    AuthEvent.AuthBaseEvent authEvent = CreditHelper.toAuthEvent(resEvent.eventPayload);
                    Logger2.info(AuthCoreImpl.TAG, "toAuthEvent=%s", authEvent.getClass().getSimpleName());
                    if (authEvent instanceof AuthEvent.LoginEvent) {
                        AuthEvent.LoginEvent event = (AuthEvent.LoginEvent) authEvent;
                        String seq = event.getContext();
                        // A mismatched reqSeq is only logged. The event is still handled, so a
                        // late reply to an earlier request also reaches onLoginResult.
                        if (reqSeq.equals(seq)) {
                            Logger2.info(AuthCoreImpl.TAG, "receive LoginEvent, ReqSeq=%s", reqSeq);
                        } else {
                            Logger2.error(AuthCoreImpl.this, "receive LoginEvent, got ReqSeq=%s,expect=%s",
                                    event.getContext(), reqSeq);
                        }
                        onLoginResult(event);
                    } else if (authEvent instanceof AuthEvent.TimeoutEvent) {
                        //skip
                    } else if (authEvent instanceof AuthEvent.SendSmsEvent) {
                        onSendSmsEvent((AuthEvent.SendSmsEvent) authEvent);
                    } else if (authEvent instanceof AuthEvent.CreditRenewEvent) {
                        AuthEvent.CreditRenewEvent e = (AuthEvent.CreditRenewEvent) authEvent;
                        Logger2.info(AuthCoreImpl.TAG, "receive CreditRenewEvent,uid=%s,yyid=%s,passport=%s", e.uid, e.yyid, e.passport);
                    } else if (authEvent instanceof AuthEvent.AnonymousEvent) {
                        Logger2.info(AuthCoreImpl.TAG, "AnonymousEvent");
                        onAnonymousLogin(true);
                    } else if (authEvent instanceof AuthEvent.RefreshPicEvent) {
                        AuthEvent.RefreshPicEvent refreshPicEvent = (AuthEvent.RefreshPicEvent) authEvent;
                        // In these auth events, uiAction 0 means success, as in onLoginResult and
                        // onSendSmsEvent.
                        boolean result = refreshPicEvent.uiAction == 0;
                        notifyClients(IAuthClient.class, "onRefreshPicCode", result, refreshPicEvent.pic, refreshPicEvent.errCode, refreshPicEvent.description, false);
                    } else if (authEvent instanceof AuthEvent.SmsModPwdEvent) {
                        Logger2.info(AuthCoreImpl.TAG, "SmsModPwdEvent");
                    } else if (authEvent instanceof AuthEvent.CheckRegisterEvent) {
                        AuthEvent.CheckRegisterEvent checkRegisterEvent = (AuthEvent.CheckRegisterEvent) authEvent;
                        boolean result = checkRegisterEvent.uiAction == 0;
                        Logger2.info(AuthCoreImpl.TAG, "CheckRegisterEvent return, mobile is new=%b", result);
                        notifyClients(IAuthClient.class, "onCheckMobileRegister", result, checkRegisterEvent.errCode, checkRegisterEvent.description);
                    } else if (authEvent instanceof AuthEvent.VerifySmsCodeEvent) {
                        AuthEvent.VerifySmsCodeEvent verifySmsCodeEvent = (AuthEvent.VerifySmsCodeEvent) authEvent;
                        boolean result = verifySmsCodeEvent.uiAction == 0;
                        Logger2.info(AuthCoreImpl.TAG, "VerifySmsCodeEvent return, success=%b", result);
                        notifyClients(IAuthClient.class, "onVerifySmsCode", result, verifySmsCodeEvent.errCode, verifySmsCodeEvent.description);
                    }
                }
            }
            else {
                //error code
                Logger2.error(AuthCoreImpl.this, "onAuthRes: Login AP failed");
                String resMsg;
                // Code 2 returns early, with no failure notice and no statistics. Codes 0, 1 and
                // any other code build a CoreError with their message, then go through
                // onLoginFailed and handleAuthFailure in that order.
                switch (resEvent.srvResCode) {
                    case 0:
                        resMsg = "网络错误";
                        break;
                    case 1:
                        resMsg = "强制踢人错误";
                        break;
                    case 2:
                        return;
                    default:
                        resMsg = "未知错误";
                }
                CoreError error = new CoreError(CoreError.Domain.Auth, resEvent.srvResCode, resMsg);
                onLoginFailed(error);
                handleAuthFailure(resEvent);
            }
        }
        // Used only for log text. It names the same integer link states that onStatus switches on,
        // and any value outside 0..6 gives "UNKNOW".
        private String getLinkStatusName(int status) {
            String statusName = "";
            switch (status) {
                case 0:
                    statusName = "DISCONNECTED";
                    break;
                case 1:
                    statusName = "CONNECTING";
                    break;
                case 2:
                    statusName = "CONNECTED";
                    break;
                case 3:
                    statusName = "LOGIND";
                    break;
                case 4:
                    statusName = "RECONNECTING";
                    break;
                case 5:
                    statusName = "RELOGIND";
                    break;
                case 6:
                    statusName = "ERR";
                    break;
                default:
                    statusName = "UNKNOW";
            }
            return statusName;

        }
        @MessageHandler(msgId = 30003)
        public void onStatus(int status) {
            Logger2.info(AuthCoreImpl.TAG, "SDK Link Status Event:%s", getLinkStatusName(status));
            final Account account = getCurrentAccount();

            Logger2.info(AuthCoreImpl.TAG, "SDK Link Status Event:%s", getLinkStatusName(status));

            if (account == null || account.loginType != LoginType.None) {
                switch (status) {
                    case 2:
                        changeLoginState(LoginState.Logining);
                        break;
                    case 4:
                    case 1:
                        changeLoginState(LoginState.Connecting);
                        break;
                    case 0:
                    case 6:
                        changeLoginState(LoginState.Disconnect);
                        break;
                    default:
                }
            }
        }
        @MessageHandler(msgId = 10011)
        public void onMyInfo(ProtocolEvents.MyInfoEvent e) {
            Logger2.info(AuthCoreImpl.TAG, "receive onMyInfo Event");

            final Account oldAccount = getCurrentAccount();
            if (e != null && e.userInfo != null) {
                clearVerifyStrategyCache();
                final long uid = new Uint32(e.userInfo.getUint(1)).longValue();
                final String nick = new String(e.userInfo.getBytes(100));
                final String logo = new String(e.userInfo.getBytes(101));
                cookie = Base64Utils.encodeToString(e.userInfo.getBytes(103), 2);
                ticket = new String(e.userInfo.getBytes(105));
                // The raw uint holds the IPv4 address with the lowest byte first; see ipToString.
                loginIp = ipToString(e.userInfo.getUint(6));
                loginPort = String.valueOf(e.userInfo.getUint(7));
                // Built from the old account so the name, password, type and other fields carry
                // over, and only the passport and uid are replaced.
                final LoginModelBuilder builder = new LoginModelBuilder(oldAccount);
                builder.setPassport(new String(e.userInfo.getBytes(104)));
                imPassword = new String(e.userInfo.getBytes(108));
                // Reports old to new uid when the uid changed, or when the same positive uid with
                // a login type arrives while no login request is pending. Otherwise it reports 0
                // to new. Example: old 100 and new 200 gives (100, 200). A null old account, or
                // the same uid while isReqLogin is true, gives (0, uid).
                if (oldAccount != null && (oldAccount.userId != uid || (oldAccount.userId > 0 && oldAccount.loginType != LoginType.None && !isReqLogin))) {
                    onLoginAccountChanged(oldAccount.userId, uid);
                } else {
                    onLoginAccountChanged(0, uid);
                }
                builder.setUserId(uid);
                Account newAccount = builder.build();
                if (newAccount != null) {
                    Logger2.info(AuthCoreImpl.TAG, "my info: uid=%d,passport=%s,nick=%s,sign=%s,cookie length=%d,ticket length=%d,ip=%s,port=%s,isReqLogin=%s",
                            uid, newAccount.passport, nick, logo, cookie.length(), ticket.length(), loginIp, loginPort, isReqLogin);
                }
                // Clears the flag set by loginInternal, so a later server push of the same uid
                // counts as an account change.
                if (isReqLogin) {
                    isReqLogin = false;
                }
                BizModelStore.INSTANCE.post(new LoginInfoEvent(builder.build()));
            }
            // Reads the store again after the post above, so the success test uses the account as
            // just updated.
            if (getCurrentAccount() != null && getCurrentAccount().userId > 0) {
                StatisticManager.getInstance().getStatisticClient(AuthStatisticClient.class).reportLoginSuccess(true, 200);
                anonymousLogined = false;
                onLoginSucceed();
            } else {
                Logger2.warn(AuthCoreImpl.this, "login failed uid = " + getUserId());
                CoreError coreError = new CoreError(CoreError.Domain.Auth, 1003);
                onLoginFailed(coreError);
            }
        }
        @MessageHandler(msgId = 10019)
        public void onKickoff(ProtocolEvents.KickoffEvent event) {
            // Stays false until responseKickoff. Meanwhile checkNotifyKickoff keeps delivering
            // onKickOff again.
            kickoffAcknowledged = false;
            handleKickoff(event.kickoffData, event.kickoffReason);
        }
        @MessageHandler(msgId = 10020)
        public void onTransmitData(ProtocolEvents.TransmitDataEvent e) {
            Logger2.info(AuthCoreImpl.TAG, "onTransmitData e=" + e);
            if(e != null) {
                int uri = e.uri;
                if(UDBSAFE_REQUEST_URI == uri) {
                    // requests on this uri are not handled
                }
            }
        }
    };
    private UserClient userClient;
    private String loginIp;
    private String loginPort;
    /**
     * Starts true and is set false on a real login in onLoginResult and onMyInfo. onAnonymousLogin
     * also rewrites it.
     */
    private boolean anonymousLogined = true;
    /**
     * False while a kickoff has not been acknowledged yet
     */
    private boolean kickoffAcknowledged = true;
    /**
     * The type last passed to loginInternal. onLoginSucceed writes it back into the account when
     * the store shows None.
     */
    private LoginType loginType = LoginType.None;
    /**
     * Holds the strategies offered by the last LoginEvent with uiAction 2. It is null when none
     * are pending.
     */
    private ArrayList<AuthEvent.NextVerify> nextVerifies; // 后续验证策略,包括验证码,短信等
    /**
     * Regenerated before each request. cancelRequest cancels whatever value it holds last. It
     * starts empty so the equals check in onAuthRes never sees null.
     */
    private String reqSeq = "";
    // other information
    private String cookie;
    private String ticket;
    private String imPassword;
    private byte[] kickoffData;
    private int kickoffReason;
    /**
     * True from loginInternal until the next onMyInfo. It tells a login this class asked for apart
     * from info the server pushes.
     */
    private boolean isReqLogin = false;
    /**
     * Set by handleNextVerifies to the strategy the server offered first. Both strategy fields are
     * 0 when nothing is pending.
     */
    private int primaryVerifyStrategy = 0;
    /**
     * Starts equal to the primary strategy, and VerifyDynamicToken changes it to whatever strategy
     * the user answered. handleNextVerifyFailed picks its error from it, and AutoLoginIfNecessary
     * acts only when it is non-zero.
     */
    private int currentVerifyStrategy = 0; // 当前使用的后续认证策略
    private AccountDb accountDb;
    /**
     * The message handler is not registered here. Replies are handled only after doAutoLogin.
     */
    public AuthCoreImpl() {
        sender = OutletManager.getInstance().getSender();
        CoreManager.registerClient(BindPhoneClient.class, this);
        CoreManager2.register(this);
    }
    /**
     * Returns null when the store has no host state yet, so every caller must handle a null
     * account.
     */
    private static Account getCurrentAccount() {
        if (BizModelStore.INSTANCE.getHostState() == null) {
            Logger2.warn("AuthCoreImpl", "HostStore.INSTANCE.getState() return null just for stack");
            return null;
        }
        return BizModelStore.INSTANCE.getHostState().getCurrentAccount();
    }

    @NonNull
    private static DynamicToken toVerifyInfo(AuthEvent.NextVerify nextVerify) {
        DynamicToken verifyInfo = new DynamicToken();
        verifyInfo.data = nextVerify.data;
        verifyInfo.dataType = nextVerify.dataType;
        verifyInfo.promptContent = nextVerify.promptContent;
        verifyInfo.promptTitle = nextVerify.promptTitle;
        verifyInfo.selectTitle = nextVerify.selectTitle;
        verifyInfo.strategy = nextVerify.strategy;
        if (nextVerify.strategy == DynamicToken.SMS_DOWN || nextVerify.strategy == DynamicToken.SMS_UP) {
            verifyInfo.mobile = nextVerify.data;
        }
        return verifyInfo;
    }

    /**
     * Each ThirdType maps to the fixed source string sent with a third-party login, and any other
     * type gives "". getSubSource and getAppKey follow the same pattern, and
     * sendThirdPartyLoginRequest uses all three together.
     */
    public static String getSource(ThirdType thirdType) {
        return thirdType == ThirdType.SINA ? "sina" : thirdType == ThirdType.QQ ? "newqq" : thirdType == ThirdType.WECHAT ?
                "qq" : thirdType == ThirdType.MI ? "xiaomi" : "";
    }

    public static String getSubSource(ThirdType thirdType) {
        return thirdType == ThirdType.SINA ? "weibo" : thirdType == ThirdType.QQ ? "weibo" : thirdType == ThirdType.WECHAT ? "wechatU" :
                thirdType == ThirdType.MI ? "pandora" : "";
    }

    public static String getAppKey(ThirdType thirdType) {
        return thirdType == ThirdType.SINA ? "SINA_APP_KEY" : thirdType == ThirdType.QQ ? "QQ_APP_ID" : thirdType == ThirdType.WECHAT
                ? "WECHAT_APP_ID" : thirdType == ThirdType.MI ? "MI_APP_ID" : "";
    }

    /**
     * Order matters here. First the DB handles and client registrations are set up. Then the
     * dispatcher is set on both senders and the handler is registered, so the reply to the
     * autoLogin below can be delivered. Last comes startup init. Auto-login runs only when the
     * saved account has autoLogin set and a positive uid; for example, a saved uid of 0 only logs.
     */
    public void doAutoLogin() {
        accountDb = getAccountDb();
        userClient = ImDbCoreManager.getDb(UserClient.class);
        CoreManager.registerClient(IAuthDbClient.class, this);
        CoreManager.registerClient(ILoginDayClient.class, this);
        MessageDispatcher m = YyHandlerManager.getInstance().getDispatcher();
        sender.setDispatcher(m);
        OutletManager.getInstance().getSecondarySender().setDispatcher(m);
        m.register(messageHandler);
        CoreManager.getClient(StartupClient.class).init();
        LastLoginAccountInfo account = getAccountDb().getLastLoginAccount();
        if (account != null) {
            if(account.autoLogin && account.userId > 0) {
                Account model = LoginAccountUtils.toLoginBuilder(account).build();
                BizModelStore.INSTANCE.post(new LoginInfoEvent(model));
                Logger2.info(TAG, "doAutoLogin, account: %s", model);
                // Connecting is shown before autoLogin, which may then move the state to Failed or
                // leave it while waiting for replies.
                changeLoginState(LoginState.Connecting);
                autoLogin();
            }
            else {
                Logger2.info(TAG, "doAutoLogin, autoLogin: %b, user id: %d", account.autoLogin, account.userId);
            }
        } else {
            Logger2.error(TAG, "doAutoLogin, last login account is null");
        }
    }
    @Override
    public void AutoLoginIfNecessary() {
        // Acts only while a second-step verification is pending and the user is not logged in. It
        // cancels the outstanding request, drops the strategy, puts the saved account back as
        // current and, if that account allows it, logs in again.
        if (currentVerifyStrategy != 0 && !isLogined()) {
            Logger2.info(TAG, "AutoLoginIfNecessary clear cached strategy");
            cancelRequest();
            clearVerifyStrategyCache();
            LastLoginAccountInfo user = getAccountDb().getLastLoginAccount();
            Account.LoginModelBuilder builder = LoginAccountUtils.toLoginBuilder(user);
            BizModelStore.INSTANCE.post(new LoginInfoEvent(builder.build()));
            if(user != null && user.autoLogin && user.userId > 0) {
                changeLoginState(LoginState.Connecting);
                Logger2.info(TAG, "AutoLoginIfNecessary autologin");
                autoLogin();
            }
        }
    }
    /**
     * Records the type, posts the account with that type and resets the per-attempt flags. It also
     * clears has_been_kickoff so autoLogin works again afterwards, then sends the request that
     * matches the type. A Passport login keeps the isUserInputPassword preference and every other
     * type sets it to "2". The login-start statistic is reported only when the network is up.
     */
    private void loginInternal(LoginModelBuilder modelBuilder, LoginType loginType) {
        this.loginType = loginType;
        modelBuilder.setLoginType(loginType);
        BizModelStore.INSTANCE.post(new LoginInfoEvent(modelBuilder.build()));
        loginCancelled = false;
        isReqLogin = true;
        StatisticManager.getInstance().getStatisticClient(AuthStatisticClient.class).resetLoginStat();
        PrefHelper.getInstance().putBoolean("has_been_kickoff", false);
        PrefHelper.getInstance().putLong("userId", -1L);
        if (loginType != LoginType.Passport) {
            PrefHelper.getInstance().putString("isUserInputPassword", "2");
        }
        Logger2.info(TAG, "loginInternal current account: %s", getCurrentAccount());
        // None, Passport, YY, Phone and Email all send the password request with strategy 0 and no
        // data. Credit uses the stored credit, and ThirParty uses the token.
        switch (loginType) {
            case None:
            case Passport:
            case YY:
            case Phone:
            case Email:
                sendLoginRequest(0, null);
                break;
            case Credit:
                sendCreditLoginRequest();
                break;
            case ThirParty:
                sendThirdPartyLoginRequest();
                break;
            default:
        }
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            StatisticManager.getInstance().getStatisticClient(AuthStatisticClient.class).reportLoginStart();
        }
    }
    /**
     * strategy and data carry a verification answer, as used by VerifyDynamicToken and
     * VerifyPicCode, while a first attempt passes 0 and null. The state moves to Connecting before
     * sending and goes back to the earlier state if the send fails. With no account it returns
     * false and leaves the state alone.
     */
    private boolean sendLoginRequest(int strategy, String data) {
        Logger2.debug(TAG, "strategyType: %d, empty strategyToken: %b", strategy, TextUtils.isEmpty(data));
        final Account account = getCurrentAccount();
        if (account == null) {
            return false;
        }
        LoginState lastState = getLoginState();
        reqSeq = CreditHelper.generateReqSeq();
        AuthRequest.LoginReq req = new AuthRequest.LoginReq(account.accountName, account.password, strategy, data, reqSeq);
        OutletRequest outletRequest = new OutletRequest();
        outletRequest.payload = req.marshall();
        changeLoginState(LoginState.Connecting);
        int sendStatus = sender.send(outletRequest);
        if (sendStatus == 0) {
            Logger2.info(TAG, "send login request success.");
            return true;
        } else {
            Logger2.error(TAG, "send login request failed,errCode=%d", sendStatus);
            changeLoginState(lastState);
            return false;
        }
    }
    /**
     * Sends the current uid as a string, and CreditHelper supplies the credit. It follows the same
     * Connecting-then-restore pattern as sendLoginRequest and returns false with no account.
     */
    private boolean sendCreditLoginRequest() {
        if(getCurrentAccount() != null) {
            LoginState lastState = getLoginState();
            reqSeq = CreditHelper.generateReqSeq();
            AuthRequest.CreditLoginReq req = new AuthRequest.CreditLoginReq(String.valueOf(getCurrentAccount().userId), 0, null, reqSeq);
            OutletRequest outletRequest = new OutletRequest();
            outletRequest.payload = req.marshall();
            changeLoginState(LoginState.Connecting);
            int sendStatus = sender.send(outletRequest);
            if(sendStatus == 0) {
                Logger2.info(TAG, "send credit login request success.");
                return true;
            }
            else {
                Logger2.error(TAG, "send credit login request failed,errCode=%d", sendStatus);
                changeLoginState(lastState);
            }
        }
        return false;
    }
    /**
     * Unlike the other login senders, this one does not change the login state and only logs a
     * failed send. The partner uid is read from accountName and the token from tokenId;
     * thirdPartyLogin puts both there.
     */
    private void sendThirdPartyLoginRequest() {
        Account account = getCurrentAccount();
        if (account != null) {
            reqSeq = CreditHelper.generateReqSeq();
            ThirdType thirdType = getThirdPartyLoginType();
            String source = getSource(thirdType);
            String subSource = getSubSource(thirdType);
            AuthRequest.ThirdPartyLoginReq req = new AuthRequest.ThirdPartyLoginReq(source, subSource, "Oauth", account.tokenId, reqSeq);
            req.partnerUid = account.accountName;
            req.thirdAppkey = getAppKey(thirdType);
            OutletRequest outletRequest = new OutletRequest();
            outletRequest.payload = req.marshall();
            int sendStatus = sender.send(outletRequest);
            if (sendStatus == 0) {
                Logger2.info(TAG, "send 3rd login request success.");
            } else {
                Logger2.error(TAG, "send 3rd login request failed, errCode=%d", sendStatus);
            }
        }
    }
    private void handleAuthFailure(ProtocolEvents.LoginResNgEvent res) {
        /** With network available the failure is reported unless the login was cancelled, otherwise the login statistics are reset */
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            if (res.srvResCode != 200) {
                if (!loginCancelled) {
                    StatisticManager.getInstance().getStatisticClient(AuthStatisticClient.class).reportLoginResult(false, res.srvResCode, 0);
                } else {
                    // Consumes the cancel flag, so only the first failure after cancelLogin goes
                    // unreported.
                    loginCancelled = false;
                }
            }
        } else {
            StatisticManager.getInstance().getStatisticClient(AuthStatisticClient.class).resetLoginStat();
        }
    }
    /**
     * uiAction values: 0 success, 2 further verification needed, 4 verification failed, 1 failed,
     * 5 upstream SMS not received, 3 credit invalid. Success here does not set Logined; that waits
     * for onMyInfo. Long.parseLong throws NumberFormatException if the uid string is not numeric.
     */
    private void onLoginResult(AuthEvent.LoginEvent loginEvent) {
        if (loginEvent.uiAction == 0) {
            Logger2.info(TAG, "onLoginResult:UIAction.SUCCESS,uid=%s,yyid=%s", loginEvent.uid, loginEvent.yyid);
            HiidoSDK.acxe().acxs(Long.parseLong(loginEvent.uid));
            newUser = loginEvent.isNewUser;
            anonymousLogined = false;
            if (loginEvent.isNewUser) {
                CoreManager.notifyClients(IAuthClient.class, "onNewUserFirstLoginSuccess", loginEvent.uid);
            }
        } else if (loginEvent.uiAction == 2) {
            handleNextVerifies(loginEvent.nextVerifies);
        } else if (loginEvent.uiAction == 4) {
            if (!handleNextVerifyFailed(loginEvent.nextVerifies)) {
                Logger2.error(this, "onLoginResult: default verify failed");
                onLoginFailed(new CoreError(CoreError.Domain.Auth, loginEvent.errCode, loginEvent.description));
            }
        } else if (loginEvent.uiAction == 1) {
            Logger2.error(this, "onLoginResult:UIAction.FAILED,errCode=%d,desc=%s", loginEvent.errCode, loginEvent.description);
            Logger2.debug(this, "UIAction.FAILED, clearVerifyStrategyCache");
            // A final failure drops any pending verification. It also turns off auto-login for the
            // saved record of this account name without deleting the record.
            clearVerifyStrategyCache();
            clearLoginRecord(false);
            CoreError coreError = new CoreError(CoreError.Domain.Auth, loginEvent.errCode, loginEvent.description);
            onLoginFailed(coreError);
            notifyClients(IAuthClient.class, "onLoginFailSessionEnd", coreError);
        } else if (loginEvent.uiAction == 5) {
            notifyClients(IAuthClient.class, "onSmsUpNotReceived");
        } else if (loginEvent.uiAction == 3) {
            Logger2.error(this, "uiAction: credit invalid");
            // An invalid credit is removed for this uid and the current account is cleared before
            // failing. onLoginFailed then reports ThirdType None.
            clearVerifyStrategyCache();
            if (getCurrentAccount() != null) {
                CreditHelper.removeCredit(String.valueOf(getCurrentAccount().userId));
            }
            BizModelStore.INSTANCE.post(new LoginInfoEvent(null));
            onLoginFailed(new CoreError(CoreError.Domain.Auth, loginEvent.errCode, loginEvent.description));
        } else {
            Logger2.warn(this, "onLoginResult: unknow LoginEvent,uiAction=%d,errCode=%d,desc=%s", loginEvent.uiAction, loginEvent.errCode, loginEvent.description);
        }
    }
    /**
     * Returns true when it has handled the failure, usually by sending onDynamicTokenErr. A false
     * return makes onLoginResult report a general login failure. Example: with current 1 and
     * strategy 1 offered again, error 2124 is sent with the new picture data; with current 1 and
     * no strategy 1, statistics are reset and false is returned. Strategy 16 returns true without
     * notifying anyone, and 32 falls through to false.
     */
    private boolean handleNextVerifyFailed(final List<AuthEvent.NextVerify> nextVerifies) {
        if (currentVerifyStrategy == 1) {
            for (AuthEvent.NextVerify verify : nextVerifies) {
                if (verify.strategy == 1) {
                    Logger2.error(this, "next verify: PIC CODE failed!");
                    notifyClients(IAuthClient.class, "onDynamicTokenErr", new CoreError(CoreError.Domain.Auth, 2124, verify.data));
                    return true;
                }
            }
            StatisticManager.getInstance().getStatisticClient(AuthStatisticClient.class).resetLoginStat();
            return false;
        } else if (currentVerifyStrategy == 16) {
            Logger2.error(this, "next verify: SLIDE failed!");
            return true;
        } else if (currentVerifyStrategy == 2) {
            Logger2.error(this, "next verify: MOBTOKEN failed!");
            notifyClients(IAuthClient.class, "onDynamicTokenErr", new CoreError(CoreError.Domain.Auth, 2119));
            return true;
        } else if (currentVerifyStrategy == 4) {
            Logger2.error(this, "next verify: HWTOKEN failed!");
            notifyClients(IAuthClient.class, "onDynamicTokenErr", new CoreError(CoreError.Domain.Auth, 2120));
            return true;
        } else if (currentVerifyStrategy == 8) {
            Logger2.error(this, "next verify: SMSCODE(down) failed!");
            notifyClients(IAuthClient.class, "onDynamicTokenErr", new CoreError(CoreError.Domain.Auth, 2122));
            return true;
        }
        // 场景未处理到, 需要检查
        StatisticManager.getInstance().getStatisticClient(AuthStatisticClient.class).resetLoginStat();
        return false;
    }
    /**
     * Picks the first offered strategy in the fixed order 1, 8, 32, 2, 4 and sets both current and
     * primary to it. For example, an offer of [4, 8] picks 8. An offer of 16 alone, or of unknown
     * values, sets neither field. Login statistics are reset in every branch.
     */
    private void handleNextVerifies(final ArrayList<AuthEvent.NextVerify> nextVerifies) {
        this.nextVerifies = nextVerifies;
        // strategies: 1 PICCODE, 8 SMSCODE(down), 32 SMS_UP, 2 MOBTOKEN, 4 HWTOKEN, 16 SLIDE
        if (hasVerifyStrategy(1)) {
            currentVerifyStrategy = 1;
            primaryVerifyStrategy = 1;
            Logger2.info(TAG, "next verify: PICCODE");
            notifyClients(IAuthClient.class, "onDynamicToken", getNextVerify(1));
        } else if (hasVerifyStrategy(8)) {
            currentVerifyStrategy = 8;
            primaryVerifyStrategy = 8;
            Logger2.info(TAG, "next verify: SMSCODE(down)");
            notifyClients(IAuthClient.class, "onDynamicToken", getNextVerify(8));
        } else if (hasVerifyStrategy(32)) {
            currentVerifyStrategy = 32;
            primaryVerifyStrategy = 32;
            Logger2.info(TAG, "next verify: SMS_UP");
            notifyClients(IAuthClient.class, "onDynamicToken", getNextVerify(32));
        } else if (hasVerifyStrategy(2)) {
            currentVerifyStrategy = 2;
            primaryVerifyStrategy = 2;
            Logger2.info(TAG, "next verify: MOBTOKEN");
            notifyClients(IAuthClient.class, "onDynamicToken", getNextVerify(2));
        } else if (hasVerifyStrategy(4)) {
            currentVerifyStrategy = 4;
            primaryVerifyStrategy = 4;
            Logger2.info(TAG, "next verify: HWTOKEN");
            notifyClients(IAuthClient.class, "onDynamicToken", getNextVerify(4));
        } else if (hasVerifyStrategy(16)) {
            //not impl
            Logger2.warn(this, "need STRATEGY.SLIDE Verifies, not implemented!");
        } else {
            if (nextVerifies != null) {
                for (AuthEvent.NextVerify verify : nextVerifies) {
                    //unknown strategy or error data received
                    Logger2.warn(this, "unknow verify.strategy=%", verify.strategy);
                }
            }
        }
        StatisticManager.getInstance().getStatisticClient(AuthStatisticClient.class).resetLoginStat();
    }
    /**
     * Called on any success, on final failure, on logout and before an auto-login retry, so stale
     * strategies never apply to a new attempt.
     */
    private void clearVerifyStrategyCache() {
        Logger2.debug(TAG, "in clearVerifyStrategyCache");
        nextVerifies = null;
        currentVerifyStrategy = 0;
        primaryVerifyStrategy = 0;
    }
    @Override
    public boolean isPrimaryVerifyStrategy(int strategy) {
        return strategy == primaryVerifyStrategy;
    }
    @Override
    public boolean hasVerifyStrategy(int strategy) {
        if (nextVerifies != null) {
            for (final AuthEvent.NextVerify nextVerify : nextVerifies) {
                if (nextVerify.strategy == strategy) {
                    return true;
                }
            }
        }
        return false;
    }
    @Override
    @Nullable
    public DynamicToken getNextVerify(int strategy) {
        if (nextVerifies != null) {
            for (final AuthEvent.NextVerify nextVerify : nextVerifies) {
                if (nextVerify.strategy == strategy) {
                    return toVerifyInfo(nextVerify);
                }
            }
        }
        return null;
    }
    @Override
    public boolean reqSmsDown() {
        reqSeq = CreditHelper.generateReqSeq();
        Account account = getCurrentAccount();
        if (account != null) {
            AuthRequest.SendSmsReq req = new AuthRequest.SendSmsReq(account.accountName, null, 0, null, reqSeq);
            OutletRequest outletRequest = new OutletRequest();
            outletRequest.payload = req.marshall();
            int retCode = sender.send(outletRequest);
            if (retCode != 0) {
                Logger2.warn(this, "send Req Sms Down Error!");
                onLoginFailed(new CoreError(CoreError.Domain.Auth, 1003));
            } else {
                return true;
            }
        }
        return false;
    }
    /**
     * The first argument to onSmsCodeDown is 0 for sent, 1 for error or 3 for picture code needed,
     * and the last is true when the user does not exist. uiAction 2 without a picture-code
     * strategy, and any other uiAction, send no notice.
     */
    private void onSendSmsEvent(AuthEvent.SendSmsEvent smsEvent) {
        if (smsEvent.uiAction == 0) {
            Logger2.info(TAG, "Server send SMS(down) OK.");
            notifyClients(IAuthClient.class, "onSmsCodeDown", 0, 0, null, null, !smsEvent.isUserExist);
        } else if (smsEvent.uiAction == 1) {
            Logger2.warn(this, "Server send SMS(down) error,errCode=%d,desc=%s.", smsEvent.errCode, smsEvent.description);
            notifyClients(IAuthClient.class, "onSmsCodeDown", 1, smsEvent.errCode, smsEvent.description, null, !smsEvent.isUserExist);
        } else if (smsEvent.uiAction == 2) {
            Logger2.info(TAG, "onSmsCodeEvent,Server need NEXT_VERIFY");
            // only the PICCODE verify is handled here
            for (final AuthEvent.NextVerify next : smsEvent.nextVerifies) {
                if (next.strategy == 1) {
                    Logger2.info(TAG, "next verify: PICCODE");
                    DynamicToken nextVerify = toVerifyInfo(next);
                    notifyClients(IAuthClient.class, "onSmsCodeDown", 3, 0, null, nextVerify, !smsEvent.isUserExist);
                    return;
                }
            }

        }
    }
    @Override
    public boolean checkMobileRegister(final String mobileNum) {
        reqSeq = CreditHelper.generateReqSeq();
        AuthRequest.CheckRegisterReq req = new AuthRequest.CheckRegisterReq(mobileNum, reqSeq);
        OutletRequest outletRequest = new OutletRequest();
        outletRequest.payload = req.marshall();
        int retCode = sender.send(outletRequest);
        if (retCode == 0) {
            Logger2.info(TAG, "checkMobileRegister req OK");
            return true;
        } else {
            Logger2.error(this, "checkMobileRegister req failed");
            return false;
        }
    }
    @Override
    public boolean verifySmsCode(final String mobileNum, final String smsCode) {
        reqSeq = CreditHelper.generateReqSeq();
        AuthRequest.VerifySmsCodeReq req = new AuthRequest.VerifySmsCodeReq(mobileNum, smsCode, reqSeq);
        OutletRequest outletRequest = new OutletRequest();
        outletRequest.payload = req.marshall();
        int retCode = sender.send(outletRequest);
        if (retCode == 0) {
            Logger2.info(TAG, "verifySmsCode req OK");
            return true;
        } else {

            Logger2.error(this, "verifySmsCode req failed");
            return false;
        }
    }
    @Override
    public boolean registerAndLogin(final String mobileNum, String smsCode, String password) {
        LoginModelBuilder builder = new LoginModelBuilder();
        password = CreditHelper.encryptPassword(password);
        builder.setLoginType(LoginType.Phone)
                .setAccountName(mobileNum).setPassword(password);
        LoginState lastState = getLoginState();
        reqSeq = CreditHelper.generateReqSeq();
        BizModelStore.INSTANCE.post(new LoginInfoEvent(builder.build()));
        AuthRequest.SmsRegloginReq req = new AuthRequest.SmsRegloginReq(mobileNum, smsCode, password, reqSeq);
        OutletRequest outletRequest = new OutletRequest();
        outletRequest.payload = req.marshall();
        changeLoginState(LoginState.Connecting);
        int retCode = sender.send(outletRequest);
        if (retCode == 0) {
            Logger2.info(TAG, "send registerAndLogin request success.");
            return true;
        } else {
            Logger2.error(TAG, "send registerAndLogin request failed,errCode=%d", retCode);
            changeLoginState(lastState);
            return false;
        }
    }
    /**
     * Opens the DB again when it has not been opened yet or has been closed, so callers always get
     * an open handle.
     */
    private AccountDb getAccountDb() {
        if (accountDb == null || !accountDb.isOpen()) {
            accountDb = ImDbCoreManager.getDb(AccountDb.class);
        }
        return accountDb;
    }
    @Override
    public LoginType getLoginType() {
        Account account = getCurrentAccount();
        return account == null ? LoginType.None : account.loginType;
    }

    @Override
    public LoginState getLoginState() {
        // Returns NotLogin while the store holds no login status.
        return BizModelStore.INSTANCE.getHostState().getLoginStatus() != null ? BizModelStore.INSTANCE.getHostState().getLoginStatus().getState() : LoginState.NotLogin;
    }

    @Override
    public void login(String account, String password, LoginType loginType, OnlineState presence) {
        login(account, password, loginType, presence, false);
    }
    @Override
    public void login(String account, String password, LoginType loginType, OnlineState presence, boolean isPasswordEncrypted) {
        // No token and ThirdType None, so this is a plain account login.
        login(account, password, loginType, presence, isPasswordEncrypted, null, ThirdType.None);
    }
    @Override
    public void login(final String account, String password, LoginType loginType, OnlineState presence, boolean isPasswordEncrypted,
                      String tokenId, ThirdType thirdType) {
        Logger2.debug(TAG, "login, account: %s, LoginType: %s, UserInfo.OnlineState: %s, isEncrypt: %b, ThirdType: %s", account,
                loginType, presence, isPasswordEncrypted, thirdType);
        // An empty account or a null password aborts with only a log line. An empty password
        // string is allowed, which thirdPartyLogin relies on.
        if (StringUtils.isEmpty(account) || password == null) {
            Logger2.error(this, "skip login,account is empty or password==null");
            return;
        }
        LoginModelBuilder modelBuilder = new LoginModelBuilder();
        modelBuilder.setAccountName(account);
        modelBuilder.setTokenId(tokenId);
        modelBuilder.setThirdType(thirdType);
        // This posts an account holding only the type when the type changed. loginInternal later
        // posts the full builder over it.
        setThirdPartyLoginType(thirdType);
        if (isPasswordEncrypted) {
            modelBuilder.setPassword(password);
        } else {
            // Plain passwords are encrypted by the sender, so the account always stores the
            // encrypted form, which relogin reuses.
            modelBuilder.setPassword(new String(sender.encryptPassword(password)));
        }
        modelBuilder.setOnlineState(presence);
        loginInternal(modelBuilder, loginType);
    }
    @Override
    public boolean loginByMobileAndSms(final String mobileNumber, String smsCode) {
        LoginModelBuilder builder = new LoginModelBuilder();
        builder.setLoginType(LoginType.Phone).setAccountName(mobileNumber)
                .setOnlineState(OnlineState.Online).setThirdType(ThirdType.None);
        BizModelStore.INSTANCE.post(new LoginInfoEvent(builder.build()));
        LoginState lastState = BizModelStore.INSTANCE.getHostState().getLoginStatus() == null ? LoginState.NotLogin : BizModelStore.INSTANCE.getHostState().getLoginStatus().getState();
        reqSeq = CreditHelper.generateReqSeq();
        AuthRequest.SmsRegloginReq req = new AuthRequest.SmsRegloginReq(mobileNumber, smsCode, reqSeq);
        OutletRequest outletRequest = new OutletRequest();
        outletRequest.payload = req.marshall();
        changeLoginState(LoginState.Connecting);
        int retCode = sender.send(outletRequest);
        if (retCode == 0) {
            Logger2.info(TAG, "send MobileAndSms login request success.");
            return true;
        } else {
            Logger2.error(TAG, "send MobileAndSms login request failed,errCode=%d", retCode);
            changeLoginState(lastState);
            return false;
        }
    }
    @Override
    public boolean reqServerSendSmsDown(final String mobileNumber) {
        reqSeq = CreditHelper.generateReqSeq();
        AuthRequest.SendSmsReq req = new AuthRequest.SendSmsReq(mobileNumber, 1, 0, null, reqSeq);
        OutletRequest outletRequest = new OutletRequest();
        outletRequest.payload = req.marshall();
        int retCode = sender.send(outletRequest);
        if (retCode == 0) {
            Logger2.info(TAG, "reqServerSendSmsDown request success.");
            return true;
        } else {
            Logger2.error(TAG, "reqServerSendSmsDown request failed,errCode=%d", retCode);
            return false;
        }
    }

    @Override
    public void logout() {
        Account account = getCurrentAccount();
        Logger2.info(TAG, "logout account: " + getCurrentAccount());
        if (account != null) {
            onLoginAccountChanged(account.userId, 0);
        }
        clearVerifyStrategyCache();
        LastLoginAccountInfo accountInfo = getAccountDb().getLastLoginAccount();
        if(accountInfo != null && accountInfo.userId == getUserId()) {
            accountInfo.autoLogin = false;
            getAccountDb().updateLoginAccount(accountInfo);
        }
        changeLoginState(LoginState.NotLogin);
        ServiceLocator.getClient(SubscribeCore.class).setSyncEnabled(false);
        notifyClients(IAuthClient.class, "onLogout");
        CoreManager.getPushCore().releaseSession();
        AppConfig.getInstance().clearLoginState();
        OutletRequests.LogoutRequest request = new OutletRequests.LogoutRequest();
        sender.send(request);
        StatisticManager.getInstance().getStatisticClient(AuthStatisticClient.class).resetLoginStat();
        loginDayCount = 0;
        isReqLogin = false;
        BizModelStore.INSTANCE.post(new LogoutEvent());
    }
    @Override
    public void sendReqToGetYYAccount(String partnerUid, String tokenId, ThirdType type, ImageLoadSuccessListener<String> listener,
                                      ErrorCallback errorListener) {
        DataPacker dataPacker = new MultipartDataPacker();
        dataPacker.addParam("partner_uid", partnerUid);
        dataPacker.addParam("tokenid", tokenId);
        if (type.equals(ThirdType.SINA)) {
            dataPacker.addParam("udb_appid", "UDB_APP_ID_SINA");
            dataPacker.addParam("source", "sina");
            dataPacker.addParam("third_sub_sys", "weibo");
            dataPacker.addParam("third_appkey", "SINA_APP_KEY");
        } else if (type.equals(ThirdType.QQ)) {
            dataPacker.addParam("udb_appid", "UDB_APP_ID_QQ");
            dataPacker.addParam("source", "newqq");
            dataPacker.addParam("third_sub_sys", "weibo");
            dataPacker.addParam("third_appkey", "QQ_APP_ID");
            dataPacker.addParam("endtype", "web");
        } else if (type.equals(ThirdType.WECHAT)) {
            dataPacker.addParam("udb_appid", "UDB_APP_ID_WECHAT");
            dataPacker.addParam("source", "qq");
            dataPacker.addParam("third_sub_sys", "wechatU");
            dataPacker.addParam("third_appkey", "WECHAT_APP_ID");
            dataPacker.addParam("endtype", "web");
        } else if (type.equals(ThirdType.MI)) {
            dataPacker.addParam("udb_appid", "MI_APP_ID");
            dataPacker.addParam("source", "xiaomi");
            dataPacker.addParam("third_sub_sys", "pandora");
        }
        HttpRequestManager.getInstance().postRequest(AppConstants.THIRD_PARTY_ACCOUNT_URL, dataPacker, listener, errorListener);
    }
    @Override
    public String getThirdLoginBinderUrl(String partnerUid, String tokenId, ThirdType type) {
        StringBuilder url = new StringBuilder(AppConstants.THIRD_PARTY_LOGIN_BINDER_URL);
        url.append("&");
        url.append("callback_url").append("=").append("http://3g.portal.example").append("&");
        url.append("tokenid").append("=").append(tokenId).append("&");
        url.append("partner_uid").append("=").append(partnerUid).append("&");
        if (type.equals(ThirdType.SINA)) {
            url.append("source").append("=").append("sina").append("&");
            url.append("third_sub_sys").append("=").append("weibo").append("&");
            url.append("udb_appid").append("=").append("UDB_APP_ID_SINA").append("&");
            url.append("third_appkey").append("=").append("SINA_APP_KEY");
        } else if (type.equals(ThirdType.QQ)) {
            url.append("source").append("=").append("newqq").append("&");
            url.append("third_sub_sys").append("=").append("weibo").append("&");
            url.append("udb_appid").append("=").append("UDB_APP_ID_QQ").append("&");
            url.append("third_appkey").append("=").append("QQ_APP_ID");
        }
        return url.toString();
    }
    @Override
    public void anonymousLogin() {
        Logger2.info(AuthCoreImpl.TAG, "start anonymousLogin");
        OutletRequests.AnonymousLoginRequest request = new OutletRequests.AnonymousLoginRequest();
        sender.send(request);
    }
    @Override
    public void thirdPartyLogin(String partnerUid, String token, ThirdType thirdType) {
        thirdPartyLogin(partnerUid, token, thirdType, OnlineState.Online);
    }
    @Override
    public void thirdPartyLogin(final String partnerUid, String token, ThirdType thirdType, OnlineState onlineState) {
        Logger2.info(TAG, "3rd Party login,thirdUid=%s,ThirdType=%s,mPresence=%s", partnerUid, thirdType, onlineState);
        login(partnerUid, "", LoginType.ThirParty, onlineState, true, token, thirdType);
    }
    @Override
    public long getUserId() {
        Account currentAccount = getCurrentAccount();
        return currentAccount == null ? 0 : currentAccount.userId;
    }
    @Override
    public long getAnoymousUid() {
        long uid = -1;
        try {
            ProtoDbTable table = ProtoDatabase.getTable(0);
            if (table != null) {
                ProtoDbRecord record = table.getRecord(ProtoTable.TABLE_ID.E_TBL_LOGINUINFO.ordinal());
                if (record != null) {
                    ProtoDbColumn column = record.getColumn(1);
                    if (column != null) {
                        Uint32 yyid = new Uint32(column.getValue(ProtoTable.LOGINUINFO.dwUid.ordinal()));
                        uid = yyid.longValue();
                    }
                }
            }
        } catch (Throwable e) {
            Logger2.exception(TAG, e);
        }
        Logger2.info(TAG, "getAnoymousUid uid=%d", uid);
        return uid;
    }
    @Override
    public boolean isNewUser() {
        return newUser;
    }
    /**
     * ***************************** inner method **********************
     */

    private void changeLoginState(LoginState ls) {
        if (getLoginState() != ls) {
            Logger2.info(TAG, "login state change from " + getLoginState() + " to " + ls);
            LoginStateEvent loginStateEvent = new LoginStateEvent(ls);
            BizModelStore.INSTANCE.post(loginStateEvent);
            notifyClients(IAuthClient.class, "onLoginStateChange", ls);
        }
    }
    @Override
    public void autoLogin() {
        Logger2.debug(TAG, "autoLogin");
        final Account account = getCurrentAccount();
        boolean kickoff = PrefHelper.getInstance().getBoolean("has_been_kickoff", false);
        if (!kickoff) {
            if (account == null || account.userId <= 0) {
                AccountInfo user = getAccountDb().getLastLoginAccount();
                if (user != null) {
                    Logger2.info(TAG, "autoLogin name=%s, userId=%d", user.name, user.userId);
                    Account.LoginModelBuilder builder = LoginAccountUtils.toLoginBuilder(user);
                    BizModelStore.INSTANCE.post(new LoginInfoEvent(builder.build()));
                    relogin();
                }
            } else {
                Logger2.info(TAG, "autoLogin name=%s, userId=%d", account.accountName, account.userId);
                relogin();
            }
        } else {
            if (account != null) {
                Logger2.info(TAG, "user " + account.accountName + " uid " + account.userId + " has been kickoff, do not autologin, currentAccount going to reset");
            }
            //should not relogin
            BizModelStore.INSTANCE.post(new LoginInfoEvent(null));
        }
    }
    @Override
    public void relogin(AccountInfo user) {
        relogin();
    }

    /**
     * Prefers a stored credit ticket, then the stored encrypted password. Without either it fails
     * the login. An account with an empty name, or no account, does nothing.
     */
    public void relogin() {
        Account authModel = getCurrentAccount();
        if (authModel != null && !StringUtils.isEmpty(authModel.accountName)) {
            String ticket = CreditHelper.getCreditTicket(String.valueOf(authModel.userId));
            if (!StringUtils.isEmpty(ticket)) {
                Logger2.info(TAG, "Credit relogin account=%s", authModel.accountName);
                setThirdPartyLoginType(authModel.thirdType);
                loginInternal(new LoginModelBuilder(authModel), LoginType.Credit);
            } else if (!StringUtils.isEmpty(authModel.password)) {
                Logger2.info(TAG, "Password relogin account=%s", authModel.accountName);
                setThirdPartyLoginType(authModel.thirdType);
                loginInternal(new LoginModelBuilder(authModel), LoginType.Passport);
            } else {
                // Moving through Connecting means the Failed set by onLoginFailed is always a
                // change. That holds even when the state was already Failed, so listeners always
                // see the transition.
                changeLoginState(LoginState.Connecting);
                Logger2.error(TAG, "no credit and no password login");
                onLoginFailed(new CoreError(CoreError.Domain.Auth, -1, "请输入帐号密码重新登录"));
            }
        }
    }
    /**
     * Sets Logined, then saves the account with the login time and autoLogin set to true,
     * restoring the type from loginType if the store shows None. The branch below reads the
     * account from before this update. A manual login whose record had autoLogin false goes
     * through the phone-bind check, and an auto-login account notifies at once.
     */
    private void onLoginSucceed() {
        Account account = getCurrentAccount();
        if (account == null) {
            Logger2.warn(TAG, "onLoginSucceed, but getCurrentAccount returns null.");
        } else {
            Logger2.info(TAG, "onLoginSucceed, account: %s", account);
            onAnonymousLogin(false);
            changeLoginState(LoginState.Logined);
            AppConfig.getInstance().setUserId(account.userId);
            LoginModelBuilder builder = new LoginModelBuilder(account);
            builder.setLoginTime(System.currentTimeMillis());
            if (account.loginType == LoginType.None) {
                builder.setLoginType(loginType);
            }
            CoreManager.getAccountCore().setLoginFlag(account.userId, true);
            builder.setAutoLogin(true);

            Account updatedAccount = builder.build();
            getAccountDb().saveLoginAccount(LoginAccountUtils.toLastLoginAccountInfo(updatedAccount));
            BizModelStore.INSTANCE.post(new LoginInfoEvent(updatedAccount));
            Logger2.info(TAG, "isAutoLogin:" + account.autoLogin);

            if ((account.loginType == LoginType.Phone) || account.autoLogin) {
                //如果 loginType是手机登陆， 不用检查
                notifyLoginSucceed();

            } else {
                // 非自动登陆情况下， 检查是否绑定过手机
                CoreManager.getClient(ProfileCore.class).checkAuthApply(APPLY_CAPABLE_URL);

            }
        }
    }
    /**
     * Reached from onLoginSucceed, onBroadcastPhoneBindState and onCloseBindPhone. It expects a
     * current account, because it reads the uid directly.
     */
    private void notifyLoginSucceed() {
        Account account = getCurrentAccount();
        notifyClients(IAuthClient.class, "onLoginSucceed", account.userId);
        CoreManager.getPushCore().setSession(account.userId);
        sendMpLoginReport(account.userId);
        CoreManager.getAppCore().start();
    }

    /**
     * Sending true also reports statistic event 3 for the current uid. Listeners get
     * onLoginAccountOnAnonymous either way.
     */
    private void onAnonymousLogin(boolean anonymous) {
        Logger2.info(TAG, "onAnonymousLogin=%s, CurrentAccount: %s", anonymous, getCurrentAccount());
        anonymousLogined = anonymous;
        if (anonymous) {
            //匿名登陆成功统计
            ServiceLocator.getClient(StatisticCore.class).reportEvent(getUserId(), 3, null, null);
        }
        notifyClients(IAuthClient.class, "onLoginAccountOnAnonymous", anonymous);
    }


    /**
     * Matches the saved record by name against the current account name. When deleteAccount is
     * true, the account is deleted first, which may log out, and the record is then still updated
     * with autoLogin off.
     */
    private void clearLoginRecord(boolean deleteAccount) {
        LastLoginAccountInfo user = getAccountDb().getLastLoginAccount();
        if (user != null && user.name != null && user.name.equals(getAccountName())) {
            Logger2.info(TAG, "deleteLoginRecord to deleteAccount");
            if(deleteAccount) {
                deleteAccount(user);
            }
            user.autoLogin = false;
            getAccountDb().updateLoginAccount(user);
        }
    }
    /**
     * Turns off auto-login for the saved record when its name matches the current account name.
     */
    private void disableAutoLogin() {
        LastLoginAccountInfo user = getAccountDb().getLastLoginAccount();
        if(user != null && user.name.equals(getAccountName())) {
            Logger2.info(TAG, "unAutoLogin");
            user.autoLogin = false;
            getAccountDb().updateLoginAccount(user);
        }
    }
    private void onLoginAccountChanged(long oldUid, long newUid) {
        Logger2.info(TAG, "onLoginAccountChanged. oldUid=%d,newUid=%d", oldUid, newUid);
        notifyClients(IAuthClient.class, "onLoginAccountChanged", oldUid, newUid);
    }
    /**
     * Third-party accounts keep their type. For other accounts the type becomes None, after which
     * onStatus ignores link changes and isDisconnectButHaveLogined returns false.
     */
    private static void clearLoginType() {
        Account account = getCurrentAccount();
        if (account != null && account.loginType != LoginType.ThirParty && account.loginType != LoginType.None) {
            LoginModelBuilder builder = new LoginModelBuilder(account);

            builder.setLoginType(LoginType.None);
            BizModelStore.INSTANCE.post(new LoginInfoEvent(builder.build()));
        }
    }
    /**
     * The type is cleared before Failed is posted, so the state change and onStatus both see the
     * cleared type.
     */
    private void onLoginFailed(CoreError coreError) {
        Logger2.error(TAG, "account=%s,uid=%d,thirdPartyType=%s login failed with code=%d,desc=%s", getAccountName(), getUserId(), getThirdPartyLoginType(), coreError.code, coreError.description);
        clearLoginType();
        changeLoginState(LoginState.Failed);
        Account account = getCurrentAccount();
        ThirdType thirdType = account == null ? ThirdType.None : account.thirdType;
        notifyClients(IAuthClient.class, "onLoginFail", coreError, thirdType);
    }

    @Override
    public void checkNotifyKickoff() {
        if (!kickoffAcknowledged) {
            if (getCurrentAccount() != null) {
                Logger2.error(TAG, "checkNotifyKickoff account " + getCurrentAccount().accountName + " is kicked off");
            }
            changeLoginState(LoginState.NotLogin);
            notifyClients(IAuthClient.class, "onKickOff", kickoffData, kickoffReason);
        }

    }

    @Override
    public void responseKickoff() {
        Logger2.error(TAG, "responseKickoff");
        kickoffAcknowledged = true;
    }

    /**
     * The reason and data are kept for checkNotifyKickoff. A delete reason clears the stored
     * password. Any other reason sets has_been_kickoff, which stops autoLogin until the next
     * explicit login, and stores the kicked uid.
     */
    private void handleKickoff(byte[] data, int reason) {
        kickoffReason = reason;
        kickoffData = data;
        Logger2.error(TAG, "account %s is kicked off, reason: %d", getAccountName(), reason);
        if (reason == KICKOFF_REASON_DELETE) {
            clearPasswordInDb();
            Logger2.info(TAG, "onKickOff to deleteAccount");
        }else {
            PrefHelper.getInstance().putBoolean("has_been_kickoff", true);
            PrefHelper.getInstance().putLong("userId", CoreManager.getUserCore().getUserId());
        }
        KickoffStateEvent kickoffStateEvent = new KickoffStateEvent(reason == KICKOFF_REASON_DELETE ? true : false);
        BizModelStore.INSTANCE.post(kickoffStateEvent);
        changeLoginState(LoginState.NotLogin);
        notifyClients(IAuthClient.class, "onKickOff", data, reason);
        ServiceLocator.getClient(SubscribeCore.class).setSyncEnabled(false);
    }
    /**
     * The saved record is changed only when its name matches the current account. The current
     * account in the store loses its password and auto-login in every case.
     */
    private void clearPasswordInDb() {
        Logger2.info(TAG, "clearPasswordInDb");
        Account account = getCurrentAccount();
        LastLoginAccountInfo user = getAccountDb().getLastLoginAccount();
        if (user != null && user.name != null && user.name.equals(this.getAccountName())) {
            user.autoLogin = false;
            user.encryptedPassword = "";
            getAccountDb().saveLoginAccount(user);
        }
        Account.LoginModelBuilder builder = new Account.LoginModelBuilder(account);
        builder.setPassword("").setAutoLogin(false);
        BizModelStore.INSTANCE.post(new LoginInfoEvent(builder.build()));
    }

    // if the phone is bound, the login succeeds; if not, the user is asked
    // to bind the phone unless the skip limit has been reached
    @CoreEvent(client = IProfileClient.class)
    public void onBroadcastPhoneBindState(int resultCode) {
        // 手机号已绑定
        if (resultCode == 0) {
            Logger2.info(TAG, "phone is binded");

            notifyLoginSucceed();
        } else {
            // 手机号未绑定
            int skipCount = PrefFactory.getUserPref(
                    getCurrentAccount().userId).getInt("SkipBindPhoneCount", 0);

            // The config is refreshed before the maximum is read. Example: with a maximum of 3, a
            // skip count of 3 completes the login and a count of 1 asks the user to bind. The skip
            // count is not incremented here.
            CoreManager.getClient(BindPhoneConfig.class).updateConfig();
            int maxSkipCount = CoreManager.getClient(BindPhoneConfig.class).getMaxSkipCount();
            Logger2.info(TAG, "phone is not binded, maxSkipCount:" + maxSkipCount + ", skipBindPhoneCount:" + skipCount);
            if (skipCount >= maxSkipCount) {
                notifyLoginSucceed();
            } else {
                notifyClients(BindPhoneAfterLoginClient.class, "onNavToBindPhone");
            }
        }
    }

    @Override
    public void VerifyDynamicToken(int strategy, String token) {
        currentVerifyStrategy = strategy;
        sendLoginRequest(strategy, token);
    }
    /**
     * Asks the server to check the upstream SMS of the current account
     */
    @Override
    public boolean checkUpSms() {
        // Sends the current account's name and stored password with a new reqSeq. It returns false
        // with no account or when the send fails.
        Account authModel = getCurrentAccount();
        if (authModel == null) {
            Logger2.error(TAG, "current account is null.");
        } else {
            reqSeq = CreditHelper.generateReqSeq();
            AuthRequest.CheckSmsUpReq smsUpReq = new AuthRequest.CheckSmsUpReq(authModel.accountName, authModel.password, reqSeq);
            // Set on this request only; other requests keep the library default.
            smsUpReq.timeout = 5;
            OutletRequest outletRequest = new OutletRequest();
            outletRequest.payload = smsUpReq.marshall();
            int retCode = sender.send(outletRequest);
            if (retCode == 0) {
                Logger2.info(TAG, "send CheckSmsUpReq OK.");
                return true;
            } else {
                Logger2.error(TAG, "send CheckSmsUpReq failed,errCode=%d", retCode);
            }
        }
        return false;
    }

    @Override
    public boolean cancelRequest() {
        AuthRequest.CancelReq cancelReq = new AuthRequest.CancelReq(reqSeq);
        OutletRequest outletRequest = new OutletRequest();
        outletRequest.payload = cancelReq.marshall();
        int retCode = sender.send(outletRequest);
        if (retCode == 0) {
            Logger2.info(TAG, "send cancelRequest(%s) OK", reqSeq);
            return true;
        } else {
            Logger2.error(this, "send cancelRequest(%s) fail, retCode=%d", reqSeq, retCode);
            return false;
        }
    }
    /**
     * 图形验证码
     */
    @Override
    public boolean VerifyPicCode(String picCode) {
        // Unlike VerifyDynamicToken it does not set currentVerifyStrategy, and relies on
        // handleNextVerifies having set it to 1.
        return sendLoginRequest(1, picCode);
    }
    @Override
    public boolean refreshPicCode() {
        // The new picture arrives as a RefreshPicEvent and reaches listeners as onRefreshPicCode.
        if (getCurrentAccount() != null) {
            reqSeq = CreditHelper.generateReqSeq();
            AuthRequest.RefreshPicReq picReq = new AuthRequest.RefreshPicReq(getCurrentAccount().accountName, reqSeq);
            OutletRequest outletRequest = new OutletRequest();
            outletRequest.payload = picReq.marshall();
            if (sender.send(outletRequest) == 0) {
                Logger2.info(TAG, "Req refresh pic code OK");
                return true;
            } else {
                Logger2.error(this, "Req refresh pic code failed");
            }
        }
        return false;
    }
    // ************** 登录状态相关 *************

    @Override
    public String getTicket() {
        return ticket;
    }
    @Override
    public String getImPassword() {
        return imPassword;
    }
    @Override
    public void transmitDataViaSignalTunel(String dstServiceName, int uri, byte[] data) {
        Logger2.info(TAG, "onTransmitData transmitDataViaSignalTunel, dstSrvName=" + dstServiceName + ", uri=" + uri);
        // Sends the data to the named service and uri through the same sender as the auth
        // requests.
        OutletRequests.TransmitDataRequest dataRequest = new OutletRequests.TransmitDataRequest(dstServiceName, true, uri, data);
        sender.send(dataRequest);
    }
    /**
     * Reads the header fields in packet order: total length, an unused uint32, a skipped field,
     * the command type, then the request string. It replies with the same command type and a
     * single-space result to the result service. Reading out of order would misparse the payload.
     */
    private void dealMpRequest(byte[] payload) {
        if (payload != null) {
            PacketReader reader = new PacketReader(payload);
            Logger2.debug(TAG, "bytes:" + reader.toString());
            //解析总长度
            Uint32 length = reader.readUint32();
            reader.readUint32();
            reader.skipField();
            Uint32 commandType = reader.readUint32();
            String requestXml = reader.readString();
            Logger2.debug(TAG, "dealMPRequest commandType=" + commandType + ", request=" + requestXml + ", length=" + length);
            String result = " ";
            Logger2.debug(TAG, "dealMPRequest result = " + result);
            PacketWriter writer = new PacketWriter();
            writer.writeUint32(commandType);
            writer.writeString(result);
            transmitDataViaSignalTunel(RESULT_SERVICE, RESULT_PORT, writer.toBytes());
        }
    }
    /**
     * The report pair is used by sendMpLoginReport, and the result pair by dealMpRequest.
     */
    private static final String REPORT_SERVICE = "udbsafe.report";
    private static final int REPORT_PORT = 0x3E80A;
    private static final String RESULT_SERVICE = "udbsafe.result";
    private static final int RESULT_PORT = 256778;
    // reports the login (device id, uid, client ip, time) to udbsafe.report

    private void sendMpLoginReport(final long yyuid) {
        final PacketWriter packetWriter = new PacketWriter();
        final Context context = AppConfig.getInstance().getContext();
        final DelayHandler delayHandler = new DelayHandler(Looper.getMainLooper());
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Uint32 type = new Uint32(1);
                String imei = DeviceInfoUtils.getDeviceId(context);
                final Uint64 uid = new Uint64(yyuid);
                String clientIP = NetworkUtils.getLocalIp();
                final Uint64 timeStamp = new Uint64(System.currentTimeMillis());
                packetWriter.writeUint32(type);
                packetWriter.writeString(imei);
                packetWriter.writeUint64(uid);
                packetWriter.writeString(clientIP);
                packetWriter.writeUint64(timeStamp);
                Logger2.debug(TAG, "sendMPLoginReport yyuid=%d, clientIP=%s", uid.longValue(), clientIP);
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        transmitDataViaSignalTunel(REPORT_SERVICE, REPORT_PORT, packetWriter.toBytes());
                    }
                }, 0);
            }
        }, 0);
    }

    @Override
    public boolean isDisconnectButHaveLogined() {
        Account account = getCurrentAccount();
        return account != null && account.userId > 0 && account.loginType != LoginType.None;
    }

    @Override
    public boolean isLogined() {
        return getLoginState() == LoginState.Logined && isDisconnectButHaveLogined();
    }
    @Override
    public void setCurrentAccountState(OnlineState onlineState) {
        if(getCurrentAccount() != null) {
            // Posted only when an account exists; with none the call does nothing.
            BizModelStore.INSTANCE.post(new OnlineStateEvent(onlineState));
        }
    }

    @Override
    public LastLoginAccountInfo getLastLoginAccount() {
        Account account = getCurrentAccount();
        return account != null && account.userId > 0 ? LoginAccountUtils.toLastLoginAccountInfo(account) : getAccountDb().getLastLoginAccount();
    }

    @Override
    public void clearLastLoginAccount() {
        Logger2.debug(TAG, "clearLastLoginAccount");
        getAccountDb().clearLoginAccount();
    }
    @Override
    public void saveLastLoginAccount(final LastLoginAccountInfo account) {
        if (account == null) {
            Logger2.error(TAG, "saveLastLoginAccount, account is null");
            return;
        }
        Logger2.info(TAG, "saveLastLoginAccount, name: %s, iconUrl: %s, id: %d", account.name, account.iconUrl, account.userId);
        final Account currentAccount = getCurrentAccount();
        if (currentAccount != null) {
            Logger2.debug(TAG, "saveLastLoginAccount, currentAccount name: %s", currentAccount);
            if (currentAccount.userId == account.userId && TextUtils.isEmpty(account.iconUrl)) {
                account.iconUrl = currentAccount.iconUrl;
            }
        } else {
            Logger2.debug(TAG, "saveLastLoginAccount, currentAccount is null");
        }
        getAccountDb().saveLoginAccount(account);
    }
    private Account getCachedAccount() {
        return BizModelStore.INSTANCE.getHostState().getLastLogoutAccount();
    }

    @Override
    public AccountInfo getLastLogoutAccount() {
        // Returns the logout account cached in the store when it has a positive uid. Otherwise it
        // loads the saved account from the DB and posts it as the cached logout account, so a
        // later call may use the first branch.
        final Account authModel = getCachedAccount();
        AccountInfo accountInfo;
        if (authModel != null && authModel.userId > 0) {
            accountInfo = LoginAccountUtils.toAccountInfo(authModel);
        } else {
            accountInfo = getAccountDb().getLastLoginAccount();
            BizModelStore.INSTANCE.post(new LastLogoutAccountEvent(LoginAccountUtils.toLoginBuilder(accountInfo).build()));
        }
        return accountInfo;
    }

    @Override
    public void requestAllAccounts() {
        getAccountDb().requestAll();
    }

    @Override
    public void deleteAccount(AccountInfo account) {
        if (account != null) {
            if (getCurrentAccount() != null && BizModelStore.INSTANCE.getHostState().getLoginStatus() != null &&
                    BizModelStore.INSTANCE.getHostState().getLoginStatus().getState() != LoginState.NotLogin && !StringUtils.isEmpty(account.name)
                    && !StringUtils.isEmpty(getAccountName()) && account.name.equals(getAccountName())) {
                logout();
            }
            getAccountDb().deleteAccount(account);
            CreditHelper.removeCredit(String.valueOf(account.userId));
        }
    }
    @Override
    public void onQueryAllAccounts(List<AccountInfo> accounts, CoreError error) {
        if (error == null) {
            notifyClients(IAuthClient.class, "onRequestAllAccounts", accounts, null);
        } else {
            error.domain = CoreError.Domain.Auth;
            notifyClients(IAuthClient.class, "onRequestAllAccounts", null, error);
        }
    }

    @Override
    public String getLoginIp() {
        return loginIp;
    }
    @Override
    public String getLoginPort() {
        return loginPort;
    }
    /**
     * The lowest byte comes first in the result. Example: 0x04030201 gives 1, 2, 3 and 4 in that
     * order.
     */
    private String ipToString(long ip) {
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + (ip >> 24 & 0xff);
    }
    @Override
    public String getCookie() {
        return cookie;
    }
    @Override
    public String getAccountName() {
        Account account = getCurrentAccount();
        return account == null ? null : account.accountName;
    }
    @Override
    public boolean isAnoymousLogined() {
        return anonymousLogined;
    }
    @Override
    public String getPassport() {
        Account account = getCurrentAccount();
        return account == null ? null : account.passport;
    }
    @Override
    public ThirdType getThirdPartyLoginType() {
        Account account = getCurrentAccount();
        return account == null ? ThirdType.None : account.thirdType;
    }
    @Override
    public void setThirdPartyLoginType(ThirdType type) {
        final Account account = getCurrentAccount();
        Logger2.debug(TAG, "setThirdPartyLoginType, new ThirdType: %s, current account: %s", type, getCurrentAccount());
        if (account == null || account.thirdType != type) {
            LoginModelBuilder builder = new LoginModelBuilder();
            builder.setThirdType(type);
            BizModelStore.INSTANCE.post(new LoginInfoEvent(builder.build()));
        }
    }

    @Override
    public void onQueryLoginDay(int result, final int count, long uid) {
        if(result == 0) {
            Logger2.debug(TAG, "onQueryLoginDay ----- count:" + count + " uid:" + uid);
            if (CoreManager.getUserCore().getUserId() == uid){
                loginDayCount = count;
            }
        } else {
            Logger2.debug(TAG, "onQueryLoginDay fail");
        }
    }

    @Override
    public boolean isAnonymousUser(long uid) {
        return uid >= 2000000000L || uid == 0;
    }

    @Override
    public void cancelLogin() {
        Logger2.info(TAG, "cancelLogin");
        loginCancelled = true;
        /**statistic login failed in case cancelLogin; */
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            StatisticManager.getInstance().getStatisticClient(AuthStatisticClient.class).reportLoginResult(false, 1002, 0);
        } else {
            StatisticManager.getInstance().getStatisticClient(AuthStatisticClient.class).resetLoginStat();
        }
    }

    @Override
    public void sendAppStatusReq(boolean visable) {
        OutletRequests.AppStatusRequest request = new OutletRequests.AppStatusRequest(visable);
        // Skipped when the sender is null.
        if(sender != null)
            sender.send(request);
    }
    @Override
    public void onCloseBindPhone() {
        notifyLoginSucceed();
    }
}
