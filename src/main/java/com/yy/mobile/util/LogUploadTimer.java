package com.yy.mobile.util;

import android.os.CountDownTimer;

/** 日志上传的超时计时（倒计时，每 interval 毫秒 onTick，到时 onFinish） */
public abstract class LogUploadTimer extends CountDownTimer {

    public LogUploadTimer(long millisInFuture, long interval) {
        super(millisInFuture, interval);
    }
}
