/*
 * Fetches a plugin description over HTTP and starts downloading the package it names. downPlugin
 * stores the listener in the shared singleton and runs httpGetRequest on a new thread. A 200 reply
 * is decoded as UTF-8 and passed to parseJson, which reads data.pkgUrl and data.pkgSize and hands
 * them to startDownApk. startDownApk then starts a PluginDownThread that writes under the external
 * storage download directory. Failures before the download starts go to the listener's initError;
 * later progress and errors come from PluginDownThread.
 */
package com.duowan.gamecenter.pluginlib;

import android.os.Environment;
import android.text.TextUtils;

import com.duowan.gamecenter.pluginlib.utils.FileUtil;
import com.duowan.gamecenter.pluginlib.utils.MD5Utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class DownloadHelper {
    public static final String GAME_CENTER_PLUGIN_INFO = "http://gamecenter.example/others/plugin.do?gameId=GAME01&channel=Inner";
    private static DownloadHelper instance;
    /**
     * Replaced by each downPlugin call; because the instance is shared, a later call also
     * redirects the callbacks of an info request still pending.
     */
    private PluginDownloadListener listener;
    private static final String TEMP_APK_PATH = new File(Environment.getExternalStorageDirectory(), "download").getAbsolutePath() + File.separator;

    private DownloadHelper() {
    }

    public synchronized static DownloadHelper getInstance() {
        if (instance == null) {
            instance = new DownloadHelper();
        }
        return instance;
    }

    public void downPlugin(PluginDownloadListener l) {
        listener = l;
        new Thread() {
            public void run() {
                httpGetRequest(GAME_CENTER_PLUGIN_INFO);
            }
        }.start();
    }

    public int httpGetRequest(String path) {
        HttpURLConnection conn = null;
        int responseCode = -1;
        try {
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10000);//10秒超时
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.connect();
            // The body is read before the status is checked. A status of 400 or above makes
            // getInputStream throw, so such replies end in the catch block and reach initError.
            byte[] data = getBytesByInputStream(conn.getInputStream());
            responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // 处理返回数据
                String strData = new String(data, "UTF-8");
                parseJson(strData);
            } else {
                if (listener != null) {
                    listener.initError("网络不通" + responseCode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.initError("网络异常：" + e.getMessage());
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Returns -1 when the request fails before a status is read.
        return responseCode;
    }

    /**
     * 解析json
     *
     * @param json
     */
    private void parseJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            // A missing data, pkgUrl or pkgSize key makes org.json throw JSONException, which the
            // catch reports through initError.
            JSONObject data = obj.getJSONObject("data");
            if (data != null) {
                startDownApk(data.getString("pkgUrl"), data.getLong("pkgSize"));
            } else {
                if (listener != null) {
                    listener.initError("download url is null");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.initError("json 解析 error" + e.getMessage());
            }
        }
    }

    /**
     * 把InputStream转化为byte[]
     *
     * @param is
     * @return
     */
    private static byte[] getBytesByInputStream(InputStream is) {
        // Reads 8 KB chunks until read returns 0 or less. On an IOException it returns null, which
        // then makes new String in httpGetRequest throw and land in its catch.
        byte[] bytes = null;
        BufferedInputStream bis = new BufferedInputStream(is);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 8];
        int length = 0;
        try {
            while ((length = bis.read(buffer)) > 0) {
                baos.write(buffer, 0, length);
            }
            baos.flush();
            bytes = baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }

    /**
     * 获取下载后的apk文件名，用url的MD5作为apk文件名
     *
     * @param url
     * @return 文件名.apk
     */
    public static String makeUrlMd5(String url) {
        // Hashing the URL gives each download URL a stable file name, so a repeated request finds
        // the same partial file and PluginDownThread can resume it; an empty hash falls back to
        // game.apk.
        String downUrlMd5 = MD5Utils.getMD5String(url);

        if (!TextUtils.isEmpty(downUrlMd5)) {
            downUrlMd5 += ".apk";
        } else {
            downUrlMd5 = "game.apk";
        }
        return downUrlMd5;
    }

    private void startDownApk(String apkUrl, long apkSize) {
        // The apkSize passed here is only an initial value; PluginDownThread replaces it with the
        // size it queries itself.
        FileUtil.makesureFileDirExist(new File(TEMP_APK_PATH));
        PluginDownThread downLoadThread = new PluginDownThread(apkUrl, TEMP_APK_PATH + makeUrlMd5(apkUrl), apkSize, listener);
        downLoadThread.start();
    }

    /**
     * initError covers failures while getting the plugin description; onUpdate, onComplete and
     * onError are called by PluginDownThread during the download, on its own thread.
     */
    public interface PluginDownloadListener {
        /**
         * handle download progress
         *
         * @param fileSize       file size
         * @param downLoadSize   downloaded size so far
         * @param changePerCycle bytes written in this cycle
         */
        void onUpdate(long fileSize, long downLoadSize, int changePerCycle);
        void initError(String error);

        /**
         * handle complete download
         *
         * @param url
         * @param path
         */
        void onComplete(String url, String path);

        /**
         * handle error
         *
         * @param e
         * @param url
         * @param path
         */
        void onError(Exception e, String url, String path);
    }
}
