// Stand-in for the UDB sign-in SDK's credential helper (com.yy.udbauth.CreditHelper): request
// sequences, the password digest, the credits that let an account sign in again without its password,
// the ticket of the current sign-in, and the reading of the sign-in service's answers.
package com.yy.udbauth;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class CreditHelper {
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis());
    private static final Map<String, String> CREDITS = new ConcurrentHashMap<>();
    private static volatile String ticket;

    private CreditHelper() {
    }

    public static String generateReqSeq() {
        return Long.toHexString(SEQ.incrementAndGet());
    }

    /** The hex SHA-1 of the text, the form in which passwords travel. */
    public static String encryptPassword(String password) {
        return sha1(password == null ? "" : password);
    }

    /** The credit the server issued for the uid (empty when there is none). */
    public static String generateCredit(String uid) {
        String credit = CREDITS.get(uid);
        return credit == null ? "" : credit;
    }

    public static String getCreditTicket(String uid) {
        return CREDITS.get(uid);
    }

    /** Keeps the credit and the ticket of a completed sign-in (called by the signalling SDK). */
    public static void saveCredit(String uid, String credit, String newTicket) {
        CREDITS.put(uid, credit);
        ticket = newTicket;
    }

    public static void removeCredit(String uid) {
        CREDITS.remove(uid);
    }

    public static void clearCredit(String uid) {
        CREDITS.remove(uid);
        ticket = null;
    }

    public static String getTicket() {
        return ticket;
    }

    public static String getUdbTicket() {
        return ticket;
    }

    public static String getToken() {
        return ticket;
    }

    public static String getWebToken() {
        return ticket;
    }

    /** Reads an answer of the sign-in service; null where it is not one. */
    public static AuthEvent.AuthBaseEvent toAuthEvent(byte[] payload) {
        try {
            JSONObject jo = new JSONObject(new String(payload, StandardCharsets.UTF_8));
            AuthEvent.AuthBaseEvent event;
            switch (jo.optInt("op_cmd", -1)) {
                case AuthRequest.OpCodes.CMD_LOGIN:
                case AuthRequest.OpCodes.CMD_CREDIT_LOGIN:
                case AuthRequest.OpCodes.CMD_REGISTER:
                case AuthRequest.OpCodes.CMD_CHECK_SMSUP:
                case AuthRequest.OpCodes.CMD_THIRD_PARTY_LOGIN:
                    event = new AuthEvent.LoginEvent();
                    break;
                case AuthRequest.OpCodes.CMD_SEND_SMS:
                    event = new AuthEvent.SendSmsEvent();
                    break;
                case AuthRequest.OpCodes.CMD_REFRESH_PIC:
                    event = new AuthEvent.RefreshPicEvent();
                    break;
                case AuthRequest.OpCodes.CMD_SMS_MODPWD:
                    event = new AuthEvent.SmsModPwdEvent();
                    break;
                case AuthRequest.OpCodes.CMD_CHECK_REGISTER:
                    event = new AuthEvent.CheckRegisterEvent();
                    break;
                case AuthRequest.OpCodes.CMD_VERIFY_SMSCODE:
                    event = new AuthEvent.VerifySmsCodeEvent();
                    break;
                case AuthRequest.OpCodes.CMD_ANONYMOUS_LOGIN:
                    event = new AuthEvent.AnonymousEvent();
                    break;
                case AuthRequest.OpCodes.CMD_OPEN_CHECK_APP:
                    event = new AuthEvent.OpenCheckAppEvent();
                    break;
                case AuthRequest.OpCodes.CMD_OPEN_PWD_LOGIN:
                case AuthRequest.OpCodes.CMD_OPEN_CREDIT_LOGIN:
                    event = new AuthEvent.OpenLoginEvent();
                    break;
                default:
                    event = new AuthEvent.TimeoutEvent();
            }
            event.read(jo);
            return event;
        } catch (Exception e) {
            return null;
        }
    }

    static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
