/*
 * Gathers the app's log files, zips them and uploads them with user and device details as a
 * multipart feedback post. sendFeedback goes through postFeedback, which builds the "nyy" JSON
 * part from FeedbackNyyValue and flushes LogHelper. It then collects the current and previous main
 * logs plus size- and age-capped SDK and crash logs, compresses them into one zip and hands the
 * packer to postData. sendFeedbackWithFile and uploadLog skip collection and attach a given file
 * instead. Failures while collecting or zipping are only logged, and the post then goes out with
 * no file part.
 */
package com.yy.mobile.ui.notify;

import android.content.Context;
import android.os.Build;

import com.yy.mobile.http.DataPacker;
import com.yy.mobile.http.ErrorCallback;
import com.yy.mobile.http.HttpRequestManager;
import com.yy.mobile.http.ImageLoadSuccessListener;
import com.yy.mobile.http.MultipartDataPacker;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestEvent;
import com.yy.mobile.http.ServerError;
import com.yy.mobile.util.ChannelUtil;
import com.yy.mobile.util.DateFormats;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.json.JsonUtils;
import com.yy.mobile.util.log.LogHelper;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.AppConstants;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogPuller {
    private static final String APP_PLATFORM = "2";
    private static final String APP_ID = "com.duowan.mobile";
    private static final String APP_NAME = "entmobile-android";
    /**
     * Three days in milliseconds (3 × 86,400,000); .bak files last modified longer ago than this
     * stay out of the zip.
     */
    private static final long LOG_MAX_AGE_MS = 259200000L;
    /**
     * Caps in whole megabytes, compared against length >> 20, which truncates: a 4.9 MB file
     * counts as 4.
     */
    private static final int MAX_LOG_SIZE_MB = 4;
    private static final int MAX_MEDIA_LOG_SIZE_MB = 6;

    static final String FEEDBACK_URL = "http://feedback.example/post";
    static final String KEY_YYNUMBER = "yynumber";
    static final String KEY_UID = "uid";
    static final String KEY_NET = "net";
    static final String KEY_IMEI = "imei";
    static final String KEY_VENDOR = "vendor";
    static final String KEY_MODEL = "model";
    static final String KEY_APP_PLATFORM = "appplatform";
    static final String KEY_OS_VER = "osver";
    static final String KEY_APP_ID = "appid";
    static final String KEY_APP_VER = "appver";
    static final String KEY_LOG_TYPE = "logtype";
    static final String LOG_TYPE_LOG = "log1";
    static final String LOG_TYPE_FEEDBACK = "feedback";
    public static final long MAX_SIZE_SOFT = 2140000000L;
    public static final long MAX_SIZE_HARD = 2147483647L;
    /**
     * Used both as the zip's file name on disk and as the upload file name of every attached file
     * part.
     */
    public static final String ZIP_FILE_NAME = "logsZip.zip";

    public static final String TXT_SUFFIX = ".txt";
    public static final String BAK_SUFFIX = ".bak";
    /**
     * Base names of log files under the sdklog directory; each is picked up as prefix.txt plus any
     * prefix*.bak rotations.
     */
    public static final String IMSDK_LOG_PREFIX = "imsdk-yymand";
    public static final String MEDIA_SDK_LOG_PREFIX = "mediaSdk-trans";
    public static final String YYSDK_LOG_PREFIX = "yysdk-yymand";
    public static final String MEDIA_RECORD_LOG_PREFIX = "mediarecord";
    public static final String PUSH_LOG_PREFIX = "pushsvc_log";
    public static final String PLAYER_LOG_PREFIX = "playercore";


    /**
     * 发送反馈
     */
    public static void sendFeedback(Context context, long uid, String info) {
        // A null appId makes FeedbackNyyValue keep its default APP_NAME.
        postFeedback(context, uid, info, null);
    }

    /**
     * Submits the packer as a multipart request; success only logs the reply, while the error path
     * may delete the previous log before logging.
     */
    private static void postData(Context context, String url, DataPacker packer) {
        HttpRequestManager.getInstance().submitMultipartRequest(url, packer, new ImageLoadSuccessListener() {

            @Override
            public void onResponse(Object response) {

                // The cast assumes the request manager hands back the body as a String.
                logResponse((String) response);

            }

            public void logResponse(String response) {
                Logger2.d(this, "on response =" + response);
            }
        }, new ErrorCallback() {

            @Override
            public void onErrorResponse(RequestError error) {
                try {
                    // the server rejected the upload as too large, so drop the previous log file
                    if (error instanceof ServerError) {
                        if (((ServerError) error).responseData.statusCode == HttpURLConnection.HTTP_ENTITY_TOO_LARGE) {
                            // getLogZipPath only adds files that exist, so once this file is gone
                            // later zips leave it out.
                            String preLogsPath = Logger2.getLogPathInfo().preLogsPath;
                            File preLogFile = new File(preLogsPath);
                            if (preLogFile != null) {
                                preLogFile.delete();
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger2.e(this, "remove oversize log error", e);
                }

                // Runs whether or not the 413 cleanup happened, so every failed upload is logged.
                Logger2.e(this, "sendSendback", error);
            }
        }, new ProgressListener() {

            @Override
            public void onProgress(RequestEvent event) {

            }
        });
    }

    /**
     * 创建一个数据Packer
     *
     */
    private static DataPacker createPacker(Context context, long uid) {

        DataPacker packer = new MultipartDataPacker();
        try {
            packer.addPart(KEY_YYNUMBER, String.valueOf(uid));
            packer.addPart(KEY_UID, String.valueOf(uid));
            packer.addPart(KEY_NET, getNetworkType(context));
            packer.addPart(KEY_IMEI, DateFormats.getDeviceId(context));
            packer.addPart(KEY_VENDOR, Build.MANUFACTURER);
            packer.addPart(KEY_MODEL, Build.MODEL);
            packer.addPart(KEY_APP_PLATFORM, APP_PLATFORM);
            packer.addPart(KEY_OS_VER, Build.VERSION.RELEASE);
            packer.addPart(KEY_APP_ID, APP_ID);
            packer.addPart(KEY_APP_VER, VersionUtil.getInstance(context).getVersionName(context));
        } catch (Exception e) {
            Logger2.w(context, "can not create MultipartDataPacker");
        }

        return packer;
    }

    /**
     * Returns null if nothing is found, if zipping fails or if any step throws; the caller then
     * posts without a file.
     */
    private static String getLogZipPath() {
        String zipPath = null;
        try {
            Logger2.LogPathInfo logPath = Logger2.getLogPathInfo();
            String logsPath = logPath.logsPath;
            String preLogsPath = logPath.preLogsPath;
            Logger2.d("getLogPath", "logsPath = " + logsPath + ", preLogsPath = " + preLogsPath);

            List<File> files = new ArrayList<File>();
            // An empty or missing path is skipped, so the zip may hold only SDK and crash logs.
            if (logsPath != null && logsPath.length() > 0) {
                File logFile = new File(logsPath);
                if (logFile.exists()) {
                    files.add(logFile);
                }
            }

            if (preLogsPath != null && preLogsPath.length() > 0) {
                File preLogFile = new File(preLogsPath);
                if (preLogFile.exists()) {
                    files.add(preLogFile);
                }
            }

            // These follow the two main logs, so the zip keeps the order current, previous, SDK,
            // crash.
            List<File> otherLogs = collectLogFiles();
            files.addAll(otherLogs);

            zipPath = compressFiles(files);

        } catch (Exception e) {
            Logger2.w("getLogPath", "compress logs file error = " + e);
        }

        return zipPath;
    }

    private static List<File> collectLogFiles() {
        List<File> result = new ArrayList<>();
        File rootLogDir = StorageManager.getInstance().getRootDir();
        // SDK logs live in the sdklog subdirectory of the storage root, and crash logs sit in the
        // root itself.
        File sdkLogDir = new File(rootLogDir, "sdklog");
        if (null != sdkLogDir && sdkLogDir.exists()) {
            addLogFiles(result, sdkLogDir, IMSDK_LOG_PREFIX);
            addLogFiles(result, sdkLogDir, MEDIA_SDK_LOG_PREFIX);
            addLogFiles(result, sdkLogDir, YYSDK_LOG_PREFIX);
            addLogFiles(result, sdkLogDir, PUSH_LOG_PREFIX);
            addLogFiles(result, sdkLogDir, PLAYER_LOG_PREFIX);
            addLogFiles(result, sdkLogDir, MEDIA_RECORD_LOG_PREFIX);
        }

        if (null != rootLogDir && rootLogDir.exists()) {
            // Crash logs follow the same rules as SDK logs: uncaught_exception.txt plus any recent
            // uncaught_exception*.bak.
            addLogFiles(result, rootLogDir, "uncaught_exception");
        }

        return result;
    }

    /**
     * Adds nothing unless prefix.txt exists. Its .bak rotations are considered only when that .txt
     * is small, so a large current log brings no history.
     */
    private static void addLogFiles(List<File> result, File parentFile, String prefix) {
        File txtFile = new File(parentFile, prefix + TXT_SUFFIX);
        if (txtFile.exists()) {
            long size = txtFile.length();
            long sizeMB = size >> 20;
            // A .txt is taken below 4 MiB, or up to 6 MiB counted (below 7 MiB) for the media SDK
            // log. Example: a 5.5 MiB mediaSdk-trans.txt gives 5, which is not < 4 but is ≤ 6, so
            // it is added; an imsdk-yymand.txt of the same size is skipped along with its .bak
            // files.
            if (sizeMB < MAX_LOG_SIZE_MB || (!StringUtils.isEmpty(prefix) && prefix.equals(MEDIA_SDK_LOG_PREFIX) && sizeMB <= MAX_MEDIA_LOG_SIZE_MB)) {
                result.add(txtFile);
                // 250 KiB threshold: a 300 KiB .txt gives 300, so no .bak files are listed for it.
                if ((size >> 10) < 250) {//size < 250K
                    File[] bakFiles = parentFile.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            // Matches any name that starts with the prefix and ends in .bak, so
                            // longer names that share the prefix match too.
                            if (!StringUtils.isEmpty(filename) && filename.startsWith(prefix) && filename.endsWith(BAK_SUFFIX)) {
                                File file = new File(dir, filename);
                                long now = System.currentTimeMillis();
                                // A .bak is kept if modified within three days and its counted
                                // size is ≤ 4 (under 5 MiB). The media SDK prefix gets the same
                                // age rule with a limit of ≤ 6.
                                return (now - file.lastModified() < LOG_MAX_AGE_MS && (file.length() >> 20) <= MAX_LOG_SIZE_MB) ||
                                        (prefix.equals(MEDIA_SDK_LOG_PREFIX) && filename.startsWith(MEDIA_SDK_LOG_PREFIX) &&
                                                now - file.lastModified() < LOG_MAX_AGE_MS && (file.length() >> 20) <= MAX_MEDIA_LOG_SIZE_MB);
                            } else {
                                return false;
                            }
                        }
                    });
                    if (null != bakFiles && bakFiles.length > 0) {
                        result.addAll(Arrays.asList(bakFiles));
                    }
                }
            }
        }
    }

    /**
     * Returns null for an empty list, or when anything throws; otherwise returns the absolute path
     * of the finished zip.
     */
    private static String compressFiles(List<File> files) {
        String zipPath = null;
        do {
            // The do/while(false) lets the empty case break straight to the single return.
            if (files.size() <= 0) {
                break;
            }
            byte[] buffer = new byte[1024];
            FileOutputStream fos = null;
            ZipOutputStream out = null;
            FileInputStream in = null;
            try {
                // The zip always goes to the same path, so each call replaces the zip made by the
                // previous one.
                zipPath = Logger2.getLogPathInfo().zipDir + File.separator + ZIP_FILE_NAME;
                Logger2.v("compressFile", "zipPath = " + zipPath);
                File file = new File(zipPath);
                if (file.exists()) { //如果文件已存在
                    file.delete();//则删除先,
                }
                file.createNewFile();//创建文件
                fos = new FileOutputStream(zipPath);
                out = new ZipOutputStream(fos);
                for (File f : files) {
                    if (null != f && f.exists()) {
                        // Entries use only the bare file name; a name repeated in the list makes
                        // ZipOutputStream throw, and the catch then discards the whole zip.
                        out.putNextEntry(new ZipEntry(f.getName()));
                        in = new FileInputStream(f);
                        int len;
                        while ((len = in.read(buffer)) > 0) {
                            out.write(buffer, 0, len);
                        }
                        // Each input is closed right after copying; if copying throws, the catch
                        // closes the one still open.
                        in.close();
                    }
                }

                // close finishes the archive's directory and closes fos beneath it; the zip is
                // valid only after this line.
                out.closeEntry();
                out.close();
                zipPath = file.getAbsolutePath();

            } catch (Exception e) {
                zipPath = null;
                Logger2.w("compressFile", "compress logs file error = " + e.getMessage());
                closeQuietly(in);
                // Closing the zip stream also closes fos, so fos is closed directly only when the
                // zip stream was never created.
                closeQuietly(out != null ? out : fos);
            }
        } while (false);

        return zipPath;
    }

    /**
     * Swallows close errors so cleanup in the catch cannot throw over the original failure.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Maps the local network type to the code sent to the feedback server.
     */
    private static String getNetworkType(Context context) {
        int type = NetworkUtils.getNetworkTypeId(context);
        if (type == 2) {
            return "1";
        } else if (type == 3) {
            return "2";
        } else if (type == 1) {
            return "3";
        } else {
            return "0";
        }
    }

    /**
     * feedback
     */
    private static void postFeedback(Context context, long uid, String reason, String appId) {
        DataPacker packer = new MultipartDataPacker();
        packer.addPart("nyy", new FeedbackNyyValue(context, uid, reason, appId).toString());

        // Flushing comes before getLogZipPath, so whatever the flush writes out lands in the files
        // being zipped.
        LogHelper.flush();

        String zipPath = getLogZipPath();
        // No file part is added when zipping failed or found no logs; the JSON part is still
        // posted.
        if (!StringUtils.isEmpty(zipPath)) {
            File zipFile = new File(zipPath);
            packer.addFilePart("file", new DataPacker.FilePart(zipFile, ZIP_FILE_NAME));
        }

        postData(context, AppConstants.FEEDBACK_URL, packer);
    }


    /**
     * Produces the "nyy" part: a JSON object with appId, sign (left empty here) and data, a nested
     * object serialized from Data.
     */
    @DontProguardClass
    public static class FeedbackNyyValue {
        /**
         * Default app name; the constructor replaces it only with a non-empty appId.
         */
        String appId = APP_NAME;
        String sign = "";
        String data = "";

        /**
         * Its fields are what JsonUtils serializes into the data object; the Build fields are read
         * when an instance is created.
         */
        @DontProguardClass
        public class Data {
            String reportType = "UFB";
            String productVer = "";
            String uid = "0";
            String vendor = Build.MANUFACTURER;
            String phoneType = Build.MODEL;
            String osVer = Build.VERSION.RELEASE;
            String guid = "";
            String networkState = "";
            String marketChannel = "";
            String serviceProvider = "";
            String yyId = "0";
            String feedback = "";

            public Data(Context context, long uid, String reason) {
                // A null reason leaves feedback as the empty string rather than writing null.
                if (reason != null)
                    this.feedback = reason;

                this.productVer = VersionUtil.getInstance(context).getVersionName(context);
                this.guid = DateFormats.getDeviceId(context);
                this.networkState = getNetworkName(context);
                this.marketChannel = ChannelUtil.getMarketChannel(context);
                this.serviceProvider = NetworkUtils.getOperatorName(context);
                // The same number fills both uid and yyId.
                this.uid = String.valueOf(uid);
                this.yyId = String.valueOf(uid);
            }
        }


        public FeedbackNyyValue(Context context, long uid, String reason, String appId) {
            if (!StringUtils.isEmpty(appId)) {
                this.appId = appId;
            }

            Data d = new Data(context, uid, reason);
            // Data is serialized here, so the values are fixed at construction, not when toString
            // runs.
            data = JsonUtils.toJson(d);
        }

        /**
         * Built by hand: data is appended without quotes so it stays a nested object, while appId
         * and sign are put between quotes exactly as they are. Example:
         * {"appId":"entmobile-android","sign":"","data":{...}}.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            sb.append("\"appId\":\"");
            sb.append(appId);
            sb.append("\",");
            sb.append("\"sign\":\"");
            sb.append(sign);
            sb.append("\",");
            sb.append("\"data\":");
            sb.append(data);
            sb.append("}");
            Logger2.i(this, "FeedbackNyyValue:" + sb.toString());
            return sb.toString();
        }
    }

    /**
     * Unlike postFeedback, this neither flushes nor collects logs. The given file is attached
     * under ZIP_FILE_NAME whatever its real name, and a missing file means the post goes out with
     * no file part.
     */
    public static void sendFeedbackWithFile(Context context, String logPathFile, long uid, String reason, String appId) {
        DataPacker packer = new MultipartDataPacker();

        packer.addPart("nyy", new FeedbackNyyValue(context, uid, reason, appId).toString());

        if (FileUtil.isFileExists(logPathFile)) {
            File zipFile = new File(logPathFile);
            packer.addFilePart("file", new DataPacker.FilePart(zipFile, ZIP_FILE_NAME));
        }

        postData(context, AppConstants.FEEDBACK_URL, packer);
    }

    /**
     * Uploads a log zip the push asked for; the pull's file id goes as the feedback's id.
     */
    public static void uploadLog(Context context, String zipPath, String fileId, String reason, String appId) {
        // The parsed fileId goes in as the uid argument, so it fills both uid and yyId in the data
        // JSON.
        sendFeedbackWithFile(context, zipPath, StringUtils.parseLong(fileId), reason, appId);
    }

    private static String getNetworkName(Context context) {
        String networkState = "unknown";
        // Type id 1 maps to wifi, 2 to 2g and 3 to 3g; any other id stays "unknown".
        int type = NetworkUtils.getNetworkTypeId(context);
        if (type == 2) {
            networkState = "2g";
        } else if (type == 3) {
            networkState = "3g";
        } else if (type == 1) {
            networkState = "wifi";
        }

        return networkState;
    }

}
