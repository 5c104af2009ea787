/*
 * Builds string maps that describe download outcomes and sends each one as a "dldownload" event
 * through HiidoSDK. Each public method puts a "res" code into its map (1 for success, 0 for error,
 * 2 for custom), adds task fields, the uid and an optional dgroup, and then calls sendStats.
 * sendStats copies the entries into a cbs event and submits it, logging any Throwable instead of
 * letting it propagate. Retry history is read from the task's object map under "errorinfo", and
 * only when that value is an ArrayList of string maps.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service;

import android.content.Context;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.cbs;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;
import com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request.DownloadScheduler;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadStatsHelper {

    /**
     * 自定义统计
     * @param name 统计名称
     * @param uid  用户id
     * @param dgroup 下载组
     */
    public static void reportCustomStats(String name, long uid, String dgroup) {
        // A null name sends nothing. A custom report carries no network or task fields.
        if (name != null) {
            Map<String, String> statsMap = new HashMap<String, String>(12);
            statsMap.put("res", String.valueOf(2));
            statsMap.put("name", name);
            statsMap.put("uid", String.valueOf(uid));
            if (dgroup != null) {
                statsMap.put("dgroup", dgroup);
            }
            sendStats(statsMap);
        }
    }

    /**
     * 下载任务完成-成功
     * @param context 上下文
     * @param task 下载任务
     * @param uid 用户id
     * @param dgroup 下载组
     */
    public static void addDownloadSuccessStats(Context context, DownloadTaskInfo task, long uid, String dgroup) {

        if (task == null) {
            return;
        }

        Map<String, String> statsMap = new HashMap<String, String>(12);
        statsMap.put("res", String.valueOf(1));
        statsMap.put("name", task.getString("filename"));
        statsMap.put("net", String.valueOf(NetworkUtils.getNetworkTypeId(context)));
        statsMap.put("retry", String.valueOf(task.getInt("crtimes")));
        // "excex" records whether the scheduler is in low mode at the moment of reporting, not
        // when the download ran.
        statsMap.put("excex", DownloadScheduler.isLowMode() ? "1" : "0");
        // "tust" is the elapsed milliseconds since the "ctime" that createTask stamps. For
        // example, a ctime of 1000 and a current time of 6000 give "5000".
        statsMap.put("tust", String.valueOf(System.currentTimeMillis() - task.getLong("ctime")));

        // Only retried tasks add history. The string forms of the entries whose "netc" equals "1"
        // are concatenated; if none match, "relativeinfo" is left out. Lists that are not
        // ArrayList instances are ignored.
        if (task.getInt("crtimes") > 0) {
            Object errorInfoList = task.getObjectMap().get("errorinfo");
            if (errorInfoList instanceof ArrayList) {

                List<HashMap<String, String>> list = (List<HashMap<String, String>>) errorInfoList;
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < list.size(); i++) {
                    HashMap<String, String> infoMap = list.get(i);
                    if (infoMap != null && StringUtils.equal("1", infoMap.get("netc"))) {
                        builder.append(infoMap.toString());
                    }
                }
                if (builder.length() > 0) {
                    statsMap.put("relativeinfo", builder.toString());
                }
            }
        }

        statsMap.put("uid", String.valueOf(uid));
        if (dgroup != null) {
            statsMap.put("dgroup", dgroup);
        }
        sendStats(statsMap);
        if (!Logger2.isDebugDisabled()) {
            Logger2.debug("DownloadStatsHelper", "addDownloadSuccessStats :" + statsMap.toString());
        }
    }

    /**
     * 下载任务完成-失败
     * @param context 上下文
     * @param task 下载任务
     * @param uid 用户id
     * @param dgroup 下载组
     */
    public static void addDownloadErrorStats(Context context, DownloadTaskInfo task, long uid, String dgroup) {
        if (task == null) {
            return;
        }

        // Unlike the success report, the error report carries no "net" field.
        Map<String, String> statsMap = new HashMap<String, String>();
        statsMap.put("res", String.valueOf(0));
        statsMap.put("name", task.getString("filename"));
        statsMap.put("retry", String.valueOf(task.getInt("crtimes")));
        statsMap.put("excex", DownloadScheduler.isLowMode() ? "1" : "0");
        statsMap.put("tust", String.valueOf(System.currentTimeMillis() - task.getLong("ctime")));
        Object errorInfoList = task.getObjectMap().get("errorinfo");
        List<HashMap<String, String>> list = null;
        if (errorInfoList instanceof ArrayList) {
            list = (List<HashMap<String, String>>) errorInfoList;
        }
        if (list != null && list.size() > 0) {
            // The last history entry is merged into the top-level map, so its keys can overwrite
            // "res", "name", "retry", "excex" or "tust". "uid" and "dgroup" are written
            // afterwards, so those two always win.
            HashMap<String, String> infoMap = list.get(list.size() - 1);
            if (infoMap != null) {
                statsMap.putAll(infoMap);
            }
            StringBuilder builder = new StringBuilder();
            // Every entry except the last is concatenated. With three entries, entries 0 and 1 go
            // into "relativeinfo" and entry 2 was merged above. With a single entry,
            // "relativeinfo" is an empty string.
            for (int i = 0; i < list.size() - 1; i++) {
                HashMap<String, String> tempInfoMap = list.get(i);
                if (tempInfoMap != null) {
                    builder.append(tempInfoMap.toString());
                }
            }
            statsMap.put("relativeinfo", builder.toString());
        }
        statsMap.put("uid", String.valueOf(uid));
        if (dgroup != null) {
            statsMap.put("dgroup", dgroup);
        }
        sendStats(statsMap);
        if (!Logger2.isDebugDisabled()) {
            Logger2.debug("DownloadStatsHelper", "addDownloadErrorStats :" + statsMap.toString());
        }
    }

    /**
     * 发送统计
     * @param statsMap 统计值Map
     */
    private static void sendStats(Map<String, String> statsMap) {

        // Null or empty maps are dropped. Every public caller first adds at least "res" and "uid",
        // so their maps are never empty.
        if (statsMap == null || statsMap.isEmpty()) {
            return;
        }
        // 统计上报
        cbs event = new cbs();
        Set<Map.Entry<String, String>> statsSet = statsMap.entrySet();
        for (Map.Entry<String, String> entry : statsSet) {
            event.put(entry.getKey(), entry.getValue());
        }

        // Catching Throwable keeps any failure in the statistics SDK from interrupting the
        // download flow that called in.
        try {
            HiidoSDK.quc().quv("dldownload", event);
        } catch (Throwable thr) {
            Logger2.error("DownloadStatsHelper HiidoSDK:", thr);
        }
    }
}
