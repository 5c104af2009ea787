package com.garvato.core.logupload;

import android.os.Handler;

import com.garvato.core.AppConstants;
import com.garvato.core.CoreManager;
import com.garvato.core.alertmonitor.AlertEvent;
import com.yy.mobile.util.log.Logger2;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * One upload to the BS2 file store (AppConstants.BS2_UPLOAD_URL): the given file, or the app's log files
 * written during the requested window zipped into one. Runs on its own thread; the result goes to the
 * listener on the handler's thread. A done upload (state 9) reports its url to ILogUploadClient
 * .onReceiveUpLoadUrl and, for a server-requested session, to the ent service; after
 * LogUploadCoreImpl.MAX_RETRIES failed attempts, or with nothing to upload, the state is -6.
 */
public class UploadBS2RequestImpl implements IUploadBS2Request {
    private static final String TAG = "UploadBS2RequestImpl";
    public static final int STATE_DONE = 9;
    public static final int STATE_FAILED = -6;

    final UploadBS2.UploadBody holder = new UploadBS2.UploadBody();
    private final Handler handler;
    private UploadResponseListener listener;
    private Priority priority = Priority.NORMAL;
    private int retries;
    private int attempts;
    private volatile boolean cancelled;
    private volatile boolean running;

    public UploadBS2RequestImpl(Handler handler) {
        this.handler = handler;
    }

    public void setRequestInfo(UploadRequestInfo requestInfo) {
        holder.requestInfo = requestInfo;
        UploadBS2Info info = new UploadBS2Info(0);
        info.uploadStartTime = requestInfo.mUpload_StartTime == null ? "" : requestInfo.mUpload_StartTime;
        info.uploadEndTime = requestInfo.mUpload_EndTime == null ? "" : requestInfo.mUpload_EndTime;
        info.uploadCurrentTime = requestInfo.uploadCurrentTime == null ? "" : requestInfo.uploadCurrentTime;
        info.uploadSessionid = requestInfo.mUpload_Sessionid;
        info.uploadFilePath = requestInfo.mUpload_Path;
        info.isFeedBack = requestInfo.mIsFeedBack;
        info.feedbackMsg = requestInfo.mFeedbackMsg;
        info.contactInfo = requestInfo.mContactInfo;
        info.imagePath = requestInfo.mImagePath;
        info.appId = requestInfo.mAppId;
        holder.info = info;
    }

    public void setListener(UploadResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void setRetries(int retries) {
        this.retries = retries;
    }

    @Override
    public int getRetries() {
        return retries;
    }

    @Override
    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public UploadBS2.UploadBody getBody() {
        return holder;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public synchronized void execute() {
        if (running || cancelled || holder.info.uploadState == STATE_DONE) {
            return;
        }
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        }, "log-upload").start();
    }

    private void upload() {
        final UploadBS2Info info = holder.info;
        String url = null;
        try {
            long start = System.currentTimeMillis();
            File file = fileToSend();
            info.compressTime = System.currentTimeMillis() - start;
            if (file == null) {
                info.uploadState = STATE_FAILED;
                alert(0, "no log files between " + info.uploadStartTime + " and " + info.uploadEndTime);
            } else if (!cancelled) {
                holder.file = file;
                info.uploadSumSize = file.length();
                url = send(file);
                info.url = url;
                info.uploadedSize = file.length();
                info.uploadCost = System.currentTimeMillis() - start;
                info.uploadState = STATE_DONE;
            }
        } catch (Exception e) {
            Logger2.error(TAG, "upload failed", e);
            info.uploadTimes = ++attempts;
            if (attempts >= LogUploadCoreImpl.MAX_RETRIES) {
                info.uploadState = STATE_FAILED;
                alert(attempts, String.valueOf(e));
            }
        }
        final String uploaded = url;
        handler.post(new Runnable() {
            @Override
            public void run() {
                running = false;
                if (uploaded != null) {
                    String session = holder.requestInfo.mUpload_Sessionid;
                    if (session != null && session.length() > 0) {
                        CoreManager.getCore(ILogUploadCore.class).doPMobLogCollectUploadReq(session, uploaded, "1");
                    }
                    CoreManager.notifyClients(ILogUploadClient.class, "onReceiveUpLoadUrl", uploaded);
                }
                if (listener != null) {
                    listener.onResponse(new UploadResponse(info));
                }
            }
        });
    }

    private void alert(int code, String desc) {
        CoreManager.getCore(ILogUploadCore.class).addFuncAlertEvent(AlertEvent.AlertEventErrorType.FUNC_FAILED, code, desc);
    }

    /** The file asked for, or the zip of the log files of the window; null when there is none. */
    private File fileToSend() throws Exception {
        String path = holder.requestInfo.mUpload_Path;
        if (path != null && path.length() > 0) {
            File file = new File(path);
            return file.isFile() ? file : null;
        }
        String dir = Logger2.getLogPath();
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) {
            return null;
        }
        Logger2.flush();
        long from = time(holder.info.uploadStartTime, 0);
        long to = time(holder.info.uploadEndTime, Long.MAX_VALUE);
        List<File> logs = new ArrayList<>();
        for (File f : files) {
            String name = f.getName();
            // A log file holds lines up to its last change, so it covers the window if it changed after the start.
            if (f.isFile() && (name.endsWith(".txt") || name.endsWith(".bak")) && f.lastModified() >= from
                    && from <= to) {
                logs.add(f);
            }
        }
        if (logs.isEmpty()) {
            return null;
        }
        File zip = new File(dir, "upload_" + Math.abs((holder.info.uploadStartTime + holder.info.uploadEndTime).hashCode()) + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            byte[] buffer = new byte[8192];
            for (File f : logs) {
                out.putNextEntry(new ZipEntry(f.getName()));
                try (InputStream in = new FileInputStream(f)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
        }
        return zip;
    }

    /** A time written as milliseconds, seconds or "yyyy-MM-dd HH:mm:ss"; def when there is none. */
    static long time(String text, long def) {
        if (text == null || text.trim().isEmpty()) {
            return def;
        }
        String t = text.trim();
        try {
            long value = Long.parseLong(t);
            return value < 100000000000L ? value * 1000 : value;
        } catch (NumberFormatException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(t).getTime();
            } catch (Exception ignored) {
                return def;
            }
        }
    }

    /** Puts the file into the store and answers its url. */
    private String send(File file) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppConstants.BS2_UPLOAD_URL + file.getName()).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/zip");
            try (OutputStream out = connection.getOutputStream(); InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            int status = connection.getResponseCode();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                byte[] buffer = new byte[8192];
                for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            if (status != 200) {
                throw new IllegalStateException("BS2 answered " + status + ": " + body);
            }
            JSONObject answer = new JSONObject(body.toString("UTF-8"));
            if (answer.optInt("result", -1) != 0) {
                throw new IllegalStateException("BS2 refused: " + answer);
            }
            return answer.getString("url");
        } finally {
            connection.disconnect();
        }
    }

    /** Higher priority first, then in the order of their sequence. */
    @Override
    public int compareTo(IUploadBS2Request other) {
        int byPriority = other.getPriority().ordinal() - priority.ordinal();
        return byPriority != 0 ? byPriority : Integer.compare(retries, other.getRetries());
    }

    /** Two requests for the same window are one. */
    @Override
    public boolean equals(Object o) {
        return o instanceof UploadBS2RequestImpl && holder.info.equals(((UploadBS2RequestImpl) o).holder.info)
                && eq(holder.requestInfo.mUpload_Path, ((UploadBS2RequestImpl) o).holder.requestInfo.mUpload_Path);
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        return holder.info.hashCode();
    }
}
