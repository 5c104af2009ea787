/*
 * Mutable bundle of public fields describing one share: numeric identifiers, the target platform,
 * the content (title, text, links, image path, URL or bitmap, file path), extra dialog entries,
 * click listeners and the tab to show. Fields start with usable defaults, e.g. empty strings for
 * links and paths, silent false and shareTab NORMAL, so callers set only what they need.
 * notificationIcon copies the static DEFAULT_ICON at construction, so changing DEFAULT_ICON later
 * affects only requests created afterwards. ShareApi.showShare consumes these objects.
 */
package com.yy.mobile.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;

public class ShareRequest {


    /**
     * All four default to 0 and are left out of toString().
     */
    public long aid;
    public long sid;
    public long ssid;
    public long timestamp;


    public Context context;

    /**
     * Null until set; the field name is spelled plateform here and in the toString output.
     */
    public SharePlatform plateform;

    /**
     * 自定义的弹框的元素
     */
    public ArrayList<BaseCustomerLogo> customerLogos = new ArrayList<BaseCustomerLogo>();

    /**
     * 设置分享时是否提示用户编辑，true表示不需要用户编辑，直接分享；
     * false表示需要用户编辑，调出九宫格界面供用户编辑后分享。默认值为false。
     */
    public boolean silent = false;

    /**
     * 手机通知栏显示的小图标
     */
    public int notificationIcon = DEFAULT_ICON ;


    /**
     * 手机通知栏显示的title
     */
    public String notificationTitle = "手机ExampleApp";

    /**
     * 分享内容的标题
     */
    public String title = "手机ExampleApp";

    /**
     * 所有平台都适用的参数
     * 标题的超链接
     */
    public String titleUrl = "";


    /**
     * 所有平台都适用的参数
     */
    public String text = "";

    /**
     * 所有平台都适用的参数
     */
    public String imagePath = "";


    /**
     * 新浪微博的图片
     */
    public String imageUrl = "";
    /**
     * QQ好友、QQ空间、微信好友的图片,或者用imagePath进行分享
     */
    public Bitmap imageData;

    /** QQ空间的跳转链接 */
    public String url = "";


    /** 附件文件路径 */
    public String filePath = "";

    /** QQ空间图文分享，是否分享text */
    public boolean showText = true;

    /** 通知栏小图标的默认值 */
    public static int DEFAULT_ICON = 0;

    /**
     * Generic click handler, separate from copyClickListener, which supplies copy text through
     * makeCopyText, and from shareMomentClickListener; all three start null.
     */
    public View.OnClickListener customerClickListener;
    /**
     * 皮肤分享的复制
     */
    public BaseCopyClickListener copyClickListener;
    /**
     * 国际化的复制链接
     */
    public View.OnClickListener shareMomentClickListener;

    /**
     * 用户从频道页面发过来的分享
     */
    public boolean userShareFromChannelRoom = false;


    /**
     * ShareFragment 页面展示tab切换
     */
    public ShareTab shareTab = ShareTab.NORMAL;


    /**
     * Summarizes the content and settings for logs; aid, sid, ssid, timestamp, customerLogos, the
     * other listeners, userShareFromChannelRoom and shareTab are left out.
     */
    @Override
    public String toString() {

        final StringBuilder sb = new StringBuilder("ShareRequest{");
        sb.append("silent=").append(silent);
        sb.append(", notificationIcon=").append(notificationIcon);
        sb.append(", notificationTitle='").append(notificationTitle).append('\'');
        sb.append(", title='").append(title).append('\'');
        sb.append(", titleUrl='").append(titleUrl).append('\'');
        // Context and bitmap appear through their own toString, and null fields print as "null".
        sb.append(", context=").append(context);
        sb.append(", text='").append(text).append('\'');
        sb.append(", imagePath='").append(imagePath).append('\'');
        sb.append(", imageUrl='").append(imageUrl).append('\'');
        sb.append(", imageData=").append(imageData);
        sb.append(", url='").append(url).append('\'');
        sb.append(", filePath='").append(filePath).append('\'');
        sb.append(", showText=").append(showText);
        sb.append(", copyClickListener=").append(copyClickListener);
        sb.append(", plateform='").append(plateform).append('\'');
        sb.append('}');
        return sb.toString();
    }




    /**
     * Tab shown by the share screen; each request defaults to NORMAL.
     */
    public static enum ShareTab {
        NORMAL, REPLAY,SHORTVIDEO,LIVE
    }
}
