/*
 * Keeps the in-memory list of download tasks and copies each change into the database helper. The
 * constructor loads the stored rows once; after that addTask, removeTask and the setters change
 * the list or the task object first and write the matching row afterwards. Database results are
 * ignored, so the list keeps the change even when a write fails. Lookups scan the list in order,
 * by url or by filename plus directory.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.model;

import android.content.Context;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;
import com.yy.mobile.util.StringUtils;

import java.io.File;
import java.util.ArrayList;

public class DownloadTaskStore {
    private final static int DATABASE_VERSION = 1;
    private final static String DATABASE_NAME = "download_database.db";

    /**
     * Holds the very task objects that callers pass in, and the setters change those objects in
     * place, so callers holding a reference see the new values at once.
     */
    private final ArrayList<DownloadTaskInfo> tasks = new ArrayList<DownloadTaskInfo>();

    private DownloadDatabaseHelper dbHelper;

    public DownloadTaskStore(Context context) {
        this.dbHelper = new DownloadDatabaseHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Loading in the constructor means lookups work as soon as the store exists.
        loadTasks();
    }

    private void loadTasks() {
        ArrayList<DownloadTaskInfo> inittasks = dbHelper.queryAll();
        if (inittasks != null && inittasks.size() > 0) {
            tasks.addAll(inittasks);
        }
    }

    public void addTask(DownloadTaskInfo task) {
        // Membership goes through contains and so through DownloadTaskInfo's equals; an equal task
        // already in the list blocks both the add and a second row.
        if (task != null && !tasks.contains(task)) {
            tasks.add(task);
            dbHelper.insertTask(task);
        }
    }

    public void removeTask(DownloadTaskInfo task) {
        if (tasks.contains(task)) {
            tasks.remove(task);
            dbHelper.deleteTask(task);
        }
    }

    public void setTaskState(DownloadTaskInfo task, int state) {
        // The database write is skipped when the state is unchanged.
        if (tasks.contains(task) && task != null && state != task.getInt("state")) {
            task.putInt("state", state);
            dbHelper.updateState(task);
        }
    }

    public void setRetryTimes(DownloadTaskInfo task, int retryTimes) {
        if (tasks.contains(task) && task != null
                && retryTimes != task.getInt("crtimes")) {
            task.putInt("crtimes", retryTimes);
            dbHelper.updateRetryTimes(task);
        }
    }

    /**
     * Unlike the other setters this always writes, even when size and curSize equal the stored
     * values.
     */
    public void updateProgress(DownloadTaskInfo task, long size, long curSize) {
        if (tasks.contains(task) && task != null) {
            task.putLong("size", size);
            task.putLong("cursize", curSize);
            dbHelper.updateProgressRecord(task);
        }
    }

    public boolean isTracked(DownloadTaskInfo task) {
        return task == null ? false : tasks.contains(task);
    }

    public DownloadTaskInfo findByUrl(String url) {
        if (StringUtils.isNullOrEmpty(url)) {
            return null;
        }
        // The first match in list order is returned.
        for (DownloadTaskInfo task : tasks) {
            if (task != null) {
                if (StringUtils.equal(url, task.getString("url"), true)) {
                    return task;
                }
            }
        }
        return null;
    }

    public DownloadTaskInfo findByFilenameAndPath(String path, String filename) {
        if (StringUtils.isNullOrEmpty(path) || StringUtils.isNullOrEmpty(filename)) {
            return null;
        }
        for (DownloadTaskInfo task : tasks) {
            if (task != null) {
                if (StringUtils.equal(filename, task.getString("filename"), true)) {
                    String tarpath = task.getString("path");
                    // Align trailing separators before comparing the paths
                    if (path.endsWith(File.separator)) {
                        if (!tarpath.endsWith(File.separator)) {
                            tarpath = tarpath + File.separator;
                        }
                    } else {
                        if (tarpath.endsWith(File.separator)) {
                            path = path + File.separator;
                        }
                    }

                    if (StringUtils.equal(path, tarpath, true)) {
                        return task;
                    }
                }
            }
        }

        return null;
    }

    public ArrayList<DownloadTaskInfo> getTasks() {
        // Returns the live list, not a copy, so changes made through it skip the database.
        return tasks;
    }
}
