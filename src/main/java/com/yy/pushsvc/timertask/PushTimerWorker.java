/*
 * Runs PushTimerTask instances at their intervals with one one-shot java.util.Timer. Each firing
 * posts a HANDLER_FLAG message, and onTimer handles it on the Looper of the thread that built the
 * worker. onTimer runs due tasks under the mTaskList lock, drops non-repeating tasks, merges tasks
 * queued through addTaskInTask, and schedules the next firing. The next delay comes from
 * TimerTaskExecuteNeedTime, six countdowns for fixed task classes (index mapping in
 * getCurrentTimerTaskInterval), so the timer wakes only when the nearest known task is due. The
 * two screen methods retune the keep-alive slot (index 2) and reschedule mid-period.
 */
package com.yy.pushsvc.timertask;

import android.app.AlarmManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.yy.pushsvc.PushService;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.PushTimeCalculator;
import com.yy.pushsvc.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class PushTimerWorker{
	/** milliseconds */
	private static final long TIMER_INTERVAL = 1000L;
	/**
	 * Delay of the firing currently scheduled; reCalculateAllTimerTasksExecuteNeedTime subtracts
	 * it from every countdown, so it must be updated before each schedule call.
	 */
	private long TIMER_INTERVAL_FLAG = TIMER_INTERVAL;
	/** PushSendInfoToNativeTimerTask 1 min.
	 *  PushStateCollectionTimerTask 1 min.
	 *  PushLinkKeepAliveTimerTask 0.5 min
	 *  PushUploadCollectedStatesTimerTask 5 sec
	 *  PushCheckNetAccessTimerTask 30 min
	 *  PushLinkMonitorTimerTask 30 min*/
	private long[] TimerTaskExecuteNeedTime = new long[6];
	/**
	 * Time the current firing was scheduled; the screen methods use it to work out how much of the
	 * period has already passed.
	 */
	private long TimerStartTime = 0L;
	private static final String ALARM_BROADCAST_ACTION = "com.yy.push.timer.alarm";
	/**
	 * onTimer ignores any other message code, and stop removes pending messages by this code.
	 */
	private static final int HANDLER_FLAG = 123454321;
	private PushService mPushService = null;
	private AlarmManager mAlarmManager = null;

	/**
	 * True only from the end of a successful onTimer until the next one starts; false after start
	 * until the first tick, so TimerStartTime is only trusted while this is true.
	 */
	private boolean bIsCalculatedStartTime = false;

	/**
	 * The seed for each index must match the class mapped to that index in
	 * getCurrentTimerTaskInterval.
	 */
	public PushTimerWorker(PushService service) {
		this.mPushService = service;

		TimerTaskExecuteNeedTime[0] = 60000L;
		TimerTaskExecuteNeedTime[1] = 60000L;
		TimerTaskExecuteNeedTime[2] = 30000L;
		TimerTaskExecuteNeedTime[3] = 5000L;
		TimerTaskExecuteNeedTime[4] = PushCheckNetAccessTimerTask.INTERVAL;
		TimerTaskExecuteNeedTime[5] = 1800000L;
	}

	/**
	 * mTaskList is also the lock for scheduling state; mTaskToAddList holds tasks added from
	 * inside a running task, and mTaskToRemovedList is per-tick scratch.
	 */
	private ArrayList<PushTimerTask> mTaskList = new ArrayList<PushTimerTask>();
	private ArrayList<PushTimerTask> mTaskToAddList = new ArrayList<PushTimerTask>();
	private ArrayList<PushTimerTask> mTaskToRemovedList = new ArrayList<PushTimerTask>();

	/**
	 * Created without a Looper argument, so it binds to the constructing thread's Looper, and
	 * onTimer runs there rather than on the Timer thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg != null) {
				onTimer(msg.what);
			}
		}
	};

	/**
	 * A TimerTask can be scheduled only once, and a cancelled Timer rejects new schedules, so
	 * every reschedule builds a new TimerTask and the worker cannot be restarted after stop.
	 */
	private Timer mTimer = new Timer();
	private TimerTask mTimerTask = new TimerTask(){
		@Override
		public void run(){
			Thread.currentThread().setName("YY_Push_Timer");
			Message message = mHandler.obtainMessage();
			message.what = HANDLER_FLAG;
			mHandler.sendMessage(message);
		}
	};

	/**
	 * With the constructor seeds (60000, 60000, 30000, 5000, 1800000, 1800000), the first firing
	 * comes after 5000 ms; TimerStartTime stays unset until that first tick.
	 */
	public void start() {
		PushLog.inst().log("PushTimerWorker.start enter, sdk ver="+Build.VERSION.SDK);
		TIMER_INTERVAL_FLAG = calculateRealTimerPeriod();
		PushLog.inst().log("PushTimerWorker.onTimer, FirstTimerPeriod = "+ TIMER_INTERVAL_FLAG);
		mTimer.schedule(mTimerTask, TIMER_INTERVAL_FLAG);
	}

	public void stop() {
		PushLog.inst().log("PushTimerWorker.stop enter");
		mTimer.cancel();
		mHandler.removeMessages(HANDLER_FLAG);
	}

	/**
	 * Tasks are due when their own elapsed time reaches their interval; the timer period only
	 * decides how often that is checked.
	 */
	private void onTimer(int flag) {
		PushLog.inst().log("PushTimerWorker.onTimer, currentTimerPeriod is = " + TIMER_INTERVAL_FLAG);
		bIsCalculatedStartTime = false;
		if (flag == HANDLER_FLAG && mTaskList != null) {
			synchronized (mTaskList) {
				try {
					if (mTaskList != null && mTaskList.size() > 0) {
						long nowTime = PushTimeCalculator.getCurrentTimeMillis();

						if (mTaskToRemovedList == null) {
							mTaskToRemovedList = new ArrayList<PushTimerTask>();
						} else {
							mTaskToRemovedList.clear();
						}

						for (PushTimerTask task : mTaskList) {
							if (task != null) {
								// The 0.98 factor lets a tick that lands slightly early still
								// count: a 30000 ms task runs once 29400 ms have passed.
								if (nowTime - task.getLastActiveTime() >= task.getInterval() * 0.98) {
									try {
										task.run(mPushService);
									} catch (Exception e) {
										PushLog.inst().log("PushTimerWorker.onTimer, task error: "+
												StringUtil.exception2String(e));
									}
									// Last-active time becomes the tick's start time, even when
									// the task threw.
									task.setLastActiveTime(nowTime);
									if (!task.getRepeat()) {
										mTaskToRemovedList.add(task);
									}
								}else if(nowTime < task.getLastActiveTime()){
									PushLog.inst().log("PushTimerWorker.onTimer, "+ task.getClass().getName() +" current time < last active time");
									task.setLastActiveTime(nowTime);
								}
							}
						}

						// Removals and additions wait until after the loop because changing
						// mTaskList during the for-each would throw
						// ConcurrentModificationException; this is why code inside a task's run
						// must use addTaskInTask, not addTask.
						for (PushTimerTask task : mTaskToRemovedList) {
							if (!mTaskList.remove(task)) {
								PushLog.inst().log("PushTimerWorker.onTimer, remove task="+
										task.getClass().getName()+" failed");
							}
						}
						mTaskToRemovedList.clear();

						// This runs only when mTaskList was non-empty, so tasks queued into an
						// empty worker stay queued.
						for (PushTimerTask task : mTaskToAddList) {
							if (!mTaskList.add(task)) {
								PushLog.inst().log("PushTimerWorker.onTimer, add task="+
										task.getClass().getName()+" failed");
							}
						}
						mTaskToAddList.clear();
					}
					mTimerTask = new TimerTask(){
						@Override
						public void run(){
							Message message = mHandler.obtainMessage();
							message.what = HANDLER_FLAG;
							mHandler.sendMessage(message);
						}
					};

					// Countdowns must be reduced by the old period before the new period is
					// computed. For example, after the first 5000 ms tick the seeds become 55000,
					// 55000, 25000, 0 (reset to the upload task's interval), 1795000, 1795000.
					reCalculateAllTimerTasksExecuteNeedTime();
					TIMER_INTERVAL_FLAG = calculateRealTimerPeriod();
					// If anything above throws, the catch only logs, and no further firing is
					// scheduled.
					mTimer.schedule(mTimerTask, TIMER_INTERVAL_FLAG);
					TimerStartTime = PushTimeCalculator.getCurrentTimeMillis();
					bIsCalculatedStartTime = true;
				} catch (Exception e) {
					PushLog.inst().log("PushTimerWorker.onTimer, error: "+
							StringUtil.exception2String(e));
				}
			}
		}
	}

	/**
	 * Setting last-active to now means the first run comes one interval later, not at the next
	 * tick.
	 */
	public void addTask(PushTimerTask task) {
		if ((task != null) && (mTaskList != null)) {
			PushLog.inst().log("PushTimerWorker.addTask enter, task="+task.getClass().getName()+
					", interval="+task.getInterval()+", repeat="+task.getRepeat());
			synchronized (mTaskList) {
				if (mTaskList != null) {
					task.setLastActiveTime(
							PushTimeCalculator.getCurrentTimeMillis());
					mTaskList.add(task);
				}
			}
		}
	}

	/**
	 * The task is merged into mTaskList at the end of the next tick that finds the list non-empty.
	 */
	public void addTaskInTask(PushTimerTask task) {
		if ((task != null) && (mTaskToAddList != null)) {
			PushLog.inst().log("PushTimerWorker.addTaskInTask enter, task="+task.getClass().getName()+
					", interval="+task.getInterval()+", repeat="+task.getRepeat());
			synchronized (mTaskToAddList) {
				if (mTaskToAddList != null) {
					task.setLastActiveTime(
							PushTimeCalculator.getCurrentTimeMillis());
					mTaskToAddList.add(task);
				}
			}
		}
	}

	/**
	 * Matches on the fully qualified class name, so every instance of that class is removed and
	 * subclasses are kept.
	 */
	public void removeThisKindOfTask(String taskClassName) {
		PushLog.inst().log("PushTimerWorker.removeThisKindOfTask enter, task="+taskClassName);
		if ((taskClassName != null) && (mTaskList != null)) {
			synchronized (mTaskList) {
				if (mTaskList != null) {
					Iterator<PushTimerTask> iter = mTaskList.iterator();
					while (iter.hasNext()) {
						PushTimerTask task = iter.next();
						if ((task != null) && (task.getClass().getName().equals(taskClassName))) {
							PushLog.inst().log("PushTimerWorker.removeThisKindOfTask do remove");
							iter.remove();
						}
					}
				}
			}
		}
	}

	public boolean hasThisKindOfTask(String taskClassName) {
		boolean result = false;
		if (taskClassName != null) {
			synchronized (mTaskList) {
				Iterator<PushTimerTask> iter = mTaskList.iterator();
				while (iter.hasNext()) {
					PushTimerTask task = iter.next();
					if (task.getClass().getName().equals(taskClassName)) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Identity (!=) separates other instances of the same class from theTask itself.
	 */
	public boolean hasThisKindOfTaskNotMyself(PushTimerTask theTask) {
		boolean result = false;
		if (theTask != null) {
			synchronized (mTaskList) {
				Iterator<PushTimerTask> iter = mTaskList.iterator();
				while (iter.hasNext()) {
					PushTimerTask task = iter.next();
					if (task.getClass().getName().equals(theTask.getClass().getName()) 
							&& task != theTask) {  //Here use "!=", as if task is the same 
						result = true;             //class but they are not the same.
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Does nothing beyond logging unless the new ping period exceeds 30000 ms; otherwise it
	 * cancels the pending firing and reschedules around a longer keep-alive period.
	 */
	public void screenOffReceivePongReCalculateNextTimerPeriod(long pingtaskperiod) {
		if (pingtaskperiod > 30000) {
			mTimerTask.cancel();
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					Message message = mHandler.obtainMessage();
					message.what = HANDLER_FLAG;
					mHandler.sendMessage(message);
				}
			};
			// Shifts the keep-alive countdown by the change in period: with the current interval
			// at 30000, a countdown of 20000 and a new period of 120000, the countdown becomes
			// 110000.
			TimerTaskExecuteNeedTime[2] += pingtaskperiod - getCurrentTimerTaskInterval(2, mTaskList);
			TIMER_INTERVAL_FLAG = calculateRealTimerPeriod();
			long nowTime = PushTimeCalculator.getCurrentTimeMillis();
			long delay = TIMER_INTERVAL_FLAG;
			// Keeps the original firing time when possible: with a 5000 ms period and 2000 ms
			// elapsed, the delay is 3000; otherwise a full period starts now.
			if (bIsCalculatedStartTime && nowTime - TimerStartTime >= 0
					&& nowTime - TimerStartTime < TIMER_INTERVAL_FLAG) {
				delay = TIMER_INTERVAL_FLAG - (nowTime - TimerStartTime);
			} else {
				TimerStartTime = nowTime;
			}
			mTimer.schedule(mTimerTask, delay);

			// The task's interval changes only after it was read for the countdown shift above, so
			// that shift uses the old interval.
			for (PushTimerTask task : mTaskList) {
				if (task != null && task.getClass().getName().equals(
						"com.yy.pushsvc.timertask.PushLinkKeepAliveTimerTask")) {
					task.setInterval(pingtaskperiod);
				}
			}
		} else {
			PushLog.inst().log("PushTimerWorker.ReceivePongChangePingTaskInterval, pingtaskperiod = " + pingtaskperiod);
		}
	}

	/**
	 * If the keep-alive countdown equals the current interval (a full period still pending), it is
	 * replaced by the new period; a longer period adds the difference, and a shorter one leaves it
	 * unchanged.
	 */
	public void screenFromOnToOffReCalculateNextTimerPeriod(long pingtaskperiod) {
		if (pingtaskperiod > 30000) {
			long nowTime = PushTimeCalculator.getCurrentTimeMillis();
			if(TimerTaskExecuteNeedTime[2] == getCurrentTimerTaskInterval(2, mTaskList)){
				TimerTaskExecuteNeedTime[2] = pingtaskperiod;
			}else if(pingtaskperiod > getCurrentTimerTaskInterval(2, mTaskList)){
				TimerTaskExecuteNeedTime[2] += pingtaskperiod - getCurrentTimerTaskInterval(2, mTaskList);
			}

			// Outside a settled period (before the first tick), only the countdown is changed and
			// the pending firing is kept.
			if(bIsCalculatedStartTime){
				mTimerTask.cancel();
				mTimerTask = new TimerTask() {
					@Override
					public void run() {
						Message message = mHandler.obtainMessage();
						message.what = HANDLER_FLAG;
						mHandler.sendMessage(message);
					}
				};

				TIMER_INTERVAL_FLAG = calculateRealTimerPeriod();
				if(nowTime - TimerStartTime >= 0){
					if(TIMER_INTERVAL_FLAG > 0){
						// Elapsed time is truncated to whole seconds: with a 5000 ms period and
						// 2700 ms elapsed, the delay is 5000 - 2000 = 3000.
						if(TIMER_INTERVAL_FLAG - (nowTime - TimerStartTime) / 1000 * 1000 > 0){
							mTimer.schedule(mTimerTask, TIMER_INTERVAL_FLAG - (nowTime - TimerStartTime) / 1000 * 1000);
						}else{
							mTimer.schedule(mTimerTask, TIMER_INTERVAL_FLAG);
							PushLog.inst().log("PushTimerWorker.screenFromOnToOffReCalculateNextTimerPeriod, TimerStartTime is calculated," +
									" but would not happen this, usedtime = " + (nowTime - TimerStartTime) +
									", TIMER_INTERVAL_FLAG = " + TIMER_INTERVAL_FLAG);
						}
					}
				}else{
					mTimer.schedule(mTimerTask, TIMER_INTERVAL_FLAG);
					PushLog.inst().log("PushTimerWorker.screenFromOnToOffReCalculateNextTimerPeriod, TimerStartTime is calculated," +
							" but would not happen this, usedtime < 0, usedtime = " + (nowTime - TimerStartTime) +
							", TIMER_INTERVAL_FLAG = " + TIMER_INTERVAL_FLAG);
				}
			}
			for (PushTimerTask task : mTaskList) {
				if (task != null && task.getClass().getName().equals(
						"com.yy.pushsvc.timertask.PushLinkKeepAliveTimerTask")) {
					task.setInterval(pingtaskperiod);
				}
			}
		}
	}

	/**
	 * Smallest countdown, capped at 1800000 ms.
	 */
	public long calculateRealTimerPeriod(){
		long firstTimerPeriod = 1800000L;
		for(int i = 0; i < TimerTaskExecuteNeedTime.length; i++){
			if(TimerTaskExecuteNeedTime[i] < firstTimerPeriod){
				firstTimerPeriod = TimerTaskExecuteNeedTime[i];
			}
		}
		return firstTimerPeriod;
	}

	/**
	 * A countdown that reaches zero or below restarts at the live interval of its task class, or
	 * at 1000 ms if no such task is registered.
	 */
	public void reCalculateAllTimerTasksExecuteNeedTime(){
		for(int i = 0; i < TimerTaskExecuteNeedTime.length; i++){
			TimerTaskExecuteNeedTime[i] = TimerTaskExecuteNeedTime[i] - TIMER_INTERVAL_FLAG;
			if(TimerTaskExecuteNeedTime[i] <= 0){
				TimerTaskExecuteNeedTime[i] = getCurrentTimerTaskInterval(i, mTaskList);
			}
		}
	}

	/**
	 * Reads the list without taking its lock; if several tasks of the class exist, the last one's
	 * interval wins.
	 */
	public long getCurrentTimerTaskInterval(int taskNum, ArrayList<PushTimerTask> taskList){
		long interval = 1000L;

		for (PushTimerTask task : taskList) {
			if(taskNum == 0 && (task != null) && (task.getClass().getName().equals(
					"com.yy.pushsvc.timertask.PushSendInfoToNativeTimerTask"))){
				interval = task.getInterval();
			}else if(taskNum == 1 && (task != null) && (task.getClass().getName().equals(
					"com.yy.pushsvc.timertask.PushStateCollectionTimerTask"))){
				interval = task.getInterval();
			}else if(taskNum == 2 &&(task != null) && (task.getClass().getName().equals(
					"com.yy.pushsvc.timertask.PushLinkKeepAliveTimerTask"))){
				interval = task.getInterval();
			}else if(taskNum == 3 && (task != null) && (task.getClass().getName().equals(
					"com.yy.pushsvc.timertask.PushUploadCollectedStatesTimerTask"))){
				interval = task.getInterval();
			}else if(taskNum == 4 && (task != null) && (task.getClass().getName().equals(
					"com.yy.pushsvc.timertask.PushCheckNetAccessTimerTask"))){
				interval = task.getInterval();
			}else if(taskNum == 5 && (task != null) && (task.getClass().getName().equals(
					"com.yy.pushsvc.timertask.PushLinkMonitorTimerTask"))){
				interval = task.getInterval();
			}
		}

		return interval;
	}
}
