/*
 * Host-side singleton that holds the host's IHostApi implementation, application context, plugin
 * directory and extra parameters, and launches PluginLoadActivity with the newest file in that
 * directory. ServerMsgDispatch reads mHostApi and mContext from here to answer plugin requests, so
 * startPlugin must succeed before any request can be served.
 */
package com.duowan.gamecenter.pluginlib.transport;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.duowan.gamecenter.pluginlib.PluginLoadActivity;
import com.duowan.gamecenter.pluginlib.transport.api.IHostApi;
import com.duowan.gamecenter.pluginlib.utils.FileUtil;
import com.duowan.gamecenter.pluginlib.utils.LoggerUtil;

import java.io.File;
import java.util.HashMap;

/**
 * 接受插件消息，传递插件消息
 *
 */
public class ServerFacade {

    /**
     * Set from the first registering Activity's application context and never replaced, so later
     * launches keep the first context.
     */
    Context mContext = null;
    IHostApi mHostApi = null;
    private String mPluginDir;
    private HashMap<String,String> extraParam = null;


    public static ServerFacade getInstance(){
        return holder.instance;
    }

    private static class holder {
        private static ServerFacade instance = new ServerFacade();
    }

    public boolean isRegisterHostApi(){
        return mHostApi != null;
    }

    public IHostApi getHostApi(){
        return mHostApi;
    }

    public String getmPluginDir() {
        return mPluginDir;
    }

    public HashMap<String,String> getExtraParam() {
        return extraParam;
    }

    private void registerHostApi(Context app, IHostApi impl){
        if(mContext == null) {
            mContext = app.getApplicationContext();
        }
        mHostApi = impl;
    }

    /**
     * 接收Server请求，启动插件宿主
     *
     * @param act      宿主Activity
     * @param dir 插件文件目录
     */
    private void startPlugin(Activity act, String dir, HashMap<String,String> extraParam){
        // Stored before launching so the plugin side can read them through the getters.
        mPluginDir = dir;
        this.extraParam = extraParam;
        FileUtil.makesureFileDirExist(new File(dir));
        File file = findApkFile(dir);
        if(file != null){
            LoggerUtil.debug("path=" + file.getAbsolutePath());
        }
        // file is null when the directory holds no regular file, and it is passed on as is.
        PluginLoadActivity.startActivity(mContext, file);
    }

    public void startPlugin(Activity act, IHostApi impl, String dir, HashMap<String,String> extraParam){
        // On a null implementation or an empty directory, a toast is shown and no state changes.
        if(impl == null){
            Toast.makeText(act, "HostApi不能为NULL", Toast.LENGTH_SHORT).show();
        }else if(TextUtils.isEmpty(dir)){
            Toast.makeText(act, "插件目录不能为NULL", Toast.LENGTH_SHORT).show();
        }else {
            registerHostApi(act, impl); //接收Server请求，启动插件宿主，并接受宿主能力
            startPlugin(act, dir, extraParam);
        }
    }

    /**
     * 从插件存放目录中选择最新插件
     *
     * @param path
     * @return
     */
    private File findApkFile(String path) {
        // Returns the regular file with the latest lastModified. On a tie, the first one listed
        // wins. A file that is not newer than the running maximum is deleted, and so is the
        // previous best file when a newer one is found.
        File pluginDir = new File(path);
        File out = null;
        if (pluginDir != null) {
            if (pluginDir.isFile()) {
                return null;
            }
            File oldFile = null;
            long max = 0;
            for (File it : pluginDir.listFiles()) {
                if (it.isDirectory()) {
                    continue;
                }
                // Example: files listed with times 10, 30, 20. 10 becomes out; 30 is newer, so 10
                // is deleted and 30 becomes out; 20 is not newer, so it is deleted. The result is
                // 30. Because max starts at 0, a file whose lastModified is 0 is deleted.
                if (it.lastModified() > max) {
                    max = it.lastModified();
                    if (out != null) {
                        out.delete();
                        out = it;
                    }else {
                        out = it;
                    }
                }else {
                    it.delete();
                }
                oldFile = it;
            }
        }
        return out;
    }
}
