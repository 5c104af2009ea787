/*
 * Collects user feedback and sends it to a feedback server. It does this either by handing a
 * request to LogUploadService or by posting a multipart form that carries a JSON "nyy" field and a
 * zip of local log files. The zip path runs from sendFeedback to sendFeedbackWithLogs, then to
 * compressLogFiles, which gathers the current, previous and SDK logs through collectSdkLogFiles
 * and addLogFile and packs them in zipLogFiles, and finally to sendFeedbackRequest.
 * fetchFeedbackClassify downloads the category list, parses it and keeps it in one shared field,
 * which the getters return and which clients receive through onFeedbackClassify. Clients learn
 * that a report was sent through onSendFeedback, and when that fires depends on debug mode.
 */
package com.garvato.core.setting;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ServerError;
import com.yy.mobile.http.MultipartDataPacker;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.HttpRequestManager;
import com.yy.mobile.http.DataPacker;
import com.yy.mobile.http.ErrorCallback;
import com.yy.mobile.http.ImageLoadSuccessListener;
import com.yy.mobile.http.ClassifyParams;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.ChannelUtil;
import com.yy.mobile.util.DateFormats;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.Timing;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.json.JsonUtils;
import com.yy.mobile.util.log.LogHelper;
import com.yy.mobile.util.log.Logger2;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.Env;
import com.garvato.core.CoreManager;
import com.garvato.core.AppConstants;
import com.garvato.core.logupload.UploadRequestInfo;
import com.garvato.core.logupload.LogUploadService;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.user.UserInfo;
import com.ixnofen.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 意见反馈相关接口
 *
 */
public class SuggestImpl extends AbstractBaseCore implements ISuggestCore {

    // 大于此阈值的日志文件不会上传
    private static final int MAX_LOG_SIZE_MB = 4;
    /**
     * Media SDK log files get this larger limit instead of MAX_LOG_SIZE_MB; addLogFile compares
     * both limits against sizes shifted right by 20 bits, which are whole mebibytes rounded down.
     */
    private static final int MAX_MEDIA_LOG_SIZE_MB = 6;
    // 默认应用id
    private static final String DEFAULT_APP_ID = "YOUR_APP_ID";

    //默认的反馈appId
    private static final String DEFAULT_NYY_APP_ID = "YOUR_NYY_APP_ID";

    /**
     * Age limit for backup logs in addLogFile, compared against now minus lastModified; 259200000
     * ms is 72 hours.
     */
    private static final long THREE_DAYS_MILLIS = 259200000;

    /**
     * Inclusive uid range that buildFeedbackParams treats as a guest account; the upper bound
     * equals Integer.MAX_VALUE.
     */
    public static final long GUEST_UID_MIN = 2140000000L;
    public static final long GUEST_UID_MAX = 2147483647L;

    // 客户端平台标识
    private static final String APP_PLATFORM_ID = "2";

    /**
     * 压缩包文件名
     */
    public static final String ZIP_FILE_NAME = "logsZip.zip";
    public static final String MANUAL_SERVICE_SWITCH = "manual_service_switch";
    /**
     * addLogFile treats prefix plus .txt as the live log, and any name that starts with the prefix
     * and ends in .bak as a backup.
     */
    public static final String TXT_SUFFIX = ".txt";
    public static final String BAK_SUFFIX = ".bak";
    /**
     * Name prefixes of the logs that collectSdkLogFiles looks up inside the sdklog subfolder of
     * the app log directory.
     */
    public static final String IMSDK_LOG_PREFIX = "imsdk-yymand";
    public static final String MEDIA_SDK_LOG_PREFIX = "mediaSdk-trans";
    public static final String YYSDK_LOG_PREFIX = "yysdk-yymand";
    public static final String PUSH_LOG_PREFIX = "pushsvc_log";
    public static final String MEDIA_RECORD_LOG_PREFIX = "mediarecord";

    /**
     * 反馈分类列表，包括子问题
     *
     */
    private ArrayList<FeedbackCategory> feedbackCategories = new ArrayList<FeedbackCategory>();
    /**
     * Category chosen by the UI; it is only stored and returned through setSelectedCategory,
     * getSelectedCategory and getCurrentCategory.
     */
    private FeedbackCategory selectedCategory;

    /**
     * Toasts, string resources and device lookups in this class use the application context from
     * AppConfig rather than the Context arguments that callers pass.
     */
    private Context getAppContext() {
        return AppConfig.getInstance().getContext();
    }

    /**
     * 提交反馈信息
     */
    @Override
    public void submitFeedback(Context context, String questionVal, String contactVal, String suggestVal, String subSuggestVal) {
        // Delegates with an empty cid and cName.
        uploadFeedback(context, questionVal, contactVal, suggestVal, subSuggestVal, "", "");
    }

    /**
     * Shows the uploading toast, hands a request stamped with the current time to
     * LogUploadService, and notifies clients at once without waiting for the upload result.
     */
    @Override
    public void uploadFeedback(Context context, String questionVal, String contactVal, String suggestVal, String subSuggestVal, String cid, String cName) {
        Toast.makeText(getAppContext(), getAppContext().getString(R.string.str_uploading_feedback), Toast.LENGTH_SHORT).show();
        String logPath = Timing.formatTime(System.currentTimeMillis(), "year-mon-day hour:min:sec");
        CoreManager.getCore(LogUploadService.class).startUpload(new UploadRequestInfo(questionVal, contactVal, true, suggestVal, subSuggestVal, logPath, cid, cName));
        notifyClients(ISuggestClient.class, "onSendFeedback");
    }


    /**
     * 快速提交反馈
     */
    @Override
    public void submitFeedbackQuick(Context context, String questionVal, String contactVal) {
        // Delegates the same way as submitFeedback, with an empty cid and cName.
        uploadQuickFeedback(context, questionVal, contactVal, "", "");
    }


    /**
     * 发送反馈的请求，这个请求之后应该有回调。根据情况看要不要回调
     */
    private void sendFeedbackRequest(String baseUrl, DataPacker dataPacker) {
        // In release mode the success toast and onSendFeedback fire before the request is even
        // posted, so clients are told before the outcome is known; in debug mode they fire from
        // the callbacks below once the server answers.
        if (!Env.getInstance().isDebugMode()) {
            Toast.makeText(getAppContext(), getAppContext().getString(R.string.str_feedback_success), Toast.LENGTH_SHORT)
                    .show();
            notifyClients(ISuggestClient.class, "onSendFeedback");
        }

        // The response arrives as a String in onSuccess; the progress listener is empty, so
        // progress is not reported.
        HttpRequestManager.getInstance().post(baseUrl, dataPacker,
                new ImageLoadSuccessListener() {
                    @Override
                    public void onSuccess(Object response) {
                        String responseAString = (String) response;
                        handleFeedbackResponse(responseAString);
                    }

                    public void handleFeedbackResponse(String responseAString) {
                        Logger2.info(this, "on response =" + responseAString);
                        if (Env.getInstance().isDebugMode()) {
                            Toast.makeText(getAppContext(), getAppContext().getString(R.string.str_feedback_success), Toast.LENGTH_SHORT)
                                    .show();
                            notifyClients(ISuggestClient.class, "onSendFeedback");
                        }
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onError(RequestError error) {
                        Logger2.error(this, "sendSendback error = " + error);
                        try {
                            // HTTP 413 means the request body was too large; deleting the
                            // previous-session log drops it from the next archive, because
                            // compressLogFiles adds preLogsPath only when that file exists. Any
                            // failure while deleting is logged and swallowed, so the debug
                            // handling below still runs.
                            if (error instanceof ServerError && error.responseData.statusCode == 413) {
                                Logger2.LogPathInfo logPathInfo = Logger2.getLogPathInfo();
                                String preLogsPath = logPathInfo.preLogsPath;
                                File file = new File(preLogsPath);
                                if (file != null) {
                                    file.delete();
                                }
                            }
                        } catch (Exception ex) {
                            Logger2.error(this, "sendSendback remove oversize log error", ex);
                        }
                        // Debug builds report the failure with an error toast, and clients still
                        // receive the same onSendFeedback callback as on success.
                        if (Env.getInstance().isDebugMode()) {
                            Toast.makeText(getAppContext(), getAppContext().getString(R.string.str_feedback_error), Toast.LENGTH_SHORT)
                                    .show();
                            notifyClients(ISuggestClient.class, "onSendFeedback");
                        }
                    }
                }, new ProgressListener() {
                    @Override
                    public void onProgress(ProgressInfo progress) {
                    }
                });
    }

    /**
     * 意见反馈的公共参数
     */
    private DataPacker buildFeedbackParams(String appId) {
        // Builds the shared device and user fields of a multipart form; if adding a field throws,
        // the error is logged and the packer is returned with the fields added before that point.
        DataPacker multipartDataPacker = new MultipartDataPacker();
        try {
            long uid = 0;
            long yyid = 0;
            // If reading the login or user info fails, yyid stays 0 while uid keeps whatever was
            // read, so a signed-in user without a profile is sent with yynumber "0".
            try {
                uid = CoreManager.getLoginCore().getUserId();
                UserInfo userInfo = CoreManager.getUserCore().getUserInfo(uid);
                yyid = userInfo.yyId;
            } catch (Exception e) {
                // 取不到用户信息时 yyid 为 0
            }
            // Example: uid 2140000001 lies in the guest range, so the guest string is sent; uid 50
            // does not, so String.valueOf(yyid) is sent.
            boolean guest = (uid >= GUEST_UID_MIN) && (uid <= GUEST_UID_MAX);
            String yynumber = guest ? getAppContext().getString(R.string.str_guest)
                    : String.valueOf(yyid);
            multipartDataPacker.addParam(KEY_YY_NUMBER, yynumber);
            multipartDataPacker.addParam(KEY_UID, String.valueOf(uid));
            // The network is sent as a numeric code from getNetworkCode, not as the name that
            // getNetworkName returns.
            multipartDataPacker.addParam(KEY_NET, getNetworkCode(getAppContext()));
            multipartDataPacker.addParam(KEY_IMEI, DateFormats.getImei(getAppContext()));
            multipartDataPacker.addParam(KEY_VENDOR, Build.MANUFACTURER);
            multipartDataPacker.addParam(KEY_MODEL, Build.MODEL);

            multipartDataPacker.addParam(KEY_APP_PLATFORM, APP_PLATFORM_ID);
            multipartDataPacker.addParam(KEY_OS_VER, Build.VERSION.RELEASE);
            // A null or empty appId falls back to DEFAULT_APP_ID.
            if (appId == null || appId.length() == 0) {
                multipartDataPacker.addParam(KEY_APP_ID, DEFAULT_APP_ID);
            } else {
                multipartDataPacker.addParam(KEY_APP_ID, appId);
            }
            multipartDataPacker.addParam(KEY_APP_VER, VersionUtil.getVersionHelper(getAppContext()).getVersionName(
                    getAppContext()));

        } catch (Exception e) {
            Logger2.error(getAppContext(), "can not create MultipartDataPacker");
        }

        return multipartDataPacker;
    }


    /**
     * 压缩日志文件
     */
    public String compressLogFiles() {
        // Returns the absolute zip path, or null when there are no log files or when a path lookup
        // or the zipping throws.
        String zipPath = null;
        try {
            Logger2.LogPathInfo logPathInfo = Logger2.getLogPathInfo();
            String logsPath = logPathInfo.logsPath;
            String preLogsPath = logPathInfo.preLogsPath;
            Logger2.info(this, "logsPath = " + logsPath + ", preLogsPath = " + preLogsPath);
            List<File> logFiles = new ArrayList<File>();
            // The current and previous-session logs are added only when their paths are non-empty
            // and the files exist; addLogFile's size limits do not apply to these two.
            if (logsPath != null && logsPath.length() > 0) {
                File file = new File(logsPath);
                if (file.exists()) {
                    logFiles.add(file);
                }
            }
            if (preLogsPath != null && preLogsPath.length() > 0) {
                File file = new File(preLogsPath);
                if (file.exists()) {
                    logFiles.add(file);
                }
            }

            // SDK and crash logs are added after the app logs, so they follow them in the archive.
            logFiles.addAll(collectSdkLogFiles());

            zipPath = zipLogFiles(logFiles);
        } catch (Exception e) {
            Logger2.error(this, "compress logs file error = " + e);
        }

        return zipPath;
    }

    /**
     * Gathers SDK logs from the sdklog subfolder and the uncaught_exception log from the base log
     * directory, passing each prefix through addLogFile's size and backup rules; if sdklog is
     * missing, only the crash log is considered.
     */
    private List<File> collectSdkLogFiles() {
        List<File> logFiles = new ArrayList<File>();
        File baseLogDir = AppConfig.getInstance().getLogDir();
        File logDir = new File(baseLogDir, "sdklog");
        if (logDir != null && logDir.exists()) {
            addLogFile(logFiles, logDir, IMSDK_LOG_PREFIX);
            addLogFile(logFiles, logDir, MEDIA_SDK_LOG_PREFIX);
            addLogFile(logFiles, logDir, YYSDK_LOG_PREFIX);
            addLogFile(logFiles, logDir, PUSH_LOG_PREFIX);
            addLogFile(logFiles, logDir, "playercore");
            addLogFile(logFiles, logDir, MEDIA_RECORD_LOG_PREFIX);
        }
        File logFileDir = baseLogDir;
        if (logFileDir != null && logFileDir.exists()) {
            addLogFile(logFiles, logFileDir, "uncaught_exception");
        }

        return logFiles;
    }

    /**
     * 当前日志文件小于250KB时，将三天内不超过大小限制的备份日志也传上来
     */
    private void addLogFile(List<File> logFiles, File dir, final String prefix) {
        // Only prefix + ".txt" counts as the live file; if it is missing, backups for that prefix
        // are not collected either.
        File file = new File(dir, prefix + TXT_SUFFIX);
        if (file.exists()) {
            long length = file.length();
            // Size gate on whole MiB (length >> 20). Other prefixes are skipped at 4 MiB or more,
            // but for the media SDK prefix the middle clause is false, so it is skipped only above
            // 6. For example, a 5 MiB mediaSdk-trans.txt gives 5 >= 4 true, the prefix matches,
            // and 5 > 6 is false, so the file is kept.
            if (length >> 20 >= MAX_LOG_SIZE_MB && (StringUtils.isEmpty(prefix) || !prefix.equals(MEDIA_SDK_LOG_PREFIX)
                    || (length >> 20 > MAX_MEDIA_LOG_SIZE_MB))) {
                return;//当前的日志文件超过大小限制时不上传
            }
            logFiles.add(file);
            // Backups are scanned only when the live file is under 250 KiB (length >> 10); for
            // example, a 300 KiB live file adds no backups.
            if ((length >> 10) < 250) {
                File[] bakFiles = dir.listFiles(new FilenameFilter() {

                    @Override
                    public boolean accept(File dir, String filename) {
                        // A backup qualifies when its name starts with the prefix and ends in
                        // .bak, it was modified less than THREE_DAYS_MILLIS ago, and its size in
                        // whole MiB is at most 4, or at most 6 for the media SDK prefix.
                        if (!StringUtils.isEmpty(filename) && filename.startsWith(prefix)
                                && filename.endsWith(BAK_SUFFIX)) {
                            File file = new File(dir, filename);
                            long now = System.currentTimeMillis();
                            if (((now - file.lastModified()) < THREE_DAYS_MILLIS
                                    && (file.length() >> 20) <= MAX_LOG_SIZE_MB)
                                    || (prefix.equals(MEDIA_SDK_LOG_PREFIX)
                                    && filename.startsWith(MEDIA_SDK_LOG_PREFIX) &&
                                    (now - file.lastModified()) < THREE_DAYS_MILLIS
                                    && (file.length() >> 20) <= MAX_MEDIA_LOG_SIZE_MB)) {
                                return true;
                            }
                        }

                        return false;
                    }
                });
                // listFiles returns null when the directory cannot be read, which is why the
                // result is checked before adding.
                if (bakFiles != null && bakFiles.length > 0) {
                    logFiles.addAll(Arrays.asList(bakFiles));
                }
            }
        }
    }

    private String zipLogFiles(List<File> logFiles) {
        // With nothing to zip, no archive is created and null is returned, so sendFeedbackWithLogs
        // sends the form without a file part.
        if (logFiles.size() <= 0) {
            return null;
        }
        byte buffer[] = new byte[1024];
        String zipPath = null;
        FileOutputStream fos = null;
        ZipOutputStream zos = null;
        try {
            // The archive always has the same name in zipDir, so each call deletes the earlier
            // archive and writes a new one.
            zipPath = Logger2.getLogPathInfo().zipDir + File.separator + ZIP_FILE_NAME;
            Logger2.verbose(this, "zipPath = " + zipPath);
            File zip = new File(zipPath);
            if (zip.exists()) {
                zip.delete();
            }
            zip.createNewFile();

            fos = new FileOutputStream(zipPath);
            zos = new ZipOutputStream(fos);
            for (File file : logFiles) {
                if (file != null && file.exists()) {
                    // Entries are named by file name alone, without the folder, so two files with
                    // the same name make putNextEntry throw, which lands in the catch and yields
                    // null. Files deleted since collection are skipped.
                    ZipEntry ze = new ZipEntry(file.getName());
                    zos.putNextEntry(ze);
                    FileInputStream fin = new FileInputStream(file);
                    int count;
                    while ((count = fin.read(buffer)) > 0) {
                        zos.write(buffer, 0, count);
                    }

                    fin.close();
                }
            }

            // putNextEntry closes the previous entry itself, so only the last entry needs
            // closeEntry before close finishes the archive.
            zos.closeEntry();
            zos.close();
            zipPath = zip.getAbsolutePath();
        } catch (Exception e) {
            Logger2.error(this, "compress logs file error = " + e.getMessage());
            // On failure the path is reset to null and both streams are closed quietly; a partly
            // written zip may stay on disk, but its path is not returned.
            zipPath = null;
            try {
                if (zos != null) {
                    zos.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception ignored) {
            }
        }

        return zipPath;
    }

    /**
     * Maps NetworkUtils type ids to the net field code: 2 gives "1", 3 gives "2", 1 gives "3", and
     * anything else gives "0". getNetworkName reads the same ids and names 1 as wifi.
     */
    private String getNetworkCode(Context context) {
        String network = "0";
        int netType = NetworkUtils.getNetworkTypeId(context);
        if (netType == 2) {
            network = "1";
        } else if (netType == 3) {
            network = "2";
        } else if (netType == 1) {
            network = "3";
        }
        return network;
    }

    /**
     * GETs the category list. On success the shared list is emptied and refilled in place rather
     * than replaced, so a list obtained earlier from getCategoryList sees the new contents, and
     * clients receive that same list. On error only a log line is written and the old list stays.
     */
    @Override
    public void fetchFeedbackClassify(Context context) {
        DataPacker dataPacker = new MultipartDataPacker();
        dataPacker.setParams(new ClassifyParams());
        HttpRequestManager.getInstance().get(AppConstants.FEEDBACK_CLASSIFY_URL,
                dataPacker, new ImageLoadSuccessListener() {
                    @Override
                    public void onSuccess(Object response) {
                        String responseAString = (String) response;
                        handleClassifyResponse(responseAString);
                    }

                    public void handleClassifyResponse(String responseAString) {
                        feedbackCategories.clear();
                        feedbackCategories.addAll(parseFeedbackClassify(responseAString));

                        notifyClients(ISuggestClient.class, "onFeedbackClassify", feedbackCategories);
                    }

                }, new ErrorCallback() {
                    @Override
                    public void onError(RequestError error) {
                        Logger2.error("SuggestTag", "[Suggest].[getFeedbackClassify].[Failure].[Error]" + error);
                    }

                });
    }

    @Override
    public ArrayList<FeedbackCategory> getCategoryList() {
        return feedbackCategories;
    }

    /**
     * Gives the same result as getCategoryList; requestClassifies and getCurrentCategory below are
     * likewise thin aliases.
     */
    @Override
    public ArrayList<FeedbackCategory> getClassifies() {
        return getCategoryList();
    }

    @Override
    public void requestClassifies(Context context) {
        fetchFeedbackClassify(context);
    }

    @Override
    public FeedbackCategory getCurrentCategory() {
        return getSelectedCategory();
    }

    /**
     * Sends the text and the contact with the zipped logs; the time, the report uid and the image only
     * reach the log.
     */
    @Override
    public void sendFeedback(Context context, String time, String question, String text, Object reportUid, String contact,
                             String imageUrl) {
        Logger2.info(this, "sendFeedback time=%s reportUid=%s image=%s", time, reportUid, imageUrl);
        // Example: question "Crash" and text "on start" give "Crash on start"; an empty question
        // sends the text alone.
        sendFeedbackWithLogs(context, TextUtils.isEmpty(question) ? text : question + " " + text, contact);
    }

    /**
     * Expects a JSON array of category objects; missing string fields become "" through optString,
     * and an empty response or one that is not a JSON array yields an empty list.
     */
    private ArrayList<FeedbackCategory> parseFeedbackClassify(String response) {
        ArrayList<FeedbackCategory> categories = new ArrayList<FeedbackCategory>();
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONArray array = new JSONArray(response);
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        if (item != null) {
                            String question = item.optString("question");
                            String message = item.optString("message");
                            String placeholder = item.optString("placeholder");
                            JSONArray subArray = item.optJSONArray("subQuestions");
                            // 只保留带子问题的分类
                            if (subArray != null) {
                                // Categories without a subQuestions array are dropped.
                                ArrayList<FeedbackSubQuestion> subQuestions = new ArrayList<FeedbackSubQuestion>();
                                for (int j = 0; j < subArray.length(); j++) {
                                    // A sub-question entry that is not an object gives null here
                                    // and the next line throws; the Throwable catch then returns
                                    // only the categories parsed before it.
                                    JSONObject subItem = subArray.optJSONObject(j);
                                    FeedbackSubQuestion subQuestion = new FeedbackSubQuestion();
                                    subQuestion.title = subItem.optString("question");
                                    subQuestion.description = subItem.optString("description");
                                    subQuestions.add(subQuestion);
                                }
                                categories.add(new FeedbackCategory(question, message, subQuestions, placeholder));
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                Logger2.error("SuggestTag", "[Suggest].[getFeedbackClassify] ERROR", e);
            }
        }
        return categories;
    }


    /**
     * Builds the request with a ShenquUtils timestamp first, a Timing timestamp in the sixth slot,
     * the question fourth and the contact seventh, then shows the toast and notifies clients
     * without waiting for the upload.
     */
    private void uploadQuickFeedback(Context context, final String questionVal, final String contactVal, String cid, String cName) {
        String logPath = ShenquUtils.formatTimestamp(System.currentTimeMillis(), "year-mon-day hour:min:sec");
        String time = Timing.formatTime(System.currentTimeMillis(), "year-mon-day hour:min:sec");
        CoreManager.getCore(LogUploadService.class).startUpload(new UploadRequestInfo(logPath, "", true, questionVal, cid, time, contactVal, cName));
        Toast.makeText(getAppContext(), getAppContext().getString(R.string.str_uploading_feedback), Toast.LENGTH_SHORT).show();
        notifyClients(ISuggestClient.class, "onSendFeedback");
    }

    private void sendFeedbackWithLogs(Context context, final String questionVal, final String contactVal) {

        // The nyy field carries the question and contact as JSON; because an empty appId is
        // passed, the default NYY app id is used, and the contact ends up in contactInfo.
        DataPacker dataPacker = new MultipartDataPacker();
        FeedbackNyyValue nyyValue = new FeedbackNyyValue(questionVal, "", contactVal);
        dataPacker.addParam("nyy", nyyValue.toString());
        // A null or empty path means there were no logs or the zip failed, and the report is then
        // sent without the file part.
        String path = compressLogFiles();
        if (!StringUtils.isEmpty(path)) {
            File file = new File(path);
            dataPacker.addFile("file",
                    new DataPacker.FilePart(file, ZIP_FILE_NAME));
        }

        LogHelper.flush();
        sendFeedbackRequest(AppConstants.FEEDBACK_SUBMIT_URL, dataPacker);
    }

    /**
     * Reads the same type ids as getNetworkCode but returns readable names for the Data payload;
     * unknown ids give "unknown".
     */
    private String getNetworkName(Context context) {
        String network = "unknown";
        int netType = NetworkUtils.getNetworkTypeId(context);
        if (netType == 2) {
            network = "2g";
        } else if (netType == 3) {
            network = "3g";
        } else if (netType == 1) {
            network = "wifi";
        }
        return network;
    }

    static final String LOG_TYPE_KEY = "logtype";
    static final String FEEDBACK_LOG_TYPE = "feedback";
    static final String LOG_FILE_KEY = "log1";

    /**
     * Form field names that buildFeedbackParams writes.
     */
    static final String KEY_YY_NUMBER = "yynumber";
    static final String KEY_UID = "uid";
    static final String KEY_NET = "net";
    static final String KEY_IMEI = "imei";
    static final String KEY_VENDOR = "vendor";
    static final String KEY_MODEL = "model";

    static final String KEY_APP_PLATFORM = "appplatform";
    static final String KEY_OS_VER = "osver";

    static final String KEY_APP_ID = "appid";
    static final String KEY_APP_VER = "appver";

    @Override
    public FeedbackCategory getSelectedCategory() {
        return selectedCategory;
    }

    @Override
    public void setSelectedCategory(FeedbackCategory selectedCategory) {
        this.selectedCategory = selectedCategory;
    }

    /**
     * Payload of the nyy form field. toString builds the JSON by hand: appId and sign go in as
     * quoted strings, and data is inserted as it is, so it appears as a nested object rather than
     * as a string.
     */
    @DontProguardClass
    public class FeedbackNyyValue {
        String appId = DEFAULT_NYY_APP_ID;
        String sign = "";
        String data = "";

        /**
         * A null or empty appId keeps DEFAULT_NYY_APP_ID; the third argument becomes the
         * contactInfo of Data, which is why callers pass the contact there.
         */
        public FeedbackNyyValue(String questionContent, String appId, String questionDesc) {
            if (!StringUtils.isEmpty(appId)) {
                this.appId = appId;
            }
            // data is serialized once here, so later changes to device or user state are not
            // reflected in it.
            data = JsonUtils.toJson(new Data(questionContent, questionDesc));
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("{");
            sb.append("\"appId\":\"");
            sb.append(appId);
            sb.append("\",\"sign\":\"");
            sb.append(sign);
            sb.append("\",\"data\":");
            sb.append(data);
            sb.append("}");
            Logger2.debug(this, "FeedbackNyyValue:" + sb.toString());
            return sb.toString();
        }


        /**
         * Its field initializers read the version, uid, device, network, channel and operator when
         * the object is built, before the constructor body runs. Because it is an inner class of
         * an inner class, it relies on the enclosing instances for getAppContext and
         * getNetworkName.
         */
        @DontProguardClass
        public class Data {
            /**
             * 反馈类型
             */
            String reportType = "UFB";

            /**
             * 应用版本号
             */
            String productVer = VersionUtil.getVersionHelper(getAppContext()).getVersionName(getAppContext());

            /**
             * uid
             */
            String uid = String.valueOf(CoreManager.getLoginCore().getUserId());

            /**
             * 设备厂商
             */
            String vendor = Build.MANUFACTURER;

            /**
             * 设备型号
             */
            String phoneType = Build.MODEL;

            /**
             * 设备操作系统版本
             */
            String osVer = Build.VERSION.RELEASE;

            /**
             * 设备GUID
             */
            String guid = DateFormats.getImei(getAppContext());

            /**
             * 设备网络状态
             */
            String networkState = getNetworkName(getAppContext());

            /**
             * 渠道号
             */
            String marketChannel = ChannelUtil.getMarketChannel(getAppContext());

            /**
             * 运营商
             */
            String serviceProvider = NetworkUtils.getOperatorName(getAppContext());

            /**
             * 用户号
             */
            String yyId = "0";

            /**
             * 反馈主题
             */
            String feedback = "";

            /**
             * 联系方式
             */
            String contactInfo = "";

            /**
             * Null arguments keep the "" defaults, and yyId stays "0" when there is no current
             * user info.
             */
            public Data(String questionContent, String questionDesc) {
                if (questionContent != null) {
                    feedback = questionContent;
                }

                if (questionDesc != null) {
                    contactInfo = questionDesc;
                }
                UserInfo userInfo = CoreManager.getUserCore().getCurrentUserInfo();
                if (userInfo != null) {
                    yyId = String.valueOf(userInfo.yyId);
                }
            }
        }
    }
}
