package com.garvato.core.mobilelive;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.garvato.core.CoreManager;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.cavalier.CavalierInfo;
import com.garvato.core.cavalier.ICavalierClient;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.noble.EntIdentityKeys;
import com.garvato.core.noble.IEntIdentityClient;
import com.garvato.core.signin.ISignInClient;
import com.garvato.core.signin.info.SignHistoryRespInfo;
import com.garvato.core.utils.CoreRequests;
import com.yy.mobile.framework.R;
import com.yy.mobile.ui.common.NoDataFragment;
import com.yy.mobile.ui.startask.RechargeTipManager;
import com.yy.mobile.ui.startask.StartTaskHelper;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.PrefHelper;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The gift and noble core of the live rooms: the user's noble identity and when it runs out (kept in
 * {@link EntIdentity} for the signed-in user), the
 * "already clicked" marks of the red dots that announce it, and the hardware-decode setting.
 * <p>
 * {@link #queryNoble(long)} asks the data server and answers with the {@link IEntIdentityClient} event
 * {@code onNobleOverDue(result, uid, isOverdue, overtime, nowtime, renewNum)}; result 0 is success.
 */
public class LiveGiftCore {
    private static final String TAG = "LiveGiftCore";
    private boolean debugViewShown;

    private static final String PREF_CLICKED = "PREF_LIVE_GIFT_CLICKED_";
    private static final String PREF_HARDWARE_DECODE = "PREF_SETTING_MEDIA_HARDWARE_DECODE_V4";
    private static final String PREF_HARDWARE_DECODE_FLAG = "PREF_SETTING_MEDIA_HARDWARE_DECODE_FLAG";

    /** Asks whether the noble identity of uid is overdue or about to be. */
    public void queryNoble(final long uid) {
        CoreRequests.get("http://" + EnvUriSetting.getUriSetting().getDataDomain() + "/noble/overdue", CoreRequests.params("uid", uid), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                if (answer.optInt("result", -1) == 0 && uid == CoreManager.getAuthCore().getUserId()) {
                    EntIdentity.UserNoble noble = new EntIdentity.UserNoble();
                    noble.nobleLevel = answer.optInt("nobleLevel");
                    noble.specialLevel = answer.optInt("specialLevel");
                    noble.isOverdue = answer.optInt("isOverdue");
                    noble.renewNum = answer.optInt("renewNum");
                    noble.overTime = answer.optString("overtime", "0");
                    noble.nowTime = answer.optString("nowtime", "0");
                    EntIdentity.userNoble = noble;
                    EntIdentity.nobleInfo = new EntIdentity.NobleInfo();
                    EntIdentity.nobleInfo.type = noble.isOverdue == 0 ? noble.nobleLevel : 0;
                }
                CoreManager.notifyClients(IEntIdentityClient.class, "onNobleOverDue", answer.optInt("result", -1),
                        answer.optLong("uid", uid), answer.optInt("isOverdue"), answer.optString("overtime"),
                        answer.optString("nowtime"), answer.optInt("renewNum"));
            }

            @Override
            public void onFailure(String reason) {
                Logger2.error(TAG, "queryNoble %d failed: %s", uid, reason);
                CoreManager.notifyClients(IEntIdentityClient.class, "onNobleOverDue", -1, uid, 0, "", "", 0);
            }
        });
    }

    /**
     * Asks for the sign-in calendar of uid this month; answered by the {@link ISignInClient} event
     * {@code onSignHistoryResp(result, respInfo, extendInfo)}, result false with no info on failure.
     */
    public void querySignHistory(long uid) {
        CoreRequests.get("http://" + EnvUriSetting.getUriSetting().getDataDomain() + "/home/sign/history", CoreRequests.params("uid", uid), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                JSONObject data = answer.optInt("code", -1) == 0 ? answer.optJSONObject("data") : null;
                if (data == null) {
                    onFailure(answer.optString("message"));
                    return;
                }
                SignHistoryRespInfo info = new SignHistoryRespInfo();
                info.year = data.optInt("year");
                info.month = data.optInt("month");
                info.today = data.optInt("today");
                JSONArray days = data.optJSONArray("sign_days");
                for (int i = 0; days != null && i < days.length(); i++) {
                    info.sign_days.add(days.optInt(i));
                }
                info.sign_long_times_in_this_turn = data.optInt("sign_long_times_in_this_turn");
                info.rule_title = data.optString("rule_title");
                info.rule_detail = data.optString("rule_detail");
                CoreManager.notifyClients(ISignInClient.class, "onSignHistoryResp", true, info, new HashMap<String, String>());
            }

            @Override
            public void onFailure(String reason) {
                Logger2.error(TAG, "querySignHistory failed: %s", reason);
                CoreManager.notifyClients(ISignInClient.class, "onSignHistoryResp", false, null, new HashMap<String, String>());
            }
        });
    }

    private final ChannelJoiner channelJoiner = new ChannelJoiner();

    /** Joins channels by the numbers the user typed. */
    public ChannelJoiner getChannelJoiner() {
        return channelJoiner;
    }

    /** Whether the current user has clicked the entry of that type (its red dot is then hidden). */
    public boolean isClicked(String type) {
        return PrefHelper.instance().getBoolean(clickedKey(type), false);
    }

    public void setClicked(String type, boolean clicked) {
        PrefHelper.instance().putBoolean(clickedKey(type), clicked);
    }

    /**
     * The noble levels of the users: IEntIdentityClient onNobleInfoRsp(result, one map per user keyed by
     * {@link EntIdentityKeys.Keys}). The two longs are a paging start and count (0: all).
     */
    public void queryGiftsByUids(Vector<Uint32> uids, long start, long count) {
        for (final Uint32 uid : uids) {
            CoreRequests.get("http://" + EnvUriSetting.getUriSetting().getDataDomain() + "/noble/overdue",
                    CoreRequests.params("uid", uid.longValue()), new CoreRequests.Answer() {
                        @Override
                        public void onAnswer(JSONObject answer) {
                            List<Map<Uint32, String>> infos = new ArrayList<>();
                            if (answer.optInt("result", -1) == 0) {
                                Map<Uint32, String> info = new HashMap<>();
                                info.put(EntIdentityKeys.Keys.UID_KEY, String.valueOf(uid.longValue()));
                                info.put(EntIdentityKeys.Keys.TOP_LEVEL_KEY, String.valueOf(answer.optInt("isOverdue") == 0 ? answer.optInt("nobleLevel") : 0));
                                info.put(EntIdentityKeys.Keys.SUB_LEVEL_KEY, String.valueOf(answer.optInt("specialLevel")));
                                infos.add(info);
                            }
                            CoreManager.notifyClients(IEntIdentityClient.class, "onNobleInfoRsp", 0, infos);
                        }

                        @Override
                        public void onFailure(String reason) {
                            Logger2.error(TAG, "noble info of %s not read: %s", uid, reason);
                        }
                    });
        }
    }

    /** Whether live rooms show their debug view (the environment screen's switch). */
    public boolean isDebugViewShown() {
        return debugViewShown;
    }

    public void showDebugView() {
        debugViewShown = true;
    }

    public void hideDebugView() {
        debugViewShown = false;
    }

    /** The user's cavalier (knight) state: ICavalierClient onQueryCalavierInfo(CavalierInfo). */
    public void queryTask(final long uid) {
        CoreRequests.get("http://" + EnvUriSetting.getUriSetting().getDataDomain() + "/cavalier/info",
                CoreRequests.params("uid", uid), new CoreRequests.Answer() {
                    @Override
                    public void onAnswer(JSONObject answer) {
                        CavalierInfo info = new CavalierInfo();
                        info.uid = uid;
                        info.knight = answer.optBoolean("knight");
                        info.level = answer.optInt("level");
                        info.comboLevel = answer.optInt("comboLevel");
                        info.comboDueTime = answer.optString("comboDueTime");
                        CoreManager.notifyClients(ICavalierClient.class, "onQueryCalavierInfo", info);
                    }

                    @Override
                    public void onFailure(String reason) {
                        Logger2.error(TAG, "cavalier state of %d not read: %s", uid, reason);
                    }
                });
    }

    /** The start-task banner of a screen, shown in the given container. */
    public StartTaskHelper createStartTaskHelper(Activity activity, View container) {
        return new StartTaskHelper(activity, container);
    }

    private static String clickedKey(String type) {
        return PREF_CLICKED + type + "_" + CoreManager.getAuthCore().getUserId();
    }

    /** Hardware decoding needs MediaCodec (API 16). */
    public boolean isHardwareDecodeSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public boolean isHardwareDecodeEnabled() {
        return isHardwareDecodeSupported() && PrefHelper.instance().getBoolean(PREF_HARDWARE_DECODE, false);
    }

    /** Marks whether the hardware-decode entry is still new to the user. */
    public void setHardwareDecodeFlag(boolean isNew) {
        PrefHelper.instance().putBoolean(PREF_HARDWARE_DECODE_FLAG, isNew);
    }

    private final java.util.Set<Integer> freeGiftIds = new java.util.concurrent.CopyOnWriteArraySet<Integer>();
    private com.yy.mobile.ui.shortcutRecharge.ShortCutRechargeDialog rechargeController;

    /** Asks which gifts the user can send for free (kept for {@link #getGiftConfig(int)}). */
    public void queryFreeGift() {
        refreshGifts(CoreManager.getAuthCore().getUserId());
    }

    /** Asks again which gifts uid can send for free (kept for {@link #getGiftConfig(int)}). */
    public void refreshGifts(long uid) {
        CoreRequests.get(giftUrl("free"), CoreRequests.params("uid", uid), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                org.json.JSONArray ids = answer.optJSONArray("gifts");
                freeGiftIds.clear();
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    freeGiftIds.add(ids.optInt(i));
                }
            }

            @Override
            public void onFailure(String reason) {
                Logger2.error(TAG, "queryFreeGift failed: %s", reason);
            }
        });
    }

    /** A free gift when the last free-gift query named it, else a paid one. */
    public com.garvato.core.gift.GiftConfigItemBase getGiftConfig(int giftId) {
        return new com.garvato.core.gift.GiftConfigItemBase(freeGiftIds.contains(giftId)
                ? com.garvato.core.gift.GiftConfigType.FreeGift : com.garvato.core.gift.GiftConfigType.PaidGift);
    }

    public void sendFreeGift(int giftId, long toUid, int num) {
        sendGift("free", giftId, toUid, num, 0);
    }

    public void sendGift(int giftId, long toUid, int num, int comboCount) {
        sendGift("paid", giftId, toUid, num, comboCount);
    }

    private void sendGift(String kind, final int giftId, long toUid, int num, int comboCount) {
        CoreRequests.post(giftUrl("send"), CoreRequests.params("kind", kind, "giftId", giftId, "uid",
                CoreManager.getAuthCore().getUserId(), "toUid", toUid, "num", num, "combo", comboCount), new CoreRequests.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                Logger2.info(TAG, "gift %d sent: %s", giftId, answer);
            }

            @Override
            public void onFailure(String reason) {
                Logger2.error(TAG, "gift %d not sent: %s", giftId, reason);
            }
        });
    }

    private static String giftUrl(String path) {
        return "http://" + EnvUriSetting.getUriSetting().getDataDomain() + "/gift/" + path;
    }

    /** The quick recharge dialog; made when asked with create, else null until then. */
    public com.yy.mobile.ui.shortcutRecharge.ShortCutRechargeController getRechargeController(boolean create, int source) {
        if (rechargeController == null && create) {
            rechargeController = com.yy.mobile.ui.shortcutRecharge.ShortCutRechargeDialog.newInstance(source);
        }
        return rechargeController;
    }

    /**
     * The status page of a personal replay tab with nothing live: with the replay tag it tells that
     * the replays can be watched.
     */
    public NoDataFragment createPersonalReplayFragment(long subSid, boolean isShowReplayTag) {
        return NoDataFragment.newInstance(R.drawable.status_icon_no_data,
                isShowReplayTag ? R.string.status_no_live_see_replay : R.string.status_no_live);
    }

    /** The recharge tip of the home screen, which the screen places and drives. */
    public RechargeTipManager createRechargeTipView() {
        return new RechargeTipManager();
    }

    private final GiftPanel giftPanel = new GiftPanel();
    private final LiveNavigator liveNavigator = new LiveNavigator();

    public GiftPanel getGiftPanel() {
        return giftPanel;
    }

    public LiveNavigator getLiveNavigator() {
        return liveNavigator;
    }

    /**
     * Whether the anchors' channels are live: IChannelOutClient onQueryChannelLivingStatusRsp(code,
     * topSid as text -> live), one answer per anchor. The ints are a paging start and count (0: all).
     */
    public void queryChannelLivingStatus(Vector<Uint32> anchors, int start, int count) {
        for (Uint32 anchor : anchors) {
            CoreRequests.get("http://" + EnvUriSetting.getUriSetting().getDataDomain() + "/channel/user",
                    CoreRequests.params("uid", anchor.longValue()), new CoreRequests.Answer() {
                        @Override
                        public void onAnswer(JSONObject answer) throws Exception {
                            Map<String, Boolean> living = new HashMap<>();
                            JSONArray channels = answer.getJSONArray("channels");
                            for (int i = 0; i < channels.length(); i++) {
                                living.put(String.valueOf(channels.getJSONObject(i).getLong("topSid")),
                                        channels.getJSONObject(i).optBoolean("living"));
                            }
                            CoreManager.notifyClients(com.garvato.core.channel.channelout.IChannelOutClient.class,
                                    "onQueryChannelLivingStatusRsp", answer.optInt("code"), living);
                        }

                        @Override
                        public void onFailure(String reason) {
                            CoreManager.notifyClients(com.garvato.core.channel.channelout.IChannelOutClient.class,
                                    "onQueryChannelLivingStatusRsp", -1, new HashMap<String, Boolean>());
                        }
                    });
        }
    }

    /**
     * The badge of a channel role (255 owner, 230 and up vice owner, 200 and up manager), in the
     * colour of the member's gender; 0 for the other roles, which have none.
     */
    public int getRoleIconRes(int role, boolean isMale) {
        if (role >= 255) {
            return isMale ? R.drawable.role_owner_male : R.drawable.role_owner_female;
        } else if (role >= 230) {
            return isMale ? R.drawable.role_vice_male : R.drawable.role_vice_female;
        } else if (role >= 200) {
            return isMale ? R.drawable.role_manager_male : R.drawable.role_manager_female;
        }
        return 0;
    }

    /** The true-love card of the anchor page (its web page is given in the arguments' "url"). */
    public com.yy.mobile.ui.truelove.TrueLoveCardFragment createTrueLoveFragment() {
        return new com.yy.mobile.ui.truelove.TrueLoveCardFragment();
    }

    /** The gift panel, which the live room shows: the room of the channel opens with it. */
    public static class GiftPanel {
        public void showGiftPanel(Activity activity, long topSid, long subSid, String from, long ownerUid, long liveUid) {
            NavigationUtils.toChannel(activity, topSid, subSid, from);
        }
    }

    /** Opens the live rooms: a channel, or an anchor's mobile live in its channel. */
    public static class LiveNavigator {
        public void openChannel(Context context, long sid, long ssid, String from, String tpl, Object extras) {
            NavigationUtils.toChannel(context, sid, ssid, from);
        }

        public void openMobileLive(Context context, long sid, long ssid, long uid, String from, String tpl,
                                   String thumb, int position, Object extras) {
            NavigationUtils.toChannel(context, sid, ssid, from);
        }
    }
}
