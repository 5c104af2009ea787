/*
 * Process-wide singleton that adapts the keep-alive ping interval. With the screen off and more
 * than MIN_INTERVAL_PING_TIMES successful pongs, each further success lengthens the interval by
 * one step until the maximum, where probing stops. setApIP handles reconnects. A new access-point
 * IP restarts probing from the minimum, while the same IP freezes the interval one step back and
 * counts a reconnect. A settled interval is kept in mStablePingInterval and reported on the next
 * successful ping while connected. setPushService must be called first, because the ping methods
 * dereference the service.
 */
package com.yy.pushsvc;

import android.content.Context;
import android.os.PowerManager;

import com.yy.pushsvc.msg.PushReqReportInfo;
import com.yy.pushsvc.sm.StateConnected;
import com.yy.pushsvc.util.AppPackageUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;

public class PushPingMgr {
	private static PushPingMgr mInstance = null;

	private long MIN_INTERVAL_PING_TIMES = 4;

	private PushService mPushService = null;
	private String mApIP = null;
	/**
	 * All intervals are in milliseconds: 30 s when the screen is on, a 30 s to 270 s probing
	 * range, and 10 s steps.
	 */
	private long mPingIntervalScreenOn = 30 * 1000;
	private long mMinPingInterval = 30 * 1000;
	private long mMaxPingInterval = 270 * 1000;
	/**
	 * Takes the field's initial 30000. A later setMinPing does not move it until setApIP resets
	 * it.
	 */
	private long mCurPingInterval = mMinPingInterval;
	private long mPingIntervalStep = 10 * 1000;
	private long mPingSuccTimes = 0;
	private boolean mProbingPingInterval = true;
	private long mPingBackOffWhenNotProbing = 10 * 1000;
	/**
	 * -1 means there is no interval waiting to be reported.
	 */
	private long mStablePingInterval = -1;
	private int mReconnectTimes = 0;
	private int mMaxReconnectTimes = 3;
	private boolean mStartProbingPingInterval = false;

	private PushPingMgr() {
	}

	public static PushPingMgr getInstance() {
		if (mInstance == null) {
			mInstance = new PushPingMgr();
		}
		return mInstance;
	}

	public void setPushService(PushService service) {
		mPushService = service;
	}

	public void setApIP(String inputIP) {
		// The first call, or a null input, only records the IP and leaves the interval state
		// untouched.
		if ((inputIP == null) || (mApIP == null)) {
			mApIP = inputIP;
			return;
		}

		if (!inputIP.equals(mApIP)) {
			PushLog.inst().log("PushPingMgr.setApIP ap ip changed");
			// One step back is the last interval that worked, for example 80000 - 10000 = 70000,
			// which becomes stable.
			long lastPingInterval = mCurPingInterval - mPingIntervalStep;
			if (lastPingInterval >= mMinPingInterval)
			{
				mStablePingInterval = lastPingInterval;
			}
			mProbingPingInterval = true;
			mStartProbingPingInterval = false;
			mPingSuccTimes = 0;
			mCurPingInterval = mMinPingInterval;
		} else if (inputIP.equals(mApIP)) {
			mProbingPingInterval = false;
			++mReconnectTimes;
			long lastPingInterval = mCurPingInterval - mPingIntervalStep;
			if (lastPingInterval >= mMinPingInterval)
			{
				mStablePingInterval = lastPingInterval;
			}

			PushLog.inst().log(
					"PushPingMgr.setApIP ap ip not changed lastPingInterval=" + lastPingInterval + ", mMinPingInterval="
							+ mMinPingInterval + ", mCurPingInterval=" + mCurPingInterval);
			// Example: current 30000 gives last 20000, which is clamped to 30000. No stable value
			// is recorded because 20000 is below the minimum.
			lastPingInterval = (lastPingInterval <= mMinPingInterval) ? mMinPingInterval : lastPingInterval;
			mCurPingInterval = lastPingInterval;
		} else {
			PushLog.inst().log("PushPingMgr.setApIP, ap ip=" + mApIP + ", mCurPingInterval=" + mCurPingInterval);
		}

		mApIP = inputIP;
	}

	public void setMinPing(long minPingInterval) {
		mMinPingInterval = minPingInterval;
	}

	public void setPingStep(long pingStep) {
		mPingIntervalStep = pingStep;
	}

	public void increasePingSuccTimes() {
		++mPingSuccTimes;

		// The pending value is cleared even if reportStablePingIntervalToSrv skips sending because
		// the service is not connected.
		if (mStablePingInterval != -1) {
			reportStablePingIntervalToSrv(mStablePingInterval);
			mStablePingInterval = -1;
		}

		try {
			PowerManager pm = (PowerManager) mPushService.getSystemService(Context.POWER_SERVICE);

			// Example: on the 5th success (5 > 4) with the screen off, 30000 grows to 40000.
			if ((mPingSuccTimes > MIN_INTERVAL_PING_TIMES) && mProbingPingInterval && !pm.isScreenOn()) {
				mStartProbingPingInterval = true;
				mCurPingInterval += mPingIntervalStep;
				// Example: 260000 + 10000 reaches 270000, which is capped. Probing stops and
				// 270000 is reported on the next success.
				if (mCurPingInterval >= mMaxPingInterval) {
					mProbingPingInterval = false;
					mCurPingInterval = mMaxPingInterval;
					mStablePingInterval = mCurPingInterval;
				}

				if (mCurPingInterval != mMaxPingInterval) {
					mPushService.screenOffReceivePongChangePingTimerTaskPeriod(mCurPingInterval);
				} else {
					// At the maximum, the timer runs at 270000 - 10000 = 260000 to leave a margin.
					mPushService.screenOffReceivePongChangePingTimerTaskPeriod(mCurPingInterval
							- mPingBackOffWhenNotProbing);
				}
			}
		} catch (Exception e) {
			PushLog.inst().log("PushPingMgr.increasePingSuccTimes, error: " + StringUtil.exception2String(e));
		}
	}

	public long getPingInterval() {
		long interval = 0;
		try {
			PowerManager pm = (PowerManager) mPushService.getSystemService(Context.POWER_SERVICE);
			// Uses "< 4" where increasePingSuccTimes uses "> 4". After exactly 4 successes, the
			// current interval is returned but not yet lengthened.
			if (pm.isScreenOn() || (mPingSuccTimes < MIN_INTERVAL_PING_TIMES)) {
				interval = mPingIntervalScreenOn;
			} else if (!mProbingPingInterval) {
				// Example: 270000 gives 260000, while 30000 gives 20000, which is clamped to
				// 30000.
				interval = mCurPingInterval - mPingBackOffWhenNotProbing;
				interval = interval < mMinPingInterval ? mMinPingInterval : interval;
			} else {
				interval = mCurPingInterval;
			}
		} catch (Exception e) {
			PushLog.inst().log("PushPingMgr.getPingInterval, error: " + StringUtil.exception2String(e));
			// Any failure falls back to the screen-on interval.
			interval = mPingIntervalScreenOn;
		}

		return interval;
	}

	public boolean isProbingPingInterval() {
		return mProbingPingInterval;
	}

	public boolean isCurrentPingIntervalMax() {
		return mCurPingInterval == mMaxPingInterval;
	}

	/**
	 * mReconnectTimes grows only on a same-IP reconnect in setApIP and is never reset in this
	 * class.
	 */
	public boolean maxReconnectTimes() {
		return mReconnectTimes >= mMaxReconnectTimes;
	}

	public boolean startProbingPingInterval() {
		return mStartProbingPingInterval;
	}

	public void reportStablePingIntervalToSrv(long interval) {
		// Only positive intervals are sent, and only while the service is in StateConnected.
		if ((interval > 0) && (mPushService.getState() instanceof StateConnected)) {
			PushReqReportInfo pushReq = new PushReqReportInfo();
			pushReq.mAppID = AppPackageUtil.getAppKey(mPushService);
			pushReq.mVersion = CommonHelper.getVersion();
			if (mPushService.getTokenID() == null) {
				// A null token is sent as an empty byte array.
				pushReq.mToken = "".getBytes();
			} else {
				pushReq.mToken = mPushService.getTokenID().getBytes();
			}
			pushReq.mReportInfos.put("StablePingInterval", "" + interval);
			// 25: report-info request
			mPushService.getNetworkTransceiver().sendRequest(25, pushReq.marshall());
		}
	}
}
