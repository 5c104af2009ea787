package com.yy.pushsvc;

import com.yy.pushsvc.msg.PushMessage;
import com.yy.pushsvc.util.PushLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * HTTP tasks the server sends as messages of type 10000: the body is the URL to request. Tasks
 * wait in the queue until handleTasks() (on Wi-Fi) runs them on a worker thread; each request
 * carries the device's tag in the header X-Push-Tag.
 */
public class HttpTaskMgr {
    private static final HttpTaskMgr sInstance = new HttpTaskMgr();
    private final List<PushMessage> mTasks = new ArrayList<PushMessage>();
    private volatile String mTag;

    public static HttpTaskMgr instance() {
        return sInstance;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public synchronized void addTask(PushMessage msg) {
        mTasks.add(msg);
    }

    public void handleTasks() {
        final List<PushMessage> tasks;
        synchronized (this) {
            if (mTasks.isEmpty()) {
                return;
            }
            tasks = new ArrayList<PushMessage>(mTasks);
            mTasks.clear();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (PushMessage task : tasks) {
                    String url = new String(task.msgBody);
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                        if (mTag != null) {
                            conn.setRequestProperty("X-Push-Tag", mTag);
                        }
                        PushLog.inst().log("HttpTaskMgr msgID=" + task.msgID + " " + url + " -> " + conn.getResponseCode());
                        conn.disconnect();
                    } catch (Exception e) {
                        PushLog.inst().log("HttpTaskMgr msgID=" + task.msgID + " failed: " + e);
                    }
                }
            }
        }, "YY_Push_HttpTask").start();
    }
}
