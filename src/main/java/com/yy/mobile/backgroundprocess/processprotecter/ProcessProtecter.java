package com.yy.mobile.backgroundprocess.processprotecter;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.yy.mobile.util.log.Logger2;

/**
 * 让后台进程不易被系统回收：有任务时以前台服务运行（辅助服务把前台通知收起）。
 */
public class ProcessProtecter {

    private static final int NOTIFICATION_ID = 0x4a11;
    private static final String CHANNEL_ID = "bgprocess";

    private final Service service;
    private boolean foreground;

    public ProcessProtecter(Service service) {
        this.service = service;
    }

    static void enterForeground(Service service) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Background", NotificationManager.IMPORTANCE_MIN));
            builder = new Notification.Builder(service, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(service);
        }
        service.startForeground(NOTIFICATION_ID, builder.setSmallIcon(service.getApplicationInfo().icon).build());
    }

    /** 进入前台，并启动辅助服务收起通知 */
    public void startForegroundAssist(Class<? extends Service> assist) {
        if (foreground) {
            return;
        }
        foreground = true;
        try {
            enterForeground(service);
            service.startService(new Intent(service, assist));
        } catch (RuntimeException e) {
            Logger2.warn("ProcessProtecter", "can not enter the foreground: " + e);
        }
    }

    public void stopForegroundAssist() {
        if (foreground) {
            foreground = false;
            service.stopForeground(true);
        }
    }

    /** 后台进程的优先级调到前台之后 */
    public static void protectProcess(Service service) {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
    }
}
