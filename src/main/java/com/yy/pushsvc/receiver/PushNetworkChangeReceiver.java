/*
 * Reacts to connectivity broadcasts on behalf of a PushService. Each broadcast first posts
 * INTERNAL_EVENT_NETWORK_CHANGED with an availability flag to the service's main thread, then
 * inspects the active network. When the network type changes, it sends a PushReqNetworkChanged
 * through the service's transceiver. On each connected or no-network broadcast it also records the
 * state in the service DB's network time table. mLastNetworkStatus keeps the last type, or -1 for
 * no network, across broadcasts, so a repeat broadcast for the same network only refreshes the DB.
 */
package com.yy.pushsvc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yy.pushsvc.HttpTaskMgr;
import com.yy.pushsvc.PushService;
import com.yy.pushsvc.msg.EventType;
import com.yy.pushsvc.msg.PushReqNetworkChanged;
import com.yy.pushsvc.util.NetUtil.ENetworkState;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.PushTimeCalculator;

/**
 * 推送网络状态修改
 *
 *
 */
public class PushNetworkChangeReceiver extends BroadcastReceiver
{
    private static final String TAG = "PushNetworkChangeReceiver";
    private PushService mPushService;
    public PushNetworkChangeReceiver(PushService service)
    {
        mPushService = service;
    }
    /**
     * -100 matches neither ConnectivityManager.TYPE_MOBILE (0), TYPE_WIFI (1) nor the -1 used for
     * "no network". The first Wi-Fi, mobile or no-network broadcast therefore always counts as a
     * change and sends a request.
     */
    private int mLastNetworkStatus = -100;
    
    public void onReceive(final Context context, final Intent intent)
    {
        boolean bAvailable = isNetworkAvailable();
        // This is posted on every broadcast, before and regardless of the branches below.
        mPushService.sendEventToServiceOnMainThread(EventType.INTERNAL_EVENT_NETWORK_CHANGED, bAvailable);
        
        ConnectivityManager conn = (ConnectivityManager) mPushService.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn != null)
        {
            NetworkInfo info = conn.getActiveNetworkInfo();
            // A network that exists but is not CONNECTED matches neither branch, so nothing is
            // sent or recorded and mLastNetworkStatus keeps its old value.
            if (info != null && info.getState() != null && info.getState() == NetworkInfo.State.CONNECTED)
            {
                if (mLastNetworkStatus != info.getType())
                {
                    PushLog.inst().log(
                            "PushNetworkChangeReceiver.onReceive Network type changed from " + mLastNetworkStatus
                                    + " to " + info.getType());
                }
                if (info.getType() == ConnectivityManager.TYPE_WIFI)
                {
                    // Pending HTTP tasks are run only on Wi-Fi, but on every Wi-Fi broadcast, not
                    // just on changes.
                    HttpTaskMgr.instance().handleTasks();
                    // Example: if the last status was -1 and Wi-Fi (1) is now connected, the WIFI
                    // ordinal is sent; a second Wi-Fi broadcast skips the send and only updates
                    // the DB.
                    if (mLastNetworkStatus != info.getType())
                    {
                        PushReqNetworkChanged req = new PushReqNetworkChanged();
                        req.mNetStatus = ENetworkState.WIFI.ordinal();
                        mPushService.getNetworkTransceiver().sendRequest(req);
                    }
                    updateNetworkStatusToDB(ENetworkState.WIFI);
                    // This must be updated after the comparison above; assigning it earlier would
                    // hide the change and suppress the request.
                    mLastNetworkStatus = info.getType();
                }
                else if (info.getType() == ConnectivityManager.TYPE_MOBILE)
                {
                    if (mLastNetworkStatus != info.getType())
                    {
                        PushReqNetworkChanged req = new PushReqNetworkChanged();
                        req.mNetStatus = ENetworkState.MOBILE.ordinal();
                        mPushService.getNetworkTransceiver().sendRequest(req);
                    }
                    updateNetworkStatusToDB(ENetworkState.MOBILE);
                    mLastNetworkStatus = info.getType();
                }
                else
                {
                    // Any other connected type is recorded as MOBILE but sends no request.
                    // mLastNetworkStatus still takes that type, so a later switch back to real
                    // mobile counts as a change and is sent.
                    updateNetworkStatusToDB(ENetworkState.MOBILE);
                    mLastNetworkStatus = info.getType();
                }
            }
            else if (info == null)
            {
                // NET_DISABLE is sent only on the first no-network broadcast after another state.
                if (mLastNetworkStatus != -1)
                {
                    PushReqNetworkChanged req = new PushReqNetworkChanged();
                    req.mNetStatus = ENetworkState.NET_DISABLE.ordinal();
                    mPushService.getNetworkTransceiver().sendRequest(req);
                }
                PushLog.inst().log("PushNetworkChangeReceiver.onReceive Network disable");
                updateNetworkStatusToDB(ENetworkState.NET_DISABLE);
                mLastNetworkStatus = -1;
            }
        }
        else
        {
            PushLog.inst().log("PushNetworkChangeReceiver.onReceive getSystemService failed");
        }
    }
    
    /**
     * Logs the current and stored status, then calls updateNetworkStatusToTimeTable with the
     * current time in seconds. When the new state's ordinal differs from the DB's last status, it
     * also adds a row for the new state with start and end both set to now. Example: stored WIFI
     * and new MOBILE gives an update followed by an add of the MOBILE ordinal; stored and new WIFI
     * gives only the update. Because ordinals are stored, reordering ENetworkState would change
     * the meaning of existing rows.
     */
    private void updateNetworkStatusToDB(ENetworkState state)
    {
        if (mPushService == null || mPushService.getDB() == null || state == null)
        {
            PushLog.inst().log("PushNetworkChangeReceiver.updateNetworkStatusToDB no db or svc");
            return;
        }
        
        int lastNetStatus = mPushService.getDB().getLastNetStatus();
        PushLog.inst().log(
                "PushNetworkChangeReceiver.updateNetworkStatusToDB current net status=" + state.ordinal()
                        + ", last net status=" + lastNetStatus);
        
        long currentTime = PushTimeCalculator.getCurrentTimeSecond();
        if (lastNetStatus == state.ordinal())
        {
            mPushService.getDB().updateNetworkStatusToTimeTable(currentTime);
        }
        else
        {
            mPushService.getDB().updateNetworkStatusToTimeTable(currentTime);
            mPushService.getDB().addNetworkStatusToTimeTable(state.ordinal(), currentTime, currentTime);
        }
        
    }
    
    /**
     * Returns false when there is no active network. Otherwise it returns true if either the
     * mobile or the Wi-Fi NetworkInfo reports connected, so an active network of any other type
     * alone gives false.
     */
    public boolean isNetworkAvailable()
    {
        boolean result = false;
        
        ConnectivityManager conn = (ConnectivityManager) mPushService.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = conn.getActiveNetworkInfo();
        if (netinfo == null)
        {
            result = false;
        }
        else
        {
            NetworkInfo mobileNetworkInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetworkInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if ((mobileNetworkInfo != null && mobileNetworkInfo.isConnected())
                    || (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()))
            {
                PushLog.inst().log("PushNetworkChangeReceiver.isNetworkAvailable network available");
                
                result = true;
            }
            else
            {
                PushLog.inst().log("PushNetworkChangeReceiver.isNetworkAvailable network not available");
                
                result = false;
            }
        }
        return result;
    }
    
    /**
     * Checks the Wi-Fi NetworkInfo, not the active network's type. It returns true whenever Wi-Fi
     * is connected and some active network exists.
     */
    public boolean isWifi()
    {
        boolean result = false;
        
        ConnectivityManager conn = (ConnectivityManager) mPushService.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = conn.getActiveNetworkInfo();
        if (netinfo == null)
        {
            result = false;
        }
        else
        {
            NetworkInfo wifiNetworkInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected())
            {
                PushLog.inst().log("PushNetworkChangeReceiver.isWifi is wifi");
                result = true;
            }
            else
            {
                PushLog.inst().log("PushNetworkChangeReceiver.isWifi is not wifi");
                result = false;
            }
        }
        return result;
    }
}
