package com.yy.mobile.util.log;

import com.yy.mobile.config.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 把日志打成 zip（反馈和日志上传用）：要打包的文件由应用设置的 FileCollector 收集，zip 放在
 * 日志的 zipDir 下。
 */
public class LogCompressManager {

    /** 出错码：没有设置 FileCollector */
    public static final int ERROR_NO_COLLECTOR = -1;
    /** 出错码：没有要打包的文件 */
    public static final int ERROR_NO_FILES = -2;
    /** 出错码：写 zip 失败 */
    public static final int ERROR_WRITE = -3;

    /** 收集要打包的文件；返回 false（并已告诉 callback 错误）时不再打包 */
    public interface FileCollector {
        boolean collectLogFiles(List<File> files, LogCompressListener callback);

        boolean collectCrashFiles(List<File> files, LogCompressListener callback);

        boolean collectExtraFiles(List<File> files, LogCompressListener callback);
    }

    private static final LogCompressManager INSTANCE = new LogCompressManager();

    private volatile FileCollector fileCollector;

    public static LogCompressManager getInstance() {
        return INSTANCE;
    }

    public void setFileCollector(FileCollector collector) {
        this.fileCollector = collector;
    }

    /** 崩溃日志的目录：日志目录下的 crash */
    public String getCrashLogPath() {
        String logDir = Logger2.getLogPath();
        if (logDir == null && AppConfig.getInstance().getLogDir() != null) {
            logDir = AppConfig.getInstance().getLogDir().getPath();
        }
        return new File(logDir, "crash").getPath();
    }

    /** 在后台线程上收集并打包，结果交给 listener */
    public void compress(final LogCompressListener listener) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                compressNow(listener);
            }
        }, "LogCompress");
        t.setDaemon(true);
        t.start();
    }

    void compressNow(LogCompressListener listener) {
        FileCollector collector = fileCollector;
        if (collector == null) {
            error(listener, ERROR_NO_COLLECTOR);
            return;
        }
        Logger2.flush();
        List<File> files = new ArrayList<File>();
        if (!collector.collectLogFiles(files, listener) || !collector.collectCrashFiles(files, listener)
                || !collector.collectExtraFiles(files, listener)) {
            return;
        }
        if (files.isEmpty()) {
            error(listener, ERROR_NO_FILES);
            return;
        }
        String zipDir = Logger2.getLogPathInfo().zipDir;
        File zip = new File(zipDir != null ? zipDir : AppConfig.getInstance().getCacheRoot().getPath(),
                "logs-" + System.currentTimeMillis() + ".zip");
        try {
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
            try {
                for (File f : files) {
                    if (f.isFile() && !f.equals(zip) && !f.getName().endsWith(".zip")) {
                        out.putNextEntry(new ZipEntry(f.getName()));
                        InputStream in = new FileInputStream(f);
                        try {
                            byte[] buf = new byte[8192];
                            for (int n; (n = in.read(buf)) > 0; ) {
                                out.write(buf, 0, n);
                            }
                        } finally {
                            in.close();
                        }
                        out.closeEntry();
                    }
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Logger2.error("LogCompress", "zip logs failed", e);
            zip.delete();
            error(listener, ERROR_WRITE);
            return;
        }
        if (listener != null) {
            listener.onCompressFinished(zip.getPath());
        }
    }

    private static void error(LogCompressListener listener, int code) {
        if (listener != null) {
            listener.onCompressError(code);
        }
    }
}
