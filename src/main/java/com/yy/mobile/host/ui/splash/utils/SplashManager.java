/*
 * Fetches the list of splash ads from the server, downloads one creative per ad into local storage
 * and keeps the raw ad JSON for the splash screen to read back. querySplashAd, called directly or
 * by the home-key receiver once addHomeListener has registered it, sends a GET with
 * CommonParamUtil's parameters. The response is handed to ScheduledTaskManager and processed by
 * handleResponse, which picks and downloads creatives and then saves the JSON array to a file in
 * the app's files directory. getSplashAdDataFromFile reads the data back from the in-memory copy
 * first, then from the file, then from the older preference entry.
 */
package com.yy.mobile.host.ui.splash.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.host.ui.splash.gson.SplashAdInfo;
import com.yy.mobile.http.ErrorCallback;
import com.yy.mobile.http.ErrorHandler;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.RequestParams2;
import com.yy.mobile.util.FileNameHashUtil;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.StringUtil2;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskManager;
import com.yy.mobile.util.json.JsonHelper;
import com.yy.mobile.util.log.Logger2;
import com.yy.mobile.util.pref.PrefStore;
import com.garvato.core.EnvUriSetting;

import java.io.File;

/**
 * @description: 处理广告相关的逻辑
 **/

public enum SplashManager {

    INSTANCE;

    public static final String DATA = "data";
    public static final String CODE = "code";

    private static final String SPLASH_DATA = "splash_data";
    private static final String SPLASH_DATA_FILE = "mysplashadinfo.txt";

    /**
     * Last saved or loaded ad JSON, shared by handleResponse and getSplashAdDataFromFile; volatile
     * so that a value written by the response task is visible to any thread that reads it.
     */
    private static volatile String mSplashDataFromFile;


    public void querySplashAd(Context context) {
        Logger2.verbose("SplashManager", "[splashAd] querySplashAd");
        querySplashAdInfo(context);
    }

    /**
     * Built once when the enum class initialises, from the data domain that EnvUriSetting reports
     * at that moment.
     */
    public static String SPLASH_URL_V3 = "http://" + EnvUriSetting.getUriSetting().getDataDomain()
            + "/splash/v3/info";


    /**
     * Keeps register and unregister paired, since Android throws IllegalArgumentException when
     * unregistering a receiver that is not registered.
     */
    private boolean isRegistered = false;

    public void addHomeListener(Context context) {
        if (!isRegistered) {
            isRegistered = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.registerReceiver(mHomeKeyEventReceiver, filter);
        }
    }

    public void removeHomeListener(Context context) {
        if (isRegistered) {
            isRegistered = false;
            context.unregisterReceiver(mHomeKeyEventReceiver);
        }
    }

    public BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_RECENT_APPS = "recentapps";
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                // Only a home-key press starts a new query; the recent-apps reason and any other
                // reason do nothing.
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    querySplashAd(context);
                    //表示按了home键,程序到了后台
                } else if (TextUtils.equals(reason,SYSTEM_RECENT_APPS)) {
                    //表示长按home键,显示最近使用的程序列表
                }
            }
        }
    };

    private void querySplashAdInfo(final Context context) {
        ErrorHandler responseListener = new ErrorHandler() {
            @Override
            public void onResponse(Object o) {
                dispatchResponse((String)o);
            }

            public void dispatchResponse(final String response) {
                // A delay of 0 moves the JSON parsing, disk checks and download requests out of
                // the network callback and into a task run by ScheduledTaskManager.
                ScheduledTaskManager.getInstance().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        handleResponse(response, context);
                    }
                }, 0);
            }
        };

        ErrorCallback errorListener = new ErrorCallback() {
            @Override
            public void onErrorResponse(RequestError requestError) {
                Logger2.verbose(this, "[tanuki][splashad][rsp] error");
            }
        };

        String url = SPLASH_URL_V3;
        RequestParams2 params = CommonParamUtil.getCommonParams();
        RequestManager.getInstance().get(url, params, responseListener, errorListener);
    }

    private void handleResponse(String response, final Context context) {
        Logger2.debug("SplashManager", "[splashAd]response:%s", response);

        JsonParser parser = new JsonParser();
        try {
            // A response is used only when it parses as a JSON object with code 0 and a data
            // array; a parse failure or a missing code ends in a RuntimeException that is caught
            // and logged at the bottom.
            JsonObject rootObj = parser.parse(response).getAsJsonObject();
            if (rootObj.get(CODE).getAsInt() == 0) {
                JsonArray jsonArray = rootObj.getAsJsonArray(DATA);
                if (jsonArray != null) {
                    SplashAdInfo splashAdInfo;
                    try {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            // Each array element is converted separately, so an entry without
                            // usable images is skipped without stopping the rest, and a Throwable
                            // during download setup is caught for that entry alone.
                            splashAdInfo = JsonHelper.fromJson(jsonArray.get(i).toString(), SplashAdInfo.class);
                            if (splashAdInfo != null && splashAdInfo.images != null) {
                                int count = splashAdInfo.images.size();
                                if (count > 0) {
                                    try {
                                        float pagerRatio = DeviceUtils.getScreenRatio(context, null);
                                        // Starting from Float.MAX_VALUE makes the first image with
                                        // a finite ratio win. Example: with a screen ratio of 0.5
                                        // and images of 1:2 and 3:4, the ratios are 0.5 and 0.75;
                                        // the first differs by 0 and is kept, the second differs
                                        // by 0.25 and is not closer, and a tie also keeps the
                                        // earlier image.
                                        float minRatio = Float.MAX_VALUE;

                                        String url = "";
                                        String dirname = "";
                                        // 选出宽高比最接近屏幕的素材
                                        for (SplashAdInfo.SplashAdImg item : splashAdInfo.images) {
                                            // A ratioH of 0 gives Infinity or NaN, and neither
                                            // compares as closer, so such an image is never
                                            // picked.
                                            float ratio = item.ratioW / item.ratioH;
                                            if (Math.abs(ratio - pagerRatio) < Math.abs(minRatio - pagerRatio)) {
                                                minRatio = ratio;
                                                // A video is preferred over the thumbnail of the
                                                // same image, and dirname records which kind was
                                                // chosen.
                                                if (!StringUtil2.isNullOrEmpty(item.video)) {
                                                    url = item.video;
                                                    dirname = "video";
                                                } else if (!StringUtil2.isNullOrEmpty(item.thumb)) {
                                                    url = item.thumb;
                                                    dirname = "image";
                                                }
                                            }
                                        }

                                        if (StringUtil2.isNullOrEmpty(url) || StringUtil2.isNullOrEmpty(dirname)) {
                                            // No image offered a video or thumbnail URL, so
                                            // nothing is downloaded for this ad and the loop moves
                                            // to the next array element.
                                            continue;
                                        }

                                        Logger2.debug("SplashManager", "[splashAd] ratio:%s  dirName:%s  path:%s", minRatio, dirname, url);
                                        String ext = getUrlExt(url);
                                        // The file is named by a hash of its URL, so the same
                                        // creative always maps to the same path, and the exists
                                        // check below stops a second download of it.
                                        String fileName = FileNameHashUtil.getHash(url) + ext;

                                        File rootDirectory = AppConfig.getInstance().getRootDir();

                                        if (!rootDirectory.exists()) {
                                            // mkdir creates only the last directory level, so the
                                            // root's parent must already exist.
                                            rootDirectory.mkdir();
                                        }


                                        File targetFile = new File(rootDirectory.getAbsoluteFile() + File.separator + dirname);

                                        if (!targetFile.exists()) {
                                            targetFile.mkdir();
                                        }


                                        File downloadFile = new File(targetFile.getAbsolutePath() + File.separator + fileName);

                                        // A file that is already present is not fetched again;
                                        // success and failure of a new download are only logged,
                                        // and a failed download is not retried here.
                                        if (!downloadFile.exists()) {
                                            Logger2.debug("SplashManager", "[splashAd]splashAd not exists!, start download:%s", url);
                                            RequestManager.getInstance().addDownloadRequest(url,
                                                    downloadFile.getAbsolutePath(), new ErrorHandler() {
                                                        @Override
                                                        public void onResponse(Object o) {
                                                            onDownloadSuccess((String) o);
                                                        }

                                                        public void onDownloadSuccess(String response) {
                                                            Logger2.debug("SplashManager", "[splashAd]download success response:%s", response);
                                                        }
                                                    }, new ErrorCallback() {
                                                        @Override
                                                        public void onErrorResponse(RequestError requestError) {
                                                            Logger2.debug("SplashManager", "[splashAd]download failed:%s", requestError);
                                                        }
                                                    }, new ProgressListener() {

                                                        @Override
                                                        public void onProgress(ProgressInfo progressInfo) {

                                                        }
                                                    }, true);
                                        }
                                    } catch (Throwable t) {
                                        Logger2.warn("SplashManager", "[splashAd]splashAd exception", t);
                                    }
                                }
                            }
                        }

                        // 清除旧版本存在SP 的广告数据
                        if (PrefStore.instance().contains(SPLASH_DATA)) {
                            PrefStore.instance().remove(SPLASH_DATA);
                        }

                        String str = jsonArray.toString();
                        // Skips the write when the array text is empty or equals the copy in
                        // memory, so an unchanged ad list does not rewrite the file; the memory
                        // copy is updated before the write, so a failed write still leaves it
                        // holding the new data.
                        if (StringUtils.isEmpty(str) || StringUtils.isEqual(mSplashDataFromFile, str)) {
                            return;
                        }
                        mSplashDataFromFile = str;

                        // 把请求回来的广告数据保存到文件里面
                        writeSplashAdDataToFile(jsonArray.toString());
                    } catch (Exception e) {
                        Logger2.debug("SplashManager", "[splashAd]splashad json exception" + e);
                    }

                }
            }
        } catch (RuntimeException e) {
            Logger2.error("SplashManager", e);
        }

    }

    /** 取 url 最后一个点起的后缀；没有点或点后还有 "/" 时为空。闪屏读取时用同一规则找文件 */
    public static String getUrlExt(String url) {
        // Example: "cdn.host/x/y.jpg" gives ".jpg", while "cdn.host/x" finds the dot in the host,
        // sees a "/" after it and gives ""; a url with no dot also gives "".
        int dot = url.lastIndexOf(".");
        return dot < 0 || url.indexOf('/', dot) >= 0 ? "" : url.substring(dot);
    }

    private static void writeSplashAdDataToFile(String jsonString) {
        final String data = jsonString == null ? "" : jsonString;
        // Uses the same class lock as the read in getSplashAdDataFromFile, so that read never runs
        // while this method is writing.
        synchronized (SplashManager.class) {
            FileUtils.writeFile(AppConfig.getInstance().getAppContext().getFilesDir().getPath(), SPLASH_DATA_FILE, data.getBytes());
        }
    }


    public static String getSplashAdDataFromFile() {
        // Returns the memory copy when it is present and not blank; otherwise reads the file and
        // caches non-empty contents, so later calls skip the disk.
        if (!StringUtils.isBlank(mSplashDataFromFile)) return mSplashDataFromFile;
        File file = new File(AppConfig.getInstance().getAppContext().getFilesDir().getPath(), SPLASH_DATA_FILE);
        byte[] temp;
        synchronized (SplashManager.class) {
            temp = FileUtils.readFile(file);
        }
        if (temp != null && temp.length > 0) {
            mSplashDataFromFile = new String(temp);
            return mSplashDataFromFile;
        }

        // 兼容老版本,存在SP 的广告数据
        String str = "";
        // When neither memory nor the file holds data, the older preference value is returned, or
        // an empty string if that key is missing.
        if (PrefStore.instance().contains(SPLASH_DATA)) {
            str = PrefStore.instance().getString(SPLASH_DATA);
        }
        return str;
    }
}
