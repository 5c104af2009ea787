/*
 * Downloads or takes a local copy of the game-center plugin APK, checks it, and starts its
 * initialization, then launches the plugin's main activity once the result comes back. The static
 * startActivity methods open this screen with a file path. onCreate either initializes that path
 * with LaunchIntentService, or downloads through DownloadHelper when the path is empty. A
 * downloaded file is checked and copied into the ServerFacade plugin directory before
 * initialization. The init result comes back as an intent carrying the BROADCAST_RESULT extras,
 * through onCreate or onNewIntent. handleBroadcastResult then starts the plugin through
 * PluginManager or shows a toast, and finishes in every case.
 */
package com.duowan.gamecenter.pluginlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.gamecenter.pluginlib.transport.ServerFacade;
import com.duowan.gamecenter.pluginlib.utils.FileUtil;
import com.duowan.gamecenter.pluginlib.utils.LoggerUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述: 下载和初始化插件的界面
 */

public class PluginLoadActivity extends Activity
{

    // 插件包名
    public static final String PLUGIN_PACKAGE = "com.duowan.mobile.gamecenter";
    /**
     * Intent extra key for the APK path; a missing or empty value makes onCreate download the
     * plugin instead.
     */
    public static String PLUGIN_PATH = "PLUGIN_PAHT";
    /**
     * Extra key for the boolean init result; if this key is present, the intent is treated as a
     * result delivery rather than a launch request.
     */
    public static String BROADCAST_RESULT = "plugin_init_result";
    public static String BROADCAST_RESULT_PACKAGENAME = "PACKAGENAME";
    public static String BROADCAST_RESULT_MAINACTIVITY = "MAINACTIVITY";

    private View initPlugin_view;
    private TextView mProgressInfo;

    /**
     * 进入插件初始化界面
     *
     * @param filePath 插件文件路径
     */
    public static void startActivity(Context context, String filePath)
    {
        Intent intent = new Intent(context, PluginLoadActivity.class);
        intent.putExtra(PLUGIN_PATH, filePath);
        // NEW_TASK lets callers start this screen from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, File file)
    {
        Intent intent = new Intent(context, PluginLoadActivity.class);
        String filePath = "";
        // A null file becomes an empty path, which onCreate handles as a request to download the
        // plugin.
        if (file != null) filePath = file.getAbsolutePath();
        intent.putExtra(PLUGIN_PATH, filePath);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // An init result sent to an already running instance arrives here instead of through
        // onCreate.
        handleBroadcastResult(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plugin_load);
        mProgressInfo = (TextView) findViewById(R.id.progressinfo);
        initPlugin_view = findViewById(R.id.view_loading);
        Intent intent = getIntent();
        if (intent != null)
        {
            // The result extra is checked before the path, so a result intent never triggers a new
            // download or init.
            if (intent.hasExtra(BROADCAST_RESULT))
            {
                handleBroadcastResult(intent);
            }
            else
            {
                String filePath = intent.getStringExtra(PLUGIN_PATH);
                if (!TextUtils.isEmpty(filePath))
                {
                    startGamecenterPlugin(filePath);
                }
                else
                {
                    showDownloadPluginView();
                    beginDownPlugin();
                }
            }
        }
    }

    private void showPluginInitView()
    {
        mProgressInfo.setText("玩命加载中...");
    }

    private void showDownloadPluginView()
    {
        mProgressInfo.setText("玩命加载中...");
    }

    private void tost(final String msg)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(PluginLoadActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 显示初始化界面并初始化插件
     *
     * @param apkPath 插件文件路径
     */
    private void startGamecenterPlugin(final String apkPath)
    {
        // This runs from download callbacks, whose thread is only logged, so the view update and
        // service start are posted to the UI thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                showPluginInitView();
                LaunchIntentService.initPlugin(PluginLoadActivity.this, apkPath);
            }
        });
    }

    private void beginDownPlugin()
    {
        DownloadHelper.getInstance().downPlugin(new DownloadHelper.PluginDownloadListener()
        {
            @Override
            public void initError(final String message)
            {
                // An init failure shows the message and closes the screen without retrying.
                LoggerUtil.debug("downloadinitError:" + Thread.currentThread().getName());
                tost(message);
                finish();
            }

            @Override
            public void onUpdate(long downloadManagerId, long downloadedBytes, int progress)
            {

            }

            @Override
            public void onComplete(String filePath, String fileName)
            {
                LoggerUtil.debug("onComplete:" + Thread.currentThread().getName());
                // Only the fileName argument goes to checkPluginFile, which uses it as the path of
                // the downloaded APK.
                checkPluginFile(fileName);
            }

            @Override
            public void onError(Exception error, String filePath, String fileName)
            {
                tost(error.getMessage());
                LoggerUtil.debug("onError:" + Thread.currentThread().getName());
                finish();
            }
        });
    }

    /**
     * 检查插件文件是否可用
     */
    public boolean checkPluginInvalid(String apkPath)
    {
        boolean isValid = false;
        try
        {
            // Reads the archive's package name and signatures without installing it. The method
            // returns true only if the package equals PLUGIN_PACKAGE and its signature array
            // equals this app's own signatures.
            PackageInfo packageInfo = getPackageManager().getPackageArchiveInfo(apkPath,
                    PackageManager.GET_META_DATA | PackageManager.GET_SIGNATURES);
            if (packageInfo != null)
                isValid = PLUGIN_PACKAGE.equals(packageInfo.packageName) && packageInfo.signatures != null
                        && Arrays.equals(packageInfo.signatures, getPackageManager().getPackageInfo(getPackageName(),
                        PackageManager.GET_SIGNATURES).signatures);
        }
        catch (Throwable e)
        {
            // Any Throwable, such as an unreadable archive, leaves the result false.
            e.printStackTrace();
        }
        return isValid;
    }

    private void checkPluginFile(String apkPath)
    {
        File temFile = new File(apkPath);
        // A checked download is copied to the fixed name gamecenter.apk in the plugin directory,
        // and initialization is started from that copy.
        File targetFile = new File(ServerFacade.getInstance().getmPluginDir(), "gamecenter.apk");
        if (temFile.exists() && checkPluginInvalid(apkPath))
        {
            FileUtil.copyFile(temFile, targetFile);
            startGamecenterPlugin(targetFile.getAbsolutePath());
        }
        else
        {
            tost("插件下载失败");
            // A rejected download is deleted before the screen closes.
            if (temFile.exists())
                temFile.delete();
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

    }

    private void handleBroadcastResult(Intent intent)
    {
        boolean isSuccess = intent.getBooleanExtra(BROADCAST_RESULT, false);
        String packageName = "";
        if (intent.hasExtra(BROADCAST_RESULT_PACKAGENAME)) {
            packageName = intent.getStringExtra(BROADCAST_RESULT_PACKAGENAME);
        }
        String mainActivity = "";
        if (intent.hasExtra(BROADCAST_RESULT_MAINACTIVITY)) {
            mainActivity = intent.getStringExtra(BROADCAST_RESULT_MAINACTIVITY);
        }

        // The plugin is launched only if the result is true and both the package and main activity
        // names are non-empty; any other case shows the failure toast.
        if (isSuccess && !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(mainActivity))
        {
            try
            {
                // ServerFacade's extra parameters go to the plugin activity as String entries in a
                // Bundle.
                PluginManager.getSingleton()
                        .startActivity(this, packageName, mainActivity,
                                tranMaptoBundle(ServerFacade.getInstance().getExtraParam()));
                finish();
            }
            catch (Exception e)
            {
                // A launch exception is handled like a failed result: a toast, then finish.
                e.printStackTrace();
                Toast.makeText(this, "插件初始化失败,请稍后重试", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        else
        {
            Toast.makeText(this, "插件初始化失败,请稍后重试", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private Bundle tranMaptoBundle(HashMap<String, String> maps)
    {
        Bundle bundle = new Bundle();
        // A null or empty map gives an empty Bundle, so the plugin always receives a non-null
        // Bundle.
        if (maps != null && maps.size() > 0)
        {
            for (Map.Entry<String, String> item : maps.entrySet())
            {
                bundle.putString(item.getKey(), item.getValue());
            }
        }
        return bundle;
    }
}
