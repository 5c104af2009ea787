// Stand-in for the UDB sign-in SDK's answer events (com.yy.udbauth.AuthEvent): each answer of the
// sign-in service, read from its JSON form by CreditHelper.toAuthEvent (the open-SDK app check and
// sign-in for other apps included).
package com.yy.udbauth;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class AuthEvent {

    public static class AuthBaseEvent {
        protected String context;
        public int uiAction;
        public int errCode;
        public String description;

        public String getContext() {
            return context;
        }

        void read(JSONObject jo) {
            context = jo.optString("context", null);
            uiAction = jo.optInt("ui_action");
            errCode = jo.optInt("err_code");
            description = jo.optString("description", "");
        }
    }

    /** A further step the server asks for before the sign-in completes. */
    public static class NextVerify {
        public int strategy;
        public String data;
        public int dataType;
        public String promptTitle;
        public String promptContent;
        public String selectTitle;
    }

    public static class LoginEvent extends AuthBaseEvent {
        public String uid;
        public String yyid;
        public boolean isNewUser;
        public ArrayList<NextVerify> nextVerifies = new ArrayList<>();

        @Override
        void read(JSONObject jo) {
            super.read(jo);
            uid = jo.optString("uid", "0");
            yyid = jo.optString("yyid", "0");
            isNewUser = jo.optBoolean("is_new_user");
            nextVerifies = verifies(jo);
        }
    }

    public static class TimeoutEvent extends AuthBaseEvent {
    }

    public static class SendSmsEvent extends AuthBaseEvent {
        public boolean isUserExist;
        public ArrayList<NextVerify> nextVerifies = new ArrayList<>();

        @Override
        void read(JSONObject jo) {
            super.read(jo);
            isUserExist = jo.optBoolean("is_user_exist");
            nextVerifies = verifies(jo);
        }
    }

    public static class CreditRenewEvent extends AuthBaseEvent {
        public String uid;
        public String yyid;
        public String passport;
    }

    public static class AnonymousEvent extends AuthBaseEvent {
    }

    public static class RefreshPicEvent extends AuthBaseEvent {
        public String pic;

        @Override
        void read(JSONObject jo) {
            super.read(jo);
            pic = jo.optString("pic", null);
        }
    }

    public static class SmsModPwdEvent extends AuthBaseEvent {
    }

    public static class CheckRegisterEvent extends AuthBaseEvent {
    }

    public static class VerifySmsCodeEvent extends AuthBaseEvent {
    }

    /** The answer to an open-SDK app check: whether the user has authorised the calling app before. */
    public static class OpenCheckAppEvent extends AuthBaseEvent {
        public boolean hasAuth;
        public String appName;

        @Override
        void read(JSONObject jo) {
            super.read(jo);
            hasAuth = jo.optBoolean("has_auth");
            appName = jo.optString("app_name", "");
        }
    }

    /**
     * The answer to an open-SDK sign-in for a calling app: for the maker's own apps (app type 1) the uid
     * and a credit, for other apps an open id and an access code.
     */
    public static class OpenLoginEvent extends AuthBaseEvent {
        public int appType;
        public String uid;
        public String thirdPartyCredit;
        public String openid;
        public String accessCode;

        @Override
        void read(JSONObject jo) {
            super.read(jo);
            appType = jo.optInt("app_type");
            uid = jo.optString("uid", "0");
            thirdPartyCredit = jo.optString("credit", "");
            openid = jo.optString("openid", "");
            accessCode = jo.optString("access_code", "");
        }
    }

    static ArrayList<NextVerify> verifies(JSONObject jo) {
        ArrayList<NextVerify> list = new ArrayList<>();
        JSONArray array = jo.optJSONArray("next_verifies");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject v = array.optJSONObject(i);
            NextVerify verify = new NextVerify();
            verify.strategy = v.optInt("strategy");
            verify.data = v.optString("data", null);
            verify.dataType = v.optInt("data_type");
            verify.promptTitle = v.optString("prompt_title", null);
            verify.promptContent = v.optString("prompt_content", null);
            verify.selectTitle = v.optString("select_title", null);
            list.add(verify);
        }
        return list;
    }
}
