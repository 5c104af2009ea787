/*
 * Holds a metrics worker created once per instance and used to send return codes and counts keyed
 * by scode. initMetricsWorker builds it lazily under a lock, with a send component writing to a
 * hiido_metrics folder in the app cache directory. Any error during creation leaves the worker
 * null, and reportReturnCode then only logs.
 */
package com.yy.pushsvc.report;

import android.content.Context;

import com.yy.hiidostatis.api.j;
import com.yy.hiidostatis.defs.controller.k;
import com.yy.hiidostatis.inner.cdi;
import com.yy.hiidostatis.inner.util.http.u;
import com.yy.hiidostatis.pref.cfx;
import com.yy.pushsvc.util.PushLog;

import java.io.File;

public class ReportMertics {

	private volatile j worker = null;
	private k metricsSend;
	private int defaultMetricsExpire = 1800; // metrics上报过期时间

	// 创建worker
	private j createMetricsWorker(Context context, String app, String sdkVersion) {
		j p = null;
		try {

			PushLog.inst().log("MetricsWorker.createMetricsWorker");

			cdi config = cfx.sdd(app);
			String cachePath = context.getCacheDir().getAbsolutePath() + "/hiido_metrics";

			File file = new File(cachePath);
			file.mkdirs();
			// A send component built by an earlier attempt is reused.
			if (metricsSend == null) {
				u httpUtil = new u(config.ez(), config.rjv());
				metricsSend = new k(httpUtil, file, 20, 2);
			}
			p = new j(context, 0, metricsSend, defaultMetricsExpire, app, sdkVersion, "3.4.39", 2);
		} catch (Throwable e) {
			PushLog.inst().log("MetricsWorker.createMetricsWorker error: " + e);
			// 创建失败时返回null
		}
		return p;
	}

	public synchronized void initMetricsWorker(Context context, String app, String sdkVersion) {
		// Only a null worker is replaced, so a later call retries after a failed creation.
		if (worker == null) {
			worker = createMetricsWorker(context, app, sdkVersion);
		}
	}

	public synchronized void reportReturnCode(int scode, String param, long type, String returnCode) {
		PushLog.inst().log("ReportsMetrics::reportReturnCode, scode = " + scode + ", uri = " + param + ", code = " + returnCode);
		// With scode 0 or no worker, the code is logged but not sent.
		if (scode != 0 && worker != null) {
			worker.cq(scode, param, type, returnCode);
		}
	}

	public void reportCount(int scode, String uri, String meta, long value) {
		if (scode != 0) {
			worker.cs(scode, uri, meta, value);
		}
	}

	public void reportCount(int scode, String uri, String meta, long value, int times) {
		if (scode != 0) {
			worker.ct(scode, uri, meta, value, times);
		}
	}
}
