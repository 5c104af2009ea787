package com.garvato.core.sharpgirl;

import com.garvato.core.live.gson.TabInfo;

import java.util.List;

/**
 * The 1931 upload server's result codes as messages, and the pick of one tab set by id.
 */
public class SubmitErrorCodes {

    public static String getErrorMessage(int code) {
        switch (code) {
            case 0:
                return "成功";
            case 1:
                return "参数错误";
            case 2:
                return "未登录";
            case 3:
                return "文件太大";
            case 4:
                return "文件格式不支持";
            case 5:
                return "内容含有敏感词";
            default:
                return "未知错误(" + code + ")";
        }
    }

    /** The tab set with this id, or null. */
    public static TabInfo getTabInfo(int id, List<TabInfo> infos) {
        if (infos == null) {
            return null;
        }
        for (TabInfo info : infos) {
            if (info != null && info.id == id) {
                return info;
            }
        }
        return null;
    }
}
