package com.garvato.core.channel.channelout;

import com.garvato.core.CoreManager;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.channel.favor.IFavorChannelClient;
import com.garvato.core.profile.MyChannelInfo;
import com.garvato.core.utils.CoreRequests;
import com.yy.mobile.util.log.Logger2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Channels seen from outside a room: the channels a user has a role in, channels by their ids, and
 * whether they are live. Answers go to {@link IChannelOutClient}; code 0 is success.
 */
public class ChannelOutClient {
    private static final String TAG = "ChannelOutClient";

    private static String url(String path) {
        return "http://" + EnvUriSetting.getUriSetting().getDataDomain() + path;
    }

    /** The channels uid has a role in: onQueryMyChannel(code, uid, channels, shareToChannel). */
    public void queryMyChannel(final long uid) {
        requestUserChannels(uid, "onQueryMyChannel");
    }

    /** The signed-in user's channels, answered like {@link #queryMyChannel(long)}. */
    public void queryMyChannelList() {
        queryMyChannel(CoreManager.getAuthCore().getUserId());
    }

    /** Another user's channels: onQueryChannelListById(code, uid, channels). */
    public void queryChannelListById(long uid) {
        requestUserChannels(uid, "onQueryChannelListById");
    }

    private void requestUserChannels(final long uid, final String event) {
        CoreRequests.get(url("/channel/user"), CoreRequests.params("uid", uid), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) throws Exception {
                List<MyChannelInfo> channels = channels(answer.getJSONArray("channels"));
                if ("onQueryMyChannel".equals(event)) {
                    CoreManager.notifyClients(IChannelOutClient.class, event, answer.optInt("code"), uid, channels, answer.optBoolean("shareToChannel"));
                } else {
                    CoreManager.notifyClients(IChannelOutClient.class, event, answer.optInt("code"), uid, channels);
                }
            }

            @Override
            public void onFailure(String reason) {
                Logger2.error(TAG, "channels of %d not read: %s", uid, reason);
                if ("onQueryMyChannel".equals(event)) {
                    CoreManager.notifyClients(IChannelOutClient.class, event, -1, uid, new ArrayList<MyChannelInfo>(), false);
                } else {
                    CoreManager.notifyClients(IChannelOutClient.class, event, -1, uid, new ArrayList<MyChannelInfo>());
                }
            }
        });
    }

    /** The channels the signed-in user keeps as favourites: IFavorChannelClient.onQueryFavorChannelList(code, uid, channels). */
    public void queryFavorChannelList() {
        final long uid = CoreManager.getAuthCore().getUserId();
        CoreRequests.get(url("/channel/favor"), CoreRequests.params("uid", uid), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) throws Exception {
                CoreManager.notifyClients(IFavorChannelClient.class, "onQueryFavorChannelList", answer.optInt("code"), uid, channels(answer.getJSONArray("channels")));
            }

            @Override
            public void onFailure(String reason) {
                Logger2.error(TAG, "favourite channels of %d not read: %s", uid, reason);
                CoreManager.notifyClients(IFavorChannelClient.class, "onQueryFavorChannelList", -1, uid, new ArrayList<MyChannelInfo>());
            }
        });
    }

    /** The channels of the ids: onReqChannelInfoListById(channels). */
    public void queryChannelsByIds(List<ChannelIdPair> ids) {
        requestByIds(ids, new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) throws Exception {
                CoreManager.notifyClients(IChannelOutClient.class, "onReqChannelInfoListById", channels(answer.getJSONArray("channels")));
            }

            @Override
            public void onFailure(String reason) {
                Logger2.error(TAG, "channels by ids not read: %s", reason);
            }
        });
    }

    /** Whether the channels are live: onQueryChannelLivingStatusRsp(code, topSid as text -> live). */
    public void queryChannelLivingStatus(List<ChannelIdPair> ids) {
        requestByIds(ids, new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) throws Exception {
                Map<String, Boolean> living = new HashMap<>();
                for (MyChannelInfo info : channels(answer.getJSONArray("channels"))) {
                    living.put(String.valueOf(info.getTopSid()), info.isLiving());
                }
                CoreManager.notifyClients(IChannelOutClient.class, "onQueryChannelLivingStatusRsp", 0, living);
            }

            @Override
            public void onFailure(String reason) {
                CoreManager.notifyClients(IChannelOutClient.class, "onQueryChannelLivingStatusRsp", -1, new HashMap<String, Boolean>());
            }
        });
    }

    private static void requestByIds(List<ChannelIdPair> ids, CoreRequests.Answer answer) {
        StringBuilder list = new StringBuilder();
        for (ChannelIdPair id : ids) {
            list.append(list.length() == 0 ? "" : ",").append(id.getTopSid()).append(':').append(id.getSubSid());
        }
        CoreRequests.get(url("/channel/byids"), CoreRequests.params("ids", list), answer);
    }

    private static List<MyChannelInfo> channels(JSONArray list) throws Exception {
        List<MyChannelInfo> channels = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject c = list.getJSONObject(i);
            MyChannelInfo info = new MyChannelInfo();
            info.setTopSid(c.getLong("topSid"));
            info.setSubSid(c.optLong("subSid"));
            info.setTopAsid(c.optLong("topAsid"));
            info.setChannelName(c.optString("name"));
            info.setChannelLogo(c.optString("logo"));
            info.setTemplateid(c.optString("tpl"));
            info.setOnlineCount(c.optInt("online"));
            info.setRole(c.optInt("role"));
            info.setLiving(c.optBoolean("living"));
            channels.add(info);
        }
        return channels;
    }
}
