/*
 * Plays an online video after taking the user out of their current channel. onCreate records the
 * channel's topSid and subSid, leaves the channel, and adds a VLCVideoSimpleFragment for the URL
 * from the intent; onDestroy rejoins the recorded channel. channelSids is the state the two ends
 * share: it is filled only when a channel was left and emptied after a rejoin.
 */
package com.yy.mobile.ui.sharpgirls;

import android.os.Bundle;
import android.view.WindowManager;

import com.yy.meplus.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;

import java.util.HashMap;
import java.util.Map;

public class SharpGirlDisplayActivity extends BaseActivity {

    public static final String ExtraOnlineVideoUrl = "ONLINE_VIDEO_URL";
    public static final String ExtraVideoFrom = "VIDEO_FROM";

    private VLCVideoSimpleFragment videoFragment = null;//播放器页面

    private String videoUrl = "";
    private String videoFrom = "";
    /**
     * Holds at most the keys "topSid" and "subSid"; empty means there is nothing to rejoin.
     */
    private Map<String, Long> channelSids = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m3);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        videoUrl = getIntent().getStringExtra(ExtraOnlineVideoUrl);
        videoUrl = normalizeUrl(videoUrl);
        videoFrom = getIntent().getStringExtra(ExtraVideoFrom);
        // A failure while recording or leaving the channel is only logged, so the player is still
        // created.
        try {
            recordChannelSids();
        } catch (Exception e) {
            MLog.error(this, "zhaoliu", "exception is = " + e, e);
        }
        // Reuses a fragment found under the tag, such as one the fragment manager restored after
        // recreation, so a second player is not added.
        if (videoFragment == null) {
            String VideoFragmentTag = "com.yy.yyent.tag.yyplayVideoFragment";
            videoFragment = (VLCVideoSimpleFragment) getSupportFragmentManager().findFragmentByTag(VideoFragmentTag);
            if (videoFragment == null) {
                // The flag is true only when the source extra equals "CHANNEL"; a missing extra
                // gives false.
                if (videoFrom != null && videoFrom.equals("CHANNEL")) {
                    videoFragment = VLCVideoSimpleFragment.newInstance(videoUrl, true);
                } else {
                    videoFragment = VLCVideoSimpleFragment.newInstance(videoUrl, false);
                }
                // commitAllowingStateLoss lets the add go through even after the activity's state
                // was saved, at the cost that it may be lost on restore.
                getSupportFragmentManager().beginTransaction().add(R.id.at9, videoFragment, VideoFragmentTag).commitAllowingStateLoss();
            }
        }

    }

    /**
     * 记录当前频道并退出频道
     */
    private void recordChannelSids() {
        ChannelState channelState = CoreManager.getChannelCore().getChannelState();
        // If the user is in a channel but its info is null, the channel is still left and nothing
        // is recorded, so rejoinChannel will not return to it.
        if (channelState == ChannelState.In_Channel) {
            ChannelInfo currentChannelInfo = CoreManager.getChannelCore().getCurrentChannelInfo();
            if (currentChannelInfo != null) {
                if (channelSids != null) {
                    channelSids.put("topSid", currentChannelInfo.topSid);
                    channelSids.put("subSid", currentChannelInfo.subSid);
                }
            }

            CoreManager.getChannelCore().leaveChannel();
        }
    }

    /**
     * 重新进入之前记录的频道
     */
    private void rejoinChannel() {
        ChannelState channelState = CoreManager.getChannelCore().getChannelState();
        // Rejoins only when not in a channel and both ids were recorded; clearing the map
        // afterwards makes a second call do nothing.
        if (channelState == ChannelState.No_Channel && channelSids != null && !channelSids.isEmpty()) {
            if (channelSids.containsKey("topSid") && channelSids.containsKey("subSid")) {
                CoreManager.getChannelCore().joinChannel(channelSids.get("topSid").longValue(),
                        channelSids.get("subSid").longValue(),
                        CoreManager.getChannelCore().getTemplateId(),
                        "90003",
                        CoreManager.getChannelCore().getExtendInfo());
                channelSids.clear();
            }
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Rejoins the channel left in onCreate, whatever videoFrom is. Errors are caught so
            // super.onDestroy() still runs.
            rejoinChannel();
        } catch (Exception e) {
            MLog.error(this, "zhaoliu", "exception is = " + e, e);
        }
        super.onDestroy();
    }

    private static String normalizeUrl(String videoUrl) {
        // Returns the argument unchanged in both branches, null and empty included.
        if (StringUtils.isNullOrEmpty(videoUrl)) {
            return videoUrl;
        }
        return videoUrl;
    }
}
