package com.alipay.b.a.a.e;

import com.alipay.b.a.a.a.hg;
import com.alipay.b.a.a.c.b.hq;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes old files from one log directory, keeping today's file and, depending on the checker's
 * answer, the newest older one.
 */
public final class hy {
    private File logDir = null;
    private hq sender = null;

    public hy(String logDir, hq checker) {
        this.logDir = new File(logDir);
        this.sender = checker;
    }

    final synchronized void deleteOldLogs() throws JSONException {
        int i = 0;
        // Nothing happens for a missing path, a plain file or an empty directory.
        if (!(this.logDir == null || !this.logDir.exists() || !this.logDir.isDirectory() || this.logDir.list().length == 0)) {
            List<String> logFiles = new ArrayList();
            for (String file : this.logDir.list()) {
                logFiles.add(file);
            }
            int logFilesTotalCount = logFiles.size();
            // Lexical sort: for names in yyyyMMdd.log form this is date order, so the last entry
            // is the newest.
            Collections.sort(logFiles);
            String newestFile = logFiles.get(logFiles.size() - 1);
            Date now = Calendar.getInstance().getTime();
            // today's log is still being written, so it is never touched
            if (newestFile.equals(new SimpleDateFormat("yyyyMMdd").format(now) + ".log")) {
                if (logFiles.size() < 2) {
                    return;
                }
                newestFile = logFiles.get(logFiles.size() - 2);
                // Today's file is last in the sorted list, so lowering the count keeps it out of
                // the delete loop.
                logFilesTotalCount--;
            }
            boolean canDeleteNewestFile = this.sender.zx(buildErrorJson(hg.wg(this.logDir.getAbsolutePath(), newestFile)));
            // Example: files a, b and today's c give a count of 2. If zx returns false it drops to
            // 1 and only a is deleted.
            if (!canDeleteNewestFile) {
                logFilesTotalCount--;
            }
            // Deletes the first count entries in sorted order; failed deletes are ignored.
            while (i < logFilesTotalCount) {
                new File(this.logDir, logFiles.get(i)).delete();
                i++;
            }
        }
    }

    /**
     * Builds {"type":"id","error":...}, or returns an empty string if that throws.
     */
    private static String buildErrorJson(String errorContent) {
        JSONObject msgJson = new JSONObject();
        String msgStr = "";
        try {
            msgJson.put("type", "id");
            msgJson.put("error", errorContent);
            msgStr = msgJson.toString();
            return msgStr;
        } catch (Exception e) {
            return msgStr;
        }
    }

    /**
     * Each call starts a new thread. Because deleteOldLogs is synchronized, overlapping runs go one after
     * another.
     */
    public final void cleanInBackground() {
        new Thread(new hz(this)).start();
    }
}
