/*
 * Abstract base for channel chat-list messages. It carries the sender's identity, levels, medal
 * data and display state, and builds a decorated nickname string from them. getFormatNick rebuilds
 * the medals and tail builders on each call and wraps the nickname in bracketed placeholder codes.
 * Copying goes through the copy constructor, which shares reference fields. getInstanceCopy
 * reflectively calls the runtime subclass's public constructor that takes that same subclass type,
 * and returns null if none exists.
 */
package com.garvato.core.channel;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.actmedal.core.ActMedalInfo;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.StringUtils2;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreManager2;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@DontProguardClass
 public abstract class ChannelMessage {

    /**
     * Tells what kind of message an instance is. New instances start as COMMON_MESSAGE_TYPE.
     */
    public static enum ChannelMsgType {
        COMMON_MESSAGE_TYPE,//普通消息
        CUSTOMS_MESSAGE_TYPE,//飘屏消息
        NOTICE_MESSAGE_TYPE,//公告消息
        NOBLEEMOTION_MESSAGE_TYPE,//贵族表情
        TURNTABLE_MESSAGE_TYPE,//转盘消息
        SHARE_MESSAGE_TYPE,//频道分享消息
        SUBSCRIBE_MESSAGE_TYPE, //订阅消息
        TURE_LOVE_TYPE,    //真爱团信息
        TURNCHAIR_MESSAGE_TYPE,//转椅消息
        TURE_LOVE_UPGRADE_TYPE;    //真爱团升级信息

        ChannelMsgType() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Placeholder codes written into the text built by getFormatNick. nobleCode, roleLevelCode and
     * trueloveCode go before the nickname, and knightCode goes into the tail.
     */
    public static final String tinyVideoIconCode = "[tinyVideoIcon]";
    public static final String nobleCode = "[noblelv]";
    public static final String trueloveCode = "[truelove]";
    public static final String knightCode = "[knight]";
    public static final String roleLevelCode = "[role]";
    public static final String lftCode = "[lft]";

    // 基础颜色配置
    public static final String giftTxtColor = "#7bf0d6";    //普通聊天道具消息文字颜色
    public static final String chatMessageColor = "#ffffff";    //普通聊天消息文字颜色
    public static final String noticeColor = "#bae05d";
    public static final String nickColor = "#ffda81";//昵称的颜色
    public static final int nickLengthLimit = 10;    //用户昵称长度限制

    //优先级
    public static final int LOW_PRIORITY = 1; // 最低优先级
    public static final int COMMON_PRIORITY = 2; //通用普通优先级
    public static final int HIGHT_PRIORITY = 3; //最高优先级
    public static final int MEDAL_ICON_SIZE_DP = 18; //勋章图标大小
    public static final int GIFT_MESSAGE_IMAGE_SIZE_DP = 20; //礼物图片大小


    public String nickname = "";                                    // 用户昵称
    public String text = "";                                        // 聊天内容
    public String pureText = "";   // 纯文本内容
    public long uid;                                               // 用户ID
    public long sid = 0;
    public int nobleLevel;                      // 贵族等级
    public int vulgarLevel;                     //俗家等级
    public int roleLevel;                       // 角色等级
    public int knightLevel;                     // 骑士等级
    public ActMedalInfo actMedalInfo;                 // 活动勋章信息
    public String trueloveMedal = "";                     // 真爱勋章
    public int trueLoveLevel = 0;  //真爱等级
    public String avatarUrl = "";   //用户头像地址
    public String gifUri = "";      // Gif礼物图片URL
    public ChannelMsgType channel_message_type = ChannelMsgType.COMMON_MESSAGE_TYPE;
    public boolean isReplay = false;     // 判断是否是回复消息
    public SpannableStringBuilder spannable = null; // 显示用spannable
    /**
     * Held weakly, so storing the view here does not keep it from being collected.
     */
    public WeakReference<TextView> spannableTarget;
    /**
     * Replaced with new builders on every getFormatNick call, so their contents reflect only the
     * latest call.
     */
    public StringBuilder medals = new StringBuilder();           // 勋章集合
    public StringBuilder tail = new StringBuilder();             // 尾缀集合
    public int priority = HIGHT_PRIORITY;                  //默认为最高优先级
    public boolean isCBA;                      //是否CBA
    /**
     * getFormatNick sorts this list in place, so the caller's list and any copy sharing it are
     * reordered.
     */
    public List<CommonMedal> commonMedals;//common-medal列表
    /**
     * getFormatNick reads the keys "comboTaskLevel" and "songchooseTail" from it.
     */
    public Map<String, String> tailMap = new HashMap<String, String>();    // 尾缀信息

    /**
     * Builds left-tail medals, then medals, the nickname, right-tail medals and the tail, in that
     * order. Example: nobleLevel 2, no role and no true love, with medals {pos 2, key a, priority
     * 5} and {pos 5, key b, priority 1}. The sort puts b first and b's pos 5 sets the tail to
     * "[b]"; then a's pos 2 makes medals "[noblelv][a]". The right tail is cleared, giving
     * "[noblelv][a]nick[b]".
     */
    public String getFormatNick() {
        medals = new StringBuilder();
        tail = new StringBuilder();

        if (nobleLevel > 0 || vulgarLevel > 0) {
            medals.append(ChannelMessage.nobleCode);
        }

        // Adds the role code whenever the core manager returns any role for this uid.
        if (CoreManager2.getInstance().getRole(uid) != null) {
            medals.append(ChannelMessage.roleLevelCode);
        }

        // Both a non-empty medal string and a positive level are required.
        if (!StringUtils2.isEmpty(trueloveMedal) && trueLoveLevel > 0) {
            medals.append(ChannelMessage.trueloveCode);
        }

        // Missing keys give 0 and false, so either key may be absent from tailMap.
        int comboTaskLevel = tailMap.containsKey("comboTaskLevel") ? StringUtils2.toInt(tailMap.get("comboTaskLevel")) : 0;//猜歌达人等级
        boolean isSongChoose = tailMap.containsKey("songchooseTail") ? StringUtils2.toBoolean(tailMap.get("songchooseTail")) : false;//点歌权限

        // Knight levels 1 to 3 qualify, but 4 and above do not. Any one of the four conditions
        // adds a single knight code.
        if ((knightLevel > 0 && knightLevel < 4) || (actMedalInfo != null && !StringUtils2.isNullOrEmpty(actMedalInfo.imageUrl)) || (comboTaskLevel > 0) || isSongChoose) {
            tail.append(ChannelMessage.knightCode);
        }

        StringBuilder rtailMedals = new StringBuilder();
        StringBuilder ltailMedals = new StringBuilder();
        boolean isReplace = false;
        if (commonMedals != null) {
            //升序
            Collections.sort(commonMedals, new Comparator<CommonMedal>() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public int compare(CommonMedal o1, CommonMedal o2) {
                    return o1.priority - o2.priority;
                }
            });
            // Positions outside 1 to 5 are ignored.
            for (CommonMedal medal : commonMedals) {
                String imgKey = medal.imgKey;
                int pos = medal.pos;
                if (pos == 1) {
                    ltailMedals.append("[").append(imgKey).append("]");
                } else if (pos == 2) {
                    medals.append("[").append(imgKey).append("]");
                } else if (pos == 3) {
                    rtailMedals.append("[").append(imgKey).append("]");
                } else if (pos == 4) {
                    // Once a pos 5 medal has been seen, later pos 4 medals are dropped.
                    if (!isReplace) {
                        tail.append("[").append(imgKey).append("]");
                    }
                } else if (pos == 5) {
                    // Discards everything already in the tail, including the knight code and
                    // earlier pos 4 or pos 5 medals. The last pos 5 medal in sorted order wins.
                    tail = new StringBuilder();
                    tail.append("[").append(imgKey).append("]");
                    isReplace = true;
                }
            }
        }
        //如果存在尾部替换元素,整个尾部不展示
        if (isReplace) {
            // A replacing tail also removes all right-tail (pos 3) medals from the output.
            rtailMedals = new StringBuilder();
        }
        StringBuilder builder = new StringBuilder();

        builder.append(ltailMedals.toString()).append(medals).append(nickname).append(rtailMedals).append(tail);

        return builder.toString();
    }

    public ChannelMessage() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Copies every field by reference. The StringBuilders, tailMap, commonMedals and spannable are
     * shared with the source. A null argument leaves all defaults in place.
     */
    public ChannelMessage(ChannelMessage cm) {
        if (cm != null) {
            this.nickname = cm.nickname;
            this.text = cm.text;
            this.pureText = cm.pureText;
            this.uid = cm.uid;
            this.sid = cm.sid;
            this.nobleLevel = cm.nobleLevel;
            this.vulgarLevel = cm.vulgarLevel;
            this.roleLevel = cm.roleLevel;
            this.knightLevel = cm.knightLevel;
            this.actMedalInfo = cm.actMedalInfo;
            this.trueloveMedal = cm.trueloveMedal;
            this.trueLoveLevel = cm.trueLoveLevel;
            this.avatarUrl = cm.avatarUrl;
            this.gifUri = cm.gifUri;
            this.channel_message_type = cm.channel_message_type;
            this.isReplay = cm.isReplay;
            this.spannable = cm.spannable;
            this.medals = cm.medals;
            this.tail = cm.tail;
            this.priority = cm.priority;
            this.spannableTarget = cm.spannableTarget;
            this.isCBA = cm.isCBA;
            this.tailMap = cm.tailMap;
            this.commonMedals = cm.commonMedals;
        }
    }

    @Override
    public String toString() {
        return "ChannelMessage{" +
                "nickname='" + nickname + '\'' +
                ", text='" + text + '\'' +
                ", pureText='" + pureText + '\'' +
                ", uid=" + uid +
                ", sid=" + sid +
                ", nobleLevel=" + nobleLevel +
                ", roleLevel=" + roleLevel +
                ", knightLevel=" + knightLevel +
                ", actMedalInfo=" + actMedalInfo +
                ", trueloveMedal='" + trueloveMedal + '\'' +
                ", trueLoveLevel=" + trueLoveLevel +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", gifUri='" + gifUri + '\'' +
                ", channel_message_type=" + channel_message_type +
                ", isReplay=" + isReplay +
                ", spannable=" + spannable +
                ", medals=" + medals +
                ", tail=" + tail +
                ", priority=" + priority +
                ", spannableTarget=" + spannableTarget +
                ", isCBA=" + isCBA +
                ", tailMap=" + tailMap +
                '}';
    }

    /**
     * Looks up a public constructor whose single parameter is exactly this object's runtime class,
     * such as NoticeMessage(NoticeMessage), and invokes it with this. Any exception, including a
     * missing constructor, is logged and gives null.
     */
    public ChannelMessage getInstanceCopy() {
        ChannelMessage cmc = null;
        try {
            Class<? extends ChannelMessage> cmcClass = this.getClass();
            Class<?>[] c = {cmcClass};
            Constructor<? extends ChannelMessage> constructor = cmcClass.getConstructor(c);
            cmc = constructor.newInstance(this);
        } catch (Exception e) {
            Logger2.error(this, e.getMessage());
        }
        return cmc;
    }
}
