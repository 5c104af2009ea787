/*
 * Handles third-party push tokens passed on by the base receiver. It ignores "yypush" and null
 * input. For Xiaomi and HUAWEI it writes the token under DBKeyThirdPartyPushToken, for GeTui it
 * only logs, and for any other type it writes under DBKeyThirdPartyUmengToken. A write happens
 * only when the PushService instance exists and its matching in-memory token field is still null,
 * so after that field is set, later tokens are not stored.
 */
package com.yy.pushsvc.receiver;

import android.content.Context;

import com.yy.pushsvc.PushService;
import com.yy.pushsvc.util.PushLog;

/**
 * 本地发送的第三方推送
 *
 *
 */
public class LocalPushReceiver extends LocalPushProcessBroadcastReceiver
{
    public void onTokenReceived(String strPushType, byte[] token, boolean bThirdParty, Context ctx)
    {
        // The bThirdParty argument is never read; types are told apart by strPushType alone.
        if (strPushType == null || strPushType.equals("yypush") || token == null)
        {
            PushLog.inst().log(
                    "LocalPushReceiver.onTokenReceived receive not third token, pushtype=" + strPushType);
            return;
        }
        // The comparisons are case-sensitive, so "xiaomi" or "huawei" fall to the last branch and
        // are saved as an Umeng token.
        if (strPushType.equals("Xiaomi"))
        {
            PushLog.inst().log("LocalPushReceiver.onTokenReceived xiaomi token=" + new String(token));
            if (PushService.instance() != null)
            {//只保存第一次获得的送户端token
                if (PushService.instance().mThirdPartyPushToken == null)
                {
                    PushService.instance().mDbHelper.addOrUpdateStrKey2StrVal(
                            "DBKeyThirdPartyPushToken", new String(token));
                }
            }
        }
        else if (strPushType.equals("HUAWEI"))
        {
            PushLog.inst().log("LocalPushReceiver.onTokenReceived huawei token=" + new String(token));
            if (PushService.instance() != null)
            {//只保存第一次获得的送户端token
                if (PushService.instance().mThirdPartyPushToken == null)
                {
                    PushService.instance().mDbHelper.addOrUpdateStrKey2StrVal(
                            "DBKeyThirdPartyPushToken", new String(token));
                }
            }
        }
        else if (strPushType.equals("GeTui"))
        {
            PushLog.inst().log("LocalPushReceiver.onTokenReceived getui token=" + new String(token));
        }
        else
        {
            // Every unrecognised type lands here, not only Umeng, and is logged as umeng.
            PushLog.inst().log("LocalPushReceiver.onTokenReceived umeng token=" + new String(token));
            if (PushService.instance() != null)
            {//只保存第一次获得的送户端token
                // This branch checks mTokenNonSys rather than mThirdPartyPushToken, so the Umeng
                // slot and the Xiaomi/HUAWEI slot are gated independently.
                if (PushService.instance().mTokenNonSys == null)
                {
                    PushService.instance().mDbHelper.addOrUpdateStrKey2StrVal(
                            "DBKeyThirdPartyUmengToken", new String(token));
                }
            }
        }
    }
}
