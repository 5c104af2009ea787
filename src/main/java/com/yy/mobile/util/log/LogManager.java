package com.yy.mobile.util.log;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 日志的拉取：startPull 打包日志，结果交给 setCompressListener 设的监听器；addLogPathListener 的
 * 监听器在日志文件换了时得到新路径。
 */
public class LogManager {

    private static final LogManager INSTANCE = new LogManager();

    private final List<LogPathListener> pathListeners = new CopyOnWriteArrayList<LogPathListener>();
    private volatile LogCompressListener compressListener;
    private Context context;

    public static LogManager getInstance() {
        return INSTANCE;
    }

    public static void init(Context context) {
        INSTANCE.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setCompressListener(LogCompressListener listener) {
        this.compressListener = listener;
    }

    /** 加上时就告诉它当前的日志文件 */
    public void addLogPathListener(LogPathListener listener) {
        pathListeners.add(listener);
        String current = Logger2.getLogPathInfo().logsPath;
        if (current != null) {
            listener.onLogPathChanged(current);
        }
    }

    void onLogPathChanged(String path) {
        for (LogPathListener l : pathListeners) {
            l.onLogPathChanged(path);
        }
    }

    /**
     * 打包日志交给压缩监听器（监听器在打包完成时还在才收到结果）。
     *
     * @param time   请求的时间
     * @param type   拉取的类型
     * @param fileId 服务器给这次拉取的编号
     */
    public void startPull(long time, int type, long fileId) {
        Logger2.info("LogManager", "pull logs time=%d type=%d id=%d", time, type, fileId);
        LogCompressManager.getInstance().compress(new LogCompressListener() {
            @Override
            public void onCompressFinished(String filePath) {
                LogCompressListener l = compressListener;
                if (l != null) {
                    l.onCompressFinished(filePath);
                }
            }

            @Override
            public void onCompressError(int error) {
                LogCompressListener l = compressListener;
                if (l != null) {
                    l.onCompressError(error);
                }
            }
        });
    }
}
