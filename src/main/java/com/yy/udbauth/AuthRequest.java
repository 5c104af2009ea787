/*
 * Builds the JSON request packets for an authentication protocol. Each nested request class keeps
 * its parameters in public fields. Its marshall() puts them into a named sub-object of a shared
 * root JSONObject, reports several of the requests through LogReporter, then calls
 * AuthBaseReq.marshall(). That base step adds the op_cmd and json_ver keys, stores the root's text
 * in the json field and returns it as bytes. OpCodes supplies the number each class returns from
 * opCmd(), and every JSON write goes through putString or putJsonObject, which swallow
 * JSONException. The sub-object must be attached before the base marshall runs, and since org.json
 * removes a key put with a null value, any parameter left null is absent from the packet.
 */
package com.yy.udbauth;

import com.yy.udbauth.log.LogReporter;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协议类Request
 */
public class AuthRequest {

    // operate codes
    public interface OpCodes {
        /**
         * Numeric command codes that reach the wire as decimal text in op_cmd; CMD_NONE is what
         * the base request returns when opCmd() is not overridden, so it would be written as "-1".
         */
        int CMD_NONE = -1;  // no command
        /**
         * Each request class below exposes one of these codes as its OP_CMD constant, e.g.
         * QueryReq uses CMD_QUERY and therefore sends op_cmd "8".
         */
        int CMD_LOGIN = 1;
        int CMD_CREDIT_LOGIN = 2;
        int CMD_TICKET_LOGIN = 3;
        int CMD_SEND_SMS = 4;
        int CMD_REGISTER = 5;
        int CMD_SMS_MODPWD = 6; // reset pwd
        int CMD_REFRESH_PIC = 7;
        int CMD_QUERY = 8;
        int CMD_QUICK_MODPWD = 9;
        int CMD_CLIENT_LOG = 10;
        int CMD_CHECK_SMSUP = 11;
        int CMD_VERIFY_SMSCODE = 12;
        int CMD_THIRD_PARTY_LOGIN = 13;
        int CMD_QRCODE_LOGIN = 14;
        int CMD_CANCEL = 15;
        int CMD_CHECK_MODPWD = 16;
        int CMD_CHECK_REGISTER = 17;

        /**
         * Codes are matched by number only, so a new command must take a number not already listed
         * here; 18 is taken by this entry.
         */
        int CMD_RESERVED_18 = 18;
        int CMD_ANONYMOUS_LOGIN = 19;

        int CMD_QRCODE_CHECK = 20;
        int CMD_QRCODE_CONFIRM = 21;
        int CMD_QRCODE_CANCEL = 22;

        /**
         * The third-party entry commands start at 100, apart from the 1 to 22 block, and are
         * returned by the Open* request classes at the end of this file.
         */
        int CMD_OPEN_CHECK_APP = 100;   // 第三方接入，校验调用方appid和appsign
        int CMD_OPEN_PWD_LOGIN = 101;   // 第三方接入，密码登录
        int CMD_OPEN_CREDIT_LOGIN = 102;   // 第三方接入，免密登录
    }

    // request flags
    public interface ReqFlags {
        /**
         * Single-bit masks meant to be combined with bitwise OR; FLAG_BIT_n has the numeric value
         * n, e.g. FLAG_BIT_1 | FLAG_BIT_4 gives 0x5, and FLAG_NONE sets no bit.
         */
        int FLAG_NONE = 0;
        int FLAG_BIT_1 = 0x1;
        int FLAG_BIT_2 = 0x2;
        int FLAG_BIT_4 = 0x4;
        int FLAG_BIT_8 = 0x8;
        /**
         * The hex literal 0x10 is 16 and 0x20 is 32, so these two follow the same naming rule as
         * the lower bits.
         */
        int FLAG_BIT_16= 0x10;
        int FLAG_BIT_32= 0x20;
    }

    /**
     * Writes one string entry into jo. A JSONException is printed and swallowed, so the key stays
     * unset and packet building carries on. With org.json a null value removes the key instead of
     * storing a JSON null, which is how every optional field below is left out.
     */
    protected static void putString(JSONObject jo, String name, String value) {
        try {
            jo.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches a request's parameter object under name in the root object, with the same
     * print-and-continue handling of JSONException as putString.
     */
    protected static void putJsonObject(JSONObject dest, String name, JSONObject value) {
        try {
            dest.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录数据包
     */
    public static class AuthBaseReq implements Serializable {
        private static final long serialVersionUID = -2155227490328940982L;
        /**
         * Holds the text of the most recent marshall() result; it is "{}" until the first marshall
         * and, unlike the root object, is kept by Java serialization.
         */
        protected String json;

        /**
         * Root object shared by the subclass and base marshall steps. It is transient, so after
         * deserialization it is null until getParentJsonObject rebuilds it empty, and marshall
         * then refills it from the serialized public fields.
         */
        private transient JSONObject mRootJsonObject;
        /**
         * Use this accessor before touching the root, since it is the only place that recreates
         * the object after deserialization.
         */
        protected JSONObject getParentJsonObject() {
            if (mRootJsonObject == null) {
                mRootJsonObject = new JSONObject();
            }
            return mRootJsonObject;
        }

        public AuthBaseReq() {
            super();
            // Both fields are filled here so a fresh request has an empty root and json text "{}"
            // before any marshall.
            this.json = "{}";
            mRootJsonObject = new JSONObject();
        }

        /**
         * Base code CMD_NONE (-1); every request class in this file overrides this with its own
         * OP_CMD.
         */
        protected int opCmd() {return OpCodes.CMD_NONE;}

        /**
         * Protocol version written as json_ver; the classes in this file do not override it, so
         * their packets carry json_ver "0".
         */
        protected int getJsonVer() { return 0; }

        /**
         * The base request carries no context; subclasses return the same context field they write
         * into their packet.
         */
        public String getContext(){ return null; }

        /**
         * Final step of every subclass marshall: it adds op_cmd and json_ver to the root, which by
         * now holds the subclass's sub-object, then serializes it and caches the text in json. A
         * second call reuses the same root, so keys are overwritten rather than duplicated. Key
         * order is up to JSONObject, e.g. a LoginReq yields pwd_login, op_cmd "1" and json_ver "0"
         * in any order.
         */
        public byte[] marshall() {
            putString(getParentJsonObject(), "op_cmd", Integer.toString(opCmd()));
            // Reading mRootJsonObject directly works only because the previous line went through
            // getParentJsonObject, which makes it non-null even on a deserialized request.
            putString(mRootJsonObject, "json_ver", Integer.toString(getJsonVer()));
            json = mRootJsonObject.toString();

            // getBytes() with no argument encodes with the platform default charset.
            return json.getBytes();
        }

    }   // AuthBaseReq

    // login
    public static class LoginReq extends AuthBaseReq {
        private static final long serialVersionUID = -4229409087135379087L;

        /**
         * Password login: user, the password value and the strategy fields go under pwd_login, and
         * the request is reported with op code 1 and its strategy.
         */
        public String user; // 用户名、手机或邮箱
        public String passwordSha1; // sha1加密后的密码
        public String context; // 请求来源函数

        /**
         * strategy is sent as decimal text, e.g. 2 becomes "2", so it is present even when 0;
         * strategyToken is dropped from the packet when null.
         */
        public int strategy = 0;
        public String strategyToken;

        /**
         * Public so callers can read the command without an instance; opCmd() just returns it.
         */
        public static final int OP_CMD = OpCodes.CMD_LOGIN;

        public LoginReq(String user, String pwd_sha1, int strategy, String stra_token, String context) {
            this.user = user;
            this.passwordSha1 = pwd_sha1;
            this.strategy = strategy;
            this.strategyToken = stra_token;
            this.context = context;
        }

        public int opCmd() {
            return OP_CMD;
        }

        public String getContext() { return context;}

        /**
         * Builds pwd_login, attaches it to the root, reports, then delegates; the base call has to
         * stay last because it is what serializes the root.
         */
        public byte[] marshall() {
            JSONObject jlogin = new JSONObject();
            putString(jlogin, "user", user);
            putString(jlogin, "password", passwordSha1);

            putString(jlogin, "strategy", Integer.toString(strategy));
            putString(jlogin, "stra_token", strategyToken);

            putString(jlogin, "context", context);
            putJsonObject(getParentJsonObject(), "pwd_login", jlogin);

            // Reports the attempt with the user in the identity slot and the strategy as text;
            // this runs on every marshall call, so marshalling twice reports twice.
            LogReporter.getInstance().logRequest(
                    "req_log",
                    1,
                    DeviceInfo.getDeviceId(),
                    user,
                    "0",
                    Integer.toString(OP_CMD),
                    Integer.toString(strategy),
                    context,
                    "0",
                    null);

            return super.marshall();
        }

    }   // LoginReq

    // credit login
    public static class CreditLoginReq extends AuthBaseReq {
        private static final long serialVersionUID = 7733784382956730164L;

        /**
         * Login by uid and credit instead of a password; both go under credit_login together with
         * the strategy fields.
         */
        public String uid;
        public String credit;
        public String context; // 请求来源函数

        public int strategy = 0;
        public String strategyToken;

        public static final int OP_CMD = OpCodes.CMD_CREDIT_LOGIN;

        /**
         * Derives the credit from the uid through CreditHelper when the object is built, so the
         * value is fixed at construction, not at marshall time.
         */
        public CreditLoginReq(String uid, int strategy, String stra_token, String context) {
            this.uid = uid;
            this.credit = CreditHelper.generateCredit(uid);
            this.strategy = strategy;
            this.strategyToken = stra_token;
            this.context = context;
        }

        /**
         * Use this form when the caller already holds a credit string; it is stored unchanged.
         */
        public CreditLoginReq(String uid, String credit, int strategy, String stra_token, String context) {
            this.uid = uid;
            this.credit = credit;
            this.strategy = strategy;
            this.strategyToken = stra_token;
            this.context = context;
        }

        public int opCmd() {
            return OP_CMD;
        }

        public String getContext() { return context;}

        public byte[] marshall() {
            JSONObject jlogin = new JSONObject();
            putString(jlogin, "uid", uid);
            putString(jlogin, "credit", credit);

            putString(jlogin, "strategy", Integer.toString(strategy));
            putString(jlogin, "stra_token", strategyToken);

            putString(jlogin, "context", context);
            putJsonObject(getParentJsonObject(), "credit_login", jlogin);

            // Unlike LoginReq, the identity slot is left empty and the uid goes in the slot after
            // it.
            LogReporter.getInstance().logRequest(
                    "req_log",
                    1,
                    DeviceInfo.getDeviceId(),
                    "",
                    uid,
                    Integer.toString(OP_CMD),
                    Integer.toString(strategy),
                    context,
                    "0",
                    null);

            return super.marshall();
        }

    }   // CreditLoginReq

    // get ticket from token and guid
    public static class TicketLoginReq extends AuthBaseReq {
        private static final long serialVersionUID = -523781001157606608L;

        /**
         * Logs in with a ticket; the AppId the ticket was obtained under is sent as appid next to
         * uid and ticket under ticket_login.
         */
        public String uid;
        public String ticketAppId;  // 申请ticket时使用的AppId
        public String ticket;
        public String context; // 请求来源函数

        public static final int OP_CMD = OpCodes.CMD_TICKET_LOGIN;

        /**
         * Argument order is uid, ticket, appId, context, which differs from the field order; appId
         * is stored in ticketAppId.
         */
        public TicketLoginReq(String uid, String ticket, String appId, String context) {
            this.uid = uid;
            this.ticket = ticket;
            this.context = context;
            this.ticketAppId = appId;
        }

        public int opCmd() {
            return OP_CMD;
        }

        public String getContext() { return context;}

        public byte[] marshall() {
            JSONObject jlogin = new JSONObject();
            putString(jlogin, "uid", uid);
            putString(jlogin, "ticket", ticket);
            putString(jlogin, "appid", ticketAppId);

            putString(jlogin, "context", context);
            putJsonObject(getParentJsonObject(), "ticket_login", jlogin);

            // This request has no strategy, so the strategy slot of the report is null.
            LogReporter.getInstance().logRequest(
                    "req_log",
                    1,
                    DeviceInfo.getDeviceId(),
                    "",
                    uid,
                    Integer.toString(OP_CMD),
                    null,
                    context,
                    "0",
                    null);

            return super.marshall();
        }

    }   // TicketLoginReq

    // get captcha code
    public static class SendSmsReq extends AuthBaseReq {
        private static final long serialVersionUID = 2263399049883589649L;

        /**
         * These instance constants give the user_type value sent by marshall: "1" when isUid is
         * true and "0" otherwise.
         */
        @SuppressWarnings("unused")
        private final String USER_TYPE_USERNAME="0";
        @SuppressWarnings("unused")
        private final String USER_TYPE_UID="1";

        /**
         * Set only through the constructors; only the uid-only public constructor makes it true.
         */
        public boolean isUid; // true means uid
        public String user;
        public String secMobile; // 第2手机号
        public String context;
        /**
         * Sent as the type key and meant to hold one of the SMS_TYPE_* values; the initializer 1
         * is always replaced by the constructor.
         */
        public int smsType = 1; // sms type
        public int strategy=0;
        public String strategyToken;

        public static final int OP_CMD = OpCodes.CMD_SEND_SMS;

        public static final int SMS_TYPE_REGISTER_OR_LOGIN = 1; // 注册登录，发快速登录验证码
        public static final int SMS_TYPE_LOGIN_OR_MODPWD = 2;   // 手机登录或改密码，发密码身份验证码

        /**
         * Caller chooses the SMS type, with no second mobile and user treated as a name, e.g.
         * SendSmsReq("u", SMS_TYPE_REGISTER_OR_LOGIN, 0, null, "c") sends type "1", user_type "0"
         * and no sec_mobile.
         */
        public SendSmsReq(String user, int smsType, int stra, String straToken, String context) {
            this(user, null, false, smsType, stra, straToken, context);
        }

        /**
         * Sends to a second mobile with type fixed at 2. A literal null second argument resolves
         * to this overload, because null cannot bind to int, and then leaves sec_mobile out.
         */
        public SendSmsReq(String user, String secMobile, int stra, String straToken, String context) {
            this(user, secMobile, false, SMS_TYPE_LOGIN_OR_MODPWD, stra, straToken, context);
        }

        /**
         * Treats user as a uid: user_type becomes "1" and type is 2.
         */
        public SendSmsReq(String user, int stra, String straToken, String context) {
            this(user, null, true, SMS_TYPE_LOGIN_OR_MODPWD, stra, straToken, context);
        }

        /**
         * All three public constructors funnel here, so this is the one place where every field is
         * assigned.
         */
        protected SendSmsReq(String user, String secMobile, boolean isUid, int smsType, int stra, String straToken, String context) {
            this.isUid = isUid;
            this.user = user;
            this.secMobile = secMobile;
            this.context = context;
            this.smsType = smsType;
            this.strategy = stra;
            this.strategyToken = straToken;
        }

        public int opCmd() {
            return OP_CMD;
        }

        public String getContext() { return context;}

        /**
         * Unlike the login requests, this request makes no LogReporter call.
         */
        public byte[] marshall() {
            JSONObject jSend = new JSONObject();
            putString(jSend, "user", user);
            putString(jSend, "sec_mobile", secMobile);
            putString(jSend, "user_type", isUid ? USER_TYPE_UID : USER_TYPE_USERNAME);
            putString(jSend, "type", Integer.toString(smsType));

            putString(jSend, "strategy", Integer.toString(strategy));
            putString(jSend, "stra_token", strategyToken);

            putString(jSend, "context", context);
            putJsonObject(getParentJsonObject(), "send_sms", jSend);

            return super.marshall();
        }

    }   // SendSmsReq

    // register
    public static class RegisterReq extends AuthBaseReq {
        private static final long serialVersionUID = -1754640489764223067L;

        /**
         * Registers a mobile account with an SMS code and password value; the packet asks for
         * registration only.
         */
        public String mobile;
        public String passwordSha1; // 简单加密后的密码
        public String smsCode; // captcha code
        public String context; // 请求来源函数

        /**
         * Shares CMD_REGISTER (5) and the sms_reglogin key with SmsRegloginReq, so the two packets
         * differ only in their type value.
         */
        public static final int OP_CMD = OpCodes.CMD_REGISTER;

        /* types */
        protected static final int TYPE_REGISTER_AND_LOGIN = 0;
        /**
         * This class always sends TYPE_REGISTER_ONLY, that is type "1".
         */
        protected static final int TYPE_REGISTER_ONLY = 1;

        /**
         * Argument order is mobile, smsCode, password, context; the password is stored as given,
         * with no hashing here.
         */
        public RegisterReq(String mobile, String smsCode, String password, String context) {
            this.mobile = mobile;
            this.smsCode = smsCode;
            this.passwordSha1 = password;
            this.context = context;
        }

        public int opCmd() {
            return OP_CMD;
        }

        public String getContext() { return context;}

        // 只注册，不登录
        public byte[] marshall() {
            JSONObject jSend = new JSONObject();
            putString(jSend, "mobile", mobile);
            putString(jSend, "sms_code", smsCode);
            putString(jSend, "password", passwordSha1);
            putString(jSend, "type", Integer.toString(TYPE_REGISTER_ONLY));

            putString(jSend, "context", context);
            putJsonObject(getParentJsonObject(), "sms_reglogin", jSend);

            // Reported with the mobile number in the identity slot and no strategy.
            LogReporter.getInstance().logRequest(
                    "req_log",
                    1,
                    DeviceInfo.getDeviceId(),
                    mobile,
                    "0",
                    Integer.toString(OP_CMD),
                    null,
                    context,
                    "0",
                    null);

            return super.marshall();
        }

    }   // RegisterReq

    // sms reg or login
    public static class SmsRegloginReq extends AuthBaseReq {
        private static final long serialVersionUID = -5185074958697095217L;

        /**
         * Register-then-login by SMS code; it sends type "0" under sms_reglogin.
         */
        public String passwordSha1; // 简单加密后的密码
        public String mobile;
        public String smsCode; // captcha code
        public String context; // 请求来源函数

        public static final int OP_CMD = OpCodes.CMD_REGISTER;

        /* types */
        protected static final int TYPE_REGISTER_AND_LOGIN = 0;
        @SuppressWarnings("unused")
        protected static final int TYPE_REGISTER_ONLY = 1;

        /* 不设置密码 */
        public SmsRegloginReq(String mobile, String code, String context) {
            // The password-less form sets passwordSha1 to null, so the password key is absent from
            // the packet.
            this.mobile = mobile;
            this.smsCode = code;
            this.passwordSha1 = null;
            this.context = context;
        }

        public SmsRegloginReq(String mobile, String code, String password, String context) {
            this.mobile = mobile;
            this.smsCode = code;
            this.passwordSha1 = password;
            this.context = context;
        }

        public int opCmd() {
            return OP_CMD;
        }

        public String getContext() { return context;}

        // 注册，后登录
        public byte[] marshall() {
            JSONObject jSend = new JSONObject();
            putString(jSend, "mobile", mobile);
            putString(jSend, "sms_code", smsCode);
            putString(jSend, "password", passwordSha1);
            // The fixed type 0 is what tells this packet apart from RegisterReq's, since op_cmd
            // and the sub-object name are the same.
            putString(jSend, "type", Integer.toString(TYPE_REGISTER_AND_LOGIN));

            putString(jSend, "context", context);
            putJsonObject(getParentJsonObject(), "sms_reglogin", jSend);

            LogReporter.getInstance().logRequest(
                    "req_log",
                    1,
                    DeviceInfo.getDeviceId(),
                    mobile,
                    "0",
                    Integer.toString(OP_CMD),
                    null,
                    context,
                    "0",
                    null);

            return super.marshall();
        }

    }   // SmsRegloginReq

    // send sms captcha code
    public static class SmsModPwdReq extends AuthBaseReq {
        private static final long serialVersionUID = 5177176641334949964L;

        /**
         * Resets a password with an SMS code; only one of loginMobile and secMobile is assigned,
         * depending on which constructor was used.
         */
        public String user;
        public String loginMobile;
        public String secMobile;
        public String passwordSha1; // 简单加密后的新密码
        public String smsCode; // captcha code
        public String context; // 请求来源函数

        public static final int OP_CMD = OpCodes.CMD_SMS_MODPWD;

        /**
         * Mobile-number form: user stays null, which marshall reads as the signal to send
         * loginMobile.
         */
        public SmsModPwdReq(String loginMobile, String pwd_sha1, String smsCode, String context) {
            this.user = null;
            this.loginMobile = loginMobile;
            this.passwordSha1 = pwd_sha1;
            this.smsCode = smsCode;
            this.context = context;
        }

        /**
         * Account form: user plus its second mobile; loginMobile stays null.
         */
        public SmsModPwdReq(String user, String secMobile, String pwd_sha1, String smsCode, String context) {
            this.user = user;
            this.secMobile = secMobile;
            this.passwordSha1 = pwd_sha1;
            this.smsCode = smsCode;
            this.context = context;
        }

        public int opCmd() {
            return OP_CMD;
        }

        public String getContext() { return context;}

        public byte[] marshall() {
            JSONObject jSend = new JSONObject();
            // Example: built with ("u", "139", p, code, ctx), mobile gets "139" and user "u"; the
            // four-argument form sends the login mobile and omits user. A null user on the account
            // form also takes the first branch, where loginMobile was never set, so mobile is left
            // out.
            String mobile = user == null ? loginMobile : secMobile; //user == null，表示使用手机号
            putString(jSend, "mobile", mobile);
            putString(jSend, "user", user);
            putString(jSend, "sms_code", smsCode);
            // The new password goes under pwd, not password as in the login packets.
            putString(jSend, "pwd", passwordSha1);

            putString(jSend, "context", context);
            // The sub-object is written under the key sms_modpawd spelled exactly as here;
            // changing the spelling changes the packet.
            putJsonObject(getParentJsonObject(), "sms_modpawd", jSend);

            // The identity reported is the login mobile on the mobile form and the user on the
            // account form.
            LogReporter.getInstance().logRequest(
                    "req_log",
                    1,
                    DeviceInfo.getDeviceId(),
                    user == null ? loginMobile : user,
                    "0",
                    Integer.toString(OP_CMD),
                    null,
                    context,
                    "0",
                    null);

            return super.marshall();
        }

    }   // SmsModPwdReq

    // refresh captcha pic
    public static class RefreshPicReq extends AuthBaseReq {
        private static final long serialVersionUID = 6946020940099296736L;

        /**
         * Requests a new picture for user; only user and context are sent, under refresh_pic, and
         * nothing is reported.
         */
        public String user;
        public String context; // 请求来源函数

        public static final int OP_CMD = OpCodes.CMD_REFRESH_PIC;

        public RefreshPicReq(String user, String context) {
            this.user = user;
            this.context = context;
        }

        public int opCmd() {
            return OP_CMD;
        }

        public String getContext() { return context;}

        public byte[] marshall() {
            JSONObject jSend = new JSONObject();
            putString(jSend, "user", user);

            putString(jSend, "context", context);

            putJsonObject(getParentJsonObject(), "refresh_pic", jSend);

            return super.marshall();
        }

    }   // RefreshPicReq

    // 登录查询
    public static class QueryReq extends AuthBaseReq {
        private static final long serialVersionUID = -1688327466240443212L;

        public String uid; // 用户名或第三方登录产生的uid
        /**
         * queryType takes a TYPE_QUERY_* value and is sent as the type text, e.g. TYPE_QUERY_OTP
         * gives "3".
         */
        public int queryType; // 查询类型
        public String appid; // 应用号
        /**
         * Not set by the constructor; assign it before marshall, or the product_id key is left
         * out.
         */
        public String productId; // 产品线ID
        public String context; // 请求来源函数

        public static final int TYPE_QUERY_TICKET = 1; // 查询ticket
        public static final int TYPE_QUERY_WEBCOOKIE = 2; // 查询webcookie
        public static final int TYPE_QUERY_OTP = 3; // 查询OTP

        public static final int OP_CMD = OpCodes.CMD_QUERY;

        /**
         * Argument order is uid, appid, type, context, which is not the field order.
         */
        public QueryReq(String uid, String appid, int type, String context) {
            this.queryType = type;
            this.uid = uid;
            this.appid = appid;
            this.context = context;
        }

        public int opCmd() {
            return OP_CMD;
        }

        public String getContext() { return context;}

        public byte[] marshall() {
            JSONObject jSend = new JSONObject();
            putString(jSend, "type", Integer.toString(queryType));
            putString(jSend, "uid", uid);
            putString(jSend, "appid", appid);
            putString(jSend, "product_id", productId);

            putString(jSend, "context", context);
            putJsonObject(getParentJsonObject(), "query", jSend);

            return super.marshall();
        }

    }   // QueryReq

    // 重置密码
    public static class QuickModPwdReq extends AuthBaseReq {
        private static final long serialVersionUID = 4136757518833473988L;

        public static final int OP_CMD = OpCodes.CMD_QUICK_MODPWD;

        /**
         * Sets a new password for user with no SMS code in the packet; values go under
         * quick_modpwd with the password under pwd.
         */
        public String user; // 用户名或手机号
        public String passwordSha1; // 简单加密后的新密码
        public String context; // 请求的上下文

        public QuickModPwdReq(String user, String pwd_sha1, String context) {
            this.user = user;
            this.passwordSha1 = pwd_sha1;
            this.context = context;
        }

        public int opCmd() {
            return OP_CMD;
        }

        public String getContext() { return context;}

        public byte[] marshall() {
            JSONObject jSend = new JSONObject();
            putString(jSend, "user", user);
            putString(jSend, "pwd", passwordSha1);

            putString(jSend, "context", context);
            putJsonObject(getParentJsonObject(), "quick_modpwd", jSend);

            // Reported like LoginReq but with a null strategy.
            LogReporter.getInstance().logRequest(
                    "req_log",
                    1,
                    DeviceInfo.getDeviceId(),
                    user,
                    "0",
                    Integer.toString(OP_CMD),
                    null,
                    context,
                    "0",
                    null);

            return super.marshall();
        }

    }   // QuickModPwdReq

    /**
     * Carries a client-side log line under client_log. Being protected, it can be built only from
     * this package or from subclasses of AuthRequest, and it makes no LogReporter call.
     */
    protected static class ClientLogReq extends AuthBaseReq {
        private static final long serialVersionUID = -2565519774640032425L;

        public static final int OP_CMD = OpCodes.CMD_CLIENT_LOG;

        public String user; // 用户名或手机号
        public int level; // log level
        public String context; // 请求的上下文
        public String localtime; // 本地时间
        public String detail;

        /**
         * The context is the current time in milliseconds as text, not a caller value, and
         * localtime comes from TimeUtil; both are fixed at construction, so a request marshalled
         * later still carries its creation time.
         */
        public ClientLogReq(String user, int level, String detail) {
            this.user = user;
            this.level = level;
            this.localtime = TimeUtil.getLocalTime();
            this.context = Long.toString(System.currentTimeMillis());
            this.detail = detail;
        }

        public int opCmd() {
            return OP_CMD;
        }

        public String getContext() { return context;}

        public byte[] marshall() {
            JSONObject jSend = new JSONObject();
            putString(jSend, "user", user);
            // level is sent as decimal text, e.g. 3 becomes "3".
            putString(jSend, "level", Integer.toString(level));
            putString(jSend, "local_time", localtime);
            putString(jSend, "detail", detail);

            putString(jSend, "context", context);
            putJsonObject(getParentJsonObject(), "client_log", jSend);

            return super.marshall();
        }

    }   // ClientLogReq

    /**
     * Sends user, the password value and an optional retry_time under check_smsup, and reports the
     * request.
     */
    public static class CheckSmsUpReq extends AuthBaseReq {
        private static final long serialVersionUID = 5900893581401115351L;

        /**
         * The empty-string default is always replaced by the constructor argument; a null argument
         * removes the password key.
         */
        public String passwordSha1 = ""; // 简单加密后的密码
        public String user;
        public String context; // 请求来源函数
        /**
         * Holds the caller's millisecond value widened from int; 0 means no retry_time is sent.
         */
        public long timeout; // 轮询超时时间

        public static final int OP_CMD = OpCodes.CMD_CHECK_SMSUP;

        public CheckSmsUpReq(String user, String passwordSha1, int timeoutMsec, String context) {
            this.user = user;
            this.passwordSha1 = passwordSha1;
            this.timeout = timeoutMsec;
            this.context = context;
        }

        /**
         * This form leaves timeout at its default 0, so retry_time is omitted.
         */
        public CheckSmsUpReq(String user, String passwordSha1, String context) {
            this.user = user;
            this.passwordSha1 = passwordSha1;

            // no timeout field
            this.context = context;
        }

        public int opCmd() {
            return OP_CMD;
        }

        public String getContext() { return context;}

        public byte[] marshall() {
            JSONObject jSend = new JSONObject();
            putString(jSend, "user", user);
            putString(jSend, "password", passwordSha1);
            // Only a positive timeout is sent, as decimal text: 30000 becomes "30000", while 0 or
            // a negative value puts null, which drops the key.
            putString(jSend, "retry_time", timeout > 0 ? (timeout+"") : null);

            putString(jSend, "context", context);
            putJsonObject(getParentJsonObject(), "check_smsup", jSend);

            LogReporter.getInstance().logRequest(
                    "req_log",
                    1,
                    DeviceInfo.getDeviceId(),
                    user,
                    "0",
                    Integer.toString(OP_CMD),
                    null,
                    context,
                    "0",
                    null);

            return super.marshall();
        }
    }

    /**
     * Sends user and an SMS code under verify_smscode; the code key is smscode, without the
     * underscore used by sms_code in other packets.
     */
    public static class VerifySmsCodeReq extends AuthBaseReq {
        private static final long serialVersionUID = -5620158068709905833L;

        public String smsCode = "";
        public String user;
        public String context; // 请求来源函数

        public static final int OP_CMD = OpCodes.CMD_VERIFY_SMSCODE;

        public VerifySmsCodeReq(String user, String smsCode, String context) {
            this.user = user;

            this.smsCode = smsCode;
            this.context = context;
        }

        public int opCmd() {
            return OP_CMD;
        }

        public String getContext() { return context;}

        public byte[] marshall() {
            JSONObject jSend = new JSONObject();
            putString(jSend, "user", user);
            putString(jSend, "smscode", smsCode);

            putString(jSend, "context", context);
            putJsonObject(getParentJsonObject(), "verify_smscode", jSend);

            return super.marshall();
        }
    }

    /**
     * Logs in with an external account token under 3rdtoken_login. The five-argument constructor
     * sets the four mandatory fields, and the optional ones are set by assigning the public fields
     * before marshall.
     */
    public static class ThirdPartyLoginReq extends AuthBaseReq {
        private static final long serialVersionUID = -8544219987024705511L;

        public static final int OP_CMD = OpCodes.CMD_THIRD_PARTY_LOGIN;

        // mandatory
        public String source; // 第三方账号来源标识
        public String thirdSubSystem; // 第三方子系统的英文名字
        public String requestType; // 对第三方请求的类型
        public String tokenId; // 第三方账号的access token

        //optional
        public String thirdAppkey; // 第三方子系统的key
        public String partnerUid;
        public String tokenSecret; // 与token同时使用的密钥
        public String oauthUrl;
        public String channel;
        public String oauthType;
        public String context;
        public String flowId;

        /**
         * Leaves every field null; each null field is omitted from the packet, so the mandatory
         * ones are sent only if assigned afterwards.
         */
        public ThirdPartyLoginReq() {}

        public ThirdPartyLoginReq(String source, String thirdSubSystem, String requestType, String tokenId, String context) {
            this.source = source;
            this.thirdSubSystem = thirdSubSystem;
            this.requestType = requestType;
            this.tokenId = tokenId;
            this.context = context;
        }
        public int opCmd() {
            return OP_CMD;
        }

        public String getContext() { return context;}

        public byte[] marshall() {
            JSONObject jThird = new JSONObject();
            putString(jThird, "source", source);
            putString(jThird, "third_sub_sys", thirdSubSystem);
            putString(jThird, "request_type", requestType);
            putString(jThird, "tokenid", tokenId);
            putString(jThird, "third_appkey", thirdAppkey);
            putString(jThird, "partner_uid", partnerUid);
            putString(jThird, "token_secret", tokenSecret);
            putString(jThird, "oauth_url", oauthUrl);
            putString(jThird, "channel", channel);
            putString(jThird, "oauth_type", oauthType);
            putString(jThird, "flowid", flowId);

            putString(jThird, "context", context);
            putJsonObject(getParentJsonObject(), "3rdtoken_login", jThird);

            // Uses logRequestWithType with the extra value 10. The identity is source and
            // partnerUid joined by an underscore, and string concatenation turns a null partnerUid
            // into the text null, e.g. source "src" gives "src_null".
            LogReporter.getInstance().logRequestWithType(
                    "req_log",
                    1,
                    DeviceInfo.getDeviceId(),
                    source + "_" + partnerUid,
                    10,
                    "",
                    Integer.toString(OP_CMD),
                    null,
                    context,
                    "0",
                    null);

            return super.marshall();
        }

    }   // ThirdPartyLoginReq

    // qrcode login
    public static class QRCodeLoginReq extends AuthBaseReq {
        private static final long serialVersionUID = 693451564546136L;

        /**
         * Sends loginData with the strategy fields under qrcode_login; unlike the password and
         * credit logins it makes no LogReporter call.
         */
        public String loginData;
        public String context; // 请求来源函数

        public int strategy = 0;
        public String strategyToken;

        public static final int OP_CMD = OpCodes.CMD_QRCODE_LOGIN;

        public QRCodeLoginReq(String loginData, int stra, String stra_token, String context) {
            this.loginData = loginData;
            this.strategy = stra;
            this.strategyToken = stra_token;
            this.context = context;
        }

        public int opCmd() {
            return OP_CMD;
        }

        public String getContext() { return context;}

        public byte[] marshall() {
            JSONObject jlogin = new JSONObject();
            putString(jlogin, "login_data", loginData);

            putString(jlogin, "strategy", Integer.toString(strategy));
            putString(jlogin, "stra_token", strategyToken);

            putString(jlogin, "context", context);
            putJsonObject(getParentJsonObject(), "qrcode_login", jlogin);

            return super.marshall();
        }

    }   // QRCodeLoginReq

    // cancel a login
    public static class CancelReq extends AuthBaseReq {
        private static final long serialVersionUID = -7809869704419138693L;

        /**
         * The packet carries only op_cmd 15, json_ver and this context under cancel_req.
         */
        public String context; // 请求来源函数
        public static final int OP_CMD = OpCodes.CMD_CANCEL;

        public CancelReq(String context) {
            this.context = context;
        }

        public int opCmd() {
            return OP_CMD;
        }

        public String getContext() { return context;}

        public byte[] marshall() {
            JSONObject jcancel = new JSONObject();

            putString(jcancel, "context", context);
            putJsonObject(getParentJsonObject(), "cancel_req", jcancel);

            return super.marshall();
        }

    }   // CancelReq

    // check modify password
    public static class CheckModPwdReq extends AuthBaseReq {
        private static final long serialVersionUID = -1732455313478844972L;

        /**
         * Sends just user and context, under check_modpwd.
         */
        public String user;
        public String context; // 请求来源函数
        public static final int OP_CMD = OpCodes.CMD_CHECK_MODPWD;

        public CheckModPwdReq(String user, String context) {
            this.user = user;
            this.context = context;
        }

        public int opCmd() {
            return OP_CMD;
        }

        public String getContext() { return context;}

        public byte[] marshall() {
            JSONObject jcheck = new JSONObject();

            putString(jcheck, "user", user);
            putString(jcheck, "context", context);
            putJsonObject(getParentJsonObject(), "check_modpwd", jcheck);

            return super.marshall();
        }

    }   // CheckModPwdReq

    // check register
    public static class CheckRegisterReq extends AuthBaseReq {
        private static final long serialVersionUID = -1732455313478789789L;

        /**
         * Same shape as CheckModPwdReq but with op_cmd 17 and the key check_reg.
         */
        public String user;
        public String context; // 请求来源函数
        public static final int OP_CMD = OpCodes.CMD_CHECK_REGISTER;

        public CheckRegisterReq(String user, String context) {
            this.user = user;
            this.context = context;
        }

        public int opCmd() {
            return OP_CMD;
        }

        public String getContext() { return context;}

        public byte[] marshall() {
            JSONObject jcheck = new JSONObject();

            putString(jcheck, "user", user);
            putString(jcheck, "context", context);
            putJsonObject(getParentJsonObject(), "check_reg", jcheck);

            return super.marshall();
        }

    }   // CheckRegisterReq

    // qrcode check status
    public static class QRCodeCheckReq extends AuthBaseReq {
        private static final long serialVersionUID = 694602094009928456L;

        /**
         * Sent as qrid together with mob_context. The three QR code requests share this field
         * layout and differ only in op_cmd (20, 21, 22) and the sub-object key.
         */
        public String qrId;
        public String context; // 请求来源函数
        public String mobContext; // app 标识

        public static final int OP_CMD = OpCodes.CMD_QRCODE_CHECK;

        /**
         * Here mob_context is part of the only signature; the confirm and cancel requests also
         * offer a form without it.
         */
        public QRCodeCheckReq(String qrid, String mob_context, String context) {
            this.qrId = qrid;
            this.mobContext = mob_context;
            this.context = context;
        }

        public int opCmd() {
            return OP_CMD;
        }

        public String getContext() { return context;}

        public byte[] marshall() {
            JSONObject jcheck = new JSONObject();

            putString(jcheck, "qrid", qrId);
            putString(jcheck, "mob_context", mobContext);

            putString(jcheck, "context", context);
            putJsonObject(getParentJsonObject(), "qrcode_check", jcheck);

            return super.marshall();
        }

    }   // QRCodeCheckReq

    // qrcode confirm login
    public static class QRCodeConfirmReq extends AuthBaseReq {
        private static final long serialVersionUID = 69345120099296736L;

        public String qrId;
        public String context; // 请求来源函数
        public String mobContext; // app 标识

        public static final int OP_CMD = OpCodes.CMD_QRCODE_CONFIRM;

        /**
         * Delegates with a null mob_context, so the mob_context key is omitted.
         */
        public QRCodeConfirmReq(String qrId, String context) {
            this(qrId, null, context);
        }

        public QRCodeConfirmReq(String qrId, String mob_context, String context) {
            this.qrId = qrId;
            this.mobContext = mob_context;
            this.context = context;
        }

        public int opCmd() {
            return OP_CMD;
        }

        public String getContext() { return context;}

        public byte[] marshall() {
            JSONObject jcheck = new JSONObject();

            putString(jcheck, "qrid", qrId);
            putString(jcheck, "mob_context", mobContext);

            putString(jcheck, "context", context);
            putJsonObject(getParentJsonObject(), "qrcode_confirm", jcheck);

            return super.marshall();
        }

    }   // QRCodeConfirmReq

    // qrcode cancel login
    public static class QRCodeCancelReq extends AuthBaseReq {
        private static final long serialVersionUID = 69345154326532964L;

        public String qrId;
        public String context; // 请求来源函数
        public String mobContext; // app 标识

        public static final int OP_CMD = OpCodes.CMD_QRCODE_CANCEL;

        /**
         * Same null mob_context shortcut as QRCodeConfirmReq, so only qrid and context are sent.
         */
        public QRCodeCancelReq(String qrId, String context) {
            this(qrId, null, context);
        }

        public QRCodeCancelReq(String qrId, String mob_context, String context) {
            this.qrId = qrId;
            this.mobContext = mob_context;
            this.context = context;
        }

        public int opCmd() {
            return OP_CMD;
        }

        public String getContext() { return context;}

        public byte[] marshall() {
            JSONObject jcheck = new JSONObject();

            putString(jcheck, "qrid", qrId);
            putString(jcheck, "mob_context", mobContext);

            putString(jcheck, "context", context);
            putJsonObject(getParentJsonObject(), "qrcode_cancel", jcheck);

            return super.marshall();
        }

    }   // QRCodeCancelReq

    // anonymous_reg_login
    public static class AnonymousReq extends AuthBaseReq {
        private static final long serialVersionUID = -780986970448978975L;

        /**
         * Sent as piccode under anonymous_login; the constructor takes context first and the code
         * second, the reverse of the usual order here.
         */
        public String picCode;
        public String context;

        public static final int OP_CMD = OpCodes.CMD_ANONYMOUS_LOGIN;

        public AnonymousReq(String context, String code_pic) {
            this.context = context;
            this.picCode = code_pic;
        }

        public int opCmd() {
            return OP_CMD;
        }

        public String getContext() { return context;}

        public byte[] marshall() {
            JSONObject jcheck = new JSONObject();

            putString(jcheck, "piccode", picCode);
            putString(jcheck, "context", context);
            putJsonObject(getParentJsonObject(), "anonymous_login", jcheck);

            return super.marshall();
        }

    }   // AnonymousReq


    /**
     * Third-party entry check: sends appid, appsign, device_id and uid under app_check_req. Here
     * deviceId is caller-supplied, whereas the reports elsewhere use DeviceInfo.getDeviceId().
     */
    public static class OpenCheckAppReq extends AuthBaseReq {
        private static final long serialVersionUID = 5494653124928456L;

        public String appid;
        public String appSign;
        public String deviceId;
        public String uid;
        public String context;

        public static final int OP_CMD = OpCodes.CMD_OPEN_CHECK_APP;

        public OpenCheckAppReq(String appid, String appSign, String deviceId, String uid, String context) {
            this.appid = appid;
            this.appSign = appSign;
            this.deviceId = deviceId;
            this.uid = uid;
            this.context = context;
        }

        public int opCmd() {
            return OP_CMD;
        }

        public String getContext() { return context;}

        public byte[] marshall() {
            JSONObject jcheck = new JSONObject();

            putString(jcheck, "appid", appid);
            putString(jcheck, "appsign", appSign);
            putString(jcheck, "device_id", deviceId);
            putString(jcheck, "uid", uid);
            putString(jcheck, "context", context);
            putJsonObject(getParentJsonObject(), "app_check_req", jcheck);

            return super.marshall();
        }

    }   // OpenCheckAppReq

    /**
     * Password login for third-party entry: the same user, password and strategy keys as LoginReq
     * plus appid, appsign and device_id, under pwd_login_auth.
     */
    public static class OpenPwdLoginReq extends AuthBaseReq {
        private static final long serialVersionUID = -345124578579279087L;

        public String user; // 用户名、手机或邮箱
        public String passwordSha1;
        public String context; // 请求来源函数

        public int strategy = 0;
        public String strategyToken;

        public String appid;
        public String appSign;
        public String deviceId;

        public static final int OP_CMD = OpCodes.CMD_OPEN_PWD_LOGIN;

        /**
         * Eight positional arguments: strategy sits between the password and the token, the app
         * fields follow, and context is last.
         */
        public OpenPwdLoginReq(String user, String pwd_sha1, int strategy, String stra_token, String appid, String appSign, String deviceId, String context) {
            this.user = user;
            this.passwordSha1 = pwd_sha1;
            this.strategy = strategy;
            this.strategyToken = stra_token;

            this.appid = appid;
            this.appSign = appSign;
            this.deviceId = deviceId;

            this.context = context;
        }

        public int opCmd() {
            return OP_CMD;
        }

        public String getContext() { return context;}

        public byte[] marshall() {
            JSONObject jlogin = new JSONObject();
            putString(jlogin, "user", user);
            putString(jlogin, "password", passwordSha1);

            putString(jlogin, "strategy", Integer.toString(strategy));
            putString(jlogin, "stra_token", strategyToken);

            putString(jlogin, "appid", appid);
            putString(jlogin, "appsign", appSign);
            putString(jlogin, "device_id", deviceId);

            putString(jlogin, "context", context);
            putJsonObject(getParentJsonObject(), "pwd_login_auth", jlogin);

            // Reported with the same arguments as LoginReq apart from op code 101.
            LogReporter.getInstance().logRequest(
                    "req_log",
                    1,
                    DeviceInfo.getDeviceId(),
                    user,
                    "0",
                    Integer.toString(OP_CMD),
                    Integer.toString(strategy),
                    context,
                    "0",
                    null);

            return super.marshall();
        }

    }   // OpenPwdLoginReq

    /**
     * Credit login for third-party entry; unlike CreditLoginReq, it has no constructor that
     * derives the credit, so the credit is always caller-supplied.
     */
    public static class OpenCreditLoginReq extends AuthBaseReq {
        private static final long serialVersionUID = -3798767449279087L;

        public String uid;
        public String credit;
        public String context; // 请求来源函数

        public int strategy = 0;
        public String strategyToken;

        public String appid;
        public String appSign;
        public String deviceId;

        public static final int OP_CMD = OpCodes.CMD_OPEN_CREDIT_LOGIN;

        public OpenCreditLoginReq(String uid, String credit, int strategy, String stra_token, String appid, String appSign, String deviceId, String context) {
            this.uid = uid;
            this.credit = credit;
            this.strategy = strategy;
            this.strategyToken = stra_token;

            this.appid = appid;
            this.appSign = appSign;
            this.deviceId = deviceId;

            this.context = context;
        }

        public int opCmd() {
            return OP_CMD;
        }

        public String getContext() { return context;}

        public byte[] marshall() {
            JSONObject jlogin = new JSONObject();
            putString(jlogin, "uid", uid);
            putString(jlogin, "credit", credit);

            putString(jlogin, "strategy", Integer.toString(strategy));
            putString(jlogin, "stra_token", strategyToken);

            putString(jlogin, "appid", appid);
            putString(jlogin, "appsign", appSign);
            putString(jlogin, "device_id", deviceId);

            putString(jlogin, "context", context);
            putJsonObject(getParentJsonObject(), "credit_login_auth", jlogin);

            // Here uid is reported in the identity slot followed by "0", the reverse of
            // CreditLoginReq's empty string then uid.
            LogReporter.getInstance().logRequest(
                    "req_log",
                    1,
                    DeviceInfo.getDeviceId(),
                    uid,
                    "0",
                    Integer.toString(OP_CMD),
                    Integer.toString(strategy),
                    context,
                    "0",
                    null);

            return super.marshall();
        }

    }   // OpenCreditLoginReq

}
