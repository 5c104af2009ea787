package com.yy.pushsvc;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.yy.pushsvc.util.PushLog;

/** The daily job PushMgr.init schedules: it makes sure the push service runs. */
public class JobSchedulerService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        PushLog.inst().log("JobSchedulerService.onStartJob id=" + params.getJobId());
        PushMgr.getInstace().start(getApplicationContext());
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
