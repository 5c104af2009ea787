package com.garvato.core.im.sdkwrapper;

import com.garvato.core.im.model.store.state.BuddyUserInfo;
import com.im.protocol.base.GroupBanProtocol;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The four replies to a base-info request (simple info, IM ids, photos, online states), each with the
 * context the request was sent with, and their join into one user info per user.
 */
final class BuddyInfoEvents {
    private BuddyInfoEvents() {
    }

    static class ContextEvent<T> {
        final Map<Long, T> infos;
        final Map<Long, String> context;

        ContextEvent(Map<Long, T> infos, Map<Long, String> context) {
            this.infos = infos;
            this.context = context;
        }
    }

    static final class SimpleInfoEventArgs extends ContextEvent<GroupBanProtocol.SimpleUserInfo> {
        SimpleInfoEventArgs(Map<Long, GroupBanProtocol.SimpleUserInfo> infos, Map<Long, String> context) {
            super(infos, context);
        }
    }

    static final class ImidList extends ContextEvent<Long> {
        ImidList(Map<Long, Long> infos, Map<Long, String> context) {
            super(infos, context);
        }
    }

    static final class PhotoInfoList extends ContextEvent<GroupBanProtocol.PhotoUserInfo> {
        PhotoInfoList(Map<Long, GroupBanProtocol.PhotoUserInfo> infos, Map<Long, String> context) {
            super(infos, context);
        }
    }

    static final class OnlineStatusList extends ContextEvent<Byte> {
        OnlineStatusList(Map<Long, Byte> infos, Map<Long, String> context) {
            super(infos, context);
        }
    }

    static boolean isSameContext(Map<Long, String> a, Map<Long, String> b) {
        return a == null ? b == null : a.equals(b);
    }

    /** One user info for each user of the simple infos. */
    static List<BuddyUserInfo> toUserInfoList(SimpleInfoEventArgs simple, ImidList imids, PhotoInfoList photos,
                                              OnlineStatusList online) {
        List<BuddyUserInfo> out = new ArrayList<>();
        for (Map.Entry<Long, GroupBanProtocol.SimpleUserInfo> e : simple.infos.entrySet()) {
            BuddyUserInfo info = new BuddyUserInfo();
            info.uid = e.getKey();
            info.nickName = e.getValue().nickName;
            info.sign = e.getValue().sign;
            info.sex = e.getValue().sex;
            Long imId = imids.infos.get(info.uid);
            info.imId = imId == null ? 0 : imId;
            GroupBanProtocol.PhotoUserInfo photo = photos.infos.get(info.uid);
            info.headPhotoUrl = photo == null ? null : photo.logoUrl;
            Byte status = online.infos.get(info.uid);
            info.online = status != null && status == 1;
            out.add(info);
        }
        return out;
    }
}
