package com.yy.mobile.backgroundprocess.processprotecter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 陪着后台进程进入前台的辅助服务：以同一个通知号进入前台后马上退出，前台通知随之收起。
 */
public class ForegroundAssistServiceBg extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ProcessProtecter.enterForeground(this);
        stopForeground(true);
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
