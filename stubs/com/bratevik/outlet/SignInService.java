// Part of the signalling SDK stand-in: the sign-in service behind the link. It answers the UDB requests
// (JSON from com.yy.udbauth.AuthRequest) with answers CreditHelper.toAuthEvent reads. A well-formed
// sign-in succeeds with a uid, credit and ticket derived from the account; empty or malformed input gets
// the failure (ui_action 1 and a message) the app shows. The SMS codes it "sends" are logged. An account
// signed in on one sender that signs in on another is kicked off the first (KICKOFF, the reason text, 1).
// The open SDK's app check and credit sign-in for other apps (op 100, 102) answer with the app's
// authorisation state and an open id with an access code. An account of stubs/data/core/verify.json must
// first pass the further steps listed there (ui_action 2); an SMS-up check finds no SMS here.
package com.bratevik.outlet;

import android.util.Log;

import com.bratevik.db.ProtoDatabase;
import com.yy.udbauth.CreditHelper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class SignInService {
    static final SignInService INSTANCE = new SignInService();
    private static final String TAG = "SignInService";
    private static final String ACCOUNT = "^[A-Za-z0-9_@.\\-]{1,64}$";
    private static final String MOBILE = "^1\\d{10}$";

    private final Map<Long, String> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<Long, ProtoSender> sessions = new ConcurrentHashMap<>();
    /** "uid:appid" of the apps each user has authorised through the open SDK. */
    private final java.util.Set<String> authorisedApps = ConcurrentHashMap.newKeySet();

    void handle(ProtoSender sender, OutletRequests.OutletRequest request) {
        if (request instanceof OutletRequests.AnonymousLoginRequest) {
            long uid = 2000000000L + (hash("anonymous") % 100000000L);
            ProtoDatabase.putLoginUid((int) uid);
            JSONObject answer = answer(19, null, 0, 0, "");
            sender.emit(ProtocolEvents.LINK_STATUS, 2);
            sender.emit(ProtocolEvents.LOGIN_RES_NG, new ProtocolEvents.LoginResNgEvent(4, bytes(answer)));
            sender.emit(ProtocolEvents.LOGIN_RES_NG, new ProtocolEvents.LoginResNgEvent(200, null));
            return;
        }
        if (request instanceof OutletRequests.TransmitDataRequest
                && "ent".equals(((OutletRequests.TransmitDataRequest) request).serviceName)) {
            EntService.INSTANCE.handle(sender, (OutletRequests.TransmitDataRequest) request);
            return;
        }
        if (request instanceof OutletRequests.LogoutRequest) {
            sessions.values().remove(sender);
        }
        if (request instanceof OutletRequests.LogoutRequest || request instanceof OutletRequests.AppStatusRequest
                || request instanceof OutletRequests.TransmitDataRequest || request.payload == null) {
            return;
        }
        try {
            JSONObject req = new JSONObject(new String(request.payload, StandardCharsets.UTF_8));
            int cmd = Integer.parseInt(req.optString("op_cmd", "-1"));
            switch (cmd) {
                case 1:
                    passwordLogin(sender, req.getJSONObject("pwd_login"));
                    break;
                case 2:
                    creditLogin(sender, req.getJSONObject("credit_login"));
                    break;
                case 4:
                    sendSms(sender, req.getJSONObject("send_sms"));
                    break;
                case 5:
                    smsLogin(sender, req.getJSONObject("sms_reglogin"));
                    break;
                case 7:
                    reply(sender, answer(7, req.getJSONObject("refresh_pic"), 1, 1, "没有待输入的验证码"));
                    break;
                case 11:
                    reply(sender, answer(11, req.getJSONObject("check_smsup"), 5, 1, "未收到上行短信"));
                    break;
                case 12:
                    verifySms(sender, req.getJSONObject("verify_smscode"));
                    break;
                case 13:
                    thirdPartyLogin(sender, req.getJSONObject("3rdtoken_login"));
                    break;
                case 17:
                    checkRegister(sender, req.getJSONObject("check_reg"));
                    break;
                case 100:
                    openCheckApp(sender, req.getJSONObject("app_check_req"));
                    break;
                case 102:
                    openCreditLogin(sender, req.getJSONObject("credit_login_auth"));
                    break;
                default:
                    Log.i(TAG, "no answer to op_cmd " + cmd);
            }
        } catch (Exception e) {
            Log.w(TAG, "malformed request: " + e);
            sender.emit(ProtocolEvents.LOGIN_RES_NG, new ProtocolEvents.LoginResNgEvent(0, null));
        }
    }

    private void passwordLogin(ProtoSender sender, JSONObject jo) throws Exception {
        String user = jo.optString("user", "");
        String password = jo.optString("password", "");
        if (!user.matches(ACCOUNT)) {
            reply(sender, answer(1, jo, 1, 1001, user.isEmpty() ? "请输入帐号" : "帐号格式不正确"));
        } else if (password.isEmpty()) {
            reply(sender, answer(1, jo, 1, 1002, "请输入密码"));
        } else if ("0".equals(jo.optString("strategy", "0")) && verifySteps().has(user)) {
            JSONObject answer = answer(1, jo, 2, 0, "需要进一步验证");
            answer.put("next_verifies", verifySteps().getJSONArray(user));
            reply(sender, answer);
        } else {
            signIn(sender, 1, jo, user, false);
        }
    }

    /** The further steps (next verifies) the accounts of stubs/data/core/verify.json must pass. */
    private static JSONObject verifySteps() throws Exception {
        java.io.File file = new java.io.File(System.getProperty("stubs.dir", "stubs"), "data/core/verify.json");
        return new JSONObject(new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    private void creditLogin(ProtoSender sender, JSONObject jo) throws Exception {
        String uid = jo.optString("uid", "");
        String credit = jo.optString("credit", "");
        String name = uid.matches("\\d+") ? accounts.get(Long.parseLong(uid)) : null;
        if (name == null || credit.isEmpty() || !credit.equals(CreditHelper.getCreditTicket(uid))) {
            reply(sender, answer(2, jo, 3, 1003, "登录凭证已失效，请重新登录"));
        } else {
            signIn(sender, 2, jo, name, false);
        }
    }

    private void sendSms(ProtoSender sender, JSONObject jo) throws Exception {
        String mobile = jo.optString("user", "");
        if (!mobile.matches(MOBILE)) {
            reply(sender, answer(4, jo, 1, 1004, "手机号码格式不正确"));
            return;
        }
        String code = String.format("%06d", hash("sms:" + mobile + ":" + System.nanoTime()) % 1000000L);
        smsCodes.put(mobile, code);
        Log.i(TAG, "SMS to " + mobile + ": " + code);
        JSONObject answer = answer(4, jo, 0, 0, "");
        answer.put("is_user_exist", accounts.containsValue(mobile));
        reply(sender, answer);
    }

    private void smsLogin(ProtoSender sender, JSONObject jo) throws Exception {
        String mobile = jo.optString("mobile", "");
        if (!mobile.matches(MOBILE)) {
            reply(sender, answer(5, jo, 1, 1004, "手机号码格式不正确"));
        } else if (!jo.optString("sms_code", "").equals(smsCodes.get(mobile))) {
            reply(sender, answer(5, jo, 1, 1005, "验证码错误"));
        } else {
            smsCodes.remove(mobile);
            signIn(sender, 5, jo, mobile, !accounts.containsValue(mobile));
        }
    }

    private void verifySms(ProtoSender sender, JSONObject jo) throws Exception {
        String mobile = jo.optString("user", "");
        boolean ok = !jo.optString("smscode", "").isEmpty() && jo.optString("smscode").equals(smsCodes.get(mobile));
        reply(sender, answer(12, jo, ok ? 0 : 1, ok ? 0 : 1005, ok ? "" : "验证码错误"));
    }

    private void thirdPartyLogin(ProtoSender sender, JSONObject jo) throws Exception {
        String partner = jo.optString("partner_uid", "");
        if (partner.isEmpty() || jo.optString("tokenid", "").isEmpty()) {
            reply(sender, answer(13, jo, 1, 1006, "第三方授权失败"));
        } else {
            signIn(sender, 13, jo, jo.optString("source", "") + "_" + partner, false);
        }
    }

    private void checkRegister(ProtoSender sender, JSONObject jo) throws Exception {
        String mobile = jo.optString("user", "");
        if (!mobile.matches(MOBILE)) {
            reply(sender, answer(17, jo, 1, 1004, "手机号码格式不正确"));
        } else {
            reply(sender, answer(17, jo, accounts.containsValue(mobile) ? 1 : 0, 0, ""));
        }
    }

    /** An app of the open SDK: it must name its id and signature, for a user who is signed in. */
    private void openCheckApp(ProtoSender sender, JSONObject jo) throws Exception {
        String uid = jo.optString("uid", "");
        if (jo.optString("appid", "").isEmpty() || jo.optString("appsign", "").isEmpty()) {
            reply(sender, answer(100, jo, 1, 1007, "应用校验失败"));
        } else if (!uid.matches("\\d+") || !accounts.containsKey(Long.parseLong(uid))) {
            reply(sender, answer(100, jo, 1, 1003, "请先登录"));
        } else {
            JSONObject answer = answer(100, jo, 0, 0, "");
            answer.put("has_auth", authorisedApps.contains(uid + ":" + jo.optString("appid")));
            reply(sender, answer);
        }
    }

    /**
     * The signed-in user authorises an app with the account's credit: the app gets an open id and an
     * access code derived from the account and the app (no app is one of the maker's own here).
     */
    private void openCreditLogin(ProtoSender sender, JSONObject jo) throws Exception {
        String uid = jo.optString("uid", "");
        String credit = jo.optString("credit", "");
        String appid = jo.optString("appid", "");
        if (!uid.matches("\\d+") || credit.isEmpty() || !credit.equals(CreditHelper.getCreditTicket(uid))) {
            reply(sender, answer(102, jo, 3, 1003, "登录凭证已失效，请重新登录"));
        } else if (appid.isEmpty() || jo.optString("appsign", "").isEmpty()) {
            reply(sender, answer(102, jo, 1, 1007, "应用校验失败"));
        } else {
            authorisedApps.add(uid + ":" + appid);
            JSONObject answer = answer(102, jo, 0, 0, "");
            answer.put("app_type", 0);
            answer.put("openid", CreditHelper.encryptPassword("openid:" + appid + ":" + uid).substring(0, 32));
            answer.put("access_code", CreditHelper.encryptPassword("code:" + appid + ":" + uid + ":" + System.nanoTime()));
            reply(sender, answer);
        }
    }

    /** The account signs in: the UDB answer, the link signing in, then the user's properties. */
    private void signIn(ProtoSender sender, int cmd, JSONObject req, String name, boolean newUser) throws Exception {
        long uid = 10000000L + hash("uid:" + name) % 1000000000L;
        accounts.put(uid, name);
        sessions.values().remove(sender);
        ProtoSender first = sessions.put(uid, sender);
        if (first != null) {
            first.emit(ProtocolEvents.KICKOFF, new ProtocolEvents.KickoffEvent("帐号在别处登录".getBytes(StandardCharsets.UTF_8), 1));
        }
        String ticket = CreditHelper.encryptPassword("ticket:" + uid + ":" + System.nanoTime());
        CreditHelper.saveCredit(String.valueOf(uid), CreditHelper.encryptPassword("credit:" + uid + ":" + name), ticket);
        ProtoDatabase.putLoginUid((int) uid);

        JSONObject answer = answer(cmd, req, 0, 0, "");
        answer.put("uid", String.valueOf(uid));
        answer.put("yyid", String.valueOf(100000000L + uid % 900000000L));
        answer.put("is_new_user", newUser);
        sender.emit(ProtocolEvents.LINK_STATUS, 2);
        reply(sender, answer);
        sender.emit(ProtocolEvents.LOGIN_RES_NG, new ProtocolEvents.LoginResNgEvent(200, null));
        sender.emit(ProtocolEvents.LINK_STATUS, 3);

        ProtocolEvents.PropMap info = new ProtocolEvents.PropMap();
        info.putUint(1, (int) uid);
        info.putUint(6, 127 | (1 << 24));
        info.putUint(7, 8000);
        info.putBytes(100, name.getBytes(StandardCharsets.UTF_8));
        info.putBytes(101, new byte[0]);
        info.putBytes(103, CreditHelper.encryptPassword("cookie:" + ticket).getBytes(StandardCharsets.UTF_8));
        info.putBytes(104, name.getBytes(StandardCharsets.UTF_8));
        info.putBytes(105, ticket.getBytes(StandardCharsets.UTF_8));
        info.putBytes(108, CreditHelper.encryptPassword("im:" + ticket).getBytes(StandardCharsets.UTF_8));
        sender.emit(ProtocolEvents.MY_INFO, new ProtocolEvents.MyInfoEvent(info));
    }

    private static void reply(ProtoSender sender, JSONObject answer) {
        sender.emit(ProtocolEvents.LOGIN_RES_NG, new ProtocolEvents.LoginResNgEvent(4, bytes(answer)));
    }

    private static JSONObject answer(int cmd, JSONObject req, int uiAction, int errCode, String description) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("op_cmd", cmd);
            jo.put("context", req == null ? "" : req.optString("context", ""));
            jo.put("ui_action", uiAction);
            jo.put("err_code", errCode);
            jo.put("description", description);
            return jo;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] bytes(JSONObject jo) {
        return jo.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static long hash(String text) {
        return Long.parseLong(CreditHelper.encryptPassword(text).substring(0, 12), 16);
    }
}
