/*
 * Loads a plugin APK off the main thread and opens PluginLoadActivity to report the result.
 * initPlugin packs the APK path into an intent and starts this service. IntentService then calls
 * onHandleIntent on its worker thread, where PluginManager loads the file and the plugin's package
 * name and main activity class are passed on with a success flag. Any exception while loading
 * instead opens the activity with the flag set to false and no names.
 */
package com.duowan.gamecenter.pluginlib;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.duowan.gamecenter.pluginlib.environment.PlugInfo;

import java.io.File;

/**
 * Loads a plugin APK and opens PluginLoadActivity with the result.
 */
public class LaunchIntentService extends IntentService {
     /**
      * Extra key under which initPlugin stores the APK path and onHandleIntent reads it back.
      */
     private static String PLUGIN_PATH = "PLUGIN_PATH";

    public LaunchIntentService() {
        super("LaunchIntentService");
    }

    /**
     * handle starting plugin
     *
     * @param context
     * @param apkPath
     */
    public static void initPlugin(Context context, String apkPath) {
        Intent intent = new Intent(context, LaunchIntentService.class);
        intent.putExtra(PLUGIN_PATH, apkPath);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents without the path extra are ignored, so no activity is opened.
        if (intent != null && intent.hasExtra(PLUGIN_PATH)) {
            String path = intent.getStringExtra(PLUGIN_PATH);
            try {
                PlugInfo plugInfo = PluginManager.getSingleton().loadPlugin(new File(path));
                String mainActivity = plugInfo.getMainActivity().activityInfo.name;
                String packageName = plugInfo.getPackageName();
                Intent startPluginActivity = new Intent(LaunchIntentService.this, PluginLoadActivity.class);
                // A service has no activity task of its own, so Android requires
                // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
                startPluginActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startPluginActivity.putExtra(PluginLoadActivity.BROADCAST_RESULT, true);
                startPluginActivity.putExtra(PluginLoadActivity.BROADCAST_RESULT_PACKAGENAME, packageName);
                startPluginActivity.putExtra(PluginLoadActivity.BROADCAST_RESULT_MAINACTIVITY, mainActivity);
                startActivity(startPluginActivity);
                Log.d("plugindev", "startactivity");
            } catch (Exception e) {
                e.printStackTrace();
                Intent startPluginActivity = new Intent(LaunchIntentService.this, PluginLoadActivity.class);
                startPluginActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startPluginActivity.putExtra(PluginLoadActivity.BROADCAST_RESULT, false);
                startActivity(startPluginActivity);
                Log.d("plugindev", "startactivity2");
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("plugindev", "onStart LaunchIntentService");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("plugindev", "onDestroy LaunchIntentService");
    }


}
