/*
 * Serializable base for search result rows. Each subclass holds its data in public fields and tags
 * itself through resultType with one of the constants below, so one list can hold mixed rows and
 * be told apart by that value. The doHandler and doParseJson overloads return null here.
 * Subclasses override the overload that matches their input, fill their fields and return
 * themselves, so a row can be created and filled in one expression. The isFrom flags are plain
 * markers with no logic in this class.
 */
package com.garvato.core.search.model;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseSearchResultModel implements Serializable{

    // 特殊类型
    public static final int INT_TYPE_EMPTY = -10010;
    public static final int INT_TYPE_FOOTER = -10020;
    public static final int INT_TYPE_ASSOC_TEXT = -3;
    public static final int INT_TYPE_TOPIC_DUANPAI = -5;
    public static final int INT_TYPE_CHANNEL_CHANNEL_SHOU = -6;
    public static final int INT_TYPE_CHANNEL_CHANNEL_SHOU_EX_EMPLICIT = -7;
    public static final int INT_TYPE_ALL = -20;
    public static final int INT_TYPE_SEPARATOR = -10000;
    public static final int INT_TYPE_MOBILE_LIVING = -8; // 手游直播
    public static final int INT_TYPE_LIVING_ALL = -9; //yy直播&&手游直播
    public static final int INT_TYPE_CURRENT_KEY = -10030;
    public static final int INT_TYPE_TITLE = -10086; 
    public static final int INT_TYPE_ALL_MORE_PAGES = -21;
    public static final int INT_TYPE_GAME = -23;

    // 实际的类型
    public static final int INT_TYPE_ANCHOR = 1;
    public static final int INT_TYPE_CHANNEL = 2;
    public static final int INT_TYPE_LIVING = 11;

    public static final int INT_TYPE_SHENQU = 110;
    public static final int INT_TYPE_CHANNEL_SHOU = 112;
    public static final int INT_TYPE_TIEZI = 113;
    public static final int INT_TYPE_TIEBA = 114;
    public static final int INT_TYPE_TOPIC = 115;
    public static final int INT_TYPE_DUANPAI = 116;
    public static final int INT_TYPE_MIX = 117;// 综合排序的类型（混排）
    public static final int INT_TYPE_MOBILE = 118;// yy手游直播和录播全部排在一起
    public static final int INT_TYPE_MOBILEREPLAY = 119; // 录播
    public static final int INT_TYPE_PLAY = 120; // yy单视频
    public static final int INT_TYPE_GAME_TAG = 121; // 游戏一级页的标签
    public static final int INT_TYPE_THINK_TAG = 122; // 猜你想搜的标签
    public static final int INT_TYPE_LIVE_TAG = 123; // yy直播推荐标签
    public static final int INT_TYPE_ANCHOR_TAG = 124; // yy主播推荐标签
    public static final int INT_TYPE_COMPOSITE_TAG = 125; // 综合排序的标签型
    public static final int INT_TYPE_ANCHOR_TAG_DATA = -25;

    public static final int INT_TYPE_MIX_MOBILE_LIVING = 1171; // 综合排序的手游直播TAB里的Channel
    public static final int INT_TYPE_CHANNEL_SHOU_EXPICIT = 1121; // 综合排序的YY直播TAB里的Channel

    /**
     * Holds one of the INT_TYPE constants. All constant values are distinct, so this value alone
     * identifies the row kind. A subclass whose constructor does not set it leaves it at 0, which
     * matches no constant.
     */
    public int resultType; // 用来标注这个对象是哪一种类型，标记以上类型

    // 客户端记录是否为综合排序
    public boolean isFromMixTab = false;

    public boolean isFromRecommend = false;

    public boolean isFromMobileLivingTab = false;

    public boolean isFromChannelLive = false;
    
    public boolean isFromeAnchorTab = false;

    public BaseSearchResultModel() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Default for every parse hook: returns null. A subclass that does not override the overload
     * being called therefore gives its caller null rather than itself.
     */
    public <T extends BaseSearchResultModel> T doHandler(JSONObject obj) {
        return null;
    }

    public <T extends BaseSearchResultModel> T doParseJson(String json) {
        return null;
    }

    public <T extends BaseSearchResultModel> T doHandler(String obj) {
        return null;
    }

    public <T extends BaseSearchResultModel> T doHandler(Boolean obj) {
        return null;
    }

    public <T extends BaseSearchResultModel> T doHandler(int obj) {
        return null;
    }

    /**
     * Declares JSONException so that overrides may use throwing org.json accessors such as
     * getJSONObject.
     */
    public <T extends BaseSearchResultModel> T doHandler(JSONArray obj) throws JSONException {
        return null;
    }

    @Override
    public String toString() {
        // Prints only the type code, e.g. a channel row gives "resultType = 2"; no other field is
        // included.
        return "resultType = " + resultType;
    }
}
