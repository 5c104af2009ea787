/*
 * Base receiver for token broadcasts within the app. On every broadcast it initialises the file
 * helper and the log. If the intent has "token_key_v1", it stores that token in PushConfig and,
 * when both the token and a "RealTokenType" string are present, passes them to onTokenReceived.
 * The other on... methods are empty hooks for subclasses, and this class calls only
 * onTokenReceived. Intents without the token extra are logged as invalid.
 */
package com.yy.pushsvc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yy.pushsvc.PushConfig;
import com.yy.pushsvc.PushFileHelper;
import com.yy.pushsvc.util.PushLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * 本地的推送接收
 *
 *
 */
public class LocalPushProcessBroadcastReceiver extends BroadcastReceiver
{
    private final static String TAG = "LocalPushProcessBroadcastReceiver";
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        boolean isValidMsg = false;
        // This must run before initLog, which reads its config path from PushFileHelper.
        PushFileHelper.instance().init(context.getApplicationContext());
        initLog(context.getApplicationContext());
        if (intent.hasExtra("token_key_v1"))
        {
            // The message counts as valid once the key exists, so an intent with a null token or
            // type is logged by the check below rather than as an invalid message.
            isValidMsg = true;
            byte[] token = intent.getByteArrayExtra("token_key_v1");
            // setToken runs before the null checks, so PushConfig takes the value even when the
            // method then returns early.
            PushConfig.getPushConfig().setToken(token);
            
            String pushType = intent.getStringExtra("RealTokenType");
            if (token == null || pushType == null)
            {
                PushLog.inst().log(TAG + ".onReceive invalid token or push type or token type");
                return;
            }
            PushLog.inst().log(
                    TAG + ".onReceive intent contains token, token=" + (token == null ? "null" : new String(token))
                            + ", tokentype = " + pushType);
            // bThirdParty is true for any type other than "yypush": "Xiaomi" gives true, and
            // "yypush" gives false.
            onTokenReceived(pushType, token, !pushType.equals("yypush"), context);
        }
        
        if (!isValidMsg)
        {
            PushLog.inst().log(
                    TAG + ".onReceive received invalid msg, intent action="
                            + (intent == null ? "null" : intent.getAction()));
        }
    }
    
    /**
     * Runs only if the log is not yet created, and only when the log-config file exists. The first
     * line of that file, if there is one, becomes the log directory, and then the log is
     * initialised. If the file is empty, init still runs with whatever directory is already set.
     * If the file is missing, nothing happens. Exceptions are swallowed, and the reader is closed
     * in finally.
     */
    private final void initLog(Context ctx)
    {
        BufferedReader reader = null;
        boolean bCreated = PushLog.inst().isLogCreated();
        try
        {
            if (!bCreated)
            {
                String strFilePath = PushFileHelper.instance().getPushLogConfigFilePath();
                File file = new File(strFilePath);
                if (file.exists())
                {
                    FileReader freader = new FileReader(file);
                    reader = new BufferedReader(freader);
                    String strPath = reader.readLine();
                    if (strPath != null)
                    {
                        PushLog.inst().setupLogDir(strPath);
                    }
                    PushLog.inst().init(ctx);
                }
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (Exception e)
                {
                }
            }
        }
    }
    
    /**
     * Empty hook, overridden by LocalPushReceiver; it is the only hook onReceive calls.
     */
    public void onTokenReceived(String strPushType, byte[] token, boolean bThirdParty, Context ctx)
    {
    }
    
    /**
     * This hook and the ones below are not called anywhere in this class.
     */
    public void onPushMessageReceived(long msgId, byte[] msg, Context ctx)
    {
        
    }
    
    public void onAppBindRes(int code, String key, Context ctx)
    {
        
    }
    
    public void onAppUnbindRes(int code, String key, Context ctx)
    {
        
    }
    
    public void onNotificationArrived(long msgId, byte[] msg, Context ctx)
    {
        
    }
    
    public void onNotificationClicked(long msgId, byte[] msg, Context ctx)
    {
        
    }
    
    public void onSetTagRes(int code, Context ctx)
    {
        
    }
    
    public void onDelTagRes(int code, Context ctx)
    {
        
    }
}
