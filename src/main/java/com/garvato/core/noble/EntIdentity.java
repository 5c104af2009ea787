package com.garvato.core.noble;

import com.garvato.core.EnvUriSetting;

/**
 * The signed-in user's noble identity as last answered (filled by LiveGiftCore.queryNoble), and the
 * addresses of the noble and true-love web pages.
 */
public class EntIdentity {

    /** The web pages, named as the page's entry parameter. */
    public enum WebEntry {
        profile, open_noble, channelNobleRecharge, moreItemNobleSet, true_love_person_center_web, ture_love_new_web
    }

    /** The user's noble state; overTime and nowTime are seconds, as text. */
    public static class UserNoble {
        public int nobleLevel;
        public int specialLevel;
        public int isOverdue;
        public int renewNum;
        public String overTime = "0";
        public String nowTime = "0";
    }

    /** The kind of noble (0: none). */
    public static class NobleInfo {
        public int type;
    }

    public static UserNoble userNoble = new UserNoble();
    /** null until the identity was answered */
    public static NobleInfo nobleInfo;

    public static boolean hasSpecialStatus() {
        return userNoble.specialLevel > 0;
    }

    public static boolean isNobleExpired() {
        return userNoble.isOverdue == 1;
    }

    public static String buildWebUrl(WebEntry entry, long anchorUid, long topSid, long subSid, long uid) {
        return buildWebUrl(entry, String.valueOf(anchorUid), topSid, subSid, uid);
    }

    /** from: the anchor, app or channel entry the page is opened from */
    public static String buildWebUrl(WebEntry entry, String from, long topSid, long subSid, long uid) {
        return "http://" + EnvUriSetting.getUriSetting().getDataDomain() + "/web/noble.html?entry=" + entry.name()
                + "&from=" + android.net.Uri.encode(from == null ? "" : from) + "&topSid=" + topSid + "&subSid=" + subSid + "&uid=" + uid;
    }
}
