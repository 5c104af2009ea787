/*
 * Serializable data holder for one moment. It keeps author fields (uid, name, icon, identity), a
 * list of Msg parts, love, comment and share counters, a timestamp and share details. A parallel
 * set of refer* fields describes a referenced moment. All fields are public and set directly, and
 * toString dumps every field.
 */
package com.garvato.core.moment;

import com.dodola.rocoo.Hack;
import com.garvato.core.moment.msgParser.msg.Msg;

import java.io.Serializable;
import java.util.List;

public class MomentInfo implements Serializable {
    public String icon;
    public int identity;
    public boolean isMyLove;
    public String mid;
    public String name;
    public int isDelete = 0;
    /**
     * Has no initializer, so it stays null until assigned, and toString then prints null; the same
     * holds for referMsgList.
     */
    public List<Msg> MsgList;
    public String referIcon;
    public int referIsDelete = 0;
    public String referMid;
    public String referName;
    public long referUid;
    public List<Msg> referMsgList;
    /**
     * The share fields start as empty strings and zero, so unset values print as '' in toString
     * rather than null.
     */
    public String shareContent = "";
    public long shareResId = 0;
    public String shareTitle = "";
    public String shareVideoUrl = "";
    public String shareReplayPid = "";
    public int originContentLength;
    public int originReferContentLength;
    public int commNum;
    public int loveNum;
    public int mTemplateId;
    public int shareNum;
    public long timeStamp;
    public long uid;
    public long usercount;
    /**
     * Starts as NORMAL; the enum below lists the other kinds a moment can be tagged with.
     */
    public ShareTab shareTab = ShareTab.NORMAL;

    public enum ShareTab {
        NORMAL,
        REPLAY,
        SHORTVIDEO,
        LIVE;

        private ShareTab() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public MomentInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String toString() {
        // Builds a single line with every field. String fields are wrapped in single quotes, lists
        // rely on their elements' own toString, and shareTab prints its constant name.
        return "MomentInfo{mTemplateId=" + this.mTemplateId + ", mid='" + this.mid + '\'' + ", uid=" + this.uid + ", name='" + this.name + '\'' + ", icon='" + this.icon + '\'' + ", identity=" + this.identity + ", isDelete=" + this.isDelete + ", MsgList=" + this.MsgList + ", timeStamp=" + this.timeStamp + ", loveNum=" + this.loveNum + ", commNum=" + this.commNum + ", shareNum=" + this.shareNum + ", isMyLove=" + this.isMyLove + ", originContentLength=" + this.originContentLength + ", originReferContentLength=" + this.originReferContentLength + ", shareResId=" + this.shareResId + ", shareTitle='" + this.shareTitle + '\'' + ", shareContent='" + this.shareContent + '\'' + ", shareVideoUrl='" + this.shareVideoUrl + '\'' + ", shareReplayPid='" + this.shareReplayPid + '\'' + ", referMid='" + this.referMid + '\'' + ", referUid=" + this.referUid + ", referName='" + this.referName + '\'' + ", referIcon='" + this.referIcon + '\'' + ", referMsgList=" + this.referMsgList + ", referIsDelete=" + this.referIsDelete + ", usercount=" + this.usercount + ", shareTab=" + this.shareTab + '}';
    }
}
